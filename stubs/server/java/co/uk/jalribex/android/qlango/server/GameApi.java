// Part of the replacement of the app's web service: a stand-in written from the app's callers
// (QuestionsRepository, ReplacementCharsRepository, ValidCharsRepository,
// DifficultySettingsRepository, PeanutRemoveWS, WriteLogAtOnceWS, WriteStatsWS).
package co.uk.jalribex.android.qlango.server;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

/** A lesson's questions, answer-checking characters, game-mode settings, and what a lesson writes. */
final class GameApi {

    private GameApi() {
    }

    static void register(QServer s) {
        Store store = s.store();
        Content content = s.catalogue().content();

        // QuestionsWS: ?packet=<id>; Question[] of a catalogue packet or of one of the user's hard packets.
        s.route("GET", "api/Questions/FormattedV3", true, req -> {
            int id = LessonApi.intParam(req, "packet");
            synchronized (store) {
                Content.Packet p = content.packet(id);
                Learning.HardPacket h = p == null ? store.learning(req.user).hardPacket(id) : null;
                if (p == null && h == null) throw QServer.ApiError.message(404, "There is no packet " + id + ".");
                List<Wire.Question> out = new ArrayList<>();
                for (int q : p != null ? p.questions : h.questions) out.add(question(content.question(q), store.numberOfComments(q)));
                return out;
            }
        });

        // CharsWS: ?language=; [{acFromChar, acToChar}] ([] for a language without replacements).
        s.route("GET", "api/Chars", true, req -> content.replacementChars(req.q("language")));

        // ValidCharsWS: ?language=; {acValidChars}.
        s.route("GET", "api/ValidChars", true, req -> {
            Wire.ValidChars v = new Wire.ValidChars();
            v.acValidChars = content.validChars(req.q("language"));
            return v;
        });

        // DifficultySettingsWS GET: the user's rows; for each mode without his own "ALL" row the default mix.
        s.route("GET", "api/Difficulty", true, req -> {
            synchronized (store) {
                Learning l = store.learning(req.user);
                List<Wire.DifficultySettings> out = new ArrayList<>();
                for (Wire.DifficultySettings d : content.defaultDifficulty(req.user.id)) {
                    Wire.DifficultySettings own = l.difficulty.get(Learning.difficultyKey("ALL", "ALL", d.difficultyPrimaryKey.anMode));
                    out.add(own != null ? own.copyFor(req.user.id) : d);
                }
                for (Wire.DifficultySettings d : l.difficulty.values())
                    if (!"ALL".equals(d.difficultyPrimaryKey.questionLanguage)) out.add(d.copyFor(req.user.id));
                return out;
            }
        });

        // DifficultySettingsWS POST: one DifficultySettingsEntity; result true. A row for "ALL"
        // replaces the user's course rows of that mode, as CustomModesActivity does locally.
        s.route("POST", "api/Difficulty", true, req -> {
            Wire.DifficultySettings d = Wire.body(req, Wire.DifficultySettings.class);
            Wire.DifficultyPrimaryKey k = d.difficultyPrimaryKey;
            if (k == null || AccountApi.blank(k.questionLanguage) || AccountApi.blank(k.answerLanguage))
                throw QServer.ApiError.message(400, "difficultyPrimaryKey with questionLanguage and answerLanguage is required.");
            CourseApi.checkUser(req, k.userId);
            if (Learning.slot(k.anMode) < 0) throw QServer.ApiError.message(400, "anMode must be 9, 1, 2, 5 or 6.");
            boolean all = "ALL".equals(k.questionLanguage) && "ALL".equals(k.answerLanguage);
            if (!all) {
                Content.Course c = CourseApi.course(content, k.questionLanguage, k.answerLanguage);
                k.questionLanguage = c.questionLanguage;
                k.answerLanguage = c.answerLanguage;
            }
            int[] shares = {d.anMCA, d.anReverseMCA, d.anScramble, d.anDictation, d.anWriting, d.anFlashcardLearning,
                    d.anSentences, d.anSentencesPro, d.anScramblePro};
            boolean any = false;
            for (int x : shares) {
                if (x < 0 || x > 100) throw QServer.ApiError.message(400, "Every mode share must be 0 to 100.");
                any |= x > 0;
            }
            if (!any) throw QServer.ApiError.message(400, "At least one game mode needs a share above 0.");
            if (d.abIgnoreError < 0 || d.abIgnoreError > 3) throw QServer.ApiError.message(400, "abIgnoreError must be 0 to 3.");
            synchronized (store) {
                Learning l = store.learning(req.user);
                if (all) l.difficulty.values().removeIf(x -> x.difficultyPrimaryKey.anMode == k.anMode);
                l.difficulty.put(Learning.difficultyKey(k.questionLanguage, k.answerLanguage, k.anMode), d.copyFor(req.user.id));
            }
            return Boolean.TRUE;
        });

        // PeanutRemoveWS: ?ammount=<int>; success "success" (or "not_enough_peanuts", nothing taken).
        s.route("GET", "api/Peanuts/Remove", true, req -> {
            int amount = LessonApi.intParam(req, "ammount");
            if (amount < 0) throw QServer.ApiError.message(400, "The amount must not be negative.");
            synchronized (store) {
                if (req.user.peanuts < amount) return AccountApi.success("not_enough_peanuts");
                req.user.peanuts -= amount;
            }
            return AccountApi.success("success");
        });

        // WriteLogAtOnceWS: QWritelog[]; every answer is stored; success must be "true".
        s.route("POST", "api/Questions/All", true, req -> {
            Wire.QWritelog[] logs = Wire.body(req, Wire.QWritelog[].class);
            for (Wire.QWritelog g : logs) {
                if (g == null) throw QServer.ApiError.message(400, "The request is invalid.");
                CourseApi.checkUser(req, g.userId);
            }
            Instant now = Instant.now();
            synchronized (store) {
                Learning l = store.learning(req.user);
                for (Wire.QWritelog g : logs) {
                    g.userId = req.user.id;
                    l.recordAnswer(g, now);
                }
            }
            return AccountApi.success("true");
        });

        // WriteStatsWS: one finished lesson. Stored; the packet's progress and repetitions move,
        // and the lesson's peanuts (StatsActivity's table, doubled with adDoublePeanuts) are credited.
        s.route("POST", "api/WriteStats/v3", true, req -> {
            Wire.WriteStats w = Wire.body(req, Wire.WriteStats.class);
            CourseApi.checkUser(req, w.userId);
            Content.Course c = CourseApi.course(content, w.cQLng, w.cALng);
            Instant now = Instant.now();
            synchronized (store) {
                Learning l = store.learning(req.user);
                Content.Packet p = content.packet(w.nNoP);
                Learning.HardPacket h = p == null ? l.hardPacket(w.nNoP) : null;
                String q = p != null ? p.questionLanguage : h != null ? h.questionLanguage : null;
                String a = p != null ? p.answerLanguage : h != null ? h.answerLanguage : null;
                if (q == null || !q.equals(c.questionLanguage) || !a.equals(c.answerLanguage))
                    throw QServer.ApiError.message(400, "The course has no packet " + w.nNoP + ".");
                int questions = p != null ? p.questions.size() : h.questions.size();
                int percentage = Math.max(0, w.nPoints) * 100 / (4 * questions);
                int peanuts = Progress.lessonPeanuts(w.nMode, percentage);
                Instant doubleUntil = req.user.expiries.get("adDoublePeanuts");
                if (doubleUntil != null && doubleUntil.isAfter(now)) peanuts *= 2;
                w.userId = req.user.id;
                w.cQLng = c.questionLanguage;
                w.cALng = c.answerLanguage;
                l.recordLesson(w, peanuts, now);
                req.user.peanuts += peanuts;
            }
            return AccountApi.success("true");
        });
    }

    private static Wire.Question question(Content.Question q, int comments) {
        Wire.Question w = new Wire.Question();
        w.question = new ArrayList<>(q.question);
        w.mainAnswers = answers(q.mainAnswers);
        w.alternateAnswers = answers(q.alternateAnswers);
        w.questionClarification = q.questionClarification;
        w.questionId = q.questionId;
        w.type = q.type;
        w.numberOfComments = comments;
        return w;
    }

    private static List<Wire.Answer> answers(List<Wire.Answer> list) {
        List<Wire.Answer> out = new ArrayList<>();
        for (Wire.Answer a : list) {
            Wire.Answer c = new Wire.Answer();
            c.answer = a.answer;
            c.speakReplacement = a.speakReplacement;
            out.add(c);
        }
        return out;
    }
}
