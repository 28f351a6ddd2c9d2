/*
 * Requests a password reset for an email address. Unlike the other user calls here, the service is
 * created with a context but no access token. The call is queued and the background step returns
 * null. The reply's success code is passed on as the message, and the boolean says whether the
 * server accepted the request in a form the caller expects.
 */
package co.uk.jalribex.android.qlango.user_session.web_service;

import android.content.Context;

import co.uk.jalribex.android.qlango.web_service.ServiceGenerator;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class ForgotPassWS extends QlangoUserWebService {

    Context context;
    ForgotPass forgotPass;


    public ForgotPassWS(Context context, String email, AsyncResponse asyncResponse) {

        this.asyncResponse = asyncResponse;
        this.context = context;
        this.forgotPass = new ForgotPass(email);

    }



    @Override
    protected Void doInBackground(Void... voids) {
        FirebaseCrashlytics.getInstance().log("ForgotPassWS");
        Call<SuccessWrapper> call = ServiceGenerator.createService(IForgotPass.class, context).forgotPw(forgotPass);

        FirebaseCrashlytics.getInstance().log(call.request().url().toString().replaceAll("\\.","[pika]").replaceAll("https://","[ws_call]"));

        call.enqueue(new Callback<SuccessWrapper>() {
            @Override
            public void onResponse(Call<SuccessWrapper> call, Response<SuccessWrapper> response) {

                try {
                    // A null body, as on an error status, reports false with the HTTP status as
                    // text, for example "404".
                    if(response.body() != null) {
                        // Both "true" and "email_not_registered" report true, so the caller must
                        // read the message to tell them apart. Any other code reports false with
                        // that code. A null code throws and goes to handleErrorResponse.
                        if (response.body().result.success.equals("true")) {
                            asyncResponse.processFinish(true, response.body().result.success);
                        } else if (response.body().result.success.equals("email_not_registered")) {
                            asyncResponse.processFinish(true, response.body().result.success);
                        } else {
                            asyncResponse.processFinish(false, response.body().result.success);
                        }
                    } else {
                        asyncResponse.processFinish(false, String.valueOf(response.code()));
                    }

                } catch (Exception e) {
                    handleErrorResponse(e, response.errorBody(), asyncResponse);
                }
            }

            @Override
            public void onFailure(Call<SuccessWrapper> call, Throwable t) {
                // A transport failure gives false and the throwable text rather than a server
                // code.
                handleError(t);
                asyncResponse.processFinish(false, t.toString());
            }
        });

        return null;
    }

    public interface IForgotPass {

        @POST("api/Account/ResetPasswordNew/")
        Call<SuccessWrapper> forgotPw(@Body ForgotPass forgotPass);

    }
}
