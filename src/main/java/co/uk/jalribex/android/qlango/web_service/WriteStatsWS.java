/*
 * Posts one WriteStats object to the stats endpoint and reports the result through the stored
 * AsyncResponse. The constructor keeps the context, the stats and the callback. doInBackground
 * gets a valid access token, builds the Retrofit service, logs the masked request URL and enqueues
 * the call. It returns null before the server answers, so the outcome arrives only through
 * processFinish, never through the task's return value.
 */
package co.uk.jalribex.android.qlango.web_service;

import android.content.Context;

import co.uk.jalribex.android.qlango.user_session.QUser;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Writes stats to the server
 */
public class WriteStatsWS extends QlangoGameDataWebService<Void, Void, Void> {

    private Context context;
    private WriteStats stats;

    public WriteStatsWS(Context context, WriteStats stats, AsyncResponse asyncResponse) {
        super();
        this.context = context;
        this.asyncResponse = asyncResponse;
        this.stats = stats;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        FirebaseCrashlytics.getInstance().log("WriteStatsWS New");

        // Create the service instance
        IWriteStatsWS service = ServiceGenerator.createService(IWriteStatsWS.class, context, QUser.getInstance().getValidAccessToken(context));

        Call<SuccessWrapper> call = service.writeStats(stats);
        FirebaseCrashlytics.getInstance().log(call.request().url().toString().replaceAll("\\.", "[pika]").replaceAll("https://", "[ws_call]"));
        call.enqueue(new Callback<SuccessWrapper>() {
            // For example, a 404 reply reports false with the message "404", while any 2xx reply
            // reports true with an empty message.
            @Override
            public void onResponse(Call<SuccessWrapper> call, Response<SuccessWrapper> response) {
                // Only a successful HTTP status is reported as true. Error statuses and transport
                // failures report false.
                asyncResponse.processFinish(response.isSuccessful(), response.isSuccessful() ? "" : String.valueOf(response.code()));
            }

            @Override
            public void onFailure(Call<SuccessWrapper> call, Throwable t) {
                logError(t);
                asyncResponse.processFinish(false, t.toString());
            }
        });
        return null;
    }

    /**
     * interface for the service
     */
    private interface IWriteStatsWS {
        @POST("api/WriteStats/v3")
        Call<SuccessWrapper> writeStats(@Body WriteStats writeStats);
    }
}
