/*
 * Asks the server to grant the daily coin to the current user and, when coins are granted, updates
 * the shared QUser state. The call is authenticated with the user's valid token and queued, and
 * the background step returns null at once. On a reply, the result's success field is read as a
 * number of peanuts. A positive number adds those peanuts, flags a pending daily reward with that
 * amount and stamps today as the last active date.
 */
package co.uk.jalribex.android.qlango.user_session.web_service;

import android.content.Context;

import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.web_service.ServiceGenerator;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.GregorianCalendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class DailyCoinWS extends QlangoUserWebService {

    private Context context;

    public DailyCoinWS(Context context, AsyncResponse asyncResponse) {
        this.asyncResponse = asyncResponse;
        this.context = context;
    }


    @Override
    public Void doInBackground(Void... voids) {
        FirebaseCrashlytics.getInstance().log("DailyCoinWS");

        Call<SuccessWrapper> call = ServiceGenerator.createService(IDailyCoinWS.class, context, QUser.getInstance().getValidAccessToken(context)).giveDailyCoin(QUser.getInstance().getUserId());

        FirebaseCrashlytics.getInstance().log(call.request().url().toString().replaceAll("\\.","[pika]").replaceAll("https://","[ws_call]"));

        call.enqueue(new Callback<SuccessWrapper>() {
            @Override
            public void onResponse(Call<SuccessWrapper> call, Response<SuccessWrapper> response) {
                try {
                    // success is a numeric string. "5" adds 5 peanuts and records 5 as the reward.
                    // "0" or a null result changes nothing, but the caller still gets true. A
                    // non-numeric value throws NumberFormatException and ends in
                    // handleErrorResponse.
                    if(response.body().result != null && Integer.valueOf(response.body().result.success) > 0) {
                        QUser.getInstance().addPeanuts(Integer.valueOf(response.body().result.success));
                        QUser.getInstance().setPendingDailyReward(true);
                        QUser.getInstance().setDailyRewardPeanuts(Integer.valueOf(response.body().result.success));
                        // Hour, minute and second are set to zero, so the stored date is the start
                        // of the current day in the default time zone.
                        GregorianCalendar today = new GregorianCalendar();
                        today.set(GregorianCalendar.HOUR_OF_DAY, 0);
                        today.set(GregorianCalendar.MINUTE, 0);
                        today.set(GregorianCalendar.SECOND, 0);
                        QUser.getInstance().setLastActiveDate(today);
                    }

                    asyncResponse.processFinish(true, "");

                } catch (Exception e) {
                    handleErrorResponse(e, response.errorBody(), asyncResponse);
                }
            }

            @Override
            public void onFailure(Call<SuccessWrapper> call, Throwable t) {
                // Only a failed transport reaches here, so the caller gets false plus the
                // throwable text, and QUser is left untouched.
                handleError(t);
                asyncResponse.processFinish(false, t.toString());
            }
        });

        return null;
    }

    private static interface IDailyCoinWS {
        @GET("api/Peanuts/Daily/")
        Call<SuccessWrapper> giveDailyCoin(
                @Query("userid") String userId
        );
    }
}
