/*
 * Downloads the full set of UI texts for one language and stores each one as a preference string
 * keyed by its label. doInBackground logs the language, builds the service without a token,
 * enqueues the GET and returns. The callback writes all labels through one editor, then records
 * the download day under a per-language key and marks that language as the current UI language.
 * UpdateUILanguageWS reads that per-language date back and sends it as its updatedate parameter.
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

public class UILanguageWS extends QlangoGameDataWebService<Void, Void, Void> {
    /**
     * Used only to build the service.
     */
    private Context context;
    /**
     * Receives both the UI texts and the bookkeeping keys written after them.
     */
    private SharedPreferences uiTextPreferences;
    /**
     * Sent as the query parameter and used to form the per-language date key.
     */
    private String language;

    /**
     *
     * @param context   Used to create a ServiceGenerator
     * @param preferences   Where the UI texts are stored
     */
    public UILanguageWS(Context context, SharedPreferences preferences,
                        String language,
                        QlangoGameDataWebService.AsyncResponse delegate) {
        this.asyncResponse = delegate;
        this.context = context;
        this.uiTextPreferences = preferences;
        this.language = language;
    }

    @Override
    protected Void doInBackground(Void... params) {
        FirebaseCrashlytics.getInstance().log("UILanguageWS selected uilanguage is: " + language);

        // No access token is passed, unlike the report, message and plan services.
        IUILanguageWS uiLanguageWS = ServiceGenerator.createService(IUILanguageWS.class, context);

        Call<UiLangaugesWrapper> call = uiLanguageWS.getUiLanguage(language);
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
                            // There is no status check: Retrofit's body() is null on an error
                            // status, so reading result throws and the catch hands the error body
                            // to handleError.
                            List<UiLangauges> uiLangauges = response.body().result;

                            // A single editor holds all labels so they are stored with one apply;
                            // a label that appears twice keeps the later text.
                            SharedPreferences.Editor editor = uiTextPreferences.edit();
                            for (UiLangauges uiLangauge : uiLangauges) {
                                editor.putString(uiLangauge.acLabel, uiLangauge.acText);
                            }
                            editor.apply();

                            //store uilanguagupdatedate
                            GregorianCalendar fromDate = new GregorianCalendar();
                            // The pattern gives day and month without leading zeros, the same
                            // format UpdateUILanguageWS sends back to the server.
                            SimpleDateFormat convertDate = new SimpleDateFormat("d.M.yyyy");

                            // The key is per language, for example "_LAST_UI_CHANGE_en" for
                            // language "en".
                            uiTextPreferences.edit().putString("_LAST_UI_CHANGE_" + language, convertDate.format(fromDate.getTime())).apply();
                            // Reached only after the texts were stored, so an exception while
                            // reading the body leaves the previous language marker in place.
                            uiTextPreferences.edit().putString("_UI_LANGUAGE_", language).apply();

                            asyncResponse.processFinish(true, "");
                        } catch (Exception ex) {
                            handleError(ex, response.errorBody(), asyncResponse);
                        }
                    }
                });
        return null;
    }

    private interface IUILanguageWS {
        @GET("api/Ui/")
        Call<QlangoGameDataWebService<Void, Void, Void>.UiLangaugesWrapper> getUiLanguage(@Query("language") String language);
    }
}
