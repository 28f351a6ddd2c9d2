/*
 * Carries the error message of a failed web service call to observers.
 */
package co.uk.jalribex.android.qlango.web_service.model;

public class WebserviceFailureInformation {
    public String error;

    public WebserviceFailureInformation(String error) {
        this.error = error;
    }
}
