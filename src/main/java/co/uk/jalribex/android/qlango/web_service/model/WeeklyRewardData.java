/*
 * Three boxed integers, anPeanuts, anWeeklyPlan and anCount; each may be null.
 */
package co.uk.jalribex.android.qlango.web_service.model;

public class WeeklyRewardData {
    public Integer anPeanuts;
    public Integer anWeeklyPlan;
    public Integer anCount;
}
