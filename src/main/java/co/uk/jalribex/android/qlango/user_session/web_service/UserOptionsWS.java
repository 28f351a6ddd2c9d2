/*
 * Saves the current user's app options (speech recognition, useBraingMachine, hints, enabledFx,
 * notifications and news emails) with an authenticated POST and reports pass or fail to the
 * AsyncResponse. The constructor captures the user id from the QUser singleton at construction, so
 * the options belong to whichever user is signed in then. doInBackground builds the service with a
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
import retrofit2.http.Body;
import retrofit2.http.POST;

public class UserOptionsWS extends QlangoUserWebService {
    private Context context;
    private SetUserOptions options;

    /**
     * allowSpeechRec is an int while the other options are booleans; they go into SetUserOptions
     * in argument order after the user id.
     */
    public UserOptionsWS(Context context, int allowSpeechRec, boolean useBraingMachine, boolean showHints, boolean enabledFx, boolean enabledNotifications, boolean allowNewsEmails, AsyncResponse response) {
        this.context = context;
        options = new SetUserOptions(QUser.getInstance().getUserIdAsInt(), allowSpeechRec, useBraingMachine, showHints, enabledFx, enabledNotifications, allowNewsEmails);
        this.asyncResponse = response;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        FirebaseCrashlytics.getInstance().log("UserOptionsWS");
        IUserOptionsWS userOptionsWS = ServiceGenerator.createService(IUserOptionsWS.class, context, QUser.getInstance().getValidAccessToken(context));
        Call<SuccessWrapper> call = userOptionsWS.setUserOptions(options);
        FirebaseCrashlytics.getInstance().log(call.request().url().toString().replaceAll("\\.","[pika]").replaceAll("https://", "[ws_call]"));
        call.enqueue(new Callback<SuccessWrapper>() {
            @Override
            public void onFailure(Call<SuccessWrapper> call, Throwable t) {
                handleError(t);
                asyncResponse.processFinish(false, t.toString());
            }

            @Override
            public void onResponse(Call<SuccessWrapper> call, Response<SuccessWrapper> response) {
                // Only a successful HTTP status reports success; error statuses and a transport
                // failure in onFailure report false.
                if (response.isSuccessful()) {
                    asyncResponse.processFinish(true, "");
                } else {
                    // On an error status the message is the code and reason phrase, for example
                    // "404 Not Found".
                    asyncResponse.processFinish(false, response.code() + " " + response.message());
                }
            }
        });
        return null;
    }

    private interface IUserOptionsWS
    {
        @POST("api/AccountInfo/UpdateUserOptions/")
        Call<SuccessWrapper> setUserOptions (@Body SetUserOptions uo);
    }
}
