/*
 * Fetches About entries for one language from the game-data server and appends them to a list the
 * caller supplies. The constructor only stores its inputs. doInBackground builds an authorized
 * Retrofit service, logs the request URL to Crashlytics and enqueues the call. Retrofit's callback
 * then fills the list and reports the outcome through asyncResponse.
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

public class AboutWS extends QlangoGameDataWebService<Void, Void, Void> {
    private Context context;
    private String language;
    /**
     * Caller-owned list. Results are appended without clearing, so running again with the same
     * list adds the entries a second time.
     */
    List<Abouts> abouts;

    public AboutWS(Context context,
                   String language,
                   List<Abouts> abouts,
                   AsyncResponse asyncResponse)
    {
        this.context = context;
        this.asyncResponse = asyncResponse;
        this.language = language;
        this.abouts = abouts;
    }

    @Override
    protected Void doInBackground(Void... params) {
        FirebaseCrashlytics.getInstance().log("AboutWS");

        IAboutWS iAboutWS =
                ServiceGenerator.createService(IAboutWS.class, context, QUser.getInstance().getValidAccessToken(context));
        Call<AboutWrapper> call = iAboutWS.getAbout(language);

        FirebaseCrashlytics.getInstance().log(call.request().url().toString().replaceAll("\\.", "[pika]").replaceAll("https://", "[ws_call]"));

        call.enqueue(new Callback<AboutWrapper>() {
            @Override
            public void onFailure(Call<AboutWrapper> call, Throwable t) {
                logError(t);
                asyncResponse.processFinish(false, t.toString());
            }

            @Override
            public void onResponse(Call<AboutWrapper> call, Response<AboutWrapper> response) {
                try {
                    // A non-2xx reply has a null body, so this line throws and the catch passes
                    // the error body to handleError. processFinish(true) runs only after the
                    // append succeeds.
                    abouts.addAll(response.body().result);
                    asyncResponse.processFinish(true, "");
                } catch (Exception ex) {
                    handleError(ex, response.errorBody(), asyncResponse);
                }
            }
        });

        // Returns before the request completes, so the outcome arrives later and only through
        // asyncResponse.
        return null;
    }

    private interface IAboutWS {
        @GET("api/About")
        Call<AboutWrapper> getAbout(@Query("lng") String language);
    }
}
