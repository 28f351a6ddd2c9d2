package co.uk.jalribex.android.qlango;

import android.view.View;

import co.uk.jalribex.android.qlango.server.QServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;

/**
 * The app's start on its host here: starts the server replacement and the manifest's launcher
 * activity under Robolectric, then takes steps from standard input, or from the file given as the
 * first argument or as the system property "steps" ("tap <id> [n]" clicks the n-th visible view with
 * the id, "touch <id> [n]" touches it, "type <id> <text>", "back"). After each step it prints the screen in front
 * and the texts of its visible views, and writes target/screens/step-N.png.
 */
public class Launcher {
    public static void main(String[] args) {
        // The session runs in Robolectric's own class loader: the steps file goes over as a
        // system property.
        if (args.length > 0) {
            System.setProperty("steps", args[0]);
        }
        Result result = JUnitCore.runClasses(Session.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Session {
        @Test
        public void run() throws Exception {
            QServer server = QServer.start(QServer.DEFAULT_PORT);
            String steps = System.getProperty("steps");
            try (BufferedReader in = new BufferedReader(steps == null ? new InputStreamReader(System.in) : new FileReader(steps))) {
                AppDriver app = new AppDriver();
                new File("target/screens").mkdirs();
                app.launch();
                show(app, 0);
                String line;
                for (int step = 1; (line = in.readLine()) != null; step++) {
                    String[] words = line.trim().split(" ", 3);
                    if (words[0].equals("tap") || words[0].equals("touch")) {
                        View view = app.visible(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 1);
                        if (view == null) {
                            System.out.println("no visible view " + words[1]);
                            app.settle();
                        } else if (words[0].equals("tap")) {
                            app.tap(view);
                        } else {
                            AppDriver.touch(view);
                            app.settle();
                        }
                    } else if (words[0].equals("type")) {
                        app.type(words[1], words.length > 2 ? words[2] : "");
                    } else if (words[0].equals("back")) {
                        app.back();
                    } else {
                        continue;
                    }
                    show(app, step);
                }
            } finally {
                server.stop();
            }
        }

        private static void show(AppDriver app, int step) throws Exception {
            View front = app.front();
            String window = "";
            if (front != app.current().getWindow().getDecorView()) {
                boolean dialog = app.dialog() != null && front == app.dialog().getWindow().getDecorView();
                window = dialog ? " (dialog)" : " (popup)";
            }
            System.out.println("== " + app.current().getClass().getSimpleName() + window);
            System.out.print(app.texts());
            String png = "target/screens/step-" + step + ".png";
            app.screenshot(png);
            System.out.println("(" + png + ")");
            System.out.flush();
        }
    }
}
