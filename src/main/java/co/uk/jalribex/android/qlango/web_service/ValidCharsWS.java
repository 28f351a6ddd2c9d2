/*
 * Holds the ValidChars results appended by ValidCharsCallback and declares the GET endpoint keyed
 * by language. Running it as a task throws AbstractMethodError instead of making a request.
 */
package co.uk.jalribex.android.qlango.web_service;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class ValidCharsWS extends QlangoGameDataWebService<Void, Void, Void> {
    /**
     * Gains one element per successful response; package-private so ValidCharsCallback can reach
     * it.
     */
    List<ValidChars> validChars = new ArrayList<>();

    @Override
    protected Void doInBackground(Void... voids) {
        // Not implemented for this service.
        throw new AbstractMethodError();
    }

    private interface IValidCharsWS {
        @GET("api/ValidChars/")
        Call<QlangoGameDataWebService<Void, Void, Void>.ValidCharsWrapper> getValidChars(@Query("language") String language);

    }

}
