/*
 * Receives the result of the request that PacketFetchTask enqueues. Every response, whatever its
 * HTTP status, goes to PacketSaveTask on the repository's disk executor, which keeps database
 * writes off Retrofit's callback thread. A network failure is only logged to Crashlytics and
 * starts no retry.
 */
package co.uk.jalribex.android.qlango.packet_selection;

import co.uk.jalribex.android.qlango.web_service.model.PacketsAndDailyGamesLimit;
import co.uk.jalribex.android.qlango.web_service.model.SuccessGeneric;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class PacketFetchCallback implements Callback<SuccessGeneric<PacketsAndDailyGamesLimit>> {

    /**
     * Carries the request's parameters and repository to the save step.
     */
    final PacketFetchTask fetchTask;

    PacketFetchCallback(PacketFetchTask fetchTask) {
        this.fetchTask = fetchTask;
    }

    @Override
    public void onFailure(Call<SuccessGeneric<PacketsAndDailyGamesLimit>> call, Throwable t) {
        FirebaseCrashlytics.getInstance().log("PacketsWS with cache onFailure");
    }

    @Override
    public void onResponse(Call<SuccessGeneric<PacketsAndDailyGamesLimit>> call, Response<SuccessGeneric<PacketsAndDailyGamesLimit>> response) {
        FirebaseCrashlytics.getInstance().log("PacketsWS with cache onResponse");
        fetchTask.repository.daoProvider.diskIO().execute(new PacketSaveTask(this, response));
    }
}
