/*
 * Handles the reply to a post of new difficulty settings. Unless the server replies with result
 * true, the settings are fetched again with overwrite, so the server's copy replaces the stored
 * one.
 */
package co.uk.jalribex.android.qlango.web_service.repositories;

import co.uk.jalribex.android.qlango.web_service.model.SuccessGeneric;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * When the server did not take the new settings, the stored ones are replaced by the server's.
 */
class DifficultySettingsPostCallback implements Callback<SuccessGeneric<Boolean>> {
    private final DifficultySettingsRepository repository;

    DifficultySettingsPostCallback(DifficultySettingsRepository repository) {
        this.repository = repository;
    }

    @Override
    public void onResponse(Call<SuccessGeneric<Boolean>> call, Response<SuccessGeneric<Boolean>> response) {
        // A non-2xx reply has no body, so it also triggers the refetch; a transport failure below
        // only records the error.
        if (response.body() == null || !Boolean.TRUE.equals(response.body().result)) {
            DifficultySettingsRepository.fetchDifficultySettings(repository, true);
        }
    }

    @Override
    public void onFailure(Call<SuccessGeneric<Boolean>> call, Throwable t) {
        repository.handleError(t);
    }
}
