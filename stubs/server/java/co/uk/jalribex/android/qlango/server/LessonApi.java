// Part of the replacement of the app's web service: a stand-in written from the app's callers
// (ThemeRepository/NetworkFetchTask, PacketRepository/PacketFetchTask, MenuActivity's unread count).
package co.uk.jalribex.android.qlango.server;

import java.util.ArrayList;
import java.util.List;

/** The theme menu, the packets (lessons) of a subtheme (also the older list's), hard packets, the next lesson, unread messages. */
final class LessonApi {

    private LessonApi() {
    }

    static void register(QServer s) {
        Store store = s.store();
        Content content = s.catalogue().content();
        Progress progress = new Progress(s.catalogue(), store);

        // ThemesWS: ?questionLanguage=&answerLanguage=&level=&content=; ThemeEntity[] with the caller's userId.
        s.route("GET", "api/ThemeWithDifficulty", true, req -> {
            Content.Course c = CourseApi.course(content, req.q("questionLanguage"), req.q("answerLanguage"));
            String level = req.q("level");
            int contentNumber = intParam(req, "content");
            synchronized (store) {
                return progress.themes(store.learning(req.user), c, level == null ? "" : level.trim(), contentNumber);
            }
        });

        // PacketsWS.getPackets: ?questionLanguage&answerLanguage&themeNumber&subthemeNumber;
        // {dailyGamesLimit, packets}. A subthemeNumber above 200 asks for the theme's hard packets
        // (all modes, told apart by modeForHardest), listed under the subthemeNumber asked for.
        s.route("GET", "api/PacketWithDifficulty", true, req -> {
            Content.Course c = CourseApi.course(content, req.q("questionLanguage"), req.q("answerLanguage"));
            int theme = intParam(req, "themeNumber");
            int subtheme = intParam(req, "subthemeNumber");
            synchronized (store) {
                Learning l = store.learning(req.user);
                Wire.PacketsAndDailyGamesLimit r = new Wire.PacketsAndDailyGamesLimit();
                if (subtheme > 200) {
                    for (Learning.HardPacket h : l.hardPackets(c.questionLanguage, c.answerLanguage, theme, 0))
                        r.packets.add(progress.hardPacket(l, h, subtheme));
                } else {
                    for (Content.Packet p : content.packets(c.questionLanguage, c.answerLanguage, theme, subtheme))
                        r.packets.add(progress.packet(l, p));
                }
                r.dailyGamesLimit = progress.dailyLimit(l);
                return r;
            }
        });

        // PacketsWS (PacketActivity, the older lesson list): ?qLng&aLng&theme&subtheme&nMode;
        // {packets: PacketList[], dailyGamesLimit} with each packet's progress in that mode.
        s.route("GET", "api/FPackets", true, req -> {
            Content.Course c = CourseApi.course(content, req.q("qLng"), req.q("aLng"));
            int theme = intParam(req, "theme");
            int subtheme = intParam(req, "subtheme");
            int mode = intParam(req, "nMode");
            synchronized (store) {
                Learning l = store.learning(req.user);
                Wire.PacketAndDailyGamesLimit r = new Wire.PacketAndDailyGamesLimit();
                long now = System.currentTimeMillis();
                for (Content.Packet p : content.packets(c.questionLanguage, c.answerLanguage, theme, subtheme))
                    r.packets.add(progress.packetList(l, p, mode, now));
                r.dailyGamesLimit = progress.dailyGamesLimit(l);
                return r;
            }
        });

        // PacketsWS.createHardPackets: ?questionLanguage&answerLanguage&themeId&subthemeId&level&content;
        // one HardPacketsReturn per mode 9, 1, 2, 5, 6 (the packets made now and from how many questions).
        s.route("GET", "api/fpackets/CreateHardPackets", true, req -> {
            Content.Theme t = theme(content, req);
            synchronized (store) {
                Learning l = store.learning(req.user);
                List<Wire.HardPacketsReturn> out = new ArrayList<>();
                for (int mode : Learning.MODES) out.add(progress.makeHardPackets(l, t, mode, false));
                return out;
            }
        });

        // PacketsWS.refreshHardPacketsForMode (sic "Pckets"): the same + modeNumber; remakes that mode's hard packets.
        s.route("GET", "api/fpackets/RefreshHardPckets", true, req -> {
            Content.Theme t = theme(content, req);
            int mode = mode(req);
            synchronized (store) {
                return progress.makeHardPackets(store.learning(req.user), t, mode, true);
            }
        });

        // PacketsWS.createHardPacketsForMode: the same + modeNumber; adds hard packets of that mode.
        s.route("GET", "api/fpackets/HardPackets", true, req -> {
            Content.Theme t = theme(content, req);
            int mode = mode(req);
            synchronized (store) {
                return progress.makeHardPackets(store.learning(req.user), t, mode, false);
            }
        });

        // PacketsWS.getNextLesson: ?questionLanguage&answerLanguage&uiLanguage&level&content; NextLessonData.
        s.route("GET", "api/fpackets/NextLesson", true, req -> {
            Content.Course c = CourseApi.course(content, req.q("questionLanguage"), req.q("answerLanguage"));
            String level = req.q("level");
            int contentNumber = intParam(req, "content");
            synchronized (store) {
                Wire.NextLessonData n = progress.nextLesson(store.learning(req.user), c, level == null ? "" : level.trim(), contentNumber);
                if (n == null) throw QServer.ApiError.message(404, "There is no lesson in this level and content.");
                return n;
            }
        });

        // MenuActivity.IUnreadMessages: {ammount}, the user's unread messages.
        s.route("GET", "api/UserMessage/NumberOfUnreadMessages", true, req -> {
            Wire.UnreadMessages u = new Wire.UnreadMessages();
            u.ammount = store.unreadMessages(req.user);
            return u;
        });
    }

    /** The theme named by questionLanguage, answerLanguage and themeId, or a 400. */
    private static Content.Theme theme(Content content, QServer.Req req) throws QServer.ApiError {
        Content.Course c = CourseApi.course(content, req.q("questionLanguage"), req.q("answerLanguage"));
        int id = intParam(req, "themeId");
        Content.Theme t = content.theme(c.questionLanguage, c.answerLanguage, id);
        if (t == null) throw QServer.ApiError.message(400, "The course has no theme " + id + ".");
        return t;
    }

    private static int mode(QServer.Req req) throws QServer.ApiError {
        int mode = intParam(req, "modeNumber");
        if (Learning.slot(mode) < 0) throw QServer.ApiError.message(400, "modeNumber must be 9, 1, 2, 5 or 6.");
        return mode;
    }

    /** A whole-number query parameter, or a 400. */
    static int intParam(QServer.Req req, String name) throws QServer.ApiError {
        String v = req.q(name);
        try {
            return Integer.parseInt(v == null ? "" : v.trim());
        } catch (NumberFormatException e) {
            throw QServer.ApiError.message(400, "The parameter " + name + " must be a whole number.");
        }
    }
}
