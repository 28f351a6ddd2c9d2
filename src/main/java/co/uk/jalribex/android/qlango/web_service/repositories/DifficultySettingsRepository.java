/*
 * Keeps difficulty settings in a local database and refreshes them from the server when none are
 * still valid. Readers get LiveData straight from the DAO after starting a background check.
 * Updates get a one-hour expiry, are posted to the server and written locally. The check runs on
 * the disk executor, and any network request is queued from the network executor with a callback
 * that gets the check's timestamp and the overwrite flag.
 */
package co.uk.jalribex.android.qlango.web_service.repositories;

import androidx.lifecycle.LiveData;

import co.uk.jalribex.android.qlango.database.QDatabase;
import co.uk.jalribex.android.qlango.database.DaoProvider;
import co.uk.jalribex.android.qlango.database.entity.DifficultySettingsEntity;
import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.web_service.ServiceGenerator;
import co.uk.jalribex.android.qlango.web_service.model.SuccessGeneric;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public class DifficultySettingsRepository extends BaseRepository {
    private static volatile DifficultySettingsRepository instance;

    private interface DifficultySettingsWS {
        @GET("api/Difficulty/")
        Call<SuccessGeneric<List<DifficultySettingsEntity>>> getDifficultySettings();

        @POST("api/Difficulty/")
        Call<SuccessGeneric<Boolean>> postDifficultySettings(@Body DifficultySettingsEntity difficultySettings);
    }

    protected DifficultySettingsRepository(QDatabase database, DaoProvider daoProvider) {
        super(database, daoProvider);
    }

    /**
     * Both arguments are used only on the call that creates the shared instance; later calls
     * ignore them.
     */
    public static DifficultySettingsRepository getInstance(QDatabase database, DaoProvider daoProvider) {
        if (instance == null) {
            synchronized (DifficultySettingsRepository.class) {
                if (instance == null) {
                    instance = new DifficultySettingsRepository(database, daoProvider);
                }
            }
        }

        return instance;
    }

    // Triggers a fetch on the given repository from outside the class
    static void fetchDifficultySettings(DifficultySettingsRepository repository, boolean overwrite) {
        repository.fetchDifficultySettings(overwrite);
    }

    /**
     * Returns at once, because all work runs on executors, so callers never wait for the DAO or
     * the network.
     */
    private void fetchDifficultySettings(final boolean overwrite) {
        AppExecutors.diskIO().execute(() -> {
            // One timestamp is used to select valid rows and is passed to the fetch callback, so
            // both work from the same moment.
            long now = System.currentTimeMillis();
            List<DifficultySettingsEntity> settings = daoProvider.difficultySettingsDao().getValidSettings(now);
            boolean noValidSettings = settings.size() == 0;
            // The server is asked only when no row is valid at now; the query takes no course, so
            // any valid row stops the fetch.
            if (noValidSettings) {
                AppExecutors.networkIO().execute(() -> {
                    DifficultySettingsWS difficultySettingsWS = ServiceGenerator.createService(DifficultySettingsWS.class, QUser.getInstance().getAccessToken());
                    difficultySettingsWS.getDifficultySettings().enqueue(new DifficultySettingsFetchCallback(this, now, overwrite));
                });
            }
        });
    }

    private void sendDifficultySettings(final DifficultySettingsEntity difficultySettings) {
        AppExecutors.networkIO().execute(() -> {
            DifficultySettingsWS difficultySettingsWS = ServiceGenerator.createService(DifficultySettingsWS.class, QUser.getInstance().getAccessToken());
            difficultySettingsWS.postDifficultySettings(difficultySettings).enqueue(new DifficultySettingsPostCallback(this));
        });
    }

    /**
     * Filters by course and the current user's id; the fetch started first does not hold up this
     * return.
     */
    public LiveData<List<DifficultySettingsEntity>> getDifficultySettingsForCourse(int courseId) {
        fetchDifficultySettings(false);
        return daoProvider.difficultySettingsDao().getSettingsForCourse(courseId, QUser.getInstance().getUserId());
    }

    public void saveDifficultySettings(List<DifficultySettingsEntity> settings) {
        // Writes on the calling thread, unlike fetch and send, which go through executors.
        daoProvider.difficultySettingsDao().insertAll(settings);
    }

    public LiveData<List<DifficultySettingsEntity>> getDifficultySettings2() {
        fetchDifficultySettings(false);
        return daoProvider.difficultySettingsDao().getDifficultySettings();
    }

    public void updateDifficultySettings(DifficultySettingsEntity difficultySettings) {
        // Expiry is one hour ahead: 60 * 60 * 1000 = 3,600,000 ms; the L suffixes keep the product
        // in long arithmetic.
        difficultySettings.dataExpiration = System.currentTimeMillis() + 60L * 60L * 1000L;
        // The post is queued before the local insert, and neither step waits for the other.
        sendDifficultySettings(difficultySettings);
        daoProvider.difficultySettingsDao().insert(difficultySettings);
    }

    public void delete(List<DifficultySettingsEntity> settings) {
        daoProvider.difficultySettingsDao().delete(settings);
    }
}
