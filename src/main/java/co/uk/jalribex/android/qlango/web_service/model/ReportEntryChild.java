/*
 * Plain holder for one report message as the web service sends it, with its vote, flag, status and
 * read state; two more fields at the end are meant to be filled in on the device.
 */
package co.uk.jalribex.android.qlango.web_service.model;

import java.util.ArrayList;
import java.util.GregorianCalendar;

public class ReportEntryChild {
    /* downloaded fields */
    public boolean userUpvoted;
    public boolean userDownvoted;
    public boolean userFlagged;
    public int messageId;
    public int userId;
    public String username;
    public String message;
    public String userDevice;
    public String userInterfaceLanguage;
    public String dateTime;
    public String link;
    public boolean googleTranslated;
    public int status;
    public int upvote;
    public int downvote;
    public boolean read;
    /**
     * Replies to this message, each itself a ReportEntryChild, so a thread can nest into a tree.
     */
    public ArrayList<ReportEntryChild> responses;

    /* calculated fields */
    public GregorianCalendar datePosted = null;
    public String agoText;

    public ReportEntryChild() {

    }
}
