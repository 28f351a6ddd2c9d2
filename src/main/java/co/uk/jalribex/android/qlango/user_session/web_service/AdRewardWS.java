/*
 * Requests a raffle reward for the current user from the server and appends the returned raffle to
 * a list that the caller owns. The background step builds an authenticated Retrofit call, logs its
 * URL, queues it and returns at once. The outcome reaches the caller later through asyncResponse:
 * true once the body is read, or false with the throwable text when the call fails.
 */
package co.uk.jalribex.android.qlango.user_session.web_service;

import android.content.Context;

import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.web_service.ServiceGenerator;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class AdRewardWS extends QlangoUserWebService{

    private Context context;
    /**
     * The list passed to the constructor, not a copy; the callback adds to it, so the caller's own
     * list holds the new raffle by the time processFinish(true) fires.
     */
    private List<Raffle> raffles;


    public AdRewardWS(Context context, List<Raffle> raffles, AsyncResponse asyncResponse) {
        this.context = context;
        this.raffles = raffles;
        this.asyncResponse = asyncResponse;
    }


    @Override
    protected Void doInBackground(Void... voids) {
        FirebaseCrashlytics.getInstance().log("AdRewardWS");
        Call<RaffleWrapper> call = ServiceGenerator.createService(IAdRewardWS.class, context, QUser.getInstance().getValidAccessToken(context)).getReward(QUser.getInstance().getUserId());

        // Each dot in the URL is replaced with [pika] and the scheme with [ws_call] before the URL
        // is written to the Crashlytics log.
        FirebaseCrashlytics.getInstance().log(call.request().url().toString().replaceAll("\\.","[pika]").replaceAll("https://","[ws_call]"));

        call.enqueue(new Callback<RaffleWrapper>() {
            @Override
            public void onResponse(Call<RaffleWrapper> call, Response<RaffleWrapper> response) {
                try {
                    // The result is added as it is. A missing body throws here and goes to
                    // handleErrorResponse with the error body instead of reporting success.
                    raffles.add(response.body().result);
                    asyncResponse.processFinish(true,"");

                } catch (Exception e) {
                    handleErrorResponse(e, response.errorBody(), asyncResponse);
                }

            }
            @Override
            public void onFailure(Call<RaffleWrapper> call, Throwable t) {
                // Transport failure: handleError records the throwable, and the caller gets its
                // toString as the message.
                handleError(t);
                asyncResponse.processFinish(false, t.toString());
            }
        });

        return null;
    }

    private interface IAdRewardWS{
        @GET("api/Raffle/Comercials/")
        Call<RaffleWrapper> getReward(
                @Query("userId") String userId
        );
    }
}
