/*
 * Pairs anDOW with anCount for the language pair in acQLng and acAlng.
 */
package co.uk.jalribex.android.qlango.web_service.model;

public class WeeklyAchievementByDay {
    public int anDOW;
    public int anCount;
    public String acQLng;
    public String acAlng;
}
