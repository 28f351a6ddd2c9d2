/*
 * Handles a raffle reply for RaffleWS: a readable result is added to the service's raffles list
 * before the listener hears of success, and failures go through the service's error helpers.
 */
package co.uk.jalribex.android.qlango.user_session.web_service;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class RaffleCallback implements Callback<QlangoUserWebService.RaffleWrapper> {

    final RaffleWS service;

    RaffleCallback(RaffleWS service) {
        this.service = service;
    }

    @Override
    public void onFailure(Call<QlangoUserWebService.RaffleWrapper> call, Throwable t) {
        service.handleError(t);
        service.asyncResponse.processFinish(false, t.toString());
    }

    @Override
    public void onResponse(Call<QlangoUserWebService.RaffleWrapper> call, Response<QlangoUserWebService.RaffleWrapper> response) {
        try{
            // The list only grows here, so repeated replies on one RaffleWS accumulate; a null
            // body throws and hands the error body to handleErrorResponse.
            service.raffles.add(response.body().result);
            service.asyncResponse.processFinish(true, "");
        }
        catch (Exception e) {
            service.handleErrorResponse(e, response.errorBody(), service.asyncResponse);
        }
    }
}
