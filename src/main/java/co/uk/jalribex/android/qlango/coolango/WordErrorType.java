package co.uk.jalribex.android.qlango.coolango;

/**
 * The first mistake found in a written answer. HIDDEN is used when the settings say not to tell
 * what is wrong.
 */
public enum WordErrorType {
    SPACE,
    PUNCTUATION,
    CHARECTER_CASE,
    WRONG_CHARACTER,
    TOO_MANY_WORDS,
    WORD_TOO_LONG,
    WORD_TOO_SHORT,
    NOT_ENOUGH_WORDS,
    HIDDEN
}
