/*
 * Receives the themes web service result. A successful response is handed to a StoreThemesTask on
 * the repository's disk executor. An unsuccessful response or a failed call is only logged to
 * Crashlytics, and the cached themes stay as they were. The repository is reached through the
 * NetworkFetchTask and RefreshThemesTask that started the call.
 */
package co.uk.jalribex.android.qlango.theme_selection;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import co.uk.jalribex.android.qlango.database.entity.ThemeEntity;
import co.uk.jalribex.android.qlango.web_service.model.SuccessGeneric;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ThemesCallback implements Callback<SuccessGeneric<ArrayList<ThemeEntity>>>
{
    final NetworkFetchTask networkFetchTask;

    ThemesCallback(NetworkFetchTask networkFetchTask)
    {
        this.networkFetchTask = networkFetchTask;
    }

    @Override
    public void onResponse(Call<SuccessGeneric<ArrayList<ThemeEntity>>> call, Response<SuccessGeneric<ArrayList<ThemeEntity>>> response)
    {
        if (response.isSuccessful()) {
            FirebaseCrashlytics.getInstance().log("ThemesWS with cache onResponse");
            // Saving moves to the disk executor rather than running in this callback, which
            // Retrofit on Android delivers on the main thread.
            networkFetchTask.refreshThemesTask.themeRepository.executors.diskIO().execute(new StoreThemesTask(this, response));
        } else {
            FirebaseCrashlytics.getInstance().log("ThemesWS response was not successful");
        }
    }

    /**
     * There is no retry here; the next getThemes call checks the cache and fetches again.
     */
    @Override
    public void onFailure(Call<SuccessGeneric<ArrayList<ThemeEntity>>> call, Throwable t) {
        FirebaseCrashlytics.getInstance().log("ThemesWS with cache onFailure");
    }
}
