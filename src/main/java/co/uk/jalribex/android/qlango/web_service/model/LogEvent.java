/*
 * Pairs an activity code with a selection value.
 */
package co.uk.jalribex.android.qlango.web_service.model;

public class LogEvent {
    public int activity;
    public int selection;

    @Deprecated
    public LogEvent(int activity, int selection) {
        this.activity = activity;
        this.selection = selection;
    }

    /**
     * Copies the enum's numeric code, so the stored activity matches LogEventActivity; for
     * example, PICKED_MODE gives 4.
     */
    public LogEvent(LogEventActivity logEventActivity, int selection) {
        this.activity = logEventActivity.activity;
        this.selection = selection;
    }
}
