package co.uk.jalribex.android.qlango;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherShowsVersionAndCopyright() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("all_rights_reserved", "All rights reserved.").apply();
        AppDriver app = new AppDriver();
        app.launch();

        assertEquals(MainActivity.class, app.current().getClass());
        int year = new GregorianCalendar().get(GregorianCalendar.YEAR);
        assertEquals("Vexalo V1.0\n© " + year + " by Vexalo Ltd. \nAll rights reserved.",
                ((TextView) app.view("main_version")).getText().toString());
    }
}
