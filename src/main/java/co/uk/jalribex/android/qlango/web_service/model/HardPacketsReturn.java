/*
 * Holds a difficulty with counts of hard packets and hard questions, all defaulting to zero.
 */
package co.uk.jalribex.android.qlango.web_service.model;

public class HardPacketsReturn {
    public int difficulty;
    public int numberOfHardPackets;
    public int numberOfHardQuestions;

    public HardPacketsReturn() {
    }
}
