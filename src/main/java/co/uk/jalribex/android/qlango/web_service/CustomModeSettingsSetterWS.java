/*
 * Declares the Retrofit POST to api/Modes/ that saves a CustomModeSettingsSetter body.
 * CustomModeSettingsSetterWSCallback interprets the success reply.
 */
package co.uk.jalribex.android.qlango.web_service;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class CustomModeSettingsSetterWS extends QlangoGameDataWebService<Void, Void, Void> {

    protected Void doInBackground(Void... params) {
        throw new AbstractMethodError();
    }

    private interface ICustomModeSettingsSetterWS {
        @POST("api/Modes/")
        Call<SuccessWrapper> saveCustomModes(@Body CustomModeSettingsSetter customModeSettings);
    }
}
