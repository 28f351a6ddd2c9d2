package co.uk.jalribex.android.qlango.coolango;

/**
 * A word of a dictated answer and the text that follows it (spaces, punctuation).
 */
public class DictationPart {
    public String word;
    public String separator;

    public DictationPart(String word, String separator) {
        this.word = word;
        this.separator = separator;
    }
}
