package co.uk.jalribex.android.qlango.theme_selection;

import co.uk.jalribex.android.qlango.database.entity.ThemeEntity;

import java.util.ArrayList;

/**
 * A block of the theme menu: its subthemes, and the totals the group header and summary row show.
 * The totals are counted from the subthemes each time, so a changed subtheme shows at once.
 */
public abstract class ThemeGroup {
    /** Subthemes above this order are the hard ones, made from the user's mistakes. */
    public static final int HARD_SUBTHEME_ORDER = 200;

    public ArrayList<ThemeEntity> themes = new ArrayList<>();

    /** The UI string key of the group's name. */
    public abstract String getNameLabel();

    public abstract int getThemeId();

    public abstract int getThemeOrder();

    /** Times the subthemes were played, together. */
    public int getRepetitions() {
        int repetitions = 0;
        for (ThemeEntity theme : themes) {
            repetitions += theme.repetitions;
        }
        return repetitions;
    }

    public int getLessonCount() {
        int lessons = 0;
        for (ThemeEntity theme : themes) {
            lessons += theme.numberOfPackets;
        }
        return lessons;
    }

    public int getQuestionCount() {
        int questions = 0;
        for (ThemeEntity theme : themes) {
            questions += theme.numberOfQuestions;
        }
        return questions;
    }

    /**
     * The subthemes' percentages weighted by their questions, e.g. 80% of 30 questions and 20% of
     * 10 give 65%.
     */
    public int getPercentage() {
        long weighted = 0;
        int questions = 0;
        for (ThemeEntity theme : themes) {
            weighted += (long) theme.getPercentage() * theme.numberOfQuestions;
            questions += theme.numberOfQuestions;
        }
        return questions > 0 ? (int) (weighted / questions) : 0;
    }

    /**
     * The colour (0 to 5, as the subthemes') of the least advanced subtheme that has one, so the
     * bar shows what is still to do; 0 when there are none.
     */
    public int getColor() {
        int color = -1;
        for (ThemeEntity theme : themes) {
            if (theme.color >= 0 && theme.color <= 5 && (color == -1 || theme.color < color)) {
                color = theme.color;
            }
        }
        return color == -1 ? 0 : color;
    }

    /** Free when every subtheme is available to everyone. */
    public boolean isFree() {
        for (ThemeEntity theme : themes) {
            if (!theme.availableForEveryone) {
                return false;
            }
        }
        return !themes.isEmpty();
    }

    /**
     * The hard subthemes open once every normal subtheme of the group has been played: they are
     * made from the mistakes made there.
     */
    public boolean isHardUnlocked() {
        boolean anyNormal = false;
        for (ThemeEntity theme : themes) {
            if (theme.subthemeOrder > HARD_SUBTHEME_ORDER) {
                continue;
            }
            anyNormal = true;
            if (theme.repetitions <= 0) {
                return false;
            }
        }
        return anyNormal;
    }
}
