/*
 * Posts a user message with a type, subject and body to the server using the current user's access
 * token, then reports the outcome to the delegate. The UserMessage body is built in the
 * constructor. doInBackground creates the authorised service, logs the masked URL and enqueues the
 * POST. The server's success field decides the result: the exact string "false" is routed through
 * handleError, and any other value counts as success.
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

public class UserMessageWS extends QlangoGameDataWebService<Void, Void, Void> {
    private Context context;
    /**
     * Built once in the constructor and sent as the POST body.
     */
    private UserMessage userMessage;

    /**
     *
     * @param applicationContext    Application Context
     * @param delegate     delegate that will process the result of this async task
     */
    public UserMessageWS(Context applicationContext, Integer userMessageType, String userMessageSubject, String userMessageBody, AsyncResponse delegate) {
        context = applicationContext;
        this.asyncResponse = delegate;
        userMessage = new UserMessage(userMessageType, userMessageSubject, userMessageBody);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        FirebaseCrashlytics.getInstance().log("UserMessageWS");

        // The access token is fetched when the task runs, not at construction.
        IUserMessageWS userMessageWS = ServiceGenerator.createService(IUserMessageWS.class,
                context, QUser.getInstance().getValidAccessToken(context));

        Call<SuccessWrapper> call = userMessageWS.setUserMessage(userMessage);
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
                            // success value throws NullPointerException and also reaches
                            // handleError.
                            if(response.body().result.success.equals("false")) {
                                // Throwing sends a server-side refusal through the same catch as a
                                // parse error, so both end in handleError.
                                throw new Exception("WeeklyPlanWS failed");
                            }

                            // Success reports an empty message, unlike ReportWS, which forwards
                            // the server's string.
                            asyncResponse.processFinish(true, "");
                        } catch (Exception ex) {
                            handleError(ex, response.errorBody(), asyncResponse);
                        }
                    }
                });
        return null;
    }

    private interface IUserMessageWS {
        @POST("api/UserMessage/")
        Call<QlangoGameDataWebService<Void, Void, Void>.SuccessWrapper> setUserMessage(@Body QlangoGameDataWebService<Void, Void, Void>.UserMessage userMessage);
    }
}
