/*
 * Builds the account-settings screen in onCreate: it finds the views, fills them from the QUser
 * singleton, connects a Google API client for sign-in, and attaches listeners to the spinners and
 * buttons. Saving passes from RegisterClickListener through RegisterRunnable and UserInfoWS to
 * RegisterResponse, which read the form through this activity's fields. For Google linking, the
 * sign-in result reaches onActivityResult, which hands it to handleGoogleSignIn to run
 * GoogleSyncRunnable. Facebook linking goes through the LoginButton callback and FacebookSyncWS.
 * gender, countryCode and birthDateView are static and shared with the date picker and the
 * register classes.
 */
package co.uk.jalribex.android.qlango;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.auth.api.Auth;

import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.user_session.web_service.ChangePassWS;
import co.uk.jalribex.android.qlango.user_session.web_service.FacebookSyncWS;
import co.uk.jalribex.android.qlango.user_session.web_service.QlangoUserWebService;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.GraphRequest;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.GraphResponse;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.ConnectionResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for editing the signed-in user's profile, changing the password and linking Google or
 * Facebook accounts. The Google, Facebook and save actions run at once when GDPR consent is
 * recorded and otherwise go through requestConsent first.
 */
public class UserSettingsActivity extends BaseActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, ActionListener {

    /**
     * Receives every activity result forwarded by onActivityResult; this is how the Facebook
     * LoginButton callback registered in onCreate gets its login outcome.
     */
    com.facebook.CallbackManager callbackManager;
    /**
     * Started by facebookSyncButton through callOnClick rather than being pressed directly.
     */
    LoginButton loginButton;

    // UI
    TextView syncLabel;
    Button facebookSyncButton;
    Button googleSignInButton;
    EditText nicknameInput, userIdInput, firstNameInput, lastNameInput, emailInput;
    Button registerButton;


    TextView nicknameLabel, userIdLabel, firstNameLabel, lastNameLabel, emailLabel;
    TextView passwordLabel1, passwordLabel2;
    TextView obligatoryFieldsLabel;
    /**
     * Static so that the static DatePickerFragment and RegisterClickListener can reach it; its
     * text is both the displayed birth date and the value that gets saved.
     */
    static TextView birthDateView;
    Button birthDateButton, forgottenPasswordButton;
    CheckBox newsletterCheckBox;
    TextView countryLabel, genderLabel, birthDateLabel;

    //data
    String nickname = "", firstName = "", lastName = "", email = "", birthDate = "";
    /**
     * Set by the sex spinner's listener to "M", "F" or "NULL"; the initial single space is
     * replaced once that listener reports a selection.
     */
    public static String gender = " ";
    /**
     * Set by the country spinner's listener to the ISO code of the chosen name, or to "" when the
     * name maps to no code.
     */
    public static String countryCode = " ";

    /**
     * Rebuilt from scratch on every showTutorial call.
     */
    ArrayList<BaseActivity.TutorialStep> tutorialSteps = new ArrayList<>();

    /**
     * Written only by DatePickerFragment.onDateSet.
     */
    static int birthYear;
    static String birthDay;
    static String birthMonth;

    /**
     * Holds "N/A" plus the translated male and female texts; with only three items, the adapter's
     * getView labels this as the sex list.
     */
    List<String> sexOptions = new ArrayList<>();

    @BindView(R.id.spol_fake_button)
    LinearLayout spol_fake_button;

    GoogleApiClient googleApiClient;
    /**
     * Marks the Google sign-in request so onActivityResult can tell its result apart from others,
     * such as Facebook's.
     */
    private static int signInRequestCode = 123;

    /**
     * Date picker for the birth date; it reads and writes the static birthDateView, so it needs no
     * reference to the activity.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");

            Calendar cal = new GregorianCalendar();
            try {
                // When the text does not parse, cal keeps the current date, which the year check
                // below then replaces.
                cal.setTime(sdf.parse(birthDateView.getText().toString()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DAY_OF_MONTH);

            // No birth date set yet, start the picker at a default date
            Calendar now = new GregorianCalendar();
            // Any date in the current year, whether from a failed parse or a stored birth date
            // this year, opens the picker at 30 June 1990. Month 5 is June because Calendar months
            // count from 0.
            if (year == now.get(Calendar.YEAR))
            {
                year = 1990;
                month = 5;
                day = 30;
            }

            return new DatePickerDialog(getActivity(), 0, this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            birthYear = year;
            birthDay = String.valueOf(day);
            // DatePicker months count from 0, so picking March gives month 2, which is stored as
            // "3".
            birthMonth = String.valueOf(month + 1);

            // Day and month are not zero-padded, so 3 March 2001 is shown as "3.3.2001"; the
            // dd.MM.yyyy parsers in onCreateDialog and RegisterResponse still accept it.
            birthDateView.setText(birthDay + "." + birthMonth + "." + String.valueOf(birthYear));
        }
    }

    /**
     * Adapter shared by the sex and country spinners. It draws a prefix label on the closed
     * spinner and position-dependent backgrounds on the dropdown rows.
     */
    public class LabeledSpinnerAdapter extends ArrayAdapter<String> {

        List<String> items;

        public LabeledSpinnerAdapter(Context context, int resource, List<String> objects) {
            super(context, resource, objects);
            items = objects;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View rowView = inflater.inflate(R.layout.spinner_dropdown_view_white, parent, false);

            TextView label = (TextView) rowView.findViewById(R.id.customlabel);
            label.setText(items.get(position));

            // The first row gets the first-item background and the last row gets the last-item
            // background; with a single item, the first-item rule wins.
            if (position == 0)
                label.setBackground(ContextCompat.getDrawable(UserSettingsActivity.this, R.drawable.spinner_white_first_item_background));
            else if (position == items.size() - 1)
                label.setBackground(ContextCompat.getDrawable(UserSettingsActivity.this, R.drawable.spinner_white_last_item_background));
            else
                label.setBackground(ContextCompat.getDrawable(UserSettingsActivity.this, R.drawable.spinner_white_item_background));


            if (position == 0)
                rowView.findViewById(R.id.crta).setVisibility(View.GONE);

            return rowView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.spinner_view_white_left_align, parent, false);

            TextView label = (TextView) rowView.findViewById(R.id.text1);
            label.setText(items.get(position));

            // The intv label gets a translated prefix followed by a space, chosen below by the
            // size of the list.
            TextView preLabel = (TextView) rowView.findViewById(R.id.intv);

            // The country list is the only one with more than four entries
            if(items.size() > 4) {
                String preText = prefs.getString("country", null) + " ";
                preLabel.setText(preText);
            }
            else
            {
                String preText = prefs.getString("sex", null) + " ";
                preLabel.setText(preText);
            }

            return rowView;
        }
    }

    /**
     * Sets hints and labels from translated strings in the default shared preferences. Most of
     * these lookups default to null rather than to an English text.
     */
    private void loadSettings() {


        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);

        setTitleText(pref.getString("account_settings", null));

        nicknameInput.setHint(pref.getString("nickname", null));
        // The user_id texts go through translate rather than reading the preferences directly, and
        // the field itself is filled with QUser's user id.
        userIdInput.setHint(translate("user_id"));
        userIdInput.setText(QUser.getInstance().getUserId());
        firstNameInput.setHint(pref.getString("first_name", null));
        lastNameInput.setHint(pref.getString("last_name", null));
        emailInput.setHint(pref.getString("e_mail", null));
        registerButton.setText(pref.getString("save_button", "Save"));
        obligatoryFieldsLabel.setText(pref.getString("obligatory_fields", null));
        newsletterCheckBox.setText(pref.getString("newsletter", null));
        forgottenPasswordButton.setText(pref.getString("change_password_button", "Change Password"));
        syncLabel.setText(pref.getString("change_synchronize_accounts", "Connect with"));

        birthDateLabel.setText(pref.getString("birth_date", null) + ": ");
        nicknameLabel.setText(pref.getString("nickname", null));
        userIdLabel.setText(translate("user_id"));
        firstNameLabel.setText(pref.getString("first_name", null));
        lastNameLabel.setText(pref.getString("last_name", null));
        emailLabel.setText(pref.getString("e_mail", null));
    }

    /**
     * The sign-in screen's result arrives in onActivityResult under signInRequestCode, which hands
     * it to handleGoogleSignIn.
     */
    private void launchGoogleSignIn()
    {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        startActivityForResult(signInIntent, signInRequestCode);
    }

    private void handleGoogleSignIn(GoogleSignInResult result)
    {
        // Nothing happens unless result.isSuccess() is true.
        if(result.isSuccess())
        {
            final GoogleSignInAccount acct = result.getSignInAccount();

            final UserSettingsActivity parentActivity = this;

            // GoogleSyncRunnable sends the account's id and email to the server, and
            // GoogleSyncResponse then reports the outcome.
            Runnable syncRunnable = new GoogleSyncRunnable(parentActivity, acct);
            // Without recorded consent the sync runs only through requestConsent.
            if(QUser.getInstance().isGdprAccepted())
                syncRunnable.run();
            else
                requestConsent(syncRunnable);
        }
    }

    /**
     * Shows a three-field dialog for the current password, the new password and its repeat, and
     * sends them to ChangePassWS only after the local checks pass.
     */
    public void showChangePasswordDialog() {
        final Dialog dialog = showDialog("", prefs.getString("change_password_button", "Change password"), "", prefs.getString("password", "Password"), prefs.getString("new_password", "New password"), prefs.getString("new_password_again", "Repeat new password"), prefs.getString("cancel", "Cancel"), prefs.getString("confirm_button", "Confirm"));


        final EditText editText1 = (EditText) dialog.findViewById(R.id.editText1);
        final EditText editText2 = (EditText) dialog.findViewById(R.id.editText2);
        final EditText editText3 = (EditText) dialog.findViewById(R.id.editText3);

        // Input is masked as a password.
        editText1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editText2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editText3.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        dialog
                .findViewById(R.id.button_left)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

        dialog
                .findViewById(R.id.button_right)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {


                        // The checks run in order: any field blank after trimming, then new and
                        // repeat not equal, then a new password of five characters or fewer. For
                        // example, "abc12" is rejected and "abc123" is accepted. Only the blank
                        // check trims.
                        if (editText1.getText().toString().trim().isEmpty() || editText2.getText().toString().trim().isEmpty() || editText3.getText().toString().trim().isEmpty())
                            showInfoDialog("", translate("warning"), translate("enter_passwords"), translate("ok"));

                            // passwords not equal
                        else if (!editText2.getText().toString().equals(editText3.getText().toString())) {
                            showInfoDialog("", translate("warning"), translate("passwords_dont_match"), translate("ok"));
                        } else if (editText2.getText().length() <= 5 || editText3.getText().length() <= 5)
                            showInfoDialog("", translate("warning"), translate("password_min_characters"), translate("ok"));
                        else {
                            // All three texts are sent. The dialog is dismissed as soon as the
                            // request starts, so the outcome is reported in a separate dialog by
                            // processFinish.
                            new ChangePassWS(UserSettingsActivity.this, editText1.getText().toString(), editText2.getText().toString(), editText3.getText().toString(), new QlangoUserWebService.AsyncResponse() {

                                @Override
                                public void processFinish(boolean success, String message) {

                                    if (success)
                                        showInfoDialog("", prefs.getString("congratulations", "Congratulations"), prefs.getString("password_changed", "Password changed"), prefs.getString("ok", "Ok"));
                                    else if (message.equals("false_wrong_pw"))
                                        showInfoDialog("", prefs.getString("warning", "Warning"), prefs.getString("login_error_wrong_username_or_password", "The credentials you entered are wrong."), prefs.getString("ok", "Ok"));
                                    else
                                        showError(message);
                                }
                            }).execute();

                            dialog.dismiss();
                        }

                    }
                });


    }

    public void setTitleText(String title) {
        ((TextView) findViewById(R.id.title_text)).setText(title);
    }

    /**
     * Highlights the nickname, email, account-linking and change-password views, in that order.
     */
    @Override
    public void showTutorial() {

        tutorialSteps.clear();

        tutorialSteps.add(new TutorialStep(nicknameInput, translate("tut_account_settings_nickname"), true));
        tutorialSteps.add(new TutorialStep(emailInput, translate("tut_account_settings_email"), true));
        tutorialSteps.add(new TutorialStep(findViewById(R.id.tutorial_box_sync), translate("tut_account_settings_connect"), true));

        tutorialSteps.add(new TutorialStep(findViewById(R.id.forgotten_pw), translate("tut_account_settings_change_pass"), true));

        showTutorial(tutorialSteps);
    }

    /**
     * Shows DatePickerFragment, which writes the chosen date into birthDateView.
     */
    public void showDatePickerDialog(View v) {
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * The Google API client's connection callbacks are registered in onCreate but take no action.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    /**
     * Disconnects the Google API client that onCreate connected, before the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to the Facebook callback manager first; Google's result is then picked
        // out by its request code.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        if (requestCode == signInRequestCode)
        {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleGoogleSignIn(result);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When BaseActivity's redirecting flag is set, none of the screen is built.
        if(redirecting)
            return;

        setContentView(R.layout.activity_user_settings);

        // Binds spol_fake_button, which must happen before its touch listener is set below.
        ButterKnife.bind(this);


        callbackManager = com.facebook.CallbackManager.Factory.create();
        // The default locale is set from the user's language. The getDisplayCountry calls below
        // that pass no locale, both in the country list and in the spinner listener, therefore use
        // that locale, so the two stay in step.
        Locale.setDefault(new Locale(toLocaleLanguage(QUser.getInstance().getLanguage())));

        spol_fake_button.setOnTouchListener(AppUtils.buttonTouchListener);

        String account = QUser.getInstance().getUserId();

        GoogleSignInOptions.Builder optionsBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        optionsBuilder.requestScopes(new Scope("https://www.googleapis.com/auth/plus.login"));
        optionsBuilder.requestScopes(new Scope("https://www.googleapis.com/auth/plus.me"));

        optionsBuilder.requestIdToken(getString(R.string.default_web_client_id));

        // The email requested here is what GoogleSyncRunnable later sends as the account email.
        optionsBuilder.requestEmail();

        GoogleSignInOptions gso = optionsBuilder.build();

        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(getApplicationContext());
        builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(this);
        builder.addApi(Auth.GOOGLE_SIGN_IN_API, gso);

        googleApiClient = builder.build();
        // The client is connected now and disconnected in onDestroy; the sign-in intent is built
        // from it.
        googleApiClient.connect();

        loginButton = (LoginButton) findViewById(R.id.sync_login_button);

        setTitleText("qlango - users");


        syncLabel = (TextView) findViewById(R.id.synchronize_accounts_label);

        googleSignInButton = (Button) findViewById(R.id.sync_google_sign_in);
        facebookSyncButton = (Button) findViewById(R.id.sync_todo_name_facebook_button);

        nicknameInput = (EditText) findViewById(R.id.r_user);
        userIdInput = (EditText) findViewById(R.id.r_user_id);
        firstNameInput = (EditText) findViewById(R.id.r_name);
        lastNameInput = (EditText) findViewById(R.id.r_lastname);
        emailInput = (EditText) findViewById(R.id.r_email);

        registerButton = (Button) findViewById(R.id.b_registracija);
        forgottenPasswordButton = (Button) findViewById(R.id.forgotten_pw);


        birthDateView = (TextView) findViewById(R.id.datumTv);
        birthDateButton = (Button) findViewById(R.id.b_datum);

        countryLabel = (TextView) findViewById(R.id.drzaveTv);
        genderLabel = (TextView) findViewById(R.id.spoltv);
        obligatoryFieldsLabel = (TextView) findViewById(R.id.poljaTv);

        newsletterCheckBox = (CheckBox) findViewById(R.id.check1);


        birthDateLabel = (TextView) findViewById(R.id.birth_date);
        nicknameLabel = (TextView) findViewById(R.id.tv_nickname);
        userIdLabel = (TextView) findViewById(R.id.tv_user_id);
        firstNameLabel = (TextView) findViewById(R.id.tv_first_name);
        lastNameLabel = (TextView) findViewById(R.id.tv_last_name);
        emailLabel = (TextView) findViewById(R.id.tv_email);
        passwordLabel1 = (TextView) findViewById(R.id.r_pass_lable1);
        passwordLabel2 = (TextView) findViewById(R.id.r_pass_lable2);


        forgottenPasswordButton.setOnTouchListener(AppUtils.buttonTouchListener);

        // Needs the views found above.
        loadSettings();

        // Position 0 is "N/A"; the sex listener maps it, like any text other than male or female,
        // to "NULL".
        sexOptions.add("N/A");
        sexOptions.add(prefs.getString("sex_male", "male"));
        sexOptions.add(prefs.getString("sex_female", "female"));

        Spinner spinnerCountry = (Spinner) findViewById(R.id.spinerCountry);
        Spinner spinnerSex = (Spinner) findViewById(R.id.spinerSpol);

        final LabeledSpinnerAdapter sexAdapter = new LabeledSpinnerAdapter(this, android.R.layout.simple_spinner_item, sexOptions);
        spinnerSex.setAdapter(sexAdapter);
        sexAdapter.notifyDataSetChanged();


        // Countries

        //create a list of Locales
        Locale[] allLocales;
        allLocales = Locale.getAvailableLocales();


        //Use a List as the temp. storage for the country names
        List<String> localesTemp = new ArrayList<String>();
        String country;


        String language = QUser.getInstance().getLanguage();
        Locale userLocale = new Locale(toLocaleLanguage(language));

        for (Locale locale : allLocales) {
            //Sometimes the country name may not be returned by getDisplayCountry();
            //
            //Insure that we only add non empty strings
            country = locale.getDisplayCountry(userLocale).trim();

            //Check not empty string and check for no duplicates
            if ((country.trim().length() > 0) && (!localesTemp.contains(country))) {
                localesTemp.add(country);
            }
        }

        List<String> englishCountries = new ArrayList<>();

        // Country names come from the ISO codes, rendered in the default locale set above and then
        // sorted; the spinner listener maps a chosen name back to its code the same way.
        for (String countryCode2 : Locale.getISOCountries()) {
            Locale locale = new Locale("", countryCode2);
            String countryName = locale.getDisplayCountry();
            englishCountries.add(countryName);
        }


        Collections.sort(englishCountries);


        LabeledSpinnerAdapter adapter2 = new LabeledSpinnerAdapter(this, android.R.layout.simple_spinner_item, englishCountries);
        spinnerCountry.setAdapter(adapter2);


        // Get right country for user - first try from QUser object
        // If country from QUser is not set, fall back to the detected country

        String userCountry = new Locale("", QUser.getInstance().getCountry()).getDisplayCountry();

        if (userCountry.isEmpty())
            userCountry = new Locale("", getCountryCode(this)).getDisplayCountry();


        // If several entries match, the last one stays selected.
        for (int i = 0; i < englishCountries.size(); i++) {
            if (englishCountries.get(i).equals(userCountry))
                spinnerCountry.setSelection(i);
        }

        Collections.sort(localesTemp);

        for (String s : localesTemp) {
        }


        // Populate data from QUser instance
        nicknameInput.setText(QUser.getInstance().getUsername());
        firstNameInput.setText(QUser.getInstance().getFirstName());
        lastNameInput.setText(QUser.getInstance().getLastName());
        emailInput.setText(QUser.getInstance().getEmail());

        // A stored email longer than one character locks the field; RegisterClickListener unlocks
        // it again only when it is empty.
        if (QUser.getInstance().getEmail().length() > 1)
            emailInput.setEnabled(false);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy");
        SimpleDateFormat localizedSdf = new SimpleDateFormat(simpleDateFormat.toLocalizedPattern());
        // The date is formatted with the localized form of the dd.MM.yyyy pattern for the default
        // locale set above.
        String dob = localizedSdf.format(QUser.getInstance().getDateOfBirth().getTime());

        birthDateView.setText(dob);

        // A checked box means no newsletter; on save its inverse goes to the server and to QUser.
        if (!QUser.getInstance().isNewsletter())
            newsletterCheckBox.setChecked(true);

        // A stored "M" or "F" selects the translated male or female entry; any other non-empty
        // value selects "N/A".
        if (QUser.getInstance().getSex().length() > 0)
            spinnerSex.setSelection(sexAdapter.getPosition(QUser.getInstance().getSex().equals("M") ? prefs.getString("sex_male", "male") : QUser.getInstance().getSex().equals("F") ? prefs.getString("sex_female", "female") : "N/A"));

        // Selects the country again by its display name, after the loop above.
        if (QUser.getInstance().getCountry().length() > 0)
            spinnerCountry.setSelection(adapter2.getPosition(new Locale("", QUser.getInstance().getCountry()).getDisplayCountry()));


        googleSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Runnable signInRunnable = new Runnable() {
                    @Override
                    public void run() {
                        launchGoogleSignIn();
                    }
                };

                if(QUser.getInstance().isGdprAccepted())
                    signInRunnable.run();
                else
                    requestConsent(signInRunnable);

            }
        });

        facebookSyncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Runnable loginRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Pressing the app's own button triggers the Facebook LoginButton's login
                        // flow.
                        loginButton.callOnClick();
                    }
                };

                if(QUser.getInstance().isGdprAccepted())
                    loginRunnable.run();
                else
                    requestConsent(loginRunnable);
            }
        });


        // Facebook stuff
        loginButton.setReadPermissions(Arrays.asList("public_profile", "email"));
        // After a Facebook login, the profile is requested with the fields listed below, and
        // onCompleted links the account through FacebookSyncWS.
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {

                ShareLinkContent.Builder build = new ShareLinkContent.Builder();
                build.setContentTitle("title");
                build.setContentDescription("description");
                build.setContentUrl(Uri.parse("https://developers.facebook.comhttp://google.com"));
                build.build();

                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(
                                    JSONObject object,
                                    GraphResponse response) {

                                Log.v("LoginActivity", response.toString());
                                String email = "";
                                // If reading the email fails, email stays "" and syncEmail stays
                                // "NULL", so "NULL" is sent as the account email.
                                String syncEmail = "NULL";

                                try {
                                    email = object.getString
                                            ("email");
                                    syncEmail = object.getString
                                            ("email");


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                try {
                                    final String accountEmail = email;
                                    // A missing id throws before FacebookSyncWS is created; the
                                    // exception is caught, and nothing is sent or shown.
                                    String id = object.getString
                                            ("id");

                                    // Sends the current QUser email, the Facebook id and the
                                    // Facebook email; the reply is handled like
                                    // GoogleSyncResponse.
                                    new FacebookSyncWS(UserSettingsActivity.this, QUser.getInstance().getEmail(), id, syncEmail, new QlangoUserWebService.AsyncResponse() {

                                        @Override
                                        public void processFinish(boolean success, String message) {

                                            if (success) {
                                                showInfoDialog("", prefs.getString("congratulations", "Congratulations"), prefs.getString(message, "Synchronizing successful"), prefs.getString("ok", "Ok"));
                                                if (emailInput.getText().toString().trim().length() == 0)
                                                    emailInput.setText(accountEmail);
                                            } else {
                                                if (message.equals("sync_synchronizing_failed"))
                                                    showInfoDialog("", prefs.getString("warning", "Warning"), prefs.getString(message, "Synchronizing failed"), prefs.getString("ok", "Ok"));
                                                else if (message.equals("sync_error_account_allready_synced")) {
                                                    showInfoDialog("", prefs.getString("warning", "Warning"), prefs.getString(message, "Account allready synced"), prefs.getString("ok", "Ok"));
                                                    if (emailInput.getText().toString().trim().length() == 0)
                                                        emailInput.setText(accountEmail);
                                                } else
                                                    showInfoDialog("", prefs.getString("warning", "Warning"), prefs.getString("something_went_wrong", "Something went wrong"), prefs.getString("ok", "Ok"));

                                                // Every failure, whatever its message, logs out of
                                                // Facebook.
                                                com.facebook.login.LoginManager.getInstance().logOut();

                                            }

                                        }
                                    }).execute();
                                } catch (Exception e) {
                                }

                            }
                        });
                Bundle parameters = new Bundle();
                // These fields are requested, but onCompleted reads only id and email.
                parameters.putString("fields", "id,first_name,last_name,email,gender");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
            }
        });


        // Saving is handled by RegisterClickListener, which reads this activity's fields and
        // inputs directly.
        registerButton.setOnClickListener(new RegisterClickListener(this));

        // Change password dialog
        forgottenPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChangePasswordDialog();
            }
        });

        spinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                String[] isoCountries = Locale.getISOCountries();
                // Maps each display name back to its Locale and is rebuilt on every selection; if
                // two codes share a name, the later one in getISOCountries wins.
                Map<String, Locale> locales = new HashMap<>(isoCountries.length);

                for (String countryc : isoCountries) {
                    Locale locale = new Locale("", countryc);
                    locales.put(locale.getDisplayCountry(), locale);
                }

                // An empty item leaves countryCode unchanged.
                if (!parent.getItemAtPosition(position).toString().equals("")) {
                    try {
                        // A name missing from the map returns null, and the resulting
                        // NullPointerException sets countryCode to "".
                        Locale locale = locales.get(parent.getItemAtPosition(position).toString());
                        countryCode = locale.getCountry();
                    } catch (NullPointerException e) {
                        countryCode = "";
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Sex
        spinnerSex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                String selectedItem = parent.getItemAtPosition(position).toString();

                // Matches against the same translated texts that were put into sexOptions.
                if (selectedItem.equals(prefs.getString("sex_male", "male")))
                    gender = "M";
                else if (selectedItem.equals(prefs.getString("sex_female", "female")))
                    gender = "F";
                else
                    gender = "NULL";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Anonymous trial users whose elapsed trial days have reached trial_length see the
        // trial-over notice when the screen opens.
        if (prefs.getBoolean("q_trial_flag", false) && TrialPeriod.getTrialDaysElapsed() >= AppConfig.getInstance().getValue("trial_length")) {
            showInfoDialog("", translate("notice"), translate("trial_over_popup_part_1") + " " + translate("trial_over_popup_part_2"), translate("ok"));
        }

        ImageView info_button = (ImageView) findViewById(R.id.slon);
        info_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTutorial();
            }
        });
    }
}
