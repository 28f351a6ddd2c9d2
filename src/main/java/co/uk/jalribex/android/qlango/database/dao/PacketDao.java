/*
 * Room access to cached lesson packets, filtered by user, question and answer language, theme and
 * subtheme. Reads come back in packetOrder. getCachedPackets returns only rows refreshed after a
 * threshold, so an empty result means there is no fresh cache. getPackets and getPacketsLive
 * return every matching row whatever its age, once and as observable data. Writes replace any
 * stored row that has the same primary key.
 */
package co.uk.jalribex.android.qlango.database.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import co.uk.jalribex.android.qlango.database.entity.PacketEntity;

import java.util.ArrayList;
import java.util.List;

@Dao
public interface PacketDao {
    /**
     * threshold uses lastRefreshTime's unit; a row refreshed exactly at the threshold is excluded.
     */
    @Query("SELECT * FROM packets WHERE userId = :userId AND questionLanguage = :questionLanguage AND answerLanguage = :answerLanguage"
            + " AND themeNumber = :themeNumber AND subthemeNumber = :subthemeNumber AND lastRefreshTime > :threshold ORDER BY packetOrder")
    List<PacketEntity> getCachedPackets(int userId, String questionLanguage, String answerLanguage, int themeNumber, int subthemeNumber, long threshold);

    /**
     * Null when the user has no packet with that id.
     */
    @Query("SELECT * FROM packets WHERE packetId = :packetId AND userId = :userId")
    PacketEntity getPacket(int packetId, int userId);

    @Query("SELECT * FROM packets WHERE userId = :userId AND questionLanguage = :questionLanguage AND answerLanguage = :answerLanguage"
            + " AND themeNumber = :themeNumber AND subthemeNumber = :subthemeNumber ORDER BY packetOrder")
    List<PacketEntity> getPackets(int userId, String questionLanguage, String answerLanguage, int themeNumber, int subthemeNumber);

    /**
     * Room reruns this query and emits a new list whenever the packets table changes.
     */
    @Query("SELECT * FROM packets WHERE userId = :userId AND questionLanguage = :questionLanguage AND answerLanguage = :answerLanguage"
            + " AND themeNumber = :themeNumber AND subthemeNumber = :subthemeNumber ORDER BY packetOrder")
    LiveData<List<PacketEntity>> getPacketsLive(int userId, String questionLanguage, String answerLanguage, int themeNumber, int subthemeNumber);

    /**
     * Removes every packet of one subtheme for one user, whatever its refresh time.
     */
    @Query("DELETE FROM packets WHERE userId = :userId AND questionLanguage = :questionLanguage AND answerLanguage = :answerLanguage"
            + " AND themeNumber = :themeNumber AND subthemeNumber = :subthemeNumber")
    void deletePackets(int userId, String questionLanguage, String answerLanguage, int themeNumber, int subthemeNumber);

    /**
     * REPLACE swaps a stored row that has the same primary key for the new one instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertPacket(PacketEntity packet);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertPackets(ArrayList<PacketEntity> packets);
}
