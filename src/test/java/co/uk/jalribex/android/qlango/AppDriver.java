package co.uk.jalribex.android.qlango;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import co.uk.jalribex.android.qlango.server.QServer;
import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.web_service.QlangoAccessToken;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Plays the host's part for the app under Robolectric: starts the activities the app asks for,
 * runs its main looper until its background calls are answered, and reads or touches the views of
 * the screen in front.
 */
public class AppDriver {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    /** The host's media: Robolectric's player gets data for each of the app's raw sounds. */
    public AppDriver() {
        Application app = RuntimeEnvironment.getApplication();
        for (Field sound : R.raw.class.getFields()) {
            try {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + sound.getInt(null)),
                        new ShadowMediaPlayer.MediaInfo(500, 0));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Starts the launcher activity of the manifest. */
    public Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** A new driver with the login screen started and its first loads answered. */
    public static AppDriver startLogin() throws ClassNotFoundException {
        AppDriver app = new AppDriver();
        app.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        app.settle(10);
        return app;
    }

    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        stack.add(Robolectric.buildActivity(type, intent).setup());
        settle();
        return current();
    }

    /**
     * Runs the main looper until the app's background work has answered (the looper stayed idle
     * for a while), and follows new screens.
     */
    public void settle() throws ClassNotFoundException {
        int quiet = 0;
        for (int i = 0; i < 400 && quiet < 12; i++) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || backgroundWorkRunning();
            allowClicks();
            idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                start(next);
                return;
            }
            dropFinished();
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Runs the main looper's due work; the tests' clock stands still unless they move it. */
    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Settles the given number of times, for work that answers in several steps. */
    public void settle(int times) throws ClassNotFoundException {
        for (int i = 0; i < times; i++) {
            settle();
        }
    }

    /**
     * ButterKnife's click listeners take one click until their re-enabling runnable has run on the
     * main looper; a test's looper is reset with that runnable still queued, which would leave every
     * later click ignored.
     */
    static void allowClicks() {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether one of the app's background threads (its tasks, executors, HTTP calls) is at work. */
    private static boolean backgroundWorkRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            String name = thread.getName();
            if ((name.startsWith("AsyncTask") || name.startsWith("pool-") || name.startsWith("OkHttp http"))
                    && thread.getState() == Thread.State.RUNNABLE) {
                return true;
            }
        }
        return false;
    }

    private void dropFinished() {
        while (stack.size() > 1 && stack.get(stack.size() - 1).get().isFinishing()) {
            stack.remove(stack.size() - 1).pause().stop().destroy();
            stack.get(stack.size() - 1).restart().resume();
        }
    }

    /** Recreates the screen in front, as a rotation does, and settles. */
    public void recreate() throws ClassNotFoundException {
        stack.get(stack.size() - 1).recreate();
        settle();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The dialog in front of the screen, if one is showing. */
    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    public View view(String idName) {
        Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        Dialog dialog = dialog();
        View view = dialog == null ? null : dialog.findViewById(id);
        return view != null ? view : current().findViewById(id);
    }

    /** The n-th (from 1) visible view with the id in front, as a finger finds it, or null. */
    public View visible(String idName, int n) {
        Application app = RuntimeEnvironment.getApplication();
        List<View> found = new ArrayList<>();
        find(front(),
                app.getResources().getIdentifier(idName, "id", app.getPackageName()), found);
        return found.size() < n ? null : found.get(n - 1);
    }

    private static void find(View view, int id, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    public String text(String idName) {
        return ((TextView) view(idName)).getText().toString();
    }

    /** The text of the activity's text view with the id. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public void tap(String idName) throws ClassNotFoundException {
        tap(view(idName));
    }

    /**
     * A finger's tap on the view, for a view found another way than by its id: the click of the view
     * or of its nearest clickable parent, or on a row of a list or dropdown that takes no click of
     * its own, the list's item click.
     */
    public void tap(View v) throws ClassNotFoundException {
        allowClicks();
        View row = v;
        while (!row.isClickable() && row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        if (!row.isClickable() && row.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            row.performClick();
        }
        settle();
    }

    /** A finger's touch on the view, for views that act on touch events rather than clicks. */
    public static void touch(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    public void type(String idName, String text) throws ClassNotFoundException {
        ((EditText) view(idName)).setText(text);
        settle();
    }

    /** The device's Back key, to the window in front that takes keys (a dropdown, a dialog, the screen). */
    public void back() throws ClassNotFoundException {
        View window = window(true);
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    /**
     * The window in front: the screen's last shown popup (a tutorial step, a game's answer result)
     * or dialog, else the screen itself.
     */
    public View front() {
        return window(false);
    }

    /** The window in front, or with keys the one in front that a popup not taking focus lets them through to. */
    @SuppressWarnings("unchecked")
    private View window(boolean keys) {
        try {
            Field views = WindowManagerGlobal.class.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> windows = (List<View>) views.get(WindowManagerGlobal.getInstance());
            for (int i = windows.size() - 1; i >= 0; i--) {
                Context context = windows.get(i).getContext();
                while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                    context = ((ContextWrapper) context).getBaseContext();
                }
                boolean focusable = (((WindowManager.LayoutParams) windows.get(i).getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0;
                if (context == current() && windows.get(i).getVisibility() == View.VISIBLE && (focusable || !keys)) {
                    return windows.get(i);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return current().getWindow().getDecorView();
    }

    /** The texts of the visible views in front, one "id: text" a line. */
    public String texts() {
        StringBuilder out = new StringBuilder();
        collect(front(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String name = "";
            try {
                name = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException generatedId) {
                // a view with an id made at run time
            }
            out.append(name).append(": ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    public void screenshot(String path) throws IOException {
        View root = front();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream file = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
    }

    /** A request of the test's own to the server replacement, as the app's clients send it. */
    public static String post(String path, String type, String token, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + QServer.DEFAULT_PORT + "/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        if (token != null) {
            c.setRequestProperty("Authorization", "Bearer " + token);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /**
     * A finished lesson of ENG to GER, theme 1, subtheme 1, as the game sends it (api/WriteStats/v3):
     * the lesson's count, packet, time in ms, points, rounds, mode, fixed flag and points in total.
     */
    public static void writeStats(String token, int userId, int count, int packet, int time, int points, int rounds,
            int mode, int fixed, int pointsTotal) throws IOException {
        post("api/WriteStats/v3", "application/json", token, "{\"userId\":" + userId + ",\"cQLng\":\"ENG\",\"cALng\":\"GER\","
                + "\"nTheme\":1,\"nSubtheme\":1,\"nCount\":" + count + ",\"nNoP\":" + packet + ",\"nTime\":" + time
                + ",\"nPoints\":" + points + ",\"nRounds\":" + rounds + ",\"nMode\":" + mode + ",\"bFixed\":" + fixed
                + ",\"nPointsTotal\":" + pointsTotal + "}");
    }

    /** Posts a report as the token's user; returns the new message's id. */
    public static String postReport(String token, int questionId, int parentId, String text) throws IOException {
        String body = "{\"nId\":" + questionId + ",\"parentId\":" + parentId + ",\"cType\":\" \",\"qLng\":\"ENG\",\"aLng\":\"GER\",\"cReport\":\""
                + text + "\",\"nAnswerType\":1}";
        String answer = post("api/Report/New2", "application/json", token, body);
        return JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("result").get("success").getAsString();
    }

    /** A new anonymous account, signed in: the Token answer (access_token, userID) with its userName. */
    public static JsonObject signIn() throws IOException {
        String answer = post("api/Account/RegisterAnonymous", "application/json", null, "{\"Password\":\"secret1\",\"acUILng\":\"ENG\"}");
        String name = JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("result").get("success").getAsString();
        JsonObject token = JsonParser.parseString(post("Token", "application/x-www-form-urlencoded", null, "grant_type=password&username=" + name + "&password=secret1")).getAsJsonObject();
        token.addProperty("userName", name);
        return token;
    }

    /** Runs the job on a thread of its own and waits for its answer: Room refuses the main thread. */
    public static <T> T offMain(Callable<T> job) throws Exception {
        FutureTask<T> task = new FutureTask<>(job);
        new Thread(task).start();
        return task.get();
    }

    /** The app's session of the account, as a sign-in leaves it, its day's and week's checks done. */
    public static void signInApp(String userId, String accessToken) {
        QUser.getInstance().setUserId(userId);
        QUser.getInstance().setLastActiveDate(new GregorianCalendar());
        QUser.getInstance().setWeeklyRewardDate(new GregorianCalendar());
        QUser.getInstance().setAccessToken(new QlangoAccessToken(accessToken, "bearer"));
    }
}
