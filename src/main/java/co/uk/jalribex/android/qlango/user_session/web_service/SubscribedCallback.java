/*
 * Retrofit callback for the subscribe request, bound to a SubscribedWS. A transport failure is
 * passed to that instance's handleError. A reply is read inside a try that swallows any exception,
 * so nothing reaches an AsyncResponse from here.
 */
package co.uk.jalribex.android.qlango.user_session.web_service;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class SubscribedCallback implements Callback<QlangoUserWebService.SuccessWrapper> {
    final SubscribedWS subscribedWS;

    SubscribedCallback(SubscribedWS qUserWebService) {
        this.subscribedWS = qUserWebService;
    }

    @Override
    public void onFailure(Call<QlangoUserWebService.SuccessWrapper> call, Throwable t) {
        subscribedWS.handleError(t);
    }

    @Override
    public void onResponse(Call<QlangoUserWebService.SuccessWrapper> call, Response<QlangoUserWebService.SuccessWrapper> response) {
        try {
            QlangoUserWebService.SuccessWrapper data = response.body();
            boolean success = data.result.success.equals("true");
        } catch (Exception e) {
        }
    }
}
