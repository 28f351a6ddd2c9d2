// Part of the replacement of the app's web service: a stand-in written from the app's callers.
// Everything a read derives from one user's stored learning: packets with progress, theme
// boxes, the daily games limit, course progress, weekly achievement and rewards, user stats,
// the next lesson, hard packets.
package co.uk.jalribex.android.qlango.server;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.time.DayOfWeek;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Derived figures, computed afresh on every read from {@link Learning} and {@link Content}.
 * The rules follow what the app computes from the same rows (PacketEntity.getColor,
 * getPercentage, getNextSuggestedDifficulty; StatsActivity's theme totals and peanut table).
 * Callers hold the store's lock.
 */
final class Progress {

    private final Catalogue cat;
    private final Content content;
    private final Store store;

    Progress(Catalogue cat, Store store) {
        this.cat = cat;
        this.content = cat.content();
        this.store = store;
    }

    static String isoNow() {
        return iso(Instant.now());
    }

    /** An instant in ISO-8601 to the second, which the app's Gson reads into a Date. */
    static String iso(Instant t) {
        return DateTimeFormatter.ISO_INSTANT.format(t.truncatedTo(ChronoUnit.SECONDS));
    }

    static LocalDate day(Instant t) {
        return LocalDate.ofInstant(t, Catalogue.SERVER_ZONE);
    }

    // ---- packets

    /** PacketEntity.getColor: 0 not started, 3 due for repetition, 4 waiting, 5 learnt. */
    static int color(Learning.PacketProgress p, long now) {
        if (p.repetitions > 5) return 5;
        if (p.repetitions > 0) return now > Learning.nextRepetition(p, now) ? 3 : 4;
        return 0;
    }

    /** PacketEntity.getPercentage: the highest mode with progress, in its 20-point band. */
    static int percentage(int[] modeProgress, int numberOfQuestions) {
        if (numberOfQuestions <= 0) return 0;
        for (int i = modeProgress.length - 1; i >= 0; i--) {
            if (modeProgress[i] > 0) return Math.min(100, 20 * modeProgress[i] / (numberOfQuestions * 4) + 20 * i);
        }
        return 0;
    }

    /** A mode's progress in percent: its points over 4 a question, at most 100 (0 without questions). */
    static int modePercentage(int points, int numberOfQuestions) {
        return numberOfQuestions > 0 ? Math.min(100, points * 100 / (numberOfQuestions * 4)) : 0;
    }

    /** PacketEntity.getNextSuggestedDifficulty: 1..5 (NextLessonData.mode; 1 = mode 9 … 5 = mode 6). */
    static int suggestedMode(int[] modeProgress, int numberOfQuestions) {
        int last = 0;
        for (int i = 0; i < modeProgress.length; i++) if (modeProgress[i] > 0) last = i;
        int pct = modePercentage(modeProgress[last], numberOfQuestions);
        int bar = last == 0 ? 1 : 80;
        return pct >= bar ? Math.min(5, last + 2) : last + 1;
    }

    private String preview(List<Integer> questionIds) {
        List<String> parts = new ArrayList<>();
        for (int id : questionIds) parts.add(content.question(id).mainAnswers.get(0).answer);
        return String.join(", ", parts);
    }

    Wire.PacketEntity packet(Learning l, Content.Packet p) {
        return packetEntity(l, p.packetId, p.questionLanguage, p.answerLanguage, p.themeNumber, p.subthemeNumber,
                p.packetOrder, p.questions, -1);
    }

    Wire.PacketEntity hardPacket(Learning l, Learning.HardPacket h, int subthemeNumber) {
        return packetEntity(l, h.packetId, h.questionLanguage, h.answerLanguage, h.themeNumber, subthemeNumber,
                h.order, h.questions, h.mode);
    }

    private Wire.PacketEntity packetEntity(Learning l, int id, String q, String a, int theme, int subtheme, int order,
                                           List<Integer> questions, int modeForHardest) {
        Learning.PacketProgress pp = l.progress(id);
        Wire.PacketEntity e = new Wire.PacketEntity();
        e.compositeUserIdPacketId = new Wire.CompositeUserIdPacketId();
        e.compositeUserIdPacketId.userId = l.userId;
        e.compositeUserIdPacketId.packetId = id;
        e.questionLanguage = q;
        e.answerLanguage = a;
        e.themeNumber = theme;
        e.subthemeNumber = subtheme;
        e.numberOfQuestions = questions.size();
        e.repetitions = pp.repetitions;
        e.lastRepetitionTime = pp.lastRepetitionTime;
        e.packetOrder = order;
        e.lastRefreshTime = isoNow();
        e.phrasesPreview = preview(questions);
        e.modeProgress = pp.modeProgress.clone();
        e.modeForHardest = modeForHardest;
        return e;
    }

    /**
     * PacketList (api/FPackets): the packet's progress in one mode, its lessons played in that mode
     * (the last one's date and time), the start of its repetition wait (adDaterepeat, as the app
     * adds the first wait of 24 hours to it) and whether a lesson now counts as a repetition.
     */
    Wire.PacketList packetList(Learning l, Content.Packet p, int mode, long now) {
        Learning.PacketProgress pp = l.progress(p.packetId);
        int n = p.questions.size();
        int slot = Learning.slot(mode);
        Learning.Lesson last = null;
        int count = 0;
        for (Learning.Lesson s : l.lessons) {
            if (s.stats().nNoP == p.packetId && s.stats().nMode == mode) {
                count++;
                last = s;
            }
        }
        Wire.PacketList e = new Wire.PacketList();
        e.anNoP = String.valueOf(p.packetId);
        e.anColor = String.valueOf(color(pp, now));
        e.anPercentage = String.valueOf(slot < 0 ? percentage(pp.modeProgress, n) : modePercentage(pp.modeProgress[slot], n));
        e.anCount = String.valueOf(count);
        e.anQuestions = String.valueOf(n);
        e.abFixed = last == null ? 0 : last.stats().bFixed;
        e.abRepeat = now >= Learning.nextRepetition(pp, now) ? "1" : "0";
        e.adDate = last == null ? "" : AccountApi.serverDate(last.at());
        e.adDaterepeat = pp.repetitions == 0 ? "" : AccountApi.serverDate(Instant.ofEpochMilli(pp.lastRepetitionTime));
        e.anTime = String.valueOf(last == null ? 0 : last.stats().nTime);
        e.acPhrases = preview(p.questions);
        return e;
    }

    /** DailyGamesLimit (api/FPackets): the figures of dailyLimit under the older names. */
    Wire.DailyGamesLimit dailyGamesLimit(Learning l) {
        Wire.UserDailyGamesLimitEntity d = dailyLimit(l);
        Wire.DailyGamesLimit g = new Wire.DailyGamesLimit();
        g.anSeconds = d.secondsToNextLimitResetAtTimeOfDataRefresh;
        g.anGamesAll = d.allGamesPlayed;
        g.anGamesToday = d.gamesPlayedToday;
        g.anLimitAll = d.freeGamesBeforeLimitStarts;
        g.anLimitToday = d.gamesLimitToday;
        return g;
    }

    /** UserDailyGamesLimitEntity: lessons today (server day) and in all, the limit from config.json. */
    Wire.UserDailyGamesLimitEntity dailyLimit(Learning l) {
        ZonedDateTime now = ZonedDateTime.now(Catalogue.SERVER_ZONE);
        LocalDate today = now.toLocalDate();
        Wire.UserDailyGamesLimitEntity d = new Wire.UserDailyGamesLimitEntity();
        d.userId = l.userId;
        for (Learning.Lesson s : l.lessons) if (day(s.at()).equals(today)) d.gamesPlayedToday++;
        d.allGamesPlayed = l.lessons.size();
        d.gamesLimitToday = cat.lessons("gamesLimitToday");
        d.freeGamesBeforeLimitStarts = cat.lessons("freeGamesBeforeLimitStarts");
        d.timeOfDataRefresh = now.toInstant().toEpochMilli();
        d.secondsToNextLimitResetAtTimeOfDataRefresh =
                (int) Duration.between(now, today.plusDays(1).atStartOfDay(Catalogue.SERVER_ZONE)).getSeconds();
        return d;
    }

    // ---- themes

    /** The theme boxes of a course level and content: each subtheme, then the theme's hard box. */
    List<Wire.ThemeEntity> themes(Learning l, Content.Course c, String level, int contentNumber) {
        List<Wire.ThemeEntity> out = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Content.Theme t : content.themes(c)) {
            if (!t.level.equals(level) || t.content != contentNumber) continue;
            for (Content.Subtheme s : Content.sorted(t.subthemes)) {
                List<Wire.PacketEntity> ps = new ArrayList<>();
                for (Content.Packet p : content.packets(t.questionLanguage, t.answerLanguage, t.themeNumber, s.subthemeNumber))
                    ps.add(packet(l, p));
                out.add(themeRow(l, t, s, ps, now));
            }
            if (t.hardSubtheme != null) {
                // As StatsActivity sums a hard box: the packets of the highest mode below 9, else of 9.
                List<Learning.HardPacket> hard = l.hardPackets(t.questionLanguage, t.answerLanguage, t.themeNumber, 0);
                int maxMode = 0;
                for (Learning.HardPacket h : hard) if (h.mode > maxMode && h.mode < 9) maxMode = h.mode;
                if (maxMode == 0) maxMode = 9;
                List<Wire.PacketEntity> ps = new ArrayList<>();
                for (Learning.HardPacket h : hard) if (h.mode == maxMode) ps.add(hardPacket(l, h, t.hardSubtheme.subthemeNumber));
                out.add(themeRow(l, t, t.hardSubtheme, ps, now));
            }
        }
        return out;
    }

    private Wire.ThemeEntity themeRow(Learning l, Content.Theme t, Content.Subtheme s, List<Wire.PacketEntity> ps, long now) {
        Wire.ThemeEntity e = new Wire.ThemeEntity();
        Wire.ThemeKey k = new Wire.ThemeKey();
        k.userId = l.userId;
        k.questionLanguage = t.questionLanguage;
        k.answerLanguage = t.answerLanguage;
        k.level = t.level;
        k.themeNumber = t.themeNumber;
        k.subthemeNumber = s.subthemeNumber;
        k.content = t.content;
        e.compositeUserIdQuestionAnswerLanguageLevelModeContent = k;
        e.themeNameId = t.themeNameId;
        e.subthemeNameId = s.subthemeNameId;
        e.themeOrder = t.themeOrder;
        e.subthemeOrder = s.subthemeOrder;
        e.lastRefreshTime = isoNow();
        e.availableForEveryone = t.availableForEveryone;
        e.iconNumber = s.iconNumber;
        e.modeProgress = new int[Learning.MODES.length];
        e.numberOfPackets = ps.size();
        e.repetitions = ps.isEmpty() ? 0 : Integer.MAX_VALUE;
        e.color = ps.isEmpty() ? 0 : Integer.MAX_VALUE;
        for (Wire.PacketEntity p : ps) {
            e.numberOfQuestions += p.numberOfQuestions;
            for (int i = 0; i < e.modeProgress.length; i++) e.modeProgress[i] += p.modeProgress[i];
            e.repetitions = Math.min(e.repetitions, p.repetitions);
            e.lastRepetitionTime = Math.max(e.lastRepetitionTime, p.lastRepetitionTime);
            e.color = Math.min(e.color, color(l.progress(p.compositeUserIdPacketId.packetId), now));
        }
        return e;
    }

    // ---- hard packets

    /** Questions of a theme whose latest answer in the mode scored at most hardMaxPoints. */
    List<Integer> hardQuestions(Learning l, Content.Theme t, int mode) {
        int max = cat.lessons("hardMaxPoints");
        Set<Integer> out = new LinkedHashSet<>();
        for (Content.Packet p : content.packets(t))
            for (int q : p.questions) {
                Wire.QWritelog last = l.latestAnswer(q, mode);
                if (last != null && last.nPoints <= max) out.add(q);
            }
        return new ArrayList<>(out);
    }

    /**
     * Makes hard packets of a theme in one mode from its hard questions that no hard packet of
     * that mode holds yet (rebuild: drops the mode's hard packets first). Answers how many packets
     * it made and from how many questions; fewer than hardPacketMinQuestions make none.
     */
    Wire.HardPacketsReturn makeHardPackets(Learning l, Content.Theme t, int mode, boolean rebuild) {
        if (rebuild) l.dropHardPackets(t.questionLanguage, t.answerLanguage, t.themeNumber, mode);
        Set<Integer> held = new TreeSet<>();
        for (Learning.HardPacket h : l.hardPackets(t.questionLanguage, t.answerLanguage, t.themeNumber, mode)) held.addAll(h.questions);
        List<Integer> fresh = new ArrayList<>();
        for (int q : hardQuestions(l, t, mode)) if (!held.contains(q)) fresh.add(q);
        Wire.HardPacketsReturn r = new Wire.HardPacketsReturn();
        r.difficulty = mode;
        r.numberOfHardQuestions = fresh.size();
        if (fresh.size() >= cat.lessons("hardPacketMinQuestions")) {
            int size = cat.lessons("hardPacketSize");
            for (int i = 0; i < fresh.size(); i += size) {
                l.addHardPacket(store.newHardPacketId(), t.questionLanguage, t.answerLanguage, t.themeNumber, mode,
                        new ArrayList<>(fresh.subList(i, Math.min(fresh.size(), i + size))));
                r.numberOfHardPackets++;
            }
        }
        return r;
    }

    // ---- courses

    /** Lessons of a course in the current week (Monday to Sunday, server time). */
    int lessonsThisWeek(Learning l, String q, String a) {
        LocalDate monday = LocalDate.now(Catalogue.SERVER_ZONE).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        int n = 0;
        for (Learning.Lesson s : l.lessons)
            if (s.of(q, a) && !day(s.at()).isBefore(monday)) n++;
        return n;
    }

    Wire.Course course(Learning l, Content.Course c) {
        Wire.Course w = new Wire.Course();
        w.questionLanguage = c.questionLanguage;
        w.answerLanguage = c.answerLanguage;
        w.betaStatus = c.betaStatus;
        w.courseLevels = new Wire.CourseLevel[c.levels.size()];
        for (int i = 0; i < c.levels.size(); i++) {
            Content.Level lv = c.levels.get(i);
            Wire.CourseLevel wl = new Wire.CourseLevel();
            wl.levelName = lv.levelName;
            wl.betaStatus = lv.betaStatus;
            wl.courseContents = new Wire.CourseContent[lv.contents.size()];
            for (int j = 0; j < lv.contents.size(); j++) {
                Wire.CourseContent wc = new Wire.CourseContent();
                wc.contentNumber = lv.contents.get(j).contentNumber;
                wc.betaStatus = lv.contents.get(j).betaStatus;
                wl.courseContents[j] = wc;
            }
            w.courseLevels[i] = wl;
        }
        Learning.UserCourse uc = l.course(c.questionLanguage, c.answerLanguage);
        w.active = uc != null;
        w.currentWeeklyPlan = uc == null ? 0 : uc.weeklyPlan;
        w.finishedLessonsThisWeek = lessonsThisWeek(l, c.questionLanguage, c.answerLanguage);
        w.numberOfPlayers = store.playersOf(c);
        return w;
    }

    /** A user course: level and content of the last lesson played in it (else the first), its mode (else 9). */
    Wire.UserCourse userCourse(Learning l, Learning.UserCourse uc) {
        Content.Course c = content.course(uc.questionLanguage, uc.answerLanguage);
        Wire.UserCourse w = new Wire.UserCourse();
        w.questionLanguage = uc.questionLanguage;
        w.answerLanguage = uc.answerLanguage;
        w.currentWeeklyPlan = uc.weeklyPlan;
        w.finishedLessonsThisWeek = lessonsThisWeek(l, uc.questionLanguage, uc.answerLanguage);
        w.level = c.levels.get(0).levelName;
        w.content = c.levels.get(0).contents.get(0).contentNumber;
        w.mode = 9;
        for (int i = l.lessons.size() - 1; i >= 0; i--) {
            if (!l.lessons.get(i).of(uc.questionLanguage, uc.answerLanguage)) continue;
            Wire.WriteStats s = l.lessons.get(i).stats();
            Content.Theme t = content.theme(s.cQLng, s.cALng, s.nTheme);
            if (t == null) continue;
            w.level = t.level;
            w.content = t.content;
            w.mode = s.nMode;
            break;
        }
        return w;
    }

    /** One row per level, content and mode: points reached in the mode over 4 per question. */
    List<Wire.UserCourseProgress> courseProgress(Learning l, Content.Course c) {
        List<Wire.UserCourseProgress> out = new ArrayList<>();
        for (Content.Level lv : c.levels)
            for (Content.ContentNo cn : lv.contents) {
                List<Content.Packet> ps = new ArrayList<>();
                for (Content.Theme t : content.themes(c))
                    if (t.level.equals(lv.levelName) && t.content == cn.contentNumber) ps.addAll(content.packets(t));
                for (int m = 0; m < Learning.MODES.length; m++) {
                    Wire.UserCourseProgress w = new Wire.UserCourseProgress();
                    w.questionLanguage = c.questionLanguage;
                    w.answerLanguage = c.answerLanguage;
                    w.level = lv.levelName;
                    w.content = cn.contentNumber;
                    w.mode = Learning.MODES[m];
                    for (Content.Packet p : ps) {
                        int full = 4 * p.questions.size();
                        w.allPossiblePoints += full;
                        w.achievedPoints += Math.min(full, l.progress(p.packetId).modeProgress[m]);
                    }
                    out.add(w);
                }
            }
        return out;
    }

    // ---- weekly plan

    /**
     * A week of a course (api/WeeklyAchievement/new), from the Monday or whichever day starts
     * the client's week: the lessons of each day that had any (anDOW 1 = the first day), days
     * counted in the client's time zone offset. A rewarded week shows its reward's plan, count and
     * peanuts; any other the plan in force and no peanuts.
     */
    Wire.WeeklyAchievementData weeklyAchievement(Learning l, Content.Course c, LocalDate weekStart, ZoneOffset zone) {
        Wire.WeeklyAchievementData d = new Wire.WeeklyAchievementData();
        int[] days = new int[7];
        for (Learning.Lesson s : l.lessons) {
            if (!s.of(c.questionLanguage, c.answerLanguage)) continue;
            long i = ChronoUnit.DAYS.between(weekStart, LocalDate.ofInstant(s.at(), zone));
            if (i >= 0 && i < 7) days[(int) i]++;
        }
        d.weeklyRewardData = new Wire.WeeklyRewardData();
        for (int i = 0; i < 7; i++) {
            d.weeklyRewardData.anCount += days[i];
            if (days[i] == 0) continue;
            Wire.WeeklyAchievementByDay w = new Wire.WeeklyAchievementByDay();
            w.anDOW = i + 1;
            w.anCount = days[i];
            w.acQLng = c.questionLanguage;
            w.acAlng = c.answerLanguage;
            d.list.add(w);
        }
        Wire.WeeklyReward r = l.weeklyRewards.get(Learning.weekKey(c.questionLanguage, c.answerLanguage, weekStart));
        Learning.UserCourse uc = l.course(c.questionLanguage, c.answerLanguage);
        if (r != null) d.weeklyRewardData.anCount = r.anCount;
        d.weeklyRewardData.anWeeklyPlan = r != null ? r.anWeeklyPlan : uc != null ? uc.weeklyPlan : 0;
        d.weeklyRewardData.anPeanuts = r != null ? r.anPeanuts : 0;
        return d;
    }

    /**
     * Claims the weekly rewards (api/weeklyplan) once the week holding the user's adWeeklyReward
     * is over: the past week (Monday to Sunday, server time) of each course with a weekly plan that
     * the user had or played then, against the plan set now; reaching it earns weeklyPlanPeanuts
     * a planned lesson. Older weeks never claimed lapse. adWeeklyReward moves to the Sunday of the current week.
     */
    List<Wire.WeeklyReward> claimWeeklyRewards(Store.User u, Learning l) {
        List<Wire.WeeklyReward> out = new ArrayList<>();
        LocalDate monday = LocalDate.now(Catalogue.SERVER_ZONE).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        Instant weekStart = monday.atStartOfDay(Catalogue.SERVER_ZONE).toInstant();
        if (!u.weeklyReward.isBefore(weekStart)) return out;
        LocalDate pastMonday = monday.minusWeeks(1);
        for (Learning.UserCourse uc : l.courses()) {
            Wire.WeeklyReward r = new Wire.WeeklyReward();
            r.anWeeklyPlan = uc.weeklyPlan;
            r.acQlng = uc.questionLanguage;
            r.acAlng = uc.answerLanguage;
            for (Learning.Lesson s : l.lessons)
                if (s.of(uc.questionLanguage, uc.answerLanguage)
                        && !day(s.at()).isBefore(pastMonday) && day(s.at()).isBefore(monday)) r.anCount++;
            if (uc.weeklyPlan <= 0 || (r.anCount == 0 && !uc.added.isBefore(weekStart))) continue;
            r.anPeanuts = r.anCount >= r.anWeeklyPlan ? r.anWeeklyPlan * cat.lessons("weeklyPlanPeanuts") : 0;
            u.peanuts += r.anPeanuts;
            l.weeklyRewards.put(Learning.weekKey(uc.questionLanguage, uc.answerLanguage, pastMonday), r);
            out.add(r);
        }
        u.weeklyReward = monday.plusDays(6).atStartOfDay(Catalogue.SERVER_ZONE).toInstant();
        return out;
    }

    // ---- user stats

    /**
     * Per level of the course (or of every course the user has, when no pair is given): words
     * and example sentences the user has answered in this course, those to repeat (latest answer
     * scored at most hardMaxPoints, or their packet is due), and the same learnt count over all
     * courses at that level. The streak counts days with a finished lesson, server time.
     */
    Wire.UserStats userStats(Learning l, List<Content.Course> courses) {
        int max = cat.lessons("hardMaxPoints");
        long now = System.currentTimeMillis();
        Set<Integer> answered = new LinkedHashSet<>();
        for (Learning.AnswerLog a : l.answers) if (content.question(a.log().nId) != null) answered.add(a.log().nId);

        Wire.UserStats out = new Wire.UserStats();
        List<String> levels = new ArrayList<>();
        for (Content.Course c : courses) for (Content.Level lv : c.levels) if (!levels.contains(lv.levelName)) levels.add(lv.levelName);
        for (String level : levels) {
            Wire.LearntWordsAndExamplesForCourseLevel w = new Wire.LearntWordsAndExamplesForCourseLevel();
            w.level = level;
            for (int id : answered) {
                Content.Theme t = content.themeOf(id);
                if (t == null || !t.level.equals(level)) continue;
                boolean word = content.question(id).type == Content.WORD;
                if (word) w.wordsLearnedTotal++; else w.examplesLearnedTotal++;
                boolean inCourse = false;
                for (Content.Course c : courses)
                    if (c.questionLanguage.equals(t.questionLanguage) && c.answerLanguage.equals(t.answerLanguage)) inCourse = true;
                if (!inCourse) continue;
                if (word) w.wordsLearnedForCourse++; else w.examplesLearnedForCourse++;
                Wire.QWritelog last = l.latestAnswer(id);
                boolean repeat = last.nPoints <= max || color(l.progress(content.packetOf(id).packetId), now) == 3;
                if (repeat && word) w.wordsToRepeat++;
                if (repeat && !word) w.examplesToRepeat++;
            }
            out.learntWordsAndExamplesForCourse.add(w);
        }

        Set<LocalDate> days = new TreeSet<>();
        for (Learning.Lesson s : l.lessons) days.add(day(s.at()));
        out.streak.totalDaysPlayed = days.size();
        LocalDate d = LocalDate.now(Catalogue.SERVER_ZONE);
        if (!days.contains(d)) d = d.minusDays(1);
        while (days.contains(d)) {
            out.streak.qlangoStreak++;
            d = d.minusDays(1);
        }
        return out;
    }

    // ---- next lesson

    /**
     * The lesson to suggest in a course level and content: the first packet due for repetition,
     * else the first never played, else the one with the lowest percentage; null when there is
     * none. Its mode is PacketEntity.getNextSuggestedDifficulty.
     */
    Wire.NextLessonData nextLesson(Learning l, Content.Course c, String level, int contentNumber) {
        long now = System.currentTimeMillis();
        List<Content.Packet> ps = new ArrayList<>();
        for (Content.Theme t : content.themes(c))
            if (t.level.equals(level) && t.content == contentNumber) ps.addAll(content.packets(t));
        Content.Packet pick = null;
        for (Content.Packet p : ps) if (color(l.progress(p.packetId), now) == 3) { pick = p; break; }
        if (pick == null) for (Content.Packet p : ps) if (l.progress(p.packetId).repetitions == 0) { pick = p; break; }
        if (pick == null) {
            int lowest = Integer.MAX_VALUE;
            for (Content.Packet p : ps) {
                int pct = percentage(l.progress(p.packetId).modeProgress, p.questions.size());
                if (pct < lowest) { lowest = pct; pick = p; }
            }
        }
        if (pick == null) return null;
        Wire.NextLessonData n = new Wire.NextLessonData();
        n.lessonId = pick.packetId;
        n.lessonNumber = pick.packetOrder;
        n.themeNumber = pick.themeNumber;
        n.subthemeNumber = pick.subthemeNumber;
        n.mode = suggestedMode(l.progress(pick.packetId).modeProgress, pick.questions.size());
        return n;
    }

    // ---- peanuts

    /** StatsActivity's lesson reward by difficulty mode and percentage (before doubling). */
    static int lessonPeanuts(int mode, int percentage) {
        int p = percentage;
        if (mode == 1 || mode == 9) return 1;
        if (mode == 2) return p >= 90 ? 2 : 1;
        if (mode == 4) return p >= 95 ? 3 : p >= 90 ? 2 : 1;
        if (mode == 5) return p >= 95 ? 4 : p >= 90 ? 3 : p >= 80 ? 2 : 1;
        return p >= 95 ? 5 : p >= 90 ? 4 : p >= 80 ? 3 : p >= 65 ? 2 : 1;
    }
}
