package co.uk.jalribex.android.qlango;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import co.uk.jalribex.android.qlango.user_session.QUser;

import java.util.Arrays;
import java.util.Locale;

/**
 * Helpers the screens share: plural forms of the UI strings, sizes and button feedback.
 */
public class AppUtils {

    /**
     * The counted words. Their UI strings are the name with _1, _2, _3 and _more; text is the
     * English fallback.
     */
    public enum PluralForm {
        DAYS("days"), HOUR("hour"), MINUTE("minute"), LESSON("lesson"), PEANUT("peanut");

        public final String text;

        PluralForm(String text) {
            this.text = text;
        }
    }

    /** Dims a button while it is pressed. */
    public static final View.OnTouchListener buttonTouchListener = (view, event) -> {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            view.setAlpha(0.6f);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            view.setAlpha(1f);
        }
        return false;
    };

    public static int dpToPx(Activity activity, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics()));
    }

    /** The word for n of the given thing, e.g. pluralize(5, "lesson"). */
    public static String pluralize(int n, String word) {
        return getCountMessage(n, PluralForm.valueOf(word.toUpperCase(Locale.ROOT)), BaseActivity.prefs);
    }

    /**
     * Picks the plural text for n from the keys item_1, item_2, item_3 and item_more. _1 falls
     * back to item.text, and the others fall back to the _1 text. n == 2 uses _2, 3 and 4 use _3,
     * and any other value, including 0 and 5 or more, uses _more.
     */
    public static String getCountMessage(int n, AppUtils.PluralForm item, SharedPreferences preferences) {
        String single = preferences.getString(item + "_1", item.text);
        String twoFour = preferences.getString(item + "_2", single);
        String textThree = preferences.getString(item + "_3", single);
        String textMoreTen = preferences.getString(item + "_more", single);

        String counted;
        // For these languages only the last two digits count. 11 to 19 take _more; otherwise the
        // last digit decides, e.g. 22 uses _2, 101 uses _1 and 15 uses _more.
        if (Arrays.asList(new String[]{"RUS", "BUL", "CRO", "SRB", "UKR", "POL", "MAC"}).contains(QUser.getInstance().getLanguage())) {
            n = n % 100;
            if(n > 10 && n < 20) return textMoreTen;
            n = n % 10;
        }
        switch (n) {
            case 1: counted = single; break;
            case 2: counted = twoFour; break;
            case 3: counted = textThree; break;
            case 4: counted = textThree; break;
            default: counted = textMoreTen;
        }

        return counted;
    }
}
