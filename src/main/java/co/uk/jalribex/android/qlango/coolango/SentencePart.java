package co.uk.jalribex.android.qlango.coolango;

/**
 * A tile of a sentence round. value is what the tile adds to the built sentence, with the spaces
 * that follow the word, so the values of the right tiles in the right order make the sentence;
 * text is the tile's label; speakReplacement, when not empty, is spoken instead of the value.
 */
public class SentencePart {
    public String value;
    public String text;
    public String speakReplacement;
    public boolean selected;

    public SentencePart(String value, String speakReplacement) {
        this.value = value;
        this.text = value.trim();
        this.speakReplacement = speakReplacement;
    }
}
