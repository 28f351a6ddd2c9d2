/*
 * Holds the questions that QuestionsCallback appends and declares the Retrofit GET endpoint that
 * returns them for a packet. Running it as a task throws AbstractMethodError instead of making a
 * request.
 */
package co.uk.jalribex.android.qlango.web_service;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class QuestionsWS extends QlangoGameDataWebService<Void, Void, Void> {
    /**
     * Starts empty; package-private so QuestionsCallback can append to it.
     */
    List<Questions> questions = new ArrayList<>();

    @Override
    protected Void doInBackground(Void... voids) {
        // Not implemented for this service.
        throw new AbstractMethodError();
    }

    private interface IQuestionsWS {
        @GET("api/Questions/Formatted")
        Call<QlangoGameDataWebService<Void, Void, Void>.QuestionsWrapper> getQuestions(@Query("packet") String packet);

    }

}
