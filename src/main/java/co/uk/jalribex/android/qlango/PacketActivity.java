/*
 * Shows the lesson packets of the chosen course in a swipeable pager and starts the game activity
 * for the packet the user picks. onResume reads course settings from preferences and calls
 * loadPackets, whose web-service callback fills the shared lessons list, checks the daily game
 * limit and refreshes the pager adapter, which builds one page per lesson. A page's button or box
 * leads through checkDictationThenStart to startLesson, which may charge peanuts for a locked
 * lesson, and saveSelectedPacket writes the pick to preferences before the game starts. Each
 * page's countdown timer is kept as the tag of its button so it can be cancelled when the page or
 * the activity is destroyed.
 */
package co.uk.jalribex.android.qlango;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import co.uk.jalribex.android.qlango.coolango.CoolangoActivity;
import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.user_session.web_service.QlangoUserWebService;
import co.uk.jalribex.android.qlango.user_session.web_service.UserOptionsWS;
import co.uk.jalribex.android.qlango.web_service.PacketsWS;
import co.uk.jalribex.android.qlango.web_service.QlangoGameDataWebService;
import co.uk.jalribex.android.qlango.web_service.model.DailyGamesLimit;
import co.uk.jalribex.android.qlango.web_service.model.PacketList;
import co.uk.jalribex.android.qlango.web_service.model.SubscriptionEventSource;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class PacketActivity extends BaseActivity implements ActionListener {

	ViewPager lessonPager;

	ProgressBar loading_bar;
	Button lesson_selection_click_blocker;
	ConstraintLayout bottom_container_top_part;
	ImageView lesson_selection_icon;

	/**
	 * Index of the theme icon read from the _ICON preference; it sets the header icon and the top
	 * color of every lesson page.
	 */
	int iconIndex;
	PacketPagerAdapter pagerAdapter;
	/**
	 * Peanuts needed to open a locked lesson; onCreate replaces the initial 2 with the reward
	 * configured for the current game mode.
	 */
	private int peanutCost = 2;

	public static String languages = "";
	public static String gameMode = "";

	/**
	 * Backing list of the pager; the adapter holds this same list, so loadPackets clears and
	 * refills it and then calls notifyDataSetChanged.
	 */
	ArrayList<PacketLesson> lessons = new ArrayList<>();
	ArrayList<TutorialStep> tutorialItems = new ArrayList<>();
	/**
	 * Set by the loadPackets callback when both the all-time and today's game counts have met
	 * their limits; while true, page clicks open the limit dialog instead of starting a lesson.
	 */
	private boolean dailyLimitReached = false;
	private int limitSeconds = 0;
	private int limitToday = 0;
	/**
	 * limitSeconds is the wait the server reported and limitStartTime is when it was received, so
	 * showDailyLimitDialog can subtract the time passed since then.
	 */
	private long limitStartTime = 0;

	/**
	 * Filled by PacketsWS and read in its callback; cleared before every request so an earlier
	 * load's packets are not counted again.
	 */
	private List<PacketList> packetLists = new ArrayList<>();

	/**
	 * First positive page position the transformer sees; it is treated as the centred position,
	 * because the side padding shifts page positions away from zero.
	 */
	float baseOffset = 0;
	int settledPageCount = 0;
	int animatedCount = 0;
	/**
	 * Lowest completion count seen on the first load in this activity; -1 means no load has
	 * finished yet, and later loads compare against it to decide on the congratulations popup.
	 */
	int lastFinishedLessons = -1;

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);

		// When redirecting is set, the activity is being replaced, so no layout is set up and
		// nothing is loaded.
		if (redirecting) {
			return;
		}

		setContentView(R.layout.activity_lesson_selection);
		ButterKnife.bind(this);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// The game mode preference is stored as a string, so it is parsed before being mapped to a
		// peanut cost.
		peanutCost = rewardForMode(Integer.parseInt(prefs.getString("_MODE", "1")));

		PackageInfo pInfo = null;
		String version = null;
		try {
			pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			//ignore
		}


		iconIndex = Integer.valueOf(prefs.getString("_ICON", "0"));
		lesson_selection_icon.setImageDrawable(getThemeIcon(iconIndex).drawable);

		// The top part of the bottom container stays hidden on this screen.
		bottom_container_top_part.setVisibility(View.GONE);

		// Stats and options are refreshed on each creation, so the peanut count and dictation flag
		// that startLesson and checkDictationThenStart read are current.
		QUser.getInstance().refreshStats();
		QUser.getInstance().refreshOptions();

		languages = prefs.getString("_LANGS", null);
		String questionLang = prefs.getString("_QUE", "SLO");
		String answerLang = prefs.getString("_ANS", "ENG");
		String subTheme = prefs.getString("_TTheme", null);
		String lessonTheme = prefs.getString("_CTheme", null);
		String group = prefs.getString("_GRP", null);
		String chapter = prefs.getString("_CHP", null);
		gameMode = prefs.getString("_MODE", "1");

		saveGamePauseTime();

		lessonPager = findViewById(R.id.lesson_selection_view_pager);
		pagerAdapter = new PacketPagerAdapter(this, lessons);
		lessonPager.setAdapter(pagerAdapter);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int pxWidthOfScreen = metrics.widthPixels;
		int pxWidthOfBox = getResources().getDimensionPixelSize(R.dimen.lesson_selection_box_width);
		// Centres one box and lets its neighbours show at the edges: with a 1080 px screen and an
		// 800 px box, 280 px is split into 140 px of padding on each side, and turning off
		// clipToPadding lets pages draw inside that padding.
		int scrollOffset = pxWidthOfScreen - pxWidthOfBox;
		lessonPager.setClipToPadding(false);
		lessonPager.setPadding(scrollOffset / 2, 0, scrollOffset / 2, 0);
		lessonPager.setPageTransformer(false, new ViewPager.PageTransformer() {
			@Override
			public void transformPage(View view, float position) {

				// Counts transform calls in a row that put a page exactly at position 0; any other
				// position resets the count.
				if (position == 0)
					settledPageCount++;
				else
					settledPageCount = 0;
				// After two such calls in a row, a one-pixel fake drag is posted 20 ms later so
				// the pager recomputes positions and the scaling below is applied again.
				if (settledPageCount > 1) {
					settledPageCount = 0;

					// nudge the pager so the page positions get recalculated
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								// A fake drag can only start when no real drag is running, so the
								// drag is skipped if beginFakeDrag returns false; a failure is
								// only logged, so a layout glitch does not crash the screen.
								if (lessonPager.isFakeDragging() || lessonPager.beginFakeDrag()) {
									lessonPager.fakeDragBy(1);
									lessonPager.endFakeDrag();
								}
							} catch (Exception e) {
								FirebaseCrashlytics.getInstance().log("Fake drag in packet activity failed.");
							}
						}
					}, 20);

				} else {
					if (position > 0 && baseOffset == 0)
						baseOffset = position;
					float scale;
					// Scale drops by 0.2 per page of distance from the centre on both sides: with
					// baseOffset 0.1, a page at 1.1 gets 0.8 and the centred page gets 1.0.
					if (position > baseOffset + 0)
						scale = 1.0F - (position - baseOffset) * 0.2F;
					else
						scale = 1.0F + (position - baseOffset) * 0.2F;
					view.setScaleX(scale);
					view.setScaleY(scale);

					// View elevation exists from API 21 on, so older devices keep only the
					// scaling.
					if (Build.VERSION.SDK_INT > 20) {
						// Maps scale 0.8..1.0 onto 0..1; a value above 0.95 means the page is
						// almost centred (scale above 0.99).
						float scaleFinal = 5.0F * (scale - 0.8F);
						if (Math.abs(scaleFinal) > 0.95F) {

							View elevationView = view.findViewById(R.id.lesson_selection_elevation);
							// The elevation is animated from 2 to 16 only if it is still below 1,
							// so a centred page rises once instead of restarting the animation on
							// every transform call.
							if (elevationView.getElevation() < 1.0F) {
								ObjectAnimator elevationAnimator = ObjectAnimator.ofFloat(view.findViewById(R.id.lesson_selection_elevation), "elevation", 2, 16);

								elevationAnimator.setDuration(300);
								elevationAnimator.start();
								++animatedCount;
							}
						} else {
							View elevationView = view.findViewById(R.id.lesson_selection_elevation);
							// Pages away from the centre lose their elevation, so the next time
							// they are centred the check above lets the rise animation run again.
							elevationView.setElevation(0);
						}
					}

					// Redraws the pager so the changed scale and elevation show while the user is
					// still scrolling.
					lessonPager.invalidate();
				}
			}
		});

		ImageView slon = findViewById(R.id.slon);
		// Tapping the mascot image starts the tutorial for the page that is currently shown.
		slon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showTutorial();
			}
		});

	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (redirecting) {
			return;
		}

		TextView theme = findViewById(R.id.lesson_selection_text_theme);
		TextView fromTo = findViewById(R.id.course_type_text_from_to);
		TextView level = findViewById(R.id.course_type_text_level);
		String levelStr = getLevelText();
		// Header texts are reread on each resume, so changes made in other screens show when the
		// user comes back.
		languages = prefs.getString("_LANGS", null);
		String subThemeStr = prefs.getString("_TTheme", null);
		theme.setText(subThemeStr);
		fromTo.setText(languages);
		fromTo.setVisibility(View.VISIBLE);
		level.setText(levelStr);
		level.setVisibility(View.VISIBLE);


		loadTitle();

		// A return from the notification screen marks the theme data as changed, stores where to
		// scroll and recreates the activity so the new instance loads everything again.
		if (prefs.getString("_FROM_NOTIFICATION_ACTIVITY", "false").equals("true")) {
			prefs.edit().putString("_FROM_NOTIFICATION_ACTIVITY", "false").apply();
			prefs.edit().putString("THEME_DATA_CHANGED", "true").apply();

			// _LESSON_NUMBER is saved 1-based by saveSelectedPacket, so lesson "3" is stored as
			// pager index 2; loadPackets scrolls there once the packets arrive.
			prefs.edit().putInt("_SCROLL_TO_PACKET", Integer.valueOf(prefs.getString("_LESSON_NUMBER", "1")) - 1).apply();
			// This instance is replaced, so it loads nothing (its answer would take the scroll).
			redirecting = true;
			recreate();
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String questionLang = prefs.getString("_QUE", "SLO");
		String answerLang = prefs.getString("_ANS", "ENG");
		String group = prefs.getString("_GRP", null);
		String chapter = prefs.getString("_CHP", null);
		// Course and language keys are read again here because other screens may have changed them
		// while this activity was paused.
		if (!redirecting) loadPackets(questionLang, answerLang, group, chapter);
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Countdown timers keep ticking after their views are gone, so each page still attached to
		// the pager has its timer cancelled.
		if (lessonPager != null) {
			for (int i = 0; i < lessonPager.getChildCount(); i++) {
				cancelLockCountdown(lessonPager.getChildAt(i));
			}
		}
	}

	/**
	 * Cancels the CountDownTimer that startLockCountdown stored as the tag of the page's button;
	 * pages whose button has no timer tag are left alone.
	 */
	private void cancelLockCountdown(View page) {
		View button = page.findViewById(R.id.lesson_selection_button);
		if (button != null && button.getTag() instanceof CountDownTimer) {
			((CountDownTimer) button.getTag()).cancel();
		}
	}

	public void saveGamePauseTime() {
		// Stores the current user id, as a string, under the Gamepause_time key.
		prefs.edit().putString("Gamepause_time", "" + QUser.getInstance().getUserId()).apply();
	}

	/**
	 * Looks up the peanut cost for a game mode in the app config: modes 1, 2, 4 and 5 have their
	 * own keys, and any other mode, 3 included, uses the default key. The double is cast to int,
	 * so a configured 2.9 becomes 2.
	 */
	protected int rewardForMode(int mode) {
		int cost = (int) AppConfig.getInstance().getDouble("gamemode_reward_default");
		switch (mode) {
			case 1:
				cost = (int) AppConfig.getInstance().getDouble("gamemode_reward_01");
				break;
			case 2:
				cost = (int) AppConfig.getInstance().getDouble("gamemode_reward_02");
				break;
			case 4:
				cost = (int) AppConfig.getInstance().getDouble("gamemode_reward_04");
				break;
			case 5:
				cost = (int) AppConfig.getInstance().getDouble("gamemode_reward_05");
				break;
		}
		return cost;
	}

	private void loadTitle() {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String title = prefs.getString("lesson_selection", "Lesson selection");

		setTitleText(title);
	}

	public void setTitleText(String t) {
		TextView title = findViewById(R.id.title_text);
		title.setText(t);
	}

	private void loadPackets(String questionLang, String answerLang, String group, String chapter) {
		// The loading bar and click blocker stop pages being used until the web-service answer
		// arrives; only the path with packets hides them again.
		loading_bar.setVisibility(View.VISIBLE);
		lesson_selection_click_blocker.setVisibility(View.VISIBLE);

		packetLists.clear();
		PacketsWS packetsWS = new PacketsWS(getApplicationContext(), answerLang, questionLang, gameMode, chapter, group, packetLists, new QlangoGameDataWebService.AsyncResponseObject<DailyGamesLimit>() {
			@Override
			public void processFinish(boolean output, String message, DailyGamesLimit limitCheckObject) {
				if (output) {
					// The daily limit is checked only for users without unlimited access whose
					// account is more than 24 hours old, and it is reached only when both the
					// all-time count and today's count meet their limits.
					if (!hasUnlimitedAccess()) {
						GregorianCalendar now = new GregorianCalendar();
						long time = now.getTimeInMillis() - QUser.getInstance().getRegistrationDate().getTimeInMillis();
						if (time > (long) (24 * 60 * 60 * 1000)) {
							if (limitCheckObject.anGamesAll >= limitCheckObject.anLimitAll && limitCheckObject.anGamesToday >= limitCheckObject.anLimitToday) {
								dailyLimitReached = true;
								limitSeconds = limitCheckObject.anSeconds;
								limitToday = limitCheckObject.anLimitToday;
								limitStartTime = System.currentTimeMillis();
								AppUtils.Analytics.logEvent("q_daily_games_limit_reached", null);
							}
						}
					}

					// An empty list means the server has no packets for this course, so the error
					// message is shown and the screen closes.
					if (packetLists.size() == 0) {//if no packets were found in database
						showError(message);
						finish();
					} else {
						loading_bar.setVisibility(View.GONE);
						lesson_selection_click_blocker.setVisibility(View.GONE);
						lessons.clear();

						// Finds the lowest completion count of all packets, which is how many
						// times every lesson has been finished: counts 3, 2 and 4 give 2.
						int finishedLessons = Integer.valueOf(packetLists.get(0).anCount);
						for (int i = 0; i < packetLists.size(); i++) {
							int thisLesson = Integer.valueOf(packetLists.get(i).anCount);
							if (finishedLessons > thisLesson)
								finishedLessons = thisLesson;

							// Percentages above 100 are capped at 100 for the progress bar and the
							// star thresholds.
							int p = Integer.valueOf(packetLists.get(i).anPercentage);
							lessons.add(new PacketLesson(
								packetLists.get(i).adDaterepeat,
								packetLists.get(i).anNoP,
								packetLists.get(i).anCount,
								String.valueOf(Math.round(p > 100 ? 100 : p)),
								packetLists.get(i).anNoP,
								packetLists.get(i).anQuestions,
								packetLists.get(i).anColor,
								packetLists.get(i).abRepeat,
								packetLists.get(i).anTime,
								String.valueOf(packetLists.get(i).abFixed),
								packetLists.get(i).adDate,
								packetLists.get(i).acPhrases
							));
						}

						// Only the first successful load in this activity sets the baseline, so
						// the popup below compares later loads with the count from when the screen
						// first loaded.
						if (lastFinishedLessons == -1) {
							lastFinishedLessons = finishedLessons;
						}

						// When every lesson has been finished once more since then and the popup
						// has not been turned off, a congratulations dialog is shown with #1 set
						// to the count and #2 to a plural form picked for 1, for 2 to 4, or for
						// more.
						if (finishedLessons > lastFinishedLessons && !prefs.getBoolean("popups_all_lessons_finished_hide", false)) {
							String popupText = prefs.getString("finished_lessons_popup_text", "Congratulations, you finished all lessons #1 #2.");
							// replaceAll reads its first argument as a regular expression; #1 and
							// #2 contain no special regex characters, so they match literally.
							popupText = popupText.replaceAll("#1", "" + finishedLessons);

							if (finishedLessons == 1)
								popupText = popupText.replaceAll("#2", prefs.getString("time_1", "time"));
							else if (finishedLessons == 2 || finishedLessons == 3 || finishedLessons == 4)
								popupText = popupText.replaceAll("#2", prefs.getString("time_2_to_4", "times"));
							else
								popupText = popupText.replaceAll("#2", prefs.getString("time_more", "times"));

							final Dialog d = showCheckboxDialog(translate("congratulations"), //title
								popupText, //description
								translate("popup_dont_show_again"), //checkbox
								translate("stay_here_btn"), //left button
								translate("theme_selection")); //right button

							final CheckBox supressPopup = d.findViewById(R.id.chk_supress_popup);

							Button leftButton = d.findViewById(R.id.button_left);
							leftButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Ticking the checkbox and staying here hides the popup in
									// future but keeps the user on this screen.
									if (supressPopup.isChecked()) {
										prefs.edit().putBoolean("popups_all_lessons_finished_hide", true).apply();
									}
									d.dismiss();
								}
							});

							Button rightButton = d.findViewById(R.id.button_right);
							rightButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Ticking the checkbox and picking theme selection also stores
									// that choice, so later completions skip the popup and go back
									// to themes on their own.
									if (supressPopup.isChecked()) {
										prefs.edit().putBoolean("popups_all_lessons_finished_hide", true).apply();
										prefs.edit().putBoolean("popups_all_lessons_finished_go_themes", true).apply();
									}
									d.dismiss();
									finish();
								}
							});

						} else if (finishedLessons > lastFinishedLessons && prefs.getBoolean("popups_all_lessons_finished_hide", false) && prefs.getBoolean("popups_all_lessons_finished_go_themes", false)) {
							// This path runs when the popup is off and the user chose to go to
							// themes: clicks are blocked and the activity closes after 600 ms.
							lesson_selection_click_blocker.setVisibility(View.VISIBLE);
							// go back after 0.6s
							Handler h = new Handler();
							h.postDelayed(new Runnable() {
								@Override
								public void run() {
									finish();
								}
							}, 600);
						}
						// Rebuilds all pages from the refilled list, because getItemPosition
						// always returns POSITION_NONE.
						pagerAdapter.notifyDataSetChanged();

						// A stored index of 0 means no scroll was requested, so the first packet
						// never needs one; the value is reset after use so the scroll happens only
						// once.
						if (prefs.getInt("_SCROLL_TO_PACKET", 0) != 0) {
							lessonPager.setCurrentItem(prefs.getInt("_SCROLL_TO_PACKET", 0));
							prefs.edit().putInt("_SCROLL_TO_PACKET", 0).apply();
						}
					}
				} else {
					showError(message);
				}
			}
		});
		packetsWS.execute();
	}

	private void showDailyLimitDialog() {
		String message = (QUser.isRaffleDisabled() ? translate("reached_daily_text_no_raffle", "You already reached your limit of #1 games per day. You can come back in #2 or subscribe for unlimited games.") : translate("reached_daily_limit", "You already reached your limit of #1 games per day. You can come back in #2 or subscribe to play more."));
		message = message.replace("#1", "" + limitToday);

		// Time left is the reported wait minus the time passed since it was stored: with
		// limitSeconds 7200 and 1,800,000 ms passed, diff is 5,400,000 ms and the text reads
		// 1:30:00. Hours are not zero-padded here.
		long now = System.currentTimeMillis();
		long diff = (long) ((limitSeconds * 1000) - (now - limitStartTime));
		int hours = (int) (diff / (60 * 60 * 1000));
		diff = diff - (hours * 60 * 60 * 1000);
		int min = (int) (diff / (60 * 1000));
		diff = diff - (min * 60 * 1000);
		int sec = (int) (diff / 1000);

		String tH = "" + hours;
		String tM = (min < 10 ? "0" + min : min + "");
		String tS = (sec < 10 ? "0" + sec : sec + "");
		message = message.replace("#2", tH + ":" + tM + ":" + tS);

		showSubscriptionPopup(message, SubscriptionEventSource.DAILY_LIMIT_POPUP);
	}

	/**
	 * Shows either a live countdown until calendar_repeat or the plain button text.
	 */
	private void startLockCountdown(final Calendar calendar_repeat, final Button iWannaPlay, final String normalText, final Button box, final TextView buttonText, final LinearLayout buttonTextContainer) {
		Calendar rightNow = Calendar.getInstance();
		// The lock is shown only while the repeat time is still ahead and the user has neither
		// developer rights nor unlimited access. Otherwise the button simply shows
		// normalText.
		if (calendar_repeat.getTimeInMillis() >= rightNow.getTimeInMillis() && !QUser.getInstance().isDeveloper() && !hasUnlimitedAccess()) {
			buttonTextContainer.setVisibility(View.VISIBLE);
			iWannaPlay.setText("");
			// The timer is kept as the button's tag so cancelLockCountdown can stop it when the
			// page or the activity is destroyed.
			iWannaPlay.setTag(new CountDownTimer(calendar_repeat.getTimeInMillis() - rightNow.getTimeInMillis(), 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					// Splits the remaining time into zero-padded hours, minutes and seconds:
					// 3,725,000 ms shows as 01:02:05, followed by the peanut cost needed to unlock
					// now.
					int hours = (int) (millisUntilFinished / (60 * 60 * 1000));
					millisUntilFinished = millisUntilFinished - (hours * 60 * 60 * 1000);
					int min = (int) (millisUntilFinished / (60 * 1000));
					millisUntilFinished = millisUntilFinished - (min * 60 * 1000);
					int sec = (int) (millisUntilFinished / 1000);

					String tH = (hours < 10 ? "0" + hours : hours + "");
					String tM = (min < 10 ? "0" + min : min + "");
					String tS = (sec < 10 ? "0" + sec : sec + "");

					buttonText.setText(prefs.getString("lesson_locked", "Locked") + " " + tH + ":" + tM + ":" + tS + " " + translate("or") + " " + peanutCost);
				}

				// When the lock runs out, the countdown row is hidden and the button and box
				// become clickable with the start text.
				public void onFinish() {
					buttonTextContainer.setVisibility(View.GONE);
					iWannaPlay.setText(prefs.getString("lesson_start", "Start"));
					iWannaPlay.setClickable(true);
					box.setClickable(true);
				}
			}.start());
		} else {
			buttonTextContainer.setVisibility(View.GONE);
			iWannaPlay.setText(normalText);
		}
	}

	/**
	 * Holds one packet's values as strings for its page and for saveSelectedPacket; only the
	 * fields assigned in the constructor are set, and the others stay null.
	 */
	public class PacketLesson {

		public String count, packetNumber, percent, questionCount, repeatCount, repeatDate, color, time, phrases;

		public PacketLesson(String repeatDate, String packetNumber, String count, String percent, String packetNumber2, String questionCount, String color, String repeatCount, String time, String string, String lastTry, String phrases) {
			super();
			this.repeatDate = repeatDate;
			this.packetNumber = packetNumber;
			this.count = count;
			this.percent = percent;
			this.questionCount = questionCount;
			this.color = color;
			this.repeatCount = repeatCount;
			this.time = time;
			this.phrases = phrases;
		}

		@Override
		public String toString() {
			// Returns the repeat date, so repeatDate must not be null when this is called.
			return repeatDate.toString();
		}
	}

	/**
	 * Builds one page per entry of the activity's lessons list; because it holds that same list,
	 * getCount follows every clear and refill made by loadPackets.
	 */
	public class PacketPagerAdapter extends PagerAdapter {
		Context context;
		private ArrayList<PacketLesson> lessons;

		public PacketPagerAdapter(Context context, ArrayList<PacketLesson> lessons) {
			this.lessons = lessons;
			this.context = context;
		}

		@Override
		public int getCount() {
			return lessons.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Forces all pages to be recreated when notifyDataSetChanged is called
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup collection, int position) {

			View rootView = LayoutInflater.from(context).inflate(R.layout.activity_lesson_select_box, collection, false);

			// The box top's background is expected to be a GradientDrawable; the theme icon's
			// color is set last, so it is the one that shows.
			GradientDrawable drawable = (GradientDrawable) rootView.findViewById(R.id.lesson_selection_box_top).getBackground();
			drawable.setColor(ContextCompat.getColor(PacketActivity.this, R.color.font_bel));
			drawable.setColor(getThemeIcon(iconIndex).color);

			TextView subTheme = rootView.findViewById(R.id.lesson_selection_text_subtheme);
			TextView lessonNum = rootView.findViewById(R.id.lesson_selection_text_lesson_num);
			TextView lessonPhrases = rootView.findViewById(R.id.lesson_selection_text_lesson_phrases);
			TextView questionNum = rootView.findViewById(R.id.lesson_selection_text_question_num);
			TextView timesCompletedNum = rootView.findViewById(R.id.lesson_selection_text_times_completed_num);
			ProgressBar progressBar = rootView.findViewById(R.id.lesson_selection_progress_bar);
			TextView progressBarText = rootView.findViewById(R.id.lesson_selection_text_progress_bar);
			Button iWannaPlay = rootView.findViewById(R.id.lesson_selection_button);

			ImageView lesson_selection_star1 = rootView.findViewById(R.id.lesson_selection_star1);
			ImageView lesson_selection_star2 = rootView.findViewById(R.id.lesson_selection_star2);
			ImageView lesson_selection_star3 = rootView.findViewById(R.id.lesson_selection_star3);
			ImageView lesson_selection_star4 = rootView.findViewById(R.id.lesson_selection_star4);
			ImageView lesson_selection_star5 = rootView.findViewById(R.id.lesson_selection_star5);

			AnimatorSet repeat_animator_set = new AnimatorSet();
			ObjectAnimator animator_repeat_pulsing = new ObjectAnimator();

			Button box = rootView.findViewById(R.id.lesson_selection_box);
			LinearLayout buttonTextContainer = rootView.findViewById(R.id.lesson_selection_button_text_container);
			TextView buttonText = rootView.findViewById(R.id.lesson_selection_button_text);

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			// The percent string was rounded and capped in loadPackets, so it parses as an int
			// from 0 to 100.
			final int progress = Integer.parseInt(lessons.get(position).percent);

			subTheme.setText(prefs.getString("_CTheme", null));
			// Shows the 1-based lesson number over the total, for example 3/10 for position 2 of
			// ten lessons.
			lessonNum.setText(prefs.getString("lesson", "Lesson") + " " + (position + 1) + "/" + lessons.size());


			if (prefs.getBoolean("_SHOW_PHRASES", false))
				lessonPhrases.setText(lessons.get(position).phrases);
			else
				lessonPhrases.setText("");
			// calendar_repeat, repeatTime and now all refer to the same Calendar object, so adding
			// 24 hours here moves the time that startLockCountdown and startLesson see as well.
			final GregorianCalendar calendar_repeat = QUser.parseGregorianCalendar(lessons.get(position).repeatDate, false);
			Calendar repeatTime = calendar_repeat;
			repeatTime.add(Calendar.HOUR_OF_DAY, 24);
			final Calendar now = repeatTime;
			questionNum.setText(lessons.get(position).questionCount);
			timesCompletedNum.setText(lessons.get(position).count);
			progressBarText.setText(progress + "%");

			iWannaPlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Both buttons are disabled before starting so a second tap cannot start the
					// lesson twice; checkDictationThenStart enables them again.
					if (!dailyLimitReached) {
						box.setEnabled(false);
						iWannaPlay.setEnabled(false);
						checkDictationThenStart(now, position, iWannaPlay, box, buttonTextContainer);
					} else {
						showDailyLimitDialog();
					}
				}
			});
			box.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!dailyLimitReached) {
						box.setEnabled(false);
						iWannaPlay.setEnabled(false);
						checkDictationThenStart(now, position, iWannaPlay, box, buttonTextContainer);
					} else {
						showDailyLimitDialog();
					}
				}
			});
			repeat_animator_set.cancel();
			animator_repeat_pulsing.cancel();

			AnimatorSet star_animator_set = new AnimatorSet();
			ObjectAnimator animatorStar = new ObjectAnimator();
			lesson_selection_star1.setAlpha(0f);
			lesson_selection_star2.setAlpha(0f);
			lesson_selection_star3.setAlpha(0f);
			lesson_selection_star4.setAlpha(0f);
			lesson_selection_star5.setAlpha(0f);

			progressBar.setProgress(0);
			ObjectAnimator progressBarAnimation = ObjectAnimator.ofInt(progressBar, "progress", 0, progress);
			progressBarAnimation.setDuration(2000);
			progressBarAnimation.setInterpolator(new DecelerateInterpolator());

			List<Animator> items = new ArrayList<>();
			// one star per reached percentage threshold
			int[] percentBraces = new int[]{50, 65, 80, 90, 95};
			if (progress >= percentBraces[0]) {
				items.add(ObjectAnimator.ofFloat(lesson_selection_star1, "alpha", 0f, 1f).setDuration(500));
				if (progress >= percentBraces[1]) {
					items.add(ObjectAnimator.ofFloat(lesson_selection_star2, "alpha", 0f, 1f).setDuration(500));
					if (progress >= percentBraces[2]) {
						items.add(ObjectAnimator.ofFloat(lesson_selection_star3, "alpha", 0f, 1f).setDuration(500));
						if (progress >= percentBraces[3]) {
							items.add(ObjectAnimator.ofFloat(lesson_selection_star4, "alpha", 0f, 1f).setDuration(500));
							if (progress >= percentBraces[4]) {
								items.add(ObjectAnimator.ofFloat(lesson_selection_star5, "alpha", 0f, 1f).setDuration(500));
							}
						}
					}
				}
			}
			for (Animator animator : items) {
				animator.setInterpolator(new DecelerateInterpolator());
			}
			// The stars run one after another while the progress bar fills from 0 to the lesson's
			// percentage over 2 seconds.
			star_animator_set.playSequentially(items);

			star_animator_set.start();
			progressBarAnimation.start();

			String lessonButtonText = "";
			// The packet's color code sets the bar drawable and button text; a green (5) or dark
			// blue (4) lesson at 100% moves the shared calendar back 25 hours, so its lock time is
			// already past and it shows its done or hold-on text with no countdown. Other codes
			// leave the button text empty.
			switch (lessons.get(position).color) {
				case "5":
					progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.lesson_selection_progress_bar_green));
					lessonButtonText = prefs.getString("lesson_improve_result", "Improve result");
					if (Integer.parseInt(lessons.get(position).percent) >= 100) {
						lessonButtonText = translate("done", "Done");
						now.add(Calendar.HOUR_OF_DAY, -25);
					}
					break;
				case "4":
					progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.lesson_selection_progress_bar_dark_blue));
					lessonButtonText = prefs.getString("lesson_improve_result", "Improve result");
					if (Integer.parseInt(lessons.get(position).percent) >= 100) {
						lessonButtonText = translate("hold_on", "Hold on");
						now.add(Calendar.HOUR_OF_DAY, -25);
					}
					break;
				case "3":
					progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.lesson_selection_progress_bar_red));
					lessonButtonText = prefs.getString("lesson_repeat", "Repeat");

					break;
				case "0":
					progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.lesson_selection_progress_bar_gray));
					lessonButtonText = prefs.getString("lesson_start", "Start");
					break;
			}

			startLockCountdown(calendar_repeat, iWannaPlay, lessonButtonText, box, buttonText, buttonTextContainer);

			// The position tag lets showTutorial find the page of the current item with
			// findViewWithTag.
			rootView.setTag(position);
			collection.addView(rootView);

			return rootView;
		}

		@Override
		public void destroyItem(ViewGroup collection, int position, Object view) {
			// The page's countdown is cancelled before the view is removed so it stops updating a
			// detached button.
			cancelLockCountdown((View) view);
			collection.removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so plain identity matches
			// them.
			return view == object;
		}

	}

	/**
	 * If dictation is off, asks whether to turn it on before starting; either answer goes on to
	 * startLesson.
	 */
	public void checkDictationThenStart(final Calendar now, final int position, final Button iWannaPlay, final Button box, final LinearLayout buttonTextContainer) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		if (!QUser.getInstance().isDictation()) {
			final Dialog d = showConfirmDialog(this, "", prefs.getString("warning", "Warning"), prefs.getString("no_dictation_without_sound", "You have dictation turned off in game settings. Turn it on?")
				, prefs.getString("no", "No"), prefs.getString("yes", "Yes"));

			Button right = d.findViewById(R.id.button_right);
			right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					d.dismiss();
					QUser.getInstance().setDictation(true);

					// A failed options update only shows an error; the lesson still starts with
					// dictation on in this session.
					QlangoUserWebService.AsyncResponse callback = new QlangoUserWebService.AsyncResponse() {
						@Override
						public void processFinish(boolean output, String message) {
							if (!output) {
								showError(message);

							}
						}
					};

					// The whole set of user options is sent, with only dictation changed, so the
					// server keeps the other settings as they are.
					UserOptionsWS task = new UserOptionsWS(getApplicationContext(), QUser.getInstance().getWaitTime(), QUser.getInstance().isDictation(), QUser.getInstance().isSoundFx(), QUser.getInstance().isDeveloper(), QUser.getInstance().isNotifications(), QUser.getInstance().isAlwaysDictate(), callback);

					task.execute();

					startLesson(now, iWannaPlay, position, buttonTextContainer);
				}
			});

			Button left = d.findViewById(R.id.button_left);
			left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					d.dismiss();
					startLesson(now, iWannaPlay, position, buttonTextContainer);
				}
			});
		} else {
			startLesson(now, iWannaPlay, position, buttonTextContainer);
		}

		// The buttons are enabled again as soon as this returns, even while the dictation dialog
		// is still open.
		box.setEnabled(true);
		iWannaPlay.setEnabled(true);
	}

	/**
	 * Starts the game, charging peanuts first if the lesson is still locked.
	 */
	public void startLesson(final Calendar now, final Button iWannaPlay, final int position, final LinearLayout buttonTextContainer) {
		final Intent intent = new Intent(PacketActivity.this, CoolangoActivity.class);
		intent.putExtra("_IS_HARD", getIntent().getBooleanExtra("_IS_HARD", false));

		// A lesson is locked while now (repeat date plus 24 hours) is still in the future, unless
		// the user has unlimited access.
		if ((now.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) && !hasUnlimitedAccess()) {
			// LESSON LOCKED
			// check if peanuts number is sufficient to unlock
			if (QUser.getInstance().getPeanuts() >= peanutCost) {
				// LESSON CAN BE UNLOCKED
				if (!prefs.getBoolean("popups_spend_peanuts_hide", false)) {//not hidden so do popup

					String title = translate("warning");
					String text = translate("popup_spend_peanuts_text");
					text = text.replace("#1", "" + peanutCost);
					text = text.replace("#2", AppUtils.pluralize(peanutCost, "peanut"));

					String label = translate("popup_dont_show_again");
					String leftButton = translate("cancel");
					String rightButton = translate("ok");

					final Dialog d = showCheckboxDialog(title, text, label, leftButton, rightButton);
					final Button okButton = d.findViewById(R.id.button_right);

					final CheckBox dontShowAgain = d.findViewById(R.id.chk_supress_popup);

					okButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							boolean supress = dontShowAgain.isChecked();
							// The checkbox state is saved on OK, so an unticked box also turns the
							// confirmation back on.
							prefs.edit().putBoolean("popups_spend_peanuts_hide", supress).apply();
							QUser.getInstance().spendPeanuts(peanutCost);
							refreshHeader();
							saveSelectedPacket(iWannaPlay, position, buttonTextContainer);
							// RUN_COST tells the game activity how many peanuts this run cost;
							// lessons that are not locked start without it.
							intent.putExtra("RUN_COST", peanutCost);
							startActivity(intent);
							d.dismiss();
						}
					});
				} else {//is hidden so just launch logic
					QUser.getInstance().spendPeanuts(peanutCost);
					refreshHeader();
					saveSelectedPacket(iWannaPlay, position, buttonTextContainer);
					intent.putExtra("RUN_COST", peanutCost);
					startActivity(intent);
				}
			} else {
				// LESSON CAN*NOT* BE UNLOCKED
				final Dialog d = showMessageDialog("", //title
					translate("alertbox_not_enough_peanuts_title"),//message
					translate("alertbox_not_enough_peanuts_text"),//description
					translate("ok"));//button
				final Button okButton = d.findViewById(R.id.button_ok);
				okButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						d.dismiss();
						refreshHeader();
					}
				});
			}
		} else {
			// LESSON NOT LOCKED
			saveSelectedPacket(iWannaPlay, position, buttonTextContainer);

			startActivity(intent);
		}
	}

	/**
	 * Writes the chosen packet's values to preferences for the game activity and changes the
	 * button to its loading text.
	 */
	private void saveSelectedPacket(final Button iWannaPlay, final int packetIndex, final LinearLayout buttonTextContainer) {
		buttonTextContainer.setVisibility(View.GONE);

		FirebaseCrashlytics.getInstance().log("Picked lesson packet: " + lessons.get(packetIndex).packetNumber);
		iWannaPlay.setText(prefs.getString("loading_button", "Loading"));

		SharedPreferences prefs2 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor2 = prefs2.edit();
		editor2.remove("_PCKTIME");

		editor2.putString("_PCKTIME", String.valueOf(lessons.get(packetIndex).time));

		editor2.remove("_PCKREP");

		editor2.putString("_PCKREP", String.valueOf(lessons.get(packetIndex).repeatCount));

		editor2.remove("_PCKCOUNT");
		editor2.putString("_PCKCOUNT", String.valueOf(lessons.get(packetIndex).count));

		editor2.remove("_PCPROCENT");
		editor2.putString("_PCPROCENT", String.valueOf(lessons.get(packetIndex).percent));

		editor2.remove("_PCK");
		editor2.putString("_PCK", String.valueOf(lessons.get(packetIndex).packetNumber));

		// packetNumber must be a numeric string, or Integer.valueOf throws here.
		editor2.putInt("_q_selected_packet", Integer.valueOf(lessons.get(packetIndex).packetNumber));
		editor2.putInt("_q_selected_difficulty", Integer.valueOf(prefs.getString("_MODE", "1")));

		editor2.remove("_LESSON_NUMBER");
		// Stored 1-based; onResume subtracts 1 when it turns this back into a pager index.
		editor2.putString("_LESSON_NUMBER", String.valueOf(packetIndex + 1));
		editor2.apply();

		AppUtils.Analytics.setUserProperty("active_packet", lessons.get(packetIndex).packetNumber);
	}

	@Override
	public void showTutorial() {
		tutorialItems.clear();
		View lesson;
		// Finds the page of the current item by its position tag.
		lesson = lessonPager.findViewWithTag(lessonPager.getCurrentItem());
		lesson = lesson.findViewById(R.id.lesson_selection_text_lesson_phrases);

		tutorialItems.add(new TutorialStep(lesson, translate("tut_lesson_sel_no_examples"), true));


		showTutorial(tutorialItems);
	}
}
