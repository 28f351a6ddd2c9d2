/*
 * Plain integer counters and limits for all games and today's games, plus a seconds value.
 */
package co.uk.jalribex.android.qlango.web_service.model;

public class DailyGamesLimit {
    public int anSeconds;
    public int anGamesAll;
    public int anGamesToday;
    public int anLimitAll;
    public int anLimitToday;
}
