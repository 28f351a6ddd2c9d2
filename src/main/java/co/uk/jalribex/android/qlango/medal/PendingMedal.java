package co.uk.jalribex.android.qlango.medal;

import co.uk.jalribex.android.qlango.web_service.model.Badge;

/**
 * A badge waiting to be shown on the identity card. It counts as shown when the tier its amount
 * reaches is not above the tier already shown (the badge's shownColor). A badge of an unknown
 * medal type (type null) counts as shown, so it is never offered.
 */
public class PendingMedal {
    public MedalType type;
    public int amount;
    public Badge badge;
    public boolean shown;

    public PendingMedal(MedalType type, int amount, int shownColor, Badge badge) {
        this.type = type;
        this.amount = amount;
        this.badge = badge;
        this.shown = type == null || type.getLevel(amount) <= shownColor;
    }
}
