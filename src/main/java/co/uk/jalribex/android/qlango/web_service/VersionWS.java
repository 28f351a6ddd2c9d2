/*
 * Reads the server's update timestamps and version number without an access token and stores them
 * in the ServerConfig singleton before reporting success. doInBackground builds the service, logs
 * the masked URL and enqueues the GET. The callback copies all three fields into ServerConfig,
 * then reports true. If reading the body throws, an error body equal to the authorisation-denied
 * text reports false, any other text goes to handleError, and an unreadable error body also
 * reports false.
 */
package co.uk.jalribex.android.qlango.web_service;

import android.content.Context;

import co.uk.jalribex.android.qlango.user_session.ServerConfig;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;

public class VersionWS extends QlangoGameDataWebService<Void, Void, Void> {
    private Context context;

    /**
     *
     * @param applicationContext    Application Context
     * @param delegate     delegate that will process the result of this async task
     */
    public VersionWS(Context applicationContext, AsyncResponse delegate) {
        context = applicationContext;
        this.asyncResponse = delegate;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        FirebaseCrashlytics.getInstance().log("VersionWS");
        // Created without an access token, unlike VersionTokenWS.
        IVersionWS versionWS = ServiceGenerator.createService(IVersionWS.class, context);

        Call<VersionWrapper> call = versionWS.getVersion();
        // Log the request URL with dots and the scheme masked.
        FirebaseCrashlytics.getInstance().log(call.request().url().toString().replaceAll("\\.", "[pika]").replaceAll("https://", "[ws_call]"));
        call.enqueue(
                new Callback<VersionWrapper>() {
                    String errorMessage = preferences.getString("login_failure", "Login failure");

                    @Override
                    public void onFailure(Call<VersionWrapper> call, Throwable t) {
                        logError(t);
                        asyncResponse.processFinish(false, t.toString());
                    }

                    @Override
                    public void onResponse(Call<VersionWrapper> call, Response<VersionWrapper> response) {
                        try {
                            // The body and result are read before the first setter runs, so a null
                            // body, as on an error status, throws before ServerConfig changes.
                            ServerConfig.getInstance().setLangsUpdate(response.body().result.adLangsUpdate);
                            ServerConfig.getInstance().setProgramUpdate(response.body().result.adProgramUpdate);
                            ServerConfig.getInstance().setVersion(response.body().result.afVersion);
                            asyncResponse.processFinish(true, "");
                        } catch (Exception ex) {
                            try {
                                // the server denied authorization for this request
                                if(response.errorBody().string().equals("Authorization has been denied for this request.")) {
                                    // A denied request reports false with an empty message and is
                                    // not passed to logError or handleError.
                                    asyncResponse.processFinish(false, "");
                                }
                                else {
                                    handleError(ex, response.errorBody(), asyncResponse);
                                }
                            }
                            catch(Exception e) {
                                // The error body is missing or unreadable: the check failed all the same.
                                asyncResponse.processFinish(false, "");
                            }
                        }
                    }
                });

        return null;
    }

    private interface IVersionWS {
        @GET("api/Version")
        Call<QlangoGameDataWebService<Void, Void, Void>.VersionWrapper> getVersion();
    }

}
