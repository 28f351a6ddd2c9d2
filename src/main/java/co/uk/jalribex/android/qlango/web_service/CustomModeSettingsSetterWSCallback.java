/*
 * Retrofit callback that turns the server's success string for a custom-mode save into a result on
 * the owner's asyncResponse.
 */
package co.uk.jalribex.android.qlango.web_service;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class CustomModeSettingsSetterWSCallback implements Callback<QlangoGameDataWebService<Void, Void, Void>.SuccessWrapper> {

    final CustomModeSettingsSetterWS owner;

    CustomModeSettingsSetterWSCallback(CustomModeSettingsSetterWS ws)
    {
        owner = ws;
    }

    @Override
    public void onFailure(Call<QlangoGameDataWebService<Void, Void, Void>.SuccessWrapper> call, Throwable t) {
        owner.logError(t);
        owner.asyncResponse.processFinish(false, t.toString());
    }

    @Override
    public void onResponse(Call<QlangoGameDataWebService<Void, Void, Void>.SuccessWrapper> call,
                           Response<QlangoGameDataWebService<Void, Void, Void>.SuccessWrapper> response) {
        try {
            String success = response.body().result.success;
            // Only the exact lowercase string false counts as failure; it is thrown into the same
            // handleError path as a missing body. Any other value reports success, including
            // False. A null value throws NullPointerException, which also lands in handleError.
            if (success.equals("false")) {
                throw new Exception("CustomModeSettingsSetterWS failed");
            } else {
                owner.asyncResponse.processFinish(true, "");
            }
        } catch (Exception ex) {
            owner.handleError(ex, response.errorBody(), owner.asyncResponse);
        }
    }
}
