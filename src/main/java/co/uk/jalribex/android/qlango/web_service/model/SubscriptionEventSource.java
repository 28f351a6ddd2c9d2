/*
 * Names each place in the app a subscription event can start from, with a fixed integer id from 0
 * to 13 in declaration order.
 */
package co.uk.jalribex.android.qlango.web_service.model;

public enum SubscriptionEventSource {
    TEST(0),
    LANGUAGE_LEVEL_LOCKED(1),
    MENU(2),
    LANGUAGE_LEVEL_BETA(3),
    EXTRA_STATS_LOCKED(4),
    MENU_THEME_LOCKED(5),
    MENUACTIVITY(6),
    ADD_COURSE_LOCKED(7),
    HIDE_WA(8),
    HIDE_WOF(9),
    OWN_AD(10),
    DAILY_LIMIT_POPUP(11),
    STATSACTIVITY(12),
    FACEBOOK_AD(13)
    ;

    public int id;

    SubscriptionEventSource(int id) {
        this.id = id;
    }

}
