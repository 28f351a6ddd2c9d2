/*
 * Runs the sign-in screen. onCreate wires the views, sets up Google and Facebook sign-in, restores
 * the last used login method, and asks the server for the latest app version; only when the app is
 * current does it load the interface translations and the language list behind the two language
 * spinners. Email and password, Google, Facebook and the anonymous trial each start a chain of
 * nested asynchronous callbacks: authenticate, load the user through UserWS, send the chosen
 * interface language through SetLanguageWS, record the login type, then finish and open
 * MyCoursesActivity. The static uiLanguage supplies the language code for every step, and
 * showProgress/hideProgress block touches while a request is pending.
 */
package co.uk.jalribex.android.qlango;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.user_session.LanguageRepository;
import co.uk.jalribex.android.qlango.user_session.ServerConfig;
import co.uk.jalribex.android.qlango.user_session.web_service.FBRegisterWS;
import co.uk.jalribex.android.qlango.user_session.web_service.GoogleRegisterWS;
import co.uk.jalribex.android.qlango.user_session.web_service.LoginWS;
import co.uk.jalribex.android.qlango.user_session.web_service.QlangoUserWebService;
import co.uk.jalribex.android.qlango.user_session.web_service.RegisterAnonymousWS;
import co.uk.jalribex.android.qlango.user_session.web_service.SetLanguageWS;
import co.uk.jalribex.android.qlango.user_session.web_service.SocialLoginWS;
import co.uk.jalribex.android.qlango.user_session.web_service.UserWS;
import co.uk.jalribex.android.qlango.user_session.web_service.ForgotPassWS;
import co.uk.jalribex.android.qlango.validation.EmailValidator;
import co.uk.jalribex.android.qlango.web_service.LanguageListWS;
import co.uk.jalribex.android.qlango.web_service.QlangoGameDataWebService;
import co.uk.jalribex.android.qlango.web_service.QlangoGameDataWebService.LanguageList;
import co.uk.jalribex.android.qlango.web_service.UILanguageWS;
import co.uk.jalribex.android.qlango.web_service.VersionWS;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.LoginManager;
import com.facebook.login.widget.LoginButton;
import com.facebook.share.model.ShareLinkContent;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.security.SecureRandom;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity
        implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Current interface language code. loadUiLanguage sets it in onCreate, the spinner listeners
     * and switchUiLanguage change it, and every login chain sends it to the server. Because it is
     * public and static, it is not tied to one activity instance.
     */
    public static String uiLanguage = "";
    /**
     * Links the Google sign-in intent started in startGoogleSignIn to the matching branch in
     * onActivityResult; any other request code skips the Google result handling.
     */
    private static int googleSignInRequestCode = 123;
    /**
     * Installed version name parsed as a decimal in onCreate. checkAppVersion compares it with the
     * server's latest version: a version name of "3.1" gives 3.1, so a server value of 3.2 brings
     * up the update dialog and 3.1 does not.
     */
    public static double appVersion;
    Spinner languageSpinner;
    Button loginButton;
    Button registerButton;
    ArrayAdapter<LanguageList> languageAdapter;
    EditText emailField;
    EditText passwordField;
    String email;
    String password;
    TextView statusText;
    TextView languageLabel;
    TextView facebookLoginText;
    @BindView(R.id.circular_progress_block)
    CircularProgressIndicator circular_progress_block;
    Button forgotPasswordButton;
    ProgressBar progressBar;
    @BindView(R.id.emailLayout)
    LinearLayout emailLayout;
    @BindView(R.id.every_other_time_scroll)
    ScrollView every_other_time_scroll;
    /**
     * True while the password field masks its text. The eye button flips it, and restoring a saved
     * password in onCreate forces it to true.
     */
    private boolean passwordHidden = false;
    private ImageButton showHidePasswordButton;
    /**
     * Languages the current user may see, in sorted order. This same list object backs
     * languageAdapter, so populateLanguages refills it in place; replacing it would leave the
     * spinners showing the old list.
     */
    List<LanguageList> languages = new ArrayList<LanguageList>();
    /**
     * Kept parallel to languages: index i in both lists is the same language. That lets the
     * spinner listeners turn a selected position into a code without going through the adapter.
     */
    ArrayList<LanguageItem> languageItems = new ArrayList<LanguageItem>();
    /**
     * A spinner reports a selection once when its adapter first lays out. This flag makes the
     * listeners skip that first call instead of starting a language switch. Both spinners share
     * the flag, so whichever reports first clears it.
     */
    Boolean ignoreFirstSelection = true;
    String facebookEmail = "";
    String facebookId = "";
    /**
     * Steps for the first-time login tutorial, rebuilt on each run of
     * onFirstTimeLoginRegisterClick.
     */
    final ArrayList<TutorialStep> tutorialItems = new ArrayList<>();
    /**
     * Filled by LanguageListWS. On success the repository is pointed at this same list object, so
     * while it still holds it, the clear() in loadLanguages also empties the repository's list
     * until a reload completes.
     */
    List<QlangoGameDataWebService.LanguageList> languageList = new ArrayList<LanguageList>();
    String googleEmail = "";
    String googleId = "";

    GoogleApiClient googleApiClient;
    CallbackManager callbackManager;

    SignInButton googleSignInButton;

    /**
     * Created during construction on the main thread and shared by every timer in the
     * forgot-password dialog. removeCallbacksAndMessages(null) on it cancels all pending hide and
     * show steps at once, for both message views.
     */
    Handler handler = new Handler();
    /**
     * Set when Send is pressed again while an e-mail validation message is still on screen. It
     * makes the timers restart the message with a short blink instead of hiding it.
     */
    boolean forgotPasswordRequested = false;
    /**
     * True while the forgot-password validation message (textView4) is shown or waiting to be
     * hidden. The next Send click reads it to detect a repeat press.
     */
    boolean forgotPasswordMessageShown = false;
    public boolean languageSelectionPending;
    /**
     * Marks that the "e-mail not registered" message (textView5) is being shown after a
     * ForgotPassWS reply.
     */
    boolean emailNotRegisteredShown = false;

    @BindView(R.id.password_layout)
    LinearLayout passwordLayout;

    @BindView(R.id.socialLoginLayout)
    LinearLayout socialLoginLayout;

    @BindView(R.id.social_login_with)
    TextView social_login_with;
    @BindView(R.id.try_without_registering_button)
    Button try_without_registering_button;

    @BindView(R.id.first_time_welcome_text)
    TextView first_time_welcome_text;
    @BindView(R.id.first_time_login_register_button)
    Button first_time_login_register_button;
    @BindView(R.id.first_time_try_without_registering_button)
    Button first_time_try_without_registering_button;
    @BindView(R.id.first_time_scroll)
    ScrollView first_time_scroll;

    @BindView(R.id.first_time_spinInterface)
    Spinner first_time_spinInterface;

    @BindView(R.id.google_sign_in)
    Button google_sign_in;

    @BindView(R.id.hidden_facebook_login_button)
    LoginButton hidden_facebook_login_button;

    /**
     * clear the q_trial flag on successful login
     */
    final void clearTrialFlag() {
        // Only a login made while the trial flag is set logs the anonymous-to-registered event and
        // clears the flag, so later logins do not log it again.
        if (prefs.getBoolean("q_trial_flag", false)) {
            AppUtils.Analytics.logEvent("q_anonymous_user_registered", (Bundle) null);
            prefs.edit().putBoolean("q_trial_flag", false).apply();
        }
    }

    /**
     * Sort the languages and populate the languages array, based on the user's account status.
     * Loads the language list first if it is still empty.
     */
    final void populateLanguages() {
        // With languages already in the repository it sorts and filters them. With an empty
        // repository it only starts a fetch, whose success handler calls this method again, and
        // that second call takes the sorting branch.
        if (LanguageRepository.getInstance().languages.size() > 0) {
            // Collator compares names by English language rules rather than raw character codes,
            // so mixed case and accented names sort by their letters.
            final Collator collator = Collator.getInstance(Locale.ENGLISH);
            // Sorts the repository's shared list in place, so every later reader sees the same
            // order.
            Collections.sort(LanguageRepository.getInstance().languages, new Comparator<LanguageList>() {
                @Override
                public int compare(LanguageList lhs, LanguageList rhs) {
                    return collator.compare(lhs.nName, rhs.nName);
                }
            });

            int selectedLanguageSpinnerIndex = 0;
            languageItems.clear();

            languages.clear();
            // Beta threshold: developers 2, admins 1, everyone else 0. A language with abBeta 1 is
            // listed for admins and developers, abBeta 2 only for developers, and abBeta 0 for
            // everyone.
            int showBetaLanguages = QUser.getInstance().isDeveloper() ? 2 : QUser.getInstance().isAdmin() ? 1 : 0;
            for (int i = 0; i < LanguageRepository.getInstance().languages.size(); ++i) {
                if (LanguageRepository.getInstance().languages.get(i).abBeta <= showBetaLanguages) {
                    languageItems.add(new LanguageItem(LanguageRepository.getInstance().languages.get(i).cLng, LanguageRepository.getInstance().languages.get(i).nName));
                    languages.add(LanguageRepository.getInstance().languages.get(i));
                }
            }

            // Finds the position of the current interface language. If no code matches, the index
            // stays 0 and the first language is selected. If a code appears twice, the last match
            // wins.
            int i = 0;
            while (i < languageItems.size()) {
                if (languageItems.get(i).getCode().equals(LoginActivity.uiLanguage)) {
                    selectedLanguageSpinnerIndex = i;
                }
                ++i;
            }

            ((BaseAdapter) languageSpinner.getAdapter()).notifyDataSetChanged();
            // Selecting the entry that matches uiLanguage makes the listener take its else branch,
            // which only clears ignoreFirstSelection and does not start a language switch.
            languageSpinner.setSelection(selectedLanguageSpinnerIndex);

            ((BaseAdapter) first_time_spinInterface.getAdapter()).notifyDataSetChanged();
            // The first-time spinner shares the same adapter, so the same index points to the same
            // language.
            first_time_spinInterface.setSelection(selectedLanguageSpinnerIndex);

        } else {
            // load languages
            loadLanguages(uiLanguage);
        }
    }
    /**
     * Returns the code saved under "UIL". On first run it derives a code from the device locale
     * through languageFromLocale and saves it, so later launches reuse it without checking the
     * locale again.
     */
    private String loadUiLanguage() {
        String res = prefs.getString("UIL", null);
        if (res == null) {
            res = languageFromLocale(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry());
            saveUiLanguage(res);
        }
        return res;
    }
    /**
     * Relabels the screen from translated strings stored by key in the default preferences. It is
     * called only after UILanguageWS succeeds, and the "login_button" key must be present because
     * its value is upper-cased.
     */
    private void applyTranslations() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        setTitle(sp.getString("title", null) + " - " + sp.getString("login", null));
        emailField.setHint(sp.getString("enter_e_mail", null));
        passwordField.setHint(sp.getString("enter_password", null));
        languageLabel.setText(sp.getString("language", null));
        loginButton.setText(sp.getString("login_button", null).toUpperCase());
        registerButton.setText(sp.getString("registration_button", null));
        forgotPasswordButton.setText(sp.getString("i_forgot_my_password", null));
        facebookLoginText.setText(sp.getString("login_facebook_button", null));

        // The newer labels go through the base class translate helper instead of reading
        // preferences directly.
        social_login_with.setText(translate("social_login_with"));
        try_without_registering_button.setText(translate("try_without_registering_button"));

        first_time_welcome_text.setText(translate("welcome"));
        // The combined first-time button text joins two translations with " / ", for example
        // "LOGIN / REGISTRATION".
        first_time_login_register_button.setText(translate("login_button") + " / " + translate("registration_button"));
        first_time_try_without_registering_button.setText(translate("try_without_registering_button"));

        // Refreshes the spinner rows, because getView copies the current languageLabel text into
        // each closed spinner row.
        languageAdapter.notifyDataSetChanged();
    }
    /**
     * Opens the Google account chooser. The result comes back to onActivityResult under
     * googleSignInRequestCode.
     */
    private void startGoogleSignIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        startActivityForResult(signInIntent, googleSignInRequestCode);
    }
    private void handleFacebookToken(AccessToken token) {
        final ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
        builder.setContentTitle("title");
        builder.setContentDescription("description");
        builder.setContentUrl(Uri.parse("https://developers.facebook.comhttp://google.com"));
        builder.build();
        // Asks the Graph API for the token owner's id and email, limited by the fields parameter
        // set below. The callback runs the whole Facebook login chain.
        final GraphRequest request = GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(final JSONObject object, GraphResponse response) {
                Log.v("LoginActivity", response.toString());
                try {
                    // The id is required: if it is missing, the JSONException jumps to the outer
                    // catch and the generic failure dialog is shown.
                    facebookId = object.getString("id");

                    try {
                        // Email is optional because the user can decline the email permission; it
                        // becomes null and is passed to socialLogin as an empty string.
                        facebookEmail = object.getString("email");
                    } catch (JSONException e) {
                        facebookEmail = null;
                    }
                    showProgress();

                    // This step is deferred: socialLogin runs it directly when the server knows
                    // the account, or hands it to requestConsent when consent or an account is
                    // still missing.
                    final Runnable ok = new Runnable() {
                        @Override
                        public void run() {
                            // Registers or links the Facebook account. On success the encoded
                            // email and id are saved, then UserWS loads the user and SetLanguageWS
                            // stores the interface language.
                            new FBRegisterWS(facebookId, facebookEmail, uiLanguage, new QlangoUserWebService.AsyncResponse() {
                                @Override
                                public void processFinish(boolean status, String message) {
                                    if (status) {
                                        prefs.edit().putString("saved_credentials_facebook_email", encode(facebookEmail)).apply();
                                        prefs.edit().putString("saved_credentials_facebook_token", encode(facebookId)).apply();
                                        new UserWS(LoginActivity.this, QUser.getInstance().getUserId(), new QlangoUserWebService.AsyncResponse() {
                                            @Override
                                            public void processFinish(boolean status, String message) {
                                                if(status) {
                                                    new SetLanguageWS(getApplicationContext(), QUser.getInstance().getUserId(), uiLanguage, new QlangoUserWebService.AsyncResponse() {
                                                        @Override
                                                        public void processFinish(boolean status, String message) {
                                                            // Progress is cleared however the language call
                                                            // ends. A failed language update is only logged and
                                                            // does not stop the login.
                                                            hideProgress();
                                                            if (status == false) {
                                                                Log.e("FBRegisterWS", "LoginActivity.FBRegister inside FBRegisterWS failed");
                                                            } else {
                                                                QUser.getInstance().setLanguage(uiLanguage);
                                                                saveUiLanguage(uiLanguage);
                                                            }
                                                            clearTrialFlag();
                                                            // Stores FACEBOOK (2), which the next onCreate reads
                                                            // to show the "you used x last time" notice.
                                                            prefs.edit().putInt("last_used_login_type", LoginType.FACEBOOK.value).apply();
                                                            Intent intent = new Intent(LoginActivity.this, MyCoursesActivity.class);
                                                            // finish() only schedules this screen's teardown, so
                                                            // the next screen still starts and this one leaves
                                                            // the back stack.
                                                            finish();
                                                            startActivity(intent);
                                                        }
                                                    }).execute();
                                                } else {
                                                    showLoginFailure(message);
                                                }
                                            }
                                        }).execute();
                                    } else {
                                        showLoginFailure(message);
                                    }
                                }
                            }).execute();
                        }
                    };

                    // Provider type "facebook" makes socialLogin use showLoginFailure, which also
                    // logs out of Facebook.
                    socialLogin(ok, facebookEmail != null ? facebookEmail : "", uiLanguage, facebookId, "facebook");

                } catch (Exception e) {
                    // Any exception while reading the Graph response ends here with the generic
                    // failure message key.
                    showLoginFailure("login_failure_msg");
                    return;
                }
            }
        });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id, email");
        request.setParameters(parameters);
        request.executeAsync();
    }
    /**
     * Acts only on a successful result; a cancelled or failed Google sign-in leaves the screen as
     * it was, with no dialog and no progress.
     */
    private void handleGoogleSignIn(GoogleSignInResult googleSignInResult) {
        if (googleSignInResult.isSuccess()) {
            final GoogleSignInAccount acct = googleSignInResult.getSignInAccount();
            acct.getDisplayName();
            // Email and id are kept in fields so the deferred runnable below and the
            // saved-credential writes use the values from this sign-in.
            googleEmail = acct.getEmail();
            googleId = acct.getId();
            showProgress();

            final Runnable ok = new Runnable() {
                @Override
                public void run() {
                    // Same chain as Facebook: register or link, save encoded credentials, load the
                    // user, store the language, record GOOGLE (1), then open the courses screen.
                    new GoogleRegisterWS(googleEmail, uiLanguage, googleId, new QlangoUserWebService.AsyncResponse() {
                        @Override
                        public void processFinish(boolean status, String message) {
                            if (status) {
                                prefs.edit().putString("saved_credentials_google_email", encode(googleEmail)).apply();
                                prefs.edit().putString("saved_credentials_google_token", encode(googleId)).apply();
                                new UserWS(LoginActivity.this, QUser.getInstance().getUserId(), new QlangoUserWebService.AsyncResponse() {
                                    @Override
                                    public void processFinish(boolean status, String message) {
                                        if(status) {
                                            new SetLanguageWS(getApplicationContext(), QUser.getInstance().getUserId(), uiLanguage, new QlangoUserWebService.AsyncResponse() {
                                                @Override
                                                public void processFinish(boolean status, String message) {
                                                    hideProgress();
                                                    if (status == false) {
                                                        Log.e("GoogleRegisterWS", "LoginActivity inside GoogleRegisterWS failed");
                                                    } else {
                                                        QUser.getInstance().setLanguage(uiLanguage);
                                                        saveUiLanguage(uiLanguage);
                                                    }
                                                    clearTrialFlag();
                                                    prefs.edit().putInt("last_used_login_type", LoginType.GOOGLE.value).apply();
                                                    Intent intent = new Intent(LoginActivity.this, MyCoursesActivity.class);
                                                    finish();
                                                    startActivity(intent);
                                                }
                                            }).execute();
                                        } else {
                                            // Google-specific failures also sign out of Google, so
                                            // the next attempt starts without this account's
                                            // session.
                                            showGoogleLoginFailure(message);
                                        }
                                    }
                                }).execute();
                            } else {
                                showGoogleLoginFailure(message);
                            }
                        }
                    }).execute();
                }
            };

            socialLogin(ok, googleEmail, uiLanguage, googleId, "google");
        }
    }
    /**
     * Asks the server whether a social account exists. On success it runs userFound. The two exact
     * messages for missing consent or a missing account pass the same runnable to requestConsent.
     * Any other message shows the failure for the provider type. These messages are compared by
     * exact text.
     */
    private void socialLogin(final Runnable userFound, final String email, String uiLanguageAfterRegistration, final String token, String type) {
        new SocialLoginWS(this, email, uiLanguageAfterRegistration, token, type, new QlangoUserWebService.AsyncResponse() {
            public void processFinish(boolean status, String message) {
                if (status) {
                    userFound.run();
                } else {
                    if (message.equals("Gdpr not accepted.") || message.equals("This account does not exist.")) {
                        requestConsent(userFound);
                    } else if ("google".equals(type)) {
                        showGoogleLoginFailure(message);
                    } else {
                        showLoginFailure(message);
                    }
                }
            }
        }).execute();
    }
    /**
     * Rejects the attempt locally only when both fields are empty, re-enabling the buttons the
     * click handlers disabled. If only one is filled, for example an email with an empty password,
     * the request still goes to LoginWS and the server decides.
     */
    private void loginWithCredentials(String inputEmail, String inputPassword) {
        if (inputEmail.isEmpty() && inputPassword.isEmpty()) {
            hideProgress();
            loginButton.setEnabled(true);
            try_without_registering_button.setEnabled(true);
            showMessage(prefs.getString("pass_not_entered", null));
        } else {
            showProgress();
            new LoginWS(inputEmail, inputPassword, new LoginResponseHandler(this, inputEmail, inputPassword)).execute();
        }
    }
    /**
     * Holds the email and password as they were when the request was sent, so the saved
     * credentials match what the server accepted, not what the fields hold later.
     */
    class LoginResponseHandler implements QlangoUserWebService.AsyncResponse {
        final LoginActivity loginActivity;
        final String email;
        final String password;

        LoginResponseHandler(final LoginActivity loginActivity, final String email, final String password) {
            this.loginActivity = loginActivity;
            this.email = email;
            this.password = password;
        }

        /**
         * Second step of the email login, run after UserWS has loaded the user. It stores the
         * interface language and finishes the login.
         */
        class UserLoadResponseHandler implements QlangoUserWebService.AsyncResponse {
            @Override
            public void processFinish(boolean status, String message) {
                if (status) {
                    // Adds the user id to Crashlytics logs so later crash reports can be tied to
                    // this session.
                    FirebaseCrashlytics.getInstance().log("LoginActivity login userId: " + QUser.getInstance().getUserId());
                    new SetLanguageWS(loginActivity.getApplicationContext(), QUser.getInstance().getUserId(),
                            uiLanguage, new QlangoUserWebService.AsyncResponse() {
                        @Override
                        public void processFinish(boolean status, String message) {
                            hideProgress();
                            if (status == false) {
                                Log.e("SetLanguageWS", "LoginActivity.SetLanguageWS inside LoginWS failed");
                            } else {
                                QUser.getInstance().setLanguage(uiLanguage);
                                saveUiLanguage(uiLanguage);
                            }
                            // The last_used_* values are what onCreate decodes into the fields the
                            // next time the screen opens with login type OURS.
                            prefs.edit().putString("last_used_login", encode(email)).apply();
                            prefs.edit().putString("last_used_password", encode(password)).apply();
                            prefs.edit().putInt("last_used_login_type", LoginType.OURS.value).apply();
                            Intent intent = new Intent(loginActivity, MyCoursesActivity.class);
                            // The trial flag is cleared only when the loaded user has an email
                            // longer than one character, so an account with an empty or
                            // one-character email keeps it.
                            if (QUser.getInstance().getEmail().length() > 1) {
                                clearTrialFlag();
                            }
                            finish();
                            startActivity(intent);
                        }
                    }).execute();
                } else {
                    showLoginServerFailure(message);
                }
            }
        }

        @Override
        public void processFinish(boolean status, String message) {
            if (status) {
                // The saved_credentials_our_* keys are written as soon as LoginWS succeeds, before
                // the user is loaded. The last_used_* keys are written only at the end of the
                // chain.
                prefs.edit().putString("saved_credentials_our_user", encode(email)).apply();
                prefs.edit().putString("saved_credentials_our_password", encode(password)).apply();
                // A UserWS failure goes to showLoginServerFailure, which re-enables the login
                // buttons.
                new UserWS(loginActivity, QUser.getInstance().getUserId(), new UserLoadResponseHandler()).execute();
            } else {
                showLoginServerFailure(message);
            }
        }
    }
    /**
     * Runs on the UI thread because it is called from web-service callbacks. res is a preference
     * key: if it has no translation, the text falls back to "login_failure_msg" and then to the
     * English default.
     */
    private void showLoginFailure(final String res) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                showMessageDialog("", prefs.getString("login_failure", "Login failure"), prefs.getString(res, prefs.getString("login_failure_msg", "Please check your credentials and try again")), prefs.getString("ok", "Ok"));
                // Clearing the Facebook session means the next Facebook tap finds no current token
                // and goes through the SDK login button again.
                LoginManager.getInstance().logOut();
            }
        });
    }
    /**
     * Load the language list from the server.
     * @param uiLan The language code for the interface text language.
     */
    final void loadLanguages(String uiLan) {
        // Emptied before each request, including retries from the error dialog.
        languageList.clear();
        new LanguageListWS(getApplicationContext(), languageList, new LanguageListResponseHandler(this, uiLan)).execute();
    }
    /**
     * On success it installs the fetched list in the repository and repopulates the spinners. On
     * failure it shows a dialog whose Reload button retries with the same language code.
     */
    class LanguageListResponseHandler implements QlangoGameDataWebService.AsyncResponse {

        final LoginActivity loginActivity;
        final String uiLanguageCode;

        LanguageListResponseHandler(LoginActivity loginActivity, String uiLan) { this.loginActivity = loginActivity; this.uiLanguageCode = uiLan; }

        @Override
        public void processFinish(boolean status, String message) {
            if (status) {
                // Assigns the list object itself, not a copy.
                LanguageRepository.getInstance().languages = loginActivity.languageList;
                loginActivity.populateLanguages();
            } else {
                // 1. Show the error dialog.
                final Dialog settingsDialog = loginActivity.showConfirmDialog(loginActivity, "", prefs.getString("error_retrieving_data", "Error retrieving data"), prefs.getString("check_inet_connection", "Please check the internet connection"), prefs.getString("cancel", "Cancel"), prefs.getString("reload_button", "Reload"));
                // 2. Button for retry
                settingsDialog.findViewById(R.id.button_right).setOnClickListener(new RetryLanguageListClickListener(settingsDialog));
            }
        }

        /**
         * Dismisses the error dialog before retrying, so each failed retry opens a new dialog
         * instead of stacking listeners on the old one.
         */
        class RetryLanguageListClickListener implements View.OnClickListener {
            final Dialog dialog;

            RetryLanguageListClickListener(Dialog dialogVar) {
                this.dialog = dialogVar;
            }

            @Override
            public void onClick(final View v) {
                dialog.dismiss();
                // Retry loading the language list
                loginActivity.loadLanguages(uiLanguageCode);
            }

        }
    }
    /**
     * Sets uiLanguage before the request, so applyTranslations and populateLanguages see the new
     * code. Progress is hidden whether the request succeeds or fails.
     */
    private void switchUiLanguage(final String uiLang) {
        showProgress();
        LoginActivity.uiLanguage = uiLang;
        new UILanguageWS(getApplicationContext(), prefs, uiLang, new QlangoGameDataWebService.AsyncResponse() {
            @Override
            public void processFinish(boolean status, String message) {
                if (status) {
                    applyTranslations();

                    Configuration config = getBaseContext().getResources().getConfiguration();
                    // setLayoutDirection exists only from API 17, so older devices keep their
                    // current layout direction.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        config.setLayoutDirection(new Locale(uiLanguage));
                    }
                    // Applies the new layout direction to the base context resources, so views
                    // inflated later follow it.
                    getBaseContext().getResources().updateConfiguration(config,
                            getBaseContext().getResources().getDisplayMetrics());

                    // Repopulates so the spinner selection matches the new uiLanguage.
                    populateLanguages();
                } else {
                    showError(message);
                }
                hideProgress();
            }
        }).execute();
    }
    /**
     * Only the code is kept; the spinner listeners use it to look up a language by position.
     */
    public class LanguageItem {
        private String code;

        public LanguageItem(final String code, final String name) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }

    }
    @Override
    public void onConnectionFailed(@NonNull final ConnectionResult connectionResult) {

    }
    @Override
    public void onConnectionSuspended(final int cause) {

    }
    @Override
    public void onConnected(@Nullable final Bundle bundle) {

    }
    /**
     * Like showLoginFailure, but it also signs out of Google. Any exception from the sign-out is
     * ignored, and the failure dialog is already on screen by then.
     */
    private void showGoogleLoginFailure(final String res) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                showMessageDialog("", prefs.getString("login_failure", "Login failure"), prefs.getString(res, prefs.getString("login_failure_msg", "Please check your credentials and try again")), prefs.getString("ok", "Ok"));
                try{
                    Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(new ResultCallback<Status>() {
                        @Override
                        public void onResult(@NonNull Status status) {

                        }
                    });
                } catch (Exception e) {
                    return;
                }
            }
        });
    }
    /**
     * Used by the email and password path: besides the dialog, it re-enables the login and try
     * buttons disabled when the attempt started.
     */
    final void showLoginServerFailure(final String res){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                showMessageDialog("", prefs.getString("login_failure", "Login failure"), prefs.getString(res, prefs.getString("login_failure_msg", "Please check your credentials and try again")), prefs.getString("ok", "Ok"));
                loginButton.setEnabled(true);
                try_without_registering_button.setEnabled(true);
            }
        });
    }
    /**
     * Writes "UIL" asynchronously with apply(); loadUiLanguage reads it on the next launch.
     */
    final void saveUiLanguage(String res) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.remove("UIL");
        editor.putString("UIL", res);
        editor.apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If redirecting is set after the base setup, the screen builds no views and creates no
        // Google client; onDestroy's null check relies on that.
        if (redirecting) {
            return;
        }
        setContentView(R.layout.activity_login);
        // Fills the @BindView fields; it must come after setContentView and before any of those
        // fields is used below.
        ButterKnife.bind(this);

        showHidePasswordButton = (ImageButton) findViewById(R.id.buttonShowHidePassword);

        // Resets the shared user object every time this screen is created, before any login chain
        // fills it.
        QUser.getInstance().reset();

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Must exist before registerCallback below, and it receives every activity result in
        // onActivityResult.
        callbackManager = CallbackManager.Factory.create();

        // Show the regular login screen.
        try_without_registering_button.setVisibility(View.GONE);
        every_other_time_scroll.setVisibility(View.VISIBLE);
        first_time_scroll.setVisibility(View.GONE);

        // Google, default_web_client_id
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        builder.requestScopes(new Scope("https://www.googleapis.com/auth/plus.login"));
        builder.requestScopes(new Scope("https://www.googleapis.com/auth/plus.me"));
        // Requests an ID token for the web client id from resources and the email, which is sent
        // to the server as googleEmail.
        builder.requestIdToken(getString(R.string.default_web_client_id));
        builder.requestEmail();
        GoogleSignInOptions options = builder.build();

        GoogleApiClient.Builder googleApiClientbuilder = new GoogleApiClient.Builder(getApplicationContext());
        googleApiClientbuilder.addConnectionCallbacks(this);
        googleApiClientbuilder.addOnConnectionFailedListener(this);
        googleApiClientbuilder.addApi(Auth.GOOGLE_SIGN_IN_API, options);
        // This activity is the connection callback. The client connects here and disconnects in
        // onDestroy.
        googleApiClient = googleApiClientbuilder.build();
        googleApiClient.connect();

        setTitle("qlango - Login");


        googleSignInButton = (SignInButton) findViewById(R.id.sign_in_button);
        googleSignInButton.setSize(SignInButton.SIZE_STANDARD);
        googleSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGoogleSignIn();
            }
        });

        google_sign_in.setOnTouchListener(AppUtils.buttonTouchListener);
        // The custom Facebook button reuses a current unexpired token directly. Otherwise it
        // clicks the hidden SDK LoginButton, whose success callback below leads to the same
        // handleFacebookToken.
        findViewById(R.id.todo_name_facebook_button).setOnTouchListener(AppUtils.buttonTouchListener);
        findViewById(R.id.todo_name_facebook_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                boolean isLoggedIn = accessToken != null && !accessToken.isExpired();

                if(isLoggedIn == false) {
                    hidden_facebook_login_button.callOnClick();
                } else {
                    handleFacebookToken(accessToken);
                }
            }
        });

        google_sign_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGoogleSignIn();
            }
        });

        loginButton = (Button) findViewById(R.id.button);
        registerButton = (Button) findViewById(R.id.b_register);
        emailField = (EditText) findViewById(R.id.email);
        passwordField = (EditText) findViewById(R.id.password);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        statusText = (TextView) findViewById(R.id.tv);
        languageLabel = (TextView) findViewById(R.id.intv);
        forgotPasswordButton = (Button) findViewById(R.id.forgotten_pw);
        facebookLoginText = (TextView) findViewById(R.id.login_facebook_text);

        // Defaults to 0, the OURS value of LoginType, when no login type has been stored yet.
        int lastUsedLoginType = sp.getInt("last_used_login_type", 0);
        // passwordHidden starts false, so the password shows as plain text unless the
        // saved-credential branch below masks it.
        if (passwordHidden) {
            showHidePasswordButton.setImageResource(getResources().getIdentifier("@drawable/temp_eye_hide_ik_1", "PNG", getPackageName()));
            passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            showHidePasswordButton.setImageResource(getResources().getIdentifier("@drawable/temp_eye_show_ik_1", "PNG", getPackageName()));
            passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        showHidePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passwordHidden) {
                    showHidePasswordButton.setImageResource(getResources().getIdentifier("@drawable/temp_eye_show_ik_1", "PNG", getPackageName()));
                    passwordHidden = false;
                    passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    showHidePasswordButton.setImageResource(getResources().getIdentifier("@drawable/temp_eye_hide_ik_1", "PNG", getPackageName()));
                    passwordHidden = true;
                    passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        // Cases match LoginType values. FACEBOOK (2) and GOOGLE (1) show a notice with the
        // provider name put in place of "#1". OURS (0) restores the decoded saved email and
        // password.
        switch (lastUsedLoginType) {
            case 2: // facebook
                String message = translate("you_used_x_to_login_last_time").replaceAll("#1", translate("facebook"));
                showMessageDialog("", translate("notice"), message, translate("ok") );
                break;
            case 1: // google
                String message2 = translate("you_used_x_to_login_last_time").replaceAll("#1", translate("google"));
                showMessageDialog("", translate("notice"), message2, translate("ok") );
                break;
            case 0: // our
                // Restore the last used credentials into the username and password fields.
                String editTextUser = sp.getString("last_used_login", "");
                String editTextPassword = sp.getString("last_used_password", "");
                editTextUser = decode(editTextUser);
                editTextPassword = decode(editTextPassword);
                emailField.setText(editTextUser);
                passwordField.setText(editTextPassword);
                passwordHidden = true;
                showHidePasswordButton.setImageResource(getResources().getIdentifier("@drawable/temp_eye_hide_ik_1", "PNG", getPackageName()));
                passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                // The restored password is masked and the eye toggle is hidden and disabled, so
                // the saved password cannot be revealed on screen.
                showHidePasswordButton.setVisibility(View.INVISIBLE);
                showHidePasswordButton.setEnabled(false);
                break;
            default:
                break;
        }

        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Once the field is cleared while the toggle is hidden, the toggle returns in its
                // plain-text state. A password the user types can be revealed; the restored one
                // cannot.
                if (passwordField.getText().length() == 0 && showHidePasswordButton.getVisibility() == View.INVISIBLE) {
                    showHidePasswordButton.setVisibility(View.VISIBLE);
                    showHidePasswordButton.setEnabled(true);
                    showHidePasswordButton.setImageResource(getResources().getIdentifier("@drawable/temp_eye_show_ik_1", "PNG", getPackageName()));
                    passwordHidden = false;
                    passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException nnfe) {

        }
        // The version name must be a plain decimal such as "3.1" to compare numerically with the
        // server's latest version.
        appVersion = Double.parseDouble(version);

        // uiLanguage must be set before checkAppVersion, whose success path calls switchUiLanguage
        // with it.
        uiLanguage = loadUiLanguage();
        checkAppVersion();

        // The adapter wraps the languages field itself, and both spinners share it, so one
        // notifyDataSetChanged refreshes both.
        languageAdapter = new LanguageSpinnerAdapter(this,
                android.R.layout.simple_spinner_item, languages);
        languageSpinner = (Spinner) findViewById(R.id.spinInterface);
        languageSpinner.setAdapter(languageAdapter);

        first_time_spinInterface.setAdapter(languageAdapter);

        languageAdapter.notifyDataSetChanged();

        // Asks for the email permission so the Graph request can return an email.
        hidden_facebook_login_button.setPermissions("email");

        hidden_facebook_login_button.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();
                LoginActivity.this.handleFacebookToken(accessToken);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {

            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Registration opens only after requestConsent handles the consent step for this
                // runnable.
                Runnable registerRunnable = new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(LoginActivity.this,
                                RegisterActivity.class);
                        startActivity(intent);
                    }
                };
                requestConsent(registerRunnable);
            }
        });

        loginButton.setOnTouchListener(AppUtils.highlightTouchListener);
        registerButton.setOnTouchListener(AppUtils.buttonTouchListener);
        try_without_registering_button.setOnTouchListener(AppUtils.highlightTouchListener);
        forgotPasswordButton.setOnTouchListener(AppUtils.buttonTouchListener);
        first_time_try_without_registering_button.setOnTouchListener(AppUtils.highlightTouchListener);
        first_time_login_register_button.setOnTouchListener(AppUtils.highlightTouchListener);

        forgotPasswordButton.setOnClickListener(new ForgotPasswordClickListener(this, sp));

        // The button stays disabled for the whole request. It is re-enabled on the empty-fields
        // and server-failure paths; on success the activity finishes.
        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Disable the login button until the call is done.
                loginButton.setEnabled(false);

                email = emailField.getText().toString().trim();
                // The password is trimmed too, so leading or trailing spaces are never sent.
                password = passwordField.getText().toString().trim();

                loginWithCredentials(email, password);

            }
        });
        languageSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int position, long id) {
                        // Switches only after the first automatic callback is consumed and when
                        // the picked code differs. For example, with uiLanguage "en" and position
                        // 3 holding "de", it saves "de" and fetches the new translations.
                        // Reselecting the current language clears the flags without a request.
                        if (!ignoreFirstSelection && !languageItems.get(position).getCode().equals(uiLanguage)) {
                            uiLanguage = languageItems.get(position).getCode();
                            QUser.getInstance().setLanguage(uiLanguage);
                            saveUiLanguage(uiLanguage);
                            switchUiLanguage(uiLanguage);
                        } else {
                            ignoreFirstSelection = false;
                            // languageSelectionPending is cleared whenever the selection is the
                            // first callback or the current language.
                            languageSelectionPending = false;
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                        return;
                    }
                });

        // Same rules for the first-time panel's spinner, which onCreate keeps hidden.
        first_time_spinInterface.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!ignoreFirstSelection && !languageItems.get(position).getCode().equals(uiLanguage)) {
                    uiLanguage = languageItems.get(position).getCode();
                    QUser.getInstance().setLanguage(uiLanguage);
                    saveUiLanguage(uiLanguage);
                    switchUiLanguage(uiLanguage);
                } else {
                    ignoreFirstSelection = false;
                    languageSelectionPending = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                return;
            }
        });

        // Signs out of Facebook and Google each time the screen is created, so each visit starts
        // without a live provider session. Errors from the Google sign-out are ignored.
        LoginManager.getInstance().logOut();

        try{
            Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(@NonNull Status status) {

                }
            });
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Opens the password-reset dialog. Its left button closes it, its field is pre-filled from the
     * login email when that email is valid, and its right button sends the request.
     */
    class ForgotPasswordClickListener implements View.OnClickListener {
        final LoginActivity loginActivity;
        final SharedPreferences preferences;

        ForgotPasswordClickListener(LoginActivity loginActivity, SharedPreferences sharedPreferences){
            this.loginActivity = loginActivity;
            this.preferences = sharedPreferences;
        }


        @Override
        public void onClick(final View view) {
            Dialog dialog = loginActivity.showInputDialog("", preferences.getString("password_reset_popup", "Password reset"), preferences.getString("enter_e_mail", "Enter e-mail address"), preferences.getString("enter_valid_e_mail", "Please, enter a valid e-mail address"), preferences.getString("email_not_registered", "This e-mail address does not exist in the database"), preferences.getString("e_mail", "E-mail"), preferences.getString("cancel", "Cancel"), preferences.getString("send_new_password", "Send new password"));
            dialog.findViewById(R.id.button_left).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            EditText forgotPasswordEmail = (EditText) dialog.findViewById(R.id.editText1);
            String currentEmail = loginActivity.emailField.getText().toString().trim();
            if (EmailValidator.isValid(currentEmail)) {
                forgotPasswordEmail.setText(currentEmail);
            }

            dialog.findViewById(R.id.button_right).setOnClickListener(new ForgotPasswordSendListener(dialog));
        }

        /**
         * Checks the dialog's email, calls ForgotPassWS when it is valid, and shows timed
         * messages: textView4 for an empty or invalid email, and textView5 when the server replies
         * that the address is not registered.
         */
        class ForgotPasswordSendListener implements View.OnClickListener {
            final Dialog dialog;

            ForgotPasswordSendListener(Dialog dialog){
                this.dialog = dialog;
            }

            public void onClick(View view) {

                final EditText editText = (EditText) dialog.findViewById(R.id.editText1);
                String forgotPasswordEmail = ((EditText) dialog.findViewById(R.id.editText1)).getText().toString().trim();

                // A click while a validation message is still on screen counts as a repeat and
                // makes the block below blink the message instead of just extending it.
                if (loginActivity.forgotPasswordMessageShown) {
                    loginActivity.forgotPasswordRequested = true;
                }
                if (!forgotPasswordEmail.isEmpty()){
                    if (EmailValidator.isValid(forgotPasswordEmail)) {
                        QlangoUserWebService.AsyncResponse asyncResponse = new QlangoUserWebService.AsyncResponse() {
                            @Override
                            public void processFinish(boolean status, String message) {
                                if(status) {
                                    dialog.findViewById(R.id.textView4).setVisibility(View.GONE);
                                    // The reply text "true" means the mail went out: the dialog
                                    // shows a confirmation, hides the keyboard and closes.
                                    if (message.equals("true")) {
                                        // show dialog that password has been sent
                                        loginActivity.showMessageDialog("", preferences.getString("mail_sent", "Mail sent"),
                                                preferences.getString("check_your_inbox","please check your inbox") + "\n" +
                                                    loginActivity.translate("junk_mail"), preferences.getString("ok", "Ok"));
                                        InputMethodManager imm = (InputMethodManager)loginActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                        // dismiss dialog
                                        dialog.dismiss();
                                    } else if (message.equals("email_not_registered")) {
                                        loginActivity.emailNotRegisteredShown = true;
                                        // Cancels every pending timer on the shared handler,
                                        // including any textView4 timers, before starting the
                                        // textView5 sequence.
                                        loginActivity.handler.removeCallbacksAndMessages(null);
                                        if (loginActivity.emailNotRegisteredShown) {
                                            // Sequence: hidden now, shown after 500 ms, then
                                            // hidden 4 s later unless forgotPasswordRequested is
                                            // set at that moment.
                                            dialog.findViewById(R.id.textView5).setVisibility(View.GONE);
                                            loginActivity.handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dialog.findViewById(R.id.textView5).setVisibility(View.VISIBLE);
                                                    loginActivity.handler.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (loginActivity.forgotPasswordRequested) {
                                                            } else {
                                                                dialog.findViewById(R.id.textView5).setVisibility(View.GONE);
                                                                loginActivity.forgotPasswordMessageShown = false;
                                                            }
                                                        }
                                                    }, 4_000);
                                                }
                                            }, 500);
                                        } else {
                                            dialog.findViewById(R.id.textView5).setVisibility(View.VISIBLE);
                                            loginActivity.handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dialog.findViewById(R.id.textView5).setVisibility(View.GONE);
                                                    loginActivity.emailNotRegisteredShown = false;
                                                }
                                            }, 4_000);
                                        }
                                    }
                                } else {
                                    loginActivity.showError(message);
                                }
                            }
                        };
                        // The request runs only for a non-empty, valid email; both invalid cases
                        // set forgotPasswordMessageShown instead.
                        new ForgotPassWS(loginActivity, forgotPasswordEmail, asyncResponse).execute();
                    } else {
                        // show enter valid email error message
                        loginActivity.forgotPasswordMessageShown = true;
                    }
                } else {
                    // show enter email error message
                    loginActivity.forgotPasswordMessageShown = true;
                }

                // Runs whenever forgotPasswordMessageShown is set, whether by this click or a
                // previous one within the 4-second window.
                if (loginActivity.forgotPasswordMessageShown) {
                    loginActivity.handler.removeCallbacksAndMessages(null);
                    // Example: an empty Send at t=0 shows textView4 until t=4 s. A second empty
                    // Send at t=2 s cancels that hide, clears the request flag, hides the message,
                    // shows it again at 2.5 s and hides it at 6.5 s.
                    if (loginActivity.forgotPasswordRequested) {
                        loginActivity.forgotPasswordRequested = false;
                        dialog.findViewById(R.id.textView4).setVisibility(View.GONE);
                        loginActivity.handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.findViewById(R.id.textView4).setVisibility(View.VISIBLE);
                                loginActivity.handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (loginActivity.forgotPasswordRequested) {
                                        } else {
                                            dialog.findViewById(R.id.textView4).setVisibility(View.GONE);
                                            loginActivity.forgotPasswordMessageShown = false;
                                        }
                                    }
                                }, 4_000);
                            }
                        }, 500);
                    } else {
                        // First display: shown immediately and hidden after 4 s, when the shown
                        // flag is also cleared, unless a repeat request arrived in between.
                        dialog.findViewById(R.id.textView4).setVisibility(View.VISIBLE);
                        loginActivity.handler.removeCallbacksAndMessages(null);

                        loginActivity.handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (loginActivity.forgotPasswordRequested) {
                                } else {
                                    dialog.findViewById(R.id.textView4).setVisibility(View.GONE);
                                    loginActivity.forgotPasswordMessageShown = false;
                                }
                            }
                        }, 4_000);
                    }
                }
            }

        }
    }

    @OnClick
    public void onFirstTimeLoginRegisterClick() {
        // Switches from the first-time panel to the regular login panel.
        every_other_time_scroll.setVisibility(View.VISIBLE);
        first_time_scroll.setVisibility(View.GONE);

        // The tutorial runs only once: the flag is cleared as soon as the steps are queued, even
        // before the tutorial appears.
        if (prefs.getBoolean("TUTORIAL_LOGIN_FIRST_TIME", true)) {

            SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();

            tutorialItems.clear();

            tutorialItems.add(new TutorialStep(emailLayout, translate("tut_login_username"),true));
            tutorialItems.add(new TutorialStep(passwordLayout, translate("tut_login_password"),true));
            tutorialItems.add(new TutorialStep(languageSpinner, translate("tut_login_language"),true));
            tutorialItems.add(new TutorialStep(socialLoginLayout, translate("tut_login_enter_with"),true));
            tutorialItems.add(new TutorialStep(try_without_registering_button, translate("tut_login_try"),true));
            tutorialItems.add(new TutorialStep(registerButton, translate("tut_login_registration"),true));
            tutorialItems.add(new TutorialStep(forgotPasswordButton, translate("tut_login_forgotten_password"),true));

            // Waits for the first target view's layout so the views have their on-screen
            // positions. The listener removes itself first, so showTutorial runs only once.
            tutorialItems.get(0).view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    tutorialItems.get(0).view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    showTutorial(tutorialItems);
                }
            });


            preferencesEditor.putBoolean("TUTORIAL_LOGIN_FIRST_TIME", false);
            preferencesEditor.apply();
        }


    }

    /**
     * Rows show a language's native name. Drop-down rows also show, in parentheses, the
     * translation for key "l" plus the lower-cased code, so code "DE" looks up "lde".
     */
    public class LanguageSpinnerAdapter extends ArrayAdapter<LanguageList> {

        List<LanguageList> items;

        public LanguageSpinnerAdapter(Context context, int textViewResourceId,
                                      List<LanguageList> objects) {
            super(context, textViewResourceId, objects);

            // The same list passed to super, which is the activity's languages field, so refills
            // of that list appear after notifyDataSetChanged.
            items = objects;

        }

        public View getDropDownView(final int position, View cnvtView, ViewGroup prnt) {
            // A new row is inflated on every call; convertView is not reused.
            LayoutInflater lInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row = lInflater.inflate(R.layout.spinner_dropdown_view_white_for_ui_language, prnt, false);
            TextView label = (TextView) row.findViewById(R.id.customlabel);
            LinearLayout spinnerItemLayout = (LinearLayout) row.findViewById(R.id.spinet_dropdown_item_layout);
            TextView currentUiLangugeTextView = (TextView) row.findViewById(R.id.current_ui_language_text);
            label.setText(items.get(position).nName);
            currentUiLangugeTextView.setText("(" + translate("l" + items.get(position).cLng.toLowerCase()) + ")");

            // Position 0 gets the first-item background and loses its divider, and the last
            // position gets the last-item background. In a one-item list, position 0 takes the
            // first-item styling.
            if (position == 0) {
                spinnerItemLayout.setBackground(ContextCompat.getDrawable(LoginActivity.this, R.drawable.spinner_white_first_item_background));
            } else if (position == items.size() - 1) {
                spinnerItemLayout.setBackground(ContextCompat.getDrawable(LoginActivity.this, R.drawable.spinner_white_last_item_background));
            } else {
                spinnerItemLayout.setBackground(ContextCompat.getDrawable(LoginActivity.this, R.drawable.spinner_white_item_background));
            }
            spinnerItemLayout.setPadding(5, 5, 5, 5);

            if (position == 0) {
                View divider = row.findViewById(R.id.crta);
                divider.setVisibility(View.GONE);
            }

            return row;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater lInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row = lInflater.inflate(R.layout.spinner_view_white, parent, false);
            TextView label = (TextView) row.findViewById(R.id.text1);
            label.setText(items.get(position).nName);

            TextView intv = (TextView) row.findViewById(R.id.intv);
            // The closed spinner shows the translated "language" label in front of the selected
            // name, which is why applyTranslations refreshes the adapter.
            intv.setText(languageLabel.getText() + " ");

            return row;
        }

    }

    @OnClick
    public void onTryWithoutRegisteringClick(final Button button) {
        // The clicked button stays disabled while the anonymous registration and login run.
        button.setEnabled(false);
        registerAnonymousUser();
    }

    public void registerAnonymousUser() {
        showProgress();
        // nextInt(900000) gives 0 to 899999; adding 100000 gives a six-digit number from 100000 to
        // 999999, used as the anonymous account's password.
        final int randInt = new SecureRandom().nextInt(900000) + 100000;

        new RegisterAnonymousWS(this, "" + randInt, uiLanguage, new QlangoUserWebService.AsyncResponse() {
            @Override
            public void processFinish(boolean status, String message) {
                if (status) {
                    // The server's reply message is used as the login name, and the same number as
                    // the password, so the normal email login chain finishes the sign-in.
                    loginWithCredentials(message, "" + randInt);
                    // The trial flag is set right after the login request starts; a later login
                    // with a real email clears it through clearTrialFlag.
                    prefs.edit().putBoolean("q_trial_flag", true).apply();
                    AppUtils.Analytics.logEvent("q_anonymous_user_created", (Bundle) null);
                } else {
                    showError(message);
                    hideProgress();
                }
            }
        }).execute();
    }

    /**
     * These values are stored under last_used_login_type and matched by number in onCreate's
     * switch, so renumbering them would misread values already stored.
     */
    public enum LoginType {
        OURS(0), GOOGLE(1), FACEBOOK(2);
        final int value;
        LoginType(int i) {
            this.value = i;
        }
    }

    /**
     * Hides the overlay and lets touches through again. Every showProgress path needs one of
     * these, or the screen stays untouchable.
     */
    public void hideProgress() {
        circular_progress_block.setVisibility(View.GONE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    public void showProgress() {
        circular_progress_block.setVisibility(View.VISIBLE);
        // FLAG_NOT_TOUCHABLE makes the window ignore touches while a request runs, so buttons
        // cannot start a second login.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to Facebook's callback manager first, which handles results from the
        // hidden SDK login button.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

        // Only the Google sign-in request code is decoded as a Google sign-in result.
        if (requestCode == LoginActivity.googleSignInRequestCode) {
            GoogleSignInResult googleSignInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleGoogleSignIn(googleSignInResult);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Back is always consumed and asks for confirmation; only the dialog's right button
        // finishes the activity. Other keys are reported as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            final Dialog dialog = showConfirmDialog(this, "", sharedPreferences.getString("warning", "Warning"), sharedPreferences.getString("want_to_end_game", "Do you want to quit the game?"), sharedPreferences.getString("cancel", "Cancel"), sharedPreferences.getString("yes", "Yes"));
            dialog.findViewById(R.id.button_right).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    finish();
                }
            });
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks the latest app version. An outdated app gets an update dialog whose OK opens the
     * store and closes this screen. A current app loads translations and languages. A failed
     * request offers Reload, which calls this method again, or Cancel.
     */
    public void checkAppVersion() {
        new VersionWS(getApplicationContext(), new QlangoGameDataWebService.AsyncResponse() {
            @Override
            public void processFinish(boolean status, String message) {
                if (status == true) {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.ENGLISH);
                    Date serverDate = new Date();
                    Date clientDate = new Date();
                    try {
                        // A date the pattern cannot parse leaves serverDate at the current time.
                        serverDate = sdf.parse(ServerConfig.getInstance().getServerDate());
                    } catch (Exception e) {
                    }
                    if (ServerConfig.getInstance().getLatestVersion() > appVersion) {
                        final Dialog updateDialog = showMessageDialog("", prefs.getString("warning", "Warning"),
                                prefs.getString("update_app", "Please, update the app because it is outdated"),
                                prefs.getString("ok", "Ok"));
                        updateDialog.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View v){
                                updateDialog.dismiss();

                                // Try to open the market application.
                                // If it fails, open the browser.
                                final String appPackageName = getPackageName();
                                try {
                                    // The market scheme opens the store app. If no app handles it,
                                    // the browser opens the web store page for the same package
                                    // name.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                } catch (android.content.ActivityNotFoundException exception) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                                }

                                finish();
                            }
                        });
                    } else {
                        // Translations and languages load only when the app is current.
                        // switchUiLanguage repopulates again once its translations arrive.
                        switchUiLanguage(uiLanguage);
                        populateLanguages();
                    }
                } else {
                    final Dialog noInternetConnectionDialog = showConfirmDialog(LoginActivity.this, "", prefs.getString("error_retrieving_data", "Error retrieving data"), prefs.getString("check_inet_connection", "Please check the internet connection"), prefs.getString("cancel", "Cancel"), prefs.getString("reload_button", "Reload"));
                    noInternetConnectionDialog.findViewById(R.id.button_right).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            noInternetConnectionDialog.dismiss();
                            checkAppVersion();
                        }
                    });
                    noInternetConnectionDialog.findViewById(R.id.button_left).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            noInternetConnectionDialog.dismiss();
                            // Cancel only dismisses the dialog and reports an error; the version
                            // check is not retried.
                            showError("neki");
                        }
                    });
                }
            }
        }).execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The client is null when onCreate returned early because of redirecting.
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        super.onDestroy();
    }
}
