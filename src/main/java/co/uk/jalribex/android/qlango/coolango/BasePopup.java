package co.uk.jalribex.android.qlango.coolango;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import co.uk.jalribex.android.qlango.BaseActivity;

/**
 * The base of the app's popups: the activity they belong to, the preferences that hold the UI
 * strings, the popup window and the keyboard; it sets a window up, lets it be dragged and looks
 * strings up.
 */
public class BasePopup {
    protected SharedPreferences preferences;
    protected Activity activity;
    protected PopupWindow popupWindow;
    protected InputMethodManager inputMethodManager;

    public BasePopup() {
    }

    /**
     * A touch listener for the popup's view that drags the popup, shown at (x, y), after the
     * finger. It stays inside the screen, at least height pixels of it above the bottom.
     */
    protected View.OnTouchListener createDragListener(final Activity activity, final PopupWindow popupWindow,
                                                      final int x, final int y, final int height) {
        return new View.OnTouchListener() {
            private int left = x;
            private int top = y;
            private int startLeft;
            private int startTop;
            private float touchX;
            private float touchY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        touchX = event.getRawX();
                        touchY = event.getRawY();
                        startLeft = left;
                        startTop = top;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                        int width = popupWindow.getContentView() != null ? popupWindow.getContentView().getWidth() : 0;
                        left = clamp(startLeft + Math.round(event.getRawX() - touchX), 0, Math.max(0, metrics.widthPixels - width));
                        top = clamp(startTop + Math.round(event.getRawY() - touchY), 0, Math.max(0, metrics.heightPixels - height));
                        popupWindow.update(left, top, -1, -1);
                        return true;
                    default:
                        return false;
                }
            }
        };
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Sets the window up to show view, width by height pixels (or a LayoutParams size), on a clear
     * background; showing it at its place is left to the caller.
     */
    protected void showPopup(PopupWindow popupWindow, View view, int width, int height) {
        popupWindow.setContentView(view);
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** The UI string stored under the key, or "". */
    protected String translate(String key) {
        return translate(key, "");
    }

    /** Reads the popup's preferences, or the app's when a subclass keeps its own. */
    protected String translate(String key, String defaultValue) {
        SharedPreferences strings = preferences != null ? preferences : BaseActivity.prefs;
        return strings.getString(key, defaultValue);
    }
}
