/*
 * Fetches only the UI texts that changed for a language since the recorded date, merges them into
 * the same preferences and moves that date forward. The stored "_LAST_UI_CHANGE_" value for the
 * language is sent as the updatedate query parameter; a fixed default string is sent when none is
 * stored. An empty change list is reported to the delegate as false, so false here covers both
 * "nothing changed" and a failed request.
 */
package co.uk.jalribex.android.qlango.web_service;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class UpdateUILanguageWS extends QlangoGameDataWebService<Void, Void, Void> {
    private Context context;
    /**
     * Holds the texts and the per-language date that this task both reads and updates.
     */
    private SharedPreferences uiTextPreferences;
    /**
     * Selects both the query language and the date key.
     */
    private String language;

    /**
     *
     * @param context   Used to create a ServiceGenerator
     * @param delegate     delegate that will process the result of this async task
     */
    public UpdateUILanguageWS(Context context, SharedPreferences preferences, String language,
                              QlangoGameDataWebService.AsyncResponse delegate) {
        this.asyncResponse = delegate;
        this.context = context;
        this.uiTextPreferences = preferences;
        this.language = language;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        FirebaseCrashlytics.getInstance().log("UpdateUILanguageWS");
        IUpdateUILanguageWS uiLanguageWS = ServiceGenerator.createService(IUpdateUILanguageWS.class, context);

        // The date read here was written by UILanguageWS or by an earlier run of this task; the
        // fallback applies only when neither has stored one.
        Call<UiLangaugesWrapper> call = uiLanguageWS.getUiLanguage(language, uiTextPreferences.getString("_LAST_UI_CHANGE_" + language, "1.1.2017"));
        // Log the request URL with dots and the scheme masked.
        FirebaseCrashlytics.getInstance().log(call.request().url().toString().replaceAll("\\.", "[pika]").replaceAll("https://", "[ws_call]"));
        call.enqueue(
                new Callback<UiLangaugesWrapper>() {
                    @Override
                    public void onFailure(Call<UiLangaugesWrapper> call, Throwable t) {
                        logError(t);
                        asyncResponse.processFinish(false, t.toString());
                    }

                    @Override
                    public void onResponse(Call<UiLangaugesWrapper> call, Response<UiLangaugesWrapper> response) {
                        try {
                            // An empty result leaves the texts and the stored date unchanged. A
                            // null body, as Retrofit gives on an error status, throws here and
                            // goes to the catch.
                            if (response.body().result.size() > 0) {
                                List<UiLangauges> uiLangauges = response.body().result;

                                // Only the returned labels are overwritten; labels missing from
                                // the response keep their stored text.
                                SharedPreferences.Editor editor = uiTextPreferences.edit();
                                for (UiLangauges uiLangauge : uiLangauges) {
                                    editor.putString(uiLangauge.acLabel, uiLangauge.acText);
                                }
                                editor.apply();

                                //store uilanguagupdatedate
                                GregorianCalendar fromDate = new GregorianCalendar();
                                SimpleDateFormat convertDate = new SimpleDateFormat("d.M.yyyy");

                                // Advanced only when changes arrived, so after an empty reply the
                                // next run sends the same date again. Unlike the full download,
                                // the current-language key is not touched.
                                uiTextPreferences.edit().putString("_LAST_UI_CHANGE_" + language, convertDate.format(fromDate.getTime())).apply();

                                asyncResponse.processFinish(true, "");
                            } else {
                                // Empty change list: the delegate gets false with an empty
                                // message.
                                asyncResponse.processFinish(false, "");
                            }
                        } catch (Exception ex) {
                            // null is passed as the error body, so handleError gets no server text
                            // from this path.
                            handleError(ex, null, asyncResponse);
                        }
                    }
                });
        return null;
    }

    private interface IUpdateUILanguageWS {
        @GET("api/UiVersion/")
        Call<QlangoGameDataWebService<Void, Void, Void>.UiLangaugesWrapper> getUiLanguage(@Query("language") String language,
                                               @Query("updatedate") String updatedate);

    }
}
