/*
 * Posts a weekly plan to the server using the current user's access token and reports whether the
 * server accepted it. The WeeklyPlan body is built in the constructor from the week number, year,
 * date string, UI language and boolean type. doInBackground creates the authorised service, logs
 * the masked URL and enqueues the POST. On the callback, the success string "false" is treated as
 * a failure and routed through handleError; any other value reports true.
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

public class WeeklyPlanWS extends QlangoGameDataWebService<Void, Void, Void> {
    private Context context;
    /**
     * Built once in the constructor and sent unchanged as the POST body.
     */
    private WeeklyPlan weeklyPlan;

    /**
     *
     * @param applicationContext    Application Context
     * @param delegate     delegate that will process the result of this async task
     */
    public WeeklyPlanWS(Context applicationContext, int weeknum, int year, String date,
                        String uiLanguage, boolean type, AsyncResponse delegate) {
        this.asyncResponse = delegate;
        context = applicationContext;

        // Values are stored as given; the constructor does not check them.
        weeklyPlan = new WeeklyPlan(weeknum, year, date, uiLanguage, type);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        FirebaseCrashlytics.getInstance().log("WeeklyPlanWS");

        // The access token is fetched when the task runs, not at construction.
        IWeeklyPlanWS weeklyPlanWS = ServiceGenerator.createService(IWeeklyPlanWS.class,
                context, QUser.getInstance().getValidAccessToken(context));

        Call<SuccessWrapper> call = weeklyPlanWS.setWeeklyPlan(weeklyPlan);
        // Log the request URL with dots and the scheme masked.
        FirebaseCrashlytics.getInstance().log(call.request().url().toString().replaceAll("\\.", "[pika]").replaceAll("https://", "[ws_call]"));
        call.enqueue(
                new Callback<SuccessWrapper>() {
                    @Override
                    public void onFailure(Call<SuccessWrapper> call, Throwable t) {
                        logError(t);
                        asyncResponse.processFinish(false, t.toString());
                    }

                    @Override
                    public void onResponse(Call<SuccessWrapper> call, Response<SuccessWrapper> response) {
                        try {
                            // Only the exact string "false" fails here; a null body or null
                            // success value throws NullPointerException and reaches handleError
                            // the same way.
                            if(response.body().result.success.equals("false")) {
                                throw new Exception("WeeklyPlanWS failed");
                            }

                            // Success reports an empty message to the delegate.
                            asyncResponse.processFinish(true, "");
                        } catch (Exception ex) {
                            handleError(ex, response.errorBody(), asyncResponse);
                        }
                    }
                });
        return null;
    }

    private interface IWeeklyPlanWS {
        @POST("api/WeeklyPlan/")
        Call<QlangoGameDataWebService<Void, Void, Void>.SuccessWrapper> setWeeklyPlan(@Body QlangoGameDataWebService<Void, Void, Void>.WeeklyPlan weeklyPlan);
    }
}
