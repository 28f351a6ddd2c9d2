/*
 * Loads the game history and replaces the contents of a caller-supplied list with it.
 * doInBackground creates an authorized service, logs the masked request URL and enqueues a GET on
 * api/GameHistory/ with no parameters. The callback refills the list and reports through
 * asyncResponse.
 */
package co.uk.jalribex.android.qlango.web_service;

import android.content.Context;

import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.web_service.model.GameHistory;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;

public class GameHistoryWS extends QlangoGameDataWebService<Void, Void, Void> {
    private Context context;
    private List<GameHistory> history;

    public GameHistoryWS(Context c, List<GameHistory> history, AsyncResponse asyncResponse) {
        this.asyncResponse = asyncResponse;
        this.context = c;
        this.history = history;
    }

    @Override
    protected Void doInBackground(Void... params) {
        FirebaseCrashlytics.getInstance().log("GameHistoryWS");
        IGameHistoryWS iGameHistoryWS =
                ServiceGenerator.createService(IGameHistoryWS.class, context, QUser.getInstance().getValidAccessToken(context));
        Call<GameHistoryWrapper> call = iGameHistoryWS.getGameHistory();

        FirebaseCrashlytics.getInstance().log(call.request().url().toString().replaceAll("\\.", "[pika]").replaceAll("https://", "[ws_call]"));

        call.enqueue(new Callback<GameHistoryWrapper>() {
            @Override
            public void onFailure(Call<GameHistoryWrapper> call, Throwable t) {
                logError(t);
                asyncResponse.processFinish(false, t.toString());
            }

            @Override
            public void onResponse(Call<GameHistoryWrapper> call, Response<GameHistoryWrapper> response) {
                try {

                    // Clearing first makes the list hold only the latest history. However, the
                    // clear runs before the body is read, so a non-2xx reply with a null body
                    // leaves the list empty before handleError is called.
                    history.clear();
                    history.addAll(response.body().result);

                    asyncResponse.processFinish(true, "");
                } catch (Exception ex) {
                    handleError(ex, response.errorBody(), asyncResponse);
                }
            }
        });

        // Returns before the call finishes; the list changes later on the callback.
        return null;
    }

    private interface IGameHistoryWS {
        @GET("api/GameHistory/")
        Call<GameHistoryWrapper> getGameHistory();
    }
}
