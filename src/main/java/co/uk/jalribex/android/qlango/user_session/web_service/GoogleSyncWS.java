/*
 * Links a Google account to an existing user and reports the outcome as a message key. The
 * constructor builds a GoogleSync body from the user id, Google id and Google token. The
 * background step posts it with the current user's valid access token, queues it and returns null
 * without waiting. The reply's success code is mapped to one of three sync_ keys, which the caller
 * receives through processFinish.
 */
package co.uk.jalribex.android.qlango.user_session.web_service;

import android.content.Context;

import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.web_service.ServiceGenerator;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class GoogleSyncWS extends QlangoUserWebService {

    Context context;
    GoogleSync googleSync;

    public GoogleSyncWS(Context context, String userId, String googleId, String googleAccessToken, AsyncResponse asyncResponse) {
        this.asyncResponse = asyncResponse;
        this.context = context;
        this.googleSync = new GoogleSync(userId, googleId, googleAccessToken);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        FirebaseCrashlytics.getInstance().log("GoogleSyncWS");
        Call<SuccessWrapper> call = ServiceGenerator.createService(IGoogleSyncWS.class, context, QUser.getInstance().getValidAccessToken(context)).googleSynchronization(googleSync);

        FirebaseCrashlytics.getInstance().log(call.request().url().toString().replaceAll("\\.","[pika]").replaceAll("https://","[ws_call]"));


        call.enqueue(new Callback<SuccessWrapper>() {
            @Override
            public void onResponse(Call<SuccessWrapper> call, Response<SuccessWrapper> response) {
                try {
                    // "true" gives success with sync_synchronizing_successful.
                    // "error_account_allready_synced" gives failure with
                    // sync_error_account_allready_synced. Every other code gives failure with
                    // sync_synchronizing_failed. A null body, result or code throws into
                    // handleErrorResponse.
                    if(response.body().result.success.equals("true")) {
                        asyncResponse.processFinish(true, "sync_synchronizing_successful");
                    }else if(response.body().result.success.equals("error_account_allready_synced")) {
                        asyncResponse.processFinish(false, "sync_error_account_allready_synced");
                    }else {
                        asyncResponse.processFinish(false, "sync_synchronizing_failed");
                    }
                } catch (Exception e) {
                    handleErrorResponse(e, response.errorBody(), asyncResponse);
                }
            }

            @Override
            public void onFailure(Call<SuccessWrapper> call, Throwable t) {
                // Unlike the reply path, the caller here gets the throwable's text instead of a
                // sync_ key.
                handleError(t);
                asyncResponse.processFinish(false, t.toString());
            }
        });

        return null;
    }

    public interface IGoogleSyncWS {
        @POST("api/Account/GoogleSync")
        Call<SuccessWrapper> googleSynchronization(@Body GoogleSync googleSync);
    }
}
