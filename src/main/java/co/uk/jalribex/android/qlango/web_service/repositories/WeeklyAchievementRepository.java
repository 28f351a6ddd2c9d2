/*
 * Supplies a learner's weekly achievement data for one language pair and week, either from the
 * local database or from a Retrofit web service. Both entry points follow the same path. For a
 * week other than the current one, they first look up a stored entity by a week key and rebuild
 * the result from it. Otherwise, or when nothing is stored, they call the service with the date as
 * yyyy-MM-dd, log the request URL to Crashlytics and use the service result. The asynchronous
 * variant delivers through a LiveData and stores past weeks on a background thread, while the
 * blocking variant returns the value directly.
 */
package co.uk.jalribex.android.qlango.web_service.repositories;

import android.os.AsyncTask;

import androidx.lifecycle.MutableLiveData;

import co.uk.jalribex.android.qlango.util.CalendarUtils;
import co.uk.jalribex.android.qlango.database.QDatabase;
import co.uk.jalribex.android.qlango.database.converter.DateKeyFormatter;
import co.uk.jalribex.android.qlango.database.entity.WeeklyAchievementDataEntity;
import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.web_service.ServiceGenerator;
import co.uk.jalribex.android.qlango.web_service.model.SuccessGeneric;
import co.uk.jalribex.android.qlango.web_service.model.WeeklyAchievementData;
import co.uk.jalribex.android.qlango.web_service.model.WeeklyRewardData;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class WeeklyAchievementRepository extends BaseRepository {

    /**
     * Declared volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed instance.
     */
    private static volatile WeeklyAchievementRepository instance;

    protected WeeklyAchievementRepository(QDatabase database) {
        super(database);
    }

    /**
     * Lazily creates one shared repository; the database argument is used only on the first call,
     * and later calls return the existing instance regardless of what they pass.
     */
    public static WeeklyAchievementRepository getInstance(QDatabase database) {
        if (instance == null) {
            //noinspection SynchronizationOnStaticField
            synchronized (WeeklyAchievementRepository.class) {
                if (instance == null) {
                    instance = new WeeklyAchievementRepository(database);
                }
            }
        }
        return instance;
    }

    public MutableLiveData<WeeklyAchievementData> loadWeeklyAchievement(final MutableLiveData<WeeklyAchievementData> data,
                                                                        final String qlangCode, final String alangCode,
                                                                        final GregorianCalendar calendar, final int firstDayOfWeek, final int timezoneOffset) {

        // The current week is never read from the database, so it always goes to the service; only
        // other weeks can be answered from stored rows.
        if (!CalendarUtils.isCurrentWeek(calendar)) {
            String weekKey = DateKeyFormatter.format(calendar);
            WeeklyAchievementDataEntity dbData = database.weeklyAchievementDao().get(qlangCode, alangCode, weekKey);

            if (dbData != null) {
                WeeklyAchievementData result = new WeeklyAchievementData();
                result.list = dbData.getDailyLessons();
                result.weeklyRewardData = new WeeklyRewardData();
                result.weeklyRewardData.anCount = dbData.getFinishedLessons();
                result.weeklyRewardData.anPeanuts = dbData.getGainedPeanuts();
                result.weeklyRewardData.anWeeklyPlan = dbData.getWeeklyPlan();
                // postValue delivers asynchronously, so observers get the stored value after this
                // method has already returned.
                data.postValue(result);

                return data;//in this case web service call wont happen
            }
        }

        String formattedDate = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
        Call<SuccessGeneric<WeeklyAchievementData>> call =
                ServiceGenerator.createService(WeeklyAchievementWS.class, QUser.getInstance().getAccessToken())
                        .getWeeklyAchievement(qlangCode, alangCode, formattedDate, firstDayOfWeek, timezoneOffset);

        FirebaseCrashlytics.getInstance()
                .log(call.request().url().toString().replaceAll("\\.", "[pika]")
                        .replaceAll("https://", "[ws_call]"));
        call.enqueue(new Callback<SuccessGeneric<WeeklyAchievementData>>() {
            @Override
            public void onResponse(Call<SuccessGeneric<WeeklyAchievementData>> call, final Response<SuccessGeneric<WeeklyAchievementData>> response) {
                try {
                    // body() is null for unsuccessful responses; the resulting exception is caught
                    // below and passed to handleError, leaving data unchanged.
                    final WeeklyAchievementData result = response.body().result;
                    // The database write runs on AsyncTask's shared executor rather than the
                    // callback thread. The week is checked again there so only non-current weeks
                    // are stored, and any insert failure is silently dropped.
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (!CalendarUtils.isCurrentWeek(calendar)) {
                                try {
                                    // The user id is parsed as an Integer; a non-numeric id throws
                                    // and simply skips storing.
                                    database.weeklyAchievementDao().insert(new WeeklyAchievementDataEntity(Integer.valueOf(QUser.getInstance().getUserId()), result, calendar, qlangCode, alangCode));
                                } catch (Exception e) {
                                }
                            }
                        }
                    });
                    // This is set without waiting for the background insert, so observers may see
                    // the result before it is stored.
                    data.setValue(result);
                } catch (Exception e) {
                    handleError(e);
                }
            }

            @Override
            public void onFailure(Call<SuccessGeneric<WeeklyAchievementData>> call, Throwable t) {
                // On network failure the LiveData keeps whatever value it had before.
                handleError(t);
            }
        });

        // The same LiveData that was passed in is returned at once; the service result reaches it
        // later through the callback.
        return data;
    }

    /**
     * Blocking variant: both the database query and call.execute() run on the calling thread, so
     * it must not be called from the main thread. Unlike loadWeeklyAchievement, it never stores
     * the fetched result.
     */
    public WeeklyAchievementData fetchWeeklyAchievement(String qlangCode, String alangCode,
                                                        GregorianCalendar calendar, int firstDayOfWeek, int timezoneOffset) {

        if (!CalendarUtils.isCurrentWeek(calendar)) {
            String weekKey = DateKeyFormatter.format(calendar);
            WeeklyAchievementDataEntity dbData = database.weeklyAchievementDao().get(qlangCode, alangCode, weekKey);

            if (dbData != null) {
                WeeklyAchievementData result = new WeeklyAchievementData();
                result.list = dbData.getDailyLessons();
                result.weeklyRewardData = new WeeklyRewardData();
                result.weeklyRewardData.anCount = dbData.getFinishedLessons();
                result.weeklyRewardData.anPeanuts = dbData.getGainedPeanuts();
                result.weeklyRewardData.anWeeklyPlan = dbData.getWeeklyPlan();
                return result;//in this case web service call wont happen
            }
        }


        String formattedDate = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
        Call<SuccessGeneric<WeeklyAchievementData>> call = ServiceGenerator.createService(
                WeeklyAchievementWS.class, QUser.getInstance().getAccessToken())
                .getWeeklyAchievement(qlangCode, alangCode, formattedDate, firstDayOfWeek, timezoneOffset);

        FirebaseCrashlytics.getInstance().
                log(call.request().url().toString().replaceAll("\\.", "[pika]").replaceAll("https://", "[ws_call]"));
        try {
            // Any failure, including a null body, falls through to return null, so callers must
            // treat null as "no data".
            Response<SuccessGeneric<WeeklyAchievementData>> res = call.execute();
            SuccessGeneric<WeeklyAchievementData> body = res.body();
            WeeklyAchievementData result = body.result;
            return result;
        } catch (Exception e) {
        }
        return null;
    }


    private interface WeeklyAchievementWS {
        @GET("api/WeeklyAchievement/new")
        Call<SuccessGeneric<WeeklyAchievementData>> getWeeklyAchievement(@Query("acQlng") String acQlng,
                                                                         @Query("acAlng") String acAlng,
                                                                         @Query("adDate") String date,
                                                                         @Query("firstDayOfWeek") int firstDayOfWeek,
                                                                         @Query("timezoneOffset") int timezoneOffset);
    }
}
