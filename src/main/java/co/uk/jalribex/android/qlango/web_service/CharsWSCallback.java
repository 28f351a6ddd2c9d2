/*
 * Retrofit callback for CharsWS. It appends the returned replacement characters to the owner's
 * list and reports the outcome through the owner's asyncResponse.
 */
package co.uk.jalribex.android.qlango.web_service;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class CharsWSCallback implements Callback<QlangoGameDataWebService<Void, Void, Void>.ReplacementCharsWrapper> {

    final CharsWS owner;

    CharsWSCallback(CharsWS ws)
    {
        owner = ws;
    }

    @Override
    public void onFailure(Call<QlangoGameDataWebService<Void, Void, Void>.ReplacementCharsWrapper> call, Throwable t) {
        owner.logError(t);
        owner.asyncResponse.processFinish(false, t.toString());
    }

    @Override
    public void onResponse(Call<QlangoGameDataWebService<Void, Void, Void>.ReplacementCharsWrapper> call,
                           Response<QlangoGameDataWebService<Void, Void, Void>.ReplacementCharsWrapper> response) {
        try {
            // A non-2xx reply reports failure with an empty message and skips handleError. Only an
            // exception reaches handleError, for example a successful reply whose body is null.
            if(response.isSuccessful()) {
                owner.replacementChars.addAll(response.body().result);
                owner.asyncResponse.processFinish(true, "");
            } else {
                owner.asyncResponse.processFinish(false, "");
            }
        } catch (Exception ex) {
            owner.handleError(ex, response.errorBody(), owner.asyncResponse);
        }
    }
}
