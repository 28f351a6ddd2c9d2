/*
 * Makes the lesson selection's view model: it holds the user, course languages, group, subtheme,
 * hard-mode flag, level and content it was given, and create passes them with the application's
 * packet and difficulty settings repositories to a new PacketViewModel.
 */
package co.uk.jalribex.android.qlango.packet_selection;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import co.uk.jalribex.android.qlango.QApplication;

/**
 * Makes the lesson selection's PacketViewModel for the user, the course and the chosen subtheme.
 */
public class PacketViewModelFactory implements ViewModelProvider.Factory {
    private final QApplication application;
    /**
     * Kept as text and turned into a number only in create, so a user id that is not numeric fails
     * there with NumberFormatException.
     */
    private final String userId;
    private final String questionLanguage;
    private final String answerLanguage;
    private final int groupId;
    private final int topicId;
    private final boolean isHardMode;
    private final String level;
    private final int content;

    public PacketViewModelFactory(QApplication application, String userId, String questionLanguage, String answerLanguage,
                                  Integer groupId, Integer topicId, boolean isHardMode, String level, int content) {
        this.application = application;
        this.userId = userId;
        this.questionLanguage = questionLanguage;
        this.answerLanguage = answerLanguage;
        // The Integer arguments are unboxed here, so a null group or topic id throws
        // NullPointerException when the factory is built.
        this.groupId = groupId;
        this.topicId = topicId;
        this.isHardMode = isHardMode;
        this.level = level;
        this.content = content;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // modelClass is not checked: whatever class is asked for, the result is a PacketViewModel
        // cast to T.
        return (T) new PacketViewModel(application.getPacketRepository(), application.getDifficultySettingsRepository(),
                Integer.parseInt(userId), questionLanguage, answerLanguage, groupId, topicId, isHardMode, level, content);
    }
}
