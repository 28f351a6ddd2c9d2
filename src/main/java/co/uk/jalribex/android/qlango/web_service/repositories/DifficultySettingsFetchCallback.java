/*
 * Handles the answer to a difficulty settings fetch. An empty answer is only logged. Received
 * settings are stamped with an expiry and saved through the repository on the database thread.
 * Transport failures go to the repository's error handling.
 */
package co.uk.jalribex.android.qlango.web_service.repositories;

import co.uk.jalribex.android.qlango.database.entity.DifficultySettingsEntity;
import co.uk.jalribex.android.qlango.web_service.model.SuccessGeneric;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Stores the fetched settings, valid for one hour from the time the fetch was decided. Without
 * overwrite, a row stored meanwhile for the same key is kept.
 */
class DifficultySettingsFetchCallback implements Callback<SuccessGeneric<List<DifficultySettingsEntity>>> {
    private final DifficultySettingsRepository repository;
    /**
     * The time in milliseconds at which the fetch was started; expiry counts from here, not from
     * when the answer arrives.
     */
    private final long now;
    private final boolean overwrite;

    DifficultySettingsFetchCallback(DifficultySettingsRepository repository, long now, boolean overwrite) {
        this.repository = repository;
        this.now = now;
        this.overwrite = overwrite;
    }

    @Override
    public void onResponse(Call<SuccessGeneric<List<DifficultySettingsEntity>>> call, Response<SuccessGeneric<List<DifficultySettingsEntity>>> response) {
        if (response.body() == null || response.body().result == null) {
            FirebaseCrashlytics.getInstance().log("DifficultySettingsWS failed: " + response.code());
            return;
        }
        final List<DifficultySettingsEntity> settings = response.body().result;
        AppExecutors.diskIO().execute(() -> {
            // Without overwrite, the whole save is dropped if any settings are still valid at this
            // moment, whatever their key.
            if (!overwrite && repository.daoProvider.difficultySettingsDao().getValidSettings(System.currentTimeMillis()).size() > 0) {
                return;
            }
            for (DifficultySettingsEntity setting : settings) {
                // One hour after now: a fetch started at 1,000,000 ms expires at 4,600,000 ms.
                setting.dataExpiration = now + 60L * 60L * 1000L;
            }
            repository.saveDifficultySettings(settings);
        });
    }

    @Override
    public void onFailure(Call<SuccessGeneric<List<DifficultySettingsEntity>>> call, Throwable t) {
        repository.handleError(t);
    }
}
