/*
 * Shows the levels of the course whose question and answer languages match the stored "_QUE" and
 * "_ANS" preferences, and lets the user pick one. Each onResume subscribes to three LiveData
 * sources (courses, user courses, progress); each copies its list into a field and sets a flag in
 * a shared LoadState, and a fourth observer fills the list only once all three flags are set.
 * LevelAdapter draws each row with its image, labels, beta marker and progress bar, and attaches
 * click handlers that allow or refuse opening a level based on its betaStatus, developer status
 * and subscription. Opening a level stores it in preferences and moves on to
 * CourseTypeSelectionActivity, while back goes to MyCoursesActivity.
 */
package co.uk.jalribex.android.qlango;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.web_service.model.Course;
import co.uk.jalribex.android.qlango.web_service.model.CourseLevel;
import co.uk.jalribex.android.qlango.web_service.model.LogEventActivity;
import co.uk.jalribex.android.qlango.web_service.model.SubscriptionEventSource;
import co.uk.jalribex.android.qlango.web_service.model.UserCourse;
import co.uk.jalribex.android.qlango.web_service.model.UserCourseProgress;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class CourseLevelSelectionActivity extends BaseActivity implements ActionListener {

    @BindView(R.id.listViewMyCourse)
    ListView listLevel;

    @BindView(R.id.step_back_button_text)
    TextView stepBackButtonText;

    @BindView(R.id.next_step_button_text)
    TextView next_step_button_text;

    @BindView(R.id.second_step_circle)
    ImageView second_step_circle;

    @BindView(R.id.course_type_text_from_to)
    TextView course_type_text_from_to;

    @BindView(R.id.next_step_button)
    ImageButton next_step_button;

    @BindView(R.id.step_back_button)
    ImageButton step_back_button;

    @BindView(R.id.title_text)
    TextView title_text;

    /**
     * Set by populateLevels just before the adapter is built, and read by getView for the progress
     * lookup, so no LevelAdapter may draw rows before it is set. Being static, it keeps its value
     * across activity instances.
     */
    static Course currentCourse;
    ArrayAdapter<String> levelAdapter;

    final ArrayList<TutorialStep> tutorialSteps = new ArrayList<>();

    ArrayList<UserCourse> userCourses;
    ArrayList<Course> courses;
    ArrayList<UserCourseProgress> userCourseProgresses;

    /**
     * Picks the matching course, sorts its levels by name and installs a LevelAdapter that
     * highlights the row at "_LAST_LEVEL_PLAYED" (0 if none stored). Both lists must already be
     * loaded, which onResume ensures.
     */
    private void populateLevels(final ArrayList<Course> allCourses, final ArrayList<UserCourse> myCourses) {
        final ArrayList<CourseLevel> levels = new ArrayList<>();
        Course matchedCourse = null;
        // The loop never breaks, so if several courses match the stored pair, the last one in
        // allCourses wins.
        for (Course course : allCourses) {
            if (course.answerLanguage.equals(prefs.getString("_ANS", "SLO")) && course.questionLanguage.equals(prefs.getString("_QUE", "ENG"))) {
                matchedCourse = course;
            }
        }
        for (UserCourse course : myCourses) {
            if (course.answerLanguage.equals(prefs.getString("_ANS", "SLO"))) {
                if (course.questionLanguage.equals(prefs.getString("_QUE", "ENG"))) {

                }
            }
        }

        // With no matching course the list is emptied, and currentCourse keeps whatever value it
        // had before.
        if (matchedCourse == null) {
            listLevel.setAdapter(null);
            return;
        }
        currentCourse = matchedCourse;
        levels.addAll(Arrays.asList(currentCourse.courseLevels));
        // Sorting by levelName puts "A1" before "A2". The position saved as "_LAST_LEVEL_PLAYED"
        // is an index into this sorted order, so the highlight stays right only while the sort
        // stays the same.
        final Collator sloCollator = Collator.getInstance(Locale.ENGLISH);
        Collections.sort(levels, new Comparator<co.uk.jalribex.android.qlango.web_service.model.CourseLevel>() {
            @Override
            public int compare(co.uk.jalribex.android.qlango.web_service.model.CourseLevel o1, co.uk.jalribex.android.qlango.web_service.model.CourseLevel o2) {

                return sloCollator.compare(o1.levelName, o2.levelName);
            }
        });
        levelAdapter = new LevelAdapter(CourseLevelSelectionActivity.this, prefs.getInt("_LAST_LEVEL_PLAYED", 0), levels);
        listLevel.setAdapter(levelAdapter);

        // Posted so the scroll runs after the list has laid out the new adapter; scrolling
        // immediately could act on the old, empty layout.
        listLevel.post(new Runnable() {
            @Override
            public void run() {
                listLevel.smoothScrollToPosition(prefs.getInt("_LAST_LEVEL_PLAYED", 0));
            }
        });
    }

    /**
     * The tutorial has a single step, pointing at the back button. The list is cleared first so
     * repeated taps do not stack steps.
     */
    @Override
    public void showTutorial() {
        tutorialSteps.clear();
        tutorialSteps.add(new TutorialStep(step_back_button, translate("tut_level_sel_button_back"), true));
        showTutorial(tutorialSteps);
    }

    /**
     * Finishing here keeps this screen off the back stack, so leaving MyCoursesActivity does not
     * come back to it.
     */
    @Override
    public void openMyCourses() {
        startActivity(new Intent(CourseLevelSelectionActivity.this, MyCoursesActivity.class));
        finish();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base activity is redirecting, no layout is set and the bound fields stay null,
        // so onResume makes the same check before touching any view.
        if (redirecting) {
            return;
        }
        setContentView(R.layout.activity_course);
        ButterKnife.bind(this);
        stepBackButtonText.setText(translate("back_button"));
        next_step_button_text.setText(translate("continue"));
        course_type_text_from_to.setText(getLanguagePairText(prefs.getString("_QUE", "ENG"), prefs.getString("_ANS", "SLO")));
        course_type_text_from_to.setVisibility(View.VISIBLE);
        second_step_circle.setBackground(ContextCompat.getDrawable(this, R.drawable.circle_shape_selected));
        step_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMyCourses();
            }
        });

        // The default continue action only shows a notice. getView replaces this listener with one
        // that opens a level when it draws the highlighted row.
        next_step_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = showInfoDialog("", translate("notice"), translate("nothing_selected_notice", "Please, select something to continue"), translate("ok"));
                dialog.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
        ImageView slon = (ImageView) findViewById(R.id.slon);
        slon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTutorial();
            }
        });
        setupListTitle(listLevel, title_text);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            openMyCourses();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (redirecting) {
            return;
        }
        setTitleText(translate("level_selection"));
        // Each resume starts with a fresh LoadState whose three flags are false, so the levels are
        // drawn only after all three sources have delivered again.
        final MutableLiveData<LoadState> loaded = new MutableLiveData();
        loaded.setValue(new LoadState());

        getCourses().observe(this, new Observer<ArrayList<Course>>() {
            @Override
            public void onChanged(@Nullable ArrayList<Course> courses) {
                // The copy is the list that populateLevels later receives.
                CourseLevelSelectionActivity.this.courses = new ArrayList<>(courses);
                LoadState ls = loaded.getValue();
                ls.coursesLoaded = true;
                // LiveData dispatches on every setValue, even with the same object, so the gate
                // observer is told about each flag change.
                loaded.setValue(ls);
            }
        });
        getUserCourses().observe(this, new Observer<ArrayList<UserCourse>>() {
            @Override
            public void onChanged(@Nullable ArrayList<UserCourse> userCourses) {
                CourseLevelSelectionActivity.this.userCourses = new ArrayList<>(userCourses);
                LoadState ls = loaded.getValue();
                ls.userCoursesLoaded = true;
                loaded.setValue(ls);
            }
        });
        getUserCourseProgresses().observe(this, new Observer<ArrayList<UserCourseProgress>>() {
            @Override
            public void onChanged(@Nullable ArrayList<UserCourseProgress> userCourseProgresses) {
                CourseLevelSelectionActivity.this.userCourseProgresses = new ArrayList<>(userCourseProgresses);
                LoadState ls = loaded.getValue();
                ls.progressLoaded = true;
                loaded.setValue(ls);
            }
        });

        // Levels are populated only once courses, user courses and progress have all arrived
        loaded.observe(this, new Observer<LoadState>() {
            @Override
            public void onChanged(@Nullable LoadState loadState) {
                // After all three flags are true, any later emission from any source repopulates
                // the list again with the newest data.
                if (loadState.coursesLoaded && loadState.userCoursesLoaded && loadState.progressLoaded) {
                    populateLevels(courses, userCourses);
                }
            }
        });
    }

    /**
     * Looks the title view up by id rather than through the bound field, so it works on whichever
     * view carries that id in the current layout.
     */
    public void setTitleText(final String tTitle) {
        ((TextView) findViewById(R.id.title_text)).setText(tTitle);
    }

    /**
     * Mutable flags shared by the four observers in onResume. Each source only ever sets its own
     * flag to true.
     */
    private class LoadState {
        boolean coursesLoaded;
        boolean userCoursesLoaded;
        boolean progressLoaded;
    }

    /**
     * Row adapter for the sorted levels. It inflates a fresh row on every getView call and may
     * rebind the continue button while drawing.
     */
    class LevelAdapter extends ArrayAdapter {

        /**
         * Index of the row drawn as last played. A value of -1 highlights nothing, and a value
         * past the end is clamped to the last row in getView.
         */
        private int latestIndex;
        private ArrayList<CourseLevel> levels;
        private Context context;

        public LevelAdapter(Context context, int latestIndex, ArrayList<CourseLevel> levels) {
            super(context, R.layout.item_course, levels);
            this.context = context;
            this.levels = levels;
            this.latestIndex = latestIndex;
        }

        /**
         * Builds the handler for the row at position. The inner Runnable performs the actual
         * opening, and the returned listener decides from the level's name, betaStatus, developer
         * flag and subscription whether to run it, show a popup, or do nothing.
         */
        private View.OnClickListener createLevelClickListener(final int position) {
            final Runnable openLevel = new Runnable() {
                @Override
                public void run() {
                    // The stored position indexes the sorted list and is read back by
                    // populateLevels on the next visit to place the highlight.
                    prefs.edit().putInt("_LAST_LEVEL_PLAYED", position).apply();
                    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = sharedPrefs.edit();
                    editor.remove("_LANG_LEVEL");
                    // The chosen level's name is stored under "_LANG_LEVEL" in the default shared
                    // preferences of the application context.
                    editor.putString("_LANG_LEVEL", levels.get(position).levelName);
                    editor.apply();
                    AppUtils.Analytics.logEvent("active_level", levels.get(position).levelName);
                    AppUtils.Analytics.logEvent("picked_level", (Bundle) null);
                    logEvent(LogEventActivity.PICKED_LEVEL, position);
                    // The activity finishes after starting the next screen, so back from that
                    // screen does not return here.
                    Intent intent = new Intent(CourseLevelSelectionActivity.this, CourseTypeSelectionActivity.class);
                    startActivity(intent);
                    finish();
                }
            };

            return new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Access rules traced: an "alpha" level opens only for developers. An "A1"
                    // level with "beta" or "release" opens for everyone. Any other level with
                    // "beta" opens for developers or subscribers; otherwise it shows the beta
                    // dialog. Any other level with "release" shows the subscription popup to users
                    // who are neither. Any other status does nothing.
                    final CourseLevel level = levels.get(position);
                    final String levelName = level.levelName;
                    String betaStatus = level.betaStatus;
                    boolean isDeveloper = QUser.getInstance().isDeveloper();
                    boolean hasSubscription = isPremium();
                    if (levelName.equals("A1")) {
                        switch (betaStatus) {
                            case "alpha":
                                if (isDeveloper) {
                                    openLevel.run();
                                }
                                break;
                            case "beta":
                            case "release":
                                openLevel.run();
                                break;
                            default:
                                break;
                        }
                    } else {
                        switch (betaStatus) {
                            case "alpha":
                                if (isDeveloper) {
                                    openLevel.run();
                                }
                                break;
                            case "beta":
                                if (isDeveloper || hasSubscription) {
                                    openLevel.run();
                                } else {
                                    // The dialog's cancel button dismisses it and still opens the
                                    // level, so a beta level stays reachable without a
                                    // subscription.
                                    final Dialog betaDialog = showBetaDialog(true, translate("available_while_beta"), SubscriptionEventSource.LANGUAGE_LEVEL_BETA);
                                    ((Button) betaDialog.findViewById(R.id.sub_popup_cancel)).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            betaDialog.dismiss();
                                            openLevel.run();
                                        }
                                    });
                                }
                                break;
                            case "release":
                                if (isDeveloper || hasSubscription) {
                                    openLevel.run();
                                } else {
                                    showSubscriptionPopup(translate("language_level_subscription_notice"), SubscriptionEventSource.LANGUAGE_LEVEL_LOCKED);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            };
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView;
            boolean picked = false;
            if (latestIndex == -1) {
                rowView = inflater.inflate(R.layout.level_item, parent, false);
            } else {
                // Clamp example: a stored index of 3 with 2 levels becomes 1, so the last row is
                // highlighted. The clamped value is kept for later calls.
                if (levels.size() <= latestIndex || latestIndex == -1) {
                    latestIndex = levels.size() - 1;
                }
                if (position == latestIndex) {
                    rowView = inflater.inflate(R.layout.level_item_latest, parent, false);
                    // Drawing the highlighted row points the continue button at that level. Until
                    // this row has been drawn, continue only shows the notice.
                    next_step_button.setOnClickListener(createLevelClickListener(position));
                    picked = true;
                } else {
                    rowView = inflater.inflate(R.layout.level_item, parent, false);
                }
            }

            ImageView image = rowView.findViewById(R.id.level_selection_image);

            TextView label = rowView.findViewById(R.id.customlabel);
            TextView labelExplanation = rowView.findViewById(R.id.customlabel2);
            ImageView betaView = rowView.findViewById(R.id.beta);
            final RelativeLayout course_level_layout = (RelativeLayout) rowView.findViewById(R.id.course_level_layout);
            ProgressBar progressBar = rowView.findViewById(R.id.mode_selection_progress_bar);
            TextView progressText = rowView.findViewById(R.id.mode_selection_progress_text);
            // Any status other than "release", including "alpha", shows the beta marker.
            if (!levels.get(position).betaStatus.equals("release")) {
                betaView.setVisibility(View.VISIBLE);
            }
            // Only "A1" and "A2" get an image, labels and a row click handler. Rows with other
            // names keep the layout defaults and do not react to taps. The picked flag chooses the
            // highlighted image variant.
            switch (levels.get(position).levelName) {
                case "A1":
                    if (picked) {
                        image.setBackground(ContextCompat.getDrawable(CourseLevelSelectionActivity.this, R.drawable.btn_28));
                    } else {
                        image.setBackground(ContextCompat.getDrawable(CourseLevelSelectionActivity.this, R.drawable.btn_27));
                    }
                    label.setText(translate("a1_short"));
                    labelExplanation.setText(translate("a1_description"));
                    // For "A1" the listener is attached for every status, and the click handler
                    // decides what happens.
                    course_level_layout.setOnClickListener(createLevelClickListener(position));
                    if (levels.get(position).betaStatus.equals("alpha")) {
                        if (!QUser.getInstance().isDeveloper()) {
                            // An "alpha" row is hidden from users who are not developers, but it
                            // still occupies its position in the adapter.
                            rowView.setVisibility(View.GONE);
                        }
                    }
                    break;
                case "A2":
                    if (picked) {
                        image.setBackground(ContextCompat.getDrawable(CourseLevelSelectionActivity.this, R.drawable.btn_30));
                    } else {
                        image.setBackground(ContextCompat.getDrawable(CourseLevelSelectionActivity.this, R.drawable.btn_29));
                    }
                    label.setText(translate("a2_short"));
                    labelExplanation.setText(translate("a2_description"));
                    // For "A2" a listener is attached only for the three known statuses, so a row
                    // with any other status does not react to taps.
                    switch (levels.get(position).betaStatus) {
                        case "alpha":
                            course_level_layout.setOnClickListener(createLevelClickListener(position));
                            if (!QUser.getInstance().isDeveloper()) {
                                rowView.setVisibility(View.GONE);
                            }
                            break;
                        case "beta":
                        case "release":
                            course_level_layout.setOnClickListener(createLevelClickListener(position));
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
            // The progress is a percentage from 0 to 100. For example, 42.567 sets the bar to 42
            // because the cast truncates, and shows "42.57%", formatted with the default locale's
            // decimal separator.
            progressBar.setMax(100);
            // userCourseProgresses has already been loaded here, because populateLevels, and so
            // this adapter, runs only after the progress flag is set.
            double value = UserCourseProgress.getLevelProgress(userCourseProgresses, currentCourse.questionLanguage, currentCourse.answerLanguage, levels.get(position).levelName);
            progressBar.setProgress((int) value);
            progressText.setText(String.format("%.2f", value) + "%");
            return rowView;
        }

    }

}
