/*
 * Carries one vote on a report: the report id and a vote type code.
 */
package co.uk.jalribex.android.qlango.web_service.model;

public class ReportVote {
    int reportId;
    int voteType;

    public ReportVote(int reportId, int voteType) {
        this.reportId = reportId;
        this.voteType = voteType;
    }
}
