/*
 * Pairs a username with that user's contribution amount.
 */
package co.uk.jalribex.android.qlango.web_service.model;

public class BestHelper {
    public String username;
    public int contributionAmount;
}
