// Part of the replacement of the app's web service: a stand-in written from the app's callers
// (ReportWS, ReportEntryRepository, SurveyRepository, and how MessagesActivity and its listeners
// and SurveyActivity read the answers).
package co.uk.jalribex.android.qlango.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reports about questions, messages to the team, their replies, votes, statuses and read marks.
 * A user sees the threads they wrote in and the messages the team made public; admins and
 * developers see everything. And the surveys of data/surveys.json with the users' answers.
 */
final class ReportApi {

    /** A survey question (SurveyDataEntitiy). */
    private static final class SurveyItem {
        int id;
        int surveyId;
        String question;
        int questionOrder;
        int surveyItemTypeId;
        List<String> answers;
    }

    private static final class SurveysFile { List<SurveyItem> items; }

    /** SurveyAnswer: the question's id and the answer. */
    private static final class SurveyAnswer {
        int surveyItemSurveyId;
        String answer;
    }

    private ReportApi() {
    }

    static void register(QServer s) {
        Store store = s.store();
        Content content = s.catalogue().content();

        // ReportWS: Report{nId = question id (0: to the team), parentId (0: a new thread), userId,
        // cType, qLng, aLng, cReport = the text, nAnswerType}. result.success is the new message's
        // id, which ReplyPostCallback keeps for replies to it.
        s.route("POST", "api/Report/New2", true, req -> {
            Map<String, JsonElement> b = req.json();
            String text = QServer.Req.str(b, "cReport");
            if (AccountApi.blank(text)) throw QServer.ApiError.message(400, "The report is empty.");
            int questionId = intField(b, "nId");
            int parentId = intField(b, "parentId");
            synchronized (store) {
                Reports reports = store.reports();
                Reports.Message m = reports.add(questionId, parentId, req.user.id, text.trim(),
                        AccountApi.nz(QServer.Req.str(b, "qLng")).trim(), AccountApi.nz(QServer.Req.str(b, "aLng")).trim());
                if (m == null) throw QServer.ApiError.message(400, "There is no message " + parentId + ".");
                if (m.questionId != 0) store.addComment(m.questionId);
                for (Store.User u : store.users()) {
                    if (u.id != m.authorId && receives(reports, m, u)) store.addUnreadMessages(u, 1);
                }
                return AccountApi.success(String.valueOf(m.id));
            }
        });

        // ReportEntryRepository: ?questionId= gives the threads about one question, without it the
        // user's threads; ReportEntryParent[] with their ReportEntryChild responses and replies.
        s.route("GET", "api/report", true, req -> {
            String q = req.q("questionId");
            Integer questionId = AccountApi.blank(q) ? null : LessonApi.intParam(req, "questionId");
            synchronized (store) {
                return threads(store, content, req.user, questionId);
            }
        });

        // ReportVisibilityStatus{reportId, visibilityStatus}: admins and developers only; result true.
        s.route("PUT", "api/report/UpdateVisibilityStatus", true, req -> {
            Map<String, JsonElement> b = req.json();
            if (!team(req.user))
                throw QServer.ApiError.message(403, "Only the team can change a message's status.");
            synchronized (store) {
                Reports.Message m = message(store, intField(b, "reportId"));
                m.status = intField(b, "visibilityStatus");
                return true;
            }
        });

        // ReportVote{reportId, voteType}: the user's whole vote (0 none, 1 up, 2 down, 4 flag, 5, 6).
        s.route("POST", "api/report/VoteOnReport", true, req -> {
            Map<String, JsonElement> b = req.json();
            int vote = intField(b, "voteType");
            if (vote < 0 || vote > 6 || vote == 3) throw QServer.ApiError.message(400, "The vote " + vote + " is not valid.");
            synchronized (store) {
                Reports.Message m = message(store, intField(b, "reportId"));
                if (vote == 0) m.votes.remove(req.user.id);
                else m.votes.put(req.user.id, vote);
                return true;
            }
        });

        // The ids of the messages the user has opened; result true.
        s.route("PUT", "api/report/UpdateReadStatus", true, req -> {
            JsonArray ids = Wire.body(req, JsonArray.class);
            synchronized (store) {
                Reports reports = store.reports();
                for (JsonElement id : ids) {
                    Reports.Message m = reports.message(id.getAsInt());
                    if (m != null && m.readBy.add(req.user.id) && receives(reports, m, req.user)) {
                        store.addUnreadMessages(req.user, -1);
                    }
                }
                return true;
            }
        });

        List<SurveyItem> surveys = readSurveys();

        // SurveyRepository GET: the questions of the surveys the user has not answered in full.
        s.route("GET", "api/survey", true, req -> {
            synchronized (store) {
                Map<Integer, String> answered = store.learning(req.user).surveyAnswers;
                List<Integer> open = new ArrayList<>();
                for (SurveyItem i : surveys) if (!answered.containsKey(i.id) && !open.contains(i.surveyId)) open.add(i.surveyId);
                List<SurveyItem> out = new ArrayList<>();
                for (SurveyItem i : surveys) if (open.contains(i.surveyId)) out.add(i);
                return out;
            }
        });

        // SurveyRepository POST: SurveyAnswer[]; an offered answer (type 1), offered answers joined
        // with '#' (type 2) or a text (type 3) for each question named; result true.
        s.route("POST", "api/survey", true, req -> {
            Map<Integer, String> given = new LinkedHashMap<>();
            for (SurveyAnswer a : Wire.body(req, SurveyAnswer[].class)) {
                SurveyItem item = null;
                for (SurveyItem i : surveys) if (i.id == a.surveyItemSurveyId) item = i;
                if (item == null) throw QServer.ApiError.message(400, "There is no survey question " + a.surveyItemSurveyId + ".");
                if (AccountApi.blank(a.answer)) throw QServer.ApiError.message(400, "Question " + item.id + " has no answer.");
                String[] parts = a.answer.split("#");
                if (item.surveyItemTypeId == 1 && parts.length > 1) throw QServer.ApiError.message(400, "Question " + item.id + " takes one answer.");
                for (String part : parts) {
                    if (item.surveyItemTypeId != 3 && !item.answers.contains(part))
                        throw QServer.ApiError.message(400, "\"" + part + "\" is not an answer of question " + item.id + ".");
                }
                given.put(item.id, a.answer.trim());
            }
            synchronized (store) {
                store.learning(req.user).surveyAnswers.putAll(given);
            }
            return true;
        });
    }

    private static List<SurveyItem> readSurveys() {
        try {
            List<SurveyItem> items = Content.read(Paths.get(Catalogue.dataDir(), "surveys.json"), SurveysFile.class).items;
            items.sort((x, y) -> Integer.compare(x.questionOrder, y.questionOrder));
            return items;
        } catch (IOException e) {
            throw new IllegalStateException("data/surveys.json could not be read: " + e, e);
        }
    }

    private static Reports.Message message(Store store, int id) throws QServer.ApiError {
        Reports.Message m = store.reports().message(id);
        if (m == null) throw QServer.ApiError.message(404, "There is no message " + id + ".");
        return m;
    }

    private static boolean team(Store.User u) {
        return u.admin || u.developer;
    }

    /** Whether the message counts as news for the user: a new thread for the team, a reply for the thread's writers. */
    private static boolean receives(Reports reports, Reports.Message m, Store.User u) {
        if (m.parentId == 0) return team(u);
        return reports.participants(reports.message(m.parentId)).contains(u.id) || team(u);
    }

    /** Whether the user sees a thread: the team sees all, others their own threads and public messages. */
    private static boolean sees(Reports reports, Reports.Message top, Store.User u) {
        return team(u) || reports.participants(top).contains(u.id) || (top.questionId != 0 && top.status == Reports.PUBLIC);
    }

    /**
     * The threads as ReportEntryParent: one per question with the messages about it the user sees,
     * and one per message to the team. questionId limits them to one question; otherwise only the
     * questions the user wrote about (all of them for the team) are listed.
     */
    private static List<Map<String, Object>> threads(Store store, Content content, Store.User user, Integer questionId) {
        Reports reports = store.reports();
        Map<Integer, List<Reports.Message>> byQuestion = new LinkedHashMap<>();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Reports.Message top : reports.topLevel()) {
            if (questionId != null && top.questionId != questionId) continue;
            if (!sees(reports, top, user)) continue;
            if (top.questionId == 0) {
                List<Reports.Message> one = new ArrayList<>();
                one.add(top);
                out.add(parent(store, content, user, 0, one));
            } else {
                byQuestion.computeIfAbsent(top.questionId, k -> new ArrayList<>()).add(top);
            }
        }
        for (Map.Entry<Integer, List<Reports.Message>> e : byQuestion.entrySet()) {
            boolean wrote = false;
            for (Reports.Message top : e.getValue()) wrote |= reports.participants(top).contains(user.id);
            if (questionId != null || wrote || team(user)) out.add(parent(store, content, user, e.getKey(), e.getValue()));
        }
        return out;
    }

    private static Map<String, Object> parent(Store store, Content content, Store.User user, int questionId, List<Reports.Message> tops) {
        Content.Question q = questionId == 0 ? null : content.question(questionId);
        Content.Packet p = questionId == 0 ? null : content.packetOf(questionId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("question", q == null ? "" : questionText(q));
        m.put("answer", q == null ? "" : answerText(q));
        m.put("questionLanguage", p != null ? p.questionLanguage : tops.get(0).questionLanguage);
        m.put("answerLanguage", p != null ? p.answerLanguage : tops.get(0).answerLanguage);
        m.put("oldQuestion", "");
        m.put("oldAnswer", "");
        boolean unread = false;
        for (Reports.Message top : tops) {
            unread |= !top.readBy.contains(user.id);
            for (Reports.Message r : top.replies) unread |= !r.readBy.contains(user.id);
        }
        m.put("hasUnreadChildren", unread);
        m.put("questionId", questionId);
        List<Map<String, Object>> responses = new ArrayList<>();
        for (Reports.Message top : tops) responses.add(child(store, user, top));
        m.put("responses", responses);
        return m;
    }

    private static Map<String, Object> child(Store store, Store.User user, Reports.Message msg) {
        Store.User author = store.user(msg.authorId);
        int own = msg.votes.getOrDefault(user.id, 0);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userUpvoted", (own & 1) != 0);
        m.put("userDownvoted", (own & 2) != 0);
        m.put("userFlagged", (own & 4) != 0);
        m.put("messageId", msg.id);
        m.put("userId", msg.authorId);
        m.put("username", author == null ? "" : author.userName);
        m.put("message", msg.text);
        m.put("userDevice", "Android");
        m.put("userInterfaceLanguage", author == null || author.uiLng == null ? "" : author.uiLng);
        m.put("dateTime", AccountApi.serverDate(msg.posted));
        m.put("link", "");
        m.put("googleTranslated", false);
        m.put("status", msg.status);
        m.put("upvote", msg.count(1));
        m.put("downvote", msg.count(2));
        m.put("read", msg.readBy.contains(user.id));
        List<Map<String, Object>> replies = new ArrayList<>();
        for (Reports.Message r : msg.replies) replies.add(child(store, user, r));
        m.put("responses", replies);
        return m;
    }

    /** "word (clarification)", the form MessagesActivity splits at the bracket. */
    private static String questionText(Content.Question q) {
        String text = q.question == null ? "" : String.join(" ", q.question);
        return AccountApi.blank(q.questionClarification) ? text : text + " (" + q.questionClarification.trim() + ")";
    }

    private static String answerText(Content.Question q) {
        List<String> answers = new ArrayList<>();
        if (q.mainAnswers != null) for (Wire.Answer a : q.mainAnswers) answers.add(a.answer);
        return String.join(", ", answers);
    }

    private static int intField(Map<String, JsonElement> b, String name) throws QServer.ApiError {
        String v = QServer.Req.str(b, name);
        try {
            return v == null ? 0 : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw QServer.ApiError.message(400, "The field " + name + " must be a whole number.");
        }
    }
}
