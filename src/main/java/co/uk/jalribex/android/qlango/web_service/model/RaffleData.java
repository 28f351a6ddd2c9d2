/*
 * Raffle entry with an id, an amount, validUntil as a string, and a duration.
 */
package co.uk.jalribex.android.qlango.web_service.model;

public class RaffleData {
    public int id;
    public int ammount;
    public String validUntil;
    public int duration;
}
