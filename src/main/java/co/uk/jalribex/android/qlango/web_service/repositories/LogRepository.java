/*
 * Sends logging data to the server: app events, text-to-speech events, device name, timezone
 * offset and the messaging token. Every public method follows one pattern: write a Crashlytics
 * breadcrumb, build the service with the access token read at that moment, and pass the call, a
 * Boolean result LiveData and a failure LiveData to callWebservice from BaseRepository. The
 * instance is created once and shared.
 */
package co.uk.jalribex.android.qlango.web_service.repositories;

import androidx.lifecycle.MutableLiveData;

import co.uk.jalribex.android.qlango.database.QDatabase;
import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.web_service.ServiceGenerator;
import co.uk.jalribex.android.qlango.web_service.model.LogEvent;
import co.uk.jalribex.android.qlango.web_service.model.SuccessGeneric;
import co.uk.jalribex.android.qlango.web_service.model.TtsLogEvent;
import co.uk.jalribex.android.qlango.web_service.model.WebserviceFailureInformation;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public class LogRepository extends BaseRepository {
    private static volatile LogRepository instance;

    /**
     * Event objects go in the request body, while device, timezone offset and messaging token
     * travel as query parameters of GET requests.
     */
    private interface LogWS {
        @POST("api/log/logevent/")
        Call<SuccessGeneric<Boolean>> postLogEvent(@Body LogEvent logEvent);

        @PUT("api/log/TtsLogEvent/")
        Call<SuccessGeneric<Boolean>> postTtsLogEvent(@Body TtsLogEvent logEvent);

        @GET("api/log/logdevice/")
        Call<SuccessGeneric<Boolean>> logDevice(@Query("device") String device);

        @GET("api/log/logtimezone/")
        Call<SuccessGeneric<Boolean>> logTimezone(@Query("timezoneOffset") int timezoneOffset);

        @GET("api/messagingToken/")
        Call<SuccessGeneric<Boolean>> sendMessagingToken(@Query("messagingToken") String messagingToken);
    }

    protected LogRepository(QDatabase database) {
        super(database);
    }

    /**
     * Only the first call's database is used; the volatile field together with the lock keeps
     * creation to one instance.
     */
    public static LogRepository getInstance(QDatabase database) {
        if (instance == null) {
            synchronized (LogRepository.class) {
                if (instance == null) {
                    instance = new LogRepository(database);
                }
            }
        }

        return instance;
    }

    /**
     * The offset goes out unchanged as the timezoneOffset query value and is also written into the
     * breadcrumb.
     */
    public void logTimezoneOffset(MutableLiveData<Boolean> logTimezoneOffsetLiveData, MutableLiveData<WebserviceFailureInformation> wsFailureLiveData, int timezoneOffset) {
        FirebaseCrashlytics.getInstance().log("LogWS log timezone offset: " + timezoneOffset);
        LogWS logWS = ServiceGenerator.createService(LogWS.class, QUser.getInstance().getAccessToken());

        callWebservice(logWS.logTimezone(timezoneOffset), logTimezoneOffsetLiveData, wsFailureLiveData);
    }

    public void postLogEvent2(MutableLiveData<Boolean> logPostedLiveData, MutableLiveData<WebserviceFailureInformation> wsFailureLiveData, LogEvent logEvent) {
        // The breadcrumb reads the event's activity and selection, so logEvent must be non-null.
        FirebaseCrashlytics.getInstance().log("LogWS post a:" + logEvent.activity + " s:" + logEvent.selection);
        LogWS logWS = ServiceGenerator.createService(LogWS.class, QUser.getInstance().getAccessToken());

        callWebservice(logWS.postLogEvent(logEvent), logPostedLiveData, wsFailureLiveData);
    }

    public void postTtsLogEvent2(MutableLiveData<Boolean> logPostedLiveData, MutableLiveData<WebserviceFailureInformation> wsFailureLiveData, TtsLogEvent ttsLogEvent) {
        // The spoken text and device name are copied into the Crashlytics log as well as sent.
        FirebaseCrashlytics.getInstance().log("LogWS post text:" + ttsLogEvent.entry + " device:" + ttsLogEvent.device);
        LogWS logWS = ServiceGenerator.createService(LogWS.class, QUser.getInstance().getAccessToken());

        callWebservice(logWS.postTtsLogEvent(ttsLogEvent), logPostedLiveData, wsFailureLiveData);
    }

    /**
     * The device string is both logged and sent as the device query value.
     */
    public void logDevice2(MutableLiveData<Boolean> logPostedLiveData, MutableLiveData<WebserviceFailureInformation> wsFailureLiveData, String device) {
        FirebaseCrashlytics.getInstance().log("LogWS log device: " + device);
        LogWS logWS = ServiceGenerator.createService(LogWS.class, QUser.getInstance().getAccessToken());

        callWebservice(logWS.logDevice(device), logPostedLiveData, wsFailureLiveData);
    }

    public void sendMessagingToken2(MutableLiveData<Boolean> sentMessagingTokenLiveData, MutableLiveData<WebserviceFailureInformation> wsFailureLiveData, String messagingToken) {
        // Only a fixed label is logged here, not the token value.
        FirebaseCrashlytics.getInstance().log("LogWS firebasem message token");
        LogWS logWS = ServiceGenerator.createService(LogWS.class, QUser.getInstance().getAccessToken());

        callWebservice(logWS.sendMessagingToken(messagingToken), sentMessagingTokenLiveData, wsFailureLiveData);
    }
}
