/*
 * Sends a password change for a user and reports one of three outcomes. The constructor packs the
 * user id, old password and new password into a ChangePass body. The background step posts it with
 * the current user's valid access token, queues the call and returns null without waiting. On a
 * reply, the server's acSuccess code decides the result, and a successful change also stores the
 * returned user hash through saveUserHash.
 */
package co.uk.jalribex.android.qlango.user_session.web_service;

import android.content.Context;

import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.web_service.ServiceGenerator;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class ChangePassWS extends QlangoUserWebService {

    Context context;
    ChangePass changePass;


    public ChangePassWS(Context context, String userID, String oldPw, String newPw, AsyncResponse asyncResponse) {

        this.asyncResponse = asyncResponse;
        this.context = context;
        this.changePass = new ChangePass(userID, oldPw, newPw);

    }



    @Override
    protected Void doInBackground(Void... voids) {
        FirebaseCrashlytics.getInstance().log("ForgotPassWS");
        Call<ChangePWModel> call = ServiceGenerator.createService(IChangePass.class, context, QUser.getInstance().getValidAccessToken(context)).changePw(changePass);

        FirebaseCrashlytics.getInstance().log(call.request().url().toString().replaceAll("\\.","[pika]").replaceAll("https://","[ws_call]"));

        call.enqueue(new Callback<ChangePWModel>() {
            @Override
            public void onResponse(Call<ChangePWModel> call, Response<ChangePWModel> response) {

                try {
                    // "true" saves the new hash and then reports success. "false_wrong_pw" reports
                    // failure and passes that code as the message. Any other code fails with an
                    // empty message. A null body, result or code throws and falls through to
                    // handleErrorResponse.
                    if (response.body().result.acSuccess.equals("true")){
                        saveUserHash(response.body().result.acUserHash);
                        asyncResponse.processFinish(true,"");
                    }else if(response.body().result.acSuccess.equals("false_wrong_pw")){
                        asyncResponse.processFinish(false,response.body().result.acSuccess);
                    }else{
                        asyncResponse.processFinish(false,"");
                    }

                } catch (Exception e) {
                    handleErrorResponse(e, response.errorBody(), asyncResponse);
                }
            }

            @Override
            public void onFailure(Call<ChangePWModel> call, Throwable t) {
                // Network-level failure: handleError logs the throwable, and its toString becomes
                // the caller's message.
                handleError(t);
                asyncResponse.processFinish(false, t.toString());
            }
        });

        return null;
    }

    public interface IChangePass {

        @POST("api/Account/ChangePassword/")
        Call<ChangePWModel> changePw(@Body ChangePass changePass);

    }
}
