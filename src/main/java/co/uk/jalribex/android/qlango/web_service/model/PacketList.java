/*
 * Packet record whose values are mostly strings, except abFixed, which is an Integer, and status,
 * which is an untyped Object.
 */
package co.uk.jalribex.android.qlango.web_service.model;

public class PacketList {
    public String anNoP;
    public String anColor;
    public String anPercentage;
    public String anCount;
    public String anQuestions;
    public Integer abFixed;
    public String abRepeat;
    public Object status;
    public String adDate;
    public String adDaterepeat;
    public String anTime;
    public String anUserId;
    public String acPhrases;
}
