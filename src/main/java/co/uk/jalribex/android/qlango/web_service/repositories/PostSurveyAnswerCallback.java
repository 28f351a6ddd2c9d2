/*
 * Handles the reply to posting survey answers. Only a result of exactly true makes the repository
 * fetch the surveys from the server again. Any other reply does nothing, and a transport failure
 * is only recorded.
 */
package co.uk.jalribex.android.qlango.web_service.repositories;

import co.uk.jalribex.android.qlango.web_service.model.SuccessGeneric;
import co.uk.jalribex.android.qlango.web_service.model.SurveyAnswer;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Once the answers are taken, the surveys still open for the user are fetched again.
 */
class PostSurveyAnswerCallback implements Callback<SuccessGeneric<Boolean>> {
    private final SurveyRepository repository;
    private final ArrayList<SurveyAnswer> surveyAnswers;

    PostSurveyAnswerCallback(SurveyRepository repository, ArrayList<SurveyAnswer> surveyAnswers) {
        this.repository = repository;
        this.surveyAnswers = surveyAnswers;
    }

    @Override
    public void onResponse(Call<SuccessGeneric<Boolean>> call, Response<SuccessGeneric<Boolean>> response) {
        // Boolean.TRUE.equals treats a null result like false, so neither one throws or refetches.
        if (response.body() != null && Boolean.TRUE.equals(response.body().result)) {
            repository.fetchSurveysFromRemoteServer();
        }
    }

    @Override
    public void onFailure(Call<SuccessGeneric<Boolean>> call, Throwable t) {
        repository.handleError(t);
    }
}
