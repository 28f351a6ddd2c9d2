/*
 * Retrofit callback that reports a WriteLogWS request's outcome through that task's own
 * asyncResponse and logError.
 */
package co.uk.jalribex.android.qlango.web_service;

class WriteLogCallback implements retrofit2.Callback<QlangoGameDataWebService<Void, Void, Void>.SuccessWrapper> {
    final WriteLogWS writeLogWS;

    WriteLogCallback(WriteLogWS writeLogWS) {
        this.writeLogWS = writeLogWS;
    }

    @Override
    public void onFailure(retrofit2.Call<QlangoGameDataWebService<Void, Void, Void>.SuccessWrapper> call, Throwable t) {
        this.writeLogWS.logError(t);
        this.writeLogWS.asyncResponse.processFinish(false, t.toString());
    }

    @Override
    public void onResponse(retrofit2.Call<QlangoGameDataWebService<Void, Void, Void>.SuccessWrapper> call, retrofit2.Response<QlangoGameDataWebService<Void, Void, Void>.SuccessWrapper> response) {
        // Every response reports true, including an HTTP error status. Only a transport failure,
        // in onFailure, reports false with the throwable's text.
        this.writeLogWS.asyncResponse.processFinish(true, "");
    }
}
