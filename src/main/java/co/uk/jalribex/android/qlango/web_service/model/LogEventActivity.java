package co.uk.jalribex.android.qlango.web_service.model;

/**
 * Lists the logged user actions, each with a fixed integer code from 1 to 24 in declaration order.
 * LogEvent copies that code into its own activity field when built from a constant.
 */
public enum LogEventActivity {

    // Choosing the course
    PICKED_COURSE(1),
    PICKED_LEVEL(2),
    PICKED_CONTENT(3),
    PICKED_MODE(4),
    PICKED_WEEKLY_PLAN(5),

    // Choosing a theme
    PICKED_THEME(6),
    PICKED_LESSON(7),

    // During a lesson
    LESSON_FINISHED(8),
    LESSON_CANCELED(9),
    LESSON_PAUSED(10),
    MODE_OF_STOPPED_QUESTION(11),
    NUMBER_OF_ANSWERED_QUESTIONS(12),
    SUBSCRIPTION_POPUP_SHOWN(13),
    SUBSCRIPTION_CLICKED_MONTHLY(14),
    SUBSCRIPTION_CLICKED_THREE_MONTH(15),
    SUBSCRIPTION_CLICKED_YEARLY(16),
    SUBSCRIPTION_CLICKED_LIFETIME(17),

    // debugging
    SUBSCRIPTION_SCREEN_SHOWN(18),
    BILLING_MANAGER_RESPONSE_CODE(19),
    BILLING_MANAGER_RESPONSE_CODE_NULL(20),
    BILLING_MANAGER_RESPONSE_CODE_SUB(21),
    BILLING_MANAGER_RESPONSE_CODE_INAPP(22),
    BILLING_MANAGER_NOT_WORKING(23),
    BILLING_MANAGER_EXCEPTION(24);


    /**
     * The integer recorded in a LogEvent. No two constants share a code, so each recorded number
     * maps back to exactly one action.
     */
    public int activity;

    LogEventActivity(int activity) {
        this.activity = activity;
    }
}
