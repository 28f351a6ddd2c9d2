/*
 * Groups the messages reported against one question: question and answer texts with their
 * languages, earlier texts, an unread-replies flag and the top-level responses.
 */
package co.uk.jalribex.android.qlango.web_service.model;

import java.util.ArrayList;

public class ReportEntryParent {
    public String question;
    public String answer;
    public String questionLanguage;
    public String answerLanguage;
    public String oldQuestion;
    public String oldAnswer;
    public boolean hasUnreadChildren;
    public int questionId;
    public ArrayList<ReportEntryChild> responses;

    public ReportEntryParent() {

    }
}
