package co.uk.jalribex.android.qlango.coolango;

/**
 * One round of the current pass in the progress bar.
 */
public class ProgressItem {
    public ProgressItemType type;
    public boolean isCurrent;
    public boolean isDone;

    public ProgressItem(ProgressItemType type, boolean isCurrent, boolean isDone) {
        this.type = type;
        this.isCurrent = isCurrent;
        this.isDone = isDone;
    }
}
