/*
 * Creates an anonymous account from a password and UI language, then reports through the listener.
 * doInBackground builds a client from the context, logs the masked URL, queues the POST and
 * returns. The reply becomes either success with the server's success text, failure with a message
 * pulled from the error body, or failure with an empty message. extractErrorMessage does the
 * pulling with RegisterWS's ERROR_MESSAGE pattern.
 */
package co.uk.jalribex.android.qlango.user_session.web_service;

import android.content.Context;
import android.util.Log;

import java.util.regex.Matcher;

import co.uk.jalribex.android.qlango.web_service.ServiceGenerator;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class RegisterAnonymousWS extends QlangoUserWebService {

    public interface IRegisterAnonymousWS {
        @POST("api/Account/RegisterAnonymous/")
        Call<SuccessWrapper> anonymousRegistration(@Body RegistrationAnonymous registration);
    }

    RegistrationAnonymous registration;
    Context context;

    /**
     * asyncResponse must be non-null, as both callbacks call it without checking.
     */
    public RegisterAnonymousWS(Context context, String Password, String acUILng, AsyncResponse asyncResponse) {
        this.asyncResponse = asyncResponse;
        this.context = context;
        registration = new RegistrationAnonymous(Password, acUILng);
    }

    @Override
    protected Void doInBackground(Void... params) {

        FirebaseCrashlytics.getInstance().log("RegisterAnonymousWS");

        final IRegisterAnonymousWS service =
                ServiceGenerator.createService(IRegisterAnonymousWS.class, context);
        Call<SuccessWrapper> call =
                service.anonymousRegistration(registration);
        FirebaseCrashlytics.getInstance().log(call.request().url().toString().replaceAll("\\.","[pika]").replaceAll("https://","[ws_call]"));

        call.enqueue(new Callback<SuccessWrapper>() {

            @Override
            public void onFailure(Call<SuccessWrapper> call, Throwable t) {
                handleError(t);
                asyncResponse.processFinish(false, t.toString());
            }

            @Override
            public void onResponse(Call<SuccessWrapper> call, Response<SuccessWrapper> response) {
                try {
                    if (response.body() != null) {
                        // A body with a null result throws here and is passed to
                        // handleErrorResponse by the catch.
                        asyncResponse.processFinish(true, response.body().result.success);
                    } else {
                        // If both bodies are null the listener gets an empty error message.
                        if (response.errorBody() != null){
                            Log.e("QLog-WS_called","RegisterAnonymousWS failed");
                            String ErrorMessageFromWS = "";
                            try {//if ws returns something we tried to read it
                                // A failed read of the error body leaves the message empty rather
                                // than ending the callback.
                                ErrorMessageFromWS = extractErrorMessage(response.errorBody().string().toString());
                            } catch (Exception e){}

                            asyncResponse.processFinish(false, ErrorMessageFromWS);
                        } else {
                            asyncResponse.processFinish(false, "");
                        }
                    }

                } catch (Exception e) {
                    handleErrorResponse(e, response.errorBody(), asyncResponse);
                }
            }
        });

        return null;
    }

    /**
     * Pulls the string value of the last errorMessage key, matched in any case, out of raw JSON
     * text. Example: {"errorMessage":"Bad"} gives "Bad". Text without such a value comes back
     * trimmed as it is.
     */
    public String extractErrorMessage(String inputRAW) {

        // Starts empty, so the else branch yields just the trimmed input.
        String ErrorMessage = new String();

        // The key test ignores case through toLowerCase, which uses the default locale; a null
        // input throws here, and the try in onResponse swallows it.
        if (inputRAW.toLowerCase().contains("errorMessage".toLowerCase())) {
            Matcher matcher = RegisterWS.ERROR_MESSAGE.matcher(inputRAW);
            // Trimmed raw text is the fallback when the key appears but the pattern finds no
            // match.
            ErrorMessage = inputRAW.trim();
            while (matcher.find()) {
                ErrorMessage = matcher.group(1).trim();
            }
        }else
            ErrorMessage = (ErrorMessage + inputRAW).trim();

        return ErrorMessage;

    }
}
