// Part of the replacement of the app's web service: a stand-in written from the app's callers
// (LoginWS, RefreshToken*WS, RegisterWS, RegisterAnonymousWS, ForgotPassWS, UserWS,
// SetLanguageWS, DailyCoinWS, UserOptionsWS and QUser.updateFromUserData).
package co.uk.jalribex.android.qlango.server;

import com.google.gson.JsonElement;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/** Sign-in, registration and the account endpoints. */
final class AccountApi {

    /** How QUser.parseGregorianCalendar reads every user date. */
    static final DateTimeFormatter USER_DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm:ss a", Locale.US);
    /** The .issued/.expires form of an OAuth token answer. */
    static final DateTimeFormatter HTTP_DATE = DateTimeFormatter.RFC_1123_DATE_TIME;
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");

    private AccountApi() {
    }

    static void register(QServer s) {
        Store store = s.store();
        Catalogue cat = s.catalogue();

        // LoginWS: form grant_type=password&username&password; raw QlangoAccessToken, errors {error_description}.
        s.route("POST", "Token", false, req -> {
            Map<String, String> f = req.form();
            if (!"password".equals(f.get("grant_type")))
                throw QServer.ApiError.oauth(400, "unsupported_grant_type", "The grant type is not supported.");
            Store.User u = store.checkLogin(f.get("username"), f.get("password"));
            if (u == null)
                throw QServer.ApiError.oauth(400, "invalid_grant", "The user name or password is incorrect.");
            return new QServer.Raw(accessToken(u, store.issueToken(u)));
        });

        // RefreshToken(Synchrone)WS: form Hash=<userHash>; result is a QlangoAccessToken.
        s.route("POST", "api/Account/TokenRefresh", false, req -> {
            Store.User u = store.findByHash(req.form().get("Hash"));
            if (u == null) throw QServer.ApiError.oauth(400, "invalid_grant", "The user hash is not valid.");
            return accessToken(u, store.issueToken(u));
        });

        // RegisterWS: Registration{acNickname, UserName, Email, Password, ConfirmPassword, acUILng, game}.
        // RegisterActivity looks for "Email"/"Name" + "is already taken" in errorMessage.
        s.route("POST", "api/Account/Register", false, req -> {
            Map<String, JsonElement> b = req.json();
            String name = QServer.Req.str(b, "UserName");
            if (blank(name)) name = QServer.Req.str(b, "acNickname");
            String email = QServer.Req.str(b, "Email");
            String password = QServer.Req.str(b, "Password");
            String confirm = QServer.Req.str(b, "ConfirmPassword");
            if (blank(name)) throw QServer.ApiError.message(400, "The UserName field is required.");
            if (blank(email)) throw QServer.ApiError.message(400, "The Email field is required.");
            if (blank(password)) throw QServer.ApiError.message(400, "The Password field is required.");
            email = email.trim();
            name = name.trim();
            if (!EMAIL.matcher(email).matches())
                throw QServer.ApiError.message(400, "The Email field is not a valid e-mail address.");
            if (password.length() < 6)
                throw QServer.ApiError.message(400, "The Password must be at least 6 characters long.");
            if (!password.equals(confirm))
                throw QServer.ApiError.message(400, "The password and confirmation password do not match.");
            Store.User u;
            synchronized (store) {
                if (store.findByEmail(email) != null)
                    throw QServer.ApiError.message(400, "Email '" + email + "' is already taken.");
                if (store.findByName(name) != null)
                    throw QServer.ApiError.message(400, "Name " + name + " is already taken.");
                u = store.createUser(name, email, password, uiLanguage(cat, QServer.Req.str(b, "acUILng")), false);
                u.gdprAccepted = true; // RegisterActivity opens only after requestConsent
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("acSize", "");
            r.put("acText", "Please check your e-mail to finish the registration.");
            r.put("anId", u.id);
            List<Object> list = new ArrayList<>();
            list.add(r);
            return list;
        });

        // RegisterAnonymousWS: {Password, acUILng}; success = the user name the server made.
        s.route("POST", "api/Account/RegisterAnonymous", false, req -> {
            Map<String, JsonElement> b = req.json();
            String password = QServer.Req.str(b, "Password");
            if (blank(password)) throw QServer.ApiError.message(400, "The Password field is required.");
            if (password.length() < 6)
                throw QServer.ApiError.message(400, "The Password must be at least 6 characters long.");
            Store.User u;
            synchronized (store) {
                u = store.createUser(store.freeGuestName(), "", password, uiLanguage(cat, QServer.Req.str(b, "acUILng")), true);
            }
            return success(u.userName);
        });

        // ForgotPassWS: {Email}; success "true" or "email_not_registered" (both HTTP 200).
        s.route("POST", "api/Account/ResetPasswordNew", false, req -> {
            Store.User u = store.findByEmail(QServer.Req.str(req.json(), "Email"));
            if (u == null) return success("email_not_registered");
            store.markPasswordReset(u);
            return success("true");
        });

        // UserWS: ?userId=; the signed-in user's UserDataAll, or null for another/unknown id.
        s.route("GET", "api/AccountInfo", true, req -> {
            String id = req.q("userId");
            if (!blank(id) && !id.trim().equals(String.valueOf(req.user.id))) return null;
            synchronized (store) {
                return userData(req.user);
            }
        });

        // SetLanguageWS: ?userid=&cUILng=; success must be "true".
        s.route("GET", "api/SetUILng", true, req -> {
            checkUserId(req, "userid");
            String code = cat.uiLanguageCode(req.q("cUILng"));
            if (code == null) return success("false");
            store.setUiLanguage(req.user, code);
            return success("true");
        });

        // UserOptionsWS: SetUserOptions{nWaitTime, bDictation, bSoundFX, bDev, bNotification,
        // bAllwaysDictate, userid}; stored on the user, read back by api/AccountInfo. The app only
        // echoes abDeveloper in bDev, so bDev can clear the flag but never grant it.
        s.route("POST", "api/AccountInfo/UpdateUserOptions", true, req -> {
            Wire.SetUserOptions o = Wire.body(req, Wire.SetUserOptions.class);
            CourseApi.checkUser(req, o.userid);
            if (o.nWaitTime < 0) throw QServer.ApiError.message(400, "nWaitTime must not be negative.");
            synchronized (store) {
                Store.User u = req.user;
                u.waitTime = o.nWaitTime;
                u.dictation = o.bDictation;
                u.soundFx = o.bSoundFX;
                u.developer = u.developer && o.bDev;
                u.notifications = o.bNotification;
                u.alwaysDictate = o.bAllwaysDictate;
            }
            return success("true");
        });

        // DailyCoinWS: ?userid=; success = peanuts granted now, as text ("0" = not due yet).
        s.route("GET", "api/Peanuts/Daily", true, req -> {
            checkUserId(req, "userid");
            return success(String.valueOf(store.claimDaily(req.user, cat.dailyPeanuts())));
        });
    }

    /** QlangoAccessToken: access_token, token_type, expires_in, userHash, userID (text), issued, expires. */
    static Map<String, Object> accessToken(Store.User u, Store.Session s) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("access_token", s.token);
        m.put("token_type", "bearer");
        m.put("expires_in", (int) (s.expires.getEpochSecond() - s.issued.getEpochSecond()));
        m.put("userHash", u.userHash);
        m.put("userID", String.valueOf(u.id));
        m.put("issued", HTTP_DATE.format(s.issued.atZone(ZoneOffset.UTC)));
        m.put("expires", HTTP_DATE.format(s.expires.atZone(ZoneOffset.UTC)));
        return m;
    }

    /**
     * UserDataAll as QUser.updateFromUserData reads it: no boxed field null, acName/acSurName
     * never null, dates "MM/dd/yyyy hh:mm:ss a" in CET except adDailyLimit, adDateOfBirth and
     * adWeeklyReward, which the app reads as its own time.
     */
    static Map<String, Object> userData(Store.User u) {
        ZoneId client = ZoneId.systemDefault();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("acUserName", u.userName);
        m.put("acEmail", u.email);
        m.put("acName", nz(u.name));
        m.put("acSurName", nz(u.surName));
        m.put("acSex", nz(u.sex));
        m.put("acCountry", nz(u.country));
        m.put("acUILng", nz(u.uiLng));
        m.put("adDateOfBirth", u.dateOfBirth == null ? "" : USER_DATE.format(u.dateOfBirth.atStartOfDay(client)));
        m.put("abEmailConfirmed", u.emailConfirmed);
        m.put("gdprAccepted", u.gdprAccepted);
        m.put("abNewsletter", u.newsletter);
        m.put("anCoins", u.coins);
        m.put("anPeanuts", u.peanuts);
        m.put("anRebate", u.rebate);
        m.put("anWaitTime", u.waitTime);
        m.put("abDictation", u.dictation);
        m.put("abSoundFx", u.soundFx);
        m.put("abDeveloper", u.developer);
        m.put("abNotifications", u.notifications);
        m.put("abAllwaysDictate", u.alwaysDictate);
        m.put("facebookSynced", u.facebookId != null);
        m.put("googleSynced", u.googleId != null);
        for (String p : Store.PERMISSIONS) {
            if (p.equals("adDailyLimit")) continue;
            m.put(p, serverDate(u.expiries.get(p)));
        }
        m.put("adDailyLimit", USER_DATE.format(u.expiries.get("adDailyLimit").atZone(client)));
        m.put("adCoin", serverDate(u.lastDaily));
        m.put("adWeeklyReward", USER_DATE.format(u.weeklyReward.atZone(client)));
        m.put("adRegistrationDate", serverDate(u.registered));
        m.put("adSync", serverDate(u.lastSync));
        m.put("abAdmin", u.admin);
        return m;
    }

    static String serverDate(Instant t) {
        return USER_DATE.format(t.atZone(Catalogue.SERVER_ZONE));
    }

    static Map<String, String> success(String value) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("success", value);
        return m;
    }

    /** A user id in the query must be the signed-in user's. */
    static void checkUserId(QServer.Req req, String param) throws QServer.ApiError {
        String id = req.q(param);
        if (!blank(id) && !id.trim().equals(String.valueOf(req.user.id)))
            throw QServer.ApiError.message(400, "The user id does not match the signed-in user.");
    }

    /** A known UI language in the catalogue's spelling; anything else is kept as sent. */
    private static String uiLanguage(Catalogue cat, String code) {
        String known = cat.uiLanguageCode(code);
        if (known != null) return known;
        return blank(code) ? cat.fallbackLanguage() : code.trim();
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
