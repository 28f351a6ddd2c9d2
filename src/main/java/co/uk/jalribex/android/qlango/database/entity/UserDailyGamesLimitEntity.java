/*
 * Room row, one per userId, holding games played today and overall, today's limit, free games
 * before the limit starts, and seconds to the next reset noted at timeOfDataRefresh.
 */
package co.uk.jalribex.android.qlango.database.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "userDailyGamesLimit")
public class UserDailyGamesLimitEntity {
    @PrimaryKey
    public int userId;
    public int gamesPlayedToday;
    public int gamesLimitToday;
    public int allGamesPlayed;
    public long timeOfDataRefresh;
    public int secondsToNextLimitResetAtTimeOfDataRefresh;
    public int freeGamesBeforeLimitStarts;
}
