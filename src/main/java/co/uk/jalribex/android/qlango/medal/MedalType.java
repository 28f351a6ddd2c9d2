package co.uk.jalribex.android.qlango.medal;

import co.uk.jalribex.android.qlango.R;

/**
 * The kinds of medal a user can earn. A badge's medal number is the constant's ordinal. Each kind
 * has five tier thresholds, bronze to diamond: an amount that reaches a threshold earns that tier.
 */
public enum MedalType {
    LearntWords("medal_learnt_words", 50, 200, 500, 1000, 2500),
    LearntExamples("medal_learnt_examples", 50, 200, 500, 1000, 2500),
    DoApplicationUsage("medal_days_of_usage", 7, 30, 90, 180, 365),
    WrittenChars("medal_written_chars", 1000, 10000, 50000, 100000, 500000),
    FinishedLessons("medal_finished_lessons", 10, 50, 100, 250, 500),
    FinishedThemes("medal_finished_themes", 2, 4, 8, 16, 32),
    FinishedCourses("medal_finished_courses", 1, 2, 3, 5, 10),
    HoursPlayed("medal_hours_played", 1, 4, 8, 16, 32),
    FoundMistakes("medal_found_mistakes", 1, 3, 10, 25, 50),
    CompletedWeeklyPlans("medal_completed_weekly_plans", 1, 3, 10, 25, 52);

    /** The highest tier, diamond. */
    public static final int MAX_LEVEL = 5;

    /** Medal pictures per tier, from no medal (0) to diamond (5). */
    private static final int[] IMAGES = {
            R.drawable.medal_0,
            R.drawable.medal_1,
            R.drawable.medal_2,
            R.drawable.medal_3,
            R.drawable.medal_4,
            R.drawable.medal_5
    };

    /** Key of the UI string holding the medal's name. */
    public final String nameKey;

    /** Ascending amounts that earn tiers 1 to 5. */
    private final int[] thresholds;

    MedalType(String nameKey, int... thresholds) {
        this.nameKey = nameKey;
        this.thresholds = thresholds;
    }

    /**
     * The type whose ordinal is the badge's medal number, or null for a number this version does
     * not know.
     */
    public static MedalType fromMedal(int medal) {
        MedalType[] types = values();
        if (medal < 0 || medal >= types.length) {
            return null;
        }
        return types[medal];
    }

    /** The tier the amount reaches: 0 for none, 1 bronze, 2 silver, 3 gold, 4 platinum, 5 diamond. */
    public int getLevel(int amount) {
        int level = 0;
        while (level < thresholds.length && amount >= thresholds[level]) {
            level++;
        }
        return level;
    }

    /** The threshold of the tier the amount reaches, or 0 when it reaches none. */
    public int getAmount(int amount) {
        int level = getLevel(amount);
        return level == 0 ? 0 : thresholds[level - 1];
    }

    /** The threshold of the next tier; at the top tier, the top threshold itself. */
    public int getNextAmount(int amount) {
        int level = getLevel(amount);
        return thresholds[Math.min(level, thresholds.length - 1)];
    }

    /** The drawable of the medal for the tier the amount reaches. */
    public int getImage(int amount) {
        return IMAGES[getLevel(amount)];
    }
}
