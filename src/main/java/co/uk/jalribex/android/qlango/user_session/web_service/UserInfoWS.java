/*
 * Updates the current user's profile fields with an authenticated POST and reports the outcome to
 * the AsyncResponse. The constructor builds UserInfo from the arguments plus the user id read from
 * the QUser singleton at that moment, so the object must be created after the user is known.
 * doInBackground builds the service with a valid access token, logs a masked URL and enqueues the
 * call.
 */
package co.uk.jalribex.android.qlango.user_session.web_service;

import android.content.Context;

import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.web_service.ServiceGenerator;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Updates user info in the user profile.
 */
public class UserInfoWS extends QlangoUserWebService {
    Context context;
    UserInfo userInfo;

    public UserInfoWS(Context context, String sFirstName, String sLastName, String sEmail, String sGender,
                      String sDob, String sCountry, String sUILanguage, boolean isSubscribed, AsyncResponse asyncResponse) {
        this.asyncResponse = asyncResponse;
        this.context = context;
        userInfo = new UserInfo(sFirstName, sLastName, sEmail, sGender, sDob, sCountry, sUILanguage, isSubscribed, QUser.getInstance().getUserIdAsInt());
    }

    @Override
    protected Void doInBackground(Void... voids) {
        FirebaseCrashlytics.getInstance().log("UserInfoWS");
        IUserInfoWS userInfoWS = ServiceGenerator.createService(IUserInfoWS.class, context, QUser.getInstance().getValidAccessToken(context));
        Call<SuccessWrapper> call = userInfoWS.setUserInfo(userInfo);
        FirebaseCrashlytics.getInstance().log(call.request().url().toString().replaceAll("\\.","[pika]").replaceAll("https://", "[ws_call]"));
        call.enqueue(new Callback<SuccessWrapper>() {
            @Override
            public void onFailure(Call<SuccessWrapper> call, Throwable t) {
                handleError(t);
                asyncResponse.processFinish(false, t.toString());
            }

            @Override
            public void onResponse(Call<SuccessWrapper> call, Response<SuccessWrapper> response) {
                try {
                    SuccessWrapper data = response.body();
                    // Passes the server's success string as the message, so any reply with a body
                    // reports true even if that string is not "true". A missing body or result
                    // throws into the catch, which reports false with the exception text.
                    asyncResponse.processFinish(true, data.result.success);
                } catch (Exception e) {
                    asyncResponse.processFinish(false, e.toString());
                }
            }
        });
        return null;
    }


    public interface IUserInfoWS {
        @POST("api/AccountInfo/UpdateUserInfo/")
        Call<SuccessWrapper> setUserInfo(@Body QlangoUserWebService.UserInfo userInfo);
    }
}
