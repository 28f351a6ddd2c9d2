/*
 * Makes the survey screen's view model over the application's survey repository.
 */
package co.uk.jalribex.android.qlango.survey;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import co.uk.jalribex.android.qlango.QApplication;

/**
 * Makes the survey screen's SurveyViewModel over the application's survey repository.
 */
public class SurveyViewModelFactory implements ViewModelProvider.Factory {
    private final QApplication application;

    public SurveyViewModelFactory(QApplication application) {
        this.application = application;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Whatever class is asked for, the result is a SurveyViewModel, whose constructor starts a
        // fetch from the server.
        return (T) new SurveyViewModel(application.getSurveyRepository());
    }
}
