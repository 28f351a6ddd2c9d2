package co.uk.jalribex.android.qlango;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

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
import java.io.IOException;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The app's start on its host here: starts the server replacement and the manifest's launcher
 * activity under Robolectric, then takes steps from standard input, or from the file given as the
 * first argument or as the system property "steps" ("tap <id> [n]" clicks the n-th visible view with
 * the id, "touch <id> [n]" touches it, "type <id> <text>", "back", "wait <seconds>"). The app's clock
 * moves on with the real time, during and between steps. After each step it prints the screen in
 * front and the texts of its visible views, and writes target/screens/step-N.png.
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

    /** The end of the steps. */
    private static final String END = new String("end");

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Session {
        @Test
        public void run() throws Exception {
            QServer server = QServer.start(QServer.DEFAULT_PORT);
            String steps = System.getProperty("steps");
            BlockingQueue<String> lines = new LinkedBlockingQueue<>();
            Thread reader = new Thread(() -> {
                try (BufferedReader in = new BufferedReader(steps == null ? new InputStreamReader(System.in) : new FileReader(steps))) {
                    for (String line; (line = in.readLine()) != null; ) {
                        lines.add(line);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                lines.add(END);
            });
            reader.setDaemon(true);
            reader.start();
            try {
                AppDriver app = new RealTimeDriver();
                new File("target/screens").mkdirs();
                app.launch();
                show(app, 0);
                int step = 1;
                for (String line; (line = lines.poll(100, TimeUnit.MILLISECONDS)) != END; ) {
                    if (line == null) {
                        // Between steps the app's time goes on as a device's does.
                        app.settle();
                        continue;
                    }
                    String[] words = line.trim().split(" ", 3);
                    if (words[0].equals("tap") || words[0].equals("touch") || words[0].equals("type")) {
                        View view = app.visible(words[1], words.length > 2 && !words[0].equals("type") ? Integer.parseInt(words[2]) : 1);
                        if (view == null) {
                            System.out.println("no visible view " + words[1]);
                            app.settle();
                        } else if (words[0].equals("tap")) {
                            app.tap(view);
                        } else if (words[0].equals("touch")) {
                            AppDriver.touch(view);
                            app.settle();
                        } else {
                            ((TextView) view).setText(words.length > 2 ? words[2] : "");
                            app.settle();
                        }
                    } else if (words[0].equals("back")) {
                        app.back();
                    } else if (words[0].equals("wait") && words.length > 1) {
                        long end = System.nanoTime() + (long) (Double.parseDouble(words[1]) * 1e9);
                        while (System.nanoTime() < end) {
                            app.settle();
                        }
                    } else {
                        continue;
                    }
                    show(app, step++);
                }
            } finally {
                server.stop();
            }
        }

        /** The host's clock: the main looper's time moves on with the real time that passed. */
        private static class RealTimeDriver extends AppDriver {
            private long last = System.nanoTime();

            @Override
            protected void idle() {
                long now = System.nanoTime();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - last));
                last = now;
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
