/*
 * Declares the single-log POST endpoint, while doInBackground does no work and throws
 * AbstractMethodError whenever the task runs.
 */
package co.uk.jalribex.android.qlango.web_service;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class WriteLogWS extends QlangoGameDataWebService<Void, Void, Void> {
    @Override
    protected Void doInBackground(Void... objects) {
        throw new AbstractMethodError();
    }

    private interface IWriteLogWS {
        @POST("api/Questions/")
        Call<SuccessWrapper> writeLog(@Body WriteLog writeLog);
    }
}
