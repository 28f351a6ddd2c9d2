/*
 * Fetches the current user's weekly rewards from the server, appends them to a list the caller
 * passed in, and reports the outcome through the stored AsyncResponse. doInBackground builds a
 * Retrofit service that carries the user's valid access token. It then queries that service with
 * the user id and language and enqueues the call. The method returns null at once, so the list is
 * filled, and processFinish fires, only later from the callback.
 */
package co.uk.jalribex.android.qlango.web_service;

import android.content.Context;

import co.uk.jalribex.android.qlango.user_session.QUser;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class WeeklyRewardsWS extends QlangoGameDataWebService<Void, Void, Void> {

    private Context context;
    /**
     * The caller's list is never cleared here, so new rewards land after any entries it already
     * holds.
     */
    private List<WeeklyReward> rewards;

    public WeeklyRewardsWS(Context context, List<WeeklyReward> rewards, AsyncResponse asyncResponse) {
        this.context = context;
        this.rewards = rewards;
        this.asyncResponse = asyncResponse;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        FirebaseCrashlytics.getInstance().log("WeeklyRewardWS");
        IWeeklyRewardWS service = ServiceGenerator.createService(IWeeklyRewardWS.class, context, QUser.getInstance().getValidAccessToken(context));
        Call<WeeklyRewardWrapper> call = service.getWeeklyRewards(QUser.getInstance().getUserId(), QUser.getInstance().getLanguage());
        FirebaseCrashlytics.getInstance().log(call.request().url().toString().replaceAll("\\.", "[pika]").replaceAll("https://", "[ws_call]"));
        call.enqueue(new Callback<WeeklyRewardWrapper>() {
            @Override
            public void onResponse(Call<WeeklyRewardWrapper> call, Response<WeeklyRewardWrapper> response) {
                // A null body or a status outside 2xx reports false with an empty message, the
                // same as a null result list.
                if ((response.body() != null) && response.isSuccessful()) {
                    if (response.body().result != null) {
                        rewards.addAll(response.body().result);
                        asyncResponse.processFinish(true, "");
                    } else {
                        try {
                            asyncResponse.processFinish(false, "");
                        } catch (Exception ignored) {

                        }
                    }
                } else {
                    asyncResponse.processFinish(false, "");
                }
            }

            @Override
            public void onFailure(Call<WeeklyRewardWrapper> call, Throwable t) {
                logError(t);
                asyncResponse.processFinish(false, "");
            }
        });
        return null;
    }

    private interface IWeeklyRewardWS {

        @GET("api/weeklyplan/")
        Call<WeeklyRewardWrapper> getWeeklyRewards(@Query("userId") String userID, @Query("lng") String language);
    }
}
