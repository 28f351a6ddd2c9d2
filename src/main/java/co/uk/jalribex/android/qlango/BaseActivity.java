package co.uk.jalribex.android.qlango;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import co.uk.jalribex.android.qlango.web_service.model.Badge;
import co.uk.jalribex.android.qlango.web_service.model.IdentityCardInfo;
import co.uk.jalribex.android.qlango.web_service.model.SubscriptionEventSource;
import co.uk.jalribex.android.qlango.web_service.model.WebserviceFailureInformation;
import co.uk.jalribex.android.qlango.web_service.repositories.AppExecutors;

import java.util.ArrayList;

/**
 * The base of every screen: the app's preferences, which also hold the UI strings downloaded from
 * the server, and the redirect flag that a screen tests right after super.onCreate.
 */
public abstract class BaseActivity extends AppCompatActivity {
    public static SharedPreferences prefs;

    /** Set when onCreate sent the user elsewhere; the screen then skips its own set-up. */
    protected boolean redirecting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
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
