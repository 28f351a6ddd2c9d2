/*
 * Lists the current user's courses and lets them pick one to continue with, delete one, or open
 * the course catalogue, and it checks the app version on every resume. onResume observes the full
 * catalogue and the user's courses. Only when both have arrived does showCourses copy the user's
 * courses into displayedCourses, which is the same list object that CourseAdapter renders. Each
 * row looks up its catalogue entry, marks the picked course and dims locked ones. Picking a course
 * writes the choice to shared preferences and hands over to MenuActivity, while verifySession runs
 * alongside and calls RefreshTokenWS when its check fails.
 */
package co.uk.jalribex.android.qlango;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.uk.jalribex.android.qlango.user_session.Permission;
import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.user_session.ServerConfig;
import co.uk.jalribex.android.qlango.user_session.web_service.QlangoUserWebService;
import co.uk.jalribex.android.qlango.user_session.web_service.RefreshTokenWS;
import co.uk.jalribex.android.qlango.web_service.CourseAddRemoveWS;
import co.uk.jalribex.android.qlango.web_service.QlangoGameDataWebService;
import co.uk.jalribex.android.qlango.web_service.VersionTokenWS;
import co.uk.jalribex.android.qlango.web_service.model.Course;
import co.uk.jalribex.android.qlango.web_service.model.CourseLevel;
import co.uk.jalribex.android.qlango.web_service.model.LogEventActivity;
import co.uk.jalribex.android.qlango.web_service.model.SubscriptionEventSource;
import co.uk.jalribex.android.qlango.web_service.model.UserCourse;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * Views come from ButterKnife bindings in onCreate, so every field marked BindView stays null when
 * onCreate returns early on redirecting.
 */
public class MyCoursesActivity extends BaseActivity implements ActionListener {


    /**
     * Records which of the two asynchronous loads have delivered. onResume waits for both flags,
     * and observeUserCourses waits only for userCoursesLoaded. A fresh instance is made for each
     * round of observation, so flags from an earlier round never carry over.
     */
    private class LoadState {
        boolean userCoursesLoaded, coursesLoaded;
    }


    /**
     * Renders one row per UserCourse and shares its courses list with displayedCourses, so
     * showCourses changes the rows by refilling that list rather than by building a new adapter.
     * Rows are inflated anew on every getView call, and convertView is never reused.
     */
    protected class CourseAdapter extends ArrayAdapter {
        private Context context;
        /**
         * When true, rows other than the picked one are dimmed and disabled for users without the
         * MULTIPLE_COURSES permission.
         */
        private boolean lockUnpickedCourses;
        /**
         * Holds the question language, a space, then the answer language, for example "DE EN". It
         * is compared against the same concatenation built from each row's two languages.
         */
        private String pickedCourseKey;
        ArrayList<UserCourse> courses;

        public CourseAdapter(Context context, String pickedCourseKey, boolean lockUnpickedCourses, ArrayList<UserCourse> courses) {
            super(context, R.layout.item_course, courses);
            this.context = context;
            this.pickedCourseKey = pickedCourseKey;
            this.lockUnpickedCourses = lockUnpickedCourses;
            this.courses = courses;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView;
            boolean pickedLatestCourse = false;
            boolean lockCourseItem = false;

            final UserCourse userCourse = courses.get(position);
            // findCourse reads allCourses, so rows must not be drawn before the catalogue has
            // loaded; the observers in onResume enforce that order.
            Course course = findCourse(userCourse.questionLanguage, userCourse.answerLanguage);

            boolean coursePicked = false;

            // A course added just before returning here takes precedence over the last played
            // course. Its key, built from _QUE_ADDED and _ANS_ADDED, replaces pickedCourseKey for
            // this row and every later one until pickCourse removes the flag.
            if(prefs.getBoolean("_JUST_ADDED_A_COURSE", false)) {
                pickedCourseKey = prefs.getString("_QUE_ADDED","") + " " + prefs.getString("_ANS_ADDED", "");
            }

            // Scans the whole list on every row to learn whether the picked key is present and at
            // which index. That index goes into the activity's selectedPosition, which the
            // runnable posted by showCourses passes to setSelection.
            for(int i = 0; i < courses.size(); i++) {
                if(pickedCourseKey.equals(courses.get(i).questionLanguage + " " + courses.get(i).answerLanguage)) {
                    coursePicked = true;
                    selectedPosition = i;
                    break;
                }
            }

            // When the picked course is present, only its row is highlighted and every other row
            // may be locked. When it is absent, no row is highlighted and position 0 stays
            // unlocked. Example with three courses, no MULTIPLE_COURSES and locking on: if the key
            // matches index 2, rows 0 and 1 get alpha 0.5 and are disabled; if nothing matches,
            // row 0 stays enabled and rows 1 and 2 are locked.
            if(!pickedCourseKey.equals("") && coursePicked) {

                if(pickedCourseKey.equals(userCourse.questionLanguage + " " + userCourse.answerLanguage)) {
                    rowView = inflater.inflate(R.layout.mycourses_item_latest_redesign, parent, false);
                    // The activity's continue button is rebound to the picked row's course, so
                    // continuing picks it. This binding lasts until a deletion resets the button
                    // to nothingSelectedListener.
                    next_step_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pickCourse(userCourse);
                        }
                    });

                    pickedLatestCourse = true;

                } else {
                    rowView = inflater.inflate(R.layout.mycourses_item_redesing, parent, false);

                    // The empty branch leaves the row enabled. A row is locked only when the user
                    // lacks the permission, there are at least two courses and locking is switched
                    // on.
                    if(QUser.getInstance().hasPermission(Permission.PermissionType.MULTIPLE_COURSES) || courses.size() <= 1 || !lockUnpickedCourses) {

                    } else {
                        lockCourseItem = true;
                        rowView.setAlpha(0.5f);
                    }
                }

            } else {
                rowView = inflater.inflate(R.layout.mycourses_item_redesing, parent, false);

                if(QUser.getInstance().hasPermission(Permission.PermissionType.MULTIPLE_COURSES) || courses.size() <= 1 || position == 0 || !lockUnpickedCourses) {

                } else {
                    lockCourseItem = true;
                    rowView.setAlpha(0.5f);
                }
            }

            final TextView questionText = rowView.findViewById(R.id.language_from_text);
            final TextView answerText = rowView.findViewById(R.id.language_to_text);
            ImageView beta = rowView.findViewById(R.id.beta);
            ImageView voiceOver = rowView.findViewById(R.id.voice_over);
            ImageView imgFrom = rowView.findViewById(R.id.image_flag_from);
            ImageView imgTo = rowView.findViewById(R.id.image_flag_to);
            ImageView imgCross = rowView.findViewById(R.id.remove_course_button);
            ImageView a1l = rowView.findViewById(R.id.level_badge_a1);
            ImageView a2l = rowView.findViewById(R.id.level_badge_a2);
            ImageView b1l = rowView.findViewById(R.id.level_badge_b1);
            ImageView b2l = rowView.findViewById(R.id.level_badge_b2);
            ImageView c1l = rowView.findViewById(R.id.level_badge_c1);
            ImageView c2l = rowView.findViewById(R.id.level_badge_c2);
            final RelativeLayout pickCourseButton = rowView.findViewById(R.id.pick_course_button);

            beta.setVisibility(View.GONE);
            // The voice-over icon is hidden when findVoice finds nothing for the catalogue entry's
            // answer language, while the beta badge is hidden on every row.
            if (findVoice(course.answerLanguage) == null) {
                voiceOver.setVisibility(View.GONE);
            }

            // Level badges are only ever switched to visible here, one for each of the level names
            // A1 through C2 found in the catalogue entry; any other level name is ignored.
            for (CourseLevel levelData : course.courseLevels) {

                switch(levelData.levelName) {
                    case "A1": a1l.setVisibility(View.VISIBLE); break;
                    case "A2": a2l.setVisibility(View.VISIBLE); break;
                    case "B1": b1l.setVisibility(View.VISIBLE); break;
                    case "B2": b2l.setVisibility(View.VISIBLE); break;
                    case "C1": c1l.setVisibility(View.VISIBLE); break;
                    case "C2": c2l.setVisibility(View.VISIBLE); break;
                }
            }

            // The picked row gets the highlight touch feedback, and every other row gets the plain
            // button feedback.
            if(pickedLatestCourse) {
                pickCourseButton.setOnTouchListener(AppUtils.highlightTouchListener);
            } else {
                pickCourseButton.setOnTouchListener(AppUtils.buttonTouchListener);
            }

            // A locked row still receives the click listener below, but because the view is
            // disabled the listener does not fire.
            if(lockCourseItem) {
                pickCourseButton.setEnabled(false);
            }

            pickCourseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pickCourse(userCourse);
                    }
                });

            // Deleting first asks for confirmation and names the course by its translated label;
            // only the dialog's right button starts the call.
            imgCross.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label is built from translation keys: "f" plus the lower-cased question
                    // language and "t" plus the lower-cased answer language. For example, "DE" and
                    // "EN" give "fde" and "ten", and the joined result is itself passed through
                    // translate.
                    final String courseLabel = translate(translate("f" + userCourse.questionLanguage.toLowerCase()) + " " + translate("t" + userCourse.answerLanguage.toLowerCase()));
                    final Dialog dialog = showConfirmDialog(MyCoursesActivity.this, "", prefs.getString("warning", "Warning"), prefs.getString("delete_course", "Do you really want to delete course?") + "\n" + courseLabel, prefs.getString("cancel", "Cancel"), prefs.getString("yes", "Yes"));

                    View yes = dialog.findViewById(R.id.button_right);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            String questionLanguage = userCourse.questionLanguage;
                            String answerLanguage = userCourse.answerLanguage;
                            new CourseAddRemoveWS(false, getApplicationContext(), Integer.valueOf(QUser.getInstance().getUserId()), userCourse.questionLanguage, userCourse.answerLanguage, new QlangoGameDataWebService.AsyncResponse() {
                                @Override
                                public void processFinish(boolean success, String errorMessage) {
                                    // On success the user courses are observed again, which
                                    // repaints the list through showCourses. The continue button
                                    // falls back to the nothing-selected notice because the
                                    // highlighted row may be gone.
                                    if(success) {
                                        observeUserCourses();
                                        next_step_button.setOnClickListener(nothingSelectedListener);
                                    } else {
                                        showError(errorMessage);
                                    }
                                }
                            }).execute();
                        }
                    });
                }
            });

            imgFrom.setImageDrawable(getFlagDrawable(userCourse.questionLanguage));
            imgTo.setImageDrawable(getFlagDrawable(userCourse.answerLanguage));

            questionText.setText(translate("f" + userCourse.questionLanguage.toLowerCase()));
            answerText.setText(translate("t" + userCourse.answerLanguage.toLowerCase()));

            return rowView;

        }

    }

    //Instance variables

    public static String userId = "";
    /**
     * These fields are static, so their values are shared by every instance of the activity.
     * userId is set in onCreate, uiLanguage in both onCreate and onResume, and appVersion from the
     * package versionName in onCreate.
     */
    public static String uiLanguage = "";
    public static double appVersion = 0.0;

    /**
     * Reused by showTutorial, which clears it before adding the steps for the current screen.
     */
    final ArrayList<TutorialStep> tutorialSteps = new ArrayList<>();

    /**
     * All three are created in onCreate. showCourses chooses between the open and locked listeners
     * for the add button, and nothingSelectedListener is the continue button's action until a
     * picked row rebinds it.
     */
    View.OnClickListener openCoursesListener, lockedCoursesListener, nothingSelectedListener;
    CourseAdapter courseAdapter;
    ArrayList<Course> allCourses;
    ArrayList<UserCourse> userCourses;
    /**
     * Index of the picked course. CourseAdapter.getView writes it, and showCourses resets it to 0
     * before the list scrolls there.
     */
    int selectedPosition;

    /**
     * Key of the last played course, read from preferences in the same question-space-answer form
     * that the adapter compares against.
     */
    String latestCoursePlayed = "";
    /**
     * Taken from the q_first_open intent extra; when it is true, showCourses picks the first
     * course straight away.
     */
    boolean firstOpen = false;

    @BindView(R.id.course_type_text_from_to)
    TextView course_selection_text;

    @BindView(R.id.title_text)
    TextView title_text;

    @BindView(R.id.second_step_circle)
    ImageView second_step_circle;

    @BindView(R.id.listViewMyCourse)
    ListView userCoursesListView;

    @BindView(R.id.add_courses_button)
    ImageButton selectCourses;

    @BindView(R.id.next_step_button)
    ImageButton next_step_button;
    @BindView(R.id.step_back_button)
    ImageButton step_back_button;

    @BindView(R.id.add_courses_button_text)
    TextView addCoursesButtonText;
    @BindView(R.id.next_step_button_text)
    TextView next_step_button_text;
    @BindView(R.id.step_back_button_text)
    TextView step_back_button_text;

    /**
     * The single list backing courseAdapter; only showCourses refills it.
     */
    ArrayList<UserCourse> displayedCourses = new ArrayList<>();

    // Class methods


    private void restoreCourseSelection() {
        // The title comes from the course_selection preference, and getString returns null when
        // that key is missing.
        String courseTitle = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("course_selection", null);
        setTitleText(courseTitle);
        course_selection_text.setText(translate("course_selection_text", "Tap on the course you want to learn"));
    }

    /**
     * Reruns only the user-course load and is used after a deletion. It does not wait for the
     * catalogue because allCourses was already filled in onResume before any row with a delete
     * button was drawn.
     */
    private void observeUserCourses() {
        final MutableLiveData<LoadState> loadState = new MutableLiveData<>();
        loadState.setValue(new LoadState());

        getUserCourses().observe(this, new Observer<ArrayList<UserCourse>>() {
            @Override
            public void onChanged(@Nullable ArrayList<UserCourse> courses) {
                // The emitted list is copied into a new ArrayList before the flag is raised, and
                // the gate observer below then reads that copy.
                userCourses = new ArrayList<>(courses);
                LoadState state = loadState.getValue();
                state.userCoursesLoaded = true;
                loadState.setValue(state);
            }
        });

        loadState.observe(this, new Observer<LoadState>() {
            @Override
            public void onChanged(@Nullable LoadState loadState) {
                if(loadState.userCoursesLoaded) {
                    showCourses(userCourses);
                }
            }
        });
    }

    private void pickCourse(UserCourse userCourse) {
        FirebaseCrashlytics.getInstance().log("Picked course q:" + userCourse.questionLanguage + " a:" + userCourse.answerLanguage + "; Ui language is: " + QUser.getInstance().getLanguage());
        // Edits go to the default shared preferences, while the comparison below reads prefs. They
        // are applied together at the end; apply updates the in-memory values at once and writes
        // to disk in the background.
        SharedPreferences.Editor sPrefsEditor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();

        // Switching to a course other than the stored _QUE and _ANS pair clears the last level,
        // type and mode, so the menu does not restore settings from another course. Picking the
        // same course keeps them.
        if(!userCourse.questionLanguage.equals(prefs.getString("_QUE", "")) || !userCourse.answerLanguage.equals(prefs.getString("_ANS", ""))) {
            sPrefsEditor.remove("_LAST_LEVEL_PLAYED");
            sPrefsEditor.remove("_LAST_TYPE_PLAYED");
            sPrefsEditor.remove("_LAST_MODE_SELECTED");
        }

        // The theme group is reset to 0 on every pick, whether or not the course changed.
        sPrefsEditor.remove("Theme_grp");
        sPrefsEditor.putInt("Theme_grp", 0);


        sPrefsEditor.remove("_QUE");
        sPrefsEditor.putString("_QUE", String.valueOf(userCourse.questionLanguage)); sPrefsEditor.remove("_ANS");
        sPrefsEditor.putString("_ANS", String.valueOf(userCourse.answerLanguage));
        AppUtils.Analytics.logEvent("active_course", String.valueOf(userCourse.questionLanguage +" " +userCourse.answerLanguage));
        AppUtils.Analytics.logEvent("picked_course", (Bundle) null);
        logEvent(LogEventActivity.PICKED_COURSE, 0);

        sPrefsEditor.putString("_WEEKLY_PLAN", String.valueOf(userCourse.currentWeeklyPlan));

        // Stored in the question-space-answer form that onCreate reads back into
        // latestCoursePlayed and passes to the adapter as the picked key.
        sPrefsEditor.remove("_LATEST_COURSE_PLAYED");
        sPrefsEditor.putString("_LATEST_COURSE_PLAYED", String.valueOf(userCourse.questionLanguage + " " + userCourse.answerLanguage));

        // Removing the just-added flag hands the highlight back to _LATEST_COURSE_PLAYED on the
        // next visit.
        sPrefsEditor.remove("_JUST_ADDED_A_COURSE");
        sPrefsEditor.apply();

        // The activity finishes after starting the menu, so coming back to this screen creates a
        // new instance and runs onCreate again.
        startActivity(new Intent(MyCoursesActivity.this, MenuActivity.class));
        finish();
    }

    private void showCourses(ArrayList<UserCourse> userCourses) {
        // Refilling the list in place keeps courseAdapter on current data without creating a new
        // adapter.
        displayedCourses.clear();
        displayedCourses.addAll(userCourses);

        courseAdapter.notifyDataSetChanged();

        // With no courses the catalogue screen is opened, but this method still continues and
        // installs the listeners below.
        if(displayedCourses.size() < 1) {
            Intent openCourses = new Intent(getApplicationContext(), CoursesActivity.class);
            openCourses.putExtra("_ID", String.valueOf(userId));
            openCourses.putExtra("_INTERFACE", String.valueOf(uiLanguage));
            startActivity(openCourses);
        }

        // Sorts by the translated label using the collation of the default locale, with the same
        // "f" and "t" keys as the row text. The order therefore follows what the user reads rather
        // than the language codes.
        final Collator collator = Collator.getInstance();

        Collections.sort(displayedCourses, new Comparator<UserCourse>() {
            @Override
            public int compare(final UserCourse course1, final UserCourse course2) {
                return collator.compare(translate("f" + course1.questionLanguage.toLowerCase()) + " " + translate("t" + course1.answerLanguage.toLowerCase()), translate("f" + course2.questionLanguage.toLowerCase()) + " " + translate("t" + course2.answerLanguage.toLowerCase()));
            }
        });

        // Users without MULTIPLE_COURSES who already have a course get the subscription popup
        // instead of the catalogue. With no courses, anyone may open the catalogue.
        if(displayedCourses.size() > 0 && !QUser.getInstance().hasPermission(Permission.PermissionType.MULTIPLE_COURSES)) {
            selectCourses.setOnClickListener(lockedCoursesListener);
        } else {
            selectCourses.setOnClickListener(openCoursesListener);
        }

        // setAdapter makes the list draw its rows again in sorted order, and getView stores the
        // picked row's index. The posted runnable reads the field only when it runs, so it scrolls
        // to whatever index getView has stored by then.
        selectedPosition = 0;
        userCoursesListView.setAdapter(courseAdapter);

        userCoursesListView.post(new Runnable() {
            @Override
            public void run() {
                userCoursesListView.setSelection(selectedPosition);
            }
        });

        // On first open the choice is skipped: the first course in sorted order is picked and the
        // activity moves on to the menu.
        if(firstOpen && displayedCourses.size() > 0) {
            pickCourse(displayedCourses.get(0));
        }

    }

    /**
     * Returns the last catalogue entry whose two languages both match, or an empty Course when
     * none matches; allCourses must already be set.
     */
    private Course findCourse(String questionLanguage, String answerLanguage) {
        Course result = new Course();

        for(Course c : allCourses) {
            if(questionLanguage.equals(c.questionLanguage) && answerLanguage.equals(c.answerLanguage)) {
                result = c;
            }
        }

        return result;
    }

    public void verifySession() {
        new VersionTokenWS(getApplicationContext(), new QlangoGameDataWebService.AsyncResponse() {
            @Override
            public void processFinish(boolean success, String fail) {
                // On success the server's latest version is compared with this build. On failure
                // RefreshTokenWS is called with the stored _USERHASH.
                if(success) {
                    SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.ENGLISH);
                    Date currentDate = new Date();
                    Date releaseDate = new Date();
                    try {
                        releaseDate = format.parse(ServerConfig.getInstance().getReleaseDate());
                    } catch (Exception e) {}

                    // Both sides are doubles, so the versions are compared as decimal numbers. For
                    // example, a server value of 2.5 against an app version of 2.4 shows the
                    // update dialog.
                    if(ServerConfig.getInstance().getLatestVersion() > appVersion) {
                        final Dialog outdatedDialog = showInfoDialog("", prefs.getString("warning", "Warning"), prefs.getString("update_app", "Please, update the app because it is outdated"), prefs.getString("ok", "Ok"));

                        View yes = outdatedDialog.findViewById(R.id.button_ok);
                        yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                outdatedDialog.dismiss();

                                final String appPackageName = getPackageName();
                                // Opens the store through the market scheme and falls back to the
                                // web page when no activity handles that scheme; the activity
                                // finishes either way.
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                                }

                                finish();
                            }});
                    }
                } else {
                    new RefreshTokenWS(getApplicationContext(), prefs.getString("_USERHASH", ""), new QlangoUserWebService.AsyncResponse() {
                        @Override
                        public void processFinish(boolean success, String fail) {
                            if (!success) {
                                final Dialog dialog = showError(fail);
                                // showError may return null; in that case the dialog wiring is
                                // skipped and handleSessionError takes over.
                                if(dialog != null) {

                                    View yes = dialog.findViewById(R.id.button_ok);
                                    yes.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    });

                                } else {
                                    handleSessionError();
                                }

                            } else {
                                // A successful refresh restarts verifySession from the version
                                // check, so each failed check leads to another refresh call.
                                verifySession();
                            }
                        }
                    }).execute();
                }
            }
        }).execute();
    }

    /**
     * Hides the back button together with its label; onCreate calls this while marking the first
     * step circle as selected.
     */
    public void hideBackButton() {
        step_back_button.setVisibility(View.GONE);
        step_back_button_text.setVisibility(View.GONE);
    }

    public void showAddCourseButton() {
        selectCourses.setVisibility(View.VISIBLE);
        addCoursesButtonText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When BaseActivity sets redirecting, no views are bound and no listeners are set; onResume
        // returns early too.
        if(redirecting) return;

        setContentView(R.layout.activity_course);
        ButterKnife.bind(this);

        // This instance keeps the extra's value in firstOpen, while the preference of the same
        // name is set to false.
        firstOpen = getIntent().getBooleanExtra("q_first_open", false);
        prefs.edit().putBoolean("q_first_open", false).apply();

        if(firstOpen) {
            second_step_circle.setVisibility(View.GONE);
        }

        String m_androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID) + Build.SERIAL;
        SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Read once per instance and handed to the adapter as the picked key.
        latestCoursePlayed = sPrefs.getString("_LATEST_COURSE_PLAYED", "");

        String version = "";
        try {
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {}
        // Parses versionName as a double for the comparison in verifySession; for example, "3.5"
        // becomes 3.5.
        appVersion = Double.parseDouble(version);

        showAddCourseButton();

        hideBackButton();

        selectCourses = findViewById(R.id.add_courses_button);
        selectCourses.setOnTouchListener(AppUtils.highlightTouchListener);

        ImageView firstStepCircle = findViewById(R.id.first_step_circle);
        firstStepCircle.setBackground(ContextCompat.getDrawable(this, R.drawable.circle_shape_selected));

        //Initiate variables

        userId = QUser.getInstance().getUserId();
        uiLanguage = QUser.getInstance().getLanguage();

        course_selection_text.setVisibility(View.VISIBLE);

        // Locking is switched on. displayedCourses is still empty here and stays so until
        // showCourses fills it.
        courseAdapter = new CourseAdapter(this, latestCoursePlayed, true, displayedCourses);

        openCoursesListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent openCourses = new Intent(getApplicationContext(), CoursesActivity.class);
                openCourses.putExtra("_ID", String.valueOf(userId));
                openCourses.putExtra("_INTERFACE", String.valueOf(uiLanguage));
                startActivity(openCourses);
            }
        };

        // Builds a message of up to three lines; the raffle line is left out when QUser reports
        // the raffle as disabled.
        lockedCoursesListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = sPrefs.getString("popup_open_courses_locked", "You can add more courses:") + "\n";
                message += sPrefs.getString("unlock_by_subscribing", "- by subscribing") + "\n";
                message += QUser.isRaffleDisabled() ? "" : sPrefs.getString("unlock_by_raffle", "- by winning it in raffle");
                showSubscriptionPopup(message, SubscriptionEventSource.ADD_COURSE_LOCKED);
            }
        };

        nothingSelectedListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = showInfoDialog("", translate("notice"), translate("nothing_selected_notice", "Please, select something to continue"), translate("ok"));

                View ok = dialog.findViewById(R.id.button_ok);

                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        };

        // Until a picked row rebinds it, the continue button only shows a notice.
        next_step_button.setOnClickListener(nothingSelectedListener);

        selectCourses.setOnClickListener(openCoursesListener);

        addCoursesButtonText.setText(translate("add_course"));
        next_step_button_text.setText(translate("continue"));

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.mycourses_add_course_item, null);

        LinearLayout addButtonLayout = view.findViewById(R.id.add_course_button_layout);

        TextView add_courses_button_text_view = view.findViewById(R.id.add_courses_button_text_view);

        add_courses_button_text_view.setText(translate("add_course"));

        // displayedCourses is still empty at this point, so the footer gets openCoursesListener.
        // showCourses later rebinds only selectCourses, not this footer.
        if(displayedCourses.size() > 0 && !QUser.getInstance().hasPermission(Permission.PermissionType.MULTIPLE_COURSES)) {
            addButtonLayout.setOnClickListener(lockedCoursesListener);
        } else {
            addButtonLayout.setOnClickListener(openCoursesListener);
        }

        // The add-course row is a list footer, so it scrolls below the last course.
        userCoursesListView.addFooterView(view);

        findViewById(R.id.slon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is set only by showCourses, so the tutorial stays off until the
                // courses have loaded.
                if(userCoursesListView.getAdapter() != null) {
                    if(userCoursesListView.getAdapter().getCount() <= 0) {
                        return;
                    } else {
                        showTutorial();
                    }
                }
            }
        });

        setupListTitle(userCoursesListView, title_text);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning true consumes the back key, so the system does not close the activity; only
        // the dialog's right button finishes it.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            final Dialog dialog = showConfirmDialog(this, "", prefs.getString("warning", "Warning"), prefs.getString("want_to_end_game", "Do you want to quit the game?"), prefs.getString("cancel", "Cancel"), prefs.getString("yes", "Yes"));

            View yes = dialog.findViewById(R.id.button_right);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }




    // Android specific lifecycle methods

    @Override
    public void showTutorial(){
        final ListView lv = userCoursesListView;

        View courseRowView;
        Boolean first = true;

        // Uses the second visible child when there are at least two, otherwise the first.
        // getChildAt counts only rows currently on screen, so scrolling changes which row is used.
        if (lv.getChildCount()<2) {
            courseRowView = lv.getChildAt(0);
        } else {
            courseRowView = lv.getChildAt(1);
        }
        // With no row on screen, no tutorial is shown. Otherwise the steps run in the order added:
        // progress bar, add button, continue button, then the delete cross.
        if(courseRowView != null) {
            tutorialSteps.clear();
            tutorialSteps.add(new TutorialStep(courseRowView.findViewById(R.id.mode_selection_progress_bar), translate("tut_course_sel_progress_bar"), first));
            tutorialSteps.add(new TutorialStep(selectCourses, translate("tut_course_sel_plus_button"), first));
            tutorialSteps.add(new TutorialStep(next_step_button, translate("tut_course_sel_forward_button"), first));
            tutorialSteps.add(new TutorialStep(courseRowView.findViewById(R.id.remove_course_button), translate("tut_course_sel_x_button"), first));

            showTutorial(tutorialSteps);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(redirecting) return;

        // A new LoadState is made on each resume. The gate calls showCourses only once both the
        // catalogue and the user courses have arrived, because getView reads allCourses.
        final MutableLiveData<LoadState> loadState = new MutableLiveData<>();
        loadState.setValue(new LoadState());

        getCourses().observe(this, new Observer<ArrayList<Course>>() {
            @Override
            public void onChanged(@Nullable ArrayList<Course> courses) {
                allCourses = new ArrayList<>(courses);
                LoadState state = loadState.getValue();
                state.coursesLoaded = true;
                loadState.setValue(state);
            }
        });

        getUserCourses().observe(this, new Observer<ArrayList<UserCourse>>() {
            @Override
            public void onChanged(@Nullable ArrayList<UserCourse> courses) {
                userCourses = new ArrayList<>(courses);
                LoadState state = loadState.getValue();
                state.userCoursesLoaded = true;
                loadState.setValue(state);
            }
        });


        loadState.observe(this, new Observer<LoadState>() {
            @Override
            public void onChanged(@Nullable LoadState loadState) {
                if(loadState.coursesLoaded && loadState.userCoursesLoaded) {
                    showCourses(userCourses);
                }
            }
        });

        // The session check runs alongside the two loads, so its dialogs can appear over the list.
        verifySession();

        restoreCourseSelection();

        // uiLanguage is refreshed on every resume, while userId is set only in onCreate.
        uiLanguage = QUser.getInstance().getLanguage();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * restoreCourseSelection passes the stored title here, and that title can be null.
     */
    public void setTitleText(final String title) {
        final TextView title_text = findViewById(R.id.title_text);

        title_text.setText(title);
    }
}
