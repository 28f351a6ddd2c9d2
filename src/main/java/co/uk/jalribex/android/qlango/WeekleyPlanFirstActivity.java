/*
 * Shows the weekly plan step: a list of three fixed plans, each a number of games per week with a
 * peanut reward, where the row matching the saved _WEEKLY_PLAN preference is highlighted. Tapping
 * a row, or the next button once getView has rebound it to the highlighted row, does four things:
 * it sets weeklyPlanId, logs the choice, sends it through WeeklyPlanWS with the user id and the
 * saved question and answer languages, and stores it back in _WEEKLY_PLAN. The _SHOW_WIZARD_ARROWS
 * extra decides the surrounding flow. Inside the wizard the bottom bar is shown, back leads to
 * CourseTypeSelectionActivity and a choice leads to MenuActivity; otherwise back and a choice both
 * just finish the activity.
 */
package co.uk.jalribex.android.qlango;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.web_service.QlangoGameDataWebService;
import co.uk.jalribex.android.qlango.web_service.WeeklyPlanWS;
import co.uk.jalribex.android.qlango.web_service.model.LogEventActivity;

import java.util.ArrayList;

public class WeekleyPlanFirstActivity extends BaseActivity implements ActionListener {
    @BindView(R.id.weekly_plan_list)
    ListView weeklyPlanList;
    String questionLanguage = "";
    String answerLanguage = "";
    /**
     * Games count of the chosen plan, held as a string; onCreate sets it from the preference and a
     * row click overwrites it before submitWeeklyPlan sends it.
     */
    String weeklyPlanId = "";
    WeeklyPlanAdapter weeklyPlanAdapter;
    ArrayList<WeeklyPlanOption> weeklyPlanOptions = new ArrayList<>();
    @BindView(R.id.next_step_button)
    ImageButton next_step_button;
    @BindView(R.id.step_back_button)
    ImageButton step_back_button;
    @BindView(R.id.step_back_button_text)
    TextView stepBackButtonText;
    @BindView(R.id.next_step_button_text)
    TextView nextStepButtonText;
    @BindView(R.id.bottom_container_top_part)
    ConstraintLayout bottom_container_top_part;



    /**
     * Read from the _SHOW_WIZARD_ARROWS extra; true when the screen runs as a step of the setup
     * wizard rather than on its own.
     */
    private boolean showWizardArrows = false;
    /**
     * Taken from the q_first_open extra and handed back to CourseTypeSelectionActivity by goBack,
     * so that screen opens in the same mode.
     */
    boolean firstOpen=false;

    @BindView(R.id.second_step_circle)
    ImageView second_step_circle;
    @BindView(R.id.fifth_step_circle)
    ImageView fifth_step_circle;

    @BindView(R.id.course_type_text_from_to)
    TextView course_type_text_from_to;
    @BindView(R.id.course_type_text_level)
    TextView course_type_text_level;
    @BindView(R.id.notice_weekly_plan_change)
    TextView notice_weekly_plan_change;



    @Override
    public void goBack() {

        if (!showWizardArrows) {
            finish();
        } else {

            Intent courseTypeSelection = new Intent(WeekleyPlanFirstActivity.this, CourseTypeSelectionActivity.class);
            courseTypeSelection.putExtra("q_first_open", firstOpen);
            startActivity(courseTypeSelection);
            finish();
        }
    }

    @Override
    public void showTutorial() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base class has flagged a redirect, no layout is set and nothing below runs, so
        // none of the bound views exist.
        if (redirecting)
            return;
        setContentView(R.layout.activity_weekley_plan_first);
        ButterKnife.bind(this);
        firstOpen= getIntent().getBooleanExtra("q_first_open",false);
        // On a first open the second step indicator is hidden.
        if(firstOpen){
            second_step_circle.setVisibility(View.GONE);
        }
        // The three plans offered, as games per week and peanut reward; list order is display
        // order.
        weeklyPlanOptions.add(new WeeklyPlanOption(14,5));
        weeklyPlanOptions.add(new WeeklyPlanOption(21,9));
        weeklyPlanOptions.add(new WeeklyPlanOption(35,14));

        this.getIntent().getBooleanExtra("_FIRST_TIME_PLAN_SETTING", false);
        showWizardArrows = this.getIntent().getBooleanExtra("_SHOW_WIZARD_ARROWS", false);
        questionLanguage = prefs.getString("_QUE", "SLO");
        answerLanguage = prefs.getString("_ANS", "ENG");


        String startGamesNumberString = prefs.getString("_WEEKLY_PLAN", "0");

        // Integer.valueOf throws NumberFormatException if the stored value is not a whole number;
        // a missing preference gives 0.
        int startGamesNumber=Integer.valueOf(startGamesNumberString);

        // Marks the fifth wizard step as the current one.
        fifth_step_circle.setBackground(ContextCompat.getDrawable(this, R.drawable.circle_shape_selected));
        // Goes through int and back, so a stored "021" becomes "21" and a missing preference
        // becomes "0".
        this.weeklyPlanId = String.valueOf(startGamesNumber);

            // Outside the wizard the bottom bar holding back and continue is hidden.
            if (!showWizardArrows) {
                bottom_container_top_part.setVisibility(View.GONE);
            }

        course_type_text_from_to.setText(getLanguagePairText(questionLanguage,answerLanguage));
        course_type_text_from_to.setVisibility(View.VISIBLE);
        String pairLevel= getLevelText();
        course_type_text_level.setText(pairLevel);
        course_type_text_level.setVisibility(View.VISIBLE);
        stepBackButtonText.setText(translate("back_button"));
        nextStepButtonText.setText(translate("continue"));

        setTitleText(prefs.getString("select_weekly_plan_title","Select weekley plan"));

        step_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        // The highlighted plan comes from the same preference but with default -1, which matches
        // no option. A stored 0 also matches none, so in both cases no row is highlighted and the
        // next button keeps the notice dialog set below.
        weeklyPlanAdapter = new WeeklyPlanAdapter(WeekleyPlanFirstActivity.this, Integer.parseInt(prefs.getString("_WEEKLY_PLAN", "-1")), weeklyPlanOptions);
        weeklyPlanList.setAdapter(weeklyPlanAdapter);

        ImageView slonImage = (ImageView) findViewById(R.id.slon);

        slonImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTutorial();
            }
        });

        // By default the next button only shows a "nothing selected" notice; getView later
        // replaces this listener when it renders the row whose games equal the saved plan.
        next_step_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               final Dialog dialog=showInfoDialog("",translate("notice"), translate("nothing_selected_notice", "Please, select something to continue"),translate("ok"));
                dialog.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                    }
                });
            }
        });

    }

    /**
     * Sends weeklyPlanId for the current user and language pair, then saves it as _WEEKLY_PLAN. An
     * empty id is sent as 0, and Integer.valueOf throws NumberFormatException if the id is not
     * numeric.
     */
    private boolean submitWeeklyPlan() {

        if(weeklyPlanId.equals("")){
            weeklyPlanId="0";

        }

        WeeklyPlanWS weeKlyPlanWS = new WeeklyPlanWS(
                getApplicationContext(),
                Integer.valueOf(QUser.getInstance().getUserId()),
                Integer.valueOf(weeklyPlanId),
                questionLanguage,
                answerLanguage,
                true,
                new QlangoGameDataWebService.AsyncResponse() {
                    @Override
                    public void processFinish(boolean output, String message) {

                        // Only a failure is reported to the user; success passes silently.
                        if (!output) {
                            showError(message);
                        }
                    }
                });
        weeKlyPlanWS.execute();

        // Saved right after execute() is called rather than in processFinish, so the preference
        // changes even when the service reports failure.
        prefs.edit().putString("_WEEKLY_PLAN", weeklyPlanId).apply();

               return true;
    }

    /**
     * Row adapter over weeklyPlanOptions. selectedPlan is a games count, not a list position, and
     * it decides which row uses the highlighted layout.
     */
    class WeeklyPlanAdapter extends ArrayAdapter {
        private Context context;
        private ArrayList<WeeklyPlanOption> options;
        private int selectedPlan;

        public WeeklyPlanAdapter(Context context, int selectedPlan, ArrayList<WeeklyPlanOption> options) {
            super(context, R.layout.item_course, options);
            this.context = context;
            this.options = options;
            this.selectedPlan = selectedPlan;
        }

        /**
         * Builds the handler shared by a row tap and the rebound next button. It records the
         * option's games as weeklyPlanId and logs the pick both to analytics and as a
         * PICKED_WEEKLY_PLAN event with the games count. It then submits the plan and either
         * finishes or, in the wizard, opens MenuActivity first.
         */
        private View.OnClickListener createPlanClickListener(final int position) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    weeklyPlanId = String.valueOf(options.get(position).games);
                    String eventType="picked_weekly_plan";

                    AppUtils.Analytics.logEvent(eventType, (Bundle) null);

                    logEvent(LogEventActivity.PICKED_WEEKLY_PLAN, options.get(position).games);

                        if (submitWeeklyPlan()){
                           if(!showWizardArrows){
                               finish();
                           }
                           else {
                               Intent menuActivity = new Intent(WeekleyPlanFirstActivity.this, MenuActivity.class);
                               WeekleyPlanFirstActivity.this.startActivity(menuActivity);
                               WeekleyPlanFirstActivity.this.finish();
                           }
                        } else {
                            Dialog dialog = showInfoDialog("", translate("notice"), translate("weekly_plan_change_for_next_week"), translate("ok"));

                            dialog.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if(!showWizardArrows){
                                        finish();
                                    }
                                    else {
                                        Intent menuActivity = new Intent(WeekleyPlanFirstActivity.this, MenuActivity.class);
                                        WeekleyPlanFirstActivity.this.startActivity(menuActivity);
                                        WeekleyPlanFirstActivity.this.finish();
                                    }
                                }
                            });
                        }

                }
            };
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView;
            final WeeklyPlanOption currentOption = options.get(position);

            // A new row view is inflated on every call. Example: with _WEEKLY_PLAN "21", position
            // 1 (21 games, 9 peanuts) gets the selected layout and the next button is pointed at
            // it, so continue submits 21.
            if (currentOption.games != selectedPlan) {
                rowView = inflater.inflate(R.layout.weekly_plan_list_item, parent, false);
            } else {
                rowView = inflater.inflate(R.layout.weekly_plan_list_item_selected, parent, false);
                // Each time this row is redrawn, the next button gets a fresh listener for the
                // same position.
                next_step_button.setOnClickListener(createPlanClickListener(position));
            }
            RelativeLayout weeklyPlanLayout = (RelativeLayout) rowView.findViewById(R.id.weekly_plan_layout);
            TextView weekLayoutGamesTextView = (TextView) rowView.findViewById(R.id.games_amount_text_view);
            TextView gamesPerWeekTextView = (TextView) rowView.findViewById(R.id.games_per_week_text_view);
            TextView peanutRewardTextView = (TextView) rowView.findViewById(R.id.peanuts_reward_amount_text_view);

            weekLayoutGamesTextView.setTypeface(null, Typeface.BOLD);
            // The #1 in the translated template, whose default is "#1 per week", is replaced by
            // the games count pluralised as lessons.
            gamesPerWeekTextView.setText(prefs.getString("weekly_leesons_in_days_text", "#1 per week").
                    replaceAll("#1", AppUtils.pluralize(currentOption.games, "lesson")));
            weekLayoutGamesTextView.setText(String.valueOf(currentOption.games));

            // Html.fromHtml renders the peanut amount in bold between the translated label and its
            // pluralised unit.
            peanutRewardTextView.setText(Html.fromHtml(translate("weekly_reward_reward_text") + " <b>" + currentOption.peanuts + "</b> " + AppUtils.pluralize(currentOption.peanuts, "peanut")));

            // Tapping anywhere on the row submits that plan directly, with no separate
            // confirmation.
            weeklyPlanLayout.setOnClickListener(
                    createPlanClickListener(position)
            );
            return rowView;
        }
    }

    /**
     * One selectable plan: games per week and the peanut reward shown for it.
     */
    class WeeklyPlanOption {
        int games;
        int peanuts;

        public WeeklyPlanOption(int games, int peanuts) {
            this.games = games;
            this.peanuts = peanuts;
        }
    }





    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Looks up title_text on every call, so it works only after setContentView.
     */
    public void setTitleText(String titleText) {
        ((TextView)findViewById(R.id.title_text)).setText(titleText);
    }
}
