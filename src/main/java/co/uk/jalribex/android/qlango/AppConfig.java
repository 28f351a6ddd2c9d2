package co.uk.jalribex.android.qlango;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's tunable settings, read by key the way a remote config is read (RemoteConfig was
 * another name for this class). Each value has its default here; a key the app does not know
 * reads as 0, or as off.
 */
public class AppConfig {
    private static AppConfig instance;

    private final Map<String, Double> values = new HashMap<>();

    private AppConfig() {
        // After a lesson, non-subscribers are asked to subscribe on the 3rd launch of the app and
        // then on every 4th launch after it (StatsActivity).
        values.put("sub_popup_first_show_after", 3.0);
        values.put("sub_popup_repeat_every", 4.0);
        // Minutes from a finished lesson to the "do you remember" reminder of one of its words.
        values.put("time_for_do_you_remember_notification", 60.0);
        // Days an account made without registering may be used before the user is asked to
        // register.
        values.put("trial_length", 7.0);
        // The store button in the menu's bottom bar (1 = shown).
        values.put("show_store_in_control_panel", 1.0);
        // Peanuts a lesson run costs in each difficulty mode, the most a lesson in that mode
        // earns (StatsActivity's reward table); the default key covers the other modes.
        values.put("gamemode_reward_default", 5.0);
        values.put("gamemode_reward_01", 1.0);
        values.put("gamemode_reward_02", 2.0);
        values.put("gamemode_reward_04", 3.0);
        values.put("gamemode_reward_05", 4.0);
    }

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public double getDouble(String key) {
        Double value = values.get(key);
        return value == null ? 0 : value;
    }

    /** The value as a whole number, e.g. a count of days. */
    public long getValue(String key) {
        return (long) getDouble(key);
    }

    public boolean isEnabled(String key) {
        return getDouble(key) != 0;
    }
}
