/*
 * Declares the raffle GET endpoint, which takes the user id as a query string and answers with a
 * RaffleWrapper. RaffleCallback appends each returned Raffle to raffles and then notifies the
 * listener.
 */
package co.uk.jalribex.android.qlango.user_session.web_service;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class RaffleWS extends QlangoUserWebService {

    List<Raffle> raffles = new ArrayList<>();
    public RaffleWS(){
    }

    // no implementation is available for this task
    @Override
    protected Void doInBackground(Void... params) {
        throw new AbstractMethodError();
    }

    private interface IRaffleWS {
        @GET("api/Raffle/")
        Call<RaffleWrapper> doRaffle(@Query("userId") String userId);
    }
}
