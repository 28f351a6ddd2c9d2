/*
 * Binds each widget of the custom-modes screen to its matching field on a CustomModesActivity, and
 * later clears those fields. The constructor looks up every view under the given root by resource
 * id and writes it straight into the activity's fields, so those fields must be reachable from
 * this class and their types must match the layout. No click handlers are attached here, so unbind
 * only has to drop field references. The constructor must run before the activity reads any bound
 * field, and unbind may run only once.
 */
package co.uk.jalribex.android.qlango;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Implements the ButterKnife Unbinder contract, so whoever holds the result of binding can release
 * the views through unbind without knowing this concrete class.
 */
public class CustomModesActivity_ViewBinding implements Unbinder {
	/**
	 * The activity being filled in; set by the constructor and nulled by unbind, which uses that
	 * null value to detect a repeated call.
	 */
	private CustomModesActivity target;

	/**
	 * Must be called on the UI thread with a root view that already holds the inflated layout.
	 * Each lookup throws an IllegalStateException naming the quoted field description if the id is
	 * absent or the view is of another class, so a layout edit that drops or retypes a view fails
	 * here at bind time.
	 */
	@UiThread
	public CustomModesActivity_ViewBinding(CustomModesActivity target, View source) {
		this.target = target;

		// Most modes are bound as a pair, a TextView for the percentage label and a SeekBar for
		// the slider, in the same order that unbind clears them.
		target.mode_reverse_mca_percent = Utils.findRequiredViewAsType(source, R.id.mode_reverse_mca_percent, "field 'mode_reverse_mca_percent'", TextView.class);
		target.mode_reverse_mca_slider = Utils.findRequiredViewAsType(source, R.id.mode_reverse_mca_slider, "field 'mode_reverse_mca_slider'", SeekBar.class);
		target.mode_mca_percent = Utils.findRequiredViewAsType(source, R.id.mode_mca_percent, "field 'mode_mca_percent'", TextView.class);
		target.mode_mca_slider = Utils.findRequiredViewAsType(source, R.id.mode_mca_slider, "field 'mode_mca_slider'", SeekBar.class);
		target.mode_sentences_percent = Utils.findRequiredViewAsType(source, R.id.mode_sentences_percent, "field 'mode_sentences_percent'", TextView.class);
		target.mode_sentences_slider = Utils.findRequiredViewAsType(source, R.id.mode_sentences_slider, "field 'mode_sentences_slider'", SeekBar.class);
		target.mode_sentencespro_percent = Utils.findRequiredViewAsType(source, R.id.mode_sentencespro_percent, "field 'mode_sentencespro_percent'", TextView.class);
		target.mode_sentencespro_slider = Utils.findRequiredViewAsType(source, R.id.mode_sentencespro_slider, "field 'mode_sentencespro_slider'", SeekBar.class);
		target.mode_dictation_percent = Utils.findRequiredViewAsType(source, R.id.mode_dictation_percent, "field 'mode_dictation_percent'", TextView.class);
		target.mode_dictation_slider = Utils.findRequiredViewAsType(source, R.id.mode_dictation_slider, "field 'mode_dictation_slider'", SeekBar.class);
		target.mode_writing_percent = Utils.findRequiredViewAsType(source, R.id.mode_writing_percent, "field 'mode_writing_percent'", TextView.class);
		target.mode_writing_slider = Utils.findRequiredViewAsType(source, R.id.mode_writing_slider, "field 'mode_writing_slider'", SeekBar.class);
		target.mode_scramble_percent = Utils.findRequiredViewAsType(source, R.id.mode_scramble_percent, "field 'mode_scramble_percent'", TextView.class);
		target.mode_scramble_slider = Utils.findRequiredViewAsType(source, R.id.mode_scramble_slider, "field 'mode_scramble_slider'", SeekBar.class);
		target.mode_scramblepro_percent = Utils.findRequiredViewAsType(source, R.id.mode_scramblepro_percent, "field 'mode_scramblepro_percent'", TextView.class);
		target.mode_scramblepro_slider = Utils.findRequiredViewAsType(source, R.id.mode_scramblepro_slider, "field 'mode_scramblepro_slider'", SeekBar.class);
        target.mode_flashcard_learning_percent = Utils.findRequiredViewAsType(source, R.id.mode_flashcard_learning_percent, "field 'mode_flashcard_learning_percent'", TextView.class);
        target.mode_flashcard_learning_slider = Utils.findRequiredViewAsType(source, R.id.mode_flashcard_learning_slider, "field 'mode_flashcard_learning_slider'", SeekBar.class);
        // This field is filled from an id whose name differs from the field's, so renaming either
        // one means changing the lookup and its quoted description together.
        target.modeMultipleAnswersAnsweringMode = Utils.findRequiredViewAsType(source, R.id.tv_multiple_answers_answering_mode, "field 'modeMultipleAnswersAnsweringMode'", TextView.class);
        target.modeWritingTv = Utils.findRequiredViewAsType(source, R.id.mode_writing_tv, "field 'modeWritingTv'", TextView.class);
        target.modeDictationTv = Utils.findRequiredViewAsType(source, R.id.mode_dictation_tv, "field 'modeDictationTv'", TextView.class);
        target.modeScrambleTv = Utils.findRequiredViewAsType(source, R.id.mode_scramble_tv, "field 'modeScrambleTv'", TextView.class);
        target.modeScrambleProTv = Utils.findRequiredViewAsType(source, R.id.mode_scramblepro_tv, "field 'modeScrambleProTv'", TextView.class);
        target.modeReverseMCATv = Utils.findRequiredViewAsType(source, R.id.mode_reverse_mca_tv, "field 'modeReverseMCATv'", TextView.class);
        target.modeMCATv = Utils.findRequiredViewAsType(source, R.id.mode_mca_tv, "field 'modeMCATv'", TextView.class);
        // modePairsTv gets a title here, but this class binds no percent label or slider for that
        // mode.
        target.modePairsTv = Utils.findRequiredViewAsType(source, R.id.mode_pairs_tv, "field 'modePairsTv'", TextView.class);
        target.modeSentencesTv = Utils.findRequiredViewAsType(source, R.id.mode_sentences_tv, "field 'modeSentencesTv'", TextView.class);
        target.modeSentencesProTv = Utils.findRequiredViewAsType(source, R.id.mode_sentencespro_tv, "field 'modeSentencesProTv'", TextView.class);
        target.mode_flashcard_learning_tv = Utils.findRequiredViewAsType(source, R.id.mode_flashcard_learning_tv, "field 'mode_flashcard_learning_tv'", TextView.class);

		// Only chk_show_phrases and chk_count_words are bound as CheckBox in this class; the other
		// option views are plain TextView labels.
		target.tv_miscellaneous = Utils.findRequiredViewAsType(source, R.id.tv_miscellaneous, "field 'tv_miscellaneous'", TextView.class);
		target.chk_show_phrases = Utils.findRequiredViewAsType(source, R.id.chk_show_phrases, "field 'chk_show_phrases'", CheckBox.class);
		target.chk_show_phrases_tv = Utils.findRequiredViewAsType(source, R.id.chk_show_phrases_tv, "field 'chk_show_phrases_tv'", TextView.class);
		// Here and in the next three lookups the field name differs from the layout id, for
		// example tv_csletters reads chk_csletters_tv; a failure message names the quoted field
		// description, not the id.
		target.tv_csletters = Utils.findRequiredViewAsType(source, R.id.chk_csletters_tv, "field 'tv_csletters'", TextView.class);
		target.tv_spacings = Utils.findRequiredViewAsType(source, R.id.chk_space_tv, "field 'tv_spacings'", TextView.class);
		target.tv_punc = Utils.findRequiredViewAsType(source, R.id.chk_punc_tv, "field 'tv_punc'", TextView.class);
		target.tv_accents = Utils.findRequiredViewAsType(source, R.id.chk_schars_tv, "field 'tv_accents'", TextView.class);
		target.tv_count_words = Utils.findRequiredViewAsType(source, R.id.chk_count_words_tv, "field 'tv_count_words'", TextView.class);
		target.chk_count_words = Utils.findRequiredViewAsType(source, R.id.chk_count_words, "field 'chk_count_words'", CheckBox.class);

		// Labels for the one-answer and all-answers choices, and below them the error-handling
		// choices, are all bound as TextView rather than CheckBox.
		target.tv_oneAnswer = Utils.findRequiredViewAsType(source, R.id.chk_oneasnwer_tv, "field 'tv_oneAnswer'", TextView.class);
		target.tv_allAnswers = Utils.findRequiredViewAsType(source, R.id.chk_allanswers_tv, "field 'tv_allAnswers'", TextView.class);

		target.tv_oneerror = Utils.findRequiredViewAsType(source, R.id.chk_oneerror_tv, "field 'tv_oneerror'", TextView.class);
		target.tv_returnword = Utils.findRequiredViewAsType(source, R.id.chk_returnword_tv, "field 'tv_returnword'", TextView.class);
		target.tv_returnwordletter = Utils.findRequiredViewAsType(source, R.id.chk_returnwordandletter_tv, "field 'tv_returnwordletter'", TextView.class);
		target.tv_noerrors = Utils.findRequiredViewAsType(source, R.id.chk_noerrors_tv, "field 'tv_noerrors'", TextView.class);

		// The three buttons are bound as fields only; this binding attaches no click listener to
		// them.
		target.custom_save_for_all_button = Utils.findRequiredViewAsType(source, R.id.custom_save_for_all_button, "field 'custom_save_for_all_button'", Button.class);
		target.custom_save_for_course_button = Utils.findRequiredViewAsType(source, R.id.custom_save_for_course_button, "field 'custom_save_for_course_button'", Button.class);
		target.custom_cancel = Utils.findRequiredViewAsType(source, R.id.custom_cancel, "field 'custom_cancel'", Button.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		CustomModesActivity target = this.target;
		// A second call finds target already null and throws, so each binding must be unbound once
		// at most.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;


		// Every field assigned by the constructor is reset here; a field added to the constructor
		// must also be added to this list, or the activity keeps holding that view after unbind.
		target.mode_reverse_mca_percent = null;
		target.mode_reverse_mca_slider = null;
		target.mode_mca_percent = null;
		target.mode_mca_slider = null;
		target.mode_sentences_percent = null;
		target.mode_sentences_slider = null;
		target.mode_sentencespro_percent = null;
		target.mode_sentencespro_slider = null;
		target.mode_dictation_percent = null;
		target.mode_dictation_slider = null;
		target.mode_writing_percent = null;
		target.mode_writing_slider = null;
		target.mode_scramble_percent = null;
		target.mode_scramble_slider = null;
		target.mode_scramblepro_percent = null;
		target.mode_scramblepro_slider = null;
        target.mode_flashcard_learning_percent = null;
        target.mode_flashcard_learning_slider = null;
        target.modeMultipleAnswersAnsweringMode = null;
        target.modeWritingTv = null;
        target.modeDictationTv = null;
        target.modeScrambleTv = null;
        target.modeScrambleProTv = null;
        target.modeReverseMCATv = null;
        target.modeMCATv = null;
        target.modePairsTv = null;
        target.modeSentencesTv = null;
        target.modeSentencesProTv = null;
        target.mode_flashcard_learning_tv = null;

		target.tv_miscellaneous = null;
		target.chk_show_phrases = null;
		target.chk_show_phrases_tv = null;
		target.tv_csletters = null;
		target.tv_spacings = null;
		target.tv_punc = null;
		target.tv_accents = null;
		target.tv_count_words = null;
		target.chk_count_words = null;

		target.tv_oneAnswer = null;
		target.tv_allAnswers = null;

		target.tv_oneerror = null;
		target.tv_returnword = null;
		target.tv_returnwordletter = null;
		target.tv_noerrors = null;

		target.custom_save_for_all_button = null;
		target.custom_save_for_course_button = null;
		target.custom_cancel = null;
	}
}
