/*
 * Shows the main screen after the base class has set up, counting a launch only on a fresh start
 * and skipping all layout work when a redirect is pending. It fills one text view with the app
 * version, the current year and a translated rights notice.
 */
package co.uk.jalribex.android.qlango;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import java.util.GregorianCalendar;

public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null bundle means a fresh start, so activity re-creation such as a rotation does not
        // count as another launch.
        if (savedInstanceState == null) ConnectionErrorHandler.countLaunch(this);

        if(redirecting) return;

        setContentView(R.layout.activity_main);

        // Stays empty if the package lookup throws, so the label then reads just "V".
        String version = "";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        TextView versionTextView = (TextView) findViewById(R.id.main_version);

        String year = "" + new GregorianCalendar().get(GregorianCalendar.YEAR);

        versionTextView.setText("Vexalo V" + version + "\n© " + year + " by Vexalo Ltd. \n"+ translate("all_rights_reserved"));
    }

}
