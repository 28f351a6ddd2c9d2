/*
 * Reads the server's update timestamps and version number and stores them in the ServerConfig
 * singleton before reporting success. The access token comes from QUser when the task runs, and
 * the callback writes all three values before telling the delegate. If reading the body throws,
 * the error body is compared with the server's authorisation-denied text: a match reports false
 * with no logging, and any other text goes to handleError.
 */
package co.uk.jalribex.android.qlango.web_service;

import android.content.Context;

import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.user_session.ServerConfig;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;

/**
 * Async task that fetches the server version data using the user's access token.
 */
public class VersionTokenWS extends QlangoGameDataWebService<Void, Void, Void> {
    private Context context;

    /**
     *
     * @param applicationContext    Application Context
     * @param delegate     delegate that will process the result of this async task
     */
    public VersionTokenWS(Context applicationContext, AsyncResponse delegate) {
        context = applicationContext;
        this.asyncResponse = delegate;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        FirebaseCrashlytics.getInstance().log("VersionTokenWS");
        // The token is fetched at run time, so a token refreshed after construction is still used.
        IVersionTokenWS versionWS = ServiceGenerator.createService(IVersionTokenWS.class, context, QUser.getInstance().getValidAccessToken(context));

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
                            // body throws before ServerConfig changes.
                            ServerConfig.getInstance().setLangsUpdate(response.body().result.adLangsUpdate);
                            ServerConfig.getInstance().setProgramUpdate(response.body().result.adProgramUpdate);
                            ServerConfig.getInstance().setVersion(response.body().result.afVersion);
                            asyncResponse.processFinish(true, "");
                        } catch (Exception ex) {
                            // Nested try, because reading the error body can itself throw, for
                            // instance when errorBody() is null.
                            try {
                                // the server denied authorization for this request
                                if(response.errorBody().string().equals("Authorization has been denied for this request.")) {
                                    asyncResponse.processFinish(false, "");
                                }
                                else {
                                    handleError(ex, response.errorBody(), asyncResponse);
                                }
                            }
                            catch(Exception e) {
                                // ignored
                            }
                        }
                    }
                });

        return null;
    }

    private interface IVersionTokenWS {
        @GET("api/Version/WithToken")
        Call<QlangoGameDataWebService<Void, Void, Void>.VersionWrapper> getVersion();
    }

}
