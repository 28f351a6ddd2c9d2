package co.uk.jalribex.android.qlango.packet_selection;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import co.uk.jalribex.android.qlango.R;

/**
 * Brings the lesson card in the middle of the pager forward: it is full size and raised, and its
 * neighbours shrink and sink as they move away. The adapter gives the card's resting elevation
 * (getPageWidth, the first card's own elevation); the middle card rises to eight times that, the
 * maximum the adapter allows for.
 */
public class PacketPageTransformer implements ViewPager.PageTransformer {
    private static final float MAX_ELEVATION_FACTOR = 8f;
    private static final float SIDE_SCALE = 0.9f;

    private final ViewPager viewPager;
    private final PageWidthProvider adapter;
    private final boolean scalingEnabled;
    private final boolean elevationEnabled;

    public PacketPageTransformer(ViewPager viewPager, PageWidthProvider adapter, boolean scalingEnabled, boolean elevationEnabled) {
        this.viewPager = viewPager;
        this.adapter = adapter;
        this.scalingEnabled = scalingEnabled;
        this.elevationEnabled = elevationEnabled;
    }

    /**
     * position is the page's left edge relative to the pager's padded area, in page widths; the
     * padding is taken off, so 0 is the middle and 1 a whole page to the right.
     */
    @Override
    public void transformPage(View page, float position) {
        int clientWidth = viewPager.getMeasuredWidth() - viewPager.getPaddingLeft() - viewPager.getPaddingRight();
        float offset = clientWidth > 0 ? position - viewPager.getPaddingLeft() / (float) clientWidth : position;
        float closeness = 1f - Math.min(1f, Math.abs(offset));

        if (scalingEnabled) {
            float scale = SIDE_SCALE + (1f - SIDE_SCALE) * closeness;
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
        if (elevationEnabled) {
            CardView card = page.findViewById(R.id.packet_card_view);
            float baseElevation = adapter.getPageWidth();
            if (card != null && baseElevation > 0) {
                card.setCardElevation(baseElevation + baseElevation * (MAX_ELEVATION_FACTOR - 1) * closeness);
            }
        }
    }
}
