/*
 * Loads a user's full account data and, when it arrives, copies it into the QUser singleton; when
 * it does not, the stored user id is cleared. Unlike the callback-based calls, doInBackground runs
 * the GET synchronously with execute, so the result is known before it returns. The result is
 * reported to the AsyncResponse, which may be null.
 */
package co.uk.jalribex.android.qlango.user_session.web_service;

import android.content.Context;
import android.preference.PreferenceManager;

import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.web_service.ServiceGenerator;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Get user data from web service.
 */
public class UserWS extends QlangoUserWebService {
    private Context context;
    private String userId;

    public UserWS(Context context, String sUserId, AsyncResponse response) {
        this.asyncResponse = response;
        this.context = context;
        this.userId = sUserId;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        FirebaseCrashlytics.getInstance().log("UserWS");
        IUserWS getUser = ServiceGenerator.createService(IUserWS.class, context, QUser.getInstance().getValidAccessToken(context));
        Call<UserDataAllModel> callUser = getUser.getUserDataAll(userId);

        UserDataAllModel callUserData = null;
        UserDataAll data = null;

        // A network error or a null body, which throws on reading .result, ends here. It reports
        // false when there is a listener and otherwise only prints the stack trace.
        try {
            callUserData = callUser.execute().body();
            data = callUserData.result;
        } catch (Exception e) {
            if (asyncResponse != null) {
                asyncResponse.processFinish(false, "");
                return null;
            } else {
                e.printStackTrace();
                return null;
            }
        }

        if (data == null) {
            // no user data came back, so the stored user id is cleared
            String errMssg = "UserDataAll was null for userid " + userId;
            FirebaseCrashlytics.getInstance().log(errMssg);
            // putString with a null value removes the "_ID" key from the default shared
            // preferences.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("_ID", null).apply();
            if (asyncResponse != null) {
                asyncResponse.processFinish(false, "");
                return null;
            }
        } else {
            // user logged in!
            QUser.getInstance().updateFromUserData(data);
            FirebaseCrashlytics.getInstance().log("User loged in with id " + QUser.getInstance().getUserId());
        }

        // Reached only with no listener or with data loaded, because the null-data case with a
        // listener has already returned, so a listener here gets true after the QUser update.
        if (asyncResponse != null) {
            if (data != null) {
                asyncResponse.processFinish(true, "");
            } else {
                asyncResponse.processFinish(false, "");
            }
        }
        return null;
    }

    private interface IUserWS {
        @GET("api/AccountInfo/")
        Call<UserDataAllModel> getUserDataAll(@Query("userId") String userId);
    }
}
