// Part of the replacement of the app's web service: a stand-in written from the app's callers
// (CoursesRepository, CourseAddRemoveWS, UserCoursesRepository, WeeklyPlanWS,
// WeeklyAchievementRepository, WeeklyRewardsWS).
package co.uk.jalribex.android.qlango.server;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;

/** The course catalogue, the user's courses, their progress, weekly plans and rewards, user stats. */
final class CourseApi {

    private CourseApi() {
    }

    static void register(QServer s) {
        Store store = s.store();
        Content content = s.catalogue().content();
        Progress progress = new Progress(s.catalogue(), store);

        // CoursesRepository: Course[] with levels and contents; active/plan/lessons/players from the state.
        // Open to everyone: a first open chooses its course before any account exists.
        s.route("GET", "api/Courses", false, req -> {
            synchronized (store) {
                Learning l = req.user == null ? new Learning(0) : store.learning(req.user);
                List<Wire.Course> out = new ArrayList<>();
                for (Content.Course c : content.courses()) out.add(progress.course(l, c));
                return out;
            }
        });

        // CourseAddRemoveWS add: CourseControl{userId, qLng, aLng, cNop}; any success string is success.
        s.route("POST", "api/Courses", true, req -> {
            Wire.CourseControl b = Wire.body(req, Wire.CourseControl.class);
            checkUser(req, b.userId);
            Content.Course c = course(content, b.qLng, b.aLng);
            synchronized (store) {
                store.learning(req.user).addCourse(c, Instant.now());
            }
            return AccountApi.success("true");
        });

        // CourseAddRemoveWS remove: the same body; the course's progress stays stored.
        s.route("POST", "api/CourseUsers", true, req -> {
            Wire.CourseControl b = Wire.body(req, Wire.CourseControl.class);
            checkUser(req, b.userId);
            Content.Course c = course(content, b.qLng, b.aLng);
            synchronized (store) {
                store.learning(req.user).removeCourse(c);
            }
            return AccountApi.success("true");
        });

        // UserCoursesRepository.fetchAllCourses: UserCourse[] of the signed-in user.
        s.route("GET", "api/UserCourses", true, req -> {
            synchronized (store) {
                Learning l = store.learning(req.user);
                List<Wire.UserCourse> out = new ArrayList<>();
                for (Learning.UserCourse uc : l.courses()) out.add(progress.userCourse(l, uc));
                return out;
            }
        });

        // UserCoursesRepository.fetchCoursesProgress: UserCourseProgress[] per course, level, content, mode.
        s.route("GET", "api/UserCoursesProgress", true, req -> {
            synchronized (store) {
                Learning l = store.learning(req.user);
                List<Wire.UserCourseProgress> out = new ArrayList<>();
                for (Learning.UserCourse uc : l.courses())
                    out.addAll(progress.courseProgress(l, content.course(uc.questionLanguage, uc.answerLanguage)));
                return out;
            }
        });

        // UserCoursesRepository.fetchUserStats: ?questionlanguage=&answerlanguage= (both left out = all the user's courses).
        s.route("GET", "api/UserStats", true, req -> {
            String q = req.q("questionlanguage");
            String a = req.q("answerlanguage");
            synchronized (store) {
                Learning l = store.learning(req.user);
                List<Content.Course> courses = new ArrayList<>();
                if (AccountApi.blank(q) && AccountApi.blank(a)) {
                    for (Learning.UserCourse uc : l.courses()) courses.add(content.course(uc.questionLanguage, uc.answerLanguage));
                } else {
                    courses.add(course(content, q, a));
                }
                return progress.userStats(l, courses);
            }
        });

        // WeeklyPlanWS: WeeklyPlan{userId, plan, qLng, aLng, firstTimeSetting}; for a course the user has.
        s.route("POST", "api/WeeklyPlan", true, req -> {
            Wire.WeeklyPlan b = Wire.body(req, Wire.WeeklyPlan.class);
            checkUser(req, b.userId);
            Content.Course c = course(content, b.qLng, b.aLng);
            if (b.plan < 0) throw QServer.ApiError.message(400, "The weekly plan must not be negative.");
            synchronized (store) {
                Learning.UserCourse uc = store.learning(req.user).course(c.questionLanguage, c.answerLanguage);
                if (uc == null) throw QServer.ApiError.message(400, "The user has not taken up this course.");
                uc.weeklyPlan = b.plan;
            }
            return AccountApi.success("true");
        });

        // WeeklyAchievementRepository: ?acQlng&acAlng&adDate=yyyy-MM-dd&firstDayOfWeek=<Calendar's
        // day, 2 = Monday>&timezoneOffset=<ms>; the week of the course that holds adDate.
        s.route("GET", "api/WeeklyAchievement/new", true, req -> {
            Content.Course c = course(content, req.q("acQlng"), req.q("acAlng"));
            int first = LessonApi.intParam(req, "firstDayOfWeek");
            int offset = LessonApi.intParam(req, "timezoneOffset");
            LocalDate date;
            try {
                date = LocalDate.parse(String.valueOf(req.q("adDate")));
            } catch (DateTimeParseException e) {
                throw QServer.ApiError.message(400, "adDate must be yyyy-MM-dd.");
            }
            if (first < 1 || first > 7 || Math.abs(offset) > 18 * 3_600_000)
                throw QServer.ApiError.message(400, "firstDayOfWeek must be 1 to 7 and timezoneOffset within 18 hours.");
            LocalDate weekStart = date.with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY.plus(first - 1)));
            synchronized (store) {
                return progress.weeklyAchievement(store.learning(req.user), c, weekStart, ZoneOffset.ofTotalSeconds(offset / 1000));
            }
        });

        // WeeklyRewardsWS: ?userId=&lng=; claims the past week's rewards, credits their peanuts.
        s.route("GET", "api/weeklyplan", true, req -> {
            AccountApi.checkUserId(req, req.q("userId"));
            synchronized (store) {
                return progress.claimWeeklyRewards(req.user, store.learning(req.user));
            }
        });
    }

    /** The catalogue course of a language pair, or a 400. */
    static Content.Course course(Content content, String q, String a) throws QServer.ApiError {
        Content.Course c = content.course(q, a);
        if (c == null) throw QServer.ApiError.message(400, "There is no course " + q + " -> " + a + ".");
        return c;
    }

    /** A user id in a body must be the signed-in user's (0 = not sent). */
    static void checkUser(QServer.Req req, int userId) throws QServer.ApiError {
        AccountApi.checkUserId(req, userId == 0 ? null : String.valueOf(userId));
    }
}
