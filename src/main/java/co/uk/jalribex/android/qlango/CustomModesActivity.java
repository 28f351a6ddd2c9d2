/*
 * Lets the user edit a custom difficulty profile: a weight for each game mode, answer-matching
 * options and a mistake-sensitivity level, all loaded from and saved to
 * DifficultySettingsRepository. onCreate binds the views, builds one ModeRow per slider and starts
 * observeSettings. Each time observeSettings' LiveData callback fires, it picks the entity for the
 * intent's question and answer languages and pushes it into the controls through setupViews.
 * Moving a slider turns the raw weights into whole percentages summing to 100 in
 * normalizeSliderPercents, and saveSettings writes back those percentages, not the raw weights. A
 * save either ties the entity to the course languages, or marks both languages "ALL" and then
 * deletes course-specific records of the same mode and user.
 */
package co.uk.jalribex.android.qlango;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.LiveData;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.uk.jalribex.android.qlango.coolango.GameMode;
import co.uk.jalribex.android.qlango.database.entity.DifficultySettingsEntity;
import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.web_service.repositories.DifficultySettingsRepository;

import java.util.ArrayList;
import java.util.List;

public class CustomModesActivity extends BaseActivity implements ActionListener {

    /**
     * Each mode slider holds a raw weight; onCreate pairs it with its percent label in a ModeRow.
     */
    @BindView(R.id.mode_writing_slider)
    SeekBar mode_writing_slider;
    @BindView(R.id.mode_dictation_slider)
    SeekBar mode_dictation_slider;
    @BindView(R.id.mode_scramble_slider)
    SeekBar mode_scramble_slider;
    @BindView(R.id.mode_scramblepro_slider)
    SeekBar mode_scramblepro_slider;
    @BindView(R.id.mode_mca_slider)
    SeekBar mode_mca_slider;
    @BindView(R.id.mode_flashcard_learning_slider)
    SeekBar mode_flashcard_learning_slider;
    @BindView(R.id.mode_reverse_mca_slider)
    SeekBar mode_reverse_mca_slider;
    @BindView(R.id.mode_sentences_slider)
    SeekBar mode_sentences_slider;
    @BindView(R.id.mode_sentencespro_slider)
    SeekBar mode_sentencespro_slider;

    /**
     * Mode name labels, filled from prefs or translate in onResume.
     */
    @BindView(R.id.Mode_Writing)
    TextView modeWritingTv;
    @BindView(R.id.Mode_Dictation)
    TextView modeDictationTv;
    @BindView(R.id.Mode_Scramble)
    TextView modeScrambleTv;
    @BindView(R.id.Mode_Sentences)
    TextView modeSentencesTv;
    @BindView(R.id.Mode_Pairs)
    TextView modePairsTv;
    @BindView(R.id.Mode_MCA)
    TextView modeMCATv;
    @BindView(R.id.mode_flashcard_learning_tv)
    TextView mode_flashcard_learning_tv;
    @BindView(R.id.Mode_Reverse_MCA)
    TextView modeReverseMCATv;

    @BindView(R.id.Mode_Scramble_Pro)
    TextView modeScrambleProTv;

    @BindView(R.id.Mode_Sentences_Pro)
    TextView modeSentencesProTv;


    /**
     * These checkboxes, pairsCheck and the radio buttons below have no binding annotation and are
     * assigned by findViewById in onCreate, so they are null before that.
     */
    CheckBox ignoreCaseCheck;
    CheckBox ignoreSpacesCheck;
    CheckBox ignorePunctuationCheck;
    CheckBox ignoreAccentsCheck;
    /**
     * Labels for the four matching options; loadLabels sets their text.
     */
    @BindView(R.id.tv_accents)
    TextView tv_accents;
    @BindView(R.id.tv_csletters)
    TextView tv_csletters;
    @BindView(R.id.tv_punc)
    TextView tv_punc;
    @BindView(R.id.tv_spacings)
    TextView tv_spacings;

    CheckBox pairsCheck;

    /**
     * The touch listeners in setupViews keep these two exclusive, and saveSettings stores
     * allAnswersRadio's state as abCQuestion.
     */
    RadioButton oneAnswerRadio, allAnswersRadio;

    @BindView(R.id.tv_oneAnswer)
    TextView tv_oneAnswer;
    @BindView(R.id.tv_allAnswers)
    TextView tv_allAnswers;
    @BindView(R.id.tv_oneerror)
    TextView tv_oneerror;
    @BindView(R.id.tv_returnword)
    TextView tv_returnword;
    @BindView(R.id.tv_noerrors)
    TextView tv_noerrors;

    @BindView(R.id.tv_count_words)
    TextView tv_count_words;

    /**
     * Stored as abCountWords and restored in applyCheckboxValues.
     */
    @BindView(R.id.chk_count_words)
    CheckBox chk_count_words;


    /**
     * Save for course, save for all and cancel; all three are wired in onCreate.
     */
    @BindView(R.id.custom_save_for_course_button)
    Button custom_save_for_course_button;

    @BindView(R.id.custom_save_for_all_button)
    Button custom_save_for_all_button;
    @BindView(R.id.chk_show_phrases)
    CheckBox chk_show_phrases;
    @BindView(R.id.chk_show_phrases_tv)
    TextView chk_show_phrases_tv;
    @BindView(R.id.custom_cancel)
    Button custom_cancel;
    /**
     * Four-way mistake sensitivity, stored in abIgnoreError as oneErrorRadio 0,
     * returnWordLetterRadio 1, returnWordRadio 2 and noErrorsRadio 3.
     */
    RadioButton oneErrorRadio, returnWordRadio, returnWordLetterRadio, noErrorsRadio;

    /**
     * Each label shows its mode's normalized share, which normalizeSliderPercents rewrites after
     * any slider change.
     */
    @BindView(R.id.mode_scramble_percent)
    TextView mode_scramble_percent;

    @BindView(R.id.mode_scramblepro_percent)
    TextView mode_scramblepro_percent;

    @BindView(R.id.mode_dictation_percent)
    TextView mode_dictation_percent;
    @BindView(R.id.mode_writing_percent)
    TextView mode_writing_percent;
    @BindView(R.id.mode_flashcard_learning_percent)
    TextView mode_flashcard_learning_percent;
    @BindView(R.id.mode_mca_percent)
    TextView mode_mca_percent;
    @BindView(R.id.mode_reverse_mca_percent)
    TextView mode_reverse_mca_percent;
    @BindView(R.id.mode_sentences_percent)
    TextView mode_sentences_percent;
    @BindView(R.id.mode_sentencespro_percent)
    TextView mode_sentencespro_percent;

    @BindView(R.id.tv_returnwordletter)
    TextView tv_returnwordletter;

    /**
     * Section titles, found by id in onCreate and labeled in onResume.
     */
    TextView gameModesTitle;
    TextView gameOptionsTitle;
    TextView mistakeSensitivityTitle;
    @BindView(R.id.Mode_Multiple_Answers_Answering_Mode_Title)
    TextView modeMultipleAnswersAnsweringMode;

    @BindView(R.id.tv_miscellaneous)
    TextView tv_miscellaneous;


    /**
     * One entry per game-mode slider, added in a fixed order in onCreate. That order decides which
     * rows get the rounding leftovers in normalizeSliderPercents.
     */
    private ArrayList<ModeRow> modeRows = new ArrayList<>();
    /**
     * True while applySliderValues moves sliders from code. It stops the seek listener from
     * overwriting row values and renormalizing after every single setProgress.
     */
    boolean updatingSliders = false;

    /**
     * Copy of every stored settings record from the getDifficultySettings2 observer; null until
     * that observer's first non-empty emission.
     */
    public ArrayList<DifficultySettingsEntity> allSettingsList;

    LiveData<List<DifficultySettingsEntity>> settingsLiveData;

    /**
     * Overwritten in onCreate from the intent and passed to the repository to select this course's
     * records.
     */
    int difficulty = -1;

    /**
     * Entity being edited; null until the settings LiveData first emits, and both getSettings and
     * saveSettings use it directly.
     */
    public DifficultySettingsEntity settings;

    /**
     * Read from prefs in onCreate; setupViews uses it to decide whether dictation can be chosen.
     */
    String defaultAnswerLanguage = "";

    /**
     * Pushes the current entity into every control. Slider values are applied and normalized
     * first, so the percent labels show shares summing to 100 and not the raw stored numbers.
     */
    private void applyCheckboxValues() {
        applySliderValues();
        normalizeSliderPercents();
        if (getSettings().abPairs) {
            pairsCheck.setChecked(true);
        }
        else
            pairsCheck.setChecked(false);

        if (getSettings().abIgnoreCaps) {
            ignoreCaseCheck.setChecked(true);
        }
        else
            ignoreCaseCheck.setChecked(false);

        if (getSettings().abIgnoreSpaces) {
            ignoreSpacesCheck.setChecked(true);
        }
        else
            ignoreSpacesCheck.setChecked(false);

        if (getSettings().abIgnoreAccents) {
            ignoreAccentsCheck.setChecked(true);
        }
        else
            ignoreAccentsCheck.setChecked(false);

        if (getSettings().abIgnorePunctuations) {
            ignorePunctuationCheck.setChecked(true);
        }
        else
            ignorePunctuationCheck.setChecked(false);


        // Each abIgnoreError value checks exactly one radio; a value outside 0 to 3 leaves all
        // four unchecked.
        if(getSettings().abIgnoreError == 0) {
            oneErrorRadio.setChecked(true);
        }
        else
            oneErrorRadio.setChecked(false);

        if (getSettings().abIgnoreError == 2) {
            returnWordRadio.setChecked(true);
        }
        else
            returnWordRadio.setChecked(false);

        if(getSettings().abIgnoreError == 1) {
            returnWordLetterRadio.setChecked(true);
        }
        else
            returnWordLetterRadio.setChecked(false);

        if (getSettings().abIgnoreError == 3) {
            noErrorsRadio.setChecked(true);
        }
        else
            noErrorsRadio.setChecked(false);

        // abCQuestion true selects all answers, and false selects one answer.
        if (getSettings().abCQuestion) {
            allAnswersRadio.setChecked(true);
        } else if (!getSettings().abCQuestion) {
            oneAnswerRadio.setChecked(true);
        }

        if (getSettings().abShowPhrases) {
            chk_show_phrases.setChecked(true);
        }
        else
            chk_show_phrases.setChecked(false);

        chk_count_words.setChecked(getSettings().abCountWords);
    }


    /**
     * Copies each mode's stored number into its row's value, slider and label. The guard flag
     * keeps the seek listener from recomputing percents partway through, when only some rows hold
     * their new value; applyCheckboxValues normalizes once afterwards.
     */
    private void applySliderValues() {
        updatingSliders = true;
        for (ModeRow row : modeRows) {
            switch (row.mode) {
                case REVERSE_MCA:
                    row.value = getSettings().anReverseMCA;
                    row.slider.setProgress(getSettings().anReverseMCA);
                    row.percentText.setText(getSettings().anReverseMCA + "%");
                    break;
                case MCA:
                    row.value = getSettings().anMCA;
                    row.slider.setProgress(getSettings().anMCA);
                    row.percentText.setText(getSettings().anMCA + "%");
                    break;
                case SENTENCE:
                    row.value = getSettings().anSentences;
                    row.slider.setProgress(getSettings().anSentences);
                    row.percentText.setText(getSettings().anSentences + "%");
                    break;
                case SENTENCE_PRO:
                    row.value = getSettings().anSentencesPro;
                    row.slider.setProgress(getSettings().anSentencesPro);
                    row.percentText.setText(getSettings().anSentencesPro + "%");
                    break;
                case DICTATION:
                    row.value = getSettings().anDictation;
                    row.slider.setProgress(getSettings().anDictation);
                    row.percentText.setText(getSettings().anDictation + "%");
                    break;
                case WRITING:
                    row.value = getSettings().anWriting;
                    row.slider.setProgress(getSettings().anWriting);
                    row.percentText.setText(getSettings().anWriting + "%");
                    break;
                case SCRAMBLE:
                    row.value = getSettings().anScramble;
                    row.slider.setProgress(getSettings().anScramble);
                    row.percentText.setText(getSettings().anScramble + "%");
                    break;
                case SCRAMBLE_PRO:
                    row.value = getSettings().anScramblePro;
                    row.slider.setProgress(getSettings().anScramblePro);
                    row.percentText.setText(getSettings().anScramblePro + "%");
                    break;
                case FLASHCARD_LEARNING:
                    row.value = getSettings().anFlashcardLearning;
                    row.slider.setProgress(getSettings().anFlashcardLearning);
                    row.percentText.setText(getSettings().anFlashcardLearning + "%");
                    break;
            }
        }
        updatingSliders = false;
    }

    /**
     * The four matching-option labels come from the default SharedPreferences with English
     * fallbacks; the word-count label comes from translate.
     */
    private void loadLabels() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        tv_csletters.setText(sp.getString("ignore_case", "Ignore upper/lowercase"));
        tv_spacings.setText(sp.getString("ignore_spaces", "Ignore spaces"));
        tv_punc.setText(sp.getString("ignore_punctuations", "Ignore punctuations"));
        tv_accents.setText(sp.getString("ignore_accent_signs", "Ignore accent signs"));

        tv_count_words.setText(translate("count_words", "Count words"));
    }

    /**
     * Turns raw weights into integer percentages. Example: values 1, 1, 1 give a total of 3 and
     * 100/3 = 33 each, a sum of 99; the missing 1 goes to the first row with a non-zero percent,
     * giving 34, 33, 33. Values 50 and 50 give 50 and 50 with nothing left over.
     */
    private void normalizeSliderPercents() {
        int totalValue = 0;
        int totalPercent = 0;
        for (ModeRow row : modeRows) {
            totalValue += row.value;
        }
        // When all weights are zero, dividing by 100 avoids division by zero and leaves every
        // percent at 0, which saveSettings treats as no mode chosen.
        if (totalValue == 0) {
            totalValue = 100;
        }
        for (ModeRow row : modeRows) {
            // Integer division truncates, so the sum can fall short of 100 but never go over it. A
            // row whose share truncates to 0 gets no leftover. Example: weights 1 and 200 total
            // 201; 100/201 = 0 and 20000/201 = 99, so the second row ends at 100 and the first
            // stays at 0.
            row.percent = row.value * 100 / totalValue;
            row.percentText.setText(row.percent + "%");
            totalPercent += row.percent;
        }

        // hand out the percents lost to integer rounding to the active modes
        if (totalPercent < 100 && totalPercent > 0) {
            int missingPercents = 100 - totalPercent;
            // The totalPercent > 0 check ensures at least one row has a positive percent, so each
            // pass hands out at least one point and the loop ends.
            while (missingPercents > 0) {
                for (ModeRow row : modeRows) {
                    if (row.percent > 0) {
                        row.percent++;
                        row.percentText.setText(row.percent + "%");
                        missingPercents--;
                    }
                    if (missingPercents == 0) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Links one game mode to its slider and percent label. value is the raw slider progress;
     * percent is the share derived by normalizeSliderPercents, and percent is what gets saved.
     */
    protected class ModeRow {
        public GameMode mode;
        public SeekBar slider;
        public TextView percentText;
        public int percent;
        public int value;


        public ModeRow(GameMode mode, SeekBar slider, TextView percentText) {
            this.mode = mode;
            this.slider = slider;
            this.percentText = percentText;
        }


    }

    /**
     * Linear search by mode. Returns null when no row has that mode; each mode added in onCreate
     * has a row.
     */
    private ModeRow findRow(GameMode mode) {
        for (ModeRow row : modeRows) {
            if (row.mode == mode) {
                return row;
            }
        }
        return null;
    }

    /**
     * Course languages from the intent. They pick the entity on load and key it on a save for the
     * course.
     */
    String questionLanguage, answerLanguage;

    /**
     * Registers two observers tied to this activity's lifecycle. Each emission of the course list
     * re-selects the entity for the current languages and re-runs setupViews, so a later database
     * change, such as the write from saveSettings, refreshes the whole screen.
     */
    public void observeSettings() {
        DifficultySettingsRepository difficultySettingsRepository = ((QApplication) getApplication()).getDifficultySettingsRepository();
        settingsLiveData = difficultySettingsRepository.getDifficultySettingsForCourse(difficulty);

        settingsLiveData.observe(this, difficultySettingsEntities -> {
            settings = DifficultySettingsEntity.getProperDifficultySettingForSingleMode(difficultySettingsEntities, questionLanguage, answerLanguage);
            setupViews();
        });

        // Keeps a full copy of all records for the delete step of a save for all; a null or empty
        // emission keeps the previous list.
        difficultySettingsRepository.getDifficultySettings2().observe(this, difficultySettingsEntities -> {
            if (difficultySettingsEntities != null && difficultySettingsEntities.size() > 0) {
                allSettingsList = new ArrayList<>(difficultySettingsEntities);
            }
        });

    }

    public DifficultySettingsEntity getSettings() {
        return settings;
    }

    /**
     * Runs on every settings emission. On a repeat run the checkbox listeners from the earlier run
     * are still attached, so the setChecked calls in applyCheckboxValues can set changed without
     * any user input.
     */
    public void setupViews() {
        applyCheckboxValues();
        loadLabels();
        // When findVoice finds nothing for the answer language, dictation is forced to 0 and
        // locked. This setProgress runs outside the updatingSliders guard, so the seek listener
        // fires with fromUser false: the row value drops to 0 and percents renormalize without
        // marking changed. Example: dictation 50 and writing 50 become 0 and 100.
        if (findVoice(defaultAnswerLanguage) == null) {
            findRow(GameMode.DICTATION).slider.setProgress(0);
            findRow(GameMode.DICTATION).slider.setEnabled(false);
            modeDictationTv.setAlpha(0.4f);
        }


        if (oneErrorRadio.isChecked()) {

        }
        if (returnWordRadio.isChecked()) {

        }
        if (returnWordLetterRadio.isChecked()) {

        }
        if (noErrorsRadio.isChecked()) {

        }

        // Keeps the two radios exclusive on touch down; returning false lets the radio's normal
        // touch handling run afterwards.
        oneAnswerRadio.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        oneAnswerRadio.setChecked(true);
                        allAnswersRadio.setChecked(false);
                        changed = true;
                        break;
                }
                return false;
            }
        });

        allAnswersRadio.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        oneAnswerRadio.setChecked(false);
                        allAnswersRadio.setChecked(true);
                        changed = true;
                        break;
                }
                return false;
            }
        });

        // The four sensitivity radios clear each other on touch down and return true. That
        // consumes the event, so the button's own click handling never runs and selection comes
        // only from these listeners.
        oneErrorRadio.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        noErrorsRadio.setChecked(false);
                        returnWordRadio.setChecked(false);
                        returnWordLetterRadio.setChecked(false);
                        oneErrorRadio.setChecked(true);
                        changed = true;
                        break;
                }
                return true;
            }
        });

        returnWordRadio.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        noErrorsRadio.setChecked(false);
                        returnWordRadio.setChecked(true);
                        returnWordLetterRadio.setChecked(false);
                        oneErrorRadio.setChecked(false);
                        changed = true;
                        break;
                }


                return true;
            }
        });

        returnWordLetterRadio.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        noErrorsRadio.setChecked(false);
                        returnWordRadio.setChecked(false);
                        oneErrorRadio.setChecked(false);
                        returnWordLetterRadio.setChecked(true);
                        changed = true;
                        break;
                }
                return true;
            }
        });

        noErrorsRadio.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        noErrorsRadio.setChecked(true);
                        returnWordRadio.setChecked(false);
                        oneErrorRadio.setChecked(false);
                        returnWordLetterRadio.setChecked(false);
                        changed = true;
                        break;
                }
                return true;
            }
        });


        // One shared listener marks changed for six checkboxes; pairsCheck is not attached to it.
        CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                changed = true;
            }
        };

        ignoreCaseCheck.setOnCheckedChangeListener(checkedChangeListener);
        ignoreSpacesCheck.setOnCheckedChangeListener(checkedChangeListener);
        ignorePunctuationCheck.setOnCheckedChangeListener(checkedChangeListener);
        ignoreAccentsCheck.setOnCheckedChangeListener(checkedChangeListener);
        chk_show_phrases.setOnCheckedChangeListener(checkedChangeListener);
        chk_count_words.setOnCheckedChangeListener(checkedChangeListener);
    }

    @Override
    public void showTutorial() {

    }

    /**
     * Copies every control into settings and checks that some mode has a non-zero percent; if one
     * does, it writes in the background and closes the screen. Returns false when the check fails;
     * by then the in-memory entity already holds the edited values, but nothing has been written.
     */
    public boolean saveSettings(boolean forAll) {

        // when saving for all, the record is not linked to the current course's languages
        if (forAll) {
            settings.difficultyPrimaryKey.questionLanguage = "ALL";
            settings.difficultyPrimaryKey.answerLanguage = "ALL";
        } else { // otherwise we need to properly link our difficulty entity to our question and answer languages
            settings.difficultyPrimaryKey.questionLanguage = questionLanguage;
            settings.difficultyPrimaryKey.answerLanguage = answerLanguage;
        }

        settings.abShowPhrases = chk_show_phrases.isChecked();
        settings.abCQuestion = allAnswersRadio.isChecked();

        // The touch listeners keep only one radio checked; with oneErrorRadio checked, abError
        // stays at the default 0.
        int abError = 0;
        if (oneErrorRadio.isChecked()) {
        }
        if (returnWordLetterRadio.isChecked()) {
            abError = 1;
        }
        if (returnWordRadio.isChecked()) {
            abError = 2;
        }
        if (noErrorsRadio.isChecked()) {
            abError = 3;
        }
        settings.abIgnoreError = abError;

        settings.abPairs = pairsCheck.isChecked();

        // Percents, not raw slider values, are stored, so the saved mode values sum to 100 unless
        // all are 0.
        boolean gameModeSelected = false;
        for (ModeRow row : modeRows) {
            if (row.percent > 0) {
                gameModeSelected = true;
            }

            switch (row.mode) {
                case REVERSE_MCA:
                    settings.anReverseMCA = row.percent;
                    break;
                case MCA:
                    settings.anMCA = row.percent;
                    break;
                case SENTENCE:
                    settings.anSentences = row.percent;
                    break;
                case SENTENCE_PRO:

                    settings.anSentencesPro = row.percent;
                    break;
                case DICTATION:

                    settings.anDictation = row.percent;
                    break;
                case WRITING:
                    settings.anWriting = row.percent;
                    break;
                case SCRAMBLE:
                    settings.anScramble = row.percent;
                    break;
                case SCRAMBLE_PRO:
                    settings.anScramblePro = row.percent;
                    break;
                case FLASHCARD_LEARNING:
                    settings.anFlashcardLearning = row.percent;
                    break;
            }
        }

        settings.abIgnoreCaps = ignoreCaseCheck.isChecked();
        settings.abIgnoreSpaces = ignoreSpacesCheck.isChecked();
        settings.abIgnorePunctuations = ignorePunctuationCheck.isChecked();
        settings.abIgnoreAccents = ignoreAccentsCheck.isChecked();

        settings.abCountWords = chk_count_words.isChecked();

        // Pairs alone does not count as a mode. With every percent at 0 the save is refused, and
        // the message shown depends on whether pairs is on.
        if (!gameModeSelected && pairsCheck.isChecked()) {
            showMessageDialog("", prefs.getString("warning", null),
                    prefs.getString("choose_other_gamemode_with_pairs", "Zraven parov izberi vsaj še en način igre"), prefs.getString("ok", "Ok"));
            return false;
        }
        if (!gameModeSelected) {
            showMessageDialog("", prefs.getString("warning", null),
                    prefs.getString("choose_at_least_one_gamemode", "Prosim izberi vsaj en način igre"), prefs.getString("ok", "Ok"));
            return false;
        }

        DifficultySettingsRepository difficultySettingsRepository = ((QApplication) getApplication()).getDifficultySettingsRepository();
        // Database work runs off the main thread, and the update runs before any deletes.
        AsyncTask.execute(() -> {
            difficultySettingsRepository.updateDifficultySettings(settings);
            // A save for all languages replaces course-specific records. Every record with the
            // same mode and user, where neither language is "ALL", is deleted. allSettingsList is
            // used as last set by the getDifficultySettings2 observer.
            if (forAll) { // remove the course-specific settings of the same mode and user
                ArrayList<DifficultySettingsEntity> entitiesToDelete = new ArrayList<>();
                for (DifficultySettingsEntity entity : allSettingsList) {
                    if (settings.difficultyPrimaryKey.anMode == entity.difficultyPrimaryKey.anMode &&
                            settings.difficultyPrimaryKey.userId ==
                                    entity.difficultyPrimaryKey.userId &&
                            !entity.difficultyPrimaryKey.questionLanguage.equals("ALL") &&
                            !entity.difficultyPrimaryKey.answerLanguage.equals("ALL")) {
                        entitiesToDelete.add(entity);
                    }
                }
                if (entitiesToDelete.size() > 0) {
                    difficultySettingsRepository.delete(entitiesToDelete);
                }
            }
            // Runs after the writes in this task, so the screen closes only once the save has been
            // issued.
            finish();
        });
        return true;
    }

    /**
     * Set by user edits to the sliders, the radios and the six listened checkboxes.
     */
    boolean changed;

    /**
     * ButterKnife.bind must run before the rows are built, because each ModeRow keeps the bound
     * slider and label references.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When redirecting is set, nothing is bound. onResume checks the same flag before it touches
        // any view.
        if (redirecting) return;
        setContentView(R.layout.activity_custom_modes);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // Missing extras give difficulty 9 and null languages.
        difficulty = intent.getIntExtra("_q_selected_difficulty", 9);
        questionLanguage = intent.getStringExtra("_q_question_language");
        answerLanguage = intent.getStringExtra("_q_answer_language");

        // initialize modes
        modeRows.add(new ModeRow(GameMode.REVERSE_MCA, mode_reverse_mca_slider, mode_reverse_mca_percent));
        modeRows.add(new ModeRow(GameMode.MCA, mode_mca_slider, mode_mca_percent));
        modeRows.add(new ModeRow(GameMode.DICTATION, mode_dictation_slider, mode_dictation_percent));
        modeRows.add(new ModeRow(GameMode.SENTENCE, mode_sentences_slider, mode_sentences_percent));
        modeRows.add(new ModeRow(GameMode.SENTENCE_PRO, mode_sentencespro_slider, mode_sentencespro_percent));
        modeRows.add(new ModeRow(GameMode.WRITING, mode_writing_slider, mode_writing_percent));
        modeRows.add(new ModeRow(GameMode.SCRAMBLE, mode_scramble_slider, mode_scramble_percent));
        modeRows.add(new ModeRow(GameMode.SCRAMBLE_PRO, mode_scramblepro_slider, mode_scramblepro_percent));
        modeRows.add(new ModeRow(GameMode.FLASHCARD_LEARNING, mode_flashcard_learning_slider, mode_flashcard_learning_percent));
        // A user drag stores the new progress as the row's raw value and renormalizes all
        // percentages. Moves made under updatingSliders leave values alone, and only moves with
        // fromUser true mark changed.
        for (ModeRow row : modeRows) {
            row.slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (!updatingSliders) {
                        row.value = progress;
                        normalizeSliderPercents();
                    }
                    if (fromUser) {
                        changed = true;
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            ImageView img = (ImageView) findViewById(R.id.slon);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showTutorial();
                }
            });
        }

        QUser.getInstance().getUserId();
        QUser.getInstance().getLanguage();

        prefs.getString("_QUE", "SLO");
        // Answer language from prefs, with ENG as the fallback; setupViews uses it to look for a
        // dictation voice.
        defaultAnswerLanguage = prefs.getString("_ANS", "ENG");

        gameModesTitle = (TextView) findViewById(R.id.tv_game_modes);
        gameOptionsTitle = (TextView) findViewById(R.id.tv_game_options);
        mistakeSensitivityTitle = (TextView) findViewById(R.id.tv_mistake_sensitivity);

        pairsCheck = (CheckBox) findViewById(R.id.mode_pairs);

        oneAnswerRadio = (RadioButton) findViewById(R.id.chk_oneasnwer);
        allAnswersRadio = (RadioButton) findViewById(R.id.chk_allanswers);

        ignoreCaseCheck = (CheckBox) findViewById(R.id.chk_csletters);
        ignoreSpacesCheck = (CheckBox) findViewById(R.id.chk_space);
        ignorePunctuationCheck = (CheckBox) findViewById(R.id.chk_punc);
        ignoreAccentsCheck = (CheckBox) findViewById(R.id.chk_schars);


        oneErrorRadio = (RadioButton) findViewById(R.id.chk_oneerror);
        returnWordRadio = (RadioButton) findViewById(R.id.chk_returnword);
        returnWordLetterRadio = (RadioButton) findViewById(R.id.chk_returnwordandletter);
        noErrorsRadio = (RadioButton) findViewById(R.id.chk_noerrors);

        custom_save_for_all_button.setOnTouchListener(AppUtils.buttonTouchListener);
        custom_save_for_course_button.setOnTouchListener(AppUtils.buttonTouchListener);
        custom_cancel.setOnTouchListener(AppUtils.buttonTouchListener);

        observeSettings();

        // Both save buttons call saveSettings. A refused save leaves the screen open; a successful
        // one finishes it from the background task.
        custom_save_for_all_button.setOnClickListener(view -> saveSettings (true));
        custom_save_for_course_button.setOnClickListener(view -> saveSettings(false));
        custom_cancel.setOnClickListener(view -> finish());
    }

    @Override
    public boolean onKeyDown(int code, KeyEvent event) {
        return super.onKeyDown(code, event);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    /**
     * Localized labels are refreshed from prefs or translate on every resume. The redirecting
     * check skips this because onCreate set up no views in that case.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (redirecting) return;

        chk_show_phrases_tv.setText(prefs.getString("game_settings_show_phrases", "Show phrases"));
        gameModesTitle.setText(prefs.getString("answering_modes", "Answering modes"));
        gameOptionsTitle.setText(prefs.getString("custom_game_settings", "Game settings"));
        mistakeSensitivityTitle.setText(prefs.getString("custom_mistake_sensitivity", "Mistake sensitivity"));

        // set labels for game modes
        modeMultipleAnswersAnsweringMode.setText(prefs.getString("multiple_answers_mode", "Multiple answers answering mode"));
        modeWritingTv.setText(prefs.getString("gamemode_writing", "Write Translation"));
        modeDictationTv.setText(prefs.getString("gamemode_dictation", "Dictation"));
        modeScrambleTv.setText(prefs.getString("gamemode_scramble", "Unscramble"));
        modeScrambleProTv.setText(prefs.getString("gamemode_scramble_pro", "Unscramble Pro"));

        modeMCATv.setText(prefs.getString("gamemode_mca", "1 of 4"));
        mode_flashcard_learning_tv.setText(translate("gamemode_flashcard_learning"));
        modeReverseMCATv.setText(translate("gamemode_reverse_mca"));
        modePairsTv.setText(prefs.getString("gamemode_pairs", "Find Pairs"));

        modeSentencesTv.setText(prefs.getString("gamemode_sentences", "Create Sentences"));
        modeSentencesProTv.setText(prefs.getString("gamemode_sentences_pro", "Create Sentences Pro"));


        tv_oneAnswer.setText(prefs.getString("game_settings_one_answer", "One answer"));
        tv_allAnswers.setText(prefs.getString("game_settings_all_answers", "All answers"));
        tv_miscellaneous.setText(translate("miscellaneous"));


        tv_oneerror.setText(prefs.getString("one_mistake_allowed", "One mistake allowed"));
        tv_returnword.setText(prefs.getString("check_words", "Check words"));
        tv_returnwordletter.setText(prefs.getString("check_words_letter_check", "Check words with letter check"));
        tv_noerrors.setText(prefs.getString("no_mistakes_allowed", "No mistakes allowed"));

        custom_save_for_course_button.setText(translate("custom_save_for_course"));
        custom_save_for_all_button.setText(translate("custom_save_for_all"));
        custom_cancel.setText(translate("cancel"));

        setTitleText(prefs.getString("custom_mode_settings", "Custom mode settings"));
    }

    /**
     * Looks up the title view on each call, since it has no binding annotation.
     */
    public void setTitleText(String s) {
        ((TextView) findViewById(R.id.title_text)).setText(s);
    }
}
