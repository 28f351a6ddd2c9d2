/*
 * Pairs a report id with an integer visibility status, both set once through the constructor.
 */
package co.uk.jalribex.android.qlango.web_service.model;

public class ReportVisibilityStatus {
    int reportId;
    int visibilityStatus;

    public ReportVisibilityStatus(int reportId, int visibilityStatus) {
        this.reportId = reportId;
        this.visibilityStatus = visibilityStatus;
    }
}
