/*
 * Lets a user pick a new course, a question language paired with an answer language, and add it to
 * their account. onCreate starts two LiveData loads: all courses, and the user's own courses,
 * which is skipped on first open. A UiState gate builds the lists once both loads are in.
 * buildLanguageLists drops courses the user already has, groups the rest by question language and
 * picks a starting language. selectFromLanguage then fills the shared picker RecyclerView with
 * that language's courses, and showToLanguage arms the continue button. addCourse sends the
 * request, and on first open it registers and logs in an anonymous user before doing so.
 */
package co.uk.jalribex.android.qlango;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.user_session.web_service.LoginWS;
import co.uk.jalribex.android.qlango.user_session.web_service.QlangoUserWebService;
import co.uk.jalribex.android.qlango.user_session.web_service.RegisterAnonymousWS;
import co.uk.jalribex.android.qlango.web_service.CourseAddRemoveWS;
import co.uk.jalribex.android.qlango.web_service.QlangoGameDataWebService;
import co.uk.jalribex.android.qlango.web_service.model.Course;
import co.uk.jalribex.android.qlango.web_service.model.UserCourse;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.security.SecureRandom;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * The same picker_recycler_view shows either the language list or the course list, depending on
 * which adapter is set on it. main_container and picker_container are toggled so only one of them
 * is visible at a time.
 */
public class CoursesActivity extends BaseActivity implements ActionListener {

	@BindView(R.id.continue_button)
	Button
			continueButton;

	@BindView(R.id.first_time_login_register_button)
	Button
			first_time_login_register_button;
	@BindView(R.id.i_want_to_learn_text)
	TextView
			iWantToLearnTextView;
	@BindView(R.id.i_know_text)
	TextView
			iKnowTextView;

	@BindView(R.id.from_language_selection_button)
	Button
			from_language_selection_button;

	@BindView(R.id.to_language_selection_button)
	Button
			to_language_selection_button;

	@BindView(R.id.from_language_selection_container)
	View
			from_language_selection_container;

	@BindView(R.id.to_language_selection_container)
	View
			to_language_selection_container;
	@BindView(R.id.picker_container)
	ConstraintLayout
			picker_container;
	@BindView(R.id.picker_scroll_up_indicator)
	ImageButton
			picker_scroll_up_indicator;
	@BindView(R.id.picker_scroll_down_indicator)
	ImageButton
			picker_scroll_down_indicator;
	@BindView(R.id.main_container)
	LinearLayout
			main_container;

	@BindView(R.id.picker_recycler_view)
	RecyclerView
			picker_recycler_view;
	/**
	 * Set from the q_first_open extra. When true the user has no account yet, so user courses are
	 * not fetched and adding a course registers an anonymous user first.
	 */
	boolean
			firstOpen;
	@BindView(R.id.circular_progress_block)
	CircularProgressIndicator
			circular_progress_block;

	/**
	 * Display height in pixels, read in onCreate and used to size the picker scroll steps.
	 */
	int
			screenHeight		= 0;
	Button
			addThemeButton;
	/**
	 * Text for the confirmation dialog. Each onResume resets it from preferences, and addCourse
	 * appends each added course to it.
	 */
	private String
			addedMessage		= "";
	/**
	 * Set by addCourse when the course's betaStatus is anything other than "release".
	 */
	private boolean
			showBetaMessage		= false;
	/**
	 * Code of the question language whose courses are in courseAdapter. It starts empty, so the
	 * first selectFromLanguage call always builds the adapter.
	 */
	String
			currentLanguage		= "";
	/**
	 * Maps a question language code to the filtered courses asked in it. buildLanguageLists sorts
	 * each list in place, so adapters read the courses in answer-language order.
	 */
	HashMap<String, ArrayList<Course>>
			coursesByQuestionLanguage = new HashMap<String, ArrayList<Course>>();

	/**
	 * Holds the same list objects as coursesByQuestionLanguage after they are sorted.
	 */
	HashMap<String, ArrayList<Course>>
			sortedCoursesByLanguage = new HashMap<String, ArrayList<Course>>();
	LanguageAdapter
			fromLanguageAdapter;
	CourseAdapter
			courseAdapter;
	ArrayList<UserCourse>
			userCourses;
	ArrayList<Course>
			allCourses;
	ArrayList<Course>
			selectedCourses		= new ArrayList<Course>();
	/**
	 * Starting from-language. It stays null when there are no course options, and then nothing is
	 * selected.
	 */
	LanguageOption
			selectedFromLanguage;
	TextView
			selectCourseText;
	/**
	 * Courses the user does not already have, minus the SRB/SR2 pair. Each buildLanguageLists call
	 * rebuilds it.
	 */
	ArrayList<Course>
			filteredCourses;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When redirecting is set no layout is bound, so every later step is skipped.
		if (redirecting) {
			return;
		}
		setContentView(R.layout.activity_courses);
		ButterKnife.bind(this);

		// Shows the spinner and blocks touches until both loads finish; hideProgress in the
		// UiState observer undoes this.
		showProgress();

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenHeight = metrics.heightPixels;

		// The summary row reuses the course item layout, so that layout's own select button is
		// hidden here.
		Button btSelectTo = to_language_selection_container.findViewById(R.id.select_to_language);
		btSelectTo.setVisibility(View.GONE);
		selectCourseText = ((TextView) findViewById(R.id.select_course_text));
		addThemeButton = findViewById(R.id.b_add_theme);
		continueButton.setOnTouchListener(AppUtils.buttonTouchListener);
		first_time_login_register_button.setOnTouchListener(AppUtils.buttonTouchListener);
		// Example: an extra q_first_open=true shows the login/register button and skips the
		// user-course fetch below.
		if (getIntent().getExtras().getBoolean("q_first_open", false)) {
			first_time_login_register_button.setVisibility(View.VISIBLE);
			firstOpen = true;
		} else {
			first_time_login_register_button.setVisibility(View.GONE);
			firstOpen = false;
		}
		picker_recycler_view.setLayoutManager(new LinearLayoutManager(this));

		// Gate recording which of the two loads has finished. Each callback re-sets the same
		// object so the observer below runs again.
		MutableLiveData<UiState> uiState = new MutableLiveData<>();
		uiState.setValue(new UiState());

		getCourses().observe(this, new Observer<ArrayList<Course>>() {
			@Override
			public void onChanged(@Nullable ArrayList<Course> courses) {
				// A shallow copy of the delivered list is kept for buildLanguageLists.
				allCourses = new ArrayList<>(courses);

				UiState state = uiState.getValue();
				state.coursesLoaded = true;
				uiState.setValue(state);
			}
		});
		// On first open there are no user courses, so that flag is set at once. The observer added
		// below still receives this state, because LiveData hands its latest value to a new
		// observer when it becomes active.
		if (firstOpen) {
			userCourses = new ArrayList<>();
			UiState state = uiState.getValue();
			state.userCoursesLoaded = true;
			uiState.setValue(state);
		} else {
			getUserCourses().observe(this, new Observer<ArrayList<UserCourse>>() {
				@Override
				public void onChanged(@Nullable ArrayList<UserCourse> ucs) {
					userCourses = new ArrayList<>(ucs);

					UiState state = uiState.getValue();
					state.userCoursesLoaded = true;
					uiState.setValue(state);
				}
			});
		}
		// Builds the lists only once both flags are true; until then the progress spinner stays
		// up.
		uiState.observe(this, new Observer<UiState>() {
			@Override
			public void onChanged(@Nullable UiState uiState) {
				if (uiState.coursesLoaded && uiState.userCoursesLoaded) {
					hideProgress();
					buildLanguageLists(allCourses, userCourses);
				}
			}
		});
	}

	/**
	 * Works in three passes: filter the courses, group them with one LanguageOption per new
	 * question language, then sort both the options and the course lists by translated name with
	 * the default-locale Collator. Results go to filteredCourses, coursesByQuestionLanguage and
	 * fromLanguageAdapter.
	 */
	private void buildLanguageLists(ArrayList<Course> allCourses, ArrayList<UserCourse> userCourses) {

		ArrayList<LanguageOption> options = new ArrayList<>();
		filteredCourses = new ArrayList<>();
		selectedCourses = new ArrayList<>();

		// A course counts as taken only when one user course matches both its question and answer
		// codes. A user course matching just one code does not exclude it.
		for (Course course : allCourses) {
			boolean hasCourse = false;

			for (UserCourse userCourse : userCourses) {
				if (course.questionLanguage.equals(userCourse.questionLanguage) && course.answerLanguage.equals(userCourse.answerLanguage)) {
					hasCourse = true;
					break;
				}
			}

			// Exclude same language all together
			boolean sameLanguage =
					course.questionLanguage.equals("SRB") && course.answerLanguage.equals("SR2") ||
					course.questionLanguage.equals("SR2") && course.answerLanguage.equals("SRB");

			if (!hasCourse && !sameLanguage) {
				filteredCourses.add(course);
			}
		}

		for (Course course : filteredCourses) {
			boolean foundFromLanguageInQuestionTexts = false;
			// Linear search of the map keys. When the language is found the course joins that
			// list; otherwise a new list and a new option are made, so each question language adds
			// at most one option.
			for(String questionLanguage : coursesByQuestionLanguage.keySet()) {
				if (course.questionLanguage.equals(questionLanguage)) {
					coursesByQuestionLanguage.get(questionLanguage).add(course);
					foundFromLanguageInQuestionTexts = true;
					break;
				}
			}
			if (!foundFromLanguageInQuestionTexts) {
				coursesByQuestionLanguage.put(course.questionLanguage, new ArrayList<>());
				coursesByQuestionLanguage.get(course.questionLanguage).add(course);
				// The label is the translation of "l" plus the lowercased code; for example, ENG
				// gives the key leng.
				options.add(new LanguageOption(
						course.questionLanguage,
						translate("l" + course.questionLanguage.toLowerCase())
				));
			}
		}

		final Collator collator = Collator.getInstance();

		// Options are ordered by translated label, so the list order follows the UI language
		// rather than the codes.
		Collections.sort(options, new Comparator<LanguageOption>() {
			@Override
			public int compare(LanguageOption m1, LanguageOption m2)
			{
				return collator.compare(m1.label, m2.label);
			}
		});

		for (String questionLanguage : coursesByQuestionLanguage.keySet()) {
			ArrayList<Course> courses = coursesByQuestionLanguage.get(questionLanguage);
			// Sorts in place by translated answer-language name. Because the same list objects are
			// used, this also reorders the lists in coursesByQuestionLanguage.
			Collections.sort(courses, new Comparator<Course>() {
				@Override
				public int compare(Course course1, Course course2)
				{
					return collator.compare(
							translate("l" + course1.answerLanguage.toLowerCase()),
							translate("l" + course2.answerLanguage.toLowerCase())
					);
				}
			});
			sortedCoursesByLanguage.put(questionLanguage, courses);
		}

		// Prefers the UI language. That is the stored preference on first open (default "ENG"),
		// otherwise the user's setting, with "ENG" as the fallback. If neither is among the
		// options, the first option is used.
		String mainUILanguage = firstOpen ? prefs.getString("_UI_LANGUAGE_", "ENG") : QUser.getInstance().getLanguage();
		// Example: with options ENG, FRA and GER and a UI language of FRA, FRA is chosen. With
		// ITA, ENG is chosen. With ITA and no ENG option, the first option after sorting is
		// chosen.
		for (int i = 0; i < options.size(); i++) {
			if (options.get(i).code.equals(mainUILanguage)) {
				selectedFromLanguage = options.get(i);
				break;
			}
		}
		if (selectedFromLanguage == null) {
			for (int i = 0; i < options.size(); i++) {
				if (options.get(i).code.equals("ENG")) {
					selectedFromLanguage = options.get(i);
					break;
				}
			}
		}
		if (selectedFromLanguage == null && !options.isEmpty()) {
			selectedFromLanguage = options.get(0);
		}

		// Built even when options is empty, so startSelectFromLanguage can open an empty list.
		fromLanguageAdapter = new LanguageAdapter(options);

		if (selectedFromLanguage != null) {
			selectFromLanguage(selectedFromLanguage);
		}
	}

	/**
	 * Mutable flags shared through the LiveData. Both callbacks change this one instance and then
	 * re-set it.
	 */
	private class UiState {
		boolean coursesLoaded;
		boolean userCoursesLoaded;
	}


	/**
	 * Called when a course add starts, so a second tap cannot send another request; enableButtons
	 * undoes it on failure. The slon image may be absent from the layout, hence the null check.
	 */
	public void disableButtons() {
		continueButton.setEnabled(false);
		first_time_login_register_button.setEnabled(false);
		to_language_selection_button.setEnabled(false);
		from_language_selection_button.setEnabled(false);
		ImageView ivSlon = findViewById(R.id.slon);
		if (ivSlon != null) {
			ivSlon.setEnabled(false);
		}
	}

	public void enableButtons() {
		continueButton.setEnabled(true);
		first_time_login_register_button.setEnabled(true);
		to_language_selection_button.setEnabled(true);
		from_language_selection_button.setEnabled(true);
		ImageView ivSlon = findViewById(R.id.slon);
		if (ivSlon != null) {
			ivSlon.setEnabled(true);
		}
	}

	/**
	 * Reads the course prompt from the device's default preferences, with an English fallback; the
	 * other labels come from translate.
	 */
	private void refreshTexts() {
		SharedPreferences devicePrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		setTitleText("");
		selectCourseText.setText(devicePrefs.getString("course_selection_text", "Tap on course you want to use"));
		iWantToLearnTextView.setText(translate("i_want_to_learn"));
		iKnowTextView.setText(translate("i_know"));
		continueButton.setText(translate("continue"));
		first_time_login_register_button.setText(translate("login_button") + " / " + translate("registration_button"));
	}

	/**
	 * Pairs a language code with its translated label. The label is only used for sorting, because
	 * the adapter translates the code again when binding.
	 */
	private class LanguageOption {
		String code;
		String label;

		public LanguageOption(String code, String label) {
			this.code = code;
			this.label = label;
		}
	}
	/**
	 * Lists question languages. A tap on a row's button selects that language through
	 * selectFromLanguage.
	 */
	private class LanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		LayoutInflater inflater = (LayoutInflater) CoursesActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);

		ArrayList<LanguageOption> languages;

		public LanguageAdapter(List<LanguageOption> languages) {
			// Works on its own copy of the list, so later changes to the caller's list do not show
			// in this adapter.
			this.languages = new ArrayList<>(languages);
		}

		@Override
		public int getItemCount() {
			return languages.size();
		}

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
			TextView labelView = holder.itemView.findViewById(R.id.customlabel);
			labelView.setText(translate("l" + languages.get(position).code.toLowerCase()));
			ImageView flagView = holder.itemView.findViewById(R.id.image_flag);
			flagView.setImageDrawable(getFlagDrawable(languages.get(position).code));

			Button selectFromButton = holder.itemView.findViewById(R.id.select_from_language);
			selectFromButton.setOnClickListener(l -> {
				selectFromLanguage(languages.get(position));
			});
		}

		@Override
		@NonNull
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			return new LanguageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.spinner_view_white_for_add_courses_language_from, parent,false));
		}

		class LanguageHolder extends RecyclerView.ViewHolder {
			public LanguageHolder(View view) {
				super(view);
			}
		}
	}

	/**
	 * Lists the courses of one question language with answer language, flag and player count. A
	 * tap on a row arms the continue button for that course through showToLanguage.
	 */
	private class CourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		LayoutInflater inflater = (LayoutInflater) CoursesActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);

		ArrayList<Course> courses;

		public CourseAdapter(List<Course> courses) {
			this.courses = new ArrayList<>(courses);
		}

		@Override
		public int getItemCount() {
			return courses.size();
		}

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
			Course course = courses.get(position);

			View itemView = holder.itemView;

			// A null entry leaves the row as it was last bound.
			if (course != null) {

				TextView language_to_text = itemView.findViewById(R.id.language_to_text);
				ImageView image_flag_to = itemView.findViewById(R.id.image_flag_to);
				TextView number_of_players = itemView.findViewById(R.id.number_of_players);
				ImageView beta = itemView.findViewById(R.id.beta);
				ImageView voice_over = itemView.findViewById(R.id.voice_over);
				ImageView levelBadgeA1 = itemView.findViewById(R.id.level_badge_a1);
				ImageView levelBadgeA2 = itemView.findViewById(R.id.level_badge_a2);
				ImageView levelBadgeB1 = itemView.findViewById(R.id.level_badge_b1);
				ImageView levelBadgeB2 = itemView.findViewById(R.id.level_badge_b2);
				ImageView levelBadgeC1 = itemView.findViewById(R.id.level_badge_c1);
				ImageView levelBadgeC2 = itemView.findViewById(R.id.level_badge_c2);
				// Holders are recycled, so the badges, beta and voice-over icons are hidden on
				// every bind rather than keeping an earlier row's state.
				levelBadgeA1.setVisibility(View.GONE);
				levelBadgeA2.setVisibility(View.GONE);
				levelBadgeB1.setVisibility(View.GONE);
				levelBadgeB2.setVisibility(View.GONE);
				levelBadgeC1.setVisibility(View.GONE);
				levelBadgeC2.setVisibility(View.GONE);

				beta.setVisibility(View.GONE);
				voice_over.setVisibility(View.GONE);
				image_flag_to.setImageDrawable(getFlagDrawable(course.answerLanguage));
				language_to_text.setText(translate("l" + course.answerLanguage.toLowerCase()));
				language_to_text.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
				number_of_players.setText(translate("number_of_players") + " " + course.numberOfPlayers);

				Button button = itemView.findViewById(R.id.select_to_language);
				button.setOnClickListener(l -> showToLanguage(course));
			}
		}

		@Override
		@NonNull
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			return new CourseAdapter.CourseHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.spinner_view_for_add_courses, parent,false));
		}

		class CourseHolder extends RecyclerView.ViewHolder {
			public CourseHolder(View view) {
				super(view);
			}
		}
	}

	@Override
	public void showTutorial() {
	}

	public void setTitleText(String text) {
		TextView textView = findViewById(R.id.title_text);
		textView.setText(text);
	}

	/**
	 * Uses the shared overflow menu but hides the weekly plan entry on this screen.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.overflow_menu, menu);
		MenuItem item = menu.findItem(R.id.action_weeklyPlanSet);
		item.setVisible(false);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * FLAG_NOT_TOUCHABLE makes the window ignore touches while the spinner is up. Each
	 * showProgress needs a later hideProgress, or the screen stays unresponsive.
	 */
	public void showProgress() {
		circular_progress_block.setVisibility(View.VISIBLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
	}

	public void hideProgress() {
		circular_progress_block.setVisibility(View.GONE);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
	}

	/**
	 * Finishes this screen before opening login, so going back does not return here.
	 */
	@OnClick
	public void onFirstTimeLoginRegisterClick() {
		// Open the login screen
		Intent myIntent = new Intent(CoursesActivity.this, LoginActivity.class);
		CoursesActivity.this.finish();
		startActivity(myIntent);
	}

	@OnClick
	void onLogoClick() {
		showTutorial();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (redirecting) {
			return;
		}

		// The dialog text restarts from the stored youve_added string each time the screen
		// resumes, with an English fallback if reading it throws.
		try {
			addedMessage = prefs.getString("youve_added", "You have added:\n") + "\n";
		} catch (Exception e) {
			addedMessage = "You have added:\n";
		}
		refreshTexts();

		// The adapters are null until buildLanguageLists runs, so the resulting exception is
		// swallowed here.
		try {
			courseAdapter.notifyDataSetChanged();
			fromLanguageAdapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}

	/**
	 * Scrolls the picker by 80% of the screen height; for example, a 2000-pixel screen scrolls
	 * 1600 pixels up or down.
	 */
	@OnClick
	void scrollClick(View v) {
		if (v == picker_scroll_up_indicator) {
			picker_recycler_view.smoothScrollBy(0, -(int) ((double) screenHeight * 0.8));
		} else if (v == picker_scroll_down_indicator) {
			picker_recycler_view.smoothScrollBy(0, (int) ((double) screenHeight * 0.8));
		}
	}

	/**
	 * Only a change of language rebuilds the course adapter and selectedCourses. Reselecting the
	 * same language just refreshes the header and returns to the main view. The code ALL puts
	 * every filtered course in selectedCourses.
	 */
	void selectFromLanguage(LanguageOption option) {
		if (!currentLanguage.equals(option.code)) {
			currentLanguage = option.code;

			ArrayList<Course> langageCourses = coursesByQuestionLanguage.get(currentLanguage);

			courseAdapter = new CourseAdapter(langageCourses);
			picker_recycler_view.setAdapter(courseAdapter);
			courseAdapter.notifyDataSetChanged();

			selectedCourses.clear();
			if (option.code.equals("ALL")) {
				selectedCourses.addAll(filteredCourses);
			} else {
				for (Course course : filteredCourses) {
					if (course.questionLanguage.equals(option.code)) {
						selectedCourses.add(course);
					}
				}
			}
		}

		((TextView) from_language_selection_container.findViewById(R.id.customlabel)).setText(translate("l" + option.code.toLowerCase()));
		((ImageView) from_language_selection_container.findViewById(R.id.image_flag)).setImageDrawable(getFlagDrawable(option.code));
		main_container.setVisibility(View.VISIBLE);
		picker_container.setVisibility(View.GONE);
		// Clears any earlier answer-language choice, since it belonged to the previous question
		// language.
		showToLanguage((Course) null);
	}

	@OnClick
	void startSelectFromLanguage() {
		// Does nothing until buildLanguageLists has created the language adapter.
		if (fromLanguageAdapter != null) {
			main_container.setVisibility(View.GONE);
			picker_container.setVisibility(View.VISIBLE);
			picker_recycler_view.setAdapter(fromLanguageAdapter);
			fromLanguageAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Shows the picker with its current adapter. selectFromLanguage sets that adapter to the
	 * course list whenever the language changes.
	 */
	@OnClick
	void startSelectToLanguage() {
		main_container.setVisibility(View.GONE);
		picker_container.setVisibility(View.VISIBLE);
	}

	/**
	 * Builds the dialog text, then runs the add request directly, or after anonymous registration
	 * and login on first open. The request first parses the stored user id; if that fails, the
	 * exception goes to Crashlytics and the buttons are re-enabled.
	 */
	public void addCourse(Course course) {
		showBetaMessage = !course.betaStatus.equals("release");
		String fromLanguageCode = course.questionLanguage;
		// Appends the translations of "f" plus the question code and "t" plus the answer code; for
		// example, ENG to FRA gives the keys feng and tfra.
		addedMessage += translate("f" + fromLanguageCode.toLowerCase()) + " " + translate("t" + course.answerLanguage.toLowerCase()) + "\n";

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				int ourUserId;
				try {
					ourUserId = Integer.valueOf(QUser.getInstance().getUserId());
				} catch (Exception e) {
					FirebaseCrashlytics.getInstance().recordException(e);
					enableButtons();
					return;
				}

				new CourseAddRemoveWS(
						true,
						CoursesActivity.this.getApplicationContext(),
						ourUserId,
						course.questionLanguage,
						course.answerLanguage,
						new QlangoGameDataWebService.AsyncResponse() {
							@Override
							public void processFinish(boolean success, String message) {
								// On success the added pair is saved in preferences and the screen
								// finishes. For beta courses it finishes only after the dialog
								// closes; otherwise it finishes at once.
								if (success) {
									SharedPreferences.Editor ed = prefs.edit();
									ed.putBoolean("_JUST_ADDED_A_COURSE", true);
									ed.putString("_QUE_ADDED", course.questionLanguage);
									ed.putString("_ANS_ADDED", course.answerLanguage);
									ed.apply();

									// Show beta testing release message
									if (showBetaMessage) {
										addedMessage += "\n" + translate("added_beta_course_1") + " " + translate("added_beta_course_2") + "\n" + translate("added_beta_course_3") + "\n";
										final Dialog dialog = CoursesActivity.this.showMessageDialog("", prefs.getString("congratulations", "Congratulations"), addedMessage, prefs.getString("ok", "Ok"));
										View button = dialog.findViewById(R.id.button_ok);
										button.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												dialog.dismiss();
											}
										});
										dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
											@Override
											public void onDismiss(DialogInterface dialog) {
												CoursesActivity.this.finish(); // Finish activity after message dismissed
											}
										});
									} else {
										CoursesActivity.this.finish();
									}
								} else {
									enableButtons();
									showError(message);
								}
							}
						}).execute();
			}
		};

		// On first open the runnable goes through registerAnonymousUser, and UserFetchResponse
		// runs it once the new user has been fetched.
		if (firstOpen) {
			registerAnonymousUser(runnable, course.questionLanguage, course.answerLanguage);
		} else {
			runnable.run();
		}
	}

	/**
	 * With a course, the continue button disables the buttons and adds that course, and the
	 * summary row shows it. With null, the row is hidden but keeps its space (INVISIBLE), and
	 * continue instead clicks the to-language button. Either way the main view is shown again.
	 */
	void showToLanguage(Course course) {

		if (course != null) {

			continueButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					disableButtons();
					addCourse(course);
				}
			});

			to_language_selection_container.setVisibility(View.VISIBLE);

			TextView language_to_text = to_language_selection_container.findViewById(R.id.language_to_text);
			ImageView image_flag_to = to_language_selection_container.findViewById(R.id.image_flag_to);
			TextView number_of_players = to_language_selection_container.findViewById(R.id.number_of_players);
			ImageView beta = to_language_selection_container.findViewById(R.id.beta);
			ImageView voice_over = to_language_selection_container.findViewById(R.id.voice_over);
			ImageView levelBadgeA1 = to_language_selection_container.findViewById(R.id.level_badge_a1);
			ImageView levelBadgeA2 = to_language_selection_container.findViewById(R.id.level_badge_a2);
			ImageView levelBadgeB1 = to_language_selection_container.findViewById(R.id.level_badge_b1);
			ImageView levelBadgeB2 = to_language_selection_container.findViewById(R.id.level_badge_b2);
			ImageView levelBadgeC1 = to_language_selection_container.findViewById(R.id.level_badge_c1);
			ImageView levelBadgeC2 = to_language_selection_container.findViewById(R.id.level_badge_c2);

			levelBadgeA1.setVisibility(View.GONE);
			levelBadgeA2.setVisibility(View.GONE);
			levelBadgeB1.setVisibility(View.GONE);
			levelBadgeB2.setVisibility(View.GONE);
			levelBadgeC1.setVisibility(View.GONE);
			levelBadgeC2.setVisibility(View.GONE);

			beta.setVisibility(View.GONE);
			voice_over.setVisibility(View.GONE);

			image_flag_to.setImageDrawable(getFlagDrawable(course.answerLanguage));
			language_to_text.setText(translate("l" + course.answerLanguage.toLowerCase()));
			language_to_text.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
			number_of_players.setText(translate("number_of_players") + " " + course.numberOfPlayers);

		} else {
			to_language_selection_container.setVisibility(View.INVISIBLE);
			continueButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					to_language_selection_button.performClick();
				}
			});
		}

		main_container.setVisibility(View.VISIBLE);
		picker_container.setVisibility(View.GONE);
	}

	private void loginWithCredentials(String login, String password, Runnable runnable, String questionLanguage, String answerLanguage) {
		// Skips the request only when both login and password are empty. The response chain then
		// stores the credentials, fetches the user and runs the runnable.
		if (!login.isEmpty() || !password.isEmpty()) {
			showProgress();
			new LoginWS(login, password, new LoginCredentialsResponse(this, login, password, runnable, questionLanguage, answerLanguage)).execute();
		}
	}

	/**
	 * Creates an account using a random six-digit number, 100000 to 999999, as the password, then
	 * logs in with the returned username and that number.
	 */
	public void registerAnonymousUser(Runnable onAfterLogin, String questionLanguage, String answerLanguage) {
		showProgress();
		SecureRandom rand = new SecureRandom();
		// The random number is used as the password of the new anonymous user
		final int ourNewUserId = 100000 + rand.nextInt(900000);
		new RegisterAnonymousWS(this, "" + ourNewUserId, questionLanguage, new QlangoUserWebService.AsyncResponse() {
			@Override
			public void processFinish(boolean success, String message) {
				if (success) {
					// On success the message carries the new username.
					String username = message;
					loginWithCredentials(username, "" + ourNewUserId, onAfterLogin, questionLanguage, answerLanguage);

					prefs.edit().putBoolean("q_trial_flag", true).apply();
					AppUtils.Analytics.logEvent("q_anonymous_user_created", (Bundle) null);
				} else {
					showError(message);
					CoursesActivity.this.hideProgress();
					enableButtons();
				}
			}
		}).execute();
	}

}
