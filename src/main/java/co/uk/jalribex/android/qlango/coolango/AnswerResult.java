package co.uk.jalribex.android.qlango.coolango;

/**
 * The final outcome of a question. A round that may still be answered again has none (null).
 */
public enum AnswerResult {
    CORRECT,
    WRONG
}
