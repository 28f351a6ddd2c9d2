package co.uk.jalribex.android.qlango;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import co.uk.jalribex.android.qlango.web_service.model.Badge;
import co.uk.jalribex.android.qlango.web_service.model.IdentityCardInfo;
import co.uk.jalribex.android.qlango.web_service.model.SubscriptionEventSource;
import co.uk.jalribex.android.qlango.web_service.model.TutorialType;
import co.uk.jalribex.android.qlango.web_service.model.WebserviceFailureInformation;
import co.uk.jalribex.android.qlango.web_service.repositories.AppExecutors;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The base of every screen: the app's preferences, which also hold the UI strings downloaded from
 * the server, and the redirect flag that a screen tests right after super.onCreate.
 */
public abstract class BaseActivity extends AppCompatActivity {
    public static SharedPreferences prefs;

    /** Set when onCreate sent the user elsewhere; the screen then skips its own set-up. */
    protected boolean redirecting;

    /** The tutorial popup on screen, if any. */
    protected PopupWindow tutorialPopup;

    /**
     * One step of a screen's tutorial: the text shown beside the view it explains. highlight
     * places the text at the view.
     */
    public static class TutorialStep {
        public final View view;
        public final String text;
        public final boolean highlight;

        public TutorialStep(View view, String text) {
            this(view, text, true);
        }

        public TutorialStep(View view, String text, boolean highlight) {
            this.view = view;
            this.text = text;
            this.highlight = highlight;
        }

        public TutorialStep(boolean highlight, View view, String text) {
            this(view, text, highlight);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
    }

    /** The logo of every screen shows the screen's tutorial again. */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        View logo = findViewById(R.id.slon);
        if (logo != null) {
            logo.setOnClickListener(view -> showTutorial());
        }
    }

    /** Shows this screen's tutorial; the screens that have one override it. */
    public void showTutorial() {
    }

    /** Leaves the screen the way its back button does; screens override it. */
    public void goBack() {
        finish();
    }

    /**
     * The tutorial's popup: the text, and the next and skip buttons, which the caller wires. It
     * stands below the anchor, or in the middle of the screen without one.
     */
    public PopupWindow showPopup(View anchor, String text) {
        View content = LayoutInflater.from(this).inflate(R.layout.tutorial_popup, null);
        ((TextView) content.findViewById(R.id.tutorial_text)).setText(text);
        ((Button) content.findViewById(R.id.next)).setText(translate("next", "Next"));
        ((Button) content.findViewById(R.id.skip)).setText(translate("skip", "Skip"));
        PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        if (anchor != null && anchor.getWindowToken() != null) {
            popup.showAsDropDown(anchor);
        } else {
            popup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
        tutorialPopup = popup;
        return popup;
    }

    /** Shows the steps one after another: next moves on, the last step or skip closes them. */
    public void showTutorial(final ArrayList<TutorialStep> steps) {
        showTutorialStep(new ArrayList<>(steps), 0);
    }

    public void showTutorial(TutorialStep... steps) {
        showTutorial(new ArrayList<>(Arrays.asList(steps)));
    }

    private void showTutorialStep(final ArrayList<TutorialStep> steps, final int index) {
        if (index >= steps.size() || isFinishing()) {
            tutorialPopup = null;
            return;
        }
        TutorialStep step = steps.get(index);
        final PopupWindow popup = showPopup(step.highlight ? step.view : null, step.text);
        popup.getContentView().findViewById(R.id.next).setOnClickListener(view -> {
            popup.dismiss();
            showTutorialStep(steps, index + 1);
        });
        popup.getContentView().findViewById(R.id.skip).setOnClickListener(view -> {
            popup.dismiss();
            tutorialPopup = null;
        });
    }

    /** Whether the tutorial of this kind has not been shown yet. */
    public boolean shouldShowTutorial(TutorialType type) {
        return !prefs.getBoolean("tutorial_shown_" + type.name(), false);
    }

    /** Shows a tutorial step of this kind once. */
    public void showTutorial(TutorialType type, View view, TutorialStep step) {
        if (shouldShowTutorial(type)) {
            prefs.edit().putBoolean("tutorial_shown_" + type.name(), true).apply();
            showTutorial(step);
        }
    }

    /** As showTutorial(type, view, step), once the view has been laid out. */
    public void showTutorialWhenLaidOut(final TutorialType type, final View view, final TutorialStep step) {
        if (view.isLaidOut()) {
            showTutorial(type, view, step);
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                showTutorial(type, view, step);
            }
        });
    }

    /** The UI string stored under the key, or "" when there is none. */
    public String translate(String key) {
        return translate(key, "");
    }

    public String translate(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    /** The user's medals, loaded in the background. */
    public LiveData<ArrayList<Badge>> getBadges() {
        final MutableLiveData<ArrayList<Badge>> badges = new MutableLiveData<>();
        AppExecutors.networkIO().execute(() -> ((QApplication) getApplication()).getBadgesRepository()
                .loadBadges(badges, new MutableLiveData<WebserviceFailureInformation>()));
        return badges;
    }

    /** Saves the tier of a medal that the user has now been shown. */
    public void updateBadge(final Badge badge) {
        AppExecutors.networkIO().execute(() -> ((QApplication) getApplication()).getBadgesRepository()
                .updateShownMedal(new MutableLiveData<Boolean>(), new MutableLiveData<WebserviceFailureInformation>(), badge));
    }

    /** The user's standing in each of the courses, loaded in the background. */
    public LiveData<ArrayList<IdentityCardInfo>> getIdentityCardInfos() {
        final MutableLiveData<ArrayList<IdentityCardInfo>> infos = new MutableLiveData<>();
        AppExecutors.networkIO().execute(() -> ((QApplication) getApplication()).getIdentityCardInfoRepository()
                .loadIdentityCardInfo(infos, new MutableLiveData<WebserviceFailureInformation>()));
        return infos;
    }

    public void closeScreen() {
        finish();
    }

    /** Offers the picture to the apps that can share it. */
    public void shareScreenshot(Bitmap screenshot) {
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), screenshot, getString(R.string.app_name), null);
        if (path == null) {
            return;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/png");
        share.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
        startActivity(Intent.createChooser(share, translate("share", getString(R.string.share))));
    }

    /** "From English to German" style label of a course's languages. */
    public String getLanguagePairText(String questionLanguage, String answerLanguage) {
        return translate("f" + questionLanguage.toLowerCase()) + " " + translate("t" + answerLanguage.toLowerCase());
    }

    /**
     * The app's dialog: a title, two lines of text and one button, which the caller wires; empty
     * texts are hidden.
     */
    public Dialog showMessageDialog(String title, String text, String subText, String buttonText) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.q_dialog);
        setDialogText(dialog, R.id.textView1, title);
        setDialogText(dialog, R.id.textView2, text);
        setDialogText(dialog, R.id.textView3, subText);
        setDialogText(dialog, R.id.button_ok, buttonText);
        dialog.show();
        return dialog;
    }

    private static void setDialogText(Dialog dialog, int id, String text) {
        TextView view = dialog.findViewById(id);
        view.setText(text);
        view.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** Tells a free user that a feature needs a subscription. */
    public void showSubscriptionPopup(String message, SubscriptionEventSource source) {
        final Dialog dialog = showMessageDialog("", message, "", translate("ok", "Ok"));
        dialog.findViewById(R.id.button_ok).setOnClickListener(view -> dialog.dismiss());
    }
}
