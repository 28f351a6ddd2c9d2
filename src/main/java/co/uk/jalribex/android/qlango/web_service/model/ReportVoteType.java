/*
 * Vote codes for reports; FLAG is 4, so each combined value is an OR of its parts, e.g. UPVOTE 1 |
 * FLAG 4 = 5.
 */
package co.uk.jalribex.android.qlango.web_service.model;

public enum ReportVoteType {
    NONE (0),
    UPVOTE (1),
    DOWNVOTE (2),
    FLAG (4),
    UPVOTEANDFLAG (5),
    DOWNVOTEANDFLAG (6),
    ;

    public final int representativeNumber;

    ReportVoteType(int representativeNumber) {
        this.representativeNumber = representativeNumber;
    }
}
