/*
 * Pairs a source string with its replacement string, both set at construction.
 */
package co.uk.jalribex.android.qlango.web_service.model;

public class ReplacementChar {
    public String acFromChar;
    public String acToChar;

    public ReplacementChar(String acFromChar, String acToChar) {
        this.acFromChar = acFromChar;
        this.acToChar = acToChar;
    }
}
