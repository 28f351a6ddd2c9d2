package co.uk.jalribex.android.qlango.validation;

import android.app.Activity;
import android.util.Patterns;
import android.widget.ImageView;

import co.uk.jalribex.android.qlango.GlideApp;

/**
 * Checks e-mail addresses typed by the user. Also loads drawable images into image views, for the
 * identity card's medals.
 */
public class EmailValidator {

    /** True when the text is a well-formed e-mail address; false for null or empty text. */
    public static boolean isValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** Loads the drawable into the view through the app's Glide set-up, scaled to sizePx square. */
    public static void loadImage(Activity activity, ImageView imageView, int resourceId, int sizePx) {
        GlideApp.with(activity).load(resourceId).override(sizePx).into(imageView);
    }
}
