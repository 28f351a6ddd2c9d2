/*
 * Shows a vertical list of five game modes, each with the exercise types it mixes and their
 * percentages, and lets the user open one for editing. In onResume it subscribes to difficulty
 * settings from the application's repository. Each update rebuilds the shared difficultySettings
 * list with one chosen entry per mode id, in the fixed order 9, 1, 2, 5, 6, and tells ModeAdapter
 * to redraw. The adapter holds that same list object, so the list must be refilled in place, never
 * replaced. Tapping a row's edit controls passes the mode id and both languages to
 * CustomModesActivity and finishes this screen.
 */
package co.uk.jalribex.android.qlango;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.uk.jalribex.android.qlango.database.entity.DifficultySettingsEntity;

import java.util.ArrayList;
import java.util.List;

public class ModeActivity extends BaseActivity implements ActionListener {

    /**
     * Backing list shared by reference with ModeAdapter. After each non-empty settings update it
     * holds one entry per mode id, in display order.
     */
    private ArrayList<DifficultySettingsEntity> difficultySettings = new ArrayList<>();
    @BindView(R.id.mode_recycler)
    RecyclerView mode_recycler;
    @BindView(R.id.title_text)
    TextView title_text;
    /**
     * Kept so the next observeDifficultySettings call can detach the observers of the previous
     * subscription before subscribing again.
     */
    LiveData<List<DifficultySettingsEntity>> difficultySettingsLiveData;
    ModeAdapter adapter;
    ArrayList<TutorialStep> modeItems = new ArrayList<>();
    /**
     * Read from the launching intent's extras in onCreate. Used to pick each mode's setting and
     * forwarded to CustomModesActivity. Either is null when the intent lacks that extra.
     */
    String questionLanguage, answerLanguage;

    /**
     * Runs on every onResume. It removes observers from the previous LiveData before fetching a
     * new one, so repeated resumes never leave two observers both rebuilding the list.
     */
    private void observeDifficultySettings() {
        if (difficultySettingsLiveData != null) {
            difficultySettingsLiveData.removeObservers(this);
        }
        difficultySettingsLiveData = ((QApplication) getApplication()).getDifficultySettingsRepository().getDifficultySettings2();
        // With the activity as lifecycle owner, updates arrive only while it is at least started,
        // and the observer is dropped when it is destroyed.
        difficultySettingsLiveData.observe(this, new Observer<List<DifficultySettingsEntity>>() {
            @Override
            public void onChanged(@Nullable List<DifficultySettingsEntity> difficultySettingsEntities) {
                // A null or empty update is ignored, which leaves the current rows on screen
                // instead of blanking the list.
                if (difficultySettingsEntities != null && difficultySettingsEntities.size() > 0) {
                    // The list is cleared in place before refilling. The adapter holds this exact
                    // list, so assigning a new one would leave it showing stale rows, and skipping
                    // the clear would append a second set of rows.
                    difficultySettings.clear();

                    // Fixed display order: position 0 is mode 9 and position 4 is mode 6, matching
                    // the labels 1 to 5 set in onBindViewHolder.
                    int[] mode_ids = new int[] {9, 1, 2, 5, 6};

                    // For each mode id, gathers every entity whose primary key has that mode. It
                    // hands that subset, with both languages, to
                    // getProperDifficultySettingForSingleMode, and the result becomes that mode's
                    // row.
                    for (int mode_id : mode_ids) {
                        List<DifficultySettingsEntity> difficultySetting = new ArrayList<>();
                        for (DifficultySettingsEntity difficultySettingEntity : difficultySettingsEntities) {
                            if (difficultySettingEntity.difficultyPrimaryKey.anMode == mode_id) {
                                difficultySetting.add(difficultySettingEntity);
                            }
                        }

                        difficultySettings.add(DifficultySettingsEntity.getProperDifficultySettingForSingleMode(difficultySetting, questionLanguage, answerLanguage));

                    }

                    // Redraws every row because the whole list was rebuilt. LiveData delivers
                    // onChanged on the main thread, which this call needs.
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Vertical layout manager whose smoothScrollToPosition uses a scroller with its own fixed
     * speed per pixel. User drags and flings take other paths and are unaffected.
     */
    public class SlowAndSmoothLinearLayoutManager extends LinearLayoutManager {

        public SlowAndSmoothLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                // The larger the returned value, the slower the scrolling.
                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // Milliseconds per pixel. At 480 dpi this is 50 / 480 ≈ 0.104 ms, so a
                    // 1000-pixel scroll takes about 104 ms. Denser screens get less time per
                    // pixel, keeping the speed per inch the same.
                    return 50f / displayMetrics.densityDpi;
                }

                @Override
                public PointF computeScrollVectorForPosition(int targetPosition) {
                    return super.computeScrollVectorForPosition(targetPosition);
                }
            };
            // The scroller aims at the requested adapter position. startSmoothScroll hands it to
            // the RecyclerView, stopping any smooth scroll already running.
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }
    }

    /**
     * Binds one row per DifficultySettingsEntity: the mode label, the reward level, and one small
     * box for each exercise type that has a share in that mode.
     */
    public class ModeAdapter extends RecyclerView.Adapter<ModeAdapter.ModeViewHolder> {

        public static final int ITEM_LAYOUT = 0;
        public static final int ITEM_LAYOUT_LATEST = 1;

        List<DifficultySettingsEntity>  difficulties;

        public ModeAdapter(List<DifficultySettingsEntity> difficulties) {
            this.difficulties = difficulties;
        }

        @NonNull
        @Override
        public ModeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view;
            switch (viewType) {
                case ITEM_LAYOUT_LATEST:
                    view = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.activity_mode_selection_new_item_latest_redesign, parent, false);
                    return new ModeViewHolder(view);
                case ITEM_LAYOUT:
                default:
                    view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.activity_mode_selection_new_item_redesign, parent, false);
                    return new ModeViewHolder(view);
            }
        }

        @Override
        public int getItemViewType(int position) {
            return ITEM_LAYOUT;
        }

        @Override
        public void onBindViewHolder(ModeViewHolder holder, int position) {
            // position indexes the shared difficultySettings list, which the observer fills in the
            // order 9, 1, 2, 5, 6.
            final DifficultySettingsEntity difficultySettingsEntity = difficulties.get(position);

            String mode_text = "";
            int mode_id = difficultySettingsEntity.difficultyPrimaryKey.anMode;

            // Maps the mode id to its display number: 9→1, 1→2, 2→3, 5→4, 6→5. Any other id leaves
            // the name empty and does not set the edit button's visibility, so the button keeps
            // whatever the layout or a recycled row gave it.
            switch(mode_id) {
                case 9:
                    holder.editButton.setVisibility(View.VISIBLE);
                    mode_text = translate("mode_name") + " 1";
                    break;
                case 1:
                    holder.editButton.setVisibility(View.VISIBLE);
                    mode_text = translate("mode_name") + " 2";
                    break;
                case 2:
                    holder.editButton.setVisibility(View.VISIBLE);
                    mode_text = translate("mode_name") + " 3";
                    break;
                case 5:
                    holder.editButton.setVisibility(View.VISIBLE);
                    mode_text = translate("mode_name") + " 4";
                    break;
                case 6:
                    holder.editButton.setVisibility(View.VISIBLE);
                    mode_text = translate("mode_name") + " 5";
                    break;
            }
            holder.modeName.setText(mode_text);

            // Reward level from the mode id: 9 and 1 give 1, 2 gives 2, 4 gives 3, 5 gives 4.
            // Anything else falls to the default of 5, so mode 6 shows 5.
            int levelId = difficultySettingsEntity.difficultyPrimaryKey.anMode;

            switch(levelId){
                case 1:
                    levelId = 1;
                    break;
                case 2:
                    levelId = 2;
                    break;
                case 4:
                    levelId = 3;
                    break;
                case 5:
                    levelId = 4;
                    break;
                case 9:
                    levelId = 1;
                    break;
                default:
                    levelId = 5;
            }

            // Example: for mode 2 this shows the translated "reward_up_to" text followed by " 2 ".
            holder.reward.setText(translate("reward_up_to") + " " + levelId + " ");
            // Every box is hidden first because row views are recycled. Without this, a box shown
            // for one mode would stay visible on a later row whose setting gives that type no
            // share.
            holder.pairsBox.setVisibility(View.GONE);
            holder.oneOfFourBox.setVisibility(View.GONE);
            holder.sentencesBox.setVisibility(View.GONE);
            holder.sentencesProBox.setVisibility(View.GONE);
            holder.dictationBox.setVisibility(View.GONE);
            holder.writingBox.setVisibility(View.GONE);
            holder.unscrambleBox.setVisibility(View.GONE);
            holder.unscrambleProBox.setVisibility(View.GONE);
            holder.reverseOneOfFourBox.setVisibility(View.GONE);
            holder.flashcardLearningBox.setVisibility(View.GONE);


            // Pairs is a flag rather than a percentage, so its box shows only the label, with an
            // empty percent text.
            if(difficultySettingsEntity.abPairs) {
                holder.pairsBox.setVisibility(View.VISIBLE);
                holder.pairsText.setText(translate("gamemode_pairs"));
                holder.pairsPercent.setText("");
                if (position == 0){
                    modeItems.size();
                }
            }
            // Each remaining type appears only when its share is above zero. The share is printed
            // with a percent sign, so a value of 40 shows "40%".
            if(difficultySettingsEntity.anMCA > 0) {
                holder.oneOfFourBox.setVisibility(View.VISIBLE);
                holder.oneOfFourText.setText(translate("gamemode_mca"));
                holder.oneOfFourPercent.setText(difficultySettingsEntity.anMCA +"%");
                if (position == 1){
                    modeItems.size();
                }
            }
            if(difficultySettingsEntity.anReverseMCA > 0) {
                holder.reverseOneOfFourBox.setVisibility(View.VISIBLE);
                holder.reverseOneOfFourText.setText(translate("gamemode_reverse_mca"));
                holder.reverseOneOfFourPercent.setText(difficultySettingsEntity.anReverseMCA +"%");
            }
            if(difficultySettingsEntity.anSentences > 0) {
                holder.sentencesBox.setVisibility(View.VISIBLE);
                holder.sentencesText.setText(translate("gamemode_sentences"));
                holder.sentencesPercent.setText(difficultySettingsEntity.anSentences +"%");
                if (position == 1){
                    modeItems.size();
                }
            }
            if(difficultySettingsEntity.anSentencesPro > 0) {
                holder.sentencesProBox.setVisibility(View.VISIBLE);
                holder.sentencesProText.setText(translate("gamemode_sentences_pro"));
                holder.sentencesProPercent.setText(difficultySettingsEntity.anSentencesPro +"%");
            }
            if(difficultySettingsEntity.anDictation > 0) {
                holder.dictationBox.setVisibility(View.VISIBLE);
                holder.dictationText.setText(translate("gamemode_dictation"));
                holder.dictationPercent.setText(difficultySettingsEntity.anDictation +"%");
                if (position == 1){
                    modeItems.size();
                }
            }
            if(difficultySettingsEntity.anWriting > 0) {
                holder.writingBox.setVisibility(View.VISIBLE);
                holder.writingText.setText(translate("gamemode_writing"));
                holder.writingPercent.setText(difficultySettingsEntity.anWriting +"%");
                if (position == 1){
                    modeItems.size();
                }
            }
            if(difficultySettingsEntity.anScramble > 0) {
                holder.unscrambleBox.setVisibility(View.VISIBLE);
                holder.unscrambleText.setText(translate("gamemode_scramble"));
                holder.unscramblePercent.setText(difficultySettingsEntity.anScramble +"%");
            }
            if(difficultySettingsEntity.anScramblePro > 0) {
                holder.unscrambleProBox.setVisibility(View.VISIBLE);
                holder.unscrambleProText.setText(translate("gamemode_scramble_pro"));
                holder.unscrambleProPercent.setText(difficultySettingsEntity.anScramblePro +"%");
            }
            if(difficultySettingsEntity.anFlashcardLearning > 0) {
                holder.flashcardLearningBox.setVisibility(View.VISIBLE);
                holder.flashcardLearningText.setText(translate("gamemode_flashcard_learning"));
                holder.flashcardLearningPercent.setText(difficultySettingsEntity.anFlashcardLearning +"%");
            }

            // Opens the editor for this row's mode, passing the mode id and both languages. It
            // then finishes this activity, so Back from the editor does not return to this
            // instance.
            holder.editButton.setOnClickListener(v -> {
                Intent intent = new Intent(ModeActivity.this, CustomModesActivity.class);
                // The language extra keys match the ones onCreate reads, so the editor receives
                // the same pair this screen was opened with.
                intent.putExtra("_q_selected_difficulty", difficultySettingsEntity.difficultyPrimaryKey.anMode);
                intent.putExtra("_q_question_language", questionLanguage);
                intent.putExtra("_q_answer_language", answerLanguage);
                startActivity(intent);
                finish();
            });
            // The row's tap area and the scroll hint both reuse the edit button's click handler,
            // so all three open the same editor.
            holder.tapMeLayout.setOnClickListener(v -> holder.editButton.callOnClick());
            holder.scrollToTapLayout.setOnClickListener(v -> {
                holder.editButton.callOnClick();
            });
        }

        @Override
        public int getItemCount() {
            // Follows the live size of the shared list. It is zero until the first non-empty
            // settings update arrives.
            return difficulties.size();
        }

        /**
         * Each child view is looked up once, when the holder is created, so onBindViewHolder only
         * sets text, visibility and listeners. Any layout inflated here needs every id that
         * binding uses; a missing one leaves the field null, and binding would fail on it.
         */
        public class ModeViewHolder extends RecyclerView.ViewHolder {
            TextView modeName;
            TextView reward;
            LinearLayout pairsBox;
            TextView pairsText;
            TextView pairsPercent;
            LinearLayout oneOfFourBox;
            TextView oneOfFourText;
            TextView oneOfFourPercent;
            LinearLayout reverseOneOfFourBox;
            TextView reverseOneOfFourText;
            TextView reverseOneOfFourPercent;
            LinearLayout sentencesBox;
            TextView sentencesText;
            TextView sentencesPercent;
            LinearLayout sentencesProBox;
            TextView sentencesProText;
            TextView sentencesProPercent;
            LinearLayout dictationBox;
            TextView dictationText;
            TextView dictationPercent;
            LinearLayout writingBox;
            TextView writingText;
            TextView writingPercent;
            LinearLayout unscrambleBox;
            TextView unscrambleText;
            TextView unscramblePercent;
            LinearLayout unscrambleProBox;
            TextView unscrambleProText;
            TextView unscrambleProPercent;
            LinearLayout flashcardLearningBox;
            TextView flashcardLearningText;
            TextView flashcardLearningPercent;
            RelativeLayout tapMeLayout;
            LinearLayout scrollToTapLayout;
            LinearLayout clickableLayout;
            ImageButton  editButton;
            ImageView helpButton;

            public ModeViewHolder(View itemView) {
                super(itemView);
                modeName = (TextView) itemView.findViewById(R.id.mode_selection_mode_name);
                reward = (TextView) itemView.findViewById(R.id.possible_peanuts_reward);
                pairsBox = (LinearLayout) itemView.findViewById(R.id.mode_selection_smallbox_pairs);
                pairsText = (TextView) itemView.findViewById(R.id.mode_selection_smallbox_text_pairs);
                pairsPercent = (TextView)  itemView.findViewById(R.id.mode_selection_smallbox_percent_pairs);
                oneOfFourBox = (LinearLayout) itemView.findViewById(R.id.mode_selection_smallbox_oneoffour);
                oneOfFourText = (TextView) itemView.findViewById(R.id.mode_selection_smallbox_text_oneoffour);
                oneOfFourPercent = (TextView) itemView.findViewById(R.id.mode_selection_smallbox_percent_oneoffour);
                reverseOneOfFourBox = (LinearLayout) itemView.findViewById(R.id.mode_selection_smallbox_reverseoneoffour);
                reverseOneOfFourText = (TextView) itemView.findViewById(R.id.mode_selection_smallbox_text_reverseoneoffour);
                reverseOneOfFourPercent = (TextView) itemView.findViewById(R.id.mode_selection_smallbox_percent_reverseoneoffour);
                sentencesBox = (LinearLayout) itemView.findViewById(R.id.mode_selection_smallbox_sentences);
                sentencesText = (TextView) itemView.findViewById(R.id.mode_selection_smallbox_text_sentences);
                sentencesPercent = (TextView) itemView.findViewById(R.id.mode_selection_smallbox_percent_sentences);
                sentencesProBox = (LinearLayout) itemView.findViewById(R.id.mode_selection_smallbox_sentencespro);
                sentencesProText = (TextView) itemView.findViewById(R.id.mode_selection_smallbox_text_sentencespro);
                sentencesProPercent = (TextView) itemView.findViewById(R.id.mode_selection_smallbox_percent_sentencespro);
                dictationBox = (LinearLayout) itemView.findViewById(R.id.mode_selection_smallbox_dictation);
                dictationText = (TextView) itemView.findViewById(R.id.mode_selection_smallbox_text_dictation);
                dictationPercent = (TextView) itemView.findViewById(R.id.mode_selection_smallbox_percent_dictation);
                writingBox = (LinearLayout) itemView.findViewById(R.id.mode_selection_smallbox_writing);
                writingText = (TextView) itemView.findViewById(R.id.mode_selection_smallbox_text_writing);
                writingPercent = (TextView) itemView.findViewById(R.id.mode_selection_smallbox_percent_writing);
                unscrambleBox = (LinearLayout) itemView.findViewById(R.id.mode_selection_smallbox_unscramble);
                unscrambleText = (TextView) itemView.findViewById(R.id.mode_selection_smallbox_text_unscramble);
                unscramblePercent = (TextView) itemView.findViewById(R.id.mode_selection_smallbox_percent_unscramble);
                unscrambleProBox = (LinearLayout) itemView.findViewById(R.id.mode_selection_smallbox_unscramblepro);
                unscrambleProText = (TextView) itemView.findViewById(R.id.mode_selection_smallbox_text_unscramblepro);
                unscrambleProPercent = (TextView) itemView.findViewById(R.id.mode_selection_smallbox_percent_unscramblepro);
                flashcardLearningBox = (LinearLayout) itemView.findViewById(R.id.mode_selection_smallbox_flashcard_learning);
                flashcardLearningText = (TextView) itemView.findViewById(R.id.mode_selection_smallbox_text_flashcard_learning);
                flashcardLearningPercent = (TextView) itemView.findViewById(R.id.mode_selection_smallbox_percent_flashcard_learning);
                tapMeLayout = (RelativeLayout) itemView.findViewById(R.id.tapMe);
                scrollToTapLayout = (LinearLayout) itemView.findViewById(R.id.scrolltotap);
                clickableLayout = (LinearLayout) itemView.findViewById(R.id.clickAble_Layout);
                editButton = (ImageButton) itemView.findViewById(R.id.mode_selection_edit_button);
                helpButton = (ImageView) itemView.findViewById(R.id.mode_help_button);
            }
        }
    }

    @Override
    public void showTutorial() {
    }

    /**
     * Also the target of the Back key handler. Finishing returns to whichever screen lies below in
     * the task.
     */
    @Override
    public void goBack() {
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When redirecting is set, no content view or adapter exists, which is why onResume checks
        // the same flag.
        if (redirecting) return;
        // The content must be set before ButterKnife.bind, which looks up mode_recycler and
        // title_text in it and fails if either is missing.
        setContentView(R.layout.activity_mode_selection_new);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        questionLanguage = intent.getStringExtra("_q_question_language");
        answerLanguage = intent.getStringExtra("_q_answer_language");


        mode_recycler.setLayoutManager(new SlowAndSmoothLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter gets the same list object that the observer refills. It is attached before
        // onResume starts observing, so the first update can notify it.
        adapter = new ModeAdapter(difficultySettings);
        mode_recycler.setAdapter(adapter);

        ImageView slon = findViewById(R.id.slon);
        slon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTutorial();
            }
        });

        setupListTitle(mode_recycler, title_text);
    }

    /**
     * Back is consumed and routed through goBack, which finishes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        // Any key other than Back keeps its default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (redirecting) return;

        // Subscribing here rather than in onCreate fetches a fresh LiveData from the repository on
        // every resume.
        observeDifficultySettings();

        // The title is translated again on each resume.
        setTitleText(translate("mode_selection"));
    }

    /**
     * Finds the title view by id on each call instead of using the bound field; both point at
     * R.id.title_text in the content view.
     */
    public void setTitleText(String text) {
        TextView title_text = findViewById(R.id.title_text);
        title_text.setText(text);
    }
}
