package co.uk.jalribex.android.qlango.packet_selection;

/**
 * A pager adapter that knows how wide its pages are, so a page transformer can scale pages by
 * their distance from the centre.
 */
public interface PageWidthProvider {
    float getPageWidth();
}
