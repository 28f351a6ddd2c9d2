/*
 * Retrofit callback that copies a ModesWrapper reply into the owning ModesWS's modes list and
 * reports through that task's asyncResponse. The qualified type QlangoGameDataWebService<Void,
 * Void, Void>.ModesWrapper is needed because ModesWrapper is a non-static inner class of a generic
 * class.
 */
package co.uk.jalribex.android.qlango.web_service;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ModesWSCallback implements Callback<QlangoGameDataWebService<Void, Void, Void>.ModesWrapper> {

    final ModesWS modesWS;

    ModesWSCallback(ModesWS modesWS) {
        this.modesWS = modesWS;
    }

    @Override
    public void onResponse(Call<QlangoGameDataWebService<Void, Void, Void>.ModesWrapper> call, Response<QlangoGameDataWebService<Void, Void, Void>.ModesWrapper> response) {
        try {
            // Clearing first makes a later reply replace earlier entries; a null body throws on
            // the next line and ends in handleError.
            modesWS.modes.clear();
            modesWS.modes.addAll(response.body().result);
            modesWS.asyncResponse.processFinish(true, "");
        } catch (Exception ex) {
            modesWS.handleError(ex, response.errorBody(), modesWS.asyncResponse);
        }
    }

    @Override
    public void onFailure(Call<QlangoGameDataWebService<Void, Void, Void>.ModesWrapper> call, Throwable t) {
        modesWS.logError(t);
        modesWS.asyncResponse.processFinish(false, t.toString());
    }
}
