/*
 * Declares a task with a list of mode entries and a Retrofit interface for a difficulty query with
 * four parameters; its doInBackground throws instead of sending a request.
 */
package co.uk.jalribex.android.qlango.web_service;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class ModesWS extends QlangoGameDataWebService<Void, Void, Void> {

    /**
     * Filled in place by ModesWSCallback, which clears it before adding a response's entries.
     */
    List<co.uk.jalribex.android.qlango.web_service.model.Modes> modes = new ArrayList<>();

    // No request is implemented for this task
    @Override
    protected Void doInBackground(Void... params) {
        throw new AbstractMethodError();
    }

    private interface ICustomModeSettingsWS {
        @GET("api/Difficulty/")
        Call<ModesWrapper> getCustomModeSettings(
                @Query("acQLng") String qLng,
                @Query("acALng") String aLng,
                @Query("acLevel") String lvl,
                @Query("anContent") int lesson);
    }

}
