/*
 * Plain data holder pairing an answer string with a speakReplacement string.
 */
package co.uk.jalribex.android.qlango.web_service.model;

public class AlternativeAnswer {
    public String answer;
    public String speakReplacement;
}
