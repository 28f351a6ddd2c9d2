/*
 * Text-to-speech log record sent to the server: the spoken entry text and the device.
 */
package co.uk.jalribex.android.qlango.web_service.model;

public class TtsLogEvent {
    public String entry;
    public String device;

    public TtsLogEvent(String entry, String device) {
        this.entry = entry;
        this.device = device;
    }
}
