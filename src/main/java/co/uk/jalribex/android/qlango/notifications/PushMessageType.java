package co.uk.jalribex.android.qlango.notifications;

/**
 * The kinds of push message the server sends (the payload's "tpye" key holds the name). displayName
 * names the kind's notification channel; requestCode is the id of the kind's notification and of
 * its tap's PendingIntent, so a new push of a kind replaces the one before. The codes stay clear of
 * the app's own reminders (3) and of the per-course plan reminders (300 and up).
 */
public enum PushMessageType {
    DAILY_PLAN_REMINDER("Daily plan reminder", 101),
    MESSAGES("Messages", 102),
    SPECIAL_OFFER_GOOGLE_PLAY("Special offers", 103),
    SPECIAL_OFFER_WEBSITE("Website offers", 104),
    STREAK("Streak", 105);

    public final String displayName;
    public final int requestCode;

    PushMessageType(String displayName, int requestCode) {
        this.displayName = displayName;
        this.requestCode = requestCode;
    }
}
