/*
 * Passes the result of the accept-privacy-policy call to the owning PrivacyPolicyWS's listener,
 * and sends transport failures through its handleError first.
 */
package co.uk.jalribex.android.qlango.user_session.web_service;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class PrivacyPolicyCallback implements Callback<QlangoUserWebService.SuccessWrapper> {

    final PrivacyPolicyWS service;

    PrivacyPolicyCallback(PrivacyPolicyWS service) {
        this.service = service;
    }

    @Override
    public void onFailure(Call<QlangoUserWebService.SuccessWrapper> call, Throwable t) {
        service.handleError(t);
        service.asyncResponse.processFinish(false, t.toString());
    }

    @Override
    public void onResponse(Call<QlangoUserWebService.SuccessWrapper> call, Response<QlangoUserWebService.SuccessWrapper> response) {

        try{
            // On success the server's success string goes in the message slot. A null body from a
            // non-2xx reply throws, and its exception text becomes the failure message.
            service.asyncResponse.processFinish(true,response.body().result.success);
        }
        catch (Exception e) {
            service.asyncResponse.processFinish(false,e.toString());
        }


    }
}
