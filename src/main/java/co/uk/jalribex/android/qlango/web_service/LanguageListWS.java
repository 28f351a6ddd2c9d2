/*
 * Requests the language list with Retrofit from inside an AsyncTask and copies the returned
 * entries into a list that belongs to the caller. doInBackground builds the service, logs the
 * request URL to Crashlytics, enqueues the call and returns at once, so the task ends before any
 * answer arrives. The anonymous callback then fills the shared list, or routes failures through
 * the base class's logError and handleError.
 */
package co.uk.jalribex.android.qlango.web_service;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;

/**
 * Fetches the language list, puts it in the list the caller passed in, and reports the outcome
 * only through asyncResponse.
 */
public class LanguageListWS extends QlangoGameDataWebService<Void,Void,Void> {

    /**
     * Held by reference, not copied, so the caller sees the new entries by the time
     * processFinish(true, "") runs.
     */
    List<QlangoGameDataWebService.LanguageList> languages;

    private Context context;

    public LanguageListWS(Context context,List<QlangoGameDataWebService.LanguageList> languages, AsyncResponse asyncResponse) {
        this.asyncResponse = asyncResponse;
        this.context=context;
        this.languages=languages;
    }

    @Override
    protected Void doInBackground(Void... params) {
        FirebaseCrashlytics.getInstance().log("LanguageListWS");
        ILanguageListWSNew iLanguageListWS = ServiceGenerator.createService(ILanguageListWSNew.class, context);

        Call<LanguageListWrapper> call = iLanguageListWS.getLanguageList();

        String url = call.request().url().toString();

        FirebaseCrashlytics.getInstance().log(url.replaceAll("\\.", "[pika]").replaceAll("https://", "[ws_call]"));

        call.enqueue(new Callback<LanguageListWrapper>() {
            @Override
            public void onResponse(Call<LanguageListWrapper> call, Response<LanguageListWrapper> response) {
                try {
                    // The list is emptied first, so a second task's answer replaces the first's.
                    // A null body throws here and is routed to handleError.
                    languages.clear();
                    languages.addAll(response.body().result);
                    asyncResponse.processFinish(true, "");
                } catch (Exception ex) {
                    handleError(ex, response.errorBody(), asyncResponse);
                }
            }

            @Override
            public void onFailure(Call<LanguageListWrapper> call, Throwable t) {
                // Transport failures pass only the throwable's text to the caller and leave the
                // list as it was.
                logError(t);
                asyncResponse.processFinish(false, t.toString());
            }
        });
        // The task's own result is null; the outcome arrives later, and only through the callback.
        return null;
    }

    private interface ILanguageListWSNew {
        @GET("api/UiLng/withBeta/")
        Call<LanguageListWrapper> getLanguageList();
    }

}
