/*
 * Connects CoolangoActivity's view fields and event handlers to the views of an inflated layout,
 * and later undoes that connection. The constructor looks up each view by resource id inside
 * source, casts it to the field's declared type and stores it on the activity. For interactive
 * views it also installs listeners that forward clicks, long clicks, touches, keyboard editor
 * actions and text changes to methods of the activity. Views that carry listeners are also kept in
 * private fields of this binder, so unbind can remove those listeners after the activity's own
 * fields have been set to null. The constructor must run before the activity reads any of these
 * fields, and unbind works only once; a second call throws.
 */
package co.uk.jalribex.android.qlango.coolango;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.uk.jalribex.android.qlango.R;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.gms.ads.AdView;

/**
 * Implements Butter Knife's Unbinder. The instance is the only handle for undoing the binding, so
 * whoever creates it must keep it until it calls unbind.
 */
public class CoolangoActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared at the start of unbind; a null value here is what marks the
   * binding as released and makes a second unbind throw.
   */
  private CoolangoActivity target;

  /**
   * Kept so unbind can pass this exact watcher instance to removeTextChangedListener, which
   * matches by instance; a new watcher object would not remove the one installed here.
   */
  private TextWatcher writingAnswerWatcher;
  /**
   * This field and the View fields after it hold the views that were given listeners, apart from
   * the activity's own fields, so unbind can still reach them after the activity fields are
   * nulled. Each is assigned once in the constructor.
   */
  private View writingAnswerTextView;
  private View normalSkipButtonView;
  private View writingHintButtonView;
  private View writingSendButtonView;
  private View mcaAnswer1BoxView;
  private View mcaAnswer2BoxView;
  private View mcaAnswer3BoxView;
  private View mcaAnswer4BoxView;
  private View mcaSkipButtonView;
  private View mcaSendButtonView;
  private View pairSkipButtonView;
  private View pairHintButtonView;
  private View sentenceHintButtonView;
  private View sentenceSendButtonView;
  private View sentenceResetButtonView;
  private View sentencesSkipButtonView;
  private View uiBlockerView;
  private View flashcardKnowButtonView;
  private View flashcardDontKnowButtonView;

  /**
   * Binds in source order. The first id that is missing from source, or whose view has the wrong
   * class, makes Butter Knife's Utils throw IllegalStateException, and the activity keeps only the
   * fields set before that point. The quoted strings passed with each id describe the field or
   * method for that exception's message. The lint suppression covers the touch listeners below,
   * which handle touches without calling performClick.
   */
  @UiThread
  @SuppressLint("ClickableViewAccessibility")
  public CoolangoActivity_ViewBinding(final CoolangoActivity target, View source) {
    // The anonymous listeners below use the final parameter target, not this field, so they keep
    // the activity even after unbind clears this field.
    this.target = target;

    // Reused for every view that needs both a field and a listener: it is found untyped, cast for
    // the field, remembered in the matching private field, and then given its listeners.
    View view;
    // Field names and id names do not always match: writingLayout comes from
    // normal_game_mode_layout, so searching the layout for a field name can miss its view.
    target.writingLayout = Utils.findRequiredViewAsType(source, R.id.normal_game_mode_layout, "field 'writingLayout'", LinearLayout.class);
    target.mcaLayout = Utils.findRequiredViewAsType(source, R.id.mca_game_mode_layout, "field 'mcaLayout'", LinearLayout.class);
    target.pairsLayout = Utils.findRequiredViewAsType(source, R.id.pairs_game_mode_layout, "field 'pairsLayout'", LinearLayout.class);
    target.sentenceLayout = Utils.findRequiredViewAsType(source, R.id.sentences_game_mode_layout, "field 'sentenceLayout'", LinearLayout.class);
    target.from_to_text = Utils.findRequiredViewAsType(source, R.id.course_type_text_from_to, "field 'from_to_text'", TextView.class);
    target.mode_text = Utils.findRequiredViewAsType(source, R.id.course_type_text_level, "field 'mode_text'", TextView.class);
    target.instructions_text = Utils.findRequiredViewAsType(source, R.id.instructions_text, "field 'instructions_text'", TextView.class);
    target.mca_question_text = Utils.findRequiredViewAsType(source, R.id.mca_questionbar, "field 'mca_question_text'", TextView.class);
    target.mca_question_clarification = Utils.findRequiredViewAsType(source, R.id.mca_question_clarification, "field 'mca_question_clarification'", TextView.class);
    target.mca_repeatspeak_button_box = Utils.findRequiredViewAsType(source, R.id.mca_repeatspeak_button_box, "field 'mca_repeatspeak_button_box'", LinearLayout.class);
    target.mca_repeatspeak_button = Utils.findRequiredViewAsType(source, R.id.mca_repeatspeak_button, "field 'mca_repeatspeak_button'", Button.class);
    target.mca_answer_repeatspeak_text = Utils.findRequiredViewAsType(source, R.id.mca_answer_repeatspeak_text, "field 'mca_answer_repeatspeak_text'", TextView.class);
    target.mca_answerboxes_container = Utils.findRequiredViewAsType(source, R.id.mca_answerboxes_container, "field 'mca_answerboxes_container'", LinearLayout.class);
    // All four answer boxes share onMcaBoxTouch. castParam passes the touched box typed as
    // LinearLayout, and that first argument is the only thing that tells the four calls apart.
    view = Utils.findRequiredView(source, R.id.mca_answer1_box, "field 'mca_box1' and method 'onMcaBoxTouch'");
    target.mca_box1 = Utils.castView(view, R.id.mca_answer1_box, "field 'mca_box1'", LinearLayout.class);
    mcaAnswer1BoxView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Whatever onMcaBoxTouch returns goes straight back to Android: true consumes the touch
        // event, while false lets the box's normal touch and click handling continue.
        return target.onMcaBoxTouch(Utils.castParam(v, "onTouch", 0, "onMcaBoxTouch", 0, LinearLayout.class), event);
      }
    });
    view = Utils.findRequiredView(source, R.id.mca_answer2_box, "field 'mca_box2' and method 'onMcaBoxTouch'");
    target.mca_box2 = Utils.castView(view, R.id.mca_answer2_box, "field 'mca_box2'", LinearLayout.class);
    mcaAnswer2BoxView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onMcaBoxTouch(Utils.castParam(v, "onTouch", 0, "onMcaBoxTouch", 0, LinearLayout.class), event);
      }
    });
    view = Utils.findRequiredView(source, R.id.mca_answer3_box, "field 'mca_box3' and method 'onMcaBoxTouch'");
    target.mca_box3 = Utils.castView(view, R.id.mca_answer3_box, "field 'mca_box3'", LinearLayout.class);
    mcaAnswer3BoxView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onMcaBoxTouch(Utils.castParam(v, "onTouch", 0, "onMcaBoxTouch", 0, LinearLayout.class), event);
      }
    });
    view = Utils.findRequiredView(source, R.id.mca_answer4_box, "field 'mca_box4' and method 'onMcaBoxTouch'");
    target.mca_box4 = Utils.castView(view, R.id.mca_answer4_box, "field 'mca_box4'", LinearLayout.class);
    mcaAnswer4BoxView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onMcaBoxTouch(Utils.castParam(v, "onTouch", 0, "onMcaBoxTouch", 0, LinearLayout.class), event);
      }
    });
    // The text views are numbered one lower in their ids than the boxes they belong to. Box 1 uses
    // mca_hintbar with no suffix, box 2 uses mca_hintbar1, and box 4 uses mca_hintbar3. The
    // clarification ids below follow the same shift.
    target.mca_box1_text = Utils.findRequiredViewAsType(source, R.id.mca_hintbar, "field 'mca_box1_text'", TextView.class);
    target.mca_box2_text = Utils.findRequiredViewAsType(source, R.id.mca_hintbar1, "field 'mca_box2_text'", TextView.class);
    target.mca_box3_text = Utils.findRequiredViewAsType(source, R.id.mca_hintbar2, "field 'mca_box3_text'", TextView.class);
    target.mca_box4_text = Utils.findRequiredViewAsType(source, R.id.mca_hintbar3, "field 'mca_box4_text'", TextView.class);
    target.mca_box1_text_clarification = Utils.findRequiredViewAsType(source, R.id.mca_hintbar_clarification, "field 'mca_box1_text_clarification'", TextView.class);
    target.mca_box2_text_clarification = Utils.findRequiredViewAsType(source, R.id.mca_hintbar_clarification1, "field 'mca_box2_text_clarification'", TextView.class);
    target.mca_box3_text_clarification = Utils.findRequiredViewAsType(source, R.id.mca_hintbar_clarification2, "field 'mca_box3_text_clarification'", TextView.class);
    target.mca_box4_text_clarification = Utils.findRequiredViewAsType(source, R.id.mca_hintbar_clarification3, "field 'mca_box4_text_clarification'", TextView.class);
    // The mca, sentence and writing send buttons each have their own short-click handler, but all
    // three route a long click to the same onSendLongClick.
    view = Utils.findRequiredView(source, R.id.mca_answer_button, "field 'mca_send_button', method 'onMcaSendClick', and method 'onSendLongClick'");
    target.mca_send_button = Utils.castView(view, R.id.mca_answer_button, "field 'mca_send_button'", Button.class);
    mcaSendButtonView = view;
    // DebouncingOnClickListener ignores a click that arrives before its posted re-enable has run.
    // The flag it checks is shared by every such listener, so a fast second tap on any other
    // debounced button in this class is dropped as well.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMcaSendClick();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        // Returning true consumes the long click, so Android does not also deliver onMcaSendClick
        // when the finger lifts. Returning false lets the short-click handler run afterwards too.
        return target.onSendLongClick();
      }
    });
    target.mca_answer_button_text = Utils.findRequiredViewAsType(source, R.id.mca_answer_button_text, "field 'mca_answer_button_text'", TextView.class);
    target.mca_skip_button_text = Utils.findRequiredViewAsType(source, R.id.mca_skip_button_text, "field 'mca_skip_button_text'", TextView.class);
    target.mca_hint_button_text = Utils.findRequiredViewAsType(source, R.id.mca_hint_button_text, "field 'mca_hint_button_text'", TextView.class);
    // sentence_parts_box is bound to the id ending in answers_layout_root, and sentence_answer_box
    // to sentences_answerbar. The id names do not line up with the field names, and both views
    // must be FlexboxLayouts or castView throws.
    target.sentence_parts_box = Utils.findRequiredViewAsType(source, R.id.sentences_answers_layout_root, "field 'sentence_parts_box'", FlexboxLayout.class);
    target.sentence_answer_box = Utils.findRequiredViewAsType(source, R.id.sentences_answerbar, "field 'sentence_answer_box'", FlexboxLayout.class);
    target.sentences_question_box = Utils.findRequiredViewAsType(source, R.id.sentences_layout_questionbar, "field 'sentences_question_box'", LinearLayout.class);
    target.sentences_tutorial_box = Utils.findRequiredViewAsType(source, R.id.sentences_tutorial_box, "field 'sentences_tutorial_box'", LinearLayout.class);
    target.sentence_question_text = Utils.findRequiredViewAsType(source, R.id.sentences_questionbar, "field 'sentence_question_text'", TextView.class);
    target.sentences_clarification = Utils.findRequiredViewAsType(source, R.id.sentences_clarification, "field 'sentences_clarification'", TextView.class);
    target.sentence_hint_text = Utils.findRequiredViewAsType(source, R.id.sentences_hintbar, "field 'sentence_hint_text'", TextView.class);
    // Each hint button below has its own handler per mode: onSentenceHintClick here,
    // onWritingHintClick and onPairHintClick further down.
    view = Utils.findRequiredView(source, R.id.sentences_button_hint, "field 'sentence_hint_button' and method 'onSentenceHintClick'");
    target.sentence_hint_button = Utils.castView(view, R.id.sentences_button_hint, "field 'sentence_hint_button'", Button.class);
    sentenceHintButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSentenceHintClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.sentences_answer_button, "field 'sentence_send_button', method 'onSentenceSendClick', and method 'onSendLongClick'");
    target.sentence_send_button = Utils.castView(view, R.id.sentences_answer_button, "field 'sentence_send_button'", Button.class);
    sentenceSendButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSentenceSendClick();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onSendLongClick();
      }
    });
    // The reset button calls sentenceReset, whose name does not follow the on...Click pattern of
    // the other handlers, so it is easy to miss when looking for click handlers.
    view = Utils.findRequiredView(source, R.id.sentences_restart_button, "field 'sentence_reset_button' and method 'sentenceReset'");
    target.sentence_reset_button = Utils.castView(view, R.id.sentences_restart_button, "field 'sentence_reset_button'", Button.class);
    sentenceResetButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sentenceReset();
      }
    });
    // The skip buttons of all four modes bound here (sentences, writing, pairs and mca) call the
    // same onMcaSkipClick, so a change to that method affects skipping in every one of them.
    view = Utils.findRequiredView(source, R.id.sentences_skip_button, "field 'sentences_skip_button' and method 'onMcaSkipClick'");
    target.sentences_skip_button = Utils.castView(view, R.id.sentences_skip_button, "field 'sentences_skip_button'", Button.class);
    sentencesSkipButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMcaSkipClick();
      }
    });
    // The description and button-text views from here on are bound as fields only; none of them
    // gets a listener.
    target.sentences_question_box_description = Utils.findRequiredViewAsType(source, R.id.sentences_question_box_description, "field 'sentences_question_box_description'", TextView.class);
    target.sentences_hint_box_description = Utils.findRequiredViewAsType(source, R.id.sentences_hint_box_description, "field 'sentences_hint_box_description'", TextView.class);
    target.sentences_button_hint_text = Utils.findRequiredViewAsType(source, R.id.sentences_button_hint_text, "field 'sentences_button_hint_text'", TextView.class);
    target.sentences_parts_box_description = Utils.findRequiredViewAsType(source, R.id.sentences_parts_box_description, "field 'sentences_parts_box_description'", TextView.class);
    target.sentences_answer_box_description = Utils.findRequiredViewAsType(source, R.id.sentences_answer_box_description, "field 'sentences_answer_box_description'", TextView.class);
    target.sentences_restart_button_text = Utils.findRequiredViewAsType(source, R.id.sentences_restart_button_text, "field 'sentences_restart_button_text'", TextView.class);
    target.sentences_skip_button_text = Utils.findRequiredViewAsType(source, R.id.sentences_skip_button_text, "field 'sentences_skip_button_text'", TextView.class);
    target.sentences_answer_button_text = Utils.findRequiredViewAsType(source, R.id.sentences_answer_button_text, "field 'sentences_answer_button_text'", TextView.class);
    // The writing_ fields are looked up under normal_ ids: writing_question_box comes from
    // normal_question_box and writing_answer_text from normal_answerbar.
    target.writing_question_box = Utils.findRequiredViewAsType(source, R.id.normal_question_box, "field 'writing_question_box'", LinearLayout.class);
    target.writing_question_text = Utils.findRequiredViewAsType(source, R.id.normal_questionbar, "field 'writing_question_text'", TextView.class);
    target.writing_hint_text = Utils.findRequiredViewAsType(source, R.id.normal_hintbar, "field 'writing_hint_text'", TextView.class);
    // This one EditText receives two kinds of callbacks: editor actions from the soft keyboard and
    // every change to its text.
    view = Utils.findRequiredView(source, R.id.normal_answerbar, "field 'writing_answer_text', method 'onEnterClickOnSoftKeyboard', and method 'onTextChanged'");
    target.writing_answer_text = Utils.castView(view, R.id.normal_answerbar, "field 'writing_answer_text'", EditText.class);
    writingAnswerTextView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // actionId and the possibly null KeyEvent are passed through unchanged. Returning true
        // tells the EditText the action was handled, so it skips the default behaviour for that
        // IME action.
        return target.onEnterClickOnSoftKeyboard(Utils.castParam(v, "onEditorAction", 0, "onEnterClickOnSoftKeyboard", 0, EditText.class), actionId, event);
      }
    });
    // Only onTextChanged forwards anything; the before and after hooks are empty. The activity
    // receives just the current text s, without the start, before and count positions.
    writingAnswerWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A TextWatcher also fires on programmatic changes such as setText, so the activity's
        // onTextChanged runs when the activity itself rewrites the answer, not only when the user
        // types.
        target.onTextChanged(s);
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(writingAnswerWatcher);
    // The rounded answer bar around the EditText is bound as a RelativeLayout; changing its
    // element type in the layout makes this cast throw.
    target.writing_answer_box = Utils.findRequiredViewAsType(source, R.id.rounded_answer_bar_N, "field 'writing_answer_box'", RelativeLayout.class);
    target.writing_question_clarification = Utils.findRequiredViewAsType(source, R.id.normal_question_clarification, "field 'writing_question_clarification'", TextView.class);
    view = Utils.findRequiredView(source, R.id.normal_button_hint, "field 'writing_hint_button' and method 'onWritingHintClick'");
    target.writing_hint_button = Utils.castView(view, R.id.normal_button_hint, "field 'writing_hint_button'", Button.class);
    writingHintButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWritingHintClick();
      }
    });
    // The writing send button is cast to ImageButton, while the mca and sentence send buttons are
    // Buttons. The layout element and this cast have to match, or castView throws.
    view = Utils.findRequiredView(source, R.id.normal_answer_button, "field 'writing_send_button', method 'onWritingSendClick', and method 'onSendLongClick'");
    target.writing_send_button = Utils.castView(view, R.id.normal_answer_button, "field 'writing_send_button'", ImageButton.class);
    writingSendButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWritingSendClick();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onSendLongClick();
      }
    });
    // writing_multiple_answers comes from the id normal_qwma and is bound as a TextView field
    // only.
    target.writing_multiple_answers = Utils.findRequiredViewAsType(source, R.id.normal_qwma, "field 'writing_multiple_answers'", TextView.class);
    // Second of the four skip buttons that share onMcaSkipClick.
    view = Utils.findRequiredView(source, R.id.normal_skip_button, "field 'normal_skip_button' and method 'onMcaSkipClick'");
    target.normal_skip_button = Utils.castView(view, R.id.normal_skip_button, "field 'normal_skip_button'", Button.class);
    normalSkipButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMcaSkipClick();
      }
    });
    target.normal_question_box_description = Utils.findRequiredViewAsType(source, R.id.normal_question_box_description, "field 'normal_question_box_description'", TextView.class);
    target.normal_hint_box_description = Utils.findRequiredViewAsType(source, R.id.normal_hint_box_description, "field 'normal_hint_box_description'", TextView.class);
    target.normal_answer_box_description = Utils.findRequiredViewAsType(source, R.id.normal_answer_box_description, "field 'normal_answer_box_description'", TextView.class);
    target.normal_skip_button_text = Utils.findRequiredViewAsType(source, R.id.normal_skip_button_text, "field 'normal_skip_button_text'", TextView.class);
    target.normal_button_hint_text = Utils.findRequiredViewAsType(source, R.id.normal_button_hint_text, "field 'normal_button_hint_text'", TextView.class);
    target.normal_answer_button_text = Utils.findRequiredViewAsType(source, R.id.normal_answer_button_text, "field 'normal_answer_button_text'", TextView.class);
    target.normal_hint_box_holder = Utils.findRequiredViewAsType(source, R.id.normal_hint_box_holder, "field 'normal_hint_box_holder'", LinearLayout.class);
    // The dictation views are bound as fields only. dictate_repeat is a Button with no listener
    // here, and dictate_answer_parts_box is another FlexboxLayout.
    target.dictate_question_box = Utils.findRequiredViewAsType(source, R.id.dictate_question_box, "field 'dictate_question_box'", LinearLayout.class);
    target.dictate_answer_parts_box = Utils.findRequiredViewAsType(source, R.id.dictate_question_layout_view, "field 'dictate_answer_parts_box'", FlexboxLayout.class);
    target.dictate_repeat = Utils.findRequiredViewAsType(source, R.id.coolango_dictation_hexagon_repeat_layout, "field 'dictate_repeat'", Button.class);
    target.repeat_dictation_button_text = Utils.findRequiredViewAsType(source, R.id.repeat_dictation_button_text, "field 'repeat_dictation_button_text'", TextView.class);
    target.dictation_question_box_description = Utils.findRequiredViewAsType(source, R.id.dictation_question_box_description, "field 'dictation_question_box_description'", TextView.class);
    // The eight pair boxes are HorizontalScrollViews matched by number to pair_hintbarN_box, with
    // their texts at pair_hintbarN and clarifications at pair_hintbarN_clarification. Unlike the
    // mca texts, these numbers are not shifted, so pair box 3 uses pair_hintbar3.
    target.pair_box1 = Utils.findRequiredViewAsType(source, R.id.pair_hintbar1_box, "field 'pair_box1'", HorizontalScrollView.class);
    target.pair_box2 = Utils.findRequiredViewAsType(source, R.id.pair_hintbar2_box, "field 'pair_box2'", HorizontalScrollView.class);
    target.pair_box3 = Utils.findRequiredViewAsType(source, R.id.pair_hintbar3_box, "field 'pair_box3'", HorizontalScrollView.class);
    target.pair_box4 = Utils.findRequiredViewAsType(source, R.id.pair_hintbar4_box, "field 'pair_box4'", HorizontalScrollView.class);
    target.pair_box5 = Utils.findRequiredViewAsType(source, R.id.pair_hintbar5_box, "field 'pair_box5'", HorizontalScrollView.class);
    target.pair_box6 = Utils.findRequiredViewAsType(source, R.id.pair_hintbar6_box, "field 'pair_box6'", HorizontalScrollView.class);
    target.pair_box7 = Utils.findRequiredViewAsType(source, R.id.pair_hintbar7_box, "field 'pair_box7'", HorizontalScrollView.class);
    target.pair_box8 = Utils.findRequiredViewAsType(source, R.id.pair_hintbar8_box, "field 'pair_box8'", HorizontalScrollView.class);
    target.pair_box1_text = Utils.findRequiredViewAsType(source, R.id.pair_hintbar1, "field 'pair_box1_text'", TextView.class);
    target.pair_box2_text = Utils.findRequiredViewAsType(source, R.id.pair_hintbar2, "field 'pair_box2_text'", TextView.class);
    target.pair_box3_text = Utils.findRequiredViewAsType(source, R.id.pair_hintbar3, "field 'pair_box3_text'", TextView.class);
    target.pair_box4_text = Utils.findRequiredViewAsType(source, R.id.pair_hintbar4, "field 'pair_box4_text'", TextView.class);
    target.pair_box5_text = Utils.findRequiredViewAsType(source, R.id.pair_hintbar5, "field 'pair_box5_text'", TextView.class);
    target.pair_box6_text = Utils.findRequiredViewAsType(source, R.id.pair_hintbar6, "field 'pair_box6_text'", TextView.class);
    target.pair_box7_text = Utils.findRequiredViewAsType(source, R.id.pair_hintbar7, "field 'pair_box7_text'", TextView.class);
    target.pair_box8_text = Utils.findRequiredViewAsType(source, R.id.pair_hintbar8, "field 'pair_box8_text'", TextView.class);
    target.pair_box1_text_clarification = Utils.findRequiredViewAsType(source, R.id.pair_hintbar1_clarification, "field 'pair_box1_text_clarification'", TextView.class);
    target.pair_box2_text_clarification = Utils.findRequiredViewAsType(source, R.id.pair_hintbar2_clarification, "field 'pair_box2_text_clarification'", TextView.class);
    target.pair_box3_text_clarification = Utils.findRequiredViewAsType(source, R.id.pair_hintbar3_clarification, "field 'pair_box3_text_clarification'", TextView.class);
    target.pair_box4_text_clarification = Utils.findRequiredViewAsType(source, R.id.pair_hintbar4_clarification, "field 'pair_box4_text_clarification'", TextView.class);
    target.pair_box5_text_clarification = Utils.findRequiredViewAsType(source, R.id.pair_hintbar5_clarification, "field 'pair_box5_text_clarification'", TextView.class);
    target.pair_box6_text_clarification = Utils.findRequiredViewAsType(source, R.id.pair_hintbar6_clarification, "field 'pair_box6_text_clarification'", TextView.class);
    target.pair_box7_text_clarification = Utils.findRequiredViewAsType(source, R.id.pair_hintbar7_clarification, "field 'pair_box7_text_clarification'", TextView.class);
    target.pair_box8_text_clarification = Utils.findRequiredViewAsType(source, R.id.pair_hintbar8_clarification, "field 'pair_box8_text_clarification'", TextView.class);
    // Third skip button routed to onMcaSkipClick. None of the eight pair boxes gets a listener
    // here; only the skip and hint buttons do.
    view = Utils.findRequiredView(source, R.id.pair_skip_button, "field 'pair_skip_button' and method 'onMcaSkipClick'");
    target.pair_skip_button = Utils.castView(view, R.id.pair_skip_button, "field 'pair_skip_button'", Button.class);
    pairSkipButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMcaSkipClick();
      }
    });
    // Pair hint clicks go to their own handler, onPairHintClick.
    view = Utils.findRequiredView(source, R.id.pair_hint_button, "field 'pair_hint_button' and method 'onPairHintClick'");
    target.pair_hint_button = Utils.castView(view, R.id.pair_hint_button, "field 'pair_hint_button'", Button.class);
    pairHintButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPairHintClick();
      }
    });
    target.pair_skip_button_text = Utils.findRequiredViewAsType(source, R.id.pair_skip_button_text, "field 'pair_skip_button_text'", TextView.class);
    target.pair_hint_button_text = Utils.findRequiredViewAsType(source, R.id.pair_hint_button_text, "field 'pair_hint_button_text'", TextView.class);
    // The blocker's touch handler receives the plain View with no castParam, unlike the mca boxes.
    // Its return value decides whether touches stop at the blocker: true consumes each event.
    view = Utils.findRequiredView(source, R.id.ui_blocker, "field 'ui_blocker' and method 'onUiBlockTouch'");
    target.ui_blocker = Utils.castView(view, R.id.ui_blocker, "field 'ui_blocker'", LinearLayout.class);
    uiBlockerView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onUiBlockTouch(v, event);
      }
    });
    // The progress bar views are fields only: a FlexboxLayout container plus number and label
    // TextViews for the round and for the points.
    target.progress_bar_container = Utils.findRequiredViewAsType(source, R.id.coolango_progress_bar_flexlayout, "field 'progress_bar_container'", FlexboxLayout.class);
    target.progress_bar_round_number = Utils.findRequiredViewAsType(source, R.id.coolango_progress_bar_layout_first_number, "field 'progress_bar_round_number'", TextView.class);
    target.progress_bar_round_text = Utils.findRequiredViewAsType(source, R.id.coolango_progress_bar_layout_first_text, "field 'progress_bar_round_text'", TextView.class);
    target.progress_bar_points_number = Utils.findRequiredViewAsType(source, R.id.coolango_progress_bar_layout_last_number, "field 'progress_bar_points_number'", TextView.class);
    target.progress_bar_points_text = Utils.findRequiredViewAsType(source, R.id.coolango_progress_bar_layout_last_text, "field 'progress_bar_points_text'", TextView.class);
    target.bottom_container_top_part = Utils.findRequiredViewAsType(source, R.id.bottom_container_top_part, "field 'bottom_container_top_part'", ConstraintLayout.class);
    // Binding fails unless the layout declares a Google Mobile Ads AdView at this id.
    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", AdView.class);
    // mca_hint_button gets only a field reference here, with no listener, unlike the writing,
    // sentence and pair hint buttons.
    target.mca_hint_button = Utils.findRequiredViewAsType(source, R.id.mca_hint_button, "field 'mca_hint_button'", Button.class);
    // Fourth skip button routed to onMcaSkipClick.
    view = Utils.findRequiredView(source, R.id.mca_skip_button, "field 'mca_skip_button' and method 'onMcaSkipClick'");
    target.mca_skip_button = Utils.castView(view, R.id.mca_skip_button, "field 'mca_skip_button'", Button.class);
    mcaSkipButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMcaSkipClick();
      }
    });
    // The flashcard mode layout is a ConstraintLayout, unlike the LinearLayouts bound for the
    // other mode layouts.
    target.flashcard_learning_game_mode_layout = Utils.findRequiredViewAsType(source, R.id.flashcard_learning_game_mode_layout, "field 'flashcard_learning_game_mode_layout'", ConstraintLayout.class);
    target.flashcard_question_text = Utils.findRequiredViewAsType(source, R.id.flashcard_question_text, "field 'flashcard_question_text'", TextView.class);
    target.flashcard_answer_text = Utils.findRequiredViewAsType(source, R.id.flashcard_answer_text, "field 'flashcard_answer_text'", TextView.class);
    // The know and don't-know buttons each call their own handler, flashcardKnowClick and
    // flashcardDontKnowClick, and are both debounced.
    view = Utils.findRequiredView(source, R.id.flashcard_know_button, "field 'flashcard_know_button' and method 'flashcardKnowClick'");
    target.flashcard_know_button = Utils.castView(view, R.id.flashcard_know_button, "field 'flashcard_know_button'", Button.class);
    flashcardKnowButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.flashcardKnowClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.flashcard_dont_know_button, "field 'flashcard_dont_know_button' and method 'flashcardDontKnowClick'");
    target.flashcard_dont_know_button = Utils.castView(view, R.id.flashcard_dont_know_button, "field 'flashcard_dont_know_button'", Button.class);
    flashcardDontKnowButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.flashcardDontKnowClick();
      }
    });
    // The two flashcard repeat buttons, like mca_repeatspeak_button and dictate_repeat, are bound
    // as fields only, with no listeners.
    target.flashcard_question_repeat_button = Utils.findRequiredViewAsType(source, R.id.flashcard_question_repeat_button, "field 'flashcard_question_repeat_button'", Button.class);
    target.flashcard_answer_repeat_button = Utils.findRequiredViewAsType(source, R.id.flashcard_answer_repeat_button, "field 'flashcard_answer_repeat_button'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy keeps the activity reachable for the nulling below, even though the field is
    // cleared right after the check.
    CoolangoActivity target = this.target;
    // A second call finds the field already null and throws here, instead of failing later with a
    // NullPointerException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so the binding counts as released even if a later step throws.
    this.target = null;

    // After this block, any read of these fields from the activity yields null.
    target.writingLayout = null;
    target.mcaLayout = null;
    target.pairsLayout = null;
    target.sentenceLayout = null;
    target.from_to_text = null;
    target.mode_text = null;
    target.instructions_text = null;
    target.mca_question_text = null;
    target.mca_question_clarification = null;
    target.mca_repeatspeak_button_box = null;
    target.mca_repeatspeak_button = null;
    target.mca_answer_repeatspeak_text = null;
    target.mca_answerboxes_container = null;
    target.mca_box1 = null;
    target.mca_box2 = null;
    target.mca_box3 = null;
    target.mca_box4 = null;
    target.mca_box1_text = null;
    target.mca_box2_text = null;
    target.mca_box3_text = null;
    target.mca_box4_text = null;
    target.mca_box1_text_clarification = null;
    target.mca_box2_text_clarification = null;
    target.mca_box3_text_clarification = null;
    target.mca_box4_text_clarification = null;
    target.mca_send_button = null;
    target.mca_answer_button_text = null;
    target.mca_skip_button_text = null;
    target.mca_hint_button_text = null;
    target.sentence_parts_box = null;
    target.sentence_answer_box = null;
    target.sentences_question_box = null;
    target.sentences_tutorial_box = null;
    target.sentence_question_text = null;
    target.sentences_clarification = null;
    target.sentence_hint_text = null;
    target.sentence_hint_button = null;
    target.sentence_send_button = null;
    target.sentence_reset_button = null;
    target.sentences_skip_button = null;
    target.sentences_question_box_description = null;
    target.sentences_hint_box_description = null;
    target.sentences_button_hint_text = null;
    target.sentences_parts_box_description = null;
    target.sentences_answer_box_description = null;
    target.sentences_restart_button_text = null;
    target.sentences_skip_button_text = null;
    target.sentences_answer_button_text = null;
    target.writing_question_box = null;
    target.writing_question_text = null;
    target.writing_hint_text = null;
    target.writing_answer_text = null;
    target.writing_answer_box = null;
    target.writing_question_clarification = null;
    target.writing_hint_button = null;
    target.writing_send_button = null;
    target.writing_multiple_answers = null;
    target.normal_skip_button = null;
    target.normal_question_box_description = null;
    target.normal_hint_box_description = null;
    target.normal_answer_box_description = null;
    target.normal_skip_button_text = null;
    target.normal_button_hint_text = null;
    target.normal_answer_button_text = null;
    target.normal_hint_box_holder = null;
    target.dictate_question_box = null;
    target.dictate_answer_parts_box = null;
    target.dictate_repeat = null;
    target.repeat_dictation_button_text = null;
    target.dictation_question_box_description = null;
    target.pair_box1 = null;
    target.pair_box2 = null;
    target.pair_box3 = null;
    target.pair_box4 = null;
    target.pair_box5 = null;
    target.pair_box6 = null;
    target.pair_box7 = null;
    target.pair_box8 = null;
    target.pair_box1_text = null;
    target.pair_box2_text = null;
    target.pair_box3_text = null;
    target.pair_box4_text = null;
    target.pair_box5_text = null;
    target.pair_box6_text = null;
    target.pair_box7_text = null;
    target.pair_box8_text = null;
    target.pair_box1_text_clarification = null;
    target.pair_box2_text_clarification = null;
    target.pair_box3_text_clarification = null;
    target.pair_box4_text_clarification = null;
    target.pair_box5_text_clarification = null;
    target.pair_box6_text_clarification = null;
    target.pair_box7_text_clarification = null;
    target.pair_box8_text_clarification = null;
    target.pair_skip_button = null;
    target.pair_hint_button = null;
    target.pair_skip_button_text = null;
    target.pair_hint_button_text = null;
    target.ui_blocker = null;
    target.progress_bar_container = null;
    target.progress_bar_round_number = null;
    target.progress_bar_round_text = null;
    target.progress_bar_points_number = null;
    target.progress_bar_points_text = null;
    target.bottom_container_top_part = null;
    target.adView = null;
    target.mca_hint_button = null;
    target.mca_skip_button = null;
    target.flashcard_learning_game_mode_layout = null;
    target.flashcard_question_text = null;
    target.flashcard_answer_text = null;
    target.flashcard_know_button = null;
    target.flashcard_dont_know_button = null;
    target.flashcard_question_repeat_button = null;
    target.flashcard_answer_repeat_button = null;

    ((TextView) writingAnswerTextView).setOnEditorActionListener(null);
    ((TextView) writingAnswerTextView).removeTextChangedListener(writingAnswerWatcher);
    // Dropped only after removeTextChangedListener has used it, because removal matches the
    // watcher by instance.
    writingAnswerWatcher = null;
    writingAnswerTextView = null;
    // Each listener view is handled the same way: its listener is set to null first, then this
    // binder's reference is dropped. Clearing a listener also releases the anonymous listener
    // object, which holds the activity through the captured target parameter.
    normalSkipButtonView.setOnClickListener(null);
    normalSkipButtonView = null;
    writingHintButtonView.setOnClickListener(null);
    writingHintButtonView = null;
    // Send buttons had both a click and a long-click listener installed, so both are cleared.
    writingSendButtonView.setOnClickListener(null);
    writingSendButtonView.setOnLongClickListener(null);
    writingSendButtonView = null;
    // The four mca boxes each had their own touch listener instance, so each is cleared separately
    // even though all of them call the same handler.
    mcaAnswer1BoxView.setOnTouchListener(null);
    mcaAnswer1BoxView = null;
    mcaAnswer2BoxView.setOnTouchListener(null);
    mcaAnswer2BoxView = null;
    mcaAnswer3BoxView.setOnTouchListener(null);
    mcaAnswer3BoxView = null;
    mcaAnswer4BoxView.setOnTouchListener(null);
    mcaAnswer4BoxView = null;
    mcaSkipButtonView.setOnClickListener(null);
    mcaSkipButtonView = null;
    mcaSendButtonView.setOnClickListener(null);
    mcaSendButtonView.setOnLongClickListener(null);
    mcaSendButtonView = null;
    pairSkipButtonView.setOnClickListener(null);
    pairSkipButtonView = null;
    pairHintButtonView.setOnClickListener(null);
    pairHintButtonView = null;
    sentenceHintButtonView.setOnClickListener(null);
    sentenceHintButtonView = null;
    sentenceSendButtonView.setOnClickListener(null);
    sentenceSendButtonView.setOnLongClickListener(null);
    sentenceSendButtonView = null;
    sentenceResetButtonView.setOnClickListener(null);
    sentenceResetButtonView = null;
    sentencesSkipButtonView.setOnClickListener(null);
    sentencesSkipButtonView = null;
    // Once this touch listener is removed, touches on the blocker no longer reach onUiBlockTouch.
    uiBlockerView.setOnTouchListener(null);
    uiBlockerView = null;
    flashcardKnowButtonView.setOnClickListener(null);
    flashcardKnowButtonView = null;
    // Last step: after it, the binder holds no activity, views or listeners.
    flashcardDontKnowButtonView.setOnClickListener(null);
    flashcardDontKnowButtonView = null;
  }
}
