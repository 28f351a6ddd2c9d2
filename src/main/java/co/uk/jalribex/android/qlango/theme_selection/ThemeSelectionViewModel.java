package co.uk.jalribex.android.qlango.theme_selection;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import co.uk.jalribex.android.qlango.database.entity.ThemeEntity;
import co.uk.jalribex.android.qlango.web_service.model.Course;
import co.uk.jalribex.android.qlango.web_service.model.CourseContent;
import co.uk.jalribex.android.qlango.web_service.model.CourseLevel;

import java.util.List;

/**
 * The themes of the menu's course at the chosen level and content. They come from the local
 * database, which the repository refreshes from the web service when its rows are old; choosing
 * another level or content switches to that selection's themes.
 */
public class ThemeSelectionViewModel extends ViewModel {
    private final ThemeRepository themeRepository;
    private final int userId;
    private final Course course;

    private CourseLevel level;
    private int contentNumber = -1;

    /** The level name and content number whose themes are shown. */
    private final MutableLiveData<Selection> selection = new MutableLiveData<>();
    private final LiveData<List<ThemeEntity>> themes;

    private static class Selection {
        final String level;
        final int content;

        Selection(String level, int content) {
            this.level = level;
            this.content = content;
        }
    }

    public ThemeSelectionViewModel(ThemeRepository themeRepository, int userId, Course course) {
        this.themeRepository = themeRepository;
        this.userId = userId;
        this.course = course;
        themes = Transformations.switchMap(selection, chosen -> themeRepository.getThemes(userId,
                course.questionLanguage, course.answerLanguage, chosen.level, chosen.content));
    }

    /** Empty until a level and a content have been chosen. */
    public LiveData<List<ThemeEntity>> getThemes() {
        return themes;
    }

    /**
     * Chooses the level and returns the content number to choose with it: the current content if
     * the level has it, else the level's first content.
     */
    public int selectLevel(CourseLevel courseLevel) {
        level = courseLevel;
        int first = -1;
        for (CourseContent content : courseLevel.courseContents) {
            if (content.contentNumber == contentNumber) {
                return contentNumber;
            }
            if (first == -1 || content.contentNumber < first) {
                first = content.contentNumber;
            }
        }
        return first;
    }

    /** Shows the themes of the chosen level with this content. */
    public void selectContent(CourseContent courseContent) {
        contentNumber = courseContent.contentNumber;
        if (level == null) {
            return;
        }
        Selection current = selection.getValue();
        if (current == null || !current.level.equals(level.levelName) || current.content != contentNumber) {
            selection.setValue(new Selection(level.levelName, contentNumber));
        }
    }

    /** Fetches the shown themes again if the stored ones are old; the new rows arrive in getThemes. */
    public void refresh() {
        Selection current = selection.getValue();
        if (current != null) {
            themeRepository.refreshThemes(userId, course.questionLanguage, course.answerLanguage, current.level, current.content);
        }
    }
}
