/*
 * Shows a survey as a scrolling list of questions and submits the answers when the send button is
 * pressed. onCreate binds the views and builds the view model through a factory given the
 * application. It then observes the question list. Each emission with at least one question is
 * copied, prepared by the view model and shown through a fresh adapter. The send handler reads the
 * answers back from that adapter, so it does nothing until a non-empty list has arrived.
 */
package co.uk.jalribex.android.qlango.survey;

import android.os.Bundle;
import android.widget.Button;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.uk.jalribex.android.qlango.BaseActivity;
import co.uk.jalribex.android.qlango.QApplication;
import co.uk.jalribex.android.qlango.R;
import co.uk.jalribex.android.qlango.validation.ActivityTracker;

import java.util.ArrayList;

@SuppressWarnings({"FieldCanBeLocal", "unused"})
public class SurveyActivity extends BaseActivity {

    @BindView(R.id.survey_recycler_view) RecyclerView survey_recycler_view;
    @BindView(R.id.survey_send_button) Button survey_send_button;

    SurveyAdapter surveyAdapter;
    SurveyViewModel surveyViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When redirecting is set, nothing below runs, so no layout, view bindings or question
        // observer are set up.
        if (redirecting)
            return;

        setContentView(R.layout.activity_survey);
        ButterKnife.bind(this);
        ActivityTracker.track(this);

        surveyViewModel = ViewModelProviders.of(this, new SurveyViewModelFactory(
                (QApplication) getApplication()
        )).get(SurveyViewModel.class);

        surveyViewModel.getQuestions().observe(this, questions ->
        {
            if (questions.size() > 0) {
                // The copy is what prepareQuestions and the adapter work on, so changes to it do
                // not touch the list held by the LiveData.
                ArrayList filteredQuestions = new ArrayList<>(questions);
                surveyViewModel.prepareQuestions(filteredQuestions);

                surveyAdapter = new SurveyAdapter(filteredQuestions, this);
                survey_recycler_view.setLayoutManager(new LinearLayoutManager(this));
                survey_recycler_view.setAdapter(surveyAdapter);
                surveyAdapter.notifyDataSetChanged();
            }

            // The button is enabled after every emission, even an empty one; pressing it before
            // any adapter exists simply returns.
            survey_send_button.setEnabled(true);
        });
    }

    @OnClick(R.id.survey_send_button)
    public void onSurveySendClick()
    {
        // The adapter stays null until the first non-empty question list arrives.
        if (surveyAdapter == null)
            return;
        // When everything is answered, the answers go to the view model and the screen closes;
        // otherwise a dialog asks for the rest and the screen stays open.
        if (surveyAdapter.areAllAnswered()) {
            surveyViewModel.sendAnswers(surveyAdapter.getAnswers());
            finish();
        } else {
            showMessageDialog("", translate("notice"), translate("survey_please_answer_all"), translate("ok"));
        }
    }

}
