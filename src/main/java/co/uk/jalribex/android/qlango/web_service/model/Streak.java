/*
 * Holds two day counts for a user: current streak and total days played.
 */
package co.uk.jalribex.android.qlango.web_service.model;

public class Streak {
    public int qlangoStreak;
    public int totalDaysPlayed;
}
