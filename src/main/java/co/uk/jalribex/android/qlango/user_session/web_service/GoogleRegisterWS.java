/*
 * Registers or signs in a user by Google id and email and makes that user the current session.
 * registerWithGoogle sends the request without an access token using execute, so it blocks the
 * thread it runs on; doInBackground only calls it and discards the returned flag. On success, the
 * user hash, the user id (in QUser and in preferences under "_ID") and a token rebuilt from the
 * access token and type are stored before asyncResponse hears true.
 */
package co.uk.jalribex.android.qlango.user_session.web_service;

import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.web_service.QlangoAccessToken;
import co.uk.jalribex.android.qlango.web_service.ServiceGenerator;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class GoogleRegisterWS extends QlangoUserWebService {

    GoogleRegistration googleRegistration;

    public GoogleRegisterWS(String googleId, String email, String name, AsyncResponse asyncResponse) {
        this.asyncResponse = asyncResponse;
        this.googleRegistration = new GoogleRegistration(googleId, email, name, 1);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        registerWithGoogle();
        return null;
    }

    public boolean registerWithGoogle() {
        FirebaseCrashlytics.getInstance().log("GoogleRegisterWS");

        Call<GoogleRegisterModel> call = ServiceGenerator.createService(IGoogleRegisterWS.class).googleRegistration(googleRegistration);

        FirebaseCrashlytics.getInstance().log(call.request().url().toString().replaceAll("\\.","[pika]").replaceAll("https://","[ws_call]"));

        try {
            Response<GoogleRegisterModel> response = call.execute();
            // Failure covers both a 2xx reply with no result and any non-2xx reply. Both report
            // through processFinish(false, ...), and the method returns false.
            if (response.isSuccessful() && response.body() != null) {
                if (response.body().result != null) {
                    saveUserHash(response.body().result.userHash);
                    QUser.getInstance().setUserId(response.body().result.userID.toString());
                    preferences.edit().putString("_ID", response.body().result.userID.toString()).apply();
                    QUser.getInstance().setAccessToken(new QlangoAccessToken(response.body().result.getAccessToken(), response.body().result.getTokenType()));
                    asyncResponse.processFinish(true, "");
                    return true;
                }
                asyncResponse.processFinish(false, preferences.getString("login_failure", "Login failure"));
            } else {
                String message = preferences.getString("login_failure", "Login failure");
                // errorMessage from a JSON error body overrides the preferences default. A body
                // that cannot be parsed keeps the default silently.
                try {
                    JSONObject jObjError = new JSONObject(response.errorBody().string().toString());
                    message = jObjError.getString("errorMessage");
                } catch (Exception e) {
                }


                // The server's duplicate-email text is replaced by the text under
                // this_e_mail_is_already_in_use.
                if (message.contains("Error: this email is allready in use")) {
                    message = preferences.getString("this_e_mail_is_already_in_use", "This e-mail is already in use");
                }

                asyncResponse.processFinish(false, message);
            }
        } catch (Exception e) {
            // Exceptions from execute, or from the success path itself such as a null userID, are
            // logged by handleError and reported with their toString.
            handleError(e);
            asyncResponse.processFinish(false, e.toString());
        }
        return false;
    }

    public interface IGoogleRegisterWS {
        @POST("api/Account/GoogleRegister")
        Call<GoogleRegisterModel> googleRegistration(@Body GoogleRegistration googleRegistration);
    }

}
