/*
 * Signs a user in with username and password through an OAuth2 password-grant form post to the
 * Token endpoint, and turns the reply into the current session. login makes the call with execute,
 * so it blocks its thread; doInBackground merely calls it. A successful reply stores the user
 * hash, user id and access token. Otherwise the server's error_description, or an empty string, is
 * reported.
 */
package co.uk.jalribex.android.qlango.user_session.web_service;

import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.web_service.QlangoAccessToken;
import co.uk.jalribex.android.qlango.web_service.ServiceGenerator;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public class LoginWS extends QlangoUserWebService {

    private String username, password;

    public LoginWS(String username, String password, AsyncResponse asyncResponse) {
        this.asyncResponse = asyncResponse;
        this.username = username;
        this.password = password;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        login();
        return null;
    }

    //returns true if success
    public boolean login() {
        FirebaseCrashlytics.getInstance().log("LoginWS");

        // The credentials go both to createService and into the form fields. grant_type is fixed
        // to "password" and the authenticationType header to "basic".
        Call<QlangoAccessToken> call = ServiceGenerator.createService(ILoginWS.class, this.username, this.password).basicLogin("password", this.username, this.password, "basic");

        FirebaseCrashlytics.getInstance().log(call.request().url().toString().replaceAll("\\.","[pika]").replaceAll("https://","[ws_call]"));

        try {
            Response<QlangoAccessToken> response = call.execute();

            if (response.isSuccessful() && response.body() != null) {
                // The hash is saved first, then the user id in QUser and in preferences under
                // "_ID", then a new token holding only the access token and type. The caller is
                // notified last, so its listener runs after the session is fully stored.
                saveUserHash(response.body().getUserHash());
                QUser.getInstance().setUserId(response.body().getUserID());
                preferences.edit().putString("_ID", response.body().getUserID()).apply();
                QUser.getInstance().setAccessToken(new QlangoAccessToken(response.body().getAccessToken(), response.body().getTokenType()));
                asyncResponse.processFinish(true, "");
                return true;
            } else {
                // Unlike the register calls, the default message is empty and the field read is
                // error_description. Any parse failure leaves the message empty.
                String message = "";
                try {
                    JSONObject jObjError = new JSONObject(response.errorBody().string().toString());
                    message = jObjError.getString("error_description");
                } catch (Exception e) { }

                asyncResponse.processFinish(false, message);
            }
        } catch (Exception e) {
            // Network errors and exceptions on the success path are logged and reported with their
            // toString, and login returns false.
            handleError(e);
            asyncResponse.processFinish(false, e.toString());
        }
        return false;
    }


    public interface ILoginWS {
        @FormUrlEncoded
        @POST("Token")
        Call<QlangoAccessToken> basicLogin(
                @Field("grant_type") String grantType,
                @Field("username") String username,
                @Field("password") String password,
                @Header("authenticationType") String authenticationType
        );
    }

}
