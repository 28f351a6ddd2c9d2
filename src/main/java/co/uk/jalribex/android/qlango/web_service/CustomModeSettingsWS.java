/*
 * Declares the Retrofit GET on api/Modes/, which sends userid, qLng, aLng, lvl and mode as string
 * query parameters. Also holds the list that CustomModeSettingsWSCallback adds the single returned
 * settings object to.
 */
package co.uk.jalribex.android.qlango.web_service;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class CustomModeSettingsWS extends QlangoGameDataWebService<Void, Void, Void> {
    /**
     * Each successful reply adds exactly one element, so the list grows by one per completed call.
     */
    List<CustomModeSettings> customModeSettings = new ArrayList<>();

    protected Void doInBackground(Void... params) {
        throw new AbstractMethodError();
    }

    private interface ICustomModeSettingsWS {
        @GET("api/Modes/")
        Call<CustomModeSettingsWrapper> getCustomModeSettings(@Query("userid") String userid,
                                                              @Query("qLng") String qLng,
                                                              @Query("aLng") String aLng,
                                                              @Query("lvl") String lvl,
                                                              @Query("mode") String mode);
    }
}
