/*
 * Sends the first-screen sign-up fields to the registration endpoint and turns the reply into pass
 * or fail plus a message for the AsyncResponse. The constructor packs the fields into a
 * Registration, and doInBackground builds the service, logs a masked URL and enqueues the POST.
 * The callback reports one of three things: a fixed confirmation text on success, the server's
 * errorMessage value taken from the error body by extractErrorMessage, or the throwable's text on
 * transport failure.
 */
package co.uk.jalribex.android.qlango.user_session.web_service;

import android.content.Context;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import co.uk.jalribex.android.qlango.RegisterActivity;
import co.uk.jalribex.android.qlango.web_service.ServiceGenerator;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Uses first screen registration data to call basic registration WS.
 */
public class RegisterWS extends QlangoUserWebService {
    /** The string value of an "errorMessage" key, matched in any case, up to its closing quote. */
    static final Pattern ERROR_MESSAGE = Pattern.compile("\"errorMessage\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"",
            Pattern.CASE_INSENSITIVE);

    RegisterActivity activity;
    Context context;
    Registration registration;

    public RegisterWS(Context context, String _email, String _userName, String _password,
                      String _fName, String _lName, String _country, AsyncResponse asyncResponse) {
        this.asyncResponse = asyncResponse;
        this.context = context;
        this.activity = activity;
        registration = new Registration(_email, _userName, _password, _fName, _lName, _country,
                1);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        FirebaseCrashlytics.getInstance().log("RegisterWS");
        // Built from context alone, with no access token.
        IRegisterWS registerWS = ServiceGenerator.createService(IRegisterWS.class, context);

        Call<BasicModel> call = registerWS.basicRegistration(registration);
        FirebaseCrashlytics.getInstance().log(call.request().url().toString().replaceAll("\\.","[pika]").replaceAll("https://", "[ws_call]"));
        // enqueue returns at once, so doInBackground returns null before any reply arrives; the
        // outcome reaches asyncResponse only through this callback.
        call.enqueue(new Callback<BasicModel>() {
            @Override
            public void onFailure(Call<BasicModel> call, Throwable t) {
                handleError(t);
                asyncResponse.processFinish(false, t.toString());
            }

            @Override
            public void onResponse(Call<BasicModel> call, Response<BasicModel> response) {
                try {
                    // Retrofit fills body only for a 2xx status, so a non-null model means
                    // success.
                    BasicModel model = response.body();
                    if (model != null) {
                        asyncResponse.processFinish(true, "Please check youre email, to finish registration.");
                    }

                    else if (response.errorBody() != null){
                        Log.e("QLog-WS_called", "RegisterWS failed");
                        String errorMsg = "";
                        // If reading or parsing the error body fails, errorMsg stays empty and
                        // false is still reported.
                        try {
                            String errorBody = response.errorBody().string().toString();
                            errorMsg = extractErrorMessage(errorBody);
                        }

                        catch (Exception ex) { errorMsg = ""; }

                        asyncResponse.processFinish(false, errorMsg);
                    } else {
                        asyncResponse.processFinish(false, "");
                    }
                } catch (Exception e) {
                    handleErrorResponse(e, response.errorBody(), asyncResponse);
                }
            }
        });
        return null;
    }

    public String extractErrorMessage(String sFrom){
        // A body without the key, or one whose value is not quoted such as {"errorMessage":null},
        // is returned whole but trimmed. Escaped characters in a matched value keep their
        // backslash.
        if(sFrom.toLowerCase().contains("errorMessage".toLowerCase())) {
            // Takes the string value of the last "errorMessage" key, matched in any case, up to
            // its closing quote. For {"errorMessage":"Bad"}, that gives "Bad".
            Matcher matcher = ERROR_MESSAGE.matcher(sFrom);
            String message = null;
            while (matcher.find()) {
                message = matcher.group(1);
            }
            if (message != null) {
                sFrom = message;
            }
        }

        return sFrom.trim();
    }

    public interface IRegisterWS {
        @POST("api/Account/Register/")
        Call<BasicModel> basicRegistration(@Body Registration reg);
    }
}
