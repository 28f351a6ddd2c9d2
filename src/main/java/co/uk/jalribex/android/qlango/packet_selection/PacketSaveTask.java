/*
 * Writes one packet-fetch response into the database and runs on the disk executor. When the
 * response has a body, it stamps each packet with the current time as lastRefreshTime. It then
 * deletes the old rows for the same mode, languages, theme and subtheme, inserts the new rows and
 * stores the daily games limit; doing the delete first leaves only the new set under that key.
 * When there is no body, as with an HTTP error, it calls loadPacketsIfAbsent again with isRetry
 * true, unless this fetch was already a retry, so each initial fetch is followed by at most one
 * retry.
 */
package co.uk.jalribex.android.qlango.packet_selection;

import co.uk.jalribex.android.qlango.database.entity.PacketEntity;
import co.uk.jalribex.android.qlango.database.entity.UserDailyGamesLimitEntity;
import co.uk.jalribex.android.qlango.web_service.model.PacketsAndDailyGamesLimit;
import co.uk.jalribex.android.qlango.web_service.model.SuccessGeneric;

import java.util.ArrayList;
import java.util.Date;

import retrofit2.Response;

class PacketSaveTask implements Runnable {

    final PacketFetchCallback callback;
    final Response<SuccessGeneric<PacketsAndDailyGamesLimit>> response;

    PacketSaveTask(PacketFetchCallback callback, Response<SuccessGeneric<PacketsAndDailyGamesLimit>> response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        SuccessGeneric<PacketsAndDailyGamesLimit> success = response.body();
        if (success != null) {
            ArrayList<PacketEntity> packets = success.result.packets;
            for (PacketEntity packet : packets) {
                // Records when these rows were fetched. loadPacketsIfAbsent passes
                // refreshThreshold() to the cache query that decides whether to fetch again.
                packet.lastRefreshTime = new Date();
            }
            callback.fetchTask.repository.database.packetDao().deletePackets(callback.fetchTask.mode,
                    callback.fetchTask.questionLanguage,
                    callback.fetchTask.answerLanguage,
                    callback.fetchTask.themeNumber,
                    callback.fetchTask.subthemeNumber);
            callback.fetchTask.repository.database.packetDao().insertPackets(packets);
            UserDailyGamesLimitEntity dailyGamesLimit = success.result.dailyGamesLimit;
            callback.fetchTask.repository.database.userDailyGamesLimitDao().insert(dailyGamesLimit);
        } else {
            // The retry goes back through the cache check, so no second request is made if rows
            // for this key appeared meanwhile.
            if (!callback.fetchTask.isRetry) {
                callback.fetchTask.repository.loadPacketsIfAbsent(callback.fetchTask.mode,
                        callback.fetchTask.questionLanguage,
                        callback.fetchTask.answerLanguage,
                        callback.fetchTask.themeNumber,
                        callback.fetchTask.subthemeNumber,
                        true);
            }
        }
    }

}
