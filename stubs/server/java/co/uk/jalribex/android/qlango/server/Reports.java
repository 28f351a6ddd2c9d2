// Part of the replacement of the app's web service: a stand-in written from the app's callers.
// The in-memory state of the report threads (ReportWS, ReportEntryRepository).
package co.uk.jalribex.android.qlango.server;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The messages users write about questions (and, with question id 0, to the team), their replies,
 * votes, statuses and read marks. Methods are synchronized; tests may read them.
 */
public final class Reports {

    /** The status of a message nobody has judged yet (ReportStatusType.NO_STATUS_YET). */
    public static final int NO_STATUS = 255;
    /** The status that shows a message to everyone (ReportStatusType.PUBLIC). */
    public static final int PUBLIC = 1;

    /** One message: a report about a question, a message to the team, or a reply to one of them. */
    public static final class Message {
        public final int id;
        public final int questionId;       // 0: a message to the team
        public final int parentId;         // 0: it opens a thread of its own
        public final int authorId;
        public final String text;
        public final String questionLanguage;
        public final String answerLanguage;
        public final Instant posted;
        public int status = NO_STATUS;
        /** Each user's vote: the ReportVoteType number (1 up, 2 down, 4 flag, and their sums). */
        public final Map<Integer, Integer> votes = new HashMap<>();
        public final Set<Integer> readBy = new HashSet<>();
        public final List<Message> replies = new ArrayList<>();

        Message(int id, int questionId, int parentId, int authorId, String text, String questionLanguage,
                String answerLanguage, Instant posted) {
            this.id = id;
            this.questionId = questionId;
            this.parentId = parentId;
            this.authorId = authorId;
            this.text = text;
            this.questionLanguage = questionLanguage;
            this.answerLanguage = answerLanguage;
            this.posted = posted;
            readBy.add(authorId);
        }

        /** How many users vote with this bit (1 up, 2 down, 4 flag). */
        public int count(int bit) {
            int n = 0;
            for (int v : votes.values()) if ((v & bit) != 0) n++;
            return n;
        }
    }

    private final Map<Integer, Message> messages = new LinkedHashMap<>();
    private int nextId = 1;

    /**
     * Adds a message. A reply to a reply goes under the message that opened the thread, as the
     * app shows two levels. Returns null when the parent does not exist.
     */
    public synchronized Message add(int questionId, int parentId, int authorId, String text, String questionLanguage,
                                    String answerLanguage) {
        Message parent = null;
        if (parentId != 0) {
            parent = messages.get(parentId);
            if (parent == null) return null;
            while (parent.parentId != 0) parent = messages.get(parent.parentId);
            questionId = parent.questionId;
        }
        Message m = new Message(nextId++, questionId, parent == null ? 0 : parent.id, authorId, text,
                questionLanguage, answerLanguage, Instant.now());
        messages.put(m.id, m);
        if (parent != null) parent.replies.add(m);
        return m;
    }

    public synchronized Message message(int id) {
        return messages.get(id);
    }

    public synchronized List<Message> messages() {
        return new ArrayList<>(messages.values());
    }

    /** The messages that open a thread (no parent), oldest first. */
    public synchronized List<Message> topLevel() {
        List<Message> out = new ArrayList<>();
        for (Message m : messages.values()) if (m.parentId == 0) out.add(m);
        return out;
    }

    /** The users who wrote in the thread of a top-level message: its author and those who replied. */
    public synchronized Set<Integer> participants(Message top) {
        Set<Integer> out = new HashSet<>();
        out.add(top.authorId);
        for (Message r : top.replies) out.add(r.authorId);
        return out;
    }
}
