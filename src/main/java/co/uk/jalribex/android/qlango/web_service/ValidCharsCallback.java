/*
 * Retrofit callback that completes a valid-characters request for a ValidCharsWS. It adds the
 * single returned result as one entry in the service's list and reports true. A transport failure
 * reports false with the exception text, and a null body, as on an error status, throws into
 * handleError.
 */
package co.uk.jalribex.android.qlango.web_service;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ValidCharsCallback implements Callback<QlangoGameDataWebService<Void, Void, Void>.ValidCharsWrapper> {
    /**
     * Owning service whose validChars list and delegate this callback uses.
     */
    final ValidCharsWS validCharsWS;

    ValidCharsCallback(ValidCharsWS validCharsWS) {
        this.validCharsWS = validCharsWS;
    }

    @Override
    public void onFailure(Call<QlangoGameDataWebService<Void, Void, Void>.ValidCharsWrapper> call, Throwable t) {
        validCharsWS.logError(t);
        validCharsWS.asyncResponse.processFinish(false, t.toString());
    }

    @Override
    public void onResponse(Call<QlangoGameDataWebService<Void, Void, Void>.ValidCharsWrapper> call,
                           Response<QlangoGameDataWebService<Void, Void, Void>.ValidCharsWrapper> response) {
        try {
            // add rather than addAll, because result is one object: each successful response adds
            // exactly one element.
            validCharsWS.validChars.add(response.body().result);
            validCharsWS.asyncResponse.processFinish(true, "");
        } catch (Exception ex) {
            validCharsWS.handleError(ex, response.errorBody(), validCharsWS.asyncResponse);
        }

    }
}
