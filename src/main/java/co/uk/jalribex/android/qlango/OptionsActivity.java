/*
 * Builds the settings screen from QUser and prefs, then reacts to three kinds of input. Choosing a
 * spinner row stores the language code in QUser and default prefs and adjusts the layout
 * direction. It then fetches interface strings with UILanguageWS, whose callback relabels the
 * screen and refills the spinner, and reports the choice with SetLanguageWS. Spinner rows come
 * from LanguageRepository filtered by the user's beta level; an empty repository triggers a
 * download whose LanguageListCallback re-enters populateLanguageSpinner. Save copies checkboxes
 * and the seek bar into QUser and prefs, sends them with UserOptionsWS and closes the screen only
 * when that call succeeds.
 */
package co.uk.jalribex.android.qlango;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.user_session.LanguageRepository;
import co.uk.jalribex.android.qlango.user_session.web_service.QlangoUserWebService;
import co.uk.jalribex.android.qlango.user_session.web_service.SetLanguageWS;
import co.uk.jalribex.android.qlango.user_session.web_service.UserOptionsWS;
import co.uk.jalribex.android.qlango.web_service.LanguageListWS;
import co.uk.jalribex.android.qlango.web_service.QlangoGameDataWebService;
import co.uk.jalribex.android.qlango.web_service.UILanguageWS;
import co.uk.jalribex.android.qlango.web_service.model.SubscriptionEventSource;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Settings screen. It loads options from QUser and prefs, changes the interface language as
 * soon as one is picked, and sends the other options to the server only when Save is pressed.
 */
public class OptionsActivity extends BaseActivity implements ActionListener {

    @BindView(R.id.chk_sounds)
    CheckBox chk_sound;
    @BindView(R.id.tv_sounds)
    TextView tv_sound;

    @BindView(R.id.chk_dictation)
    CheckBox chk_dictation;
    @BindView(R.id.tv_dictation)
    TextView tv_dictation;

    @BindView(R.id.chk_developer)
    CheckBox chk_developer;
    @BindView(R.id.tv_developer)
    TextView tv_developer;

    @BindView(R.id.chk_notification)
    CheckBox chk_notification;
    @BindView(R.id.tv_notification)
    TextView tv_notification;

    @BindView(R.id.chk_always_dictate)
    CheckBox chk_always_dictate;
    @BindView(R.id.tv_always_dictate)
    TextView tv_allways_dictate;

    @BindView(R.id.chk_hide_WA)
    CheckBox chk_hide_WA;
    @BindView(R.id.tv_hide_WA)
    TextView tv_hide_wa;

    @BindView(R.id.chk_hide_WoF)
    CheckBox chk_hide_WoF;
    @BindView(R.id.tv_hide_WoF)
    TextView tv_hide_wof;

    @BindView(R.id.spinInterface)
    Spinner sInter;

    @BindView(R.id.intv)
    TextView twlng;
    @BindView(R.id.tv_settings)
    TextView tvsettings;
    @BindView(R.id.tv_interface_lng)
    TextView tvinterfacelng;

    @BindView(R.id.time_seek)
    SeekBar time_seek;

    @BindView(R.id.textwaittime)
    TextView numSelectText;
    @BindView(R.id.textOptionsTime)
    TextView numSpinnertext;

    @BindView(R.id.view_developer)
    View view_developer;

    @BindView(R.id.settings_save)
    Button saveSettings;

    /**
     * Carries the chosen delay as text from the Save click to the UserOptionsWS callback, which
     * parses it again for Gamepause_time; for example, progress 3 gives "5".
     */
    String selectedDelay = "";

    /**
     * The spinner adapter is built over this same list object, so clearing and refilling it, then
     * calling notifyDataSetChanged, changes the rows shown.
     */
    List<QlangoGameDataWebService.LanguageList> languages = new ArrayList<>();
    /**
     * Kept index-aligned with languages: entry i holds the code for spinner row i, and the item
     * listener maps a selected position to a code through it.
     */
    ArrayList<LanguageOption> languageOptions = new ArrayList<>();
    /**
     * Filled by LanguageListWS; on success LanguageListCallback points the repository at this
     * list.
     */
    List<QlangoGameDataWebService.LanguageList> fetchedLanguages = new ArrayList<>();

    /**
     * Pairs a spinner row with the language code that the item listener and
     * populateLanguageSpinner compare against currentLanguage.
     */
    public class LanguageOption {
        private String languageCode;
        private LanguageOption(String languageCode, String languageName) {
            this.languageCode = languageCode;
        }
        public String getLanguageCode() {
            return languageCode;
        }
    }

    /**
     * Static, so it keeps its value across instances of this activity; it decides which spinner
     * row is selected and is what gets sent to the server.
     */
    public static String currentLanguage = "";

    /**
     * Sorts the repository list in place by name and rebuilds languages and languageOptions from
     * entries whose abBeta does not exceed the user's level. It then selects the row whose code
     * equals currentLanguage. With an empty repository it only starts a download, and
     * LanguageListCallback calls back here once the list arrives.
     */
    final void populateLanguageSpinner() {
        if (LanguageRepository.getInstance().languages.size() > 0) {
            // A Collator orders names by language-aware rules, so accented names sort near their
            // base letters instead of after every unaccented one as plain String comparison would.
            Collator comparator = Collator.getInstance( Locale.ENGLISH );
            // The sort changes the shared repository list itself, so any other reader of
            // LanguageRepository sees the new order too.
            Collections.sort(LanguageRepository.getInstance().languages, new Comparator<QlangoGameDataWebService.LanguageList>() {
                public int compare(QlangoGameDataWebService.LanguageList o1, QlangoGameDataWebService.LanguageList o2) {
                    return comparator.compare( o1.nName, o2.nName );
                }
            });

                // Both lists are cleared and refilled in the same loop so that their indexes keep
                // matching.
                languageOptions.clear();
                languages.clear();

                // developers see beta level 2, admins level 1, everyone else only released languages
                int iBeta = 0;
                if( QUser.getInstance().isDeveloper() )
                    iBeta = 2;
                else if( QUser.getInstance().isAdmin() )
                    iBeta = 1;

                for (int i = 0; i < LanguageRepository.getInstance().languages.size(); i++) {
                    // For example, an entry with abBeta 1 passes for admins and developers, while
                    // a user with neither flag sees only entries with abBeta 0 or below.
                    if( LanguageRepository.getInstance().languages.get(i).abBeta <= iBeta ) {
                        languageOptions.add(new LanguageOption(LanguageRepository.getInstance().languages.get(i).cLng, LanguageRepository.getInstance().languages.get(i).nName));
                        languages.add( LanguageRepository.getInstance().languages.get(i) );
                    }
                }

                // When no row matches currentLanguage, the selection falls back to the first row.
                int iSelection = 0;
                for( int i = 0; i < languageOptions.size(); i++ ) {
                    if( languageOptions.get(i).getLanguageCode().equals(currentLanguage) )
                        iSelection = i;
                }
                ((BaseAdapter)sInter.getAdapter()).notifyDataSetChanged();
                sInter.setSelection( iSelection );
        }
        else
            loadLanguageList( currentLanguage );
    }

    /**
     * Sets every label through translate with key and fallback text. It is rerun after each
     * language change so that labels follow the newly fetched strings. twlng is set here, and the
     * adapter's getView copies it into the closed spinner.
     */
    private void applyLocalizedText() {
        setTitleText( translate( "game_settings", "Game Settings" ) );
        numSpinnertext.setText( translate( "delay_after_correct_answer", null ) );
        saveSettings.setText( translate( "save_button", "Save" ) );
        tvsettings.setText( translate( "settings", "Settings" ) );
        tvinterfacelng.setText( translate( "interface_language", "Interface language" ) );

        tv_sound.setText( translate( "sound_fx", "Sounds Fx" ) );
        tv_dictation.setText( translate( "dictation_fx", "Dictation Fx" ) );
        tv_developer.setText( translate( "developer", "Developer" ) );
        tv_notification.setText( translate( "recieve_notifications", "Recieve notifications" ) );
        tv_allways_dictate.setText( translate( "always_dictate", "Always dictate" ) );
        twlng.setText( translate("language", null) );
        tv_hide_wa.setText( translate( "hide_weekly_acvievements" ) );
        tv_hide_wof.setText( translate( "hide_wall_of_fame" ) );
    }

    /**
     * Clears fetchedLanguages first, so a retry begins from an empty list. The language code
     * travels inside the callback, so a retry from the error dialog can reuse it.
     */
    final void loadLanguageList(final String languageCode) {
        fetchedLanguages.clear();
        new LanguageListWS( getApplicationContext(), fetchedLanguages, new LanguageListCallback(OptionsActivity.this, languageCode) ).execute();
    }

    /**
     * currentLanguage is set before the request, so the populateLanguageSpinner in the callback
     * selects the new code. Labels are updated before the spinner refresh, so redrawn rows read
     * the new twlng text.
     */
    private void changeUiLanguage(final String languageCode) {
        currentLanguage = languageCode;
        new UILanguageWS( this, prefs, languageCode,
                new QlangoGameDataWebService.AsyncResponse() {
                    @Override
                    public void processFinish(boolean returnCode, String message) {
                        if( returnCode ) {
                            applyLocalizedText();
                            populateLanguageSpinner();
                        }
                        else
                            showError(message);
                    }
                }).execute();
    }

    /**
     * The order matters here: views are bound and currentLanguage is read before the adapter is
     * built and filled, so the first selection matches the user's stored language.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        // When the base activity sets redirecting, nothing below runs and the view fields stay
        // unbound.
        if( redirecting )
            return;

        setContentView( R.layout.activity_options );
        ButterKnife.bind( this );

        // The user's stored code "SLV" is replaced with "SLO" before it is compared with the
        // spinner codes.
        currentLanguage = QUser.getInstance().getLanguage();
        twlng = findViewById(R.id.intv);
        if( currentLanguage.equals("SLV") )
            currentLanguage = "SLO";

        // The adapter wraps the activity's languages list, so the list must only be changed in
        // place and never replaced.
        LanguageSpinnerAdapter spinnerAdapter = new LanguageSpinnerAdapter( this, android.R.layout.simple_spinner_item, languages );
        sInter = findViewById(R.id.spinInterface);

        sInter.setAdapter(spinnerAdapter);
        spinnerAdapter.notifyDataSetChanged();

        // Fills the spinner from the repository, or starts the language download when the
        // repository is empty.
        populateLanguageSpinner();

        // A row choice saves the code to QUser and default prefs and marks theme data as changed.
        // It sets the layout direction from a Locale built from the code, then fetches interface
        // strings and reports the language to the server in two separate asynchronous requests.
        sInter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes languageOptions, which holds the same rows in the same order as
                // the adapter's list.
                currentLanguage = languageOptions.get(position).languageCode;
                FirebaseCrashlytics.getInstance().log("Changed language to " + currentLanguage);

                SharedPreferences settings =
                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = settings.edit();

                QUser.getInstance().setLanguage(currentLanguage);
                // update theme because ui language changed
                editor.remove( "THEME_DATA_CHANGED" );
                editor.putString("THEME_DATA_CHANGED", "true");

                editor.remove("UIL");
                // UIL keeps the chosen code in default prefs.
                editor.putString("UIL", currentLanguage);
                editor.apply();

                Configuration config = getBaseContext().getResources().getConfiguration();
                // setLayoutDirection exists only from API 17 (JELLY_BEAN_MR1) on; older devices
                // keep their current direction.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                {
                    config.setLayoutDirection(new Locale(currentLanguage));
                }
                // Pushes the edited configuration into the base context's resources, so resources
                // loaded afterwards use it.
                getBaseContext().getResources().updateConfiguration(config,
                        getBaseContext().getResources().getDisplayMetrics());
                // Runs alongside SetLanguageWS, and the two callbacks can arrive in either order;
                // both end in applyLocalizedText.
                changeUiLanguage(currentLanguage);

                new SetLanguageWS(getApplicationContext(), QUser.getInstance().getUserId(), currentLanguage,
                        new QlangoUserWebService.AsyncResponse(){
                            @Override
                            public void processFinish(boolean isSuccess, String message) {
                                // Relabels whatever the outcome, and shows no error when the
                                // server call fails.
                                applyLocalizedText();
                            }
                        }).execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        // The checkboxes start from QUser, except always-dictate, which reads prefs and counts as
        // checked when the key is absent.
        if (QUser.getInstance().isNotifications())
            chk_notification.setChecked(true);
        else
            chk_notification.setChecked(false);

        if( prefs.getString( "_ALWAYS_DICTATE", "true" ).equals( "true" ) )
            chk_always_dictate.setChecked(true);
        else
            chk_always_dictate.setChecked(false);

        // The developer option, its label and its divider view are visible only to admins.
        if( QUser.getInstance().isAdmin() ) {
            chk_developer.setVisibility(View.VISIBLE);
            tv_developer.setVisibility(View.VISIBLE);
            view_developer.setVisibility(View.VISIBLE);
        }
        else {
            chk_developer.setVisibility(View.GONE);
            tv_developer.setVisibility(View.GONE);
            view_developer.setVisibility(View.GONE);
        }

        applyLocalizedText();

        // The touch listener handles press feedback; the save logic is in the click listener set
        // below.
        saveSettings.setOnTouchListener(AppUtils.buttonTouchListener);

        if (QUser.getInstance().isSoundFx())
            chk_sound.setChecked(true);
        else
            chk_sound.setChecked(false);

        if (QUser.getInstance().isDictation())
            chk_dictation.setChecked(true);
        else
            chk_dictation.setChecked(false);

        if (QUser.getInstance().isDeveloper())
            chk_developer.setChecked(true);
        else
            chk_developer.setChecked(false);

        // the seek bar starts at a delay of 2 seconds
        time_seek.setProgress(QUser.getInstance().getWaitTime() - 2);
        // Shows the real delay in seconds, while the seek bar itself holds the delay minus 2. A
        // stored wait time of 5 gives progress 3.
        String delayText = QUser.getInstance().getWaitTime() + "s";
        numSelectText.setText(delayText);

        // Writes every option into QUser, and some into prefs, before the request is sent. Those
        // local changes stay even if the server rejects them. Gamepause_time is written and the
        // screen closed only on success.
        saveSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Progress 0 stands for 2 seconds, the same offset onCreate subtracts, so progress
                // 3 is saved as 5.
                selectedDelay = "" + (time_seek.getProgress()+2);
                QUser.getInstance().setWaitTime(time_seek.getProgress()+2);

                if (chk_dictation.isChecked()) {
                    QUser.getInstance().setDictation(true);
                } else {
                    QUser.getInstance().setDictation(false);
                }

                if (chk_sound.isChecked()) {
                    QUser.getInstance().setSoundFx(true);
                } else {
                    QUser.getInstance().setSoundFx(false);
                }

                if (chk_developer.isChecked()) {
                    QUser.getInstance().setDeveloper(true);
                    // Developer and always-dictate are stored as the strings "true" and "false",
                    // while the hide flags below use booleans, so readers must use the matching
                    // getter.
                    prefs.edit().putString("_DEVELOPER", "true").apply();
                }
                else {
                    QUser.getInstance().setDeveloper(false);
                    prefs.edit().putString("_DEVELOPER", "false" ).apply();
                }

                if (chk_notification.isChecked()) {
                    QUser.getInstance().setNotifications(true);
                } else {
                    QUser.getInstance().setNotifications(false);
                }

                if (chk_always_dictate.isChecked()) {
                    QUser.getInstance().setAlwaysDictate(true);
                    prefs.edit().putString( "_ALWAYS_DICTATE", "true" ).apply();
                } else {
                    QUser.getInstance().setAlwaysDictate(false);
                    prefs.edit().putString( "_ALWAYS_DICTATE", "false" ).apply();
                }

                // The two hide flags go only to prefs and QUser; they are not among the
                // UserOptionsWS arguments.
                boolean hide_WA_subscriber = chk_hide_WA.isChecked();
                prefs.edit().putBoolean( "hide_WA_subscriber", hide_WA_subscriber ).apply();
                QUser.getInstance().setHideWeeklyAchievements(hide_WA_subscriber);

                boolean hide_WoF_subscriber = chk_hide_WoF.isChecked();
                prefs.edit().putBoolean( "hide_WoF_subscriber", hide_WoF_subscriber ).apply();
                QUser.getInstance().setHideWallOfFame(hide_WoF_subscriber);

                // The arguments are positional: delay, dictation, sound, developer, notifications
                // and always-dictate, read back from QUser after the updates above.
                new UserOptionsWS(
                        getApplicationContext(),
                        Integer.parseInt(selectedDelay),
                        QUser.getInstance().isDictation(),
                        QUser.getInstance().isSoundFx(),
                        QUser.getInstance().isDeveloper(),
                        QUser.getInstance().isNotifications(),
                        QUser.getInstance().isAlwaysDictate(),
                        new QlangoUserWebService.AsyncResponse() {
                            @Override
                            public void processFinish(boolean isSuccess, String message) {
                                // On failure the screen stays open and shows the server message;
                                // on success the delay is stored as an int under Gamepause_time.
                                if( isSuccess ) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.remove("Gamepause_time");
                                    editor.putInt("Gamepause_time", Integer.parseInt(selectedDelay));
                                    editor.apply();
                                    finish();
                                }
                                else
                                    showError(message);
                            }
                        }
                ).execute();
            }
        });

        // Only updates the seconds label as the bar moves; the value is stored when Save is
        // pressed.
        time_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                String delayText = (progress + 2) + "s";
                numSelectText.setText(delayText);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // For non-premium users the tick is undone immediately and the subscription screen opens
        // with HIDE_WA as its source; premium users keep the toggle until Save.
        chk_hide_WA.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if( !isPremium() ) {
                    chk_hide_WA.setChecked( false );
                    openSubscriptions( false, SubscriptionEventSource.HIDE_WA );
                }
            }
        });

        chk_hide_WoF.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if( !isPremium() ) {
                    chk_hide_WoF.setChecked( false );
                    openSubscriptions( false, SubscriptionEventSource.HIDE_WOF );
                }
            }
        });

        // A hide box is shown checked only when the user is premium and the stored flag is true.
        final boolean subscriber = isPremium();
        chk_hide_WoF.setChecked( subscriber && prefs.getBoolean("hide_WoF_subscriber", false  ) );
        chk_hide_WA.setChecked( subscriber && prefs.getBoolean("hide_WA_subscriber", false  ) );

        // hiding is a subscriber feature, so reset the flags for non-subscribers
        if( !subscriber && prefs.getBoolean("hide_WoF_subscriber", false  ) ) {
            prefs.edit().putBoolean( "hide_WoF_subscriber", false ).apply();
            QUser.getInstance().setHideWallOfFame(false);
        }
        if( !subscriber && prefs.getBoolean("hide_WA_subscriber", false  ) ) {
            prefs.edit().putBoolean("hide_WA_subscriber", false ).apply();
            QUser.getInstance().setHideWeeklyAchievements(false);
        }

        // Tapping this image starts the tutorial defined in showTutorial.
        ImageView slon = findViewById(R.id.slon);
        slon.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTutorial();
            }
        } );
    }

    /**
     * Renders language rows from the list it was given, which is the activity's languages list.
     * Each call inflates a new view and does not reuse convertView.
     */
    public class LanguageSpinnerAdapter extends ArrayAdapter<QlangoGameDataWebService.LanguageList>
    {
        List<QlangoGameDataWebService.LanguageList> languages;

        public LanguageSpinnerAdapter(Context context, int textViewResourceId, List<QlangoGameDataWebService.LanguageList> objects) {
            super(context, textViewResourceId, objects);
            languages = objects;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.spinner_dropdown_view_white_for_ui_language, parent, false);
            final TextView label = convertView.findViewById(R.id.customlabel);
            final LinearLayout layout = convertView.findViewById(R.id.spinet_dropdown_item_layout);
            final TextView inLabel = convertView.findViewById(R.id.current_ui_language_text);
            label.setText(languages.get(position).nName);
            // The bracketed text is translate of "l" plus the lower-cased code, so cLng "ABC"
            // looks up "labc".
            inLabel.setText( "(" + translate( "l" + languages.get(position).cLng.toLowerCase() ) + ")");
            // The first and last rows get their own backgrounds and every other row a shared one.
            // With a single row, the first-row case applies.
            if( position == 0 )
                layout.setBackground( ContextCompat.getDrawable(OptionsActivity.this, R.drawable.spinner_white_first_item_background) );
            else if( position == languages.size()-1 )
                layout.setBackground( ContextCompat.getDrawable(OptionsActivity.this, R.drawable.spinner_white_last_item_background) );
            else
                layout.setBackground( ContextCompat.getDrawable(OptionsActivity.this, R.drawable.spinner_white_item_background) );
            layout.setPadding(5,5,5,5);
            // The first row hides its crta view, which the other rows keep.
            if( position == 0 )
                convertView.findViewById(R.id.crta).setVisibility(View.GONE);

            return convertView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.spinner_view_white, parent, false);
            final TextView label = convertView.findViewById(R.id.text1);
            label.setText(languages.get(position).nName);

            final TextView t = convertView.findViewById(R.id.intv);
            // The closed spinner shows twlng's current text before the language name, so it
            // reflects whatever applyLocalizedText last set.
            t.setText(twlng.getText() + " ");

            return convertView;
        }
    }

    /**
     * Looks the title view up on each call, because it is not among the bound fields.
     */
    public void setTitleText(String text) {
        TextView titleText = findViewById(R.id.title_text);
        titleText.setText(text);
    }

    /**
     * Clears the shared step list first, so repeated taps don't pile up duplicates. It then queues
     * five steps in order: sounds, dictation, always dictate, notifications and the language
     * spinner.
     */
    @Override
    public void showTutorial() {
        tutorialSteps.clear();
        tutorialSteps.add( new TutorialStep( tv_sound, translate("tut_custom_edit_sound_effects"), true ) );
        tutorialSteps.add( new TutorialStep( tv_dictation, translate("tut_custom_edit_dictiation"), true ) );
        tutorialSteps.add( new TutorialStep( tv_allways_dictate, translate("tut_custom_edit_always_dictate"), true ) );
        tutorialSteps.add( new TutorialStep( tv_notification, translate("tut_custom_edit_notifications"), true ) );
        tutorialSteps.add( new TutorialStep( sInter, translate("tut_game_settings_language"), true ) );
        showTutorial( tutorialSteps );
    }

    /**
     * Reused by every showTutorial call, which empties and refills it.
     */
    ArrayList<TutorialStep> tutorialSteps = new ArrayList<>();
}
