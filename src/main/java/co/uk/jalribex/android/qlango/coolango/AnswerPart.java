package co.uk.jalribex.android.qlango.coolango;

import java.util.ArrayList;

/**
 * A piece of the accepted answer of a round, e.g. one of the answers the user gave, in its right
 * form, and the text that joins it to the next piece.
 */
public class AnswerPart {
    public String text;
    public String separator;

    public AnswerPart(String text, String separator) {
        this.text = text;
        this.separator = separator;
    }

    /** The pieces as one text, without the last piece's separator; "" for none. */
    public static String join(ArrayList<AnswerPart> parts) {
        StringBuilder joined = new StringBuilder();
        if (parts == null) {
            return "";
        }
        for (int i = 0; i < parts.size(); i++) {
            joined.append(parts.get(i).text);
            if (i < parts.size() - 1) {
                joined.append(parts.get(i).separator);
            }
        }
        return joined.toString();
    }
}
