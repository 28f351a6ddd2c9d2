/*
 * Same pairing as PacketAndDailyGamesLimit, but using the database entity types for the packets
 * and the daily games limit.
 */
package co.uk.jalribex.android.qlango.web_service.model;

import co.uk.jalribex.android.qlango.database.entity.PacketEntity;
import co.uk.jalribex.android.qlango.database.entity.UserDailyGamesLimitEntity;

import java.util.ArrayList;

public class PacketsAndDailyGamesLimit {
    public UserDailyGamesLimitEntity dailyGamesLimit;
    public ArrayList<PacketEntity> packets;
}
