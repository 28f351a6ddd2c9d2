// Part of the replacement of the app's web service: a stand-in written from the app's callers.
// The read-only catalogue, loaded from the JSON files in the data folder.
package co.uk.jalribex.android.qlango.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * config.json (version, token lifetime, new-user defaults, lesson settings), ui_languages.json
 * (the interface languages), ui_strings_&lt;code&gt;.json (the interface texts of one language, with
 * the date each text last changed) and the learning content ({@link Content}). Times in the data are server time (CET), written yyyy-MM-ddTHH:mm:ss.
 */
public final class Catalogue {

    /** Server time, as the app reads user dates (QUser.parseGregorianCalendar). */
    public static final ZoneId SERVER_ZONE = ZoneId.of("CET");

    /** One interface language as LanguageListWS reads it. */
    public static final class UiLanguage {
        public final String cLng;
        public final String nName;
        public final int abBeta;

        UiLanguage(String cLng, String nName, int abBeta) {
            this.cLng = cLng;
            this.nName = nName;
            this.abBeta = abBeta;
        }
    }

    /** One interface text and when it last changed. */
    public static final class UiString {
        public final String label;
        public final String text;
        public final LocalDateTime changed;

        UiString(String label, String text, LocalDateTime changed) {
            this.label = label;
            this.text = text;
            this.changed = changed;
        }
    }

    private final JsonObject config;
    private final List<UiLanguage> uiLanguages;
    private final Map<String, Map<String, UiString>> uiStrings; // language code (upper case) -> label -> text
    private final Content content;

    private Catalogue(JsonObject config, List<UiLanguage> uiLanguages, Map<String, Map<String, UiString>> uiStrings, Content content) {
        this.config = config;
        this.uiLanguages = uiLanguages;
        this.uiStrings = uiStrings;
        this.content = content;
    }

    /** System property qserver.data, default stubs/server/data relative to the working directory. */
    public static String dataDir() {
        return System.getProperty("qserver.data", "stubs/server/data");
    }

    public static Catalogue load(String dir) throws IOException {
        Path base = Paths.get(dir);
        JsonObject config = read(base.resolve("config.json")).getAsJsonObject();

        List<UiLanguage> langs = new ArrayList<>();
        for (JsonElement e : read(base.resolve("ui_languages.json")).getAsJsonObject().getAsJsonArray("languages")) {
            JsonObject o = e.getAsJsonObject();
            langs.add(new UiLanguage(o.get("cLng").getAsString(), o.get("nName").getAsString(),
                    o.has("abBeta") ? o.get("abBeta").getAsInt() : 0));
        }

        Map<String, Map<String, UiString>> strings = new LinkedHashMap<>();
        for (UiLanguage l : langs) {
            Path f = base.resolve("ui_strings_" + l.cLng + ".json");
            if (!Files.exists(f)) continue;
            JsonObject o = read(f).getAsJsonObject();
            LocalDateTime updated = LocalDateTime.parse(o.get("updated").getAsString());
            JsonObject changed = o.has("changed") ? o.getAsJsonObject("changed") : new JsonObject();
            Map<String, UiString> m = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> s : o.getAsJsonObject("strings").entrySet()) {
                LocalDateTime when = changed.has(s.getKey()) ? LocalDateTime.parse(changed.get(s.getKey()).getAsString()) : updated;
                m.put(s.getKey(), new UiString(s.getKey(), s.getValue().getAsString(), when));
            }
            strings.put(l.cLng.toUpperCase(Locale.ROOT), m);
        }
        return new Catalogue(config, Collections.unmodifiableList(langs), strings, Content.load(base));
    }

    private static JsonElement read(Path p) throws IOException {
        try (Reader r = Files.newBufferedReader(p, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r);
        }
    }

    public String apiVersion() {
        return config.get("apiVersion").getAsString();
    }

    public float appVersion() {
        return config.getAsJsonObject("release").get("afVersion").getAsFloat();
    }

    /** A new release of the app, which the version check then reports. */
    public synchronized void publishRelease(float version) {
        config.getAsJsonObject("release").addProperty("afVersion", version);
    }

    public LocalDateTime releaseDate() {
        return LocalDateTime.parse(config.getAsJsonObject("release").get("adProgramUpdate").getAsString());
    }

    public int tokenLifetimeSeconds() {
        return config.get("tokenLifetimeSeconds").getAsInt();
    }

    public int dailyPeanuts() {
        return config.get("dailyPeanuts").getAsInt();
    }

    /** A default for new users from config.json "newUser". */
    public JsonElement newUser(String key) {
        return config.getAsJsonObject("newUser").get(key);
    }

    /** The learning content: courses, themes, packets, questions, characters, default modes. */
    public Content content() {
        return content;
    }

    /** A number of config.json "lessons" (daily games limit, hard packets). */
    public int lessons(String key) {
        return config.getAsJsonObject("lessons").get(key).getAsInt();
    }

    public String fallbackLanguage() {
        return config.get("fallbackLanguage").getAsString();
    }

    public List<UiLanguage> uiLanguages() {
        return uiLanguages;
    }

    /** The catalogue's spelling of a UI language code, or null when it is not one. */
    public String uiLanguageCode(String code) {
        if (code == null) return null;
        for (UiLanguage l : uiLanguages) if (l.cLng.equalsIgnoreCase(code)) return l.cLng;
        return null;
    }

    /**
     * The texts of a language: the fallback language's texts overlaid with the language's own,
     * so a label missing from one translation still comes in English. An unknown language gets
     * the fallback language's texts.
     */
    public List<UiString> uiStrings(String code) {
        Map<String, UiString> all = new LinkedHashMap<>();
        Map<String, UiString> base = uiStrings.get(fallbackLanguage().toUpperCase(Locale.ROOT));
        if (base != null) all.putAll(base);
        Map<String, UiString> own = code == null ? null : uiStrings.get(code.toUpperCase(Locale.ROOT));
        if (own != null) all.putAll(own);
        return new ArrayList<>(all.values());
    }

    /** The latest change of any interface text (Version's adLangsUpdate). */
    public LocalDateTime lastUiChange() {
        LocalDateTime last = LocalDateTime.of(2017, 1, 1, 0, 0);
        for (Map<String, UiString> m : uiStrings.values())
            for (UiString s : m.values()) if (s.changed.isAfter(last)) last = s.changed;
        return last;
    }
}
