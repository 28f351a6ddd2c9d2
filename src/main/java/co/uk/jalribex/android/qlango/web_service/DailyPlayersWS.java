/*
 * Fetches a daily players list from the server and appends it to a list the caller supplies. The
 * constructor bundles course id, toplist, datatype, user id and language into a
 * DailyPlayersBModel. That model is sent as the POST body to api/DailyPlayers/New2. doInBackground
 * builds the authorized service, logs the masked URL and enqueues the call, and the callback
 * reports through asyncResponse.
 */
package co.uk.jalribex.android.qlango.web_service;

import android.content.Context;

import co.uk.jalribex.android.qlango.user_session.QUser;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class DailyPlayersWS extends QlangoGameDataWebService<Void, Void, Void> {
    private DailyPlayersBModel request;
    private Context context;
    private List<DailyPlayersModel> players;

    public DailyPlayersWS(Context c,
                          int courseid,
                          int toplist,
                          int datatype,
                          String userid,
                          String language,
                          List<DailyPlayersModel> players,
                          AsyncResponse asyncResponse)
    {
        this.asyncResponse = asyncResponse;
        this.context = c;
        this.players = players;
        // The body is built once here, so every run of this instance sends the same parameters.
        request = new DailyPlayersBModel(courseid, toplist, datatype, userid, language);
    }

    @Override
    protected Void doInBackground(Void... params) {

        FirebaseCrashlytics.getInstance().log("DailyPlayersWS");
        IDailyPlayersWS iDailyPlayersWS = ServiceGenerator.createService(IDailyPlayersWS.class, context, QUser.getInstance().getValidAccessToken(context));
        Call<DailyPlayersWrapper> call = iDailyPlayersWS.dailyPlayers(request);

        // Only the URL is logged; the POST body, which holds the user id, is not.
        FirebaseCrashlytics.getInstance().log(call.request().url().toString().replaceAll("\\.", "[pika]").replaceAll("https://", "[ws_call]"));

        call.enqueue(new Callback<DailyPlayersWrapper>() {
            @Override
            public void onFailure(Call<DailyPlayersWrapper> call, Throwable t) {
                logError(t);
                asyncResponse.processFinish(false, t.toString());
            }

            @Override
            public void onResponse(Call<DailyPlayersWrapper> call, Response<DailyPlayersWrapper> response) {
                try {

                    // Appends to the caller's list without clearing it. A null body on a non-2xx
                    // reply throws here, so handleError receives the error body.
                    players.addAll(response.body().result);
                    asyncResponse.processFinish(true, "");
                } catch (Exception ex) {
                    handleError(ex, response.errorBody(), asyncResponse);
                }
            }
        });

        // Returns immediately; players is filled later by the callback.
        return null;
    }

    private interface IDailyPlayersWS {
        @POST("api/DailyPlayers/New2")
        Call<DailyPlayersWrapper> dailyPlayers(@Body DailyPlayersBModel request);
    }
}
