// Part of the replacement of the app's web service: a stand-in written from the app's callers
// (LoginWS, RefreshToken*WS, RegisterWS, RegisterAnonymousWS, ForgotPassWS, UserWS,
// SetLanguageWS, DailyCoinWS, UserOptionsWS, SocialLoginWS, GoogleRegisterWS, FBRegisterWS,
// GoogleSyncWS, FacebookSyncWS, ChangePassWS, UserInfoWS and QUser.updateFromUserData).
package co.uk.jalribex.android.qlango.server;

import com.google.gson.JsonElement;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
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

        // SocialLoginWS: SocialLoginData{email, uiLanguage, socialToken (the Google or Facebook id),
        // socialSource "google"/"facebook"}; the app reads only the status, and on these two
        // messages asks for consent before it registers through GoogleRegister / FBregister.
        s.route("POST", "api/Account/SocialLogin", false, req -> {
            Map<String, JsonElement> b = req.json();
            Store.User u = store.findBySocialId(QServer.Req.str(b, "socialSource"), QServer.Req.str(b, "socialToken"));
            if (u == null) throw QServer.ApiError.message(400, "This account does not exist.");
            if (!u.gdprAccepted) throw QServer.ApiError.message(400, "Gdpr not accepted.");
            return true;
        });

        // GoogleRegisterWS: GoogleRegistration{acGoogleIdToken (the Google id), Email, acUILng, game};
        // FBRegisterWS: FBRegistration{acFacebookId, Email, acUILng, game} or, without an e-mail
        // address, FBRegistrationWithoutMail{acFacebookId, acUILng, game}. Result: Register.
        s.route("POST", "api/Account/GoogleRegister", false, req -> {
            Map<String, JsonElement> b = req.json();
            return socialRegister(store, cat, "google", QServer.Req.str(b, "acGoogleIdToken"), QServer.Req.str(b, "Email"), QServer.Req.str(b, "acUILng"));
        });
        s.route("POST", "api/Account/FBregister", false, req -> {
            Map<String, JsonElement> b = req.json();
            return socialRegister(store, cat, "facebook", QServer.Req.str(b, "acFacebookId"), QServer.Req.str(b, "Email"), QServer.Req.str(b, "acUILng"));
        });
        s.route("POST", "api/Account/FacebookRegisterWithoutMail", false, req -> {
            Map<String, JsonElement> b = req.json();
            return socialRegister(store, cat, "facebook", QServer.Req.str(b, "acFacebookId"), null, QServer.Req.str(b, "acUILng"));
        });

        // GoogleSyncWS / FacebookSyncWS: {acEmail (the user's own address), acGoogleIdToken /
        // acFacebookId, acGmail / acFmail}; links the id to the signed-in account. success "true",
        // "error_account_allready_synced" when an account has the id already, "false" without an id.
        s.route("POST", "api/Account/GoogleSync", true, req ->
                link(store, req.user, "google", QServer.Req.str(req.json(), "acGoogleIdToken")));
        s.route("POST", "api/Account/FacebookSync", true, req ->
                link(store, req.user, "facebook", QServer.Req.str(req.json(), "acFacebookId")));

        // ChangePassWS: ChangePass{OldPassword, NewPassword, ConfirmPassword}; result
        // {acSuccess "true" with the new acUserHash (the old hash refreshes no more), "false_wrong_pw"
        // or "false"}.
        s.route("POST", "api/Account/ChangePassword", true, req -> {
            Map<String, JsonElement> b = req.json();
            String password = QServer.Req.str(b, "NewPassword");
            Map<String, String> r = new LinkedHashMap<>();
            synchronized (store) {
                Store.User u = req.user;
                if (u.password == null || !u.password.equals(QServer.Req.str(b, "OldPassword"))) {
                    r.put("acSuccess", "false_wrong_pw");
                } else if (password == null || password.length() < 6 || !password.equals(QServer.Req.str(b, "ConfirmPassword"))) {
                    r.put("acSuccess", "false");
                } else {
                    store.changePassword(u, password);
                    r.put("acSuccess", "true");
                    r.put("acUserHash", u.userHash);
                }
            }
            return r;
        });

        // UserInfoWS: UserInfo{cNick, cName, cSurName, cEmail, cSex, cCountry, cDateOfBirth (d.M.yyyy),
        // news, userId}, empty fields as "NULL"; success "true", "username_already_in_use" or
        // "email_already_in_use" (RegisterResponse). The app saves only after consent.
        s.route("POST", "api/AccountInfo/UpdateUserInfo", true, req -> {
            Map<String, JsonElement> b = req.json();
            String userId = QServer.Req.str(b, "userId");
            CourseApi.checkUser(req, blank(userId) ? 0 : Integer.parseInt(userId.trim()));
            String nick = QServer.Req.str(b, "cNick");
            String email = QServer.Req.str(b, "cEmail");
            email = email == null ? "" : email.trim();
            if (blank(nick)) throw QServer.ApiError.message(400, "The nickname is required.");
            if (!email.isEmpty() && !EMAIL.matcher(email).matches())
                throw QServer.ApiError.message(400, "The e-mail address is not valid.");
            String dob = QServer.Req.str(b, "cDateOfBirth");
            LocalDate dateOfBirth = null;
            if (!blank(dob) && !dob.equals("NULL")) {
                try {
                    dateOfBirth = LocalDate.parse(dob.trim(), ConfigApi.UPDATE_DATE);
                } catch (DateTimeParseException e) {
                    throw QServer.ApiError.message(400, "The date of birth is not valid.");
                }
            }
            synchronized (store) {
                Store.User u = req.user;
                Store.User named = store.findByName(nick);
                if (named != null && named != u) return success("username_already_in_use");
                Store.User mailed = store.findByEmail(email);
                if (mailed != null && mailed != u) return success("email_already_in_use");
                u.userName = nick.trim();
                u.name = QServer.Req.str(b, "cName");
                u.surName = QServer.Req.str(b, "cSurName");
                u.email = email;
                u.sex = QServer.Req.str(b, "cSex");
                u.country = QServer.Req.str(b, "cCountry");
                u.dateOfBirth = dateOfBirth;
                u.newsletter = Boolean.parseBoolean(QServer.Req.str(b, "news"));
                u.anonymous = u.anonymous && email.isEmpty();
                u.gdprAccepted = true;
            }
            return success("true");
        });

        // UserWS: ?userId=; the signed-in user's UserDataAll, or null for another/unknown id.
        s.route("GET", "api/AccountInfo", true, req -> {
            if (!ownUserId(req, req.q("userId"))) return null;
            synchronized (store) {
                return userData(req.user);
            }
        });

        // SetLanguageWS: ?userid=&cUILng=; success must be "true".
        s.route("GET", "api/SetUILng", true, req -> {
            checkUserId(req, req.q("userid"));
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
            checkUserId(req, req.q("userid"));
            return success(String.valueOf(store.claimDaily(req.user, cat.dailyPeanuts())));
        });
    }

    /**
     * The account of a Google or Facebook id, made at its first sign-in (the app asked for consent
     * before): Register = the token answer with the user name.
     */
    private static Map<String, Object> socialRegister(Store store, Catalogue cat, String source, String socialId,
                                                      String email, String uiLng) throws QServer.ApiError {
        if (blank(socialId)) throw QServer.ApiError.message(400, "The account id is required.");
        Store.User u;
        synchronized (store) {
            u = store.findBySocialId(source, socialId);
            if (u == null) {
                if (store.findByEmail(email) != null)
                    throw QServer.ApiError.message(400, "Error: this email is allready in use");
                u = store.createUser(store.freeName(email), email, null, uiLanguage(cat, uiLng), false);
                link(store, u, source, socialId);
            }
            u.gdprAccepted = true;
        }
        Map<String, Object> r = accessToken(u, store.issueToken(u));
        r.put("userName", u.userName);
        return r;
    }

    /** Links a Google or Facebook id to an account, unless an account has it already. */
    private static Map<String, String> link(Store store, Store.User u, String source, String socialId) {
        if (blank(socialId)) return success("false");
        synchronized (store) {
            if (store.findBySocialId(source, socialId) != null) return success("error_account_allready_synced");
            if (source.equals("google")) u.googleId = socialId;
            else u.facebookId = socialId;
            u.gdprAccepted = true;
        }
        return success("true");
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

    /** A user id the app sent in the query or a body (blank = not sent) must be the signed-in user's. */
    static void checkUserId(QServer.Req req, String id) throws QServer.ApiError {
        if (!ownUserId(req, id))
            throw QServer.ApiError.message(400, "The user id does not match the signed-in user.");
    }

    /** Whether a user id the app sent (blank = not sent) is the signed-in user's. */
    static boolean ownUserId(QServer.Req req, String id) {
        return blank(id) || id.trim().equals(String.valueOf(req.user.id));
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

    static String nz(String s) {
        return s == null ? "" : s;
    }
}
