/*
 * A GestureDetector gets every touch event the view receives and calls onFling when a gesture ends
 * in a fling. The axis with the larger movement decides horizontal or vertical, and only a fling
 * whose distance and speed along that axis both reach the thresholds calls one of the swipe
 * methods.
 */
package co.uk.jalribex.android.qlango;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports a fling over a view as a swipe in one of four directions; the screens override the
 * directions they use.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {
    /**
     * Pixels along the fling's main axis; SWIPE_VELOCITY below is in pixels per second.
     */
    private static final int SWIPE_DISTANCE = 100;
    private static final int SWIPE_VELOCITY = 100;

    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true claims the gesture: onTouch passes this result back, so the view
                // goes on getting the move and up events a fling needs.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
                float dx = end.getX() - start.getX();
                float dy = end.getY() - start.getY();
                // Equal movement on both axes counts as vertical; e.g. dx = 150, dy = -40 is
                // horizontal and a right swipe when velocityX is at least 100.
                if (Math.abs(dx) > Math.abs(dy)) {
                    if (Math.abs(dx) < SWIPE_DISTANCE || Math.abs(velocityX) < SWIPE_VELOCITY) {
                        // Too short or too slow: the fling is reported as not handled and no swipe
                        // method runs.
                        return false;
                    }
                    if (dx > 0) {
                        onSwipeRight();
                    } else {
                        onSwipeLeft();
                    }
                } else {
                    if (Math.abs(dy) < SWIPE_DISTANCE || Math.abs(velocityY) < SWIPE_VELOCITY) {
                        return false;
                    }
                    if (dy > 0) {
                        onSwipeBottom();
                    } else {
                        onSwipeTop();
                    }
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * These do nothing here, so a subclass overrides only the directions it reacts to.
     */
    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }

    public void onSwipeTop() {
    }

    public void onSwipeBottom() {
    }
}
