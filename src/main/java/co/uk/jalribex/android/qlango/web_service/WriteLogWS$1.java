package co.uk.jalribex.android.qlango.web_service;

/**
 * Callback for WriteLogWS requests. Any HTTP response counts as success, whatever its status or
 * body.
 */
class WriteLogWS$1 implements retrofit2.Callback<QlangoGameDataWebService<Void, Void, Void>.SuccessWrapper> {
    final WriteLogWS this$0;

    WriteLogWS$1(WriteLogWS ws) {
        this.this$0 = ws;
    }

    @Override
    public void onFailure(retrofit2.Call<QlangoGameDataWebService<Void, Void, Void>.SuccessWrapper> call, Throwable t) {
        this.this$0.logError(t);
        // A transport failure is logged through the owning WriteLogWS and reported as false with
        // the throwable's text.
        this.this$0.asyncResponse.processFinish(false, t.toString());
    }

    @Override
    public void onResponse(retrofit2.Call<QlangoGameDataWebService<Void, Void, Void>.SuccessWrapper> call, retrofit2.Response<QlangoGameDataWebService<Void, Void, Void>.SuccessWrapper> response) {
        this.this$0.asyncResponse.processFinish(true, "");
    }
}
