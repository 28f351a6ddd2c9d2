/*
 * Saves the chosen UI language to a user's profile with an authenticated GET and reports only pass
 * or fail. The message is empty for any reply and is the throwable's text on transport failure.
 * The constructor stores the user id and language, and doInBackground builds the service with a
 * valid access token, logs a masked URL and enqueues the call.
 */
package co.uk.jalribex.android.qlango.user_session.web_service;

import android.content.Context;

import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.web_service.ServiceGenerator;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Sets UI language to user profile.
 */
public class SetLanguageWS extends QlangoUserWebService {
    String language;
    String userId;
    Context context;

    public SetLanguageWS(Context context, String sUserId, String sLanguage, AsyncResponse asyncResponse) {
        this.asyncResponse = asyncResponse;
        this.context = context;
        userId = sUserId;
        language = sLanguage;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        FirebaseCrashlytics.getInstance().log("SetLanguageWS");
        ISetLanguageWS ifaceSetLang = ServiceGenerator.createService(ISetLanguageWS.class, context, QUser.getInstance().getValidAccessToken(context));
        // With userId "42" and language "en" this requests api/SetUILng/?userid=42&cUILng=en.
        Call<SuccessWrapper> call = ifaceSetLang.setUiLanguage(userId, language);
        FirebaseCrashlytics.getInstance().log(call.request().url().toString().replaceAll("\\.","[pika]").replaceAll("https://", "[ws_call]"));
        call.enqueue(new Callback<SuccessWrapper>() {
            @Override
            public void onFailure(Call<SuccessWrapper> call, Throwable t) {
                handleError(t);
                asyncResponse.processFinish(false, t.toString());
            }

            @Override
            public void onResponse(Call<SuccessWrapper> call, Response<SuccessWrapper> response) {
                // Success needs a 2xx status, a body, a result and a success field equal to the
                // string "true"; any other reply reports false.
                if (response.isSuccessful() && response.body() != null && response.body().result != null && response.body().result.success.equals("true"))
                {
                    asyncResponse.processFinish(true, "");
                }
                else asyncResponse.processFinish(false, "");
            }
        });
        return null;
    }

    public interface ISetLanguageWS {
        @GET("api/SetUILng/")
        Call<SuccessWrapper> setUiLanguage(@Query("userid") String userId, @Query("cUILng") String cUiLang);
    }
}
