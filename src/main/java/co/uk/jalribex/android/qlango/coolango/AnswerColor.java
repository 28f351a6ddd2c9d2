package co.uk.jalribex.android.qlango.coolango;

/**
 * How an answer is shown: GREEN right, RED wrong (a written answer may then be corrected), BLUE
 * the answer was revealed because the question was skipped or given up.
 */
public enum AnswerColor {
    RED,
    GREEN,
    BLUE
}
