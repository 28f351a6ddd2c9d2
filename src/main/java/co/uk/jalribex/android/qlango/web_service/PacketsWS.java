package co.uk.jalribex.android.qlango.web_service;

import co.uk.jalribex.android.qlango.web_service.model.PacketAndDailyGamesLimit;
import co.uk.jalribex.android.qlango.web_service.model.PacketList;
import co.uk.jalribex.android.qlango.web_service.model.SuccessGeneric;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class PacketsWS extends QlangoGameDataWebService<Void, Void, Void> {

    /**
     * Filled by PacketsWSCallback, which appends without clearing. The daily games limit travels
     * separately through asyncResponseObject.
     */
    List<PacketList> packets;

    // No request is implemented for this task
    @Override
    protected Void doInBackground(Void... params) {
        throw new AbstractMethodError();
    }

    private interface IPacketsWS {
        /**
         * All five filters, including the mode, are sent as string query parameters.
         */
        @GET("api/FPackets/")
        Call<SuccessGeneric<PacketAndDailyGamesLimit>> getPackets(
                @Query("qLng") String qLng,
                @Query("aLng") String aLng,
                @Query("theme") String theme,
                @Query("subtheme") String subtheme,
                @Query("nMode") String mode);
    }
}
