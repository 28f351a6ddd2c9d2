/*
 * Collects a new account's nickname, e-mail, passwords, birth date, sex and country, checks them
 * on the device, and sends them through RegisterWS. onCreate must run first: it looks up the
 * views, sets localised labels from prefs, fills both spinners and wires the listeners. The
 * spinner listeners and the date picker write into static fields (sexCode, countryCode, dateText
 * and the birth fields), and the register click handler reads them, so those values are shared
 * across instances of the activity. The web-service reply picks the next dialog: success closes
 * the screen, a taken e-mail offers login or a password reset, and other errors are shown.
 */
package co.uk.jalribex.android.qlango;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;

import co.uk.jalribex.android.qlango.validation.EmailValidator;
import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.user_session.web_service.ForgotPassWS;
import co.uk.jalribex.android.qlango.user_session.web_service.QlangoUserWebService;
import co.uk.jalribex.android.qlango.user_session.web_service.RegisterWS;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RegisterActivity extends BaseActivity {

    /**
     * Overwritten from the input fields on each register click; language is read from the "UIL"
     * preference in onCreate, defaulting to "ENG".
     */
    String nickname = "", firstName = "", lastName = "", email = "", password = "", passwordRepeat = "", birthDate = "", language = "";
    /**
     * Static, so the spinners' last choice outlives an instance; a single space means no choice
     * has been recorded yet.
     */
    public static String sexCode = " ", countryCode = " ";
    Button registerButton, dateButton;
    EditText nicknameField, firstNameField, lastNameField, emailField, passwordField, passwordRepeatField;
    TextView countryLabel, sexLabel, obligatoryLabel, birthDateLabel, nicknameLabel, firstNameLabel, lastNameLabel, emailLabel, passwordLabel, reenterPasswordLabel;
    CheckBox newsletterCheck;
    /**
     * Static so the static DatePickerFragment, which holds no reference to the activity, can write
     * them.
     */
    static int birthYear;
    static String birthMonth, birthDay;
    /**
     * Static for the same reason: DatePickerFragment reads it to reopen at the chosen date and
     * writes the picked date into it.
     */
    static TextView dateText;
    /**
     * Items for the sex spinner: "N/A" at index 0, then the localised male and female labels added
     * in onCreate.
     */
    List<String> list = new ArrayList<>();

    /**
     * Sets every hint and label from prefs translation keys; the nickname, e-mail and both
     * password keys serve as both field hints and label texts. A missing key gives null text, and
     * the birth-date label then reads "null: ".
     */
    private void applyLabels() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        setTitleText(prefs.getString("registration", null));
        nicknameField.setHint(prefs.getString("nickname", null));
        firstNameField.setHint(prefs.getString("first_name", null));
        lastNameField.setHint(prefs.getString("last_name", null));
        emailField.setHint(prefs.getString("e_mail", null));
        passwordField.setHint(prefs.getString("password", null));
        passwordRepeatField.setHint(prefs.getString("reenter_password", null));
        registerButton.setText(prefs.getString("registration_button", null));
        obligatoryLabel.setText(prefs.getString("obligatory_fields", null));
        newsletterCheck.setText(prefs.getString("newsletter", null));
        birthDateLabel.setText(prefs.getString("birth_date", null) + ": ");
        nicknameLabel.setText(prefs.getString("nickname", null));
        firstNameLabel.setText(prefs.getString("first_name", null));
        lastNameLabel.setText(prefs.getString("last_name", null));
        emailLabel.setText(prefs.getString("e_mail", null));
        passwordLabel.setText(prefs.getString("password", null));
        reenterPasswordLabel.setText(prefs.getString("reenter_password", null));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When redirecting is set, nothing below runs, so no view or field is initialised.
        if (redirecting) return;
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_registration);
        ButterKnife.bind(this);

        language = prefs.getString("UIL", "ENG");
        list.add("N/A");
        list.add(prefs.getString("sex_male","male"));
        list.add(prefs.getString("sex_female","female"));

        nicknameField 		 = (EditText)findViewById(R.id.r_user);
        firstNameField       = (EditText)findViewById(R.id.r_name);
        lastNameField        = (EditText)findViewById(R.id.r_lastname);
        emailField           = (EditText)findViewById(R.id.r_email);
        passwordField        = (EditText)findViewById(R.id.r_password);
        passwordRepeatField  = (EditText)findViewById(R.id.r_password2);
        registerButton       = (Button)findViewById(R.id.b_registracija);
        dateText             = (TextView) findViewById(R.id.datumTv);
        dateButton           = (Button) findViewById(R.id.b_datum);

        countryLabel        = (TextView) findViewById(R.id.drzaveTv);
        sexLabel            = (TextView) findViewById(R.id.spoltv);
        obligatoryLabel     = (TextView) findViewById(R.id.poljaTv);
        newsletterCheck     = (CheckBox)findViewById(R.id.check1);

        birthDateLabel      = (TextView) findViewById(R.id.birth_date);
        nicknameLabel       = (TextView) findViewById(R.id.tv_nickname);
        firstNameLabel      = (TextView) findViewById(R.id.tv_first_name);
        lastNameLabel       = (TextView) findViewById(R.id.tv_last_name);
        emailLabel          = (TextView) findViewById(R.id.tv_email);
        passwordLabel       = (TextView) findViewById(R.id.r_pass_lable1);
        reenterPasswordLabel= (TextView) findViewById(R.id.r_pass_lable2);

        Spinner spinner     = (Spinner) findViewById(R.id.spinerCountry);
        Spinner sexSpinner  = (Spinner) findViewById(R.id.spinerSpol);

        // list is already filled above, so this adapter shows exactly three items.
        OptionAdapter gneder_adapter = new OptionAdapter(this, R.layout.spinner_oneitem, list);
        sexSpinner.setAdapter(gneder_adapter);
        gneder_adapter.notifyDataSetChanged();

        // Must follow the lookups above, because applyLabels writes into those views.
        applyLabels();

        registerButton.setOnTouchListener(AppUtils.buttonTouchListener);

        // Countries spinner

        Locale[] locale = Locale.getAvailableLocales();
        // Country names from every available locale, with blanks and duplicates dropped, then
        // sorted.
        ArrayList<String> countries = new ArrayList<String>();
        String country;
        for( Locale loc : locale ){
            country = loc.getDisplayCountry().trim();
            if( country.trim().length()>0 && !countries.contains(country) ){
                countries.add( country );
            }
        }
        Collections.sort(countries);

        ArrayList<String> localisedCountries = new ArrayList();
        // Setting the default locale to the UI language makes every later getDisplayCountry() call
        // without an argument use that language, including the map in the country listener, so its
        // keys match these spinner labels.
        Locale localeForLanguage = new Locale(toLocaleLanguage(QUser.getInstance().getLanguage()));
        Locale.setDefault(localeForLanguage);
        // One entry per ISO 3166 country code, named in the UI language and then sorted
        // alphabetically.
        for (String countryCode : Locale.getISOCountries()) {
            Locale locale2 = new Locale( localeForLanguage.getLanguage() , countryCode);
            localisedCountries.add(locale2.getDisplayCountry());
        }
        Collections.sort(localisedCountries);

        // Both lists get a blank first entry, so spinner index 0 stands for no country.
        countries.add( 0, "");
        localisedCountries.add( 0, "");

        OptionAdapter countries_adapter = new OptionAdapter(RegisterActivity.this, R.layout.spinner_oneitem, localisedCountries);
        spinner.setAdapter(countries_adapter);

        // The region code is turned into its name in the default (UI) language and matched against
        // the list; the last match wins, and with no match the blank entry at index 0 stays
        // selected.
        String region = getCountryCode(RegisterActivity.this);

        Locale loclocale = new Locale("", region);
        String iso3Country_codeS = loclocale.getDisplayCountry();
        for (int i = 0; i<localisedCountries.size(); i++){
            if (localisedCountries.get(i).equals(iso3Country_codeS)) spinner.setSelection(i);
        }

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled first so repeated taps cannot start a second request; each branch below
                // re-enables it, directly after a failed local check or in the callback after a
                // server reply.
                registerButton.setEnabled(false);
                nickname            = nicknameField.getText().toString();
                firstName           = firstNameField.getText().toString();
                lastName            = lastNameField.getText().toString();
                // Only the e-mail is trimmed; the other fields keep any surrounding spaces.
                email               = emailField.getText().toString().trim();
                password            = passwordField.getText().toString();
                passwordRepeat      = passwordRepeatField.getText().toString();
                birthDate           = dateText.getText().toString();

                if (firstName.isEmpty()) firstName = "";
                if (lastName.isEmpty()) lastName = "";
                if (birthDate.isEmpty()) birthDate = "";
				if (sexCode.equals("N/A")) sexCode = "";
                if (countryCode.equals("001")) countryCode = "";
                // Checks run in this order and stop at the first failure, each showing one warning
                // dialog.
                if (nickname.isEmpty() || email.isEmpty() || password.isEmpty() || passwordRepeat.isEmpty()) {
                    showInfoDialog("", prefs.getString("warning","Warning"), prefs.getString("enter_all_fields_marked_with_star","Please, enter all fields marked with a star"), prefs.getString("ok","Ok"));
                    registerButton.setEnabled(true);
                } else if (!EmailValidator.isValid(email)){
                    showInfoDialog("", prefs.getString("warning","Warning"), prefs.getString("enter_valid_e_mail","Please, enter a valid e-mail address"), prefs.getString("ok","Ok"));
                    registerButton.setEnabled(true);
                } else if (!isNicknameValid(nickname)){
                    showInfoDialog("", prefs.getString("warning","Warning"), prefs.getString("this_nickname_is_already_in_use","This nickname is already in use")+", " + prefs.getString("enter_another_username","please enter another one"), prefs.getString("ok","Ok"));
                    registerButton.setEnabled(true);
                } else if (!password.equals(passwordRepeat)){
                    showInfoDialog("", prefs.getString("warning","Warning"), prefs.getString("passwords_dont_match","Passwords don't match"), prefs.getString("ok","Ok"));
                    registerButton.setEnabled(true);
                } else if (password.length() <= 5){
                    showInfoDialog("", prefs.getString("warning","Warning"), prefs.getString("password_min_characters","Password must be at least 6 characters long"), prefs.getString("ok","Ok"));
                    registerButton.setEnabled(true);
                }
                else {
                    newsletterCheck.isChecked();
                    // Runs asynchronously; processFinish gets a success flag and the server
                    // message, and that message's wording picks the branch below.
                    new RegisterWS(RegisterActivity.this, nickname, nickname, email, password, passwordRepeat, language, new QlangoUserWebService.AsyncResponse() {

                        @Override
                        public void processFinish(boolean output, String errorMessage) {

                            if (output){
                                final Dialog dialog = showInfoDialog("", prefs.getString("congratulations","Congratulations"),
                                                        prefs.getString("registration_successful_confirm_email","Registration successful, please confirm your e-mail adress to login.") + "\n" +
                                                        prefs.getString("junk_mail","If you don't get an e-mail within 15 minutes, please check your junk mail folder."),
                                                        prefs.getString("ok","Ok"));

                                // The OK button closes both the dialog and the activity.
                                dialog.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                });

                            } else if (errorMessage.contains("Email") && errorMessage.contains("is already taken")){
                                final Dialog dialog = showThreeButtonDialog("", prefs.getString("warning","Warning"), prefs.getString("e_mail_already_registered","This e-mail is already registered, try logging in or resetting password"), prefs.getString("cancel","Cancel"), prefs.getString("login_button","Login"), prefs.getString("password_reset_popup","Reset password"));

                                // The left button only closes the dialog and keeps the filled-in
                                // form.
                                dialog.findViewById(R.id.button_left).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });

                                dialog.findViewById(R.id.button_middle).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Login replaces this screen, because the activity
                                        // finishes right after starting LoginActivity.
                                        Intent loginIntent = new Intent(RegisterActivity.this, LoginActivity.class);
                                        startActivity(loginIntent);
                                        finish();
                                    }
                                });
                                dialog.findViewById(R.id.button_right).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Requests a reset for the e-mail that the failed
                                        // registration used.
                                        new ForgotPassWS(RegisterActivity.this, email, new QlangoUserWebService.AsyncResponse() {

                                            @Override
                                            public void processFinish(boolean output, String errorMessage) {

                                                if(output){
                                                    // The mail counts as sent only when output is true
                                                    // and the message is exactly "true"; with output
                                                    // true and any other message nothing is shown.
                                                    if (errorMessage.equals("true")){
                                                        final Dialog dialog2 = showInfoDialog("", prefs.getString("mail_sent","Mail sent"), prefs.getString("check_your_inbox","please check your inbox") + "\n" + translate("junk_mail"), prefs.getString("ok","Ok"));
                                                        dialog2.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                dialog2.dismiss();
                                                                // Both dialogs are closed before finish so neither
                                                                // stays attached to the finished activity.
                                                                dialog.dismiss();
                                                                finish();
                                                            }
                                                        });
                                                    }
                                                } else showError(errorMessage);
                                            }
                                        }).execute();
                                    }
                                });
                            } else if (errorMessage.contains("Name") && errorMessage.contains("is already taken")){
                                        showInfoDialog("", prefs.getString("warning","Warning"), prefs.getString("this_nickname_is_already_in_use","This nickname is already in use")+", " + prefs.getString("enter_another_username","please enter another one"), prefs.getString("ok","Ok"));
                            }
                            else {
                                showError(errorMessage);
                            }
                            // Runs after every server outcome, including success, where the
                            // activity still waits for the OK tap to finish.
                            registerButton.setEnabled(true);
                        }
                    }).execute();
                }
            }
        });

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Rebuilt on every selection, mapping display names in the current default locale
                // to Locales. Because the default was set to the UI language, the keys match the
                // spinner labels, so choosing the name of code "DE" sets countryCode to "DE".
                Map<String,Locale> localeMap = new HashMap<String,Locale>();

                String[] countries = Locale.getISOCountries();
                for (String country : countries) {
                    Locale locale = new Locale("",country);
                    localeMap.put(locale.getDisplayCountry(), locale);
                }
                // Choosing the blank entry leaves countryCode at its previous value.
                if (!parent.getItemAtPosition(position).toString().equals("")) {
                    countryCode = localeMap.get(parent.getItemAtPosition(position).toString()).getCountry();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        sexSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Compared with the same preference labels that filled list, so index 1 gives "M",
                // index 2 gives "F", and "N/A" gives "NULL".
                String result = parent.getItemAtPosition(position).toString();
                if(result.equals(prefs.getString("sex_male","male"))){
                    sexCode = "M";
                } else if(result.equals(prefs.getString("sex_female","female"))){
                    sexCode = "F";
                } else {
                    sexCode = "NULL";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
        // Back opens a confirmation, and only its right button gets a handler here, which closes
        // the dialog and the activity. Returning true consumes the back key; every other key
        // returns false.
        switch(keycode) {
            case KeyEvent.KEYCODE_BACK:
                final Dialog dialog = showConfirmDialog(this,"",prefs.getString("warning","Warning"),
                        prefs.getString("cancel_registration","Do you want to cancel registration?"),
                        prefs.getString("no","No"), prefs.getString("yes","Yes"));
                dialog.findViewById(R.id.button_right).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        finish();
                    }
                });
                return true;
        }

        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Looks the title view up on each call, so it works only after setContentView; applyLabels
     * calls it.
     */
    public void setTitleText(String titleText){
        ((TextView) findViewById(R.id.title_text)).setText(titleText);
    }

    /**
     * Serves both spinners; items is the list passed to super, so positions in the two stay
     * aligned.
     */
    public class OptionAdapter extends ArrayAdapter<String> {

        List<String> items;

        public OptionAdapter(Context context, int resource, List<String> items) {
            super(context, resource, items);
            this.items =  items;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View row = inflater.inflate(R.layout.spinner_dropdown_view_white, parent, false);
            TextView tv = (TextView) row.findViewById(R.id.customlabel);
            tv.setText(items.get(position));

            if (position == 0) {
                tv.setBackground(ContextCompat.getDrawable(RegisterActivity.this, R.drawable.spinner_white_first_item_background));
            } else if (position == items.size()-1){
                tv.setBackground(ContextCompat.getDrawable(RegisterActivity.this, R.drawable.spinner_white_last_item_background));
            } else {
                tv.setBackground(ContextCompat.getDrawable(RegisterActivity.this, R.drawable.spinner_white_item_background));
            }

            if (position == 0) { // no divider line for the first item
                View v = row.findViewById(R.id.crta);
                v.setVisibility(View.GONE);
            }

            return row;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View row = inflater.inflate(R.layout.spinner_view_white_left_align, parent, false);
            TextView label = (TextView) row.findViewById(R.id.text1);
            label.setText(items.get(position));

            TextView label2 = (TextView) row.findViewById(R.id.intv);
            // The size decides the prefix: the sex list has three items and gets the "sex" label,
            // while the country list, with far more than four items, gets "country".
            if (items.size() > 4) {
                label2.setText(prefs.getString("country",null) + " ");
            } else {
                label2.setText(prefs.getString("sex",null) + " ");
            }
            return row;
        }
    }

    public void showDatePickerDialog(View v) {
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * Static, so it reaches the form only through the static birth fields and dateText.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // An empty or unreadable date text throws ParseException, which is only logged, so gc
            // keeps the current date.
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
            GregorianCalendar gc = new GregorianCalendar();
            try {
                gc.setTime(sdf.parse(dateText.getText().toString()));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            int year = gc.get(Calendar.YEAR);
            int monthOfYear = gc.get(Calendar.MONTH);
            int dayOfMonth = gc.get(Calendar.DAY_OF_MONTH);

            gc = new GregorianCalendar();

            // no date picked yet: start from a default birth date
            if (year == gc.get(Calendar.YEAR)) {
                // Calendar months are zero-based, so this default is 30 June 1990. A stored date
                // can never fall in the current year, because onDateSet rejects it.
                year = 1990;
                monthOfYear = 5;
                dayOfMonth = 30;
            }

            // Theme 0 means the default theme; this fragment receives the chosen date in
            // onDateSet.
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), 0, this, year, monthOfYear, dayOfMonth);

            return dialog;
        }

        @Override
        public void onDateSet(DatePicker datePicker, int bornYear, int bornMonthOfYear, int bornDayOfMonth) {

            // Age is only a difference of years: someone born in December four calendar years ago
            // counts as 4. A difference of 3 or less is ignored without any message, and dateText
            // stays as it was.
            int currentYear = new GregorianCalendar().get(Calendar.YEAR);
            int age = currentYear - bornYear;
            if (age > 3) {
                birthYear     = bornYear;
                birthDay      = String.valueOf(bornDayOfMonth);
                // DatePicker months are zero-based, hence +1. Day and month are not padded, so 7
                // June 1990 becomes "7.6.1990", which the "dd.MM.yyyy" parse in onCreateDialog
                // still reads back.
                birthMonth    = String.valueOf(bornMonthOfYear+1);
                dateText.setText(birthDay + "." + birthMonth + "." + String.valueOf(birthYear));
            }
        }
    }
}
