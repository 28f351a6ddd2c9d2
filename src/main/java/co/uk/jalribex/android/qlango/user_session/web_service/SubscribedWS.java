package co.uk.jalribex.android.qlango.user_session.web_service;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Sends the subscribed request for a user to the web service.
 */
public class SubscribedWS extends  QlangoUserWebService {

    @Override
    protected Void doInBackground(Void... params) {
        // Running this task always throws, so only the ISubscribedWS interface can be used.
        throw new AbstractMethodError();
    }

    public interface ISubscribedWS {
        /**
         * Form-encoded POST that sends the user id as the field anUserId.
         */
        @FormUrlEncoded
        @POST("api/Account/Subscribed")
        Call<SuccessWrapper> subscribe(@Field("anUserId") int userId);
    }
}
