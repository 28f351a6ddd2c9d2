/*
 * Pairs a list of PacketList entries with a DailyGamesLimit.
 */
package co.uk.jalribex.android.qlango.web_service.model;

import java.util.List;

public class PacketAndDailyGamesLimit {
    public List<PacketList> packets;
    public DailyGamesLimit dailyGamesLimit;
}
