// Part of the replacement of the app's web service: a stand-in written from the app's callers.
// The in-memory state: users, access tokens, user hashes and each user's learning.
package co.uk.jalribex.android.qlango.server;

import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Everything the endpoints write, kept in memory for the life of one server. Methods are
 * synchronized; tests may read and change users through them.
 */
public final class Store {

    /** One account. Field names follow the data, not the wire (AccountApi maps them). */
    public static final class User {
        public final int id;
        public String userName;
        public String email = "";          // "" for an anonymous user (LoginActivity tests length > 1)
        public String password;
        public String name = "";
        public String surName = "";
        public String sex = "";
        public String country = "";
        public LocalDate dateOfBirth;      // null = not given
        public String uiLng;
        public boolean anonymous;
        public boolean emailConfirmed;
        public boolean gdprAccepted;
        public boolean newsletter;
        public int coins;
        public int peanuts;
        public int rebate;
        public int waitTime;
        public boolean dictation;
        public boolean soundFx;
        public boolean developer;
        public boolean notifications;
        public boolean alwaysDictate;
        public boolean admin;
        public String facebookId;
        public String googleId;
        public String userHash;            // refresh credential for api/Account/TokenRefresh
        public Instant registered;         // adRegistrationDate; a trial runs from it
        public Instant lastDaily;          // adCoin: last daily peanuts (registration counts as day 0)
        public Instant weeklyReward;       // adWeeklyReward
        public Instant lastSync;           // adSync
        public Instant passwordResetRequested;
        /** Permission expiries by wire name (adCustom, adAds, …, adDailyLimit); a future time grants it. */
        public final Map<String, Instant> expiries = new LinkedHashMap<>();

        User(int id, Instant registered) {
            this.id = id;
            this.registered = registered;
        }
    }

    /** An issued access token. */
    public static final class Session {
        public final String token;
        public final int userId;
        public final Instant issued;
        public final Instant expires;

        Session(String token, int userId, Instant issued, Instant expires) {
            this.token = token;
            this.userId = userId;
            this.issued = issued;
            this.expires = expires;
        }
    }

    /** The permission expiries UserDataAll carries. */
    public static final String[] PERMISSIONS = {
            "adCustom", "adAds", "adStats", "adOpenCourses", "adOpenThemes", "adDailyLimit",
            "adHardest", "adDoublePeanuts", "adRebate"};

    private final Catalogue catalogue;
    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private int nextId = 1001;
    private final Map<Integer, Learning> learning = new HashMap<>();
    private final Map<Integer, Integer> comments = new HashMap<>();   // question id -> report messages
    private final Reports reports = new Reports();
    private int nextHardPacketId = 1_000_001;                          // above every catalogue packet id

    Store(Catalogue catalogue) {
        this.catalogue = catalogue;
    }

    /** A new account with the defaults of config.json "newUser"; expiries start at registration (nothing granted). */
    public synchronized User createUser(String userName, String email, String password, String uiLng, boolean anonymous) {
        Instant now = Instant.now();
        User u = new User(nextId++, now);
        u.userName = userName;
        u.email = email == null ? "" : email;
        u.password = password;
        u.uiLng = uiLng;
        u.anonymous = anonymous;
        u.peanuts = catalogue.newUser("peanuts").getAsInt();
        u.waitTime = catalogue.newUser("waitTime").getAsInt();
        u.dictation = catalogue.newUser("dictation").getAsBoolean();
        u.soundFx = catalogue.newUser("soundFx").getAsBoolean();
        u.notifications = catalogue.newUser("notifications").getAsBoolean();
        u.alwaysDictate = catalogue.newUser("alwaysDictate").getAsBoolean();
        u.userHash = newSecret(24);
        u.lastDaily = now;
        u.weeklyReward = now;
        u.lastSync = now;
        for (String p : PERMISSIONS) u.expiries.put(p, now);
        users.put(u.id, u);
        return u;
    }

    /** A user name for an anonymous account that no account uses yet. */
    public synchronized String freeGuestName() {
        String name;
        do {
            name = "guest" + (100000 + random.nextInt(900000));
        } while (findByName(name) != null);
        return name;
    }

    public synchronized User user(int id) {
        return users.get(id);
    }

    public synchronized List<User> users() {
        return new ArrayList<>(users.values());
    }

    public synchronized User findByName(String userName) {
        if (userName == null) return null;
        for (User u : users.values()) if (u.userName.equalsIgnoreCase(userName.trim())) return u;
        return null;
    }

    public synchronized User findByEmail(String email) {
        if (email == null || email.trim().isEmpty()) return null;
        for (User u : users.values()) if (u.email.equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    /** A user name from an e-mail address's local part ("user" without one) that no account uses yet. */
    public synchronized String freeName(String email) {
        String base = email == null || email.indexOf('@') < 1 ? "user" : email.substring(0, email.indexOf('@'));
        String name = base;
        for (int n = 2; findByName(name) != null; n++) name = base + n;
        return name;
    }

    /** The user a password login names: by user name or by e-mail, and only with the right password. */
    public synchronized User checkLogin(String login, String password) {
        User u = findByName(login);
        if (u == null) u = findByEmail(login);
        return u != null && u.password != null && u.password.equals(password) ? u : null;
    }

    /** The account a Google ("google") or Facebook ("facebook") id is linked to. */
    public synchronized User findBySocialId(String source, String socialId) {
        if (socialId == null || socialId.isEmpty()) return null;
        for (User u : users.values()) {
            if (socialId.equals("google".equals(source) ? u.googleId : "facebook".equals(source) ? u.facebookId : null)) return u;
        }
        return null;
    }

    public synchronized User findByHash(String hash) {
        if (hash == null || hash.isEmpty()) return null;
        for (User u : users.values()) if (hash.equals(u.userHash)) return u;
        return null;
    }

    public synchronized Session issueToken(User u) {
        Instant now = Instant.now();
        Session s = new Session(newSecret(32), u.id, now, now.plusSeconds(catalogue.tokenLifetimeSeconds()));
        sessions.put(s.token, s);
        return s;
    }

    /** The owner of a live token, or null for an unknown or expired one. */
    public synchronized User userForToken(String token) {
        Session s = sessions.get(token);
        if (s == null) return null;
        if (Instant.now().isAfter(s.expires)) {
            sessions.remove(token);
            return null;
        }
        return users.get(s.userId);
    }

    /** Ends every token of a user (a test can use it to force a refresh). */
    public synchronized void revokeTokens(int userId) {
        sessions.values().removeIf(s -> s.userId == userId);
    }

    /** Daily peanuts: the amount once 24 hours have passed since adCoin (and adCoin moves to now), else 0. */
    public synchronized int claimDaily(User u, int amount) {
        Instant now = Instant.now();
        if (u.lastDaily != null && now.isBefore(u.lastDaily.plus(Duration.ofHours(24)))) return 0;
        u.peanuts += amount;
        u.lastDaily = now;
        return amount;
    }

    public synchronized void setUiLanguage(User u, String code) {
        u.uiLng = code;
    }

    /** A new password, and a new user hash: the old one refreshes no token any more. */
    public synchronized void changePassword(User u, String password) {
        u.password = password;
        u.userHash = newSecret(24);
    }

    public synchronized void markPasswordReset(User u) {
        u.passwordResetRequested = Instant.now();
    }

    /** A user's learning state (courses, progress, lessons, answers, settings, hard packets). */
    public synchronized Learning learning(User u) {
        return learning.computeIfAbsent(u.id, Learning::new);
    }

    /** How many users have taken a course up (Course.numberOfPlayers). */
    public synchronized int playersOf(Content.Course c) {
        int n = 0;
        for (Learning l : learning.values()) if (l.course(c.questionLanguage, c.answerLanguage) != null) n++;
        return n;
    }

    synchronized int newHardPacketId() {
        return nextHardPacketId++;
    }

    /** Report messages about a question (Question.numberOfComments); the report endpoints raise it. */
    public synchronized int numberOfComments(int questionId) {
        return comments.getOrDefault(questionId, 0);
    }

    public synchronized void addComment(int questionId) {
        comments.merge(questionId, 1, Integer::sum);
    }

    /** Unread messages of a user (api/UserMessage/NumberOfUnreadMessages); the report endpoints change it. */
    public synchronized int unreadMessages(User u) {
        return learning(u).unreadMessages;
    }

    public synchronized void addUnreadMessages(User u, int delta) {
        Learning l = learning(u);
        l.unreadMessages = Math.max(0, l.unreadMessages + delta);
    }

    private String newSecret(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    /** The report threads (ReportApi). */
    public Reports reports() {
        return reports;
    }
}
