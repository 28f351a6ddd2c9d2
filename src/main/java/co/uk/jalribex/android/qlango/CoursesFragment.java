package co.uk.jalribex.android.qlango;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import co.uk.jalribex.android.qlango.web_service.model.IdentityCardInfo;

import java.util.ArrayList;

/**
 * The identity card's courses page: one row per language pair with its rank, games and learnt
 * words and examples, under a header of totals. Tapping a header column calls the activity's
 * sortListByRankStats, which sorts the shared list, sets sortType and rebuilds this view.
 */
public class CoursesFragment extends Fragment {
    private static final String CARD_INFOS = "cardInfos";

    /** The active order (see CardInfoComparators.bySortType); its header column is shown bold. */
    public int sortType;

    /**
     * The activity's own list (the arguments hold it, not a copy), so its re-sorting shows up when
     * the view is rebuilt. A page the system recreates has the list its arguments kept.
     */
    private ArrayList<IdentityCardInfo> cardInfos = new ArrayList<>();

    /** The list goes in the arguments, so a page the system recreates gets it back. */
    public static CoursesFragment newInstance(ArrayList<IdentityCardInfo> cardInfos) {
        CoursesFragment fragment = new CoursesFragment();
        Bundle args = new Bundle();
        if (cardInfos != null) {
            args.putSerializable(CARD_INFOS, cardInfos);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (requireArguments().containsKey(CARD_INFOS)) {
            cardInfos = (ArrayList<IdentityCardInfo>) requireArguments().getSerializable(CARD_INFOS);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_courses, container, false);

        int totalGames = 0;
        int totalWords = 0;
        int totalExamples = 0;
        for (IdentityCardInfo info : cardInfos) {
            totalGames += info.amount;
            totalWords += info.wordsLearned;
            totalExamples += info.examplesLearned;
        }

        setHeader(view, R.id.rank_label_text, 0, translate("rank"), null, CardInfoComparators.SORT_DEFAULT);
        setHeader(view, R.id.games_label_text, R.id.games_text, translate("games"),
                String.valueOf(totalGames), CardInfoComparators.SORT_GAMES);
        setHeader(view, R.id.learnt_words_label_text, R.id.learnt_words_text, translate("learnt_words"),
                String.valueOf(totalWords), CardInfoComparators.SORT_LEARNT_WORDS);
        setHeader(view, R.id.learnt_examples_label_text, R.id.learnt_examples_text, translate("learnt_examples"),
                String.valueOf(totalExamples), CardInfoComparators.SORT_LEARNT_EXAMPLES);

        LinearLayout list = (LinearLayout) view.findViewById(R.id.courses_list);
        for (IdentityCardInfo info : cardInfos) {
            View row = inflater.inflate(R.layout.item_card_course, list, false);
            ((TextView) row.findViewById(R.id.card_languages_text))
                    .setText(info.questionLanguage + " \u2192 " + info.answerLanguage);
            ((TextView) row.findViewById(R.id.card_rank_text))
                    .setText(info.rank + " / " + info.totalPossibleRank);
            ((TextView) row.findViewById(R.id.card_games_text))
                    .setText(String.valueOf(info.amount));
            ((TextView) row.findViewById(R.id.card_learnt_words_text))
                    .setText(info.wordsLearned + " / " + info.totalWordsToLearn);
            ((TextView) row.findViewById(R.id.card_learnt_examples_text))
                    .setText(info.examplesLearned + " / " + info.totalExamplesToLearn);
            list.addView(row);
        }
        return view;
    }

    /**
     * Fills one header column; valueId 0 means the column has no value. The column of the active
     * sort is bold.
     */
    private void setHeader(View view, int labelId, int valueId, String label, String value, int columnSortType) {
        int style = columnSortType == sortType ? Typeface.BOLD : Typeface.NORMAL;
        TextView labelText = (TextView) view.findViewById(labelId);
        labelText.setText(label);
        labelText.setTypeface(null, style);
        if (valueId != 0) {
            TextView valueText = (TextView) view.findViewById(valueId);
            valueText.setText(value);
            valueText.setTypeface(null, style);
        }
    }

    private String translate(String key) {
        return ((BaseActivity) getActivity()).translate(key);
    }
}
