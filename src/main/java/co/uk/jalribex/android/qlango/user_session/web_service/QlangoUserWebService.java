/*
 * Base for the user-session web service tasks: each subclass is an AsyncTask whose doInBackground
 * makes a Retrofit call and reports a success flag plus a message through the shared asyncResponse
 * listener. The inner classes are the JSON shapes sent as request bodies or read from replies, and
 * the reply wrappers share a result/statusCode/version envelope. handleErrorResponse,
 * parseErrorMessage and handleError form the error path. The error body is read and its
 * errorMessage extracted, the exception goes either to connection handling or to Crashlytics, and
 * the listener is told of failure. saveUserHash stores the user hash in default shared
 * preferences.
 */
package co.uk.jalribex.android.qlango.user_session.web_service;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import co.uk.jalribex.android.qlango.ConnectionErrorHandler;
import co.uk.jalribex.android.qlango.web_service.QlangoAccessToken;

import com.facebook.FacebookSdk;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class QlangoUserWebService  extends AsyncTask<Void, Void, Void> {

    /**
     * Resolved from the Facebook SDK's application context when each instance is constructed, so
     * creating any service depends on that context being set up.
     */
    final SharedPreferences preferences = PreferenceManager
            .getDefaultSharedPreferences(FacebookSdk.getApplicationContext());

    /**
     * Public and initially null; set by subclass constructors or by callers, and only some
     * callbacks check it for null.
     */
    public AsyncResponse asyncResponse = null;

    public interface AsyncResponse {
        /**
         * success tells whether the call worked; the second argument carries error text on
         * failure, though RegisterAnonymousWS and PrivacyPolicyCallback pass the server's success
         * text in it on success.
         */
        void processFinish(boolean success, String errorMessage);
    }

    //region full user data model
    public class UserDataAllModel {
        public UserDataAll result;
        public Integer statusCode ;
        public String version;
    }

    /**
     * Boxed types let fields stay null when a reply omits a value, so callers must null-check
     * before unboxing; the ad-prefixed values are kept as raw strings and are not parsed here.
     */
    public class UserDataAll{

        public String acUserName;
        public String acEmail;
        public String acName;
        public String acSurName;
        public String acSex;
        public String acCountry;
        public String acUILng;
        public String adDateOfBirth;

        public Boolean abEmailConfirmed;
        public Boolean gdprAccepted;
        public Boolean abNewsletter;

        public Integer anCoins;
        public Integer anPeanuts;
        public Integer anRebate;

        public Integer anWaitTime;
        public Boolean abDictation;
        public Boolean abSoundFx;
        public Boolean abDeveloper;
        public Boolean abNotifications;
        public Boolean abAllwaysDictate;

        public  Boolean facebookSynced;
        public  Boolean googleSynced;



        public String adCustom;
        public String adAds;
        public String adStats;
        public String adOpenCourses;
        public String adOpenThemes;
        public String adDailyLimit;
        public String adHardest;
        public String adDoublePeanuts;
        public String adCoin;
        public String adRebate;
        public String adWeeklyReward;
        public String adRegistrationDate;
        public String adSync;

        public Boolean abAdmin;
    }
    //endregion

    //region change passwd model
    public class ChangePWModel {
        public ChangePWModelSubclass result;
        public Integer statusCode;
        public String version;
    }

    public class ChangePWModelSubclass{
        public String acSuccess;
        public String acUserHash;
    }
    //endregion

    //region google register
    public class GoogleRegisterModel {
        public Register result;
        public Integer statusCode;
        public String version;
    }
    //endregion

    public class Register {
        public String userName;
        public Integer userID;
        public String expires;
        public String issued;
        public String userHash;

        private String access_token;
        private String token_type;
        private Integer expires_in;

        public String getAccessToken() {
            return access_token;
        }

        public String getTokenType() {
            return token_type;
        }
    }

    //region facebook register
    public class FbRegisterModel {
        public Register result;
        public Integer statusCode;
        public String version;
    }
    //endregion

    public class RefreshToken {
        public QlangoAccessToken result;
        public Integer statusCode ;
        public String version;
    }

    //region basic model
    public class BasicModel{
        public List<BasicResult> result = null;
        public Integer statusCode;
        public String version;
        private Map<String, Object> additionalProperties = new HashMap<String, Object>();
    }

    public class BasicResult{
        private String acSize;
        private String acText;
        private Integer anId;
        private Map<String, Object> additionalProperties = new HashMap<String, Object>();
    }
    //endregion

    public class SuccessWrapper {
        public Success result;
        public Integer statusCode;
        public String version;
    }

    public class Success{
        public String success;
    }

    /**
     * RaffleCallback adds result to RaffleWS.raffles.
     */
    public class RaffleWrapper {
        public Raffle result;
        public Integer statusCode;
        public String version;
    }

    public class Raffle{
        public String success;
        public Integer anId;
        public Integer anValue;
        public Integer anDur;
    }

    /**
     * Request body that RegisterAnonymousWS builds in its constructor and posts.
     */
    public class RegistrationAnonymous{
        public String Password;
        public String acUILng;

        public RegistrationAnonymous(String Password, String acUILng){
            this.Password = Password;
            this.acUILng = acUILng;
        }
    }

    /**
     * Password and ConfirmPassword are stored as given; nothing here checks that they match.
     */
    public class Registration{
        public String acNickname;
        public String UserName;
        public String Email;
        public String Password;
        public String ConfirmPassword;
        public String acUILng;
        public int game;

        public Registration(String acNickname, String UserName, String Email, String Password, String ConfirmPassword, String acUILng, int game){
            this.acNickname = acNickname;
            this.UserName = UserName;
            this.Email = Email;
            this.Password = Password;
            this.ConfirmPassword = ConfirmPassword;
            this.acUILng = acUILng;
            this.game = game;
        }
    }

    public class FBRegistration{
        public String acFacebookId;
        public String Email;
        public String acUILng;
        public  int game;

        public FBRegistration(String acFacebookId, String email, String acUILng, int game){
            this.acFacebookId = acFacebookId;
            this.acUILng = acUILng;
            Email = email;
            this.game = game;
        }
    }

    public class FBRegistrationWithoutMail{
        public String acFacebookId;
        public String acUILng;
        public  int game;

        public FBRegistrationWithoutMail(String acFacebookId, String acUILng, int game){
            this.acFacebookId = acFacebookId;
            this.acUILng = acUILng;
            this.game = game;
        }
    }

    public class GoogleRegistration{
        public String acGoogleIdToken;
        public String Email;
        public String acUILng;
        public  int game;

        /**
         * Parameters come as email, acUILng, acGoogleIdToken, game, unlike the field order, so
         * callers must pass the token third.
         */
        public GoogleRegistration(String email, String acUILng, String acGoogleIdToken, int game){
            this.acGoogleIdToken = acGoogleIdToken;
            this.acUILng = acUILng;
            Email = email;
            this.game = game;
        }
    }


    /**
     * Carries the account email together with the Google id token and the Gmail address;
     * FacebookSync below follows the same shape for Facebook.
     */
    public class GoogleSync{
        public String acEmail;
        public String acGoogleIdToken;
        public String acGmail;

        public GoogleSync(String acEmail, String acGoogleIdToken, String acGmail){
            this.acEmail = acEmail;
            this.acGoogleIdToken = acGoogleIdToken;
            this.acGmail = acGmail;
        }
    }

    public class FacebookSync{
        public String acEmail;
        public String acFacebookId;
        public String acFmail;

        public FacebookSync(String acEmail, String acFacebookId, String acFmail){
            this.acEmail = acEmail;
            this.acFacebookId = acFacebookId;
            this.acFmail = acFmail;
        }
    }

    public class SetCoinsDaily{
        public int userId;

        public SetCoinsDaily(int userId){
            this.userId = userId;
        }
    }

    public class UserInfo{
        public String cNick;
        public String cName;
        public String cSurName;
        public String cEmail;
        public String cSex;
        public String cCountry;
        public String cDateOfBirth;
        public boolean news;
        public int userId;

        public UserInfo(String cNick, String cName, String cSurName, String cEmail, String cSex, String cCountry, String cDateOfBirth, boolean news, int userId){
            this.cNick = cNick;
            this.cName = cName;
            this.cSurName = cSurName;
            this.cEmail = cEmail;
            this.cSex = cSex;
            this.cCountry = cCountry;
            this.cDateOfBirth = cDateOfBirth;
            this.news = news;
            this.userId = userId;
        }
    }

    public class SetCoins{
        public int userId;
        public int count;

        public SetCoins(int userId, int count){
            this.userId = userId;
            this.count = count;
        }
    }

    public class SetPeanuts{
        public int userId;
        public int count;

        public SetPeanuts(int userId, int count){
            this.userId = userId;
            this.count = count;
        }
    }

    public class SetUserOptions{
        public int nWaitTime;
        public boolean bDictation;
        public boolean bSoundFX;
        public boolean bDev;
        public boolean bNotification;
        public boolean bAllwaysDictate;
        public int userid;

        /**
         * userid comes first among the parameters though it is the last field; the other arguments
         * follow field order.
         */
        public SetUserOptions(int userid, int nWaitTime, boolean bDictation, boolean bSoundFX, boolean bDev, boolean bNotification, boolean bAllwaysDictate){
            this.userid = userid;
            this.nWaitTime = nWaitTime;
            this.bDictation = bDictation;
            this.bSoundFX = bSoundFX;
            this.bDev = bDev;
            this.bNotification = bNotification;
            this.bAllwaysDictate = bAllwaysDictate;
        }
    }

    /**
     * Its constructor is package-private, so only code in this package can build it.
     */
    public class ChangePass{
        public String OldPassword;
        public String NewPassword;
        public String ConfirmPassword;

        //region constructor
        ChangePass(String OldPassword, String NewPassword, String ConfirmPassword){
            this.OldPassword = OldPassword;
            this.NewPassword = NewPassword;
            this.ConfirmPassword = ConfirmPassword;
        }
        //endregion
    }

    /**
     * Its constructor is package-private as well.
     */
    public class ForgotPass{
        public String Email;

        //region constructor
        ForgotPass(String Email){
            this.Email = Email;
        }
        //endregion
    }

    public class WS_Success{
        public String sucess;
    }

    /**
     * Failure path for a reply whose body could not be used: the raw error body is read and
     * logged, reduced to its errorMessage by parseErrorMessage, and the original exception is
     * recorded before the listener gets false with that text.
     */
    protected void handleErrorResponse(Exception e, ResponseBody errorBody, AsyncResponse asyncResponse){
        try {
            // A null errorBody or a failed read throws here; the catch then records that new
            // exception in place of e and reports an empty message.
            String errorMessage = errorBody.string();
            FirebaseCrashlytics.getInstance().log("response body " + errorMessage);

            String userMessage = parseErrorMessage(errorMessage);

            FirebaseCrashlytics.getInstance().log("user message " + userMessage);

            handleError(e);
            // The listener passed in must be non-null, as neither branch checks it.
            asyncResponse.processFinish(false, userMessage);
        } catch (Exception e2) {
            handleError(e2);
            asyncResponse.processFinish(false, "");
        }
    }

    protected void handleError(Throwable t) {

        // toString() gives the class name plus message, so the tests match on either; e.g.
        // "java.net.SocketTimeoutException: timeout" contains SocketTimeoutException and goes to
        // connection handling.
        String error = t.toString();

        // don't send these errors to crashlytics
        if (error.contains("UnknownHostException") ||
                error.contains("SocketTimeoutException") ||
                error.contains("SSLHandshakeException") ||
                error.contains("StreamResetException") ||
                error.contains("ConnectException") ||
                error.contains("SSLException") ||
                error.contains("SocketException")
                ) {
            try{
                // Exceptions from the connection handler are swallowed so error handling cannot
                // throw into the calling callback.
                ConnectionErrorHandler.handleConnectionError();
            }
            catch (Exception e){}
        }
        else{
            // Anything not matched, including JSON and null-pointer errors from reading replies,
            // is recorded in Crashlytics as a non-fatal exception.
            FirebaseCrashlytics.getInstance().recordException(t);
        }



    }

    /**
     * Returns the errorMessage string from a JSON error body, or an empty string when the text is
     * not JSON or lacks that key; e.g. {"errorMessage":"Wrong password"} gives Wrong password,
     * while an HTML page gives empty text.
     */
    public String parseErrorMessage(String errorMessage) {
        String userMessage = "";
        try {
            JSONObject json = new JSONObject(errorMessage);
            userMessage = json.getString("errorMessage");

        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().log("parseErrorMessageForUser failed for string: "+errorMessage);
            // The parse failure is passed to handleError as well as logged above.
            handleError(e);
        }

        FirebaseCrashlytics.getInstance().log("error message from ws: " + userMessage);

        return userMessage;
    }

    /**
     * Replaces the _USERHASH entry in default shared preferences; apply() updates the in-memory
     * value at once and writes to disk in the background, so no result or error comes back.
     */
    public void saveUserHash(String userHash){
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(FacebookSdk.getApplicationContext());
        SharedPreferences.Editor editor = settings.edit();
        editor.remove("_USERHASH");
        editor.putString("_USERHASH", userHash);
        editor.apply();
    }
}
