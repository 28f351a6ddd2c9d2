// Part of the replacement of the app's web service: a stand-in written from the app's callers
// (BadgesRepository, IdentityCardInfoRepository, GameHistoryWS, and how IdentityCardActivity,
// MedalType and its pages read the answers).
package co.uk.jalribex.android.qlango.server;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The identity card: the user's medals, his standing in each course and the lessons he played,
 * all counted from what his games wrote (api/WriteStats/v3, api/Questions/All), his reports and
 * weekly plans. A medal's number is its place in the app's MedalType.
 */
final class IdentityCardApi {

    /** Medal numbers, in MedalType's order. */
    private static final int LEARNT_WORDS = 0, LEARNT_EXAMPLES = 1, DAYS_OF_USAGE = 2, WRITTEN_CHARS = 3, FINISHED_LESSONS = 4,
            FINISHED_THEMES = 5, FINISHED_COURSES = 6, HOURS_PLAYED = 7, FOUND_MISTAKES = 8, COMPLETED_WEEKLY_PLANS = 9;
    private static final int MEDALS = 10;
    /** The answer types the user types in (GameMode WRITING, DICTATION). */
    private static final Set<Integer> TYPED = Set.of(1, 2);
    /** Report statuses that say the reported mistake was real (ReportStatusType MISTAKE, MISTAKE_IN_APP). */
    private static final Set<Integer> MISTAKE_FOUND = Set.of(2, 5);

    private IdentityCardApi() {
    }

    static final class Badge {
        int amount;
        int medal;
        int shownColor;
    }

    static final class IdentityCardInfo {
        int totalExamplesToLearn;
        int totalWordsToLearn;
        int examplesLearned;
        int wordsLearned;
        int rank;
        String questionLanguage;
        String answerLanguage;
        int amount;
        int totalPossibleRank;
    }

    static final class GameHistory {
        String questionLanguage;
        String answerLanguage;
        String level;
        String historyStartDate;       // ISO-8601, which the app's Gson reads into a Date
        int lessonNumber;
    }

    static void register(QServer s) {
        Store store = s.store();
        Content content = s.catalogue().content();
        Progress progress = new Progress(s.catalogue(), store);

        // BadgesRepository.getBadges: Badge[] of every medal, its amount reached and the tier last shown.
        s.route("GET", "api/badges/allforuser", true, req -> {
            synchronized (store) {
                Learning l = store.learning(req.user);
                int[] amounts = amounts(store, content, progress, req.user, l);
                List<Badge> out = new ArrayList<>();
                for (int m = 0; m < MEDALS; m++) {
                    Badge b = new Badge();
                    b.medal = m;
                    b.amount = amounts[m];
                    b.shownColor = l.shownMedals.getOrDefault(m, 0);
                    out.add(b);
                }
                return out;
            }
        });

        // BadgesRepository.putUpdateShownMedal: Badge; the tier (shownColor) the user has now been shown.
        s.route("PUT", "api/badges/UpdateShownMedal", true, req -> {
            Badge b = Wire.body(req, Badge.class);
            if (b.medal < 0 || b.medal >= MEDALS || b.shownColor < 0 || b.shownColor > 5)
                throw QServer.ApiError.message(400, "The medal must be 0 to " + (MEDALS - 1) + " and its tier 0 to 5.");
            synchronized (store) {
                store.learning(req.user).shownMedals.put(b.medal, b.shownColor);
            }
            return Boolean.TRUE;
        });

        // IdentityCardInfoRepository: one row per course the user has or played, with his lessons,
        // his place among the course's players by lessons, and the words and examples he learnt of it.
        s.route("GET", "api/IdentityCard/all", true, req -> {
            synchronized (store) {
                Learning l = store.learning(req.user);
                List<IdentityCardInfo> out = new ArrayList<>();
                for (Content.Course c : content.courses()) {
                    int mine = lessonsIn(l, c);
                    if (mine == 0 && l.course(c.questionLanguage, c.answerLanguage) == null) continue;
                    IdentityCardInfo info = new IdentityCardInfo();
                    info.questionLanguage = c.questionLanguage;
                    info.answerLanguage = c.answerLanguage;
                    info.amount = mine;
                    int players = 0;
                    info.rank = 1;
                    for (Store.User u : store.users()) {
                        int n = lessonsIn(store.learning(u), c);
                        if (n > 0) players++;
                        if (n > mine) info.rank++;
                    }
                    info.totalPossibleRank = Math.max(players, info.rank);
                    for (Wire.LearntWordsAndExamplesForCourseLevel w : progress.userStats(l, List.of(c)).learntWordsAndExamplesForCourse) {
                        info.wordsLearned += w.wordsLearnedForCourse;
                        info.examplesLearned += w.examplesLearnedForCourse;
                    }
                    Set<Integer> questions = new LinkedHashSet<>();
                    for (Content.Theme t : content.themes(c)) for (Content.Packet p : content.packets(t)) questions.addAll(p.questions);
                    for (int q : questions) {
                        if (content.question(q).type == Content.WORD) info.totalWordsToLearn++;
                        else info.totalExamplesToLearn++;
                    }
                    out.add(info);
                }
                return out;
            }
        });

        // GameHistoryWS: GameHistory[] of the user's finished lessons, in the order played.
        s.route("GET", "api/GameHistory", true, req -> {
            synchronized (store) {
                Learning l = store.learning(req.user);
                List<GameHistory> out = new ArrayList<>();
                for (Learning.Lesson lesson : l.lessons) {
                    Wire.WriteStats w = lesson.stats();
                    GameHistory h = new GameHistory();
                    h.questionLanguage = w.cQLng;
                    h.answerLanguage = w.cALng;
                    h.historyStartDate = Progress.iso(lesson.at().minusMillis(Math.max(0, w.nTime)));
                    Content.Theme t = content.theme(w.cQLng, w.cALng, w.nTheme);
                    if (t != null) h.level = t.level;
                    Content.Packet p = content.packet(w.nNoP);
                    Learning.HardPacket hp = p == null ? l.hardPacket(w.nNoP) : null;
                    h.lessonNumber = p != null ? p.packetOrder : hp != null ? hp.order : 0;
                    out.add(h);
                }
                return out;
            }
        });
    }

    /**
     * What each medal counts: words and examples answered, days with a lesson, characters typed,
     * lessons, themes and courses of which every lesson was played, whole hours played, the
     * user's reports the team found to be mistakes, and weeks a course's weekly plan was met.
     */
    private static int[] amounts(Store store, Content content, Progress progress, Store.User user, Learning l) {
        int[] a = new int[MEDALS];
        Wire.UserStats stats = progress.userStats(l, content.courses());
        for (Wire.LearntWordsAndExamplesForCourseLevel w : stats.learntWordsAndExamplesForCourse) {
            a[LEARNT_WORDS] += w.wordsLearnedTotal;
            a[LEARNT_EXAMPLES] += w.examplesLearnedTotal;
        }
        a[DAYS_OF_USAGE] = stats.streak.totalDaysPlayed;
        long chars = 0;
        for (Learning.AnswerLog answer : l.answers)
            if (TYPED.contains(answer.log().nAnswerType)) chars += (long) answer.log().nCPM * answer.log().nMS / 60000;
        a[WRITTEN_CHARS] = (int) chars;
        a[FINISHED_LESSONS] = l.lessons.size();
        for (Content.Course c : content.courses()) {
            boolean courseDone = true;
            for (Content.Theme t : content.themes(c)) {
                boolean themeDone = true;
                for (Content.Packet p : content.packets(t)) themeDone &= l.progress(p.packetId).repetitions > 0;
                if (themeDone) a[FINISHED_THEMES]++;
                courseDone &= themeDone;
            }
            if (courseDone && !content.themes(c).isEmpty()) a[FINISHED_COURSES]++;
        }
        long ms = 0;
        for (Learning.Lesson lesson : l.lessons) ms += Math.max(0, lesson.stats().nTime);
        a[HOURS_PLAYED] = (int) (ms / 3_600_000L);
        for (Reports.Message m : store.reports().topLevel())
            if (m.authorId == user.id && m.questionId != 0 && MISTAKE_FOUND.contains(m.status)) a[FOUND_MISTAKES]++;
        for (Learning.UserCourse uc : l.courses()) {
            if (uc.weeklyPlan <= 0) continue;
            Map<LocalDate, Integer> weeks = new HashMap<>();
            for (Learning.Lesson lesson : l.lessons)
                if (lesson.of(uc.questionLanguage, uc.answerLanguage))
                    weeks.merge(Progress.day(lesson.at()).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)), 1, Integer::sum);
            for (int n : weeks.values()) if (n >= uc.weeklyPlan) a[COMPLETED_WEEKLY_PLANS]++;
        }
        return a;
    }

    /** Lessons a user finished in a course. */
    private static int lessonsIn(Learning l, Content.Course c) {
        int n = 0;
        for (Learning.Lesson lesson : l.lessons)
            if (lesson.of(c.questionLanguage, c.answerLanguage)) n++;
        return n;
    }
}
