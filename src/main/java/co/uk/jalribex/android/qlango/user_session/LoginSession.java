package co.uk.jalribex.android.qlango.user_session;

/**
 * How the current session was signed in, so that a rejected request can sign in again the same way.
 */
public class LoginSession {
    public enum Type { OURS, GOOGLE, FACEBOOK }

    private static final LoginSession instance = new LoginSession();

    public Type type;
    public String username;
    public String password;
    public String email;
    public String token;

    public static LoginSession getInstance() {
        return instance;
    }

    public static boolean isLoggedIn() {
        return instance.type != null;
    }
}
