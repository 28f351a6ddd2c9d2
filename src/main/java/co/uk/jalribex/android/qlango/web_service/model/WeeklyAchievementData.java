/*
 * The week's reward data plus a list of per-day entries, null until set.
 */
package co.uk.jalribex.android.qlango.web_service.model;

import java.util.ArrayList;

public class WeeklyAchievementData {
    public WeeklyRewardData weeklyRewardData;
    public ArrayList<WeeklyAchievementByDay> list = null;
}
