/*
 * Wraps the single string acValidChars, set through the constructor.
 */
package co.uk.jalribex.android.qlango.web_service.model;

public class ValidChars {
    public String acValidChars;

    public ValidChars(String acValidChars) {
        this.acValidChars = acValidChars;
    }
}
