// Part of the replacement of the app's web service: a stand-in written from the app's callers
// (DailyPlayersWS and how DailyPlayersActivity reads its answer).
package co.uk.jalribex.android.qlango.server;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The wall of fame: who played most lessons in a period, counted from the lessons the users'
 * games wrote (api/WriteStats/v3).
 */
final class WallOfFameApi {

    /** The places listed from the top; the user's own place and its neighbours come on top of these. */
    static final int TOP = 50;
    static final int NEIGHBOURS = 3;

    /** Header rows (anPosition 0): the first and the last day of the period, as yyyyMMdd. */
    static final int FIRST_DAY = 99999;
    static final int LAST_DAY = 99998;

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

    private WallOfFameApi() {
    }

    /** DailyPlayersBModel. */
    static final class Request {
        int anDays1;
        int anDays2;
        int anNumPeriod;
        String acQLng;
        String acALng;
    }

    /** DailyPlayersModel. */
    static final class Row {
        int anPosition;
        String acUserName;
        int anCount;

        Row(int anPosition, String acUserName, int anCount) {
            this.anPosition = anPosition;
            this.acUserName = acUserName;
            this.anCount = anCount;
        }
    }

    static void register(QServer s) {
        Store store = s.store();

        // DailyPlayersWS: the period is given in days back from today (server time): from
        // anDays1 - 1 days back to anDays2 days back, both days included (anDays2 may be below 0,
        // for a week, month or year that has days still to come). anNumPeriod 1 is one day, 2-5 a
        // week, month, year or all time. acQLng/acALng filter the course ("ALL" or "" = any).
        s.route("POST", "api/DailyPlayers/New2", true, req -> {
            Request r = Wire.body(req, Request.class);
            if (r.anDays1 <= r.anDays2 || r.anNumPeriod < 1 || r.anNumPeriod > 5)
                throw QServer.ApiError.message(400, "The request is invalid.");
            LocalDate today = LocalDate.now(Catalogue.SERVER_ZONE);
            LocalDate first = today.minusDays(r.anDays1 - 1L);
            LocalDate last = today.minusDays(r.anDays2);
            synchronized (store) {
                return rows(store, req.user, first, last, r.anNumPeriod > 1, r.acQLng, r.acALng);
            }
        });
    }

    /**
     * The header row(s), the players by lessons played (most first, then by name), cut to the top
     * places and the user's neighbourhood, and a last row "Total": the number of players and of
     * lessons.
     */
    static List<Row> rows(Store store, Store.User me, LocalDate first, LocalDate last, boolean lastDayRow, String q, String a) {
        Map<Store.User, Integer> games = new LinkedHashMap<>();
        for (Store.User u : store.users()) {
            int n = 0;
            for (Learning.Lesson lesson : store.learning(u).lessons) {
                LocalDate day = lesson.at().atZone(Catalogue.SERVER_ZONE).toLocalDate();
                if (!day.isBefore(first) && !day.isAfter(last)
                        && matches(q, lesson.stats().cQLng) && matches(a, lesson.stats().cALng)) {
                    n++;
                }
            }
            if (n > 0) games.put(u, n);
        }
        List<Store.User> ranked = new ArrayList<>(games.keySet());
        ranked.sort(Comparator.comparing((Store.User u) -> -games.get(u)).thenComparing(u -> u.userName.toLowerCase()));

        List<Row> out = new ArrayList<>();
        out.add(new Row(0, DAY.format(first), FIRST_DAY));
        if (lastDayRow) out.add(new Row(0, DAY.format(last), LAST_DAY));
        int mine = ranked.indexOf(me);
        int total = 0;
        for (int i = 0; i < ranked.size(); i++) {
            Store.User u = ranked.get(i);
            total += games.get(u);
            if (i < TOP || (mine >= 0 && Math.abs(i - mine) <= NEIGHBOURS)) {
                out.add(new Row(i + 1, u.userName, games.get(u)));
            }
        }
        out.add(new Row(ranked.size(), "Total", total));
        return out;
    }

    private static boolean matches(String filter, String language) {
        return filter == null || filter.isEmpty() || filter.equalsIgnoreCase("ALL") || filter.equalsIgnoreCase(language);
    }
}
