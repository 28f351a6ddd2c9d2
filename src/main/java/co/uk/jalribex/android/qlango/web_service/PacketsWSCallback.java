/*
 * Handles the packets reply for a PacketsWS. On success it appends the returned packets to the
 * task's list and passes the daily games limit as the result object; on failure it reports false
 * with a null object through asyncResponseObject.
 */
package co.uk.jalribex.android.qlango.web_service;

import co.uk.jalribex.android.qlango.web_service.model.PacketAndDailyGamesLimit;
import co.uk.jalribex.android.qlango.web_service.model.SuccessGeneric;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class PacketsWSCallback implements Callback<SuccessGeneric<PacketAndDailyGamesLimit>> {

    final PacketsWS packetsWS;

    PacketsWSCallback(PacketsWS packetsWS) {
        this.packetsWS = packetsWS;
    }

    @Override
    public void onFailure(Call<SuccessGeneric<PacketAndDailyGamesLimit>> call, Throwable t) {
        packetsWS.logError(t);
        packetsWS.asyncResponseObject.processFinish(false, t.toString(), null);
    }

    @Override
    public void onResponse(Call<SuccessGeneric<PacketAndDailyGamesLimit>> call, Response<SuccessGeneric<PacketAndDailyGamesLimit>> response) {
        try {
            // A null body or null result throws here, skipping both the append and the success
            // report.
            PacketAndDailyGamesLimit result = response.body().result;
            packetsWS.packets.addAll(result.packets);
            packetsWS.asyncResponseObject.processFinish(true, "", result.dailyGamesLimit);
        } catch (Exception ex) {
            try {
                packetsWS.handleError(ex, response.errorBody(), packetsWS.asyncResponseObject);
            } catch (Exception exx) {
                // If handleError itself throws, it is called again with no body, so reading the
                // body fails and the caller gets an empty message.
                packetsWS.handleError(ex, null, packetsWS.asyncResponseObject);
            }

        }
    }
}
