/*
 * Pairs a user id with a packet id as one composite key.
 */
package co.uk.jalribex.android.qlango.web_service.model;

public class CompositeUserIdPacketId {
    public int userId;
    public int packetId;
}
