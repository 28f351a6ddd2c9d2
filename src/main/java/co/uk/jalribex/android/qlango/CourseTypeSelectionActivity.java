/*
 * Lists the contents of the chosen course level for the language pair in preferences, and sends
 * the picked content on to WeekleyPlanFirstActivity. Each onResume observes three LiveData sources
 * (courses, user courses, progress) plus a LoadState holder, and populateContents runs only once
 * all three have reported. populateContents finds the matching course, gathers the contents of the
 * stored level, wires the continue button and installs a ContentAdapter that draws one row per
 * content with its progress and highlights the last played index. A row click or continue stores
 * the choice under _LAST_TYPE_PLAYED, _CONTENT and _CONTENT_ALPHA_BETA, logs analytics, starts the
 * next screen and finishes; back navigation depends on the q_first_open extra read in onCreate.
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
import co.uk.jalribex.android.qlango.web_service.model.CourseContent;
import co.uk.jalribex.android.qlango.web_service.model.CourseLevel;
import co.uk.jalribex.android.qlango.web_service.model.LogEventActivity;
import co.uk.jalribex.android.qlango.web_service.model.SubscriptionEventSource;
import co.uk.jalribex.android.qlango.web_service.model.UserCourse;
import co.uk.jalribex.android.qlango.web_service.model.UserCourseProgress;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Third step of a wizard: step circles, back and continue buttons, and a list of contents;
 * ActionListener supplies goBack and showTutorial, which the back button, the back key and the
 * logo call.
 */
public class CourseTypeSelectionActivity extends BaseActivity implements ActionListener {

    // Tracks which of the three data sources have delivered their data
    private class LoadState {
        /**
         * Each flag is set by its own observer in onResume; populateContents runs only when all
         * three are true.
         */
        boolean courseLoaded;
        boolean userCoursesLoaded;
        boolean progressLoaded;
    }

    @BindView(R.id.listViewMyCourse)
    ListView listType;
    @BindView(R.id.course_type_text_from_to)
    TextView course_type_text_from_to;
    @BindView(R.id.course_type_text_level)
    TextView course_type_text_level;
    @BindView(R.id.third_step_circle)
    ImageView third_step_circle;
    @BindView(R.id.step_back_button)
    ImageButton step_back_button;
    @BindView(R.id.second_step_circle)
    ImageView second_step_circle;
    @BindView(R.id.next_step_button)
    ImageButton next_step_button;
    @BindView(R.id.step_back_button_text)
    TextView stepBackButtonText;
    @BindView(R.id.next_step_button_text)
    TextView next_step_button_text;
    @BindView(R.id.title_text)
    TextView title_text;
    ArrayList<Course> courses;
    ArrayList<UserCourse> userCourses;
    ArrayList<UserCourseProgress> userCourseProgresses;
    ArrayList<CourseContent> contents;
    /**
     * Static, so it is shared by every instance; populateContents assigns it before the adapter
     * exists, and getView reads its languages to look up progress.
     */
    static Course selectedCourse;
    ArrayList<TutorialStep> tutorialSteps = new ArrayList<>();
    ArrayAdapter<String> contentAdapter;
    /**
     * Read from the q_first_open extra in onCreate; it picks the goBack target and is passed on
     * with every forward navigation.
     */
    boolean firstOpen = false;

    private class ContentAdapter extends ArrayAdapter {
        private Context context;
        private List<CourseContent> contents;
        /**
         * Index of the row drawn with the highlighted layout; -1 means no row is highlighted.
         */
        private int lastPlayed;

        public ContentAdapter(Context context, int valueAtIndex, List<CourseContent> contentsList) {
            super(context, R.layout.item_course, contentsList);
            this.context = context;
            this.contents = contentsList;
            this.lastPlayed = valueAtIndex;
        }

        @Override
        public View getView(final int position, View argView, ViewGroup parent) {
            View v;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With -1 every row gets the plain layout; otherwise an index past the end is clamped
            // to the last row, e.g. a stored 5 with 3 contents becomes 2.
            if (lastPlayed == -1){
                v = inflater.inflate(R.layout.course_type_redesign, parent,
                        false);
            } else {
                if ((contents.size() <= lastPlayed) || (lastPlayed == -1)) {
                    lastPlayed = contents.size() - 1;
                }
                if (position == lastPlayed) {
                    v = inflater.inflate(R.layout.course_type_latest_redesign, parent,
                            false);
                } else {
                    v = inflater.inflate(R.layout.course_type_redesign, parent,
                            false);
                }
            }

            // Captures the final position, so each row commits its own content: it stores that
            // index as last played, saves the content number and beta status, logs the pick, then
            // replaces this screen with the weekly plan.
            View.OnClickListener materialClick = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    prefs.edit().putInt("_LAST_TYPE_PLAYED", position).apply();
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                    editor.putString("_CONTENT", String.valueOf(contents.get(position).contentNumber));
                    editor.putString("_CONTENT_ALPHA_BETA", contents.get(position).betaStatus);
                    editor.apply();
                    AppUtils.Analytics.logEvent("active_content",
                            String.valueOf(contents.get(position).contentNumber));
                    AppUtils.Analytics.logEvent("picked_content",
                            (Bundle) null);
                    logEvent(LogEventActivity.PICKED_CONTENT, position);

                    Intent it = new Intent(CourseTypeSelectionActivity.this, WeekleyPlanFirstActivity.class);
                    it.putExtra("_SHOW_WIZARD_ARROWS", true);
                    it.putExtra("q_first_open", firstOpen);
                    startActivity(it);
                    finish();
                }
            };

            RelativeLayout typeLayout = v.findViewById(R.id.course_type_layout);
            ImageView beta = v.findViewById(R.id.beta);
            ImageView et = v.findViewById(R.id.content_selection_image);
            ProgressBar pb = v.findViewById(R.id.mode_selection_progress_bar);
            TextView pText = v.findViewById(R.id.mode_selection_progress_text);
            pb.setMax(100);
            // Progress is looked up by language pair, stored level and content number; the bar
            // gets the truncated int and the text two decimals, e.g. 37.5 gives 37 and "37.50%" (a
            // decimal comma in locales that use one).
            double progress = UserCourseProgress.getContentProgress(userCourseProgresses,
                    selectedCourse.questionLanguage, selectedCourse.answerLanguage,
                    prefs.getString("_LANG_LEVEL", ""), contents.get(position).contentNumber);
            pb.setProgress((int) progress);
            pText.setText(String.format("%.2f", progress) + "%");
            typeLayout.setOnClickListener(materialClick);
            // Only rows 0, 1 and 2 get artwork, each with a highlighted and a plain drawable
            // chosen by whether the row is the last played; later rows keep the layout's own
            // image.
            if (position == 0){
                if (position == lastPlayed){
                    et.setBackground(getResources().getDrawable(R.drawable.btn_21));
                } else {
                    et.setBackground(getResources().getDrawable(R.drawable.btn_19));
                }
            } else if (position == 1){
                if (position == lastPlayed){
                    et.setBackground(getResources().getDrawable(R.drawable.btn_22));
                } else {
                    et.setBackground(getResources().getDrawable(R.drawable.btn_20));
                }
                // Only row 1 at level A2 is gated: alpha content is hidden from non-developers,
                // and release content opens the subscription popup instead of proceeding unless
                // the user is a developer or premium; other statuses leave the row as built.
                if (prefs.getString("_LANG_LEVEL", "").equals("A2")) {
                    switch (contents.get(position).betaStatus) {
                        case "alpha":
                            if (QUser.getInstance().isDeveloper()) {

                            } else {
                                v.setVisibility(View.GONE);
                            }

                            break;
                        case "release":


                            if (QUser.getInstance().isDeveloper() || isPremium()) {
                                typeLayout.setOnClickListener(materialClick);
                            } else {
                                typeLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        showSubscriptionPopup(translate("language_level_notice_2"), SubscriptionEventSource.LANGUAGE_LEVEL_LOCKED);

                                    }
                                });
                            }

                            break;
                    }
                }
            } else if (position == 2) {
                if (position == lastPlayed){
                    et.setBackground(getResources().getDrawable(R.drawable.ik_extra_01));
                } else {
                    et.setBackground(getResources().getDrawable(R.drawable.ik_extra_02));
                }
            }
            TextView mainTitle = v.findViewById(R.id.customlabel);

            // Labels come from translation keys built from the content number, e.g. number 3 gives
            // "content_3" and "content_desc_3".
            mainTitle.setText(translate("content_" + String.valueOf(contents.get(position).contentNumber)));
            TextView subTitle = v.findViewById(R.id.customlabel2);
            subTitle.setText(translate("content_desc_" + String.valueOf(contents.get(position).contentNumber)));


            // Any status other than "release" (for example "alpha") shows the beta badge.
            if (!contents.get(position).betaStatus.equals("release")) {
                beta.setVisibility(View.VISIBLE);
            }

            return v;
        }

    }

    ;

    /**
     * Called from the LoadState observer once all three sources are loaded; it rebuilds contents
     * from scratch each time.
     */
    private void populateContents(ArrayList<Course> courses, ArrayList<UserCourse> userCourses) {
        contents = new ArrayList<>();

        // The last course matching the pair wins. If none matches, the list stays empty.
        Course matchedCourse = null;
        // Languages default to SLO for answer and ENG for question when preferences hold none.
        for (Course course : courses) {
            if (course.answerLanguage.equals(prefs.getString("_ANS", "SLO"))
                    && course.questionLanguage.equals(prefs.getString("_QUE", "ENG"))){
                matchedCourse = course;
            }
        }

        for (UserCourse userCourse : userCourses) {
            if (userCourse.answerLanguage.equals(prefs.getString("_ANS", "SLO"))
                    && userCourse.questionLanguage.equals(prefs.getString("_QUE", "ENG"))) {

            }
        }

        // Returning here also skips wiring the continue button, so it keeps whatever listener it
        // had before.
        if (matchedCourse == null) {
            listType.setAdapter(null);
            return;
        }
        selectedCourse = matchedCourse;
        // Every level whose name matches is appended, so two levels with the same name would list
        // their contents twice.
        for (CourseLevel courseLevel : selectedCourse.courseLevels) {
            if (courseLevel.levelName.equals(prefs.getString("_LANG_LEVEL", "A1"))) {
                contents.addAll(Arrays.asList(courseLevel.courseContents));
            }
        }

        // Any stored index other than -1 lets continue proceed with it; with -1 continue only
        // shows a notice asking the user to pick a row.
        if (prefs.getInt("_LAST_TYPE_PLAYED", 0) != -1) {
            next_step_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int lastType = prefs.getInt("_LAST_TYPE_PLAYED", 0);

                    // Clamps an index left over from a longer list, e.g. stored 4 with 2 contents
                    // becomes 1, and writes the clamped value back.
                    if ((contents.size() <= lastType)) {
                        lastType = contents.size() - 1;
                    }

                    prefs.edit().putInt("_LAST_TYPE_PLAYED", lastType).apply();
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                    editor.putString("_CONTENT", String.valueOf(contents.get(lastType).contentNumber));
                    editor.putString("_CONTENT_ALPHA_BETA", contents.get(lastType).betaStatus);
                    editor.apply();
                    AppUtils.Analytics.logEvent("active_content",
                            String.valueOf(contents.get(lastType).contentNumber));
                    AppUtils.Analytics.logEvent("picked_content",
                            (Bundle) null);
                    logEvent(LogEventActivity.PICKED_CONTENT, lastType);

                    Intent it = new Intent(CourseTypeSelectionActivity.this, WeekleyPlanFirstActivity.class);
                    it.putExtra("_SHOW_WIZARD_ARROWS", true);
                    it.putExtra("q_first_open", firstOpen);
                    startActivity(it);
                    finish();
                }
            });
        } else {
            next_step_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Dialog dialog = showInfoDialog("",
                            translate("notice"),
                            translate(
                                    "nothing_selected_notice",
                                    "Please, select something to continue"
                            ),
                            translate("ok")
                    );

                    // OK only closes the notice; nothing is stored and the screen stays.
                    dialog.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                }
            });
        }

        // With no stored value the default 0 makes the first row the highlighted one.
        contentAdapter = new ContentAdapter(this, prefs.getInt("_LAST_TYPE_PLAYED", 0), contents);
        listType.setAdapter((ContentAdapter) contentAdapter);

        // Posted so the selection is applied after the list has laid out the new adapter,
        // scrolling to the last played row.
        listType.post(new Runnable() {
            @Override
            public void run() {
                listType.setSelection(prefs.getInt("_LAST_TYPE_PLAYED", 0));
            }
        });

    }

    /**
     * Clears earlier steps first, so repeated taps on the logo show a single step pointing at the
     * title.
     */
    @Override
    public void showTutorial() {
        tutorialSteps.clear();
        tutorialSteps.add(new TutorialStep(findViewById(R.id.title_text)
                , translate("tut_content_sel_general")
                , true));
        showTutorial(tutorialSteps);
    }

    /**
     * In the first-open flow it returns to MyCoursesActivity and keeps the flag set; otherwise it
     * goes to level selection. Both paths finish this screen.
     */
    @Override
    public void goBack() {
        if(!firstOpen) {
            startActivity(new Intent(this, CourseLevelSelectionActivity.class));
            finish();
        } else {
            Intent intent = new Intent(this, MyCoursesActivity.class);
            intent.putExtra("q_first_open", true);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When redirecting is set the layout is never inflated, so none of the bound fields exist.
        if (redirecting) {
            return;
        }
        setContentView(R.layout.activity_course);
        ButterKnife.bind(this);
        // The assignment both stores the extra and tests it; the first-open flow hides the second
        // step circle.
        if (firstOpen = getIntent().getBooleanExtra("q_first_open", false)) {
            second_step_circle.setVisibility(View.GONE);
        }
        // Marks the third circle as the current wizard step.
        third_step_circle.setBackground(ContextCompat.getDrawable(this, R.drawable.circle_shape_selected));
        step_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });

        course_type_text_from_to.setText(getLanguagePairText(prefs.getString("_QUE", "ENG"),
                prefs.getString("_ANS", "SLO")));
        course_type_text_from_to.setVisibility(View.VISIBLE);
        String langLevel = prefs.getString("_LANG_LEVEL", "");
        course_type_text_level.setText(langLevel);
        course_type_text_level.setVisibility(View.VISIBLE);
        stepBackButtonText.setText(translate("back_button"));
        next_step_button_text.setText(translate("continue"));
        ImageView tutorial = findViewById(R.id.slon);
        tutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTutorial();
            }
        });

        setupListTitle(listType, title_text);

    }

    /**
     * The back key is routed to goBack and consumed, so the system never finishes the activity on
     * its own.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            goBack();
            return true;
        }
        // If it wasn't the Back key, bubble up to the default system behavior
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (redirecting) {
            return;
        }

        setTitleText(translate("content_selection"));
        // A fresh LoadState on every resume means each resume waits for all three sources again
        // before repopulating.
        final MutableLiveData<LoadState> loadState = new MutableLiveData<>();
        loadState.setValue(new CourseTypeSelectionActivity.LoadState());

        // Each source observer copies its list into a field, sets its flag and sets the value
        // again so the LoadState observer re-checks the flags.
        getCourses().observe(this, new Observer<ArrayList<Course>>() {
            @Override
            public void onChanged(@Nullable ArrayList<Course> courseList) {
                courses = new ArrayList<>(courseList);
                CourseTypeSelectionActivity.LoadState state = loadState.getValue();
                state.courseLoaded = true;
                loadState.setValue(state);
            }
        });

        getUserCourses().observe(this, new Observer<ArrayList<UserCourse>>() {
            @Override
            public void onChanged(@Nullable ArrayList<UserCourse> userCourseArrayList) {
                userCourses = new ArrayList<>(userCourseArrayList);
                CourseTypeSelectionActivity.LoadState state = loadState.getValue();
                state.userCoursesLoaded = true;
                loadState.setValue(state);
            }
        });

        getUserCourseProgresses().observe(this, new Observer<ArrayList<UserCourseProgress>>() {
            @Override
            public void onChanged(@Nullable ArrayList<UserCourseProgress> userCourseProgressArrayList) {
                userCourseProgresses = new ArrayList<>(userCourseProgressArrayList);
                CourseTypeSelectionActivity.LoadState state = loadState.getValue();
                state.progressLoaded = true;
                loadState.setValue(state);
            }
        });

        // Registered last, yet LiveData hands it the latest value on attach, so flags set by
        // sources that reported immediately are not lost; once all three are true, any later
        // update from a source repopulates the list.
        loadState.observe(this, new Observer<LoadState>() {
            @Override
            public void onChanged(@Nullable LoadState loadState) {
                if (loadState.courseLoaded && loadState.userCoursesLoaded && loadState.progressLoaded) {
                    populateContents(courses, userCourses);
                }
            }
        });
    }

    /**
     * Looks the title view up on each call instead of using the bound field; it is the same view
     * id.
     */
    public void setTitleText(String text) {
        ((TextView) findViewById(R.id.title_text)).setText(text);
    }

}
