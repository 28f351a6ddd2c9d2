package co.uk.jalribex.android.qlango;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The application Robolectric builds for each test in place of QApplication. Robolectric loads it by
 * name, "Test" + the manifest's application class in the same package, so no code refers to it.
 * A test's JVM keeps the app's statics, so the database and repository singletons of an earlier
 * test would still point at that test's database: they are dropped here, to be built again for
 * this application.
 */
public class TestQApplication extends QApplication {
    @Override
    public void onCreate() {
        for (Method getter : QApplication.class.getDeclaredMethods()) {
            try {
                Field instance = getter.getReturnType().getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException notASingleton) {
                // a getter of something else
            }
        }
        super.onCreate();
    }
}
