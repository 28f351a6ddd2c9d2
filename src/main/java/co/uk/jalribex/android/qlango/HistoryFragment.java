/*
 * Shows the user's played lessons as rows added by hand into a LinearLayout. onCreateView either
 * draws from the history already loaded or, when no request is running, starts GameHistoryWS. The
 * request's callback sets the three flags and redraws if a view still exists. The flags and the
 * list live on the fragment, so they outlast a rebuilt view.
 */
package co.uk.jalribex.android.qlango;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import co.uk.jalribex.android.qlango.web_service.GameHistoryWS;
import co.uk.jalribex.android.qlango.web_service.QlangoGameDataWebService;
import co.uk.jalribex.android.qlango.web_service.model.GameHistory;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The identity card's history page: the lessons the user played, newest first, each with its
 * date, language pair, level and lesson number. The history is loaded from the server the first
 * time the page is built; a failed load is retried the next time the view is built.
 */
public class HistoryFragment extends Fragment {
    /** Filled by GameHistoryWS, which clears it before adding the answer. */
    private final ArrayList<GameHistory> history = new ArrayList<>();
    /**
     * Blocks a second request while one runs, e.g. when the view is rebuilt mid-request; the
     * callback then draws into whatever view exists at that point.
     */
    private boolean loading;
    /**
     * Set only by a successful answer; until then, each build of the view without a running
     * request starts a new one.
     */
    private boolean loaded;
    /**
     * Makes showHistory show the error text instead of rows.
     */
    private boolean failed;

    public static HistoryFragment newInstance() {
        return new HistoryFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        // There are three cases. When loaded, the rows are drawn at once. While loading, the
        // layout stays as inflated for the callback to fill. Otherwise a request starts, which is
        // how a failed load gets retried.
        if (loaded) {
            showHistory(view, inflater);
        } else if (!loading) {
            loadHistory();
        }
        return view;
    }

    private void loadHistory() {
        loading = true;
        failed = false;
        QlangoGameDataWebService.AsyncResponse asyncResponse = new QlangoGameDataWebService.AsyncResponse() {
            @Override
            public void processFinish(boolean success, String errorMessage) {
                loading = false;
                loaded = success;
                failed = !success;
                // The page may have lost its view (or the screen closed) while the request ran.
                View view = getView();
                // getView is non-null only between onCreateView and onDestroyView. isAdded guards
                // getLayoutInflater and translate, which need the activity.
                if (view != null && isAdded()) {
                    showHistory(view, getLayoutInflater());
                }
            }
        };
        // GameHistoryWS fills the fragment's own history list, which stays the same object for the
        // fragment's whole life.
        new GameHistoryWS(getContext(), history, asyncResponse).execute();
    }

    private void showHistory(View view, LayoutInflater inflater) {
        view.findViewById(R.id.history_loading_bar).setVisibility(View.GONE);
        TextView message = (TextView) view.findViewById(R.id.history_message_text);
        LinearLayout list = (LinearLayout) view.findViewById(R.id.history_list);
        // Clearing first keeps a second draw into the same view from doubling the rows.
        list.removeAllViews();
        if (failed) {
            message.setText(translate("error_retrieving_data"));
            message.setVisibility(View.VISIBLE);
            return;
        }
        message.setVisibility(View.GONE);

        // Sorting a copy leaves history in server order. Collections.sort is stable, so entries
        // without a date keep that order among themselves.
        ArrayList<GameHistory> entries = new ArrayList<>(history);
        Collections.sort(entries, newestFirst);
        // Dates use the device's default locale and time zone: medium date, short time.
        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        String levelLabel = translate("level");
        String lessonLabel = translate("lesson");
        for (GameHistory entry : entries) {
            View row = inflater.inflate(R.layout.item_history, list, false);
            ((TextView) row.findViewById(R.id.history_date_text))
                    .setText(entry.historyStartDate == null ? "" : dateFormat.format(entry.historyStartDate));
            ((TextView) row.findViewById(R.id.history_languages_text))
                    .setText(entry.questionLanguage + " \u2192 " + entry.answerLanguage);
            ((TextView) row.findViewById(R.id.history_level_text))
                    .setText(levelLabel + " " + (entry.level == null ? "" : entry.level));
            ((TextView) row.findViewById(R.id.history_lesson_text))
                    .setText(lessonLabel + " " + entry.lessonNumber);
            list.addView(row);
        }
    }

    /** Latest start date first; entries without a date go last, in server order. */
    private static final Comparator<GameHistory> newestFirst = new Comparator<GameHistory>() {
        @Override
        public int compare(GameHistory a, GameHistory b) {
            if (a.historyStartDate == null) {
                return b.historyStartDate == null ? 0 : 1;
            }
            if (b.historyStartDate == null) {
                return -1;
            }
            // For starts on day 5 (a) and day 9 (b), this returns a positive number, so day 9
            // comes first.
            return b.historyStartDate.compareTo(a.historyStartDate);
        }
    };

    private String translate(String key) {
        return ((BaseActivity) getActivity()).translate(key);
    }
}
