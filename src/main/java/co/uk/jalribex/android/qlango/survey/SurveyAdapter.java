/*
 * Shows the survey's questions, one row each, and keeps one answer per question. The constructor
 * makes the answers in the same order as the questions, so a position indexes both lists. Each
 * row's view type is its question's type id: type 3 gets a text box, any other type gets a group
 * of buttons. The widgets write straight into the row's answer, and the activity reads
 * areAllAnswered and getAnswers to send them.
 */
package co.uk.jalribex.android.qlango.survey;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.uk.jalribex.android.qlango.R;
import co.uk.jalribex.android.qlango.database.entity.SurveyDataEntitiy;
import co.uk.jalribex.android.qlango.web_service.model.SurveyAnswer;

import java.util.ArrayList;

/**
 * The survey's questions, one row each, and the user's answers to them: one of the offered answers
 * (surveyItemTypeId 1), any of them (2, joined with '#'), or a text of the user's own (3).
 */
public class SurveyAdapter extends RecyclerView.Adapter<SurveyAdapter.QuestionHolder> {
    public static final int SEVERAL_ANSWERS = 2;
    public static final int OWN_TEXT = 3;

    private final ArrayList<SurveyDataEntitiy> questions;
    private final SurveyActivity activity;
    private final ArrayList<SurveyAnswer> answers = new ArrayList<>();

    /**
     * Each answer starts empty, so areAllAnswered stays false until every question has one.
     */
    public SurveyAdapter(ArrayList<SurveyDataEntitiy> questions, SurveyActivity activity) {
        this.questions = questions;
        this.activity = activity;
        for (SurveyDataEntitiy question : questions) {
            SurveyAnswer answer = new SurveyAnswer();
            answer.surveyItemSurveyId = question.id;
            answer.answer = "";
            answers.add(answer);
        }
    }

    /**
     * Answers are trimmed first, so one made only of spaces counts as unanswered.
     */
    public boolean areAllAnswered() {
        for (SurveyAnswer answer : answers) {
            if (answer.answer == null || answer.answer.trim().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * This is the adapter's own list, so the rows' later edits show in it too.
     */
    public ArrayList<SurveyAnswer> getAnswers() {
        return answers;
    }

    @Override
    public int getItemViewType(int position) {
        return questions.get(position).surveyItemTypeId;
    }

    @NonNull
    @Override
    public QuestionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types 1 and 2 share the choice layout; only the button kind differs.
        int layout = viewType == OWN_TEXT ? R.layout.survey_item_text : R.layout.survey_item_choice;
        return new QuestionHolder(LayoutInflater.from(activity).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull QuestionHolder holder, int position) {
        SurveyDataEntitiy question = questions.get(position);
        final SurveyAnswer answer = answers.get(position);
        // setText below fires the text box's watcher; clearing the answer first stops a recycled
        // row from writing the new text into the answer of the question it showed before.
        holder.answer = null;
        holder.question.setText(question.question);
        if (holder.text != null) {
            holder.text.setText(answer.answer);
            holder.answer = answer;
            return;
        }
        // A recycled row still holds the previous question's buttons.
        holder.choices.removeAllViews();
        for (final String choice : question.answers) {
            // RadioGroup keeps only its RadioButtons mutually exclusive, so checkboxes can be
            // ticked together.
            CompoundButton button = question.surveyItemTypeId == SEVERAL_ANSWERS ? new CheckBox(activity) : new RadioButton(activity);
            button.setText(choice);
            // Both sides are wrapped in '#' so only whole choices match: with answer "red#blue",
            // "#red#blue#" contains "#blue#" but not "#blu#". The listener is set after this, so
            // restoring the state does not change the answer.
            button.setChecked(("#" + answer.answer + "#").contains("#" + choice + "#"));
            button.setOnCheckedChangeListener((view, checked) -> {
                if (question.surveyItemTypeId == SEVERAL_ANSWERS) {
                    if (checked) {
                        answer.addAnswer(choice);
                    } else {
                        answer.removeAnswer(choice);
                    }
                } else if (checked) {
                    answer.answer = choice;
                }
            });
            holder.choices.addView(button);
        }
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    /**
     * Whichever of the button group or the text box the inflated layout lacks is null.
     */
    class QuestionHolder extends RecyclerView.ViewHolder {
        final TextView question;
        final RadioGroup choices;
        final EditText text;
        /** The answer the text row writes to; null while it is being bound. */
        SurveyAnswer answer;

        QuestionHolder(View itemView) {
            super(itemView);
            question = itemView.findViewById(R.id.survey_question);
            choices = itemView.findViewById(R.id.survey_answers);
            text = itemView.findViewById(R.id.survey_answer_text);
            if (text != null) {
                // The watcher is added once per holder and follows the answer field, which each
                // bind points at the row's current question.
                text.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (answer != null) {
                            answer.answer = s.toString().trim();
                        }
                    }
                });
            }
        }
    }
}
