package co.uk.jalribex.android.qlango;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.widget.AbsListView;
import android.widget.ListView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.os.ConfigurationCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import co.uk.jalribex.android.qlango.store.BillingManager;
import co.uk.jalribex.android.qlango.store.StoreActivity;
import co.uk.jalribex.android.qlango.user_session.Permission;
import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.user_session.QlangoMessage;
import co.uk.jalribex.android.qlango.user_session.web_service.QlangoUserWebService;
import co.uk.jalribex.android.qlango.web_service.QlangoGameDataWebService;
import co.uk.jalribex.android.qlango.web_service.ServiceGenerator;
import co.uk.jalribex.android.qlango.web_service.UILanguageWS;
import co.uk.jalribex.android.qlango.web_service.WriteLogAtOnceWS;
import co.uk.jalribex.android.qlango.web_service.WriteStatsWS;
import co.uk.jalribex.android.qlango.web_service.model.AndroidStoreData;
import co.uk.jalribex.android.qlango.web_service.model.Badge;
import co.uk.jalribex.android.qlango.web_service.model.Course;
import co.uk.jalribex.android.qlango.web_service.model.HardPacketsReturn;
import co.uk.jalribex.android.qlango.web_service.model.IdentityCardInfo;
import co.uk.jalribex.android.qlango.web_service.model.LogEvent;
import co.uk.jalribex.android.qlango.web_service.model.LogEventActivity;
import co.uk.jalribex.android.qlango.web_service.model.NextLessonData;
import co.uk.jalribex.android.qlango.web_service.model.ReportEntryParent;
import co.uk.jalribex.android.qlango.web_service.model.ReportVoteType;
import co.uk.jalribex.android.qlango.web_service.model.SubscriptionEventSource;
import co.uk.jalribex.android.qlango.web_service.model.TutorialType;
import co.uk.jalribex.android.qlango.web_service.model.UserStats;
import co.uk.jalribex.android.qlango.web_service.model.UserCourseProgress;
import co.uk.jalribex.android.qlango.web_service.model.UserCourse;
import co.uk.jalribex.android.qlango.web_service.model.WebserviceFailureInformation;
import co.uk.jalribex.android.qlango.web_service.repositories.AppExecutors;
import co.uk.jalribex.android.qlango.web_service.repositories.LogRepository;
import co.uk.jalribex.android.qlango.web_service.repositories.ReportEntryRepository;

import java.nio.charset.StandardCharsets;
import java.util.MissingResourceException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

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
        AppUtils.Analytics.start(this);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (this instanceof MainActivity) {
            // The launcher shows its splash, then goes where the session leads.
            getWindow().getDecorView().post(this::route);
        } else if (needsSession() && !isSessionActive()) {
            redirecting = true;
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    /** Whether a user is signed in, restoring the stored session if needed. */
    public boolean isSessionActive() {
        return QUser.getInstance().checkSession(this);
    }

    /**
     * Every screen but the login, the registration, the first open's course choice and the
     * notifications' entry screens, which check the session themselves.
     */
    private boolean needsSession() {
        return !(this instanceof LoginActivity || this instanceof RegisterActivity
                || getClass().getPackage().getName().endsWith(".notifications")
                || (this instanceof CoursesActivity && getIntent().getBooleanExtra("q_first_open", false)));
    }

    /**
     * The launcher's way on: a first open without a session to choosing a course (its UI texts
     * loaded first), no session to the login, a session without a chosen course to My courses,
     * else to the menu.
     */
    private void route() {
        // The stored account decides; the next screen restores the session, so that what the
        // session check opens (the identity card, the weekly reward) opens over that screen.
        boolean session = QUser.getInstance().getUserId() != null || prefs.getString("_ID", null) != null;
        Intent next;
        if (!session && prefs.getBoolean("q_first_open", true)) {
            // The catalogue and the session after it show the UI texts: they are loaded first, in
            // the language the login would pick (the stored one, else the device's).
            String language = prefs.getString("UIL", languageFromLocale(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry()));
            Intent courses = new Intent(this, CoursesActivity.class).putExtra("q_first_open", true);
            new UILanguageWS(getApplicationContext(), prefs, language, (status, message) -> {
                startActivity(courses);
                finish();
            }).execute();
            return;
        } else if (!session) {
            next = new Intent(this, LoginActivity.class);
        } else if (prefs.getString("_QUE", null) == null || prefs.getString("_ANS", null) == null) {
            next = new Intent(this, MyCoursesActivity.class);
        } else {
            next = new Intent(this, MenuActivity.class);
        }
        startActivity(next);
        finish();
    }

    /** Shows the messages QUser queued for the user, such as the daily reward. */
    @Override
    protected void onResume() {
        super.onResume();
        // NotificationPublisherOpenApp posts nothing while a screen of the app is in front.
        prefs.edit().putString("appInFront", "true").apply();
        // The peanut count may have changed on another screen (a lesson, the raffle).
        refreshHeader();
        sendPendingResults();
        if (redirecting || QUser.getInstance().getUserId() == null) {
            return;
        }
        for (QlangoMessage message : QUser.getInstance().drainMessages()) {
            showMessageDialog(message.getTitle(), message.getBody(), "", message.getPositiveButtonText());
        }
        openPushTarget();
    }

    @Override
    protected void onPause() {
        super.onPause();
        prefs.edit().putString("appInFront", "false").apply();
    }

    /**
     * Set when a push notification was tapped (QFirebaseMessagingBroadcastReciever) or a dynamic
     * link opened the app (NotificationActivityOpenApp); the next signed-in screen acts on them.
     */
    public static boolean hasDailyPlanReminder;
    public static boolean hasMessages;
    public static boolean hasPendingOffer;
    public static boolean hasWebsiteOffer;
    /** The offer push's data: the store's promo code, or the address of the website offer. */
    public static String offerData;
    public static String offerTitle;
    public static String offerBody;

    /**
     * Acts on a tapped push notification once a signed-in screen is in front (not the launcher,
     * which routes first, nor the notifications' entry screens, which finish at once): opens the
     * messages, the offer in the store, the website offer in the browser, or the weekly plan. A flag
     * is cleared when acted on; one screen opens per resume, the next flag waits for the next one.
     */
    protected void openPushTarget() {
        if (this instanceof MainActivity || getClass().getPackage().getName().endsWith(".notifications")) {
            return;
        }
        if (hasMessages) {
            hasMessages = false;
            if (!(this instanceof MessagesActivity)) {
                startActivity(new Intent(this, MessagesActivity.class));
            }
        } else if (hasPendingOffer) {
            hasPendingOffer = false;
            // Without a promo code (a dynamic link's offer) the store shows its usual offers.
            boolean titled = offerTitle != null && !offerTitle.isEmpty();
            Intent intent = new Intent(this, StoreActivity.class);
            intent.putExtra("CLICKSOURCE", "push_offer");
            intent.putExtra("PROMOCODE", offerData);
            intent.putExtra("SHOWFIRSTLINE", titled);
            intent.putExtra("ALTERNATEFIRSTLINETEXT", titled ? offerTitle : "");
            offerData = offerTitle = offerBody = null;
            startActivity(intent);
        } else if (hasWebsiteOffer) {
            hasWebsiteOffer = false;
            Uri address = offerData == null ? null : Uri.parse(offerData);
            offerData = null;
            if (address != null && ("http".equals(address.getScheme()) || "https".equals(address.getScheme()))) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, address));
                } catch (ActivityNotFoundException e) {
                    // No browser: the offer is dropped.
                }
            }
        } else if (hasDailyPlanReminder) {
            hasDailyPlanReminder = false;
            // The weekly plan of the course in use; without one the user is still choosing it.
            if (!(this instanceof WeeklyPlanSummaryActivity)
                    && prefs.getString("_QUE", null) != null && prefs.getString("_ANS", null) != null) {
                startActivity(new Intent(this, WeeklyPlanSummaryActivity.class));
            }
        }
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

    /** The tutorial steps still to come after the one on screen. */
    private final ArrayList<TutorialStep> tutorialQueue = new ArrayList<>();

    /**
     * Shows the steps one after another: next moves on, the last step or skip closes them. Steps
     * asked for while a tutorial is on screen follow it.
     */
    public void showTutorial(final ArrayList<TutorialStep> steps) {
        tutorialQueue.addAll(steps);
        if (tutorialPopup == null || !tutorialPopup.isShowing()) {
            showNextTutorialStep();
        }
    }

    public void showTutorial(TutorialStep... steps) {
        showTutorial(new ArrayList<>(Arrays.asList(steps)));
    }

    private void showNextTutorialStep() {
        if (tutorialQueue.isEmpty() || isFinishing()) {
            tutorialQueue.clear();
            tutorialPopup = null;
            return;
        }
        TutorialStep step = tutorialQueue.remove(0);
        final PopupWindow popup = showPopup(step.highlight ? step.view : null, step.text);
        popup.getContentView().findViewById(R.id.next).setOnClickListener(view -> {
            popup.dismiss();
            showNextTutorialStep();
        });
        popup.getContentView().findViewById(R.id.skip).setOnClickListener(view -> {
            popup.dismiss();
            tutorialQueue.clear();
            tutorialPopup = null;
        });
    }

    /** Whether the tutorial of this kind is still to be shown; asking marks it as shown. */
    public boolean shouldShowTutorial(TutorialType type) {
        String key = "tutorial_shown_" + type.name();
        if (prefs.getBoolean(key, false)) {
            return false;
        }
        prefs.edit().putBoolean(key, true).apply();
        return true;
    }

    /** Shows a tutorial step of this kind once. */
    public void showTutorial(TutorialType type, View view, TutorialStep step) {
        if (shouldShowTutorial(type)) {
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
        final Dialog dialog = newDialog(this, title, text, subText);
        showDialogButton(dialog, R.id.button_ok, buttonText);
        dialog.show();
        return dialog;
    }

    private static void setDialogText(Dialog dialog, int id, String text) {
        TextView view = dialog.findViewById(id);
        view.setText(text);
        view.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }


    /** The course the user plays, set where the course list arrives (MenuActivity); null before. */
    public static Course currentCourse;

    /** This screen's link to Play Billing; null until startBillingManager. */
    public BillingManager billingManager;

    /** Connects this screen to Play Billing, once. */
    public void startBillingManager() {
        if (billingManager == null) {
            billingManager = new BillingManager(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (billingManager != null) {
            billingManager.destroy();
            billingManager = null;
        }
        super.onDestroy();
    }

    /**
     * The store's offers and texts from the server; a promo code may change them. A failure is
     * shown to the user.
     */
    public LiveData<AndroidStoreData> loadStoreData(String promoCode) {
        MutableLiveData<AndroidStoreData> storeData = new MutableLiveData<>();
        MutableLiveData<WebserviceFailureInformation> failure = shownFailure(null);
        ((QApplication) getApplication()).getSubscriptionRepository().fetchStoreProducts(storeData, failure, promoCode);
        return storeData;
    }

    /**
     * When the subscription the server knows of ends: the expiry of the ad-free permission, which
     * only a subscription gives (the raffle never does); null when there is none or it has passed.
     * A lifetime subscription ends after the year 2090.
     */
    public GregorianCalendar getSubscriptionEndDate() {
        GregorianCalendar end = QUser.getInstance().getPermissionDate(Permission.PermissionType.NO_ADS);
        return end != null && end.after(new GregorianCalendar()) ? end : null;
    }

    /** Whether the user has premium: a purchase paid through Play, or a subscription the server knows of. */
    public boolean isPremium() {
        return QUser.getInstance().isSubscribed() || getSubscriptionEndDate() != null;
    }

    /** Opens the store; showFirstLine puts "Unlock this functionality with" above the offers. */
    public void openSubscriptions(boolean showFirstLine, SubscriptionEventSource source) {
        startActivity(storeIntent(showFirstLine, "", source));
    }

    /** Opens the store with the message, which says what a subscription would unlock, above the offers. */
    public void showSubscriptionPopup(String message, SubscriptionEventSource source) {
        startActivity(storeIntent(true, message, source));
    }

    /** The store's Intent, with the extras it reads; the source goes to the server's log too. */
    private Intent storeIntent(boolean showFirstLine, String firstLine, SubscriptionEventSource source) {
        logEvent(LogEventActivity.SUBSCRIPTION_POPUP_SHOWN, source.id);
        Intent intent = new Intent(this, StoreActivity.class);
        intent.putExtra("CLICKSOURCE", source.name().toLowerCase(Locale.ROOT));
        intent.putExtra("SHOWFIRSTLINE", showFirstLine);
        intent.putExtra("ALTERNATEFIRSTLINETEXT", firstLine);
        return intent;
    }

    /** Sends what the user did to the server's log; selection tells which (an id, a count, a code). */
    public void logEvent(LogEventActivity activity, int selection) {
        final LogEvent event = new LogEvent(activity, selection);
        final LogRepository repository = ((QApplication) getApplication()).getLogRepository();
        AppExecutors.networkIO().execute(() -> repository.postLogEvent2(new MutableLiveData<Boolean>(),
                new MutableLiveData<WebserviceFailureInformation>(), event));
    }

    /** Shows the user's peanuts in the screen's header, where it has a peanuts_text. */
    public void refreshHeader() {
        TextView peanuts = findViewById(R.id.peanuts_text);
        if (peanuts != null) {
            peanuts.setText(String.valueOf(QUser.getInstance().getPeanuts()));
        }
    }

    /** Makes the view grow to `to` times its size and back to `from`, without end, duration ms each way. */
    public void pulseView(View view, float from, float to, int duration) {
        ObjectAnimator pulse = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, from, to),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, from, to));
        pulse.setDuration(duration);
        pulse.setRepeatCount(ValueAnimator.INFINITE);
        pulse.setRepeatMode(ValueAnimator.REVERSE);
        pulse.setAutoCancel(true);
        pulse.start();
    }

    /**
     * A screen whose content starts with its own big title: the header views (the title bar's
     * title) stay hidden while that content is at the top and fade in as it scrolls away, fully
     * shown once it has moved by their height.
     */
    public void setupScrollView(final ScrollView scrollView, final View[] headerViews) {
        for (View header : headerViews) {
            header.setAlpha(0f);
        }
        scrollView.getViewTreeObserver().addOnScrollChangedListener(() -> {
            int scrolled = scrollView.getScrollY();
            for (View header : headerViews) {
                float height = Math.max(1, header.getHeight());
                header.setAlpha(Math.min(1f, scrolled / height));
            }
        });
    }

    /** Every report thread the user takes part in (and, for admins, all of them); failures are shown. */
    public LiveData<ArrayList<ReportEntryParent>> loadAllReports() {
        final MutableLiveData<ArrayList<ReportEntryParent>> reports = new MutableLiveData<>();
        final MutableLiveData<WebserviceFailureInformation> failure = shownFailure(null);
        AppExecutors.networkIO().execute(() -> reportRepository().fetchAllReports(reports, failure));
        return reports;
    }

    /** The report threads about one question; failures are shown. */
    public LiveData<ArrayList<ReportEntryParent>> loadSpecificQuestion(int questionId) {
        final MutableLiveData<ArrayList<ReportEntryParent>> reports = new MutableLiveData<>();
        final MutableLiveData<WebserviceFailureInformation> failure = shownFailure(null);
        AppExecutors.networkIO().execute(() -> reportRepository().fetchReportsForQuestion(reports, failure, questionId));
        return reports;
    }

    /**
     * Gives a message a status code (0 to 11, or 255 for none; admins and developers only). The
     * answer is true once the server has saved it; a failure is shown and answers false.
     */
    public LiveData<Boolean> setMessageStatus(int messageId, int status) {
        final MutableLiveData<Boolean> saved = new MutableLiveData<>();
        final MutableLiveData<WebserviceFailureInformation> failure = shownFailure(saved);
        AppExecutors.networkIO().execute(() -> reportRepository().updateVisibilityStatus(saved, failure, messageId, status));
        return saved;
    }

    /** Sends the user's whole vote on a message: up, down or none, with or without the flag. */
    public LiveData<Boolean> sendVote(int messageId, ReportVoteType vote) {
        final MutableLiveData<Boolean> saved = new MutableLiveData<>();
        final MutableLiveData<WebserviceFailureInformation> failure = shownFailure(saved);
        AppExecutors.networkIO().execute(() -> reportRepository().voteOnReport(saved, failure, messageId, vote));
        return saved;
    }

    /** Marks the messages as read on the server. */
    public LiveData<Boolean> markAsRead(ArrayList<Integer> messageIds) {
        final MutableLiveData<Boolean> saved = new MutableLiveData<>();
        final MutableLiveData<WebserviceFailureInformation> failure = shownFailure(saved);
        AppExecutors.networkIO().execute(() -> reportRepository().updateReadStatus(saved, failure, messageIds));
        return saved;
    }

    /** The reports repository; its calls run on the network threads, as its token lookup may refresh the token. */
    private ReportEntryRepository reportRepository() {
        return ((QApplication) getApplication()).getReportEntryRepository();
    }

    /** A failure LiveData that this screen shows with showError; the answer, if given, then gets false. */
    private MutableLiveData<WebserviceFailureInformation> shownFailure(final MutableLiveData<Boolean> answer) {
        final MutableLiveData<WebserviceFailureInformation> failure = new MutableLiveData<>();
        failure.observe(this, information -> {
            showError(information.error);
            if (answer != null) {
                answer.setValue(false);
            }
        });
        return failure;
    }

    /**
     * The dialog in which an admin gives a message its status, shown at once: one button per code,
     * button_0_useless to button_11_waiting_translator and button_255_undefined, which the caller
     * wires.
     */
    public Dialog createStatusDialog(Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_message_status);
        dialog.show();
        return dialog;
    }

    /** Shows the title while the list is scrolled to the top, and hides it once rows have scrolled under it. */
    public void setupListTitle(RecyclerView list, final TextView title) {
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                title.setVisibility(recyclerView.canScrollVertically(-1) ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }


    /** Whether the daily games limit does not apply: subscribers, developers and raffle winners. */
    public boolean hasUnlimitedAccess() {
        return QUser.getInstance().hasPermission(Permission.PermissionType.DAILY_LIMIT);
    }

    /** Opens the user's course list in place of this screen. */
    public void openMyCourses() {
        startActivity(new Intent(this, MyCoursesActivity.class));
        finish();
    }

    /** A theme's picture and its colour (the lesson cards' top is painted with it). */
    public static class ThemeIcon {
        public final Drawable drawable;
        public final int color;

        ThemeIcon(Drawable drawable, int color) {
            this.drawable = drawable;
            this.color = color;
        }
    }

    /** The theme icons by icon number (66 is the hardest questions'), each with its colour. */
    private static final int[] THEME_ICON_NUMBERS = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 66};
    private static final int[] THEME_ICON_DRAWABLES = {R.drawable.ik_001, R.drawable.ik_002, R.drawable.ik_003,
            R.drawable.ik_004, R.drawable.ik_005, R.drawable.ik_006, R.drawable.ik_007, R.drawable.ik_008,
            R.drawable.ik_009, R.drawable.ik_010, R.drawable.ik_011, R.drawable.ik_012, R.drawable.ik_066};
    private static final int[] THEME_ICON_COLORS = {0xFFB71C1C, 0xFF4A148C, 0xFF1A237E, 0xFF01579B, 0xFF004D40,
            0xFF33691E, 0xFFF57F17, 0xFFE65100, 0xFF3E2723, 0xFF263238, 0xFF880E4F, 0xFF006064, 0xFF757575};

    /** The icon of a theme's icon number; a number the app has no picture for gets the plain one. */
    public ThemeIcon getThemeIcon(int iconNumber) {
        for (int i = 0; i < THEME_ICON_NUMBERS.length; i++) {
            if (THEME_ICON_NUMBERS[i] == iconNumber) {
                return new ThemeIcon(ContextCompat.getDrawable(this, THEME_ICON_DRAWABLES[i]), THEME_ICON_COLORS[i]);
            }
        }
        return new ThemeIcon(ContextCompat.getDrawable(this, R.drawable.ik_empty_blue_light), 0xFF90A4AE);
    }

    /** The flags of the course languages by language code. */
    private static final Map<String, Integer> FLAGS = new HashMap<>();

    static {
        FLAGS.put("ENG", R.drawable.flag_eng);
        FLAGS.put("GER", R.drawable.flag_ger);
        FLAGS.put("SLO", R.drawable.flag_slo);
    }

    /** The flag of a language code such as "ENG"; other languages get a plain grey flag. */
    public Drawable getFlagDrawable(String language) {
        Integer flag = language == null ? null : FLAGS.get(language.toUpperCase(Locale.ROOT));
        return ContextCompat.getDrawable(this, flag != null ? flag : R.drawable.flag_unknown);
    }

    /**
     * The screen's header: the user's peanuts (refreshHeader, again on every resume), "x2" while
     * double peanuts are held, and the title, which fades as the list scrolls up under it.
     */
    public void initHeader(RecyclerView list, final TextView title, ImageView peanutsImage, TextView peanutsText, TextView doublePeanutsText) {
        peanutsImage.setVisibility(View.VISIBLE);
        refreshHeader();
        doublePeanutsText.setText("x2");
        doublePeanutsText.setVisibility(QUser.getInstance().hasPermission(Permission.PermissionType.DOUBLE_PEANUTS) ? View.VISIBLE : View.GONE);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int height = Math.max(1, title.getHeight());
                title.setAlpha(Math.max(0f, 1f - recyclerView.computeVerticalScrollOffset() / (float) height));
            }
        });
    }


    /**
     * Has the server make the lessons of the user's hardest questions of a theme; the answer has
     * one entry per difficulty with the lessons and questions made.
     */
    public LiveData<ArrayList<HardPacketsReturn>> getHardPackets(String questionLanguage, String answerLanguage, int themeId, int subthemeId, String level, int content) {
        MutableLiveData<ArrayList<HardPacketsReturn>> hardPackets = new MutableLiveData<>();
        ((QApplication) getApplication()).getPacketRepository().createHardPackets2(hardPackets, questionLanguage, answerLanguage, themeId, subthemeId, level, content);
        return hardPackets;
    }

    /** The lesson the server suggests to play next in the course level and content. */
    public LiveData<NextLessonData> getNextLesson(String questionLanguage, String answerLanguage, String uiLanguage, String level, int content) {
        MutableLiveData<NextLessonData> nextLesson = new MutableLiveData<>();
        ((QApplication) getApplication()).getPacketRepository().getNextLesson2(nextLesson, questionLanguage, answerLanguage, uiLanguage, level, content);
        return nextLesson;
    }

    /** Fetches a subtheme's lessons into the local database if they are missing or old. */
    public void refreshSubtheme(String questionLanguage, String answerLanguage, int themeNumber, int subthemeNumber, int userId) {
        ((QApplication) getApplication()).getPacketRepository().loadPackets(userId, questionLanguage, answerLanguage, themeNumber, subthemeNumber);
    }

    /** logEvent by the LogEventActivity code (1 to 24) of what the user did. */
    public void logEventCode(int activity, int selection) {
        for (LogEventActivity logEventActivity : LogEventActivity.values()) {
            if (logEventActivity.activity == activity) {
                logEvent(logEventActivity, selection);
                return;
            }
        }
    }

    /**
     * As showSubscriptionPopup(message, source), which always shows the store's first line; the
     * callers (the menu's locked themes, the daily games limit) all ask for it.
     */
    public void showSubscriptionPopup(boolean showFirstLine, String message, SubscriptionEventSource source) {
        showSubscriptionPopup(message, source);
    }

    /** The chosen level and content, e.g. "A1 Words and phrases". */
    public String getLevelText() {
        return prefs.getString("_LANG_LEVEL", "A1") + " " + translate("content_" + prefs.getString("_CONTENT", "1"));
    }

    /** The name some screens use for showMessageDialog. */
    public Dialog showInfoDialog(String title, String text, String subText, String buttonText) {
        return showMessageDialog(title, text, subText, buttonText);
    }

    /** showConfirmDialog with a checkbox (chk_supress_popup) instead of the second line. */
    public Dialog showCheckboxDialog(String title, String text, String checkboxText, String leftText, String rightText) {
        Dialog dialog = showConfirmDialog(this, title, text, "", leftText, rightText);
        setDialogText(dialog, R.id.chk_supress_popup, checkboxText);
        ((CheckBox) dialog.findViewById(R.id.chk_supress_popup)).setChecked(false);
        return dialog;
    }

    /** A short message over the screen. */
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }




    /** The reward popup on screen, if any (createPopupDialog). */
    private Dialog rewardDialog;

    /**
     * The reward popup (layout q_popup_reward): a title, a text, the amount won in large type
     * beside a peanut, a line under it and button_ok, which the caller wires. Empty texts are
     * hidden.
     */
    public Dialog createPopupDialog(Activity activity, String title, String text, String amount, String subText, String buttonText) {
        closeRewardDialog();
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.q_popup_reward);
        setDialogText(dialog, R.id.textView1, title);
        setDialogText(dialog, R.id.textView2, text);
        setDialogText(dialog, R.id.textView3, amount);
        setDialogText(dialog, R.id.textView4, subText);
        setDialogText(dialog, R.id.button_ok, buttonText);
        dialog.show();
        rewardDialog = dialog;
        return dialog;
    }

    /** Closes the reward popup, if one is showing. */
    public void closeRewardDialog() {
        if (rewardDialog != null) {
            rewardDialog.dismiss();
            rewardDialog = null;
        }
    }

    /** Gives a dialog button the app's touch feedback; a button left without a text is hidden. */
    public void styleButton(Button button) {
        button.setOnTouchListener(AppUtils.buttonTouchListener);
        button.setVisibility(button.getText().length() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * The user's learning in a course (words and examples per level, days in a row), loaded in
     * the background; a failed load is shown as an error.
     */
    public LiveData<UserStats> loadStats(final String questionLanguage, final String answerLanguage) {
        final MutableLiveData<UserStats> stats = new MutableLiveData<>();
        final MutableLiveData<WebserviceFailureInformation> failure = shownFailure(null);
        AppExecutors.networkIO().execute(() -> ((QApplication) getApplication()).getUserCoursesRepository()
                .fetchUserStats(stats, failure, questionLanguage, answerLanguage));
        return stats;
    }

    /** The account data the server keeps (api/AccountInfo), read by loadExtras. */
    private interface AccountInfoWS {
        @GET("api/AccountInfo/")
        Call<QlangoUserWebService.UserDataAllModel> getUserDataAll(@Query("userId") String userId);
    }

    /**
     * Brings the user's extras up to date from the server: what runs until a date (extra
     * statistics, double peanuts, open themes, custom games, hardest lessons, no ads, more courses,
     * no daily limit) and the rebate, which the raffle, a weekly reward or the store may have
     * changed. Peanuts and profile stay as they are; a failed call changes nothing.
     */
    public void loadExtras() {
        final String userId = QUser.getInstance().getUserId();
        if (userId == null) {
            return;
        }
        final Context context = getApplicationContext();
        AppExecutors.networkIO().execute(() -> {
            final QlangoUserWebService.UserDataAll data;
            try {
                AccountInfoWS service = ServiceGenerator.createService(AccountInfoWS.class, context, QUser.getInstance().getValidAccessToken(context));
                data = service.getUserDataAll(userId).execute().body().result;
            } catch (Exception e) {
                return;
            }
            if (data != null) {
                new Handler(Looper.getMainLooper()).post(() -> applyExtras(data));
            }
        });
    }

    /** The dates as QUser.updateFromUserData reads them. */
    private static void applyExtras(QlangoUserWebService.UserDataAll data) {
        QUser user = QUser.getInstance();
        user.setPermissionDate(Permission.PermissionType.ANY_THEME, QUser.parseGregorianCalendar(data.adOpenThemes, false));
        user.setPermissionDate(Permission.PermissionType.CUSTOM_GAME, QUser.parseGregorianCalendar(data.adCustom, false));
        user.setPermissionDate(Permission.PermissionType.MULTIPLE_COURSES, QUser.parseGregorianCalendar(data.adOpenCourses, false));
        user.setPermissionDate(Permission.PermissionType.NO_ADS, QUser.parseGregorianCalendar(data.adAds, false));
        user.setPermissionDate(Permission.PermissionType.DOUBLE_PEANUTS, QUser.parseGregorianCalendar(data.adDoublePeanuts, false));
        user.setPermissionDate(Permission.PermissionType.HARDEST_LESSON, QUser.parseGregorianCalendar(data.adHardest, false));
        user.setPermissionDate(Permission.PermissionType.REBATE, QUser.parseGregorianCalendar(data.adRebate, false));
        user.setPermissionDate(Permission.PermissionType.EXTRA_STATS, QUser.parseGregorianCalendar(data.adStats, false));
        user.setPermissionDate(Permission.PermissionType.DAILY_LIMIT, QUser.parseGregorianCalendar(data.adDailyLimit, true));
        user.setRebate(data.anRebate);
    }


    /** The keyboard; set in onCreate. */
    protected InputMethodManager inputMethodManager;

    /** Answer logs and lesson stats of finished games, sent to the server when a screen resumes. */
    public static final ArrayList<QlangoGameDataWebService.QWritelog> pendingAnswerLogs = new ArrayList<>();
    public static final ArrayList<QlangoGameDataWebService.WriteStats> pendingStats = new ArrayList<>();

    /** The app's one speech engine, made on first use; speech asked for before it is ready waits. */
    private static TextToSpeech textToSpeech;
    private static boolean speechReady;
    private static String[] pendingSpeech;

    /** Sends the queued answer logs and stats; what fails to go out is queued again. */
    protected void sendPendingResults() {
        if (!pendingAnswerLogs.isEmpty()) {
            final ArrayList<QlangoGameDataWebService.QWritelog> logs = new ArrayList<>(pendingAnswerLogs);
            pendingAnswerLogs.clear();
            new WriteLogAtOnceWS(getApplicationContext(), logs, (success, message) -> {
                if (!success) {
                    pendingAnswerLogs.addAll(0, logs);
                }
            }).execute();
        }
        while (!pendingStats.isEmpty()) {
            final QlangoGameDataWebService.WriteStats stats = pendingStats.remove(0);
            new WriteStatsWS(getApplicationContext(), stats, (success, message) -> {
                if (!success) {
                    pendingStats.add(stats);
                }
            }).execute();
        }
    }

    /** What the app knows of a course language (its three-letter code). */
    public LanguageConfig getLanguageConfig(String language) {
        return LanguageConfig.forCode(language);
    }

    private TextToSpeech getTextToSpeech() {
        if (textToSpeech == null) {
            textToSpeech = new TextToSpeech(getApplicationContext(), status -> {
                speechReady = status == TextToSpeech.SUCCESS;
                if (speechReady && pendingSpeech != null) {
                    say(pendingSpeech[0], pendingSpeech[1]);
                }
                pendingSpeech = null;
            });
        }
        return textToSpeech;
    }

    /** The installed voice of a course language, or null when there is none (or speech isn't ready). */
    public Voice findVoice(String language) {
        getTextToSpeech();
        return speechReady ? voiceFor(language) : null;
    }

    /** The best voice of the language: no network needed, then the highest quality. */
    private static Voice voiceFor(String language) {
        Set<Voice> voices = textToSpeech.getVoices();
        if (voices == null) {
            return null;
        }
        String wanted = LanguageConfig.forCode(language).locale.getLanguage();
        Voice best = null;
        for (Voice voice : voices) {
            if (voice.getLocale() == null || !voice.getLocale().getLanguage().equals(wanted)) {
                continue;
            }
            if (best == null || best.isNetworkConnectionRequired() && !voice.isNetworkConnectionRequired()
                    || best.isNetworkConnectionRequired() == voice.isNetworkConnectionRequired() && voice.getQuality() > best.getQuality()) {
                best = voice;
            }
        }
        return best;
    }

    private static void say(String text, String language) {
        Voice voice = voiceFor(language);
        if (voice != null) {
            textToSpeech.setVoice(voice);
        } else {
            textToSpeech.setLanguage(LanguageConfig.forCode(language).locale);
        }
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "qlango");
    }

    /** Says the text in the course language, when speech (dictation) is on in the game settings. */
    public void speak(String text, String language) {
        if (text == null || text.trim().isEmpty() || !QUser.getInstance().isDictation()) {
            return;
        }
        getTextToSpeech();
        if (speechReady) {
            say(text, language);
        } else {
            pendingSpeech = new String[]{text, language};
        }
    }

    /** As speak(text, language), saying speakReplacement instead when it isn't empty. */
    public void speak(String text, String speakReplacement, String language) {
        speak(speakReplacement != null && !speakReplacement.isEmpty() ? speakReplacement : text, language);
    }

    public void showKeyboard(EditText editText) {
        editText.requestFocus();
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideKeyboard() {
        View focus = getCurrentFocus();
        View view = focus != null ? focus : getWindow().getDecorView();
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Whether the user has been through the first game's introduction. */
    public boolean isOnboardingComplete() {
        return prefs.getBoolean(OnboardingHelper.COMPLETE_KEY, false);
    }

    /**
     * The difficulty the lesson is played at, from the selected mode (9, 1, 2, 5, 6 are
     * difficulties 1 to 5): "Difficulty 3" with the label, else "3"; other modes are custom.
     */
    public String getModeText(boolean withLabel) {
        int level;
        switch (prefs.getInt("_q_selected_difficulty", 9)) {
            case 9: level = 1; break;
            case 1: level = 2; break;
            case 2: level = 3; break;
            case 5: level = 4; break;
            case 6: level = 5; break;
            default: return translate("custom_mode", "Custom mode");
        }
        return withLabel ? translate("difficulty", "Difficulty") + " " + level : String.valueOf(level);
    }


    // ---- Dialogs on R.layout.q_dialog: textView1 (title), textView2, textView3 (texts),
    // textView4/textView5 and editText1..3 (input dialogs), chk_supress_popup, and the buttons
    // button_ok, button_left, button_middle, button_right, sub_popup_cancel. A builder shows only
    // the views it fills; each button it shows closes the dialog until the caller gives it
    // another listener (callers wire only the button that does something, e.g. button_right). ----

    /** A question with two answers: button_left and button_right. */
    public Dialog showConfirmDialog(Context context, String title, String text, String subText, String leftButton, String rightButton) {
        final Dialog dialog = newDialog(context, title, text, subText);
        showDialogButton(dialog, R.id.button_left, leftButton);
        showDialogButton(dialog, R.id.button_right, rightButton);
        dialog.show();
        return dialog;
    }

    /** A question with three answers: button_left, button_middle and button_right. */
    public Dialog showThreeButtonDialog(String title, String text, String subText, String leftButton, String middleButton, String rightButton) {
        final Dialog dialog = newDialog(this, title, text, subText);
        showDialogButton(dialog, R.id.button_left, leftButton);
        showDialogButton(dialog, R.id.button_middle, middleButton);
        showDialogButton(dialog, R.id.button_right, rightButton);
        dialog.show();
        return dialog;
    }

    /**
     * Asks for one line (editText1, with the hint) and offers button_left and button_right.
     * textView4 and textView5 hold two messages that start hidden; the caller shows them when the
     * input is wrong.
     */
    public Dialog showInputDialog(String title, String text, String subText, String firstMessage, String secondMessage, String hint, String leftButton, String rightButton) {
        final Dialog dialog = showConfirmDialog(this, title, text, subText, leftButton, rightButton);
        ((TextView) dialog.findViewById(R.id.textView4)).setText(firstMessage);
        ((TextView) dialog.findViewById(R.id.textView5)).setText(secondMessage);
        EditText input = dialog.findViewById(R.id.editText1);
        input.setHint(hint);
        input.setVisibility(View.VISIBLE);
        return dialog;
    }

    /**
     * Asks for three lines (editText1..3, with the three hints), e.g. a password change, and
     * offers button_left and button_right.
     */
    public Dialog showDialog(String title, String text, String subText, String firstHint, String secondHint, String thirdHint, String leftButton, String rightButton) {
        final Dialog dialog = showConfirmDialog(this, title, text, subText, leftButton, rightButton);
        int[] inputs = {R.id.editText1, R.id.editText2, R.id.editText3};
        String[] hints = {firstHint, secondHint, thirdHint};
        for (int i = 0; i < inputs.length; i++) {
            EditText input = dialog.findViewById(inputs[i]);
            input.setHint(hints[i]);
            input.setVisibility(View.VISIBLE);
        }
        return dialog;
    }

    /**
     * Tells the user that a call to the server failed: with the server's message (a UI string key
     * or a text of its own), or, when the call got no answer, asking them to check the connection.
     * Returns null when the screen is closing and can show nothing.
     */
    public Dialog showError(String message) {
        if (isFinishing()) {
            return null;
        }
        // The web service tasks pass the exception's text when a call got no answer at all.
        String detail = message == null || message.isEmpty() || message.contains("Exception")
                ? translate("check_inet_connection", "Please check the internet connection")
                : translate(message, message);
        return showMessageDialog("", translate("warning", "Warning"), detail, translate("ok", "Ok"));
    }

    /**
     * The stored session can't be used any more: forgets it and starts over at the login screen.
     */
    public void handleSessionError() {
        prefs.edit().remove("_ID").remove("_USERHASH").apply();
        QUser.getInstance().reset();
        Intent login = new Intent(this, LoginActivity.class);
        login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(login);
        finish();
    }

    /**
     * Asks for the user's consent to the privacy policy (GDPR) before an account is made or linked,
     * and runs onAccepted once they agree. Declining just closes the dialog.
     */
    public void requestConsent(final Runnable onAccepted) {
        final Dialog dialog = showConfirmDialog(this, translate("privacy_policy", "Privacy policy"),
                translate("gdpr_consent_text", "We keep your e-mail address, your profile and your learning progress to run your account."),
                translate("gdpr_consent_question", "Do you agree with the privacy policy?"),
                translate("no", "No"), translate("yes", "Yes"));
        dialog.findViewById(R.id.button_right).setOnClickListener(view -> {
            dialog.dismiss();
            QUser.getInstance().setGdprAccepted(true);
            onAccepted.run();
        });
    }

    /** Makes a dialog on q_dialog with the three texts; its views other than the texts are hidden. */
    private static Dialog newDialog(Context context, String title, String text, String subText) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.q_dialog);
        setDialogText(dialog, R.id.textView1, title);
        setDialogText(dialog, R.id.textView2, text);
        setDialogText(dialog, R.id.textView3, subText);
        dialog.findViewById(R.id.button_ok).setVisibility(View.GONE);
        return dialog;
    }

    private static void showDialogButton(final Dialog dialog, int id, String text) {
        setDialogText(dialog, id, text);
        dialog.findViewById(id).setOnClickListener(view -> dialog.dismiss());
    }

    // ---- Stored credentials ----

    /**
     * Encodes a credential for the preferences (Base64 of its UTF-8 bytes), so they don't hold it
     * as plain text; decode gives it back. Null is stored as "".
     */
    public String encode(String value) {
        if (value == null) {
            return "";
        }
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** The value encode stored; "" when nothing was stored or the text is no such encoding. */
    public String decode(String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return "";
        }
        try {
            return new String(Base64.decode(encoded, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    // ---- Courses ----

    /** The catalogue of courses; a failed load is shown with showError. */
    public LiveData<ArrayList<Course>> getCourses() {
        final MutableLiveData<ArrayList<Course>> courses = new MutableLiveData<>();
        final MutableLiveData<WebserviceFailureInformation> failure = shownFailure(null);
        AppExecutors.networkIO().execute(() -> ((QApplication) getApplication()).getCoursesRepository()
                .loadCourses(courses, failure));
        return courses;
    }

    /** The courses the user takes; a failed load is shown with showError. */
    public LiveData<ArrayList<UserCourse>> getUserCourses() {
        final MutableLiveData<ArrayList<UserCourse>> userCourses = new MutableLiveData<>();
        final MutableLiveData<WebserviceFailureInformation> failure = shownFailure(null);
        AppExecutors.networkIO().execute(() -> ((QApplication) getApplication()).getUserCoursesRepository()
                .fetchAllCourses(userCourses, failure));
        return userCourses;
    }

    /** The user's points per course, level and content; a failed load is shown with showError. */
    public LiveData<ArrayList<UserCourseProgress>> getUserCourseProgresses() {
        final MutableLiveData<ArrayList<UserCourseProgress>> progresses = new MutableLiveData<>();
        final MutableLiveData<WebserviceFailureInformation> failure = shownFailure(null);
        AppExecutors.networkIO().execute(() -> ((QApplication) getApplication()).getUserCoursesRepository()
                .fetchCoursesProgress(progresses, failure));
        return progresses;
    }

    /**
     * Tells the user that a part still in beta is for subscribers: button_ok opens the
     * subscription offer, and with allowContinue, sub_popup_cancel (which the caller wires) lets
     * them go on without one.
     */
    public Dialog showBetaDialog(boolean allowContinue, final String message, final SubscriptionEventSource source) {
        final Dialog dialog = newDialog(this, "", translate("beta", "Beta"), message);
        showDialogButton(dialog, R.id.button_ok, translate("subscriptions", "Subscriptions"));
        dialog.findViewById(R.id.button_ok).setOnClickListener(view -> {
            dialog.dismiss();
            showSubscriptionPopup(message, source);
        });
        if (allowContinue) {
            showDialogButton(dialog, R.id.sub_popup_cancel, translate("continue", "Continue"));
        }
        dialog.show();
        return dialog;
    }

    // ---- Pictures and lists ----

    /**
     * Shows the screen's title while its list is scrolled to the top and hides it once rows have
     * scrolled up under it.
     */
    public void setupListTitle(ListView list, final TextView title) {
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                boolean atTop = firstVisibleItem == 0
                        && (view.getChildCount() == 0 || view.getChildAt(0).getTop() >= view.getPaddingTop());
                title.setVisibility(atTop ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    // ---- Languages and countries ----

    /**
     * The app's language codes that differ from the ISO 639-2 code in capitals (ENG, RUS, BUL, UKR,
     * POL... don't).
     */
    private static final String[][] LANGUAGE_CODES = {
            {"de", "GER"}, {"sl", "SLO"}, {"hr", "CRO"}, {"sr", "SRB"}, {"mk", "MAC"}};

    /** The app's language code (e.g. "GER") of a device locale's language and country. */
    public String languageFromLocale(String language, String country) {
        Locale locale = new Locale(language, country);
        for (String[] code : LANGUAGE_CODES) {
            if (code[0].equals(locale.getLanguage())) {
                return code[1];
            }
        }
        try {
            return locale.getISO3Language().toUpperCase(Locale.ROOT);
        } catch (MissingResourceException e) {
            return "ENG";
        }
    }

    /** The ISO 639-1 code (e.g. "de") of an app language code, for building a Locale. */
    public String toLocaleLanguage(String appLanguage) {
        String code = appLanguage.equals("SLV") ? "SLO" : appLanguage;
        for (String[] known : LANGUAGE_CODES) {
            if (known[1].equals(code)) {
                return known[0];
            }
        }
        for (String language : Locale.getISOLanguages()) {
            if (new Locale(language).getISO3Language().equalsIgnoreCase(code)) {
                return language;
            }
        }
        return "en";
    }

    /**
     * The user's country (ISO 3166 code in capitals): the SIM's, else the mobile network's, else
     * the device's language setting's.
     */
    public String getCountryCode(Activity activity) {
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephony == null ? "" : telephony.getSimCountryIso();
        if ((country == null || country.isEmpty()) && telephony != null) {
            country = telephony.getNetworkCountryIso();
        }
        if (country == null || country.isEmpty()) {
            // Not Locale.getDefault(): screens change that to the language they show.
            country = ConfigurationCompat.getLocales(activity.getResources().getConfiguration()).get(0).getCountry();
        }
        return country.toUpperCase(Locale.ROOT);
    }

    /**
     * Whether a nickname may be registered: 3 to 30 characters, not blank at either end, and not an
     * e-mail address (logins take the nickname or the e-mail).
     */
    public boolean isNicknameValid(String nickname) {
        return nickname.length() >= 3 && nickname.length() <= 30
                && nickname.trim().length() == nickname.length()
                && !nickname.contains("@");
    }

}
