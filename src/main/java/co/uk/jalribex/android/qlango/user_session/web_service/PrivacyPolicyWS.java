/*
 * Declares the POST endpoint that records the user's acceptance of the privacy policy, answered
 * with a SuccessWrapper; PrivacyPolicyCallback turns replies into calls on this service's
 * listener.
 */
package co.uk.jalribex.android.qlango.user_session.web_service;

import retrofit2.Call;
import retrofit2.http.POST;

public class PrivacyPolicyWS extends QlangoUserWebService {
    public PrivacyPolicyWS() {
    }

    // no implementation is available for this task
    @Override
    protected Void doInBackground(Void... params) {
        throw new AbstractMethodError();
    }

    public interface IPrivacyPolicyWS {
        @POST("api/AccountInfo/AcceptPrivacyPolicy/")
        Call<SuccessWrapper> acceptPrivacyPolicy();
    }
}
