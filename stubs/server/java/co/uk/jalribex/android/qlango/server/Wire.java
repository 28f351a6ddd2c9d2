// Part of the replacement of the app's web service: a stand-in written from the app's callers.
// The JSON shapes of the course, lesson and game endpoints, one class per model the app reads
// or sends (web_service/model, database/entity, the inner types of QlangoGameDataWebService).
package co.uk.jalribex.android.qlango.server;

import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain holders serialised by Gson: the JSON key is the field name, exactly as the app's Gson
 * reads it, and Room's @Embedded keys are nested objects. Field order = key order on the wire.
 */
final class Wire {

    private Wire() {
    }

    /** A JSON body as one of these classes; a body that is not that JSON is a 400. */
    static <T> T body(QServer.Req req, Class<T> type) throws QServer.ApiError {
        T t;
        try {
            t = QServer.GSON.fromJson(req.body, type);
        } catch (JsonParseException | IllegalStateException e) {
            throw QServer.ApiError.message(400, "The request is invalid.");
        }
        if (t == null) throw QServer.ApiError.message(400, "The request is invalid.");
        return t;
    }

    // ---- courses (model/Course, CourseLevel, CourseContent, UserCourse, UserCourseProgress)

    static final class Course {
        String questionLanguage;
        String answerLanguage;
        String betaStatus;
        CourseLevel[] courseLevels;
        boolean active;
        int finishedLessonsThisWeek;
        int currentWeeklyPlan;
        int numberOfPlayers;
    }

    static final class CourseLevel {
        String levelName;
        String betaStatus;
        CourseContent[] courseContents;
    }

    static final class CourseContent {
        int contentNumber;
        String betaStatus;
    }

    static final class UserCourse {
        String level;
        int currentWeeklyPlan;
        int finishedLessonsThisWeek;
        int content;
        int mode;
        String questionLanguage;
        String answerLanguage;
    }

    static final class UserCourseProgress {
        String questionLanguage;
        String answerLanguage;
        String level;
        int content;
        int mode;
        int achievedPoints;
        int allPossiblePoints;
    }

    // ---- user stats (model/UserStats, LearntWordsAndExamplesForCourseLevel, Streak)

    static final class UserStats {
        List<LearntWordsAndExamplesForCourseLevel> learntWordsAndExamplesForCourse = new ArrayList<>();
        Streak streak = new Streak();
    }

    static final class LearntWordsAndExamplesForCourseLevel {
        String level;
        int examplesLearnedTotal;
        int wordsLearnedTotal;
        int examplesLearnedForCourse;
        int wordsLearnedForCourse;
        int wordsToRepeat;
        int examplesToRepeat;
    }

    static final class Streak {
        int qlangoStreak;
        int totalDaysPlayed;
    }

    // ---- menu and lessons (entity/ThemeEntity, PacketEntity, UserDailyGamesLimitEntity)

    static final class ThemeKey {
        int userId;
        String questionLanguage;
        String answerLanguage;
        String level;
        int themeNumber;
        int subthemeNumber;
        int content;
    }

    static final class ThemeEntity {
        ThemeKey compositeUserIdQuestionAnswerLanguageLevelModeContent;
        int themeNameId;
        int subthemeNameId;
        int repetitions;
        long lastRepetitionTime;
        int themeOrder;
        int subthemeOrder;
        int numberOfQuestions;
        int numberOfPackets;
        String lastRefreshTime;     // ISO-8601; the app overwrites it when it stores the row
        boolean availableForEveryone;
        int color;
        int iconNumber;
        int[] modeProgress;
    }

    static final class CompositeUserIdPacketId {
        int userId;
        int packetId;
    }

    static final class PacketEntity {
        CompositeUserIdPacketId compositeUserIdPacketId;
        String questionLanguage;
        String answerLanguage;
        int themeNumber;
        int subthemeNumber;
        int numberOfQuestions;
        int repetitions;
        long lastRepetitionTime;
        int packetOrder;
        String lastRefreshTime;     // ISO-8601; the app overwrites it when it stores the row
        String phrasesPreview;
        int[] modeProgress;
        int modeForHardest;
    }

    static final class UserDailyGamesLimitEntity {
        int userId;
        int gamesPlayedToday;
        int gamesLimitToday;
        int allGamesPlayed;
        long timeOfDataRefresh;
        int secondsToNextLimitResetAtTimeOfDataRefresh;
        int freeGamesBeforeLimitStarts;
    }

    static final class PacketsAndDailyGamesLimit {
        UserDailyGamesLimitEntity dailyGamesLimit;
        List<PacketEntity> packets = new ArrayList<>();
    }

    /** PacketList and DailyGamesLimit (api/FPackets, the older lesson list): numbers and dates as text. */
    static final class PacketList {
        String anNoP;
        String anColor;
        String anPercentage;
        String anCount;
        String anQuestions;
        Integer abFixed;
        String abRepeat;
        String adDate;
        String adDaterepeat;
        String anTime;
        String acPhrases;
    }

    static final class DailyGamesLimit {
        int anSeconds;
        int anGamesAll;
        int anGamesToday;
        int anLimitAll;
        int anLimitToday;
    }

    static final class PacketAndDailyGamesLimit {
        List<PacketList> packets = new ArrayList<>();
        DailyGamesLimit dailyGamesLimit;
    }

    static final class HardPacketsReturn {
        int difficulty;
        int numberOfHardPackets;
        int numberOfHardQuestions;
    }

    static final class NextLessonData {
        int lessonId;
        int lessonNumber;
        int themeNumber;
        int subthemeNumber;
        int mode;
    }

    /** QlangoGameDataWebService.UnreadMessages (sic: ammount). */
    static final class UnreadMessages {
        int ammount;
    }

    // ---- the game (model/Question, Answer, ReplacementChar, ValidChars, entity/DifficultySettingsEntity)

    static final class Question {
        List<String> question;
        List<Answer> mainAnswers;
        List<Answer> alternateAnswers;
        String questionClarification;
        int questionId;
        int type;
        int numberOfComments;
    }

    static final class Answer {
        String answer;
        String speakReplacement;
    }

    static final class ReplacementChar {
        String acFromChar;
        String acToChar;
    }

    static final class ValidChars {
        String acValidChars;
    }

    static final class DifficultyPrimaryKey {
        int userId;
        String questionLanguage;
        String answerLanguage;
        int anMode;
    }

    static final class DifficultySettings {
        DifficultyPrimaryKey difficultyPrimaryKey;
        int anMCA;
        int anReverseMCA;
        int anScramble;
        int anDictation;
        int anWriting;
        int anFlashcardLearning;
        int anSentences;
        int anSentencesPro;
        int anScramblePro;
        boolean abIgnoreCaps;
        boolean abIgnorePunctuations;
        boolean abIgnoreSpaces;
        int abIgnoreError;
        boolean abPairs;
        boolean abShowPhrases;
        boolean abCQuestion;
        boolean abCountWords;
        boolean abIgnoreAccents;
        long dataExpiration;

        /** A copy for another user (rows are handed out, never shared). */
        DifficultySettings copyFor(int userId) {
            DifficultySettings d = QServer.GSON.fromJson(QServer.GSON.toJson(this), DifficultySettings.class);
            d.difficultyPrimaryKey.userId = userId;
            d.dataExpiration = 0;
            return d;
        }
    }

    // ---- request bodies (QlangoGameDataWebService inner types, QlangoUserWebService.SetUserOptions)

    /** CourseAddRemoveWS: api/Courses (add) and api/CourseUsers (remove). */
    static final class CourseControl {
        int userId;
        String qLng;
        String aLng;
        int cNop;
    }

    /** WeeklyPlanWS. */
    static final class WeeklyPlan {
        int userId;
        int plan;
        String qLng;
        String aLng;
        boolean firstTimeSetting;
    }

    /** WeeklyAchievementRepository: WeeklyAchievementData, a week of one course. */
    static final class WeeklyAchievementData {
        WeeklyRewardData weeklyRewardData;
        List<WeeklyAchievementByDay> list = new ArrayList<>();
    }

    static final class WeeklyRewardData {
        int anPeanuts;
        int anWeeklyPlan;
        int anCount;
    }

    static final class WeeklyAchievementByDay {
        int anDOW;
        int anCount;
        String acQLng;
        String acAlng;
    }

    /** WeeklyRewardsWS: one course's reward for the past week (anId 1). */
    static final class WeeklyReward {
        int anId = 1;
        int anWeeklyPlan;
        String acQlng;
        String acAlng;
        int anCount;
        int anPeanuts;
    }

    /** WriteStatsWS: one finished lesson. */
    static final class WriteStats {
        int userId;
        String cQLng;
        String cALng;
        int nTheme;
        int nSubtheme;
        int nCount;
        int nNoP;
        int nTime;
        int nPoints;
        int nRounds;
        int nMode;
        int bFixed;
        int nPointsTotal;
    }

    /** WriteLogAtOnceWS: one answer. */
    static final class QWritelog {
        int userId;
        int nId;
        String qLng;
        String aLng;
        int nPoints;
        int nCPM;
        int nMS;
        int nRound;
        int nCount;
        int nMode;
        int nAnswerType;
        boolean isHard;
    }

    /** UserOptionsWS. */
    static final class SetUserOptions {
        int nWaitTime;
        boolean bDictation;
        boolean bSoundFX;
        boolean bDev;
        boolean bNotification;
        boolean bAllwaysDictate;
        int userid;
    }
}
