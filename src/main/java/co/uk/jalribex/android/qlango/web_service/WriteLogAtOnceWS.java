/*
 * Sends a whole batch of question logs to the server in one POST and reports the outcome through
 * the stored AsyncResponse. doInBackground creates a Retrofit service that carries the access
 * token, logs the masked request URL, enqueues the call and returns null at once. The outcome
 * arrives later in the callback. There, only a body whose result.success equals the string "true"
 * reports true.
 */
package co.uk.jalribex.android.qlango.web_service;

import android.content.Context;

import co.uk.jalribex.android.qlango.user_session.QUser;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class WriteLogAtOnceWS extends QlangoGameDataWebService<Void, Void, Void> {
    private Context context;
    private ArrayList<QWritelog> logs;

    public WriteLogAtOnceWS(Context context, ArrayList<QWritelog> logs, AsyncResponse asyncResponse) {
        super();
        this.context = context;
        this.asyncResponse = asyncResponse;
        this.logs = logs;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        FirebaseCrashlytics.getInstance().log("WriteLogAtOnceWS");
        IWriteLogAtOnceWS service = ServiceGenerator.createService(IWriteLogAtOnceWS.class, context, QUser.getInstance().getValidAccessToken(context));
        retrofit2.Call<SuccessWrapper> call = service.writeAllLogs(logs);
        FirebaseCrashlytics.getInstance().log(call.request().url().toString().replaceAll("\\.", "[pika]").replaceAll("https://", "[ws_call]"));
        call.enqueue(new retrofit2.Callback<SuccessWrapper>() {
            @Override
            public void onResponse(retrofit2.Call<SuccessWrapper> call, retrofit2.Response<SuccessWrapper> response) {
                try {
                    // Any other success value reports false. A null body or result throws
                    // NullPointerException, which falls through to handleError together with the
                    // raw error body.
                    if (response.body().result.success.equals("true")) {
                        WriteLogAtOnceWS.this.asyncResponse.processFinish(true, "");
                    } else {
                        WriteLogAtOnceWS.this.asyncResponse.processFinish(false, "");
                    }

                } catch (Exception e) {
                    handleError(e, response.errorBody(), WriteLogAtOnceWS.this.asyncResponse);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<SuccessWrapper> call, Throwable t) {
                logError(t);
                // Unlike the response paths, which pass an empty message, a transport failure
                // passes the throwable's text.
                WriteLogAtOnceWS.this.asyncResponse.processFinish(false, t.toString());
            }
        });
        return null;
    }

    private interface IWriteLogAtOnceWS {
        /**
         * The whole list is sent as the request body of a single call.
         */
        @POST("api/Questions/All")
        Call<SuccessWrapper> writeAllLogs(@Body ArrayList<QWritelog> logs);
    }
}
