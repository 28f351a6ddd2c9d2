// Part of the replacement of the app's web service: a stand-in written from the app's callers.
// The learning content, read-only: courses.json, themes.json, packets.json, questions_*.json,
// chars.json and difficulty_defaults.json from the data folder.
package co.uk.jalribex.android.qlango.server;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Courses with their levels and contents, themes with subthemes, packets (lessons) and their
 * questions, answer-checking characters and the default game-mode mixes. The data files use the
 * field names below; loading checks that every reference resolves.
 */
public final class Content {

    public static final class Course {
        public String questionLanguage;
        public String answerLanguage;
        public String betaStatus;
        public List<Level> levels;

        public String key() {
            return Content.key(questionLanguage, answerLanguage);
        }
    }

    public static final class Level {
        public String levelName;
        public String betaStatus;
        public List<ContentNo> contents;
    }

    public static final class ContentNo {
        public int contentNumber;
        public String betaStatus;
    }

    public static final class Theme {
        public String questionLanguage;
        public String answerLanguage;
        public String level;
        public int content;
        public int themeNumber;
        public int themeNameId;
        public int themeOrder;
        public boolean availableForEveryone;
        public List<Subtheme> subthemes;
        public Subtheme hardSubtheme;
    }

    public static final class Subtheme {
        public int subthemeNumber;
        public int subthemeNameId;
        public int subthemeOrder;
        public int iconNumber;
    }

    public static final class Packet {
        public int packetId;
        public String questionLanguage;
        public String answerLanguage;
        public int themeNumber;
        public int subthemeNumber;
        public int packetOrder;
        public List<Integer> questions;
    }

    public static final class Question {
        public int questionId;
        public int type;                  // 1 = word, 2 = example sentence
        public List<String> question;
        public String questionClarification;
        public List<Wire.Answer> mainAnswers;
        public List<Wire.Answer> alternateAnswers;
    }

    /** Question type of a word; anything else counts as an example sentence. */
    public static final int WORD = 1;

    private static final class CoursesFile { List<Course> courses; }
    private static final class ThemesFile { List<Theme> themes; }
    private static final class PacketsFile { List<Packet> packets; }
    private static final class QuestionsFile { List<Question> questions; }
    private static final class CharsFile { Map<String, Chars> languages; }
    private static final class Chars { String validChars; List<Wire.ReplacementChar> replacements; }
    private static final class DefaultsFile { List<Wire.DifficultySettings> settings; }

    private final Map<String, Course> courses = new LinkedHashMap<>();             // "Q|A"
    private final Map<String, List<Theme>> themes = new LinkedHashMap<>();         // "Q|A"
    private final Map<Integer, Packet> packets = new LinkedHashMap<>();
    private final Map<Integer, Question> questions = new LinkedHashMap<>();
    private final Map<Integer, Packet> packetOfQuestion = new LinkedHashMap<>();
    private final Map<String, Chars> chars = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private List<Wire.DifficultySettings> defaults = List.of();

    static String key(String questionLanguage, String answerLanguage) {
        return questionLanguage + "|" + answerLanguage;
    }

    static Content load(Path base) throws IOException {
        Content c = new Content();
        for (Course course : read(base.resolve("courses.json"), CoursesFile.class).courses) c.courses.put(course.key(), course);
        for (Theme t : read(base.resolve("themes.json"), ThemesFile.class).themes) {
            c.level(c.course(t.questionLanguage, t.answerLanguage, "themes.json"), t.level, t.content, "theme " + t.themeNumber);
            c.themes.computeIfAbsent(key(t.questionLanguage, t.answerLanguage), k -> new ArrayList<>()).add(t);
        }
        List<Path> questionFiles = new ArrayList<>();
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(base, "questions_*.json")) {
            for (Path p : ds) questionFiles.add(p);
        }
        Collections.sort(questionFiles);
        for (Path p : questionFiles) {
            QuestionsFile f = read(p, QuestionsFile.class);
            for (Question q : f.questions) {
                if (c.questions.put(q.questionId, q) != null) throw bad(p + ": question id " + q.questionId + " twice");
                if (q.questionClarification == null) q.questionClarification = "";
                if (q.alternateAnswers == null) q.alternateAnswers = new ArrayList<>();
                if (q.mainAnswers == null || q.mainAnswers.isEmpty()) throw bad(p + ": question " + q.questionId + " has no answer");
                for (Wire.Answer a : q.mainAnswers) if (a.speakReplacement == null) a.speakReplacement = "";
                for (Wire.Answer a : q.alternateAnswers) if (a.speakReplacement == null) a.speakReplacement = "";
            }
        }
        for (Packet p : read(base.resolve("packets.json"), PacketsFile.class).packets) {
            if (c.packets.put(p.packetId, p) != null) throw bad("packets.json: packet id " + p.packetId + " twice");
            if (c.theme(p.questionLanguage, p.answerLanguage, p.themeNumber) == null
                    || c.subtheme(c.theme(p.questionLanguage, p.answerLanguage, p.themeNumber), p.subthemeNumber) == null)
                throw bad("packets.json: packet " + p.packetId + " names no theme/subtheme of its course");
            for (int q : p.questions) {
                if (!c.questions.containsKey(q)) throw bad("packets.json: packet " + p.packetId + " names unknown question " + q);
                c.packetOfQuestion.putIfAbsent(q, p);
            }
        }
        Path charsFile = base.resolve("chars.json");
        if (Files.exists(charsFile)) c.chars.putAll(read(charsFile, CharsFile.class).languages);
        Path defaultsFile = base.resolve("difficulty_defaults.json");
        if (Files.exists(defaultsFile)) c.defaults = read(defaultsFile, DefaultsFile.class).settings;
        return c;
    }

    private Course course(String q, String a, String where) {
        Course c = courses.get(key(q, a));
        if (c == null) throw bad(where + ": no course " + q + "->" + a);
        return c;
    }

    private void level(Course c, String level, int content, String where) {
        for (Level l : c.levels)
            if (l.levelName.equals(level))
                for (ContentNo n : l.contents) if (n.contentNumber == content) return;
        throw bad(where + ": course " + c.key() + " has no level " + level + " content " + content);
    }

    private static IllegalStateException bad(String why) {
        return new IllegalStateException("Bad lesson data: " + why);
    }

    static <T> T read(Path p, Class<T> type) throws IOException {
        try (Reader r = Files.newBufferedReader(p, StandardCharsets.UTF_8)) {
            return QServer.GSON.fromJson(r, type);
        }
    }

    // ---- look-ups

    public List<Course> courses() {
        return new ArrayList<>(courses.values());
    }

    /** The course of a language pair (codes as the data spells them), or null. */
    public Course course(String questionLanguage, String answerLanguage) {
        if (questionLanguage == null || answerLanguage == null) return null;
        for (Course c : courses.values())
            if (c.questionLanguage.equalsIgnoreCase(questionLanguage.trim()) && c.answerLanguage.equalsIgnoreCase(answerLanguage.trim()))
                return c;
        return null;
    }

    /** The themes of a course, in themeOrder. */
    public List<Theme> themes(Course c) {
        List<Theme> list = new ArrayList<>(themes.getOrDefault(c.key(), List.of()));
        list.sort(Comparator.comparingInt((Theme t) -> t.themeOrder).thenComparingInt(t -> t.themeNumber));
        return list;
    }

    public Theme theme(String questionLanguage, String answerLanguage, int themeNumber) {
        for (Theme t : themes.getOrDefault(key(questionLanguage, answerLanguage), List.of()))
            if (t.themeNumber == themeNumber) return t;
        return null;
    }

    /** A normal subtheme of a theme, or null (the hard box is not one). */
    public Subtheme subtheme(Theme t, int subthemeNumber) {
        for (Subtheme s : t.subthemes) if (s.subthemeNumber == subthemeNumber) return s;
        return null;
    }

    /** The packets of a subtheme in packetOrder. */
    public List<Packet> packets(String questionLanguage, String answerLanguage, int themeNumber, int subthemeNumber) {
        List<Packet> list = new ArrayList<>();
        for (Packet p : packets.values())
            if (p.questionLanguage.equals(questionLanguage) && p.answerLanguage.equals(answerLanguage)
                    && p.themeNumber == themeNumber && p.subthemeNumber == subthemeNumber) list.add(p);
        list.sort(Comparator.comparingInt(p -> p.packetOrder));
        return list;
    }

    /** Every packet of a theme (all its subthemes). */
    public List<Packet> packets(Theme t) {
        List<Packet> list = new ArrayList<>();
        for (Subtheme s : sorted(t.subthemes)) list.addAll(packets(t.questionLanguage, t.answerLanguage, t.themeNumber, s.subthemeNumber));
        return list;
    }

    public Packet packet(int packetId) {
        return packets.get(packetId);
    }

    public Question question(int questionId) {
        return questions.get(questionId);
    }

    /** The catalogue packet a question belongs to (its first), or null. */
    public Packet packetOf(int questionId) {
        return packetOfQuestion.get(questionId);
    }

    /** The theme a question is taught in, or null. */
    public Theme themeOf(int questionId) {
        Packet p = packetOf(questionId);
        return p == null ? null : theme(p.questionLanguage, p.answerLanguage, p.themeNumber);
    }

    public static List<Subtheme> sorted(List<Subtheme> subthemes) {
        List<Subtheme> list = new ArrayList<>(subthemes);
        list.sort(Comparator.comparingInt((Subtheme s) -> s.subthemeOrder).thenComparingInt(s -> s.subthemeNumber));
        return list;
    }

    public List<Wire.ReplacementChar> replacementChars(String language) {
        Chars c = language == null ? null : chars.get(language.trim());
        return c == null || c.replacements == null ? List.of() : c.replacements;
    }

    public String validChars(String language) {
        Chars c = language == null ? null : chars.get(language.trim());
        return c == null || c.validChars == null ? "" : c.validChars;
    }

    /** The default game-mode mixes (questionLanguage/answerLanguage "ALL"), copied for a user. */
    public List<Wire.DifficultySettings> defaultDifficulty(int userId) {
        List<Wire.DifficultySettings> out = new ArrayList<>();
        for (Wire.DifficultySettings d : defaults) out.add(d.copyFor(userId));
        return out;
    }
}
