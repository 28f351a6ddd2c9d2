// Part of the replacement of the app's web service: a stand-in written from the app's callers
// (UILanguageWS, UpdateUILanguageWS, LanguageListWS, VersionWS, VersionTokenWS).
package co.uk.jalribex.android.qlango.server;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Interface languages, interface texts and the app version. */
final class ConfigApi {

    /** How LoginActivity/MyCoursesActivity parse ServerConfig dates. */
    static final DateTimeFormatter VERSION_DATE = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss", Locale.ENGLISH);
    /** The updatedate UILanguageWS stores and UpdateUILanguageWS sends back; UserInfoWS's cDateOfBirth too. */
    static final DateTimeFormatter UPDATE_DATE = DateTimeFormatter.ofPattern("d.M.yyyy", Locale.ENGLISH);

    private ConfigApi() {
    }

    static void register(QServer s) {
        Catalogue cat = s.catalogue();

        // LanguageListWS: [{cLng, nName, abBeta}].
        s.route("GET", "api/UiLng/withBeta", false, req -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Catalogue.UiLanguage l : cat.uiLanguages()) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("cLng", l.cLng);
                m.put("nName", l.nName);
                m.put("abBeta", l.abBeta);
                out.add(m);
            }
            return out;
        });

        // UILanguageWS: ?language=; every text as [{acLabel, acText}].
        s.route("GET", "api/Ui", false, req -> labels(cat.uiStrings(req.q("language")), null));

        // UpdateUILanguageWS: ?language=&updatedate=d.M.yyyy; the texts changed on or after that day.
        s.route("GET", "api/UiVersion", false, req -> {
            String d = req.q("updatedate");
            LocalDate since = null;
            if (!AccountApi.blank(d)) {
                try {
                    since = LocalDate.parse(d.trim(), UPDATE_DATE);
                } catch (DateTimeParseException e) {
                    throw QServer.ApiError.message(400, "The updatedate '" + d + "' is not a d.M.yyyy date.");
                }
            }
            return labels(cat.uiStrings(req.q("language")), since);
        });

        // VersionWS (no token) and VersionTokenWS (token): {afVersion, adLangsUpdate, adProgramUpdate}.
        s.route("GET", "api/Version", false, req -> version(cat));
        s.route("GET", "api/Version/WithToken", true, req -> version(cat));
    }

    private static List<Map<String, String>> labels(List<Catalogue.UiString> strings, LocalDate since) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Catalogue.UiString u : strings) {
            if (since != null && u.changed.toLocalDate().isBefore(since)) continue;
            Map<String, String> m = new LinkedHashMap<>();
            m.put("acLabel", u.label);
            m.put("acText", u.text);
            out.add(m);
        }
        return out;
    }

    private static Map<String, Object> version(Catalogue cat) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("afVersion", cat.appVersion());
        m.put("adLangsUpdate", VERSION_DATE.format(cat.lastUiChange()));
        m.put("adProgramUpdate", VERSION_DATE.format(cat.releaseDate()));
        return m;
    }
}
