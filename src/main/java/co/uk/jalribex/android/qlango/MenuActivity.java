/*
 * Theme selection screen: it shows the current course's themes as a grid of group headers,
 * subtheme boxes and summary rows, lets the user switch course level and content, and starts
 * lessons, hard packets or the suggested next lesson. onCreate builds the grid and waits for
 * getCourses. That callback finds the course matching the stored language pair, builds the level
 * and content radio buttons and observes the ThemeSelectionViewModel's themes through
 * ThemeStateObserver. groupThemes turns a flat theme list into sorted ThemeGroup objects plus the
 * parallel layoutTypes list that ThemeAdapter maps positions against. Shared preferences carry the
 * course settings and the chosen theme between screens.
 */
package co.uk.jalribex.android.qlango;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.uk.jalribex.android.qlango.coolango.CoolangoActivity;
import co.uk.jalribex.android.qlango.database.entity.ThemeEntity;
import co.uk.jalribex.android.qlango.packet_selection.PacketSelectionActivity;
import co.uk.jalribex.android.qlango.store.StoreActivity;
import co.uk.jalribex.android.qlango.theme_selection.SingleThemeGroup;
import co.uk.jalribex.android.qlango.theme_selection.SummaryThemeGroup;
import co.uk.jalribex.android.qlango.theme_selection.ThemeGroup;
import co.uk.jalribex.android.qlango.theme_selection.ThemeSelectionViewModel;
import co.uk.jalribex.android.qlango.theme_selection.ThemeSelectionViewModelFactory;
import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.web_service.QlangoGameDataWebService;
import co.uk.jalribex.android.qlango.web_service.ServiceGenerator;
import co.uk.jalribex.android.qlango.web_service.model.Course;
import co.uk.jalribex.android.qlango.web_service.model.CourseContent;
import co.uk.jalribex.android.qlango.web_service.model.CourseLevel;
import co.uk.jalribex.android.qlango.web_service.model.HardPacketsReturn;
import co.uk.jalribex.android.qlango.web_service.model.NextLessonData;
import co.uk.jalribex.android.qlango.web_service.model.SubscriptionEventSource;
import co.uk.jalribex.android.qlango.web_service.model.SuccessGeneric;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;

public class MenuActivity extends BaseActivity implements ActionListener {

    /**
     * Scrolls to the top first because the tutorial steps point at views of the first subtheme
     * box, which bindTheme records when adapter position 1 is bound.
     */
    @Override
    public void showTutorial() {
        menu_recycler.scrollToPosition(0);
        showTutorial(tutorialSteps);
    }

    /**
     * Flag holder passed through the LiveData in loadHardPackets; the same instance is set again
     * after loaded is flipped, and that second setValue is what notifies HardPacketsObserver.
     */
    class HardPacketsState {
        boolean loaded;

        private HardPacketsState() {
        }
    }

    /**
     * Maps each adapter position to a row through layoutTypes. groups and layoutTypes are the
     * activity's own lists, shared by reference, so groupThemes rebuilds them in place and then
     * calls notifyDataSetChanged. Each group contributes one MENU_THEME header, its subtheme
     * entries and one MENU_THEME_SUMMARY row, in that order.
     */
    public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        static final int MENU_THEME = 1;
        static final int MENU_SUBTHEME = 2;
        static final int MENU_THEME_SUMMARY = 3;
        /**
         * Hidden subthemes bind through the same SelectBoxHolder as ordinary ones; getSpanSize
         * gives them the full row width.
         */
        static final int MENU_HIDDEN_SUBTHEME = 4;

        private ArrayList<ThemeGroup> groups;
        private ArrayList<Integer> layoutTypes;

        public ThemeAdapter(ArrayList<ThemeGroup> groups, ArrayList<Integer> layoutTypes) {
            this.groups = groups;
            this.layoutTypes = layoutTypes;
        }

        /**
         * Scans layoutTypes from the start up to the position: a header resets the counter to -1,
         * and each subtheme or hidden subtheme advances it, so the result is the subtheme's index
         * within its group; summary rows leave it unchanged. Example: types [THEME, SUB, SUB,
         * SUMMARY, THEME, SUB] give 1 at position 2 and 0 at position 5. Each call costs time
         * linear in the position.
         */
        public int getSubthemeIndex(int localPosition) {
            int index = -1;
            for (int i = 0; i <= localPosition; i++) {
                switch (layoutTypes.get(i)) {
                    case MENU_THEME:
                        index = -1;                        
                        break;
                    case MENU_SUBTHEME:
                        index++;
                        break;
                    case MENU_HIDDEN_SUBTHEME:
                        index++;
                        break;                    
                }
            }
            return index;

        }

        /**
         * Counts the headers up to and including the position, minus one, giving the index into
         * groups. With the example above, position 3 (the summary) gives 0 and position 5 gives 1.
         * groupThemes always puts a header first, so positions in a built list never give -1.
         */
        public int getGroupIndex(int localPosition) {
            int index = -1;
            for (int i = 0; i <= localPosition; i++) {
                switch (layoutTypes.get(i)) {
                    case MENU_THEME:
                        index++;
                        break;
                }
            }
            return index;
        }

        @Override
        public int getItemCount() {
            return layoutTypes.size();
        }

        @Override
        public int getItemViewType(int position) {
            return layoutTypes.get(position);
        }

        /**
         * Dispatch goes by holder class, which onCreateViewHolder chose from the view type; both
         * subtheme types end in bindTheme.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ThemeNameHolder) {
                ((ThemeNameHolder) holder).bindGroupHeader(position);
            } else if (holder instanceof SelectBoxHolder) {
                ((SelectBoxHolder) holder).bindTheme(position);
            } else if (holder instanceof ThemeSummaryHolder) {
                ((ThemeSummaryHolder) holder).bindSummary(position);
            }
        }

        /**
         * Each type inflates a different layout; BaseThemeHolder looks up every id in all of them,
         * and ids a layout lacks come back null, so each bind method touches only the fields of
         * its own row kind.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case MENU_THEME:
                    View view = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.activity_menu_part_theme_name, parent, false);
                    return new ThemeNameHolder(view);
                case MENU_HIDDEN_SUBTHEME:
                case MENU_SUBTHEME:
                    view = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.activity_menu_select_box_new, parent, false);
                    return new SelectBoxHolder(view);
                case MENU_THEME_SUMMARY:
                    view = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.activity_menu_part_theme_summary, parent, false);
                    return new ThemeSummaryHolder(view);
            }
            return null;
        }

        /**
         * The three holder subclasses add nothing of their own; onBindViewHolder tells the row
         * kinds apart by them.
         */
        public class ThemeNameHolder extends BaseThemeHolder {
            public ThemeNameHolder(View itemView) {
              super(itemView);
            }
        }

        public class SelectBoxHolder extends BaseThemeHolder {
            public SelectBoxHolder(View itemView) {
                super(itemView);
            }
        }

        public class ThemeSummaryHolder extends BaseThemeHolder {
            public ThemeSummaryHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * Holds view references for all three row layouts; which of them are non-null depends on
         * the layout it was built with.
         */
        public class BaseThemeHolder extends RecyclerView.ViewHolder {
            private TextView mainThemeName;
            private TextView availableStatus;
            private View clickArea;
            private TextView subthemeName;
            private TextView subthemeLessons;
            private TextView subthemeQuestions;
            private TextView subthemeTimesPlayed;
            private ProgressBar subthemeProgressBar;
            private TextView subthemeProgressText;
            private ImageView subthemeStar1;
            private ImageView subthemeStar2;
            private ImageView subthemeStar3;
            private ImageView subthemeStar4;
            private ImageView subthemeStar5;
            private ImageView subthemeStarGuide1;
            private ImageView subthemeStarGuide2;
            private ImageView subthemeStarGuide3;
            private ImageView subthemeStarGuide4;
            private ImageView subthemeStarGuide5;
            private ImageView subthemeIcon;
            private LinearLayout elevatedCircle;
            private ConstraintLayout statsContainer;

            /**
             * Replaced on each bind. bindTheme ends the previous one first so the previous theme's
             * animation is finished before the new one is set up.
             */
            private AnimatorSet animatorSet = new AnimatorSet();

            private TextView mainThemeLessons;
            private TextView mainThemeQuestions;
            private TextView mainThemeTimesPlayed;
            private ProgressBar mainThemeProgressBar;
            private TextView mainThemeProgressText;

            public BaseThemeHolder(View itemView) {
                super(itemView);

                View container = itemView;

                mainThemeName = container.findViewById(R.id.main_theme_name);
                availableStatus = container.findViewById(R.id.available_to_everyone_status);
                clickArea = container.findViewById(R.id.subtheme_click_area);
                subthemeName = container.findViewById(R.id.subtheme_name);
                subthemeLessons = container.findViewById(R.id.subtheme_num_lessons);
                subthemeQuestions = container.findViewById(R.id.subtheme_num_questions);
                subthemeTimesPlayed = container.findViewById(R.id.subtheme_num_times_played);
                subthemeProgressBar = container.findViewById(R.id.subtheme_progress_bar);
                subthemeProgressText = container.findViewById(R.id.subtheme_progress_bar_text);
                subthemeStar1 = container.findViewById(R.id.subtheme_selection_star1);
                subthemeStar2 = container.findViewById(R.id.subtheme_selection_star2);
                subthemeStar3 = container.findViewById(R.id.subtheme_selection_star3);
                subthemeStar4 = container.findViewById(R.id.subtheme_selection_star4);
                subthemeStar5 = container.findViewById(R.id.subtheme_selection_star5);
                subthemeStarGuide1 = container.findViewById(R.id.subtheme_star1_guide);
                subthemeStarGuide2 = container.findViewById(R.id.subtheme_star2_guide);
                subthemeStarGuide3 = container.findViewById(R.id.subtheme_star3_guide);
                subthemeStarGuide4 = container.findViewById(R.id.subtheme_star4_guide);
                subthemeStarGuide5 = container.findViewById(R.id.subtheme_star5_guide);
                subthemeIcon = container.findViewById(R.id.subtheme_icon);
                elevatedCircle = container.findViewById(R.id.subtheme_elevated_circle);
                statsContainer = container.findViewById(R.id.subtheme_stats_container);

                mainThemeLessons = container.findViewById(R.id.main_theme_num_lessons);
                mainThemeQuestions = container.findViewById(R.id.main_theme_num_questions);
                mainThemeTimesPlayed = container.findViewById(R.id.main_theme_num_times_played);
                mainThemeProgressBar = container.findViewById(R.id.main_theme_progress_bar);
                mainThemeProgressText = container.findViewById(R.id.main_theme_progress_text);

            }

            /**
             * The free or premium label shows only to non-premium users and never on the summary
             * group that groupThemes appends last.
             */
            public void bindGroupHeader(int position) {
                ThemeGroup group = groups.get(getGroupIndex(position));
                mainThemeName.setText(translate(group.getNameLabel()));

                boolean hideStatus = isPremium() || (group instanceof SummaryThemeGroup);
                if (hideStatus) {
                    availableStatus.setVisibility(View.GONE);
                } else {
                    availableStatus.setVisibility(View.VISIBLE);
                    if (group.isFree()) {
                        availableStatus.setText(translate("free"));
                    } else {
                        availableStatus.setText(translate("premium"));
                    }
                }
            }

            /**
             * Binds one subtheme box and installs its touch handler. Rows are recycled, so every
             * visibility this method touches is set explicitly on every path: stars are reset to
             * GONE first and re-shown by percentage, and stats, progress text and star guides are
             * set in both branches below.
             */
            public void bindTheme(final int position) {
                animatorSet.end();
                subthemeStar1.setVisibility(View.GONE);
                subthemeStar2.setVisibility(View.GONE);
                subthemeStar3.setVisibility(View.GONE);
                subthemeStar4.setVisibility(View.GONE);
                subthemeStar5.setVisibility(View.GONE);
                final ThemeGroup group = groups.get(getGroupIndex(position));
                final ThemeEntity theme = group.themes.get(getSubthemeIndex(position));

                subthemeName.setText(translate(theme.getSubthemeNameLabel()));
                subthemeLessons.setText(String.valueOf(theme.numberOfPackets));
                subthemeQuestions.setText(String.valueOf(theme.numberOfQuestions));
                subthemeTimesPlayed.setText(String.valueOf(theme.repetitions));
                // Position 0 is the first group header, so position 1 is the first subtheme box;
                // the tutorial is rebuilt around its views each time that row is bound.
                if (position == 1) {
                    tutorialSteps.clear();
                    tutorialSteps.add(new TutorialStep(findViewById(R.id.title_text), translate("tut_theme_sel_general"),true));
                    tutorialSteps.add(new TutorialStep(clickArea, translate("tut_theme_sel_grey"),true));
                    tutorialSteps.add(new TutorialStep(clickArea, translate("tut_theme_sel_light_blue"),true));
                    tutorialSteps.add(new TutorialStep(clickArea, translate("tut_theme_sel_red"),true));
                    tutorialSteps.add(new TutorialStep(subthemeLessons, translate("tut_theme_sel_book"),true));
                    tutorialSteps.add(new TutorialStep(subthemeQuestions, translate("tut_theme_sel_lines"),true));
                }
                subthemeIcon.setImageDrawable(getThemeIcon(theme.iconNumber).drawable);

                // Colors 0 to 5 pick the entry of subthemeDrawables with the same index;
                // newDrawable gives each bar its own Drawable instance, so setting the progress
                // level on one row does not change another. Other color values leave the drawable
                // the view already had.
                switch (theme.color) {
                    case 0:
                        subthemeProgressBar.setProgressDrawable(subthemeDrawables.get(0).getConstantState().newDrawable());
                        break;
                    case 1:
                        subthemeProgressBar.setProgressDrawable(subthemeDrawables.get(1).getConstantState().newDrawable());
                        break;
                    case 2:
                        subthemeProgressBar.setProgressDrawable(subthemeDrawables.get(2).getConstantState().newDrawable());
                        break;
                    case 3:
                        subthemeProgressBar.setProgressDrawable(subthemeDrawables.get(3).getConstantState().newDrawable());
                        break;
                    case 4:
                        subthemeProgressBar.setProgressDrawable(subthemeDrawables.get(4).getConstantState().newDrawable());
                        break;
                    case 5:
                        subthemeProgressBar.setProgressDrawable(subthemeDrawables.get(5).getConstantState().newDrawable());
                        break;
                }
                subthemeProgressText.setText(theme.getPercentage() + "%");

                ArrayList<Animator> animatorArrayList = new ArrayList<>();
                // The bar runs to five times the percentage, so a theme at 40% animates progress
                // from 0 to 200 while the text beside it shows 40%.
                ObjectAnimator progressAnimator = ObjectAnimator.ofInt(subthemeProgressBar, "progress", 0, theme.getPercentage() * 5);
                progressAnimator.setDuration(2000);
                progressAnimator.setInterpolator(new DecelerateInterpolator());
                animatorArrayList.add(progressAnimator);

                final int percentage = theme.getPercentage();
                // Star thresholds in percent. Example: 72% shows stars 1 and 2 (50 and 65 reached,
                // 80 not); 95% or more shows all five.
                final int[] stars = new int[]{50,65,80,90,95};

                if (percentage >= stars[0]) {
                    subthemeStar1.setVisibility(View.VISIBLE);
                    if (percentage >= stars[1]) {
                        subthemeStar2.setVisibility(View.VISIBLE);
                        if (percentage >= stars[2]) {
                            subthemeStar3.setVisibility(View.VISIBLE);
                            if (percentage >= stars[3]) {
                                subthemeStar4.setVisibility(View.VISIBLE);
                                if (percentage >= stars[4]) {
                                    subthemeStar5.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }

                animatorSet = new AnimatorSet();
                animatorSet.playTogether(animatorArrayList);
                animatorSet.start();
                // Captured by the touch listeners below, so a tap resolves to the entry at these
                // indexes in groups at the moment of the tap.
                int groupIndex = getGroupIndex(position);
                int subthemeIndex = getSubthemeIndex(position);

                // Shared by the events of one gesture: DOWN stores the view's frame in parent
                // coordinates, and UP and MOVE test the touch point, shifted into the same
                // coordinates, against it. Each bind creates a fresh Rect for the new listener.
                Rect bounds = new Rect();

                // Walks the preceding groups; the result is not used
                for (int i = 0; i < groupIndex && (groups.get(i).getRepetitions() > 0 || groups.get(i).getThemeOrder() == 0 || groups.get(i).getThemeOrder() == 1 || groups.get(i).getThemeOrder() == 2); i++) {
                }
                int l = 0;
                for (ThemeEntity lessons: group.themes) {
                    if (lessons.repetitions > 0) {
                        ++l;
                    }
                }

                // Locked hard subthemes: ordered after HARD_SUBTHEME_ORDER, the group is not
                // hard-unlocked and there is no progress yet. They show the not-available icon and
                // hide stats, percentage and star guides with INVISIBLE, which keeps the box's
                // size; the else branch restores them for recycled rows.
                if (theme.subthemeOrder > ThemeGroup.HARD_SUBTHEME_ORDER && !group.isHardUnlocked() && theme.getPercentage() < 1) {
                    subthemeIcon.setImageDrawable(ContextCompat.getDrawable(MenuActivity.this, R.drawable.ik_066_hard_not_available));
                    statsContainer.setVisibility(View.INVISIBLE);
                    subthemeProgressText.setVisibility(View.INVISIBLE);
                    subthemeStarGuide1.setVisibility(View.INVISIBLE);
                    subthemeStarGuide2.setVisibility(View.INVISIBLE);
                    subthemeStarGuide3.setVisibility(View.INVISIBLE);
                    subthemeStarGuide4.setVisibility(View.INVISIBLE);
                    subthemeStarGuide5.setVisibility(View.INVISIBLE);

                } else {
                    statsContainer.setVisibility(View.VISIBLE);
                    subthemeProgressText.setVisibility(View.VISIBLE);
                    subthemeStarGuide1.setVisibility(View.VISIBLE);
                    subthemeStarGuide2.setVisibility(View.VISIBLE);
                    subthemeStarGuide3.setVisibility(View.VISIBLE);
                    subthemeStarGuide4.setVisibility(View.VISIBLE);
                    subthemeStarGuide5.setVisibility(View.VISIBLE);
                }

                // Same access rule as startNextLesson: themes open to everyone, premium users and
                // developer accounts get the interactive listener, the others get the subscription
                // prompt.
                boolean isAvailable =  theme.availableForEveryone || isPremium() || QUser.getInstance().isDeveloper();

                if (isAvailable) {

                    // Returning true consumes the whole gesture, so this listener receives MOVE
                    // and UP after DOWN; no click listener is involved.
                    clickArea.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            final LinearLayout elevatedCircle = clickArea.findViewById(R.id.subtheme_elevated_circle);

                            switch(event.getAction())
                            {
                                case MotionEvent.ACTION_DOWN:
                                    bounds.set(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        elevatedCircle.setElevation(pressedElevation);
                                    }
                                    // Lowers the pressed box back after one second even when no UP
                                    // or MOVE outside the box has reset it first.
                                    final Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                                elevatedCircle.setElevation(subthemeElevation);
                                            }
                                        }
                                    }, 1000);
                                    break;
                                // Lowers the box, then reads group and theme from groups at the
                                // indexes captured at bind time.
                                case MotionEvent.ACTION_UP:
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        elevatedCircle.setElevation(subthemeElevation);
                                    }
                                    ThemeGroup themeGroup = groups.get(groupIndex);
                                    ThemeEntity themeEntity = themeGroup.themes.get(subthemeIndex);

                                    // A tap counts only if the finger is lifted inside the frame
                                    // stored on DOWN; event coordinates are relative to the view,
                                    // hence the offsets by its left and top.
                                    if (bounds.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                                        // Same locked test as in the binding above, plus no stored
                                        // packets: the user only gets a notice. A locked-looking
                                        // hard subtheme that already has packets falls through to
                                        // the hard branch.
                                        if (themeEntity.subthemeOrder > ThemeGroup.HARD_SUBTHEME_ORDER && !themeGroup.isHardUnlocked() && themeEntity.getPercentage() < 1 && themeEntity.numberOfPackets == 0) {

                                            final Dialog dialog = showInfoDialog("", translate("notice"), translate("hard_popup"), translate("ok"));
                                            dialog.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                }
                                            });

                                        } else if (themeEntity.subthemeOrder > ThemeGroup.HARD_SUBTHEME_ORDER) {
                                            // The loading bar and click blocker stay up until
                                            // HardPacketsObserver hides them after the server
                                            // reply.
                                            loadingBar.setVisibility(View.VISIBLE);
                                            clickBlocker.setVisibility(View.VISIBLE);
                                            loadHardPackets(themeGroup.getThemeId(), themeGroup.getThemeOrder(), groupIndex, subthemeIndex, clickArea, themeEntity.numberOfPackets, themeEntity.numberOfQuestions);

                                        } else {
                                            int viewId = clickArea.getId();

                                            FirebaseCrashlytics.getInstance().log("Picked theme: "
                                                    + translate(groups.get(groupIndex).getNameLabel())
                                                    + " subtheme: "
                                                    + translate(groups.get(groupIndex).themes.get(subthemeIndex).getSubthemeNameLabel())
                                                    + " themeId: " + String.valueOf(groups.get(groupIndex).getThemeId())
                                                    + " subthemeId: " + String.valueOf(groups.get(groupIndex).themes.get(subthemeIndex).compositeUserIdQuestionAnswerLanguageLevelModeContent.subthemeNumber)
                                                    + " userLanguage: " + QUser.getInstance().getLanguage());
                                            // Each key is removed before it is written. apply()
                                            // makes the new values visible to readers in this
                                            // process at once and writes them to disk in the
                                            // background, so the next activity already sees them.
                                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MenuActivity.this).edit();
                                            editor.remove("Theme_grp");
                                            editor.putInt("Theme_grp", groupIndex);
                                            editor.remove("_TTheme");
                                            editor.putString("_TTheme", translate(groups.get(groupIndex).getNameLabel()));
                                            editor.remove("_CTheme");
                                            editor.putString("_CTheme", translate(groups.get(groupIndex).themes.get(subthemeIndex).getSubthemeNameLabel()));
                                            editor.remove("_GRP");
                                            editor.putString("_GRP", String.valueOf(groups.get(groupIndex).getThemeId()));
                                            editor.remove("CHP");
                                            editor.putString("_CHP", String.valueOf(groups.get(groupIndex).themes.get(subthemeIndex).compositeUserIdQuestionAnswerLanguageLevelModeContent.subthemeNumber));
                                            editor.remove("_ICON");
                                            editor.putString("_ICON", String.valueOf(themeEntity.iconNumber));

                                            editor.apply();

                                            Intent intent = new Intent(MenuActivity.this, PacketSelectionActivity.class);
                                            // Subtheme numbers above 200 open packet selection
                                            // with the hard flag even from this branch.
                                            if (themeEntity.compositeUserIdQuestionAnswerLanguageLevelModeContent.subthemeNumber > 200) {
                                                intent.putExtra("_IS_HARD", true);
                                            }
                                            AppUtils.Analytics.logEvent("picked_theme", null);
                                            logEventCode(6, 0);
                                            // Passes the packet count as it stands at tap time to
                                            // packet selection.
                                            intent.putExtra("EXPECTED_NUMBER_OF_PACKETS", groups.get(groupIndex).themes.get(subthemeIndex).numberOfPackets);
                                            startActivity(intent);
                                        }
                                    }
                                    break;
                                // Leaving the box lowers it at once; whether it was a tap is still
                                // decided only at UP.
                                case MotionEvent.ACTION_MOVE:
                                    if (!bounds.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            elevatedCircle.setElevation(subthemeElevation);
                                        }
                                    }
                                    break;
                            }
                            return true;
                        }
                    });
                } else {
                    // Locked theme: the same press and elevation handling as above, but a tap
                    // inside the box opens the subscription popup with the locked-theme source.
                    final LinearLayout layout = clickArea.findViewById(R.id.subtheme_elevated_circle);
                    clickArea.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {

                            switch(event.getAction())
                            {
                                case MotionEvent.ACTION_DOWN:
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        layout.setElevation(pressedElevation);
                                    }
                                    bounds.set(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                                    break;
                                case MotionEvent.ACTION_UP:
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        layout.setElevation(subthemeElevation);
                                    }
                                    if (bounds.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                                        String msg = prefs.getString("popup_open_themes_locked", "You can unlock this theme:")
                                                +"\n"+ prefs.getString("unlock_by_subscribing", "- by subscribing") +"\n"+
                                                (QUser.isLoggedIn() ? "" : prefs.getString("unlock_by_raffle", "- by winning it in raffle"));
                                        showSubscriptionPopup(true, translate("popup_open_themes_locked"), SubscriptionEventSource.MENU_THEME_LOCKED);
                                    }
                                    break;
                                case MotionEvent.ACTION_MOVE:
                                    if (!bounds.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            layout.setElevation(subthemeElevation);
                                        }
                                    }
                                    break;
                            }
                            return true;
                        }
                    });
                }
            }

            /**
             * Summary rows show group totals; unlike bindTheme, the bar animates to the unscaled
             * percentage, uses lessonDrawables and the animator is not kept in a field.
             */
            public void bindSummary(int position) {
                final ThemeGroup group = groups.get(getGroupIndex(position));
                mainThemeLessons.setText(String.valueOf(group.getLessonCount()));
                mainThemeQuestions.setText(String.valueOf(group.getQuestionCount()));
                mainThemeTimesPlayed.setText(String.valueOf(group.getRepetitions()));
                mainThemeProgressText.setText(String.valueOf(group.getPercentage()) + "%");

                // Colors 0 to 5 index lessonDrawables in the same order as subthemeDrawables.
                switch (group.getColor()) {
                    case 0:
                        mainThemeProgressBar.setProgressDrawable(lessonDrawables.get(0).getConstantState().newDrawable());
                        break;
                    case 1:
                        mainThemeProgressBar.setProgressDrawable(lessonDrawables.get(1).getConstantState().newDrawable());
                        break;
                    case 2:
                        mainThemeProgressBar.setProgressDrawable(lessonDrawables.get(2).getConstantState().newDrawable());
                        break;
                    case 3:
                        mainThemeProgressBar.setProgressDrawable(lessonDrawables.get(3).getConstantState().newDrawable());
                        break;
                    case 4:
                        mainThemeProgressBar.setProgressDrawable(lessonDrawables.get(4).getConstantState().newDrawable());
                        break;
                    case 5:
                        mainThemeProgressBar.setProgressDrawable(lessonDrawables.get(5).getConstantState().newDrawable());
                        break;
                }

                ObjectAnimator progressAnimator = ObjectAnimator.ofInt(mainThemeProgressBar, "progress", 0, group.getPercentage());
                progressAnimator.setDuration(2000);
                progressAnimator.setInterpolator(new DecelerateInterpolator());
                progressAnimator.start();
            }
        }
    }
    @BindView(R.id.double_peanuts_text)
    TextView double_peanuts_text;
    @BindView(R.id.loading_bar)
    ProgressBar loadingBar;
    @BindView(R.id.title_text)
    TextView  title_text;
    @BindView(R.id.text_store) TextView text_store;
    @BindView(R.id.text_raffle) TextView text_raffle;
    @BindView(R.id.text_hof) TextView text_hof;
    @BindView(R.id.text_messages) TextView text_messages;
    @BindView(R.id.peanuts_text) TextView peanuts_text;
    @BindView(R.id.text_weekly_achivement) TextView text_weekly_achivement;
    @BindView(R.id.bottom_menu_message_board_text) TextView bottom_menu_message_board_text;
    @BindView(R.id.messages_number_text) TextView messages_number_text;
    @BindView(R.id.store_container)
    RelativeLayout store_container;
    @BindView(R.id.raffle_caontainer) RelativeLayout raffle_caontainer;
    @BindView(R.id.bottom_menu_message_board) RelativeLayout bottom_menu_message_board;
    @BindView(R.id.menu_next_lesson_button)
    Button menu_next_lesson_button;
    @BindView(R.id.bottom_menu_next_lesson_container)
    ConstraintLayout bottom_menu_next_lesson_container;
    @BindView(R.id.menu_next_lesson_theme_subtheme_name)
    TextView menu_next_lesson_theme_subtheme_name;
    @BindView(R.id.menu_next_lesson_number_difficulty) TextView menu_next_lesson_number_difficulty;
    @BindView(R.id.menu_next_lesson_start_text) TextView menu_next_lesson_start_text;
    @BindView(R.id.click_blocker)
    Button clickBlocker;
    @BindView(R.id.weekly_achivement_bg)
    LinearLayout weekly_achivement_bg;
    @BindView(R.id.store_bg) LinearLayout store_bg;
    @BindView(R.id.raffle_bg) LinearLayout raffle_bg;
    @BindView(R.id.hof_bg) LinearLayout hof_bg;
    @BindView(R.id.store_img)
    ImageView storeImg;
    @BindView(R.id.peanuts_image) ImageView peanuts_image;
    @BindView(R.id.course_settings_from_flag) ImageView course_settings_from_flag;
    @BindView(R.id.course_settings_to_flag) ImageView course_settings_to_flag;
    @BindView(R.id.my_toolbar)
    Toolbar myToolbar;
    @BindView(R.id.bottom_menu_message_board_button_container)
    LinearLayout bottom_menu_message_board_button_container;
    @BindView(R.id.bottom_menu_message_board_button)
    Button bottom_menu_message_board_button;
    @BindView(R.id.course_settings_content_radio_group)
    RadioGroup course_settings_content_radio_group;
    @BindView(R.id.course_settings_level_radio_group) RadioGroup course_settings_level_radio_group;
    /**
     * Static so DeferredHardPacketsSave can read the current pair; onCreate sets them from _QUE
     * and _ANS with defaults SLO and ENG, and they form the suffix of the per-course _LANG_LEVEL
     * and _CONTENT keys.
     */
    public static String questionLanguage = "", answerLanguage  = "";

    /**
     * Static count set by the unread-messages reply in groupThemes and read by onResume and
     * onButtonMessagesClick, so it outlives a recreation of this activity within the same process.
     */
    public static int unreadMessagesCount = 0;

    @BindView(R.id.menu_recycler)
    RecyclerView menu_recycler;
    SwipeRefreshLayout swipeRefresh;

    {
        new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                showRefreshing();
            }
        };
    }

    private void showRefreshing()
    {
        swipeRefresh.setRefreshing(true);
    }

    /**
     * Created in the getCourses callback; it stays null until the first course delivery, which is
     * why onResume checks it.
     */
    private ThemeSelectionViewModel themeViewModel;
    MenuActivity.ThemeAdapter adapter;
    /**
     * Overwritten in onCreate from dimension resources: subthemeElevation is the resting height of
     * a box, pressedElevation its height while touched.
     */
    float subthemeElevation = 12;
    float pressedElevation = 2;
    /**
     * One entry per adapter position, rebuilt by groupThemes; the adapter holds this same list.
     */
    private ArrayList<Integer> layoutTypes = new ArrayList<>();
    /**
     * True while the hard packets fragment is shown; onKeyDown uses it to decide what back does.
     */
    private boolean hardPacketsShown = false;
    /**
     * Latest getHardPackets result, stored in loadHardPackets before HardPacketsObserver reads it.
     */
    ArrayList<HardPacketsReturn> hardPackets;
    /**
     * Filled by bindTheme at position 1; empty until that row has been bound.
     */
    ArrayList<TutorialStep> tutorialSteps = new ArrayList<>();
    /**
     * Grouped themes, shared by reference with the adapter; when there are any themes, the summary
     * group is the last entry.
     */
    ArrayList<ThemeGroup> themeGroups = new ArrayList<>();

    private void onThemesGrouped() {
    }

    /**
     * Holds the groups as they were before the latest regrouping.
     */
    private ArrayList<ThemeGroup> previousGroups = new ArrayList<>();
    /**
     * Time of the last unread-messages request, used to keep requests at least five seconds apart.
     */
    private long lastUnreadCheck = 0;

    /**
     * Called from onResume so labels follow a language change made elsewhere; the store label
     * depends on the premium state.
     */
    private void refreshLabels() {
        setTitleText(prefs.getString("theme_selection", null));
        text_store.setText(translate( isPremium() ? "premium_version" : "subscriptions"));
        text_raffle.setText(translate("raffle_menu"));
        text_hof.setText(translate("wall_of_fame"));
        text_messages.setText(translate("messages"));
        text_weekly_achivement.setText(translate("weekly_achivement"));
        menu_next_lesson_start_text.setText(translate("start_next_suggested"));
    }

    /**
     * Rebuilds the content radio buttons for one level and returns the content whose number equals
     * selectedContentNumber, or null when none matches. Checking a button tells the view model and
     * stores the number under both the per-course and the general _CONTENT key.
     * selectedContentNumber must parse as an int, or parseInt throws NumberFormatException.
     */
    private CourseContent addContentButtons(CourseLevel courseLevel, LayoutInflater inflater, String selectedContentNumber) {
        CourseContent selectedContent = null;
        course_settings_content_radio_group.removeAllViews();
        for (CourseContent content : courseLevel.courseContents) {
            final RadioButton button = (RadioButton) inflater.inflate(R.layout.menu_course_settings_radio_button, course_settings_content_radio_group, false);
            course_settings_content_radio_group.addView(button);

            button.setText(translate("content_" + content.contentNumber));

            // The listener is set before the setChecked call below, so the initial check also
            // selects the content in the view model and rewrites both preferences.
            button.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    buttonView.setTextColor(getResources().getColor(R.color.font_bel));
                    themeViewModel.selectContent(content);
                    prefs.edit().putString("_CONTENT" + MenuActivity.questionLanguage + MenuActivity.answerLanguage, String.valueOf(content.contentNumber)).apply();
                    prefs.edit().putString("_CONTENT", String.valueOf(content.contentNumber)).apply();
                } else {
                    buttonView.setTextColor(getResources().getColor(R.color.font_main_crn));
                }
            });

            if (content.contentNumber == Integer.parseInt(selectedContentNumber)) {
                button.setChecked(true);
                selectedContent = content;
            }
        }

        return selectedContent;
    }

    /**
     * Groups the flat theme list by themeOrder, sorts groups and subthemes, rebuilds layoutTypes
     * and refreshes the adapter. It then restores the saved scroll offset and, at most once every
     * five seconds, requests the unread message count.
     */
    void groupThemes(List<ThemeEntity> packetTutorials) {
        previousGroups.clear();
        previousGroups.addAll(themeGroups);
        themeGroups.clear();
        for (ThemeEntity theme : packetTutorials) {
            boolean addedToGroup = false;
            for (ThemeGroup group : themeGroups) {
                // A theme joins the first group whose first theme has the same themeOrder, so each
                // group holds a single themeOrder and the search costs one pass over the groups
                // per theme.
                if (group.themes.get(0).themeOrder == theme.themeOrder) {
                    group.themes.add(theme);
                    addedToGroup = true;
                    break;
                }
            }
            if (!addedToGroup) {
                  themeGroups.add(new SingleThemeGroup(theme));
            }
        }
        // Ascending by theme order; Collections.sort is stable, so ties keep their input order.
        Collections.sort(themeGroups, new Comparator<ThemeGroup>() {
            @Override
            public int compare(ThemeGroup lhs, ThemeGroup rhs) {
                return lhs.getThemeOrder() > rhs.getThemeOrder() ? 1 : lhs.getThemeOrder() == rhs.getThemeOrder() ? 0 : -1;
            }
        });

        // Subthemes ascend by subthemeOrder within each group; the positions built below and the
        // indexes from getSubthemeIndex follow this order.
        for (ThemeGroup group : themeGroups) {
            Collections.sort(group.themes, new Comparator<ThemeEntity>() {
                @Override
                public int compare(ThemeEntity lhs, ThemeEntity rhs) {
                    return lhs.subthemeOrder > rhs.subthemeOrder ? 1 : lhs.subthemeOrder == rhs.subthemeOrder ? 0 : -1;
                }
            });
        }

        onThemesGrouped();

        layoutTypes.clear();
        for (ThemeGroup group : themeGroups) {
            layoutTypes.add(ThemeAdapter.MENU_THEME);
            for (ThemeEntity s : group.themes) {
                // Entries with subthemeNameId 177 get the hidden type, which getSpanSize lays out
                // at full width.
                if (s.subthemeNameId == 177) {
                    layoutTypes.add(ThemeAdapter.MENU_HIDDEN_SUBTHEME);
                } else {
                    layoutTypes.add(ThemeAdapter.MENU_SUBTHEME);
                }
            }
            layoutTypes.add(ThemeAdapter.MENU_THEME_SUMMARY);
        }
        // The header and summary row for the extra SummaryThemeGroup are added only when there are
        // themes, keeping layoutTypes and themeGroups in step: that group gets a header and a
        // summary with no subthemes between.
        if (packetTutorials.size() > 0) {
            layoutTypes.add(ThemeAdapter.MENU_THEME);
            layoutTypes.add(ThemeAdapter.MENU_THEME_SUMMARY);
            themeGroups.add(new SummaryThemeGroup(packetTutorials, "themes_summary"));
            // refreshNextLesson searches themeGroups, so it runs after grouping is complete.
            refreshNextLesson("group theme entities");
        }

        adapter.notifyDataSetChanged();
        // Restore the saved scroll offset
        int scrollY = prefs.getInt(scrollKey, 0);
        // scrollToPosition(0) followed by scrollBy replays the accumulated pixel offset from the
        // top.
        menu_recycler.scrollToPosition(0);
        menu_recycler.scrollBy(0, scrollY);
        // Writes back the offset read above, so any dy the scroll listener adds while these calls
        // scroll is not counted twice.
        prefs.edit().putInt(scrollKey, scrollY).apply();

        // The request runs asynchronously; Retrofit on Android delivers the callbacks on the main
        // thread, so the badge view can be updated there.
        IUnreadMessages webService = ServiceGenerator.createService(IUnreadMessages.class, QUser.getInstance().getAccessToken());
        long now = System.currentTimeMillis();
        // Example: a regrouping 3 s after the last request sends nothing; one 6 s after sends a
        // new request and resets the time.
        if (now - lastUnreadCheck > 5000) {
            lastUnreadCheck = now;
            Call<SuccessGeneric<QlangoGameDataWebService.UnreadMessages>> unreadMessagesWebService = webService.getNumberOfUnreadMessages();
            unreadMessagesWebService.enqueue(new Callback<SuccessGeneric<QlangoGameDataWebService.UnreadMessages>>() {
                @Override
                public void onResponse(Call<SuccessGeneric<QlangoGameDataWebService.UnreadMessages>> call, Response<SuccessGeneric<QlangoGameDataWebService.UnreadMessages>> response) {
                    // A missing body or result throws inside the try and leaves the previous count
                    // and badge as they were; failures reaching onFailure change nothing either.
                    try {
                        int unreadMessagesNumber = response.body().result.ammount;
                        unreadMessagesCount = unreadMessagesNumber;
                        if (unreadMessagesNumber > 0) {
                            messages_number_text.setText(String.valueOf(unreadMessagesNumber));
                            messages_number_text.setVisibility(View.VISIBLE);
                        } else {
                            messages_number_text.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onFailure(Call<SuccessGeneric<QlangoGameDataWebService.UnreadMessages>> call, Throwable t) {

                }
            });
        }
    }

    /**
     * Parameters of the latest next-lesson request; refreshNextLesson compares against them both
     * to skip repeats and to drop replies to older requests.
     */
    String lastQuestionLanguage = "";
    String lastAnswerLanguage = "";
    String lastLevel = "";
    String lastContent = "";
    long lastLessonLoad = 0;
    /**
     * Six progress drawables indexed by color value 0 to 5; filled once in onCreate and copied for
     * each bind.
     */
    private ArrayList<Drawable> subthemeDrawables = new ArrayList<>();
    private ArrayList<Drawable> lessonDrawables = new ArrayList<>();
    /**
     * Preference key for the saved scroll offset; onCreate appends user id, languages, level and
     * content, so each course setting keeps its own offset.
     */
    private String scrollKey = "_ThemeSelectionScrollY_";
    ArrayList<Object> pendingThemeUpdates = new ArrayList<>();

    /**
     * Removes the fragment added by startHardPackets, if present, and hides its container; the
     * container and flag are reset even when no fragment was found.
     */
    public void hideHardPacketsFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        HardPacketsFragment fragment = (HardPacketsFragment) fragmentManager.findFragmentById(R.id.hard_packets_fragment_placeholder);
        if (fragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            transaction.remove(fragment).commit();
        }

        findViewById(R.id.hard_packets_fragment_placeholder).setVisibility(View.GONE);
        hardPacketsShown = false;
    }

    /**
     * Fetches the hard packet list for the current course settings and feeds it to a fresh
     * HardPacketsObserver. A private LiveData holds a HardPacketsState that starts not loaded;
     * when getHardPackets delivers, the list is stored in hardPackets and the same state object is
     * set again with loaded true. Both observations are bound to this activity's lifecycle.
     */
    public void loadHardPackets(final int themeId, final int subthemeId, final int groupId, final int subthemeIndex, View clickArea, final int numberOfPackets, final int numberOfQuestions) {

        MutableLiveData<HardPacketsState> data = new MutableLiveData<>();
        // This value reaches the observer as soon as it is attached below; HardPacketsObserver
        // ignores it because loaded is still false.
        data.setValue(new MenuActivity.HardPacketsState());
        // Level and content come from the per-course keys with defaults A1 and 1, the same keys
        // and defaults DeferredHardPacketsSave uses for its lookup.
        getHardPackets(prefs.getString("_QUE", null),prefs.getString("_ANS", null), themeId, subthemeId, prefs.getString("_LANG_LEVEL" + questionLanguage + answerLanguage, "A1"), Integer.parseInt( prefs.getString("_CONTENT" + questionLanguage + answerLanguage, "1"))).observe(this, hardPackets -> {
            // Stored before the state update because setValue calls the observer synchronously,
            // and HardPacketsObserver reads hardPackets inside that call.
            this.hardPackets = hardPackets;

            HardPacketsState state = data.getValue();
            state.loaded = true;
            data.setValue(state);
        });

        data.observe(this, new HardPacketsObserver(this, clickArea, groupId, subthemeIndex, numberOfPackets, numberOfQuestions));
    }

    /**
     * createPacket is true when the server reported new hard packets to build: HardPacketsFragment
     * is added over the placeholder container and pushed on the back stack. Otherwise packet
     * selection opens directly with the hard flag.
     */
    public void startHardPackets(int numberOfQuestions, int numberOfPackets, String themeName, String subThemeName, boolean createPacket, int difficulty) {

        if (createPacket) {
            HardPacketsFragment fragment = HardPacketsFragment.newInstance(numberOfQuestions, numberOfPackets, themeName, subThemeName, createPacket, questionLanguage, answerLanguage, difficulty);
            getSupportFragmentManager().beginTransaction().add(R.id.hard_packets_fragment_placeholder, fragment)
                    .addToBackStack(null)
                    .commit();
            findViewById(R.id.hard_packets_fragment_placeholder).setVisibility(View.VISIBLE);
            // onKeyDown checks this flag to close the fragment on back.
            hardPacketsShown = true;

        } else {
            Intent intent = new Intent(MenuActivity.this, PacketSelectionActivity.class);
            intent.putExtra("_IS_HARD", true);

            startActivity(intent);
        }
    }

    /**
     * Starts the suggested lesson directly in CoolangoActivity when the theme is accessible, after
     * writing the theme, lesson and difficulty selection into the default shared preferences, with
     * the packet count and percent keys reset to 0. Locked themes open the subscription popup
     * instead.
     */
    public void startNextLesson(NextLessonData suggestion,ThemeEntity themeEntity, ThemeGroup themeGroup) {
        if (themeEntity.availableForEveryone || isPremium() || QUser.getInstance().isDeveloper()) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MenuActivity.this);
            SharedPreferences.Editor ed = prefs.edit();
            ed.putString("_TTheme", translate(themeGroup.getNameLabel()));
            ed.putString("_CTheme", translate(themeEntity.getSubthemeNameLabel()));
            ed.putString("_GRP", String.valueOf(themeGroup.getThemeId()));
            ed.putString("_CHP", String.valueOf(themeEntity.compositeUserIdQuestionAnswerLanguageLevelModeContent.subthemeNumber));
            ed.putString("_ICON", String.valueOf(themeEntity.iconNumber));
            ed.putString("_PCKCOUNT", String.valueOf(0));
            ed.putString("_PCPROCENT", String.valueOf(0));
            // _PCK and _q_selected_packet both carry the lesson id, one as a string and one as an
            // int.
            ed.putString("_PCK", String.valueOf(suggestion.lessonId));
            ed.putInt("_q_selected_packet", suggestion.lessonId);
            ed.putString("_LESSON_NUMBER", String.valueOf(suggestion.lessonNumber));
            // Map the suggested lesson mode to the difficulty value used by the lesson screen
            int mode;
            // Example: mode 3 stores 2 under _q_selected_difficulty; mode 1 and any value outside
            // 1 to 5 store 9.
            switch (suggestion.mode) {
                case 1: mode = 9;
                    break;
                case 2: mode = 1;
                    break;
                case 3: mode = 2;
                    break;
                case 4: mode = 5;
                    break;
                case 5: mode = 6;
                    break;
                default: mode = 9;
                    break;
            }
            ed.putInt("_q_selected_difficulty", mode);
            ed.apply();

            Intent intent = new Intent(MenuActivity.this, CoolangoActivity.class);

            // The hard flag here follows subthemeNameId 177, the same test groupThemes uses for
            // hidden subthemes, not the subtheme-number test used in bindTheme.
            intent.putExtra("_IS_HARD", themeEntity.subthemeNameId == 177);

            MenuActivity.this.startActivity(intent);
        } else {
            String text = prefs.getString("popup_open_themes_locked", "You can unlock this theme:") + "\n" + prefs.getString("unlock_by_subscribing", "- by subscribing");
            showSubscriptionPopup(true, translate("popup_open_themes_locked"), SubscriptionEventSource.MENU_THEME_LOCKED);
        }
    }

    /**
     * Only sets the text and the button's visibility; the board's height is changed separately by
     * animateMessageBoard.
     */
    public void showMessageBoard(String text, boolean showButton, String buttonText) {
        bottom_menu_message_board_text.setText(text);
        if (showButton) {
            bottom_menu_message_board_button_container.setVisibility(View.VISIBLE);
        } else {
            bottom_menu_message_board_button_container.setVisibility(View.GONE);
        }
        bottom_menu_message_board_button.setText(buttonText);
    }

    @Override
    public void openMyCourses() {
        prefs.getBoolean("popup_in_menu_dont_show_again", false);
        Intent intent = new Intent(this, MyCoursesActivity.class);
        startActivity(intent);
        // finish() takes this screen off the back stack once My Courses is opened.
        finish();
    }

    /**
     * Animates the board's layout height from its current value to the dimension height when
     * showing or to 0 when hiding, over one second. Each frame writes the height into the layout
     * params and sets them again, which requests a new layout. A call made during a running
     * animation starts a second animator from the current height.
     */
    public void animateMessageBoard(boolean show) {
        int destination = (int)getResources().getDimension(R.dimen.bottom_message_board_height);
        if (!show) {
            destination = 0;
        }

        ValueAnimator va = ValueAnimator.ofInt(bottom_menu_message_board.getLayoutParams().height, destination);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = (ViewGroup.LayoutParams) bottom_menu_message_board.getLayoutParams();
                params.height = value;
                bottom_menu_message_board.setLayoutParams(params);
            }
        });

        va.setDuration(1000);

        va.setInterpolator(new DecelerateInterpolator());
        va.start();
    }
    //MESSAGE_BOARD
    @OnClick
    public void onButtonClick() {
        animateMessageBoard(false);
    }
    @OnClick
    public void onButtonHofClick() {
        AppUtils.Analytics.logEvent("q_bottombar_wof_clicked", null);
        Intent intent = new Intent(this, DailyPlayersActivity.class);
        intent.putExtra("COURSE_SELECTED", 1);
        intent.putExtra("OPENED_FROM_STATS", 0);
        startActivity(intent);
    }

    @OnClick
    public void onButtonMessagesClick() {
        AppUtils.Analytics.logEvent("q_bottombar_messages_clicked", null);
        Intent intent = new Intent(getApplicationContext(), MessagesActivity.class);
        // Passes the static count from the latest unread-messages reply.
        intent.putExtra("unreadMessagesCount", unreadMessagesCount);
        startActivity(intent);
    }

    @SuppressWarnings("unused")
    @OnClick
    public void onButtonRaffleClick() {
        AppUtils.Analytics.logEvent("q_bottombar_raffle_clicked", null);
        Intent intent = new Intent(this, RaffleActivity.class);
        startActivity(intent);
    }

    @SuppressWarnings("unused")
    @OnClick
    public void onButtonStoreClick(){
        openSubscriptions(false, SubscriptionEventSource.MENUACTIVITY);
    }

    @SuppressWarnings("unused")
    @OnClick
    public void onButtonWeeklyAchivementClick(){
        AppUtils.Analytics.logEvent("q_bottombar_weekly_a_clicked", null);
        Intent intent = new Intent(this, WeeklyPlanSummaryActivity.class);
        intent.putExtra("extra_triggered_in_menu", true);
        startActivity(intent);
    }

    @OnClick
    public void onCourseSettingsClick() {
        openMyCourses();
    }

    /**
     * Retrofit interface for the unread count; groupThemes builds it through ServiceGenerator with
     * the user's access token.
     */
    private interface IUnreadMessages {
        @GET("api/UserMessage/NumberOfUnreadMessages/")
        Call<SuccessGeneric<QlangoGameDataWebService.UnreadMessages>> getNumberOfUnreadMessages();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stops when redirecting is set, before any layout is inflated.
        if (redirecting) {
            return;
        }

        setContentView(R.layout.activity_menu);
        ButterKnife.bind(this);

        prefs.edit().putBoolean("q_first_open", false).apply();

        Intent appLinkIntent = getIntent();

        String appLinkAction = appLinkIntent.getAction();

        Uri appLinkData = appLinkIntent.getData();

        // Inbound links whose data contains subscribe, and app links carrying a target URL, open
        // the subscription screen.
        if (appLinkData != null && appLinkData.toString().contains("subscribe")) {
            openSubscriptions(false, SubscriptionEventSource.FACEBOOK_AD);
        }

        if (bolts.AppLinks.getTargetUrlFromInboundIntent(this, appLinkIntent) != null) {
            openSubscriptions(false, SubscriptionEventSource.FACEBOOK_AD);
        }

        // Store entry visibility follows the show_store_in_control_panel setting from AppConfig.
        if (AppConfig.getInstance().isEnabled("show_store_in_control_panel")) {
            store_container.setVisibility(View.VISIBLE);
        } else {
            store_container.setVisibility(View.GONE);
        }

        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        QUser.getInstance().getUserId();
        QUser.getInstance().getLanguage();

        // Defaults apply only when no pair is stored; the getCourses callback below sends the user
        // back to MainActivity if no matching course, level or content is found.
        questionLanguage = prefs.getString("_QUE", "SLO");
        answerLanguage = prefs.getString("_ANS", "ENG");

        String selectedLevel = prefs.getString("_LANG_LEVEL" + questionLanguage + answerLanguage, "A1");
        String selectedContentString = prefs.getString("_CONTENT" + questionLanguage + answerLanguage, "1");
        // Example: user 7 on SLO to ENG, level A1, content 1 gives the key
        // _ThemeSelectionScrollY_7SLOENGA11.
        scrollKey += QUser.getInstance().getUserId() + questionLanguage + answerLanguage + selectedLevel + selectedContentString;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Columns that fit: screen width divided by one box width plus twice button_corners, then
        // clamped to 1 or 2. Example: 1080 px wide with a 400 px box and 20 px corners gives 1080
        // / 440 = 2; an 800 px screen gives 1.
        int spanCount = displayMetrics.widthPixels / (((int) getResources().getDimension(R.dimen.subtheme_box_width)) + ((int)getResources().getDimension(R.dimen.button_corners)) * 2);

        if (spanCount < 2) {
            spanCount = 1;
        } else {
            spanCount = 2;
        }

        GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        final int finalSpanCount = spanCount;
        // Headers, summaries and hidden subthemes span the whole row; ordinary subthemes take one
        // column, except the last one of a run of odd length, which spans the row. Example: header
        // at 4, subthemes at 5, 6 and 7, summary at 8: at 7 the walk back stops at 4, 7 - 4 = 3 is
        // odd, so position 7 takes the full row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                boolean fullSize = false;
                // If the last item is an ordinary subtheme, reading position + 1 goes past the end
                // of layoutTypes and throws; the catch leaves fullSize false, so that item takes
                // one column.
                try {
                    if (adapter.getItemViewType(position) == ThemeAdapter.MENU_SUBTHEME
                            && adapter.getItemViewType(position + 1) != ThemeAdapter.MENU_SUBTHEME) { // The item before last
                        int index = position;
                        while (adapter.getItemViewType(index) == ThemeAdapter.MENU_SUBTHEME) {
                            index--;
                        }
                        fullSize = ((position - index) % 2) == 1;
                    }
                } catch (Exception e) {}
                switch (adapter.getItemViewType(position)) {
                    case ThemeAdapter.MENU_SUBTHEME:
                        if (fullSize) {return finalSpanCount;} return 1;
                    case ThemeAdapter.MENU_THEME:
                    case ThemeAdapter.MENU_THEME_SUMMARY:
                    case ThemeAdapter.MENU_HIDDEN_SUBTHEME:
                        return finalSpanCount;
                }
                return -1;
            }
        });
        menu_recycler.setLayoutManager(layoutManager);

        adapter = new MenuActivity.ThemeAdapter(themeGroups, layoutTypes);
        menu_recycler.setAdapter(adapter);

        float toolbarHeight = getResources().getDimension(R.dimen.toolbar_height);

        // Adds every vertical dy to the stored value, so the preference holds the pixel offset
        // from the top that groupThemes replays.
        menu_recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int currentScrollPosition = prefs.getInt(scrollKey, 0);
                prefs.edit().putInt(scrollKey, (int) (currentScrollPosition + dy)).apply();
            }
        });

        subthemeElevation = getResources().getDimension(R.dimen.menu_subtheme_elevation_elevated);
        pressedElevation = getResources().getDimension(R.dimen.menu_subtheme_elevation_pressed);

        // Order matters: the list index is the color value that bindTheme and bindSummary switch
        // on, here and in lessonDrawables.
        subthemeDrawables.add(getResources().getDrawable(R.drawable.subtheme_selection_progress_bar_gray));
        subthemeDrawables.add(getResources().getDrawable(R.drawable.subtheme_selection_progress_bar_dark_gray));
        subthemeDrawables.add(getResources().getDrawable(R.drawable.subtheme_selection_progress_bar_light_blue));
        subthemeDrawables.add(getResources().getDrawable(R.drawable.subtheme_selection_progress_bar_red));
        subthemeDrawables.add(getResources().getDrawable(R.drawable.subtheme_selection_progress_bar_dark_blue));
        subthemeDrawables.add(getResources().getDrawable(R.drawable.subtheme_selection_progress_bar_green));

        lessonDrawables.add(getResources().getDrawable(R.drawable.lesson_selection_progress_bar_gray));
        lessonDrawables.add(getResources().getDrawable(R.drawable.lesson_selection_progress_bar_dark_gray));
        lessonDrawables.add(getResources().getDrawable(R.drawable.lesson_selection_progress_bar_light_blue));
        lessonDrawables.add(getResources().getDrawable(R.drawable.lesson_selection_progress_bar_red));
        lessonDrawables.add(getResources().getDrawable(R.drawable.lesson_selection_progress_bar_dark_blue));
        lessonDrawables.add(getResources().getDrawable(R.drawable.lesson_selection_progress_bar_green));

        ImageView slon = findViewById(R.id.slon);

        slon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTutorial();
            }
        });

        // Runs each time the course list is delivered. Only the first course matching the stored
        // language pair is used, and the loop breaks after it. Its levels are sorted and turned
        // into radio buttons, and the button whose name equals the stored level is checked.
        getCourses().observe(this, displayableCourses -> {
            final LayoutInflater inflater = (LayoutInflater) MenuActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            CourseContent selectedContent = null;
            CourseLevel selectedCourseLevel = null;
            Course selectedCourse = null;
            for (Course course : displayableCourses) {
                if (!course.questionLanguage.equals(MenuActivity.questionLanguage) || !course.answerLanguage.equals(MenuActivity.answerLanguage)) {
                    // Not selected course
                    continue;
                }

                selectedCourse = course;
                currentCourse = course;
                // ViewModelProviders.of returns the existing model on later deliveries and after
                // configuration changes, so the factory's arguments only take effect the first
                // time.
                themeViewModel = ViewModelProviders.of(
                        this,
                        new ThemeSelectionViewModelFactory(
                                (QApplication) MenuActivity.this.getApplication(),
                                QUser.getInstance().getUserIdAsInt(), displayableCourses, course
                        )
                ).get(ThemeSelectionViewModel.class);

                course_settings_from_flag.setImageDrawable(getFlagDrawable(course.questionLanguage));
                course_settings_to_flag.setImageDrawable(getFlagDrawable(course.answerLanguage));
                Arrays.sort(course.courseLevels);
                for (CourseLevel courseLevel : course.courseLevels) {

                    final RadioButton button = (RadioButton) inflater.inflate(R.layout.menu_course_settings_radio_button, course_settings_level_radio_group, false);
                    course_settings_level_radio_group.addView(button);
                    button.setText(courseLevel.levelName);

                    // Checking a level builds its content buttons with the content number returned
                    // by selectLevel and stores the level name under both the per-course and the
                    // general _LANG_LEVEL key.
                    button.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        if (isChecked) {
                            buttonView.setTextColor(getResources().getColor(R.color.font_bel));
                            addContentButtons(courseLevel, inflater, String.valueOf(themeViewModel.selectLevel(courseLevel)));
                            prefs.edit().putString("_LANG_LEVEL" + questionLanguage + answerLanguage, courseLevel.levelName).apply();
                            prefs.edit().putString("_LANG_LEVEL", courseLevel.levelName).apply();
                        } else {
                            buttonView.setTextColor(getResources().getColor(R.color.font_main_crn));
                        }
                    });

                    if (courseLevel.levelName.equals(selectedLevel)) {
                        // setChecked fires the listener above, which already builds content
                        // buttons; the call below rebuilds them from the stored content string
                        // after sorting, and its return value decides selectedContent.
                        button.setChecked(true);
                        selectedCourseLevel = courseLevel;
                        Arrays.sort(courseLevel.courseContents);
                        selectedContent = addContentButtons(courseLevel, inflater, selectedContentString);
                    }
                }
                break;
            }

            // Any missing piece (no course for the language pair, stored level not offered, stored
            // content not offered) clears the pair and restarts at MainActivity in a cleared task.
            if (selectedCourse == null || selectedCourseLevel == null || selectedContent == null) {
                prefs.edit().putString("_QUE", null).apply();
                prefs.edit().putString("_ANS", null).apply();
                Intent intent = new Intent(MenuActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                return;
            }

            // Themes are observed only once a valid course, level and content have been selected.
            themeViewModel.getThemes().observe(this,new ThemeStateObserver(this));

        });
        initHeader(menu_recycler, title_text, peanuts_image, peanuts_text, double_peanuts_text);
    }

    public void setTitleText(String title) {
        ((TextView)findViewById(R.id.title_text)).setText(title);
    }

    /**
     * Back is always consumed here: with the hard packets fragment shown it removes the fragment
     * and opens packet selection with the hard flag; otherwise it opens My Courses and finishes
     * this screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (hardPacketsShown) {
                hideHardPacketsFragment();

                Intent intent = new Intent(MenuActivity.this, PacketSelectionActivity.class);
                intent.putExtra("_IS_HARD", true);
                AppUtils.Analytics.logEvent("picked_theme",null);
                logEventCode(6, 0);
                startActivity(intent);
            } else {
                openMyCourses();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Collapses the message board whenever the screen is left.
        animateMessageBoard(false);
    }

    /**
     * Refreshes labels and theme data on every return to this screen, then updates the header
     * items that depend on premium and login state.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (redirecting) {
            return;
        }

        refreshLabels();

        if (themeViewModel != null) {
            themeViewModel.refresh();
        }

        // A second refresh happens only when pendingThemeUpdates is non-empty and
        // THEME_DATA_CHANGED is true; the flag is set to false before refreshing.
        if (pendingThemeUpdates.size() > 0 && prefs.getString("THEME_DATA_CHANGED", null) != null && prefs.getString("THEME_DATA_CHANGED", null).equals("true")) {
            SharedPreferences.Editor themeDataChangedEditor = prefs.edit();
            themeDataChangedEditor.remove("THEME_DATA_CHANGED");
            themeDataChangedEditor.putString("THEME_DATA_CHANGED", "false");
            themeDataChangedEditor.apply();

            if (themeViewModel != null) {
                themeViewModel.refresh();
            }
        }

        if (prefs.getString("_PACKET_LOADED_FROM_NOTIFICATION", "false").equals("true")) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove("_PACKET_LOADED_FROM_NOTIFICATION");
            editor.putString("_PACKET_LOADED_FROM_NOTIFICATION", "false");
            editor.apply();
        }

        // The raffle entry is hidden for premium or logged-in users; this method never makes it
        // visible again.
        if (isPremium() || QUser.isLoggedIn()) {
                raffle_caontainer.setVisibility(View.GONE);
        }

        if (isPremium()) {
            storeImg.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ik_111));
        }

        String message = "Welcome to qlango. Here you will find tips and tricks.";
        // The Hide button appears at random, on about half of the resumes.
        showMessageBoard(message, new Random().nextBoolean(), "Hide");

        // Restores the badge from the static count, which changes only when a groupThemes request
        // gets a reply.
        if (unreadMessagesCount > 0) {
            messages_number_text.setText(String.valueOf(unreadMessagesCount));
            messages_number_text.setVisibility(View.VISIBLE);
        } else {
            messages_number_text.setVisibility(View.GONE);
        }

        // The flag is written before the store opens, so the offer is shown at most once for these
        // preferences, even if the user leaves right away.
        if (!isPremium() && !prefs.getBoolean("_q_fresh_user_first_offer_sent", false)) {
            prefs.edit().putBoolean("_q_fresh_user_first_offer_sent", true).apply();
            Intent intent = new Intent(getApplicationContext(), StoreActivity.class);
            intent.putExtra("PROMOCODE", "fresh_user_first_offer");
            intent.putExtra("SHOWFIRSTLINE", false);
            intent.putExtra("SHOWCLOSEBUTTONWITHTEXT", false);
            startActivity(intent);
        }
    }

    /**
     * Loads the suggested next lesson and shows it in the bottom bar. A call within ten seconds of
     * the last one with the same languages, level and content is dropped. Otherwise the bar is
     * hidden, the request parameters are recorded, and a reply is used only while it still belongs
     * to the latest request and settings.
     */
    public void refreshNextLesson(String groupAdapterHandle) {
        // refresh next lesson
        if (lastQuestionLanguage.equals(questionLanguage) && lastAnswerLanguage.equals(answerLanguage) && lastLevel.equals(prefs.getString("_LANG_LEVEL" + questionLanguage + answerLanguage, "A1")) && lastContent.equals(prefs.getString("_CONTENT" + questionLanguage + answerLanguage, "1"))) {

            // Example: a second call 4 s after the first with unchanged settings returns here; a
            // level change lets it run at once.
            if (System.currentTimeMillis() - lastLessonLoad < 10000) {
                return;
            }
        }
        bottom_menu_next_lesson_container.setVisibility(View.GONE);
        menu_next_lesson_button.setOnClickListener(null);
        lastLessonLoad = System.currentTimeMillis();
        lastQuestionLanguage = questionLanguage;
        lastAnswerLanguage = answerLanguage;
        lastLevel = prefs.getString("_LANG_LEVEL" + questionLanguage + answerLanguage, "A1");
        lastContent = prefs.getString("_CONTENT" + questionLanguage + answerLanguage, "1");
        // Stamp that lets the reply detect a newer request; each call observes a new LiveData, so
        // replies to older calls can still arrive.
        final long requestTime = lastLessonLoad;

        getNextLesson(questionLanguage, answerLanguage, QUser.getInstance().getLanguage(), prefs.getString("_LANG_LEVEL" + questionLanguage + answerLanguage, "A1"),
                Integer.parseInt(prefs.getString("_CONTENT" + questionLanguage + answerLanguage, "1")))
                .observe(this,
                        (data) -> {
                            if (requestTime != lastLessonLoad || !lastQuestionLanguage.equals(questionLanguage) || !lastAnswerLanguage.equals(answerLanguage) || !lastLevel.equals(prefs.getString("_LANG_LEVEL" + questionLanguage + answerLanguage, "A1")) || !lastContent.equals(prefs.getString("_CONTENT" + questionLanguage + answerLanguage, "1"))) {
                                return;
                            }
                            ThemeGroup themeGroup = null;
                            ThemeEntity themeEntity = null;
                            // Finds the group and theme with the suggested theme and subtheme
                            // numbers; inside one group the last match wins, and the outer loop
                            // stops at the first group with a match.
                            for (ThemeGroup group : themeGroups) {
                                for (ThemeEntity themes : group.themes) {
                                    if (themes.compositeUserIdQuestionAnswerLanguageLevelModeContent.themeNumber == data.themeNumber && themes.compositeUserIdQuestionAnswerLanguageLevelModeContent.subthemeNumber == data.subthemeNumber) {
                                        themeGroup = group;
                                        themeEntity = themes;
                                    }
                                }
                                if (themeEntity != null) {
                                    break;
                                }
                            }

                            // If the suggestion is not among the loaded themes, the bar stays
                            // hidden.
                            if (themeEntity != null) {
                                String themeName = translate(themeGroup.getNameLabel()) + "\n" + translate("lesson").replace(":","") + " " + data.lessonNumber;
                                String subthemeName = translate(themeEntity.getSubthemeNameLabel()) + "\n" + translate("mode_name") + " " + data.mode;
                                menu_next_lesson_theme_subtheme_name.setText(themeName);
                                menu_next_lesson_number_difficulty.setText(subthemeName);
                                bottom_menu_next_lesson_container.setVisibility(View.VISIBLE);
                                ThemeEntity finalThemeEntity = themeEntity;
                                ThemeGroup finalThemeGroup = themeGroup;
                                // The button keeps the theme found now; startNextLesson checks
                                // access again when it is tapped.
                                menu_next_lesson_button.setOnClickListener( view -> {
                                   startNextLesson(data, finalThemeEntity, finalThemeGroup);
                                });
                                refreshSubtheme(questionLanguage, answerLanguage, data.themeNumber, data.subthemeNumber, QUser.getInstance().getUserIdAsInt());
                            }
                        }
                );
    }
}
