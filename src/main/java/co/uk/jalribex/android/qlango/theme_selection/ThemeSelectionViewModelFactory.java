package co.uk.jalribex.android.qlango.theme_selection;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import co.uk.jalribex.android.qlango.QApplication;
import co.uk.jalribex.android.qlango.web_service.model.Course;

import java.util.List;

/**
 * Makes the menu's ThemeSelectionViewModel for the user and the course chosen from the course list.
 */
public class ThemeSelectionViewModelFactory implements ViewModelProvider.Factory {
    private final QApplication application;
    private final int userId;
    private final Course course;

    /** The course list is the one the course was picked from; the view model needs only the course. */
    public ThemeSelectionViewModelFactory(QApplication application, int userId, List<Course> courses, Course course) {
        this.application = application;
        this.userId = userId;
        this.course = course;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) new ThemeSelectionViewModel(application.getThemeRepository(), userId, course);
    }
}
