package co.uk.jalribex.android.qlango.coolango;

import co.uk.jalribex.android.qlango.web_service.model.Answer;
import co.uk.jalribex.android.qlango.web_service.model.Question;

import java.util.ArrayList;

/**
 * One question of the game as it is asked in one pass: how it is asked, what the screen needs to
 * show it (options, pairs, tiles, dictated words, scrambled text), and how it went.
 */
public class RoundState {
    public Question question;
    public GameMode mode;
    /** The pass of the game this round belongs to, from 1. */
    public int pass;

    /** MCA: the questions whose answers (reverse: questions) are offered, the right one among them. */
    public ArrayList<Question> options = new ArrayList<>();
    /** PAIR: the questions whose two sides are to be matched. */
    public ArrayList<Question> pairQuestions = new ArrayList<>();
    public ArrayList<SentencePart> sentenceParts = new ArrayList<>();
    public ArrayList<DictationPart> dictationParts = new ArrayList<>();
    public String scrambledText = "";
    /** The answer the round is built on: the one scrambled, dictated or cut into tiles. */
    public Answer target;

    /** The try the user is at, counting the tries at this question in earlier passes. */
    public int attemptCount;
    /** Wrong tries in this round. */
    public int wrongAttempts;
    public int hintsUsed;
    /** MCA: the right option was shown. */
    public boolean hintUsed;
    public int pairMistakes;

    /** The right answers the user gave. */
    public ArrayList<Answer> givenAnswers = new ArrayList<>();
    /** The accepted answer, in its right form, as shown and spoken after the round. */
    public ArrayList<AnswerPart> answerParts = new ArrayList<>();
    /** The typed answer set against the right one. */
    public ArrayList<ColoredChunk> coloredChunks = new ArrayList<>();
    /** The check of the last written answer. */
    public WordValidation validation;
    /** Spoken instead of the accepted answer when not empty. */
    public String speakReplacement = "";
    /** Only one of several answers was asked for, so the others are shown after the round. */
    public boolean showAllAnswers;
    public boolean answerSpoken;
    /** A right answer with one forgiven wrong character. */
    public boolean typo;

    public AnswerColor color;
    /** Set once the round is over; null while it may be answered again. */
    public AnswerResult result;
    public boolean skipped;
    public int points;
    public int timeBonus;
    public long startTime;
    public long endTime;
    /** The characters of the last answer sent. */
    public int answerLength;

    public RoundState(Question question, GameMode mode, int pass, int attemptCount) {
        this.question = question;
        this.mode = mode;
        this.pass = pass;
        this.attemptCount = attemptCount;
    }

    public boolean isFinished() {
        return result != null;
    }

    /** The right answers as shown after the round; for reverse MCA the question side. */
    public String getCorrectAnswers() {
        if (mode == GameMode.REVERSE_MCA) {
            return question.getQuestionStringSeperatedWithSemicolons();
        }
        return question.getAnswersSeperatedWithSemicolons();
    }

    /** How the round looks in the progress bar. */
    public ProgressItemType getProgressType() {
        if (mode == GameMode.PAIR) {
            return ProgressItemType.PAIR;
        }
        if (result == null) {
            return ProgressItemType.EMPTY;
        }
        if (result == AnswerResult.WRONG) {
            return skipped ? ProgressItemType.BLUE : ProgressItemType.RED;
        }
        return wrongAttempts > 0 || hintsUsed > 0 || hintUsed || typo ? ProgressItemType.YELLOW : ProgressItemType.GREEN;
    }
}
