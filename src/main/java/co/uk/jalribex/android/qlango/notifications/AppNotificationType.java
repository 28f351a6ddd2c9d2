package co.uk.jalribex.android.qlango.notifications;

/**
 * The notifications the app schedules itself; the name travels in the "notificationType" extra
 * to NotificationPublisherOpenApp and NotificationActivityOpenApp, and names the channel.
 */
public enum AppNotificationType {
    DAILY,
    PLAN_REMINDER,
    WORD_REMINDER
}
