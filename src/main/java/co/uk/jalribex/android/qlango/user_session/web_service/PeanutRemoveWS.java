/*
 * Asks the server to take a number of peanuts from the signed-in user and reports the outcome to
 * the AsyncResponse listener. doInBackground builds the client with QUser's current access token,
 * logs the request URL and queues the call. It then returns at once, so the result arrives later
 * in the callback. A null listener is allowed, and results are then dropped.
 */
package co.uk.jalribex.android.qlango.user_session.web_service;

import android.content.Context;

import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.web_service.ServiceGenerator;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class PeanutRemoveWS extends QlangoUserWebService {
    private Context context;
    private int peanuts;

    private interface IPeanutRemoveWS {
        @GET("api/Peanuts/Remove/")
        Call<SuccessWrapper> removePeanuts(@Query("ammount") int amount);
    }

    /**
     * A null asyncResponse is allowed: onFailure still records the error, while onResponse returns
     * at once.
     */
    public PeanutRemoveWS(Context context, int peanuts, AsyncResponse asyncResponse){
        this.context = context;
        this.asyncResponse = asyncResponse;
        this.peanuts = peanuts;
    }

    @Override
    protected Void doInBackground(Void... params) {

        FirebaseCrashlytics.getInstance().log("PeanutRemoveWS");

        final IPeanutRemoveWS service =
                ServiceGenerator.createService(IPeanutRemoveWS.class, QUser.getInstance().getValidAccessToken(context));
        Call<SuccessWrapper> call = service.removePeanuts(peanuts);
        FirebaseCrashlytics.getInstance().log(call.request().url().toString().replaceAll("\\.","[pika]").replaceAll("https://","[ws_call]"));

        call.enqueue(new Callback<SuccessWrapper>() {

            @Override
            public void onFailure(Call<SuccessWrapper> call, Throwable t) {
                handleError(t);
                if (asyncResponse == null)
                    return;

                asyncResponse.processFinish(false, t.toString());
            }

            @Override
            public void onResponse(Call<SuccessWrapper> call, Response<SuccessWrapper> response) {
                if (asyncResponse == null)
                    return;

                try {
                    // A non-2xx reply has a null body, and a missing result or success also throws
                    // here; each case goes to the catch, which reads the error body instead.
                    if (response.body().result.success.equals("success")) {
                        asyncResponse.processFinish(true, "");
                    } else {
                        asyncResponse.processFinish(false, "");
                    }
                } catch (Exception e) {
                    handleErrorResponse(e, response.errorBody(), asyncResponse);
                }

            }
        });


        return null;
    }
}
