package co.uk.jalribex.android.qlango.survey;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import co.uk.jalribex.android.qlango.database.entity.SurveyDataEntitiy;
import co.uk.jalribex.android.qlango.web_service.model.SurveyAnswer;
import co.uk.jalribex.android.qlango.web_service.repositories.SurveyRepository;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The survey screen's data: the stored survey questions, refreshed from the server when the
 * screen opens, and the sending of the answers.
 */
public class SurveyViewModel extends ViewModel {
    private final SurveyRepository repository;
    private final LiveData<List<SurveyDataEntitiy>> questions;

    public SurveyViewModel(SurveyRepository repository) {
        this.repository = repository;
        questions = repository.getSurveysLiveData();
        repository.fetchSurveysFromRemoteServer();
    }

    /** The questions of every open survey, in their order. */
    public LiveData<List<SurveyDataEntitiy>> getQuestions() {
        return questions;
    }

    /** Keeps the questions of one survey, the one with the lowest id, so one survey is answered at a time. */
    public void prepareQuestions(ArrayList<SurveyDataEntitiy> questions) {
        int surveyId = Integer.MAX_VALUE;
        for (SurveyDataEntitiy question : questions) {
            surveyId = Math.min(surveyId, question.surveyId);
        }
        for (Iterator<SurveyDataEntitiy> it = questions.iterator(); it.hasNext(); ) {
            if (it.next().surveyId != surveyId) {
                it.remove();
            }
        }
    }

    public void sendAnswers(ArrayList<SurveyAnswer> answers) {
        repository.postSurveyAnswers(answers);
    }
}
