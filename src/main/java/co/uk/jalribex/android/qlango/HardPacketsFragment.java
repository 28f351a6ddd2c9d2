/*
 * Tells the user that lessons of their hardest questions were made, then hands them over to those
 * lessons. newInstance packs the counts, theme names, language pair and difficulty into the
 * arguments. onCreateView reads them back into the texts. On Continue it passes the same values to
 * the hosting MenuActivity, whose translate, getLanguagePairText, hideHardPacketsFragment and
 * startHardPackets it relies on.
 */
package co.uk.jalribex.android.qlango;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Shown over the menu when new lessons of the user's hardest questions have been made for a
 * theme: how many lessons and questions, for which theme and course. Continue (or Back) closes it
 * and opens the hard lessons in the lesson selection.
 */
public class HardPacketsFragment extends Fragment {
    /**
     * Keys of the arguments Bundle: each is written in newInstance and read back in onCreateView
     * or in the Continue listener.
     */
    private static final String NUMBER_OF_QUESTIONS = "numberOfQuestions";
    private static final String NUMBER_OF_PACKETS = "numberOfPackets";
    private static final String THEME_NAME = "themeName";
    private static final String SUBTHEME_NAME = "subThemeName";
    private static final String QUESTION_LANGUAGE = "questionLanguage";
    private static final String ANSWER_LANGUAGE = "answerLanguage";
    private static final String DIFFICULTY = "difficulty";

    /** createPacket is true whenever the menu shows the fragment: new lessons were made. */
    public static HardPacketsFragment newInstance(int numberOfQuestions, int numberOfPackets, String themeName, String subThemeName,
                                                  boolean createPacket, String questionLanguage, String answerLanguage, int difficulty) {
        // The values go into the arguments rather than fields, since a fragment the system
        // recreates gets its arguments back but not its fields.
        Bundle args = new Bundle();
        args.putInt(NUMBER_OF_QUESTIONS, numberOfQuestions);
        args.putInt(NUMBER_OF_PACKETS, numberOfPackets);
        args.putString(THEME_NAME, themeName);
        args.putString(SUBTHEME_NAME, subThemeName);
        args.putString(QUESTION_LANGUAGE, questionLanguage);
        args.putString(ANSWER_LANGUAGE, answerLanguage);
        args.putInt(DIFFICULTY, difficulty);
        HardPacketsFragment fragment = new HardPacketsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final Bundle args = requireArguments();
        // The cast means this page only works inside MenuActivity; any other host throws
        // ClassCastException here.
        final MenuActivity menu = (MenuActivity) requireActivity();
        // The texts below come from the arguments. With the text given here, 3 lessons of 40
        // questions at difficulty 2 read "New lessons of your hardest questions: 3, with 40
        // questions (difficulty 2)." Each placeholder is replaced by a number, so one replacement
        // cannot create another placeholder.
        View view = inflater.inflate(R.layout.fragment_hard_packets, container, false);

        ((TextView) view.findViewById(R.id.hard_packets_title)).setText(menu.translate("hardest_questions", "Your hardest questions"));
        ((TextView) view.findViewById(R.id.hard_packets_theme)).setText(args.getString(THEME_NAME) + "\n" + args.getString(SUBTHEME_NAME));
        ((TextView) view.findViewById(R.id.hard_packets_course)).setText(
                menu.getLanguagePairText(args.getString(QUESTION_LANGUAGE), args.getString(ANSWER_LANGUAGE)));

        // #1 new lessons with #2 questions, made at difficulty #3.
        String created = menu.translate("hard_packets_created", "New lessons of your hardest questions: #1, with #2 questions (difficulty #3).")
                .replace("#1", String.valueOf(args.getInt(NUMBER_OF_PACKETS)))
                .replace("#2", String.valueOf(args.getInt(NUMBER_OF_QUESTIONS)))
                .replace("#3", String.valueOf(args.getInt(DIFFICULTY)));
        ((TextView) view.findViewById(R.id.hard_packets_text)).setText(created);

        Button continueButton = view.findViewById(R.id.hard_packets_continue);
        continueButton.setText(menu.translate("continue", "Continue"));
        // The listener reads the fragment's arguments when tapped, so the lessons opened are the
        // ones this page reported.
        continueButton.setOnClickListener(v -> {
            // The page closes before the lessons start. startHardPackets gets the same counts,
            // names and difficulty, with false where newInstance takes createPacket.
            menu.hideHardPacketsFragment();
            menu.startHardPackets(args.getInt(NUMBER_OF_QUESTIONS), args.getInt(NUMBER_OF_PACKETS), args.getString(THEME_NAME),
                    args.getString(SUBTHEME_NAME), false, args.getInt(DIFFICULTY));
        });
        return view;
    }
}
