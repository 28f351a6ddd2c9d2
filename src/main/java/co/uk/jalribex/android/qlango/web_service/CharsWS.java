/*
 * Declares the Retrofit GET on api/Chars/, keyed by language. Also holds the replacementChars list
 * that CharsWSCallback fills from the reply.
 */
package co.uk.jalribex.android.qlango.web_service;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class CharsWS extends QlangoGameDataWebService<Void, Void, Void> {
    List<ReplacementChars> replacementChars = new ArrayList<>();

    protected Void doInBackground(Void... params) {
        throw new AbstractMethodError();
    }

    private interface ICharsWS {
        @GET("api/Chars/")
        Call<ReplacementCharsWrapper> getReplacementChars(@Query("language") String language);
    }
}
