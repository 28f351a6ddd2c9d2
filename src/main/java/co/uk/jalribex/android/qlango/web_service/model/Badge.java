package co.uk.jalribex.android.qlango.web_service.model;

/**
 * Plain data holder whose three int fields default to 0.
 */
public class Badge {
    public int amount;
    public int medal;
    public int shownColor;
}
