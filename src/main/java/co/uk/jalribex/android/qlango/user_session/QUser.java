/*
 * Holds the signed-in user's session as one process-wide object. That object stores the profile
 * fields, the peanut balance, expiry dates for each permission, flags for pending rewards and a
 * queue of messages for the UI. updateFromUserData fills it from server data and turns server date
 * strings into calendars through parseGregorianCalendar. checkSession is the recurring entry
 * point. It first logs in from stored preferences when no user id is held, then at most once a
 * minute starts the daily-coin sync and the weekly-reward due check. Finally it turns the pending
 * flags into a queued message, badge loading and weekly-reward loading. Tokens and user data are
 * fetched by running web services and blocking for up to three seconds each.
 */
package co.uk.jalribex.android.qlango.user_session;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import co.uk.jalribex.android.qlango.IdentityCardActivity;
import co.uk.jalribex.android.qlango.WeeklyPlanSummaryActivity;
import co.uk.jalribex.android.qlango.medal.MedalType;
import co.uk.jalribex.android.qlango.medal.PendingMedal;
import co.uk.jalribex.android.qlango.user_session.web_service.DailyCoinWS;
import co.uk.jalribex.android.qlango.user_session.web_service.QlangoUserWebService;
import co.uk.jalribex.android.qlango.user_session.web_service.RefreshTokenSynchroneWS;
import co.uk.jalribex.android.qlango.user_session.web_service.UserWS;
import co.uk.jalribex.android.qlango.BaseActivity;
import co.uk.jalribex.android.qlango.util.CalendarUtils;
import co.uk.jalribex.android.qlango.web_service.QlangoAccessToken;
import co.uk.jalribex.android.qlango.web_service.QlangoGameDataWebService;
import co.uk.jalribex.android.qlango.web_service.UpdateUILanguageWS;
import co.uk.jalribex.android.qlango.web_service.WeeklyRewardsWS;
import co.uk.jalribex.android.qlango.web_service.model.Badge;
import co.uk.jalribex.android.qlango.web_service.model.RaffleData;

import com.facebook.FacebookSdk;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class QUser {
    public static String publicKey = "taUFDGZ/WlW5AlRD1GyqLUPJpYcIRkNY0fUQSVwFB55hCjJIPjaOt5MsEr16odgN0Dwp2IR47XPeRqZ0L8uiM8mF3w3QIDAQAB";

    /**
     * Cached token; getValidAccessToken returns it as is whenever it is non-null and only runs a
     * refresh when it is null.
     */
    private QlangoAccessToken accessToken;
    /**
     * Numeric id kept as a string. While it is null, checkSession tries to log in from
     * preferences, and getUserIdAsInt would throw.
     */
    private String userId;
    private String username;
    private String lastName;
    private String firstName;
    private String email;
    private String country;
    private String language;
    private String sex;
    private boolean soundFx;
    private boolean dictation;
    private GregorianCalendar dateOfBirth;
    private boolean notifications;
    private boolean alwaysDictate;
    private boolean hideWeeklyAchievements;
    private boolean hideWallOfFame;
    private boolean newsletter;
    private boolean developer;
    private boolean admin;
    private boolean emailConfirmed;
    private boolean gdprAccepted;
    private String lastSync;
    private boolean facebookSynced;
    private boolean googleSynced;

    private int waitTime;
    /**
     * Local balance: addPeanuts, spendPeanuts, raffle prizes and weekly rewards change it in
     * place, and updateFromUserData overwrites it with the server value.
     */
    private int peanuts;
    private int rebate;

    private GregorianCalendar registrationDate;
    private GregorianCalendar lastActiveDate;
    /**
     * Start of the current weekly-reward period: checkWeeklyRewardDue flags a reward once a day
     * has passed after it, and a successful weekly load moves it 7 days on.
     */
    private GregorianCalendar weeklyRewardDate;
    private boolean subscribed = false;
    /**
     * Empty until the first findPermission call fills it with one entry per type.
     */
    private ArrayList<Permission> permissions = new ArrayList<>();
    /**
     * Queue for the UI: checkSession adds the daily-reward popup and drainMessages hands out and
     * empties the queue.
     */
    private ArrayList<QlangoMessage> messages = new ArrayList<>();

    /**
     * Set from outside; checkSession clears it after queueing the popup, so each daily reward is
     * announced once.
     */
    private boolean pendingDailyReward = false;
    private boolean pendingWeeklyRewards = false;
    private int dailyRewardPeanuts = 0;
    /**
     * Time in milliseconds of the last sync in checkSession; 0 forces the next checkSession to
     * sync.
     */
    private long lastRefreshTime = 0;
    private String prizeMessage;
    /**
     * The same list object is cleared, handed to WeeklyRewardsWS and then read in its completion
     * callback, so it must not be replaced between those steps.
     */
    private List<QlangoGameDataWebService<Void, Void, Void>.WeeklyReward> weeklyRewards = new ArrayList<>();
    private ArrayList<Badge> badges = new ArrayList<>();
    /**
     * Rebuilt from badges each time the badge state observer in loadBadges sees the loaded state.
     */
    ArrayList<PendingMedal> badgeCards = new ArrayList<>();
    /**
     * Keeps syncDailyCoins from starting a second DailyCoinWS before the first one's callback
     * resets it.
     */
    boolean dailyCoinInProgress = false;

    /**
     * Created eagerly. reset and a failed checkSession replace it, so code that still holds the
     * old object keeps its old data.
     */
    private static QUser instance = new QUser();

    private QUser()
    {
        emailConfirmed = false;
    }

    /**
     * Only a parsable id of zero or below gives false. A null or non-numeric id throws inside the
     * try and leaves the result true. For example "42" gives true, "0" and "-7" give false.
     */
    public static boolean isLoggedIn()
    {
        boolean result = true;
        try {
            int intval = Integer.valueOf(getInstance().getUserId());
            if (intval <= 0) result = false;
        }
        catch (Exception e) {
        }
        return result;
    }

    /**
     * Adds nine entries, one per type, each built with a null second argument; the server values
     * replace these in updateFromUserData.
     */
    private void initDefaultPermissions() {
        permissions.add(new Permission(Permission.PermissionType.ANY_THEME, null));
        permissions.add(new Permission(Permission.PermissionType.CUSTOM_GAME, null));
        permissions.add(new Permission(Permission.PermissionType.NO_ADS, null));
        permissions.add(new Permission(Permission.PermissionType.MULTIPLE_COURSES, null));
        permissions.add(new Permission(Permission.PermissionType.DOUBLE_PEANUTS, null));
        permissions.add(new Permission(Permission.PermissionType.HARDEST_LESSON, null));
        permissions.add(new Permission(Permission.PermissionType.REBATE, null));
        permissions.add(new Permission(Permission.PermissionType.EXTRA_STATS, null));
        permissions.add(new Permission(Permission.PermissionType.DAILY_LIMIT, null));
    }
    public static QUser getInstance() {
        return instance;
    }

    /**
     * Parses the server pattern "MM/dd/yyyy hh:mm:ss a" in US locale, for example "03/15/2020
     * 02:30:00 PM", read in the device's default zone.
     */
    public static GregorianCalendar parseGregorianCalendar(String dateString, boolean clientTime)
    {
        GregorianCalendar result = null;
        if (dateString != null)
        {
            // Null, empty and one-character strings skip parsing and fall through to the fixed
            // fallback date below.
            if (dateString.length() > 1)
            {
                SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
                Date date = new Date();
                try {
                    // If parsing fails, the error is logged and the current time, held by date
                    // since its creation, is used instead.
                    date = df.parse(dateString);
                }
                catch (Exception e)
                {
                    Log.e("QLog", e.getMessage() + " " + e.toString());
                    Log.e("QLog-QUser", "QUser.parseGC Parse error input was " + dateString);
                }

                result = new GregorianCalendar();
                result.setTime(date);

                // shift server (CET) time to local time
                if (!clientTime) {
                    TimeZone tz_def = TimeZone.getDefault();
                    TimeZone tzCET = TimeZone.getTimeZone("CET");
                    int offset = tz_def.getOffset(System.currentTimeMillis());
                    int offsetCET = tzCET.getOffset(System.currentTimeMillis());
                    int delta = offset - offsetCET;
                    result.add(Calendar.MILLISECOND, delta);
                }
            }
        }

        // empty value from db
        if (result == null)
        {
            // Fallback is 1 January 2017 at midnight local time, so callers never receive null.
            result = new GregorianCalendar(2017, 0, 1);
        }

        return result;
    }

    /**
     * Fills the list on first use and then searches it by type identity. It returns null only for
     * a type not added by initDefaultPermissions; callers dereference the result directly.
     */
    private Permission findPermission(Permission.PermissionType type) {
        if (permissions.size() == 0) initDefaultPermissions();

        for (Permission permission : permissions) {
            if (permission.type == type) {
                return permission;
            }
        }

        return null;
    }

    private GregorianCalendar parseDate(String s) {
        return parseGregorianCalendar(s, false);
    }

    public boolean isEmailConfirmed() {
        return emailConfirmed;
    }

    public boolean isSoundFx() {
        return soundFx;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    /**
     * Never doubles, because the bonus flag is passed as false.
     */
    public int addPeanuts(int i) {
        return addPeanutsWithBonus(i, false);
    }
    /**
     * Doubles only when the caller allows a bonus and hasPermission grants DOUBLE_PEANUTS. For
     * that type only an unexpired permission counts, not developer or subscriber status. Returns
     * the amount actually added: 5 with both conditions met adds and returns 10, otherwise 5.
     */
    public int addPeanutsWithBonus(int i, boolean allowBonus) {
        if (hasPermission(Permission.PermissionType.DOUBLE_PEANUTS) && allowBonus) {
            int incrementValue = i*2;
            peanuts += incrementValue;
            return incrementValue;
        } else {
            peanuts += i;
            return i;
        }
    }

    public GregorianCalendar getPermissionDate(Permission.PermissionType type)
    {
        Permission p = findPermission(type);
        return p.getExpiry();
    }

    /**
     * Replaces the shared instance; this object's own fields stay as they were.
     */
    public void reset() {
        instance = new QUser();
    }

    public void setPermissionDate(Permission.PermissionType type, GregorianCalendar date) {
        Permission p = findPermission(type);
        p.setExpiry(date);
    }

    public void addMessage(QlangoMessage message) {
        messages.add(message);
    }

    /**
     * Updates all user details from UserDataAll object
     */
    public void updateFromUserData(QlangoUserWebService.UserDataAll uda)
    {
        // Each findPermission call here depends on the list being filled lazily on the first call.
        // Most dates get the CET-to-local shift through parseDate. The daily limit, date of birth
        // and weekly reward date are parsed as client time.
        Permission p = findPermission(Permission.PermissionType.ANY_THEME);
        p.setExpiry(parseDate(uda.adOpenThemes));
        p = findPermission(Permission.PermissionType.CUSTOM_GAME);
        p.setExpiry(parseDate(uda.adCustom));
        p = findPermission(Permission.PermissionType.MULTIPLE_COURSES);
        p.setExpiry(parseDate(uda.adOpenCourses));
        p = findPermission(Permission.PermissionType.NO_ADS);
        p.setExpiry(parseDate(uda.adAds));
        p = findPermission(Permission.PermissionType.DOUBLE_PEANUTS);
        p.setExpiry(parseDate(uda.adDoublePeanuts));
        p = findPermission(Permission.PermissionType.HARDEST_LESSON);
        p.setExpiry(parseDate(uda.adHardest));
        p = findPermission(Permission.PermissionType.REBATE);
        p.setExpiry(parseDate(uda.adRebate));
        p = findPermission(Permission.PermissionType.EXTRA_STATS);
        p.setExpiry(parseDate(uda.adStats));
        p = findPermission(Permission.PermissionType.DAILY_LIMIT);
        GregorianCalendar dailyLimitExpiry = parseGregorianCalendar(uda.adDailyLimit, true);
        p.setExpiry(dailyLimitExpiry);

        setRebate(uda.anRebate);

        setLastActiveDate(parseDate(uda.adCoin));
        setUsername(uda.acUserName);
        setDeveloper(uda.abDeveloper);
        setPeanuts(uda.anPeanuts);
        setCoins(uda.anCoins);
        setLanguage(uda.acUILng);
        setDictation(uda.abDictation);
        setNewsletter(uda.abNewsletter);
        setSoundFx(uda.abSoundFx);
        setCountry(uda.acCountry);
        setEmail(uda.acEmail);

        // The literal "NULL" from the server is stored as an empty string; getFirstName and
        // getLastName apply the same rule on read.
        if (uda.acName.equals("NULL")) setFirstName(""); else setFirstName(uda.acName);
        setSex(uda.acSex);
        if (uda.acSurName.equals("NULL")) setLastName(""); else setLastName(uda.acSurName);
        setWaitTime(uda.anWaitTime);
        setDateOfBirth(parseGregorianCalendar(uda.adDateOfBirth, true));
        setNotifications(uda.abNotifications);
        setAlwaysDictate(uda.abAllwaysDictate);
        setWeeklyRewardDate(parseGregorianCalendar(uda.adWeeklyReward, true));

        admin = uda.abAdmin;
        emailConfirmed = uda.abEmailConfirmed;
        registrationDate = parseDate(uda.adRegistrationDate);
        gdprAccepted = uda.gdprAccepted;

        setLastSync(uda.adSync);
        setFacebookSynced(uda.facebookSynced);
        setGoogleSynced(uda.googleSynced);
    }

    public void setAccessToken(QlangoAccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public void applyRafflePrize(RaffleData rd, SharedPreferences sharedPreferences)
    {
        // An id of 0 means no prize and only sets the no-prize message. Any other id parses
        // validUntil with the CET shift for use by the permission prizes.
        if (rd.id != 0) {
            GregorianCalendar ed = parseDate(rd.validUntil);

            // Duration
            int times = rd.duration;
            String durationString = "for #1 days";
            // Picks the singular, dual or plural template from preferences, falling back to
            // built-in English text. Duration 3 with no stored text gives "for 3 days".
            if (times == 1) {
                durationString = sharedPreferences.getString("for_num_day", "for #1 day");
            } else if (times == 2) {
                durationString = sharedPreferences.getString("for_num_days_2", durationString);
            } else {
                durationString = sharedPreferences.getString("for_num_days", durationString);
            }
            durationString = durationString.replaceAll("#1", ""+rd.duration);

            // Id 1 adds the amount straight to peanuts, and ids 2 to 8 extend one permission. Id 9
            // overwrites the daily-limit date outright. Any other non-zero id changes nothing,
            // including the previous prize message.
            switch (rd.id) {
                case 1: {
                    peanuts += rd.ammount;
                    setPrizeMessage(rd.ammount+" "+sharedPreferences.getString("extra_peanuts", "extra peanuts!"));
                    break;
                }
                case 2: { // Open courses
                    extendPermission(Permission.PermissionType.MULTIPLE_COURSES, ed);
                    setPrizeMessage(sharedPreferences.getString("raffle_open_courses", "Open courses")+" "+durationString);
                    break;
                }
                case 3: { // Open themes
                    extendPermission(Permission.PermissionType.ANY_THEME, ed);
                    setPrizeMessage(sharedPreferences.getString("raffle_open_themes", "Open themes")+" "+durationString);
                    break;
                }
                case 4: { // Custom games
                    extendPermission(Permission.PermissionType.CUSTOM_GAME, ed);
                    setPrizeMessage(sharedPreferences.getString("raffle_custom_games", "Custom games")+" "+durationString);
                    break;
                }
                case 5: { // Extra statistics
                    extendPermission(Permission.PermissionType.EXTRA_STATS, ed);
                    setPrizeMessage(sharedPreferences.getString("raffle_extra_statistics", "Extra statistics")+" "+durationString);
                    break;
                }
                case 6: { // Hardest phrases
                    extendPermission(Permission.PermissionType.HARDEST_LESSON, ed);
                    setPrizeMessage(sharedPreferences.getString("raffle_hardest_lesson", "Hardest phrases")+" "+durationString);
                    break;
                }
                case 7: { // Rebate %
                    extendPermission(Permission.PermissionType.REBATE, ed);
                    // The amount only appears in the message here; the stored rebate value is not
                    // changed.
                    setPrizeMessage(rd.ammount+"% "+sharedPreferences.getString("raffle_rebate", "Rebate")+" "+durationString);
                    break;
                }
                case 8: { // Double peanuts
                    extendPermission(Permission.PermissionType.DOUBLE_PEANUTS, ed);
                    setPrizeMessage(sharedPreferences.getString("raffle_double_peanuts", "Double peanuts")+" "+durationString);
                    break;
                }
                case 9: { // Extra lessons
                    // Parsed as client time without the CET shift, matching how updateFromUserData
                    // reads the daily limit. setPermissionDate replaces the date even if it is
                    // earlier.
                    GregorianCalendar extraLessonsDate = parseGregorianCalendar(rd.validUntil, true);
                    setPermissionDate(Permission.PermissionType.DAILY_LIMIT, extraLessonsDate);
                    setPrizeMessage(sharedPreferences.getString("raffle_extra_lessons", "Extra lessons"));
                    break;
                }
            }
        } else {
            setPrizeMessage(sharedPreferences.getString("no_prize_this_time", "No prize this time"));
        }
    }

    public void setCoins(int coins) {
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDateOfBirth(GregorianCalendar gregorianCalendar) {
        this.dateOfBirth = gregorianCalendar;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String name) {
        this.firstName = name;
    }

    public void setLastActiveDate(GregorianCalendar gregorianCalendar) {
        this.lastActiveDate = gregorianCalendar;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setAlwaysDictate(boolean alwaysDictate) {
        this.alwaysDictate = alwaysDictate;
    }

    public void setHideWeeklyAchievements(boolean hideWeeklyAchievements) {
        this.hideWeeklyAchievements = hideWeeklyAchievements;
    }

    public void setHideWallOfFame(boolean hideWallOfFame) {
        this.hideWallOfFame = hideWallOfFame;
    }

    public void setDeveloper(boolean developer) {
        this.developer = developer;
    }

    public void setDictation(boolean dictation) {
        this.dictation = dictation;
    }

    public void setNotifications(boolean notifications) {
        this.notifications = notifications;
    }

    public void setNewsletter(boolean newsletter) {
        this.newsletter = newsletter;
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }

    public void setRebate(int rebate) {
        this.rebate = rebate;
    }

    public void setWeeklyRewardDate(GregorianCalendar date) {
        this.weeklyRewardDate = date;
    }

    public void setLastSync(String adSync) {
        this.lastSync = adSync;
    }

    /**
     * Returns false only after three failed stored-token logins. Otherwise it syncs when due,
     * queues the daily-reward popup and starts the badge and weekly-reward loads.
     */
    public boolean checkSession(Context context)
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (userId == null)
        {
            int count = 0;

            // Each failure raises count; the third failure makes count 3, which exceeds 2. The
            // shared instance is then replaced with an empty one.
            while (!loginWithStoredToken(context))
            {
                count++;

                if (count > 2)
                {
                    instance = new QUser();
                    return false;
                }
            }
        }

        // Sync daily coins and check the weekly reward at most once per minute
        long timeDiff = System.currentTimeMillis() - lastRefreshTime;
        // 60,000 ms is one minute; refreshStats sets lastRefreshTime to 0 to skip this wait.
        if (timeDiff > 60000)
        {
            // The time is stored before the calls, so another checkSession within the minute skips
            // both. checkWeeklyRewardDue can set pendingWeeklyRewards in time for the check
            // further down in this same call.
            lastRefreshTime = System.currentTimeMillis();
            syncDailyCoins(context);
            checkWeeklyRewardDue(context);
        }

        // Notify user about the daily reward
        if (pendingDailyReward)
        {
            // Cleared first so the popup is queued once even if this method runs again before it
            // is shown.
            pendingDailyReward = false;
            String text = sharedPreferences.getString("daily_reward_peanut", "You got #1 free peanuts! You get some every 24 hours!");
            // "#1" is replaced with the stored amount, for example 10 gives "You got 10 free
            // peanuts! ...". The amount is then zeroed below.
            text = text.replaceAll("#1", ""+this.dailyRewardPeanuts);

            messages.add(new QlangoMessage("",
                    sharedPreferences.getString("congratulations", "Congratulations"),
                    text,
                    sharedPreferences.getString("great_popup_text", "Great!"), "", QlangoMessage.MsgType.ONE_BUTTON));
            setDailyRewardPeanuts(0);

            // Reports the last active day to analytics as yyMMdd. lastActiveDate must already be
            // set, which updateFromUserData does from the coin date.
            SimpleDateFormat df = new SimpleDateFormat("yyMMdd");
            FirebaseAnalytics fba = FirebaseAnalytics.getInstance(context);
            fba.setUserProperty("last_active_day",
                    df.format(lastActiveDate.getTime()));
        }

        if (pendingWeeklyRewards)
        {
            pendingWeeklyRewards = false;
            // Both loads start asynchronously. Badges may open IdentityCardActivity and weekly
            // rewards may open summary screens, in whatever order their results arrive.
            loadBadges(context);
            loadWeeklyRewards(context); // Contains summary code on success
        }

        return true;
    }

    public int getRebate() {
        return rebate;
    }

    public void spendPeanuts(int cost) {
        peanuts -= cost;
    }
    public void setPeanuts(int peanuts) {
        this.peanuts = peanuts;
    }

    /**
     * Does nothing unless the context is a BaseActivity, which is also cast to LifecycleOwner. The
     * badge LiveData stores the list and marks a local state object as loaded. A second observer
     * on that state then builds badgeCards and opens IdentityCardActivity when findPendingMedal
     * finds a medal. Both observers live as long as the activity, and each call adds new ones.
     */
    public void loadBadges(final Context context)
    {
        if (context instanceof BaseActivity)
        {
            final MutableLiveData<BadgesLoadState> badgesLoadStateMutableLiveData = new MutableLiveData<>();
            // Starts in the not-loaded state so the state observer's first delivery does nothing.
            badgesLoadStateMutableLiveData.setValue(new BadgesLoadState());

            LiveData<ArrayList<Badge>> badgesLoadStateLiveData = ((BaseActivity)context).getBadges();
            badgesLoadStateLiveData.observe((LifecycleOwner) context, new Observer<ArrayList<Badge>>() {
                @Override
                public void onChanged(@Nullable ArrayList<Badge> d) {
                    // Store data
                    badges = d;

                    BadgesLoadState value = badgesLoadStateMutableLiveData.getValue();
                    value.badgesLoaded = true;
                    badgesLoadStateMutableLiveData.setValue(value);
                }
            });

            badgesLoadStateMutableLiveData.observe((LifecycleOwner) context, new Observer<BadgesLoadState>() {
                @Override
                public void onChanged(@Nullable BadgesLoadState d) {
                    if (d.badgesLoaded)
                    {
                        // Cleared before rebuilding so repeated deliveries do not duplicate cards.
                        badgeCards.clear();
                        // Launch the identity card if a medal is pending
                        for (Badge badge : badges)
                        {
                            MedalType mt = MedalType.fromMedal(badge.medal);
                            PendingMedal pm = new PendingMedal(mt, badge.amount, badge.shownColor, badge);
                            badgeCards.add(pm);
                        }
                        PendingMedal pm = IdentityCardActivity.findPendingMedal(badgeCards);
                        if (pm != null) {
                            Intent i = new Intent(context, IdentityCardActivity.class);
                            context.startActivity(i);
                        }
                    }
                }
            });
        }
    }

    /**
     * Mutable holder: the same object is flagged and set again to notify the state observer.
     */
    class BadgesLoadState {
        boolean badgesLoaded;
    }

    /**
     * Clears the shared list, then runs WeeklyRewardsWS with it. The callback only reads the list
     * and only on success, where it advances the period and opens summaries.
     */
    public void loadWeeklyRewards(final Context context)
    {
        QlangoGameDataWebService.AsyncResponse wsResponse = new QlangoGameDataWebService.AsyncResponse() {
            @Override
            public void processFinish(boolean success, String message) {
                if (success) {
                    // Weekly reward successfully awarded
                    pendingWeeklyRewards = false;
                    // Advances from the stored date, not from now. If several weeks were missed,
                    // the next due check flags another reward.
                    weeklyRewardDate.add(Calendar.DAY_OF_YEAR, 7);

                    // A first entry of -1 is only reported to Crashlytics; no summaries open and
                    // no peanuts are added.
                    if (weeklyRewards.size() > 0 && weeklyRewards.get(0).anId == -1)
                    {
                        FirebaseCrashlytics.getInstance().recordException(new Exception("Weekly reward failed for user "+QUser.getInstance().getUserId()+" anId on space "+0+" was -1"));
                    }
                    else
                    {
                        // Show a summary for each reward when the first id is 1
                        if (weeklyRewards.size() != 0 && weeklyRewards.size() > 0 && weeklyRewards.get(0).anId == 1) {
                            // Each entry other than -1 adds its peanuts to the local balance and
                            // opens its own summary screen with the entry's data as extras.
                            for (QlangoGameDataWebService.WeeklyReward wr : weeklyRewards) {
                                if (wr.anId == -1) continue;
                                Intent i = new Intent(context, WeeklyPlanSummaryActivity.class);
                                i.putExtra("weekly_reward", true);
                                i.putExtra("_QUE", wr.acQlng);
                                i.putExtra("_ANS", wr.acAlng);
                                i.putExtra("_ANCOUNT", wr.anCount);
                                i.putExtra("_WEEKLY_PLAN", wr.anWeeklyPlan);
                                i.putExtra("_GAINED_PEANUTS", wr.anPeanuts);
                                peanuts += wr.anPeanuts;
                                context.startActivity(i);
                            }
                        }
                    }
                }
                else
                {
                    // Report the failure only
                    FirebaseCrashlytics.getInstance().recordException(new Exception("Weekly reward failed for user "+QUser.getInstance().getUserId()));
                }
            }
        };

        weeklyRewards.clear();
        WeeklyRewardsWS wrws = new WeeklyRewardsWS(context, weeklyRewards, wsResponse);
        wrws.execute();
    }


    /**
     * Due when more than 86,400,000 ms (24 h) have passed after lastActiveDate plus five minutes.
     * With last activity at 08:00, the first call after 08:05 the next day qualifies. The UI
     * language update below runs on the same trigger.
     */
    public void syncDailyCoins(final Context context) {
        GregorianCalendar gc = new GregorianCalendar();
        long diff = gc.getTimeInMillis() - (lastActiveDate.getTimeInMillis() + 5*60*1000); // five minute margin
        if (diff > 86400000 && !dailyCoinInProgress) {
            dailyCoinInProgress = true;
            new DailyCoinWS(context, new QlangoUserWebService.AsyncResponse() {
                @Override
                public void processFinish(boolean success, String message) {
                    dailyCoinInProgress = false;
                }
            }).execute();

            // Update the UI language data too
            new UpdateUILanguageWS(context, PreferenceManager.getDefaultSharedPreferences(context),
                    getLanguage(), new QlangoGameDataWebService.AsyncResponse() {
                @Override
                public void processFinish(boolean success, String message) {
                    if (success)
                    {
                        FirebaseCrashlytics.getInstance().log("UI updated from UpdateUILanguageWS");
                    }
                    else
                    {
                        FirebaseCrashlytics.getInstance().log("It is not yet time to update UI from UpdateUILanguageWS");
                    }
                }
            }).execute();
        }
    }

    /**
     * Only moves the expiry later; a date earlier than the current expiry is ignored.
     */
    public void extendPermission(Permission.PermissionType type, GregorianCalendar date) {
        Permission p = findPermission(type);
        if (p.getExpiry().getTimeInMillis() < date.getTimeInMillis()) {
            p.setExpiry(date);
        }
    }

    /**
     * Throws NumberFormatException while userId is null or not numeric.
     */
    public int getUserIdAsInt() {
        return Integer.parseInt(userId);
    }

    /** The daily peanuts and the weekly reward are synced at the next session check, not a minute later. */
    public void refreshStats() {
        lastRefreshTime = 0;
    }

    /** Loads the user's options (dictation, sound, wait time…) and the rest of his data again from api/AccountInfo. */
    public void refreshOptions() {
        if (userId != null) new UserWS(FacebookSdk.getApplicationContext(), userId, null).execute();
    }

    /**
     * Compares against CalendarUtils.now() with one day of grace after the stored date. This only
     * sets the flag; checkSession starts the loads.
     */
    public void checkWeeklyRewardDue(Context context) {
        GregorianCalendar serverTime = CalendarUtils.now();
        if (weeklyRewardDate.getTimeInMillis() + (24*60*60*1000) < serverTime.getTimeInMillis()) {
            // Weekly rewards are due, handled on the next session check
            pendingWeeklyRewards = true;
        }
    }

    /**
     * Passes the application context to the token lookup.
     */
    public QlangoAccessToken getAccessToken() {
        return getValidAccessToken(FacebookSdk.getApplicationContext());
    }

    /**
     * Returns the cached token without looking at its contents. When there is none, it runs the
     * synchronous refresh. The result is returned only if its token string is longer than one
     * character, otherwise null.
     */
    public QlangoAccessToken getValidAccessToken(Context context) {
        QlangoAccessToken result = null;

        if (accessToken != null) {
            return accessToken;
        }

        FirebaseCrashlytics.getInstance().log("QUser token null");

        // Obtain a fresh token
        refreshAccessToken(context);

        if (accessToken == null || accessToken.getAccessToken() == null || accessToken.getAccessToken().length() <= 1) {
            FirebaseCrashlytics.getInstance().log("QUser token from RefreshTokenSynchrone also null");
        }
        else {
            result = accessToken;
        }

        return result;
    }

    /**
     * Sets userId from the stored "_ID" even when that is null. It runs the token refresh and then
     * the user load, each waiting up to three seconds. Timeouts and other exceptions are only
     * logged. Success is judged solely by whether the current shared instance has a username.
     */
    protected boolean loginWithStoredToken(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        userId = sharedPreferences.getString("_ID", null);

        try {
            String userHash = sharedPreferences.getString("_USERHASH", "");
            if (!userHash.equals("")) {
                // Refresh the token on the server
                new RefreshTokenSynchroneWS(context, userHash).execute().get(3, TimeUnit.SECONDS);
                // Load the user data
                new UserWS(context, userId, null).execute().get(3, TimeUnit.SECONDS);
            } else {
                FirebaseCrashlytics.getInstance().log("_USERHASH was empty in trylogin");
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log("tryLogin token or user crash");
        }

        return getInstance().getUsername() != null;
    }

    public void setFacebookSynced(boolean facebookSynced) {
        this.facebookSynced = facebookSynced;
    }
    public void setGoogleSynced(boolean googleSynced) {
        this.googleSynced = googleSynced;
    }

    public String getEmail() {
        return email;
    }

    public String getCountry() {
        return country;
    }

    public GregorianCalendar getDateOfBirth() {
        return dateOfBirth;
    }

    public GregorianCalendar getRegistrationDate() {
        return registrationDate;
    }

    public String getFirstName() {
        // Throws if firstName is null, since equals is called on it.
        if (this.firstName.equals("NULL")) { return ""; } else return this.firstName;
    }

    public String getLanguage() {
        // "ENG" is returned while no language has been set.
        if (this.language == null) { return "ENG"; } else return this.language;
    }

    public int getPeanuts() {
        return peanuts;
    }

    public String getLastSync() {
        return lastSync;
    }

    public String getLastName() {
        if (this.lastName.equals("NULL")) { return ""; } else return this.lastName;
    }

    public String getSex() {
        return sex;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPrizeMessage(String prizeMessage) {
        this.prizeMessage = prizeMessage;
    }

    public void setSoundFx(boolean soundFx) {
        this.soundFx = soundFx;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public void setPendingDailyReward(boolean pendingDailyReward) {
        this.pendingDailyReward = pendingDailyReward;
    }

    public void setDailyRewardPeanuts(int peanuts) {
        this.dailyRewardPeanuts = peanuts;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public int getWaitTime() {
        return waitTime;
    }

    public boolean isAdmin() {
        return admin;
    }

    public boolean isAlwaysDictate() {
        return alwaysDictate;
    }

    public boolean isDeveloper() {
        return developer;
    }

    public boolean isDictation() {
        return dictation;
    }

    /**
     * Whether the raffle is closed to the user: subscribers and logged-in users don't get it (the
     * menu hides its button for them).
     */
    public static boolean isRaffleDisabled() {
        return getInstance().isSubscribed() || isLoggedIn();
    }

    /** Whether a pairs round may be skipped: for developers and subscribers. */
    public boolean canSkipPairs() {
        return developer || subscribed;
    }

    public boolean isFacebookSynced() {
        return facebookSynced;
    }

    public boolean isGoogleSynced() {
        return googleSynced;
    }

    /**
     * Checks in order: MULTIPLE_COURSES is always granted, and developers and subscribers get
     * every type except DOUBLE_PEANUTS. Everything else, including DOUBLE_PEANUTS for those users,
     * depends on Permission.isValid.
     */
    public boolean hasPermission(Permission.PermissionType permissionType)
    {
        if (permissionType == Permission.PermissionType.MULTIPLE_COURSES) return true; // free for everyone
        if (isDeveloper() && permissionType != Permission.PermissionType.DOUBLE_PEANUTS) return true; // Developers get everything except double peanuts

        if (isSubscribed() && permissionType != Permission.PermissionType.DOUBLE_PEANUTS) return true;
        Permission p = findPermission(permissionType);

        return p.isValid();
    }

    public boolean isGdprAccepted() {
        return gdprAccepted;
    }

    public boolean isNewsletter() {
        return newsletter;
    }

    public boolean isNotifications() {
        return notifications;
    }

    public String getPrizeMessage() {
        return prizeMessage;
    }

    public void setEmailConfirmed(boolean emailConfirmed) {
        this.emailConfirmed = emailConfirmed;
    }

    public void setGdprAccepted(boolean gdprAccepted) {
        this.gdprAccepted = gdprAccepted;
    }

    public void setDeprecatedFlag(boolean deprecatedFlag) {
    }

    public void setLegacyFlag(boolean legacyFlag) {
    }

    /**
     * Refreshes the user token and returns it - should not be used to poll for the token (just to refresh it)
     */
    public QlangoAccessToken refreshAccessToken(Context context) {
        // Obtain a fresh token
        try {
            // An empty or missing "_USERHASH" skips the request. Any exception, including the
            // three-second timeout, is swallowed, and whatever accessToken then holds is returned,
            // possibly the earlier value or null.
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            if (!sharedPreferences.getString("_USERHASH", "").equals("")) {
                new RefreshTokenSynchroneWS(context, sharedPreferences.getString("_USERHASH", "")).execute().get(3, TimeUnit.SECONDS);
            } else {
                FirebaseCrashlytics.getInstance().log("_USERHASH empty");
            }
        } catch (Exception e) {
        }
        return accessToken;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public ArrayList<QlangoMessage> drainMessages() {
        // A shallow copy is returned and the queue emptied, so each message is handed out once.
        ArrayList<QlangoMessage> result = (ArrayList<QlangoMessage>)messages.clone();
        messages.clear();
        return result;
    }
}
