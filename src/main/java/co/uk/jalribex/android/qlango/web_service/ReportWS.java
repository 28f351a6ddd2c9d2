/*
 * Sends a user report to the server as an authorised POST and tells the delegate whether it was
 * accepted. The constructor builds the Report body up front, including the current user's id from
 * QUser. doInBackground then creates the service with a valid access token, logs the masked URL
 * and enqueues the call. The outcome arrives on the Retrofit callback: on success the server's
 * success string is passed to the delegate, otherwise false with an empty message or the shared
 * error handler.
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

public class ReportWS extends QlangoGameDataWebService<Void, Void, Void> {
    /**
     * Used when the task runs, to build the service and to fetch the access token.
     */
    private Context context;
    /**
     * Built once in the constructor and sent unchanged as the request body.
     */
    private Report report;

    public ReportWS(Context applicationContext, int reportType,
                    String id, String message,
                    String uiVersion, String platform,
                    int lessonId, int packetId, AsyncResponse delegate) {
        context = applicationContext;
        this.asyncResponse = delegate;
        // Integer.valueOf parses the stored user id string, so a non-numeric id throws
        // NumberFormatException here, before any request is made.
        report = new Report(reportType, Integer.valueOf(QUser.getInstance().getUserId()), id, message, uiVersion,platform,lessonId, packetId);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        FirebaseCrashlytics.getInstance().log("ReportWS");

        // The access token is fetched when the task runs, not when the object is built.
        IReportWS reportWS = ServiceGenerator.createService(IReportWS.class,
                context, QUser.getInstance().getValidAccessToken(context));

        Call<SuccessWrapper> call = reportWS.sendReport(report);
        // Log the request URL with dots and the scheme masked.
        FirebaseCrashlytics.getInstance().log(call.request().url().toString().replaceAll("\\.", "[pika]").replaceAll("https://", "[ws_call]"));
        // enqueue returns at once and the callback runs later, so doInBackground returns null
        // before the result is known; the delegate is the only channel for the outcome.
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
                            final String success;
                            if (response.isSuccessful()) {
                                // A null body or result throws NullPointerException here and is
                                // sent to handleError with the error body.
                                success = response.body().result.success;
                                asyncResponse.processFinish(true, success);
                            } else {
                                // Non-2xx statuses are passed to logError with a fixed message;
                                // the status code is not included.
                                logError(new Exception("ReportWS response was not successful"));
                                asyncResponse.processFinish(false, "");
                            }
                        } catch (Exception ex) {
                            handleError(ex, response.errorBody(), asyncResponse);
                        }
                    }
                });
        return null;
    }

    private interface IReportWS {
        @POST("api/Report/New2")
        Call<QlangoGameDataWebService<Void, Void, Void>.SuccessWrapper> sendReport(@Body QlangoGameDataWebService<Void, Void, Void>.Report newRecord);
    }
}
