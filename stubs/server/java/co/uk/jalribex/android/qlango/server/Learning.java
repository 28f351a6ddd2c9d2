// Part of the replacement of the app's web service: a stand-in written from the app's callers.
// What one user's learning wrote: his courses and weekly plans, packet progress, finished
// lessons, answer logs, game-mode settings, hard packets, weekly rewards, unread messages and the
// medals shown.
package co.uk.jalribex.android.qlango.server;

import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One user's learning state, kept by {@link Store}. Plain and unsynchronised: callers hold the
 * store's lock. Everything the course, lesson and game endpoints read is derived from this
 * (see {@link Progress}).
 */
public final class Learning {

    /** The difficulty modes from easiest to hardest; a packet's modeProgress has one slot each. */
    public static final int[] MODES = {9, 1, 2, 5, 6};

    /** Hours until a packet may be repeated, after 1..5 repetitions (PacketEntity.getDateOfNextPossibleRepetition). */
    private static final int[] REPEAT_HOURS = {24, 48, 96, 192, 384};

    /** A course the user took up, with his weekly plan (lessons a week). */
    public static final class UserCourse {
        public final String questionLanguage;
        public final String answerLanguage;
        public final Instant added;
        public int weeklyPlan;

        UserCourse(String questionLanguage, String answerLanguage, Instant added) {
            this.questionLanguage = questionLanguage;
            this.answerLanguage = answerLanguage;
            this.added = added;
        }
    }

    /** The user's progress in one packet: what PacketEntity carries beside the catalogue. */
    public static final class PacketProgress {
        public int repetitions;
        public long lastRepetitionTime;
        public final int[] modeProgress = new int[MODES.length];
    }

    /** A finished lesson (api/WriteStats/v3) and the peanuts it earned. */
    public record Lesson(Instant at, Wire.WriteStats stats, int peanuts) {
        /** Whether the lesson was played in the course of this language pair. */
        public boolean of(String questionLanguage, String answerLanguage) {
            return questionLanguage.equals(stats.cQLng) && answerLanguage.equals(stats.cALng);
        }
    }

    /** One logged answer (api/Questions/All). */
    public record AnswerLog(Instant at, Wire.QWritelog log) {
    }

    /** A packet of questions the user answered wrongly in one mode of one theme. */
    public static final class HardPacket {
        public final int packetId;
        public final String questionLanguage;
        public final String answerLanguage;
        public final int themeNumber;
        public final int mode;
        public final int order;
        public final List<Integer> questions;

        HardPacket(int packetId, String questionLanguage, String answerLanguage, int themeNumber, int mode, int order, List<Integer> questions) {
            this.packetId = packetId;
            this.questionLanguage = questionLanguage;
            this.answerLanguage = answerLanguage;
            this.themeNumber = themeNumber;
            this.mode = mode;
            this.order = order;
            this.questions = questions;
        }
    }

    public final int userId;
    final Map<String, UserCourse> courses = new LinkedHashMap<>();              // Content.key(q, a)
    final Map<Integer, PacketProgress> packets = new HashMap<>();               // packet id (catalogue or hard)
    public final List<Lesson> lessons = new ArrayList<>();
    final List<AnswerLog> answers = new ArrayList<>();
    final Map<String, Wire.DifficultySettings> difficulty = new LinkedHashMap<>(); // q|a|mode
    final List<HardPacket> hardPackets = new ArrayList<>();
    final Map<String, Wire.WeeklyReward> weeklyRewards = new HashMap<>();  // q|a|Monday of the rewarded week
    final Map<Integer, String> surveyAnswers = new LinkedHashMap<>();            // survey question id -> answer
    int unreadMessages;
    public final Map<Integer, Integer> shownMedals = new HashMap<>();    // medal → tier last shown

    Learning(int userId) {
        this.userId = userId;
    }

    /** The user's survey answers by question id. */
    public Map<Integer, String> surveyAnswers() {
        return new LinkedHashMap<>(surveyAnswers);
    }

    // ---- courses

    public UserCourse course(String questionLanguage, String answerLanguage) {
        return courses.get(Content.key(questionLanguage, answerLanguage));
    }

    public List<UserCourse> courses() {
        return new ArrayList<>(courses.values());
    }

    /** Takes a course up (a second time changes nothing). */
    void addCourse(Content.Course c, Instant now) {
        courses.computeIfAbsent(c.key(), k -> new UserCourse(c.questionLanguage, c.answerLanguage, now));
    }

    /** Drops a course; its progress stays, so taking it up again finds it. */
    void removeCourse(Content.Course c) {
        courses.remove(c.key());
    }

    // ---- packets and lessons

    /** The progress of a packet (a fresh, unsaved one when it was never played). */
    public PacketProgress progress(int packetId) {
        PacketProgress p = packets.get(packetId);
        return p != null ? p : new PacketProgress();
    }

    /** modeProgress slot of a difficulty mode (9, 1, 2, 5, 6 → 0..4), -1 for any other. */
    public static int slot(int mode) {
        for (int i = 0; i < MODES.length; i++) if (MODES[i] == mode) return i;
        return -1;
    }

    /** When a packet may be repeated next: after 1..5 repetitions the spacing, otherwise now. */
    public static long nextRepetition(PacketProgress p, long now) {
        if (p.repetitions > 0 && p.repetitions < 6) return p.lastRepetitionTime + REPEAT_HOURS[p.repetitions - 1] * 3_600_000L;
        return now;
    }

    /**
     * A finished lesson of a packet, as PacketEntity.addCompletedRepetition counts it: the mode's
     * slot takes the lesson's points, and a repetition counts once its spacing has passed.
     */
    void recordLesson(Wire.WriteStats s, int peanuts, Instant at) {
        lessons.add(new Lesson(at, s, peanuts));
        PacketProgress p = packets.computeIfAbsent(s.nNoP, k -> new PacketProgress());
        int slot = slot(s.nMode);
        if (slot >= 0) p.modeProgress[slot] = Math.max(0, s.nPoints);
        long now = at.toEpochMilli();
        if (now >= nextRepetition(p, now)) {
            p.repetitions++;
            p.lastRepetitionTime = now;
        }
    }

    void recordAnswer(Wire.QWritelog log, Instant at) {
        answers.add(new AnswerLog(at, log));
    }

    /** The latest logged answer to a question in a mode, or null. */
    public Wire.QWritelog latestAnswer(int questionId, int mode) {
        for (int i = answers.size() - 1; i >= 0; i--) {
            Wire.QWritelog l = answers.get(i).log();
            if (l.nId == questionId && l.nMode == mode) return l;
        }
        return null;
    }

    /** The latest logged answer to a question in any mode, or null. */
    public Wire.QWritelog latestAnswer(int questionId) {
        for (int i = answers.size() - 1; i >= 0; i--) {
            Wire.QWritelog l = answers.get(i).log();
            if (l.nId == questionId) return l;
        }
        return null;
    }

    // ---- hard packets

    public HardPacket hardPacket(int packetId) {
        for (HardPacket h : hardPackets) if (h.packetId == packetId) return h;
        return null;
    }

    /** The hard packets of a theme, all modes (mode 0) or one, in creation order. */
    public List<HardPacket> hardPackets(String questionLanguage, String answerLanguage, int themeNumber, int mode) {
        List<HardPacket> list = new ArrayList<>();
        for (HardPacket h : hardPackets)
            if (h.questionLanguage.equals(questionLanguage) && h.answerLanguage.equals(answerLanguage)
                    && h.themeNumber == themeNumber && (mode == 0 || h.mode == mode)) list.add(h);
        return list;
    }

    HardPacket addHardPacket(int packetId, String q, String a, int themeNumber, int mode, List<Integer> questions) {
        int order = hardPackets(q, a, themeNumber, mode).size() + 1;
        HardPacket h = new HardPacket(packetId, q, a, themeNumber, mode, order, questions);
        hardPackets.add(h);
        return h;
    }

    /** Drops a theme's hard packets of one mode, with their progress. */
    void dropHardPackets(String q, String a, int themeNumber, int mode) {
        for (HardPacket h : hardPackets(q, a, themeNumber, mode)) {
            hardPackets.remove(h);
            packets.remove(h.packetId);
        }
    }

    // ---- weekly rewards

    static String weekKey(String q, String a, LocalDate firstDay) {
        return q + "|" + a + "|" + firstDay;
    }

    // ---- game-mode settings

    static String difficultyKey(String q, String a, int mode) {
        return q + "|" + a + "|" + mode;
    }
}
