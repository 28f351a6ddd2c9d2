/*
 * Sends a third-party sign-in (id, email, name, token) to the social login endpoint and reports
 * pass or fail to the AsyncResponse. The constructor packs the values into SocialLoginData and
 * keeps no context. doInBackground builds the service without context or token, logs a masked URL
 * and enqueues the POST. Success is judged by HTTP status alone; on failure, the server's
 * errorMessage field is passed on when it can be read.
 */
package co.uk.jalribex.android.qlango.user_session.web_service;

import android.content.Context;

import co.uk.jalribex.android.qlango.web_service.ServiceGenerator;
import co.uk.jalribex.android.qlango.web_service.model.SocialLoginData;
import co.uk.jalribex.android.qlango.web_service.model.SuccessGeneric;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class SocialLoginWS extends QlangoUserWebService {
    SocialLoginData socialLoginData;

    public SocialLoginWS(Context context, String id, String email, String name, String token, AsyncResponse asyncResponse) {
        this.asyncResponse = asyncResponse;
        socialLoginData = new SocialLoginData(id, email, name, token);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        FirebaseCrashlytics.getInstance().log("SocialLoginWS");
        ISocialLoginWS ifaceSetLang = ServiceGenerator.createService(ISocialLoginWS.class);
        Call<SuccessGeneric<Boolean>> call = ifaceSetLang.socialLogin(socialLoginData);
        FirebaseCrashlytics.getInstance().log(call.request().url().toString().replaceAll("\\.","[pika]").replaceAll("https://", "[ws_call]"));
        call.enqueue(new Callback<SuccessGeneric<Boolean>>() {
            @Override
            public void onFailure(Call<SuccessGeneric<Boolean>> call, Throwable t) {
                handleError(t);
                asyncResponse.processFinish(false, t.toString());
            }

            @Override
            public void onResponse(Call<SuccessGeneric<Boolean>> call, Response<SuccessGeneric<Boolean>> response) {
                // A 2xx status counts as success whatever the Boolean in the body holds.
                boolean success = response.isSuccessful();
                if (success) {
                    asyncResponse.processFinish(true, "");
                } else {
                    String msg = "";
                    // A null error body, a body that is not JSON or a missing errorMessage key
                    // throws here and leaves msg empty, so the caller still gets false.
                    try {
                        JSONObject errorJson = new JSONObject(response.errorBody().string().toString());
                        msg = errorJson.getString("errorMessage");
                    } catch (Exception e) {
                        // no message.
                    }
                    asyncResponse.processFinish(false, msg);
                }
            }
        });
        return null;
    }

    public interface ISocialLoginWS {
        @POST("api/Account/SocialLogin")
        Call<SuccessGeneric<Boolean>> socialLogin(@Body SocialLoginData data);
    }
}
