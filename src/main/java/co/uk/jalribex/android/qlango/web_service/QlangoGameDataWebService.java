/*
 * Base class for the web-service tasks: an AsyncTask with shared error handling, two callback
 * interfaces, and the inner classes that request and response bodies map onto. Subclasses keep
 * their callback in asyncResponse or asyncResponseObject. Their Retrofit callbacks send unreadable
 * replies to handleError and transport failures to logError. handleError turns an error body into
 * a message with parseErrorMessage, logs the exception, and calls processFinish(false, ...) on
 * whichever callback type it receives. Most response wrappers share one shape: statusCode, version
 * and a result that is either a list or a single object.
 */
package co.uk.jalribex.android.qlango.web_service;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import co.uk.jalribex.android.qlango.ConnectionErrorHandler;
import co.uk.jalribex.android.qlango.web_service.model.GameHistory;

import com.facebook.FacebookSdk;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class QlangoGameDataWebService<X, Y, Z> extends AsyncTask<X, Y, Z> {

    /**
     * Default shared preferences, built from the application context held by FacebookSdk each time
     * a task object is created.
     */
    final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(FacebookSdk.getApplicationContext());
    /**
     * Subclasses set one of these two: PacketsWS uses asyncResponseObject and LanguageListWS uses
     * asyncResponse; handleError tells them apart by runtime type.
     */
    public AsyncResponseObject asyncResponseObject = null;
    public AsyncResponse asyncResponse = null;

    /**
     * Reads the "errorMessage" field of a JSON error body, so {"errorMessage":"Bad level"} gives
     * "Bad level". Text that is not JSON, or JSON without that field, is logged and yields "", and
     * the returned message is logged to Crashlytics as well.
     */
    public String parseErrorMessage(String unparsedString) {
        String msg = "";
        try {
            JSONObject parsedString = new JSONObject(unparsedString);
            msg = parsedString.getString("errorMessage");
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().log("parseErrorMessageForUser failed for string: " + unparsedString);
            logError(e);
        }
        FirebaseCrashlytics.getInstance().log("error message from ws: " + msg);
        return msg;
    }

    /**
     * Called from a Retrofit onResponse catch block with the exception that stopped success
     * handling and the response's error body. errorBody.string() consumes the body, so it can be
     * read only once. If reading or parsing throws, including when errorBody is null, the fallback
     * reports false with an empty message. Both branches dispatch on the runtime type of
     * asyncResponses, so a callback that implements neither interface is never called.
     */
    protected void handleError(Exception ex, ResponseBody errorBody, AsyncResponses asyncResponses) {
        try {
            String body = errorBody.string();
            FirebaseCrashlytics.getInstance().log("response body " + body);
            String errorMessage = parseErrorMessage(body);
            FirebaseCrashlytics.getInstance().log("user message " + errorMessage);
            logError(ex);
            if (asyncResponses instanceof AsyncResponse) {
                ((AsyncResponse) asyncResponses).processFinish(false, errorMessage);
            } else if (asyncResponses instanceof AsyncResponseObject) {
                ((AsyncResponseObject) asyncResponses).processFinish(false, errorMessage, null);
            }

        } catch (Exception exx) {
            logError(exx);
            if (asyncResponses instanceof AsyncResponse) {
                ((AsyncResponse) asyncResponses).processFinish(false, "");
            } else if (asyncResponses instanceof AsyncResponseObject) {
                ((AsyncResponseObject) asyncResponses).processFinish(false, "", null);
            }

        }
    }

    /**
     * Sorts failures by the throwable's string: text naming a network-level exception, such as
     * "java.net.ConnectException: failed", goes to ConnectionErrorHandler, and anything else is
     * recorded in Crashlytics. Matching is by substring, so a message that merely contains one of
     * these names also counts.
     */
    protected void logError(Throwable ex) {

        String err = ex.toString();
        if (err.contains("UnknownHostException")
                || err.contains("SocketTimeoutException")
                || err.contains("SSLHandshakeException")
                || err.contains("StreamResetException")
                || err.contains("ConnectException")
                || err.contains("SSLException")
                || err.contains("SocketException")
                )
            try {
                // Any exception from the handler is swallowed, so the caller's processFinish that
                // follows logError still runs.
                ConnectionErrorHandler.handleConnectionError();
            } catch (Exception exx) {
            }
        else
            FirebaseCrashlytics.getInstance().recordException(ex);

    }

    /**
     * Marker type that lets handleError accept either callback interface.
     */
    public interface AsyncResponses {
    }

    /**
     * Callback that also carries a result object; the failure paths shown pass null for it.
     */
    public interface AsyncResponseObject<T> extends AsyncResponses {
        void processFinish(boolean success, String errorMessage, T objectToReturn);
    }

    /**
     * Callback with only a success flag and a message; the callers shown pass "" with success.
     */
    public interface AsyncResponse extends AsyncResponses {
        void processFinish(boolean success, String errorMessage);
    }


    //Inner classes----------------------------------------------------------------------------------

    public class Abouts {
        /**
         * Entries of AboutWrapper.result, with the id boxed so that it can be null.
         */
        public Integer anId;
        public String acText;
        public String acSize;
    }

    /**
     * Same wrapper shape as the others: statusCode and version beside a result list that is
     * declared null.
     */
    public class AboutWrapper {
        public Integer statusCode;
        public String version;
        public List<Abouts> result = null;
    }

    public class UiLangauges {
        public String acLabel;
        public String acText;
    }

    public class UiLangaugesWrapper {
        public Integer statusCode;
        public String version;
        public List<UiLangauges> result = null;
    }

    /**
     * One language entry that LanguageListWS copies into its caller's list; abBeta is a primitive
     * int, so unlike the boxed fields elsewhere it cannot be null.
     */
    public class LanguageList {
        public String cLng;
        public String nName;
        public int abBeta;
    }

    /**
     * A reply without a result list leaves result null, and in LanguageListWS addAll(null) then
     * throws, which ends in handleError.
     */
    public class LanguageListWrapper {
        public Integer statusCode;
        public String version;
        public List<LanguageList> result = null;
    }

    /**
     * The beta and dictation flags use different types (Byte, Integer and Boolean), and all are
     * boxed, so each needs its own null check.
     */
    public class MyCoursesList {
        public String acQlng;
        public String acAlng;
        public String acQname;
        public String acAname;
        public String acText;
        public Byte abBeta;
        public Integer anWeeklyPlan;
        public String acLevel;
        public Integer abLevelBeta;
        public Integer anContent;
        public Integer abContentBeta;
        public Boolean abDictate;

        /**
         * Joins the two language codes with a space: acQlng "en" and acAlng "de" give "en de", and
         * a null code prints as "null".
         */
        @Override
        public String toString() {
            return acQlng + " " + acAlng;
        }
    }

    public class MyCoursesListWrapper {
        public Integer statusCode;
        public String version;
        public List<MyCoursesList> result = null;
    }

    public class CourseLanguageList {
        public String acQlng;
    }

    public class CourseLanguageListWrapper {
        public Integer statusCode;
        public String version;
        public List<CourseLanguageList> result = null;
    }

    public class AvailibleCoursesWrapper {
        public Integer statusCode;
        public String version;
        public List<AvailibleCourses> result = null;
    }

    /**
     * abBeta is a boxed Byte here as well, matching MyCoursesList.
     */
    public class AvailibleCourses {
        public String acQlng;
        public String acAlng;
        public Byte abBeta;
    }

    /**
     * Its result holds GameHistory from the model package rather than an inner class.
     */
    public class GameHistoryWrapper {
        public Integer statusCode;
        public String version;
        public List<GameHistory> result = null;
    }

    public class QuestionsWrapper {
        public Integer statusCode;
        public String version;
        public List<Questions> result = null;
    }

    /**
     * Result is a single Version object, not a list.
     */
    public class VersionWrapper {
        public Integer statusCode;
        public String version;
        public Version result;
    }

    /**
     * afVersion is a boxed Float and both update fields are plain strings, so any of them can be
     * null.
     */
    public class Version {
        public Float afVersion;
        public String adLangsUpdate;
        public String adProgramUpdate;
    }

    public class ReplacementCharsWrapper {
        public Integer statusCode;
        public String version;
        public List<ReplacementChars> result = null;
    }

    /**
     * Result is one Success object whose success field is text, not a boolean.
     */
    public class SuccessWrapper {
        public Integer statusCode;
        public String version;
        public Success result;
    }

    public class Success {
        public String success;
    }

    /**
     * result uses the model package's Modes, not the inner Modes class below; this is the type
     * ModesWSCallback copies into ModesWS.modes.
     */
    public class ModesWrapper {
        public Integer statusCode;
        public String version;
        public List<co.uk.jalribex.android.qlango.web_service.model.Modes> result = null;
    }

    /**
     * anPercentage is the only primitive field here, so it cannot be null while every other field
     * can.
     */
    public class Modes {
        public Integer anMode;
        public Integer anDictation;
        public Integer anScramble;
        public Integer anScramblePro;
        public Integer anMCA;
        public Integer anReverseMCA;
        public Integer anSentences;
        public Integer anSentencesPro;
        public Integer anWriting;
        public int anPercentage;
        public Boolean abPairs;
        public Boolean abIgnoreCaps;
        public Boolean abIgnoreSpaces;
        public Boolean abIgnorePunctuations;
        public Integer abIgnoreError;
        public Boolean abCQuestion;
        public Boolean abShowPhrases;
        public Boolean abIgnoreAccents;
        public Boolean abCountWords;
    }

    public class WeeklyAchievementWrapper {
        public Integer statusCode;
        public String version;
        public WeeklyAchievementData result;
    }

    /**
     * A nested result: one WeeklyRewardData summary plus a list of WeeklyAchievement entries.
     */
    public class WeeklyAchievementData {
        public WeeklyRewardData weeklyRewardData;
        public List<WeeklyAchievement> list = null;
    }

    public class WeeklyAchievement {
        public Integer anDOW;
        public Integer anCount;
        public String acQLng;
        public String acAlng;
    }

    public class WeeklyRewardData {
        public Integer anWeeklyPlan;
        public Integer anCount;
        public Integer anPeanuts;
    }

    public class WeeklyRewardWrapper {
        public Integer statusCode;
        public String version;
        public List<WeeklyReward> result = null;
    }

    public class WeeklyReward {
        public Integer anId;
        public Integer anWeeklyPlan;
        public String acQlng;
        public String acAlng;
        public Integer anCount;
        public Integer anPeanuts;
        public String acName2;
        public String acName3;
    }

    /**
     * Both sides are Strings, so one entry can map text of any length, not only a single
     * character.
     */
    public class ReplacementChars {
        public String acFromChar;
        public String acToChar;
    }

    public class ValidChars {
        public String acValidChars;
    }

    /**
     * Result is one ValidChars object holding one string, not a list.
     */
    public class ValidCharsWrapper {
        public Integer statusCode;
        public String version;
        public ValidChars result;
    }

    /**
     * question and answer are each lists of strings, while questionId and type are primitives that
     * cannot be null.
     */
    public class Questions {
        public int questionId;
        public List<String> answer;
        public List<String> question;
        public String questionClarification;
        public int type;
    }

    /**
     * Static, unlike most classes here, so it can be built without an enclosing task; the
     * constructor's lower-case parameters (qlang, alang, npoints, nround) are stored in the
     * matching fields.
     */
    public static class QWritelog {
        public int userId;
        public int nId;
        public String qLng;
        public String aLng;
        public int nPoints;
        public int nCPM;
        public int nMS;
        public int nRound;
        public int nCount;
        public int nMode;
        public int nAnswerType;
        public boolean isHard;

        public QWritelog(int userId, int nId, String qlang, String alang, int npoints, int nCPM, int nMS, int nround, int nCount,
                         int nMode, int nAnswerType, boolean isHard) {
            this.userId = userId;
            this.nId = nId;
            this.qLng = qlang;
            this.aLng = alang;
            this.nPoints = npoints;
            this.nCPM = nCPM;
            this.nMS = nMS;
            this.nRound = nround;
            this.nCount = nCount;
            this.nMode = nMode;
            this.nAnswerType = nAnswerType;
            this.isHard = isHard;
        }
    }

    /**
     * Same fields as QWritelog without nAnswerType and isHard, but non-static, so construction
     * needs an enclosing instance, as in task.new WriteLog(...).
     */
    public class WriteLog {
        public int userId;
        public int nId;
        public String qLng;
        public String aLng;
        public int nPoints;
        public int nCPM;
        public int nMS;
        public int nRound;
        public int nCount;
        public int nMode;

        public WriteLog(int userId, int nId, String qLng, String aLng, int nPoints, int nCPM, int nMS, int nRound, int nCount, int nMode) {
            this.userId = userId;
            this.nId = nId;
            this.qLng = qLng;
            this.aLng = aLng;
            this.nPoints = nPoints;
            this.nCPM = nCPM;
            this.nMS = nMS;
            this.nRound = nRound;
            this.nCount = nCount;
            this.nMode = nMode;
        }
    }

    public class CustomModeSettingsWrapper {
        public Integer statusCode;
        public String version;
        public CustomModeSettings result;
    }

    /**
     * Similar to the inner Modes flags, but with a success text field and without anMode,
     * anReverseMCA or anPercentage.
     */
    public class CustomModeSettings {
        public Integer anWriting;
        public Integer anDictation;
        public Integer anScramble;
        public Integer anScramblePro;
        public Integer anMCA;
        public Boolean abPairs;
        public Integer anSentences;
        public Integer anSentencesPro;
        public Boolean abIgnoreCaps;
        public Boolean abIgnoreSpaces;
        public Boolean abIgnorePunctuations;
        public Integer abIgnoreError;
        public Boolean abCQuestion;
        public String success;
        public Boolean abShowPhrases;
        public Boolean abIgnoreAccents;
        public Boolean abCountWords;
    }

    /**
     * Every field except qLng and aLng is primitive, so only the two language strings can be null;
     * the constructor copies its 21 arguments in declaration order.
     */
    public class CustomModeSettingsSetter {
        public int userId;
        public String qLng;
        public String aLng;
        public int lvl;
        public int mode;
        public int nWriting;
        public int nDictation;
        public int nScramble;
        public int nScramblePro;
        public int nMCA;
        public int nPairs;
        public int nSentences;
        public int nSentencesPro;
        public boolean bIgcaps;
        public boolean bIgspace;
        public boolean bIgpunc;
        public boolean bIgacs;
        public int bErrors;
        public boolean abCquestions;
        public boolean abShowPhrases;
        public boolean abCountWords;

        public CustomModeSettingsSetter(int userId, String qLng, String aLng, int lvl, int mode, int nWriting, int nDictation,
                                        int nScramble, int nScramblePro, int nMCA, int nPairs, int nSentences, int nSentencesPro, boolean bIgcaps,
                                        boolean bIgspace, boolean bIgpunc, boolean bIgacs, int bErrors, boolean abCquestions, boolean abShowPhrases,
                                        boolean abCountWords) {
            this.userId = userId;
            this.qLng = qLng;
            this.aLng = aLng;
            this.lvl = lvl;
            this.mode = mode;
            this.nWriting = nWriting;
            this.nDictation = nDictation;
            this.nScramble = nScramble;
            this.nScramblePro = nScramblePro;
            this.nMCA = nMCA;
            this.nPairs = nPairs;
            this.nSentences = nSentences;
            this.nSentencesPro = nSentencesPro;
            this.bIgcaps = bIgcaps;
            this.bIgspace = bIgspace;
            this.bIgpunc = bIgpunc;
            this.bIgacs = bIgacs;
            this.bErrors = bErrors;
            this.abCquestions = abCquestions;
            this.abShowPhrases = abShowPhrases;
            this.abCountWords = abCountWords;
        }
    }

    /**
     * Static, so it can be built without a task. Constructor order differs from field order:
     * nCount is passed after bFixed, and qLng and aLng land in cQLng and cALng, so arguments given
     * in field order would fill the wrong fields.
     */
    public static class WriteStats {
        public int userId;
        public String cQLng;
        public String cALng;
        public int nTheme;
        public int nSubtheme;
        public int nCount;
        public int nNoP;
        public int nTime;
        public int nPoints;
        public int nRounds;
        public int nMode;
        public int bFixed;
        public int nPointsTotal;

        public WriteStats(int userId, String qLng, String aLng, int nTheme, int nSubtheme, int nNoP, int nTime, int nPoints, int nRounds, int nMode, int bFixed, int nCount, int nPointsTotal) {
            this.userId = userId;
            this.cQLng = qLng;
            this.cALng = aLng;
            this.nTheme = nTheme;
            this.nSubtheme = nSubtheme;
            this.nCount = nCount;
            this.nNoP = nNoP;
            this.nTime = nTime;
            this.nPoints = nPoints;
            this.nRounds = nRounds;
            this.nMode = nMode;
            this.bFixed = bFixed;
            this.nPointsTotal = nPointsTotal;
        }
    }

    /**
     * Its constructor is package-private, and as a non-static inner class it also needs an
     * enclosing task instance.
     */
    public class DailyPlayersBModel {
        public int anDays1;
        public int anDays2;
        public int anNumPeriod;
        public String acQLng;
        public String acALng;

        DailyPlayersBModel(int anDays1, int anDays2, int anNumPeriod, String acQLng, String acALng) {
            this.anDays1 = anDays1;
            this.anDays2 = anDays2;
            this.anNumPeriod = anNumPeriod;
            this.acQLng = acQLng;
            this.acALng = acALng;
        }
    }

    public class DailyPlayersWrapper {
        public Integer statusCode;
        public String version;
        public List<DailyPlayersModel> result = null;
    }

    public class DailyPlayersModel {
        public int anPosition;
        public String acUserName;
        public int anCount;
    }

    /**
     * parentId is package-private while the other fields are public, and it is the last
     * constructor argument although it is declared second.
     */
    public class Report {
        public int nId;
        int parentId;
        public int userId;
        public String cType;
        public String qLng;
        public String aLng;
        public String cReport;
        public int nAnswerType;

        //class constructor
        public Report(int nId, int userId, String cType, String qLng, String aLng, String cReport, int nAnswerType, int parentId) {
            this.nId = nId;
            this.userId = userId;
            this.cType = cType;
            this.qLng = qLng;
            this.aLng = aLng;
            this.cReport = cReport;
            this.nAnswerType = nAnswerType;
            this.parentId = parentId;
        }
    }

    public class UnreadMessages {
        public int ammount;
    }

    /**
     * Request holder whose constructor copies each argument into the field of the same name.
     */
    public class UserCourse {
        public int userId;
        public String qLng, aLng, uiLng;

        public UserCourse(int userId, String qLng, String aLng, String uiLng) {
            this.userId = userId;
            this.qLng = qLng;
            this.aLng = aLng;
            this.uiLng = uiLng;
        }
    }

    public class CourseControl {
        public int userId;
        public String qLng, aLng;
        /**
         * Not a constructor argument: it starts at 25 and changes only if a caller assigns it
         * afterwards.
         */
        public int cNop = 25;

        public CourseControl(int userId, String qLng, String aLng) {
            this.userId = userId;
            this.qLng = qLng;
            this.aLng = aLng;
        }
    }

    public class UserMessage {
        public int userId;
        public String cMessage;
        public String cEmail;

        public UserMessage(int userId, String cMessage, String cEmail) {
            this.userId = userId;
            this.cMessage = cMessage;
            this.cEmail = cEmail;
        }
    }

    /**
     * Non-static like the other request holders, so it is built through an enclosing task
     * instance; firstTimeSetting travels with the plan and the language pair.
     */
    public class WeeklyPlan {
        public int userId;
        public int plan;
        public String qLng, aLng;
        public boolean firstTimeSetting;

        public WeeklyPlan(int userId, int plan, String qLng, String aLng, boolean firstTimeSetting) {
            this.userId = userId;
            this.plan = plan;
            this.qLng = qLng;
            this.aLng = aLng;
            this.firstTimeSetting = firstTimeSetting;
        }
    }

}
