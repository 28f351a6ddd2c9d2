/*
 * Handles the survey fetch: the received list is written through the survey DAO's replaceAll on
 * the single database thread, and failures go to the repository's error handling.
 */
package co.uk.jalribex.android.qlango.web_service.repositories;

import co.uk.jalribex.android.qlango.database.entity.SurveyDataEntitiy;
import co.uk.jalribex.android.qlango.web_service.model.SuccessGeneric;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Replaces the stored survey questions with the ones the server has for the user.
 */
class FetchSurveysCallback implements Callback<SuccessGeneric<ArrayList<SurveyDataEntitiy>>> {
    private final SurveyRepository repository;

    FetchSurveysCallback(SurveyRepository repository) {
        this.repository = repository;
    }

    @Override
    public void onResponse(Call<SuccessGeneric<ArrayList<SurveyDataEntitiy>>> call, Response<SuccessGeneric<ArrayList<SurveyDataEntitiy>>> response) {
        if (response.body() == null || response.body().result == null) {
            // With no body or no result, as for a non-2xx reply, the stored surveys stay as they
            // are.
            return;
        }
        final ArrayList<SurveyDataEntitiy> surveys = response.body().result;
        // Runs on the database executor because Room refuses queries on the main thread.
        AppExecutors.diskIO().execute(() -> repository.database.surveyDao().replaceAll(surveys));
    }

    @Override
    public void onFailure(Call<SuccessGeneric<ArrayList<SurveyDataEntitiy>>> call, Throwable t) {
        repository.handleError(t);
    }
}
