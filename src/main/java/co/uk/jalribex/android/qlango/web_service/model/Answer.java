/*
 * An answer string plus a speakReplacement, which Question speaks instead whenever it is
 * non-empty.
 */
package co.uk.jalribex.android.qlango.web_service.model;

public class Answer {
    public String answer;
    public String speakReplacement;
}
