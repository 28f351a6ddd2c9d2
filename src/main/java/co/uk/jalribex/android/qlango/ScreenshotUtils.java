/*
 * Draws a view's current look into a new bitmap of the same size.
 */
package co.uk.jalribex.android.qlango;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Pictures of a screen's views, for sharing.
 */
public class ScreenshotUtils {
    public static Bitmap takeScreenshot(View view) {
        // A zero width or height, as before layout, still gives a one-pixel bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
