/*
 * Registers or signs in a user by Facebook id and, on success, makes that user the current
 * session. The constructor picks one of two request bodies, depending on whether an email is
 * known. registerWithFacebook sends the matching request without an access token using execute, so
 * it blocks its thread; doInBackground only calls it. A successful reply stores the user hash,
 * user id and access token before asyncResponse is told. Failures report a message taken from the
 * error body or from preferences.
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

public class FBRegisterWS extends QlangoUserWebService {

    /**
     * Exactly one of these two is non-null after construction, and registerWithFacebook checks
     * which one to pick the endpoint.
     */
    FBRegistration fbRegistration = null;
    FBRegistrationWithoutMail fbRegistrationWithoutMail = null;

    public FBRegisterWS(String fbId, String email, String name, AsyncResponse asyncResponse) {
        this.asyncResponse = asyncResponse;

        if(email != null) {
            this.fbRegistration = new FBRegistration(fbId, email, name, 1);
        }else {
            this.fbRegistrationWithoutMail = new FBRegistrationWithoutMail(fbId, name, 1);
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        registerWithFacebook();
        return null;
    }

    public boolean registerWithFacebook() {
        FirebaseCrashlytics.getInstance().log("FBRegisterWS");

        Call<FbRegisterModel> call;

        // Built with no context or access token, unlike the calls made for a signed-in user.
        IFBRegisterWS retrofitService = ServiceGenerator.createService(IFBRegisterWS.class);

        if(fbRegistration != null) {
            call = retrofitService.basicRegistration(fbRegistration);
        }else {
            call = retrofitService.facebookRegistrationWithoutMail(fbRegistrationWithoutMail);
        }

        FirebaseCrashlytics.getInstance().log(call.request().url().toString().replaceAll("\\.","[pika]").replaceAll("https://","[ws_call]"));

        try {
            Response<FbRegisterModel> response = call.execute();
            if (response.isSuccessful() && response.body() != null) {
                // A 2xx reply whose result is null still counts as failure and reports the text
                // stored under login_failure.
                if (response.body().result != null) {
                    saveUserHash(response.body().result.userHash);
                    QUser.getInstance().setUserId(response.body().result.userID.toString());
                    // The user id is kept both in QUser and in preferences under "_ID". The token
                    // is rebuilt from the access token and token type only.
                    preferences.edit().putString("_ID", response.body().result.userID.toString()).apply();
                    QUser.getInstance().setAccessToken(new QlangoAccessToken(response.body().result.getAccessToken(), response.body().result.getTokenType()));
                    asyncResponse.processFinish(true, "");
                    return true;
                }
                asyncResponse.processFinish(false, preferences.getString("login_failure", "Login failure"));
            } else {
                String message = preferences.getString("login_failure", "Login failure");
                // When the error body is JSON, its errorMessage replaces the default. Any parse
                // failure is ignored and the default stays.
                try {
                    JSONObject jObjError = new JSONObject(response.errorBody().string().toString());
                    message = jObjError.getString("errorMessage");
                } catch (Exception e) {
                }


                // The server's duplicate-email text is swapped for the text stored under
                // this_e_mail_is_already_in_use, falling back to the English default.
                if (message.contains("Error: this email is allready in use")) {
                    message = preferences.getString("this_e_mail_is_already_in_use", "This e-mail is already in use");
                }

                asyncResponse.processFinish(false, message);
            }
        } catch (Exception e) {
            // Exceptions from execute, or from the success path such as a null userID, land here.
            // The method then returns false, like every other failure path.
            handleError(e);
            asyncResponse.processFinish(false, e.toString());
        }

        return false;
    }

    public interface IFBRegisterWS {
        @POST("api/Account/FBregister/")
        Call<FbRegisterModel> basicRegistration(@Body FBRegistration fbRegistration);

        @POST("api/Account/FacebookRegisterWithoutMail/")
        Call<FbRegisterModel> facebookRegistrationWithoutMail(@Body FBRegistrationWithoutMail fbRegistrationWithoutMail);
    }
}
