/*
 * Fetches a fresh access token for a user hash and stores it in QUser, blocking the AsyncTask's
 * background thread until the server answers. No listener is called, so callers see the outcome
 * only through QUser's token. Each failure is logged and passed to handleError.
 */
package co.uk.jalribex.android.qlango.user_session.web_service;

import android.content.Context;

import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.web_service.QlangoAccessToken;
import co.uk.jalribex.android.qlango.web_service.ServiceGenerator;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Updates the ac token synchronous
 * every call is getting a new token
 */
public class RefreshTokenSynchroneWS extends QlangoUserWebService {
    String userHash;
    Context context;

    public RefreshTokenSynchroneWS(Context context, String userHash) {
        this.context = context;
        this.userHash = userHash;
    }

    public interface IRefreshToken {
        @FormUrlEncoded
        @POST("api/Account/TokenRefresh/")
        Call<RefreshToken> refreshToken(@Field("Hash") String userHash);
    }

    @Override
    protected Void doInBackground(Void... params) {

        FirebaseCrashlytics.getInstance().log("RefreshTokenSynchroneWS");

        // The client is built from the context alone, not from an access token as in
        // PeanutRemoveWS.
        final IRefreshToken service = ServiceGenerator.createService(IRefreshToken.class, context);

        Call<RefreshToken> call = service.refreshToken(userHash);

        // Only whether the hash is present is logged, not its value.
        FirebaseCrashlytics.getInstance().log("RefreshTokenSynchroneWS user hash was " + (userHash == null ? "null" : "set"));

        // execute blocks till result is ready
        try {
            // execute() runs the request on this thread. A non-2xx reply gives a null body, so
            // reading result throws and lands in the catch along with network errors.
            Response<RefreshToken> resp = call.execute();
            QlangoAccessToken accessToken = resp.body().result;
            if (accessToken != null)
                QUser.getInstance().setAccessToken(accessToken);
            else
                handleError(new Exception("Could not load token from RefreshTokenSynchroneWS, token from ws wall null"));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log("Could not load token from RefreshTokenSynchroneWS");
            handleError(e);
        }

        return null;
    }
}
