/*
 * Retrofit callback for CustomModeSettingsWS. It stores the reply's settings object on the owner
 * and reports through the owner's asyncResponse.
 */
package co.uk.jalribex.android.qlango.web_service;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class CustomModeSettingsWSCallback implements Callback<QlangoGameDataWebService<Void, Void, Void>.CustomModeSettingsWrapper> {

    final CustomModeSettingsWS owner;

    CustomModeSettingsWSCallback(CustomModeSettingsWS ws)
    {
        owner = ws;
    }

    @Override
    public void onFailure(Call<QlangoGameDataWebService<Void, Void, Void>.CustomModeSettingsWrapper> call, Throwable t) {
        owner.logError(t);
        owner.asyncResponse.processFinish(false, t.toString());
    }

    @Override
    public void onResponse(Call<QlangoGameDataWebService<Void, Void, Void>.CustomModeSettingsWrapper> call,
                           Response<QlangoGameDataWebService<Void, Void, Void>.CustomModeSettingsWrapper> response) {
        try {
            // The reply's result is a single settings object, so add is used rather than addAll. A
            // null body, as on a non-2xx reply, throws here and goes to handleError.
            owner.customModeSettings.add(response.body().result);
            owner.asyncResponse.processFinish(true, "");
        } catch (Exception ex) {
            owner.handleError(ex, response.errorBody(), owner.asyncResponse);
        }
    }
}
