/*
 * Asynchronous counterpart of RefreshTokenSynchroneWS: posts the user hash to the token refresh
 * endpoint, stores the new token in QUser, then tells the listener whether it worked.
 * doInBackground only queues the call and returns. The callbacks use asyncResponse without a null
 * check, so a listener must be supplied.
 */
package co.uk.jalribex.android.qlango.user_session.web_service;

import android.content.Context;

import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.web_service.QlangoAccessToken;
import co.uk.jalribex.android.qlango.web_service.ServiceGenerator;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class RefreshTokenWS extends QlangoUserWebService {
    String userHash;
    Context context;

    public RefreshTokenWS(Context context, String userHash, AsyncResponse asyncResponse) {
        this.context = context;
        this.asyncResponse = asyncResponse;
        this.userHash = userHash;
    }

    public interface IRefreshToken {
        @FormUrlEncoded
        @POST("api/Account/TokenRefresh/")
        Call<RefreshToken> refreshToken(@Field("Hash") String userHash);
    }

    @Override
    protected Void doInBackground(Void... params) {

        FirebaseCrashlytics.getInstance().log("RefreshTokenWS");

        final IRefreshToken service = ServiceGenerator.createService(IRefreshToken.class, context);

        Call<RefreshToken> call = service.refreshToken(userHash);

        FirebaseCrashlytics.getInstance().log(call.request().url().toString().replaceAll(
                "\\.","[pika]").replaceAll(
                "https://","[ws_call]"));

        call.enqueue(new Callback<RefreshToken>() {

            @Override
            public void onFailure(Call<RefreshToken> call, Throwable t) {
                handleError(t);
                asyncResponse.processFinish(false, t.toString());
            }

            @Override
            public void onResponse(Call<RefreshToken> call, Response<RefreshToken> response) {
                if (response.isSuccessful()) {
                    if(response.body()!=null && response.body().result!=null)
                    {
                        // A new QlangoAccessToken is built from the result's token and type, and
                        // it is stored before the listener hears of success so the listener can
                        // already use it.
                        QUser.getInstance().setAccessToken(new QlangoAccessToken(response.body().result.getAccessToken(), response.body().result.getTokenType()));
                        RefreshTokenWS.this.asyncResponse.processFinish(true, "");
                    }
                    else
                    {

                        // response success, body or result missing is weird, try to parse error
                        String userErrorText = "";
                        try{
                            // Any failure to read or parse the error body leaves userErrorText
                            // empty; with text like {"error_description":"x"} the listener gets x.
                            JSONObject json = new JSONObject(response.errorBody().string().toString());
                            userErrorText = json.getString("error_description");
                        }
                        catch (Exception e){}

                        RefreshTokenWS.this.asyncResponse.processFinish(false, userErrorText);
                    }
                } else {
                    // request failed on server side
                    RefreshTokenWS.this.asyncResponse.processFinish(false, "");
                }

            }
        });

        return null;
    }
}
