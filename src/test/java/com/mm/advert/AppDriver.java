package com.mm.advert;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Drives the app as a user would: from the launcher, through each screen the app starts. */
public final class AppDriver {

    /** How long a wait for the app's answer may take, in real time, before the test fails. */
    public static final long WAIT_MILLIS = 20000;

    private Process server;
    public String baseUrl;
    public Activity current;
    /** The screens started, the one on top last. */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    /** Starts the server stand-in with the README's command on a free loopback port. */
    public void startServer() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        File log = new File("target/stand-in-server.log");
        log.getParentFile().mkdirs();
        server = new ProcessBuilder("java", "stubs/server/StandInServer.java", String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(log).start();
        baseUrl = "http://127.0.0.1:" + port + "/";
        for (int i = 0; i < 200; i++) {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(baseUrl + "__test/requests").openConnection();
                c.getResponseCode();
                return;
            } catch (java.io.IOException notYet) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("the server stand-in did not start");
    }

    public void stopServer() {
        if (server != null) {
            server.destroy();
        }
    }

    /** The requests the stand-in received, one a line. */
    public String requests() throws Exception {
        return new String(new URL(baseUrl + "__test/requests").openStream().readAllBytes(), "UTF-8");
    }

    /** Starts the activity that the manifest names as the launcher. */
    public Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    /** Starts the screen as the app starts it: by the intent a caller built. */
    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) throws Exception {
        // the host plays the app's sounds as half-second clips
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        screens.add(Robolectric.buildActivity(type, intent).setup());
        current = screens.get(screens.size() - 1).get();
        return current;
    }

    /** Lets the app's timers run for the given time of the app's clock (animations, delayed posts). */
    public void settle(long millis) throws Exception {
        for (long t = 0; t <= millis; t += 100) {
            step();
        }
    }

    /**
     * One step of the app: the requests in flight answer (within WAIT_MILLIS), then the main thread
     * runs 100 ms.
     */
    private void step() throws Exception {
        Field pool = Class.forName("com.mz.platform.util.http.RequestManager").getDeclaredField("executor");
        pool.setAccessible(true);
        long end = System.currentTimeMillis() + WAIT_MILLIS;
        do {
            Thread.sleep(5);
        } while (((ThreadPoolExecutor) pool.get(null)).getActiveCount() > 0 && System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Runs the app until the check holds, and fails with what the screen shows when it does not
     * within the bound (WAIT_MILLIS of real time): the one wait for what an answer brings.
     */
    public void waitFor(String what, BooleanSupplier check) throws Exception {
        long end = System.currentTimeMillis() + WAIT_MILLIS;
        while (!check.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no " + what + " on " + current.getClass().getSimpleName() + ": " + texts());
            }
            step();
        }
    }

    /** Waits until the screen shows the given words. */
    public void waitForText(String words) throws Exception {
        waitFor("\"" + words + "\"", () -> shows(words));
    }

    /**
     * Waits until the stand-in has received a request that contains the given part and the app has
     * taken in its answer; returns all the stand-in received.
     */
    public String waitForRequest(String part) throws Exception {
        String[] sent = {""};
        waitFor("request " + part + " (received: " + sent[0] + ")", () -> {
            try {
                sent[0] = requests();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return sent[0].contains(part);
        });
        // the app takes in the answer before the test reads the screen
        settle(0);
        return sent[0];
    }

    /** Waits until a dialog that shows the given words is open; returns it. */
    public Dialog waitForDialog(String words) throws Exception {
        Dialog[] found = {null};
        waitFor("dialog \"" + words + "\"", () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog.getWindow() != null
                        && withText(dialog.getWindow().getDecorView(), words) != null) {
                    found[0] = dialog;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Waits until a dialog is open; returns the one opened last. */
    public Dialog latestDialog() throws Exception {
        waitFor("dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Follows the activities the app starts until one of the given class is on top; fails if none comes. */
    public Activity followTo(String className) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        waitFor("screen " + className, () -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(app.getPackageName())) {
                try {
                    start(next);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
            return current.getClass().getName().equals(className);
        });
        return current;
    }

    /** The same; the bound is WAIT_MILLIS whatever is given. */
    public Activity followTo(String className, long millis) throws Exception {
        return followTo(className);
    }

    /** Presses back; when the screen on top closes, the one under it comes back to the front. */
    public Activity back() throws Exception {
        current.onBackPressed();
        settle(300);
        if (current.isFinishing() && screens.size() > 1) {
            screens.remove(screens.size() - 1).pause().stop().destroy();
            ActivityController<? extends Activity> under = screens.get(screens.size() - 1);
            under.pause().stop().restart().start().resume();
            current = under.get();
            settle(300);
        }
        return current;
    }

    /** Starts a screen of the app with the given extras (key, value, key, value, ...). */
    public Activity open(Class<? extends Activity> screen, Object... extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            Object value = extras[i + 1];
            if (value instanceof java.io.Serializable) {
                intent.putExtra((String) extras[i], (java.io.Serializable) value);
            } else {
                intent.putExtra((String) extras[i], (android.os.Parcelable) value);
            }
        }
        return start(intent);
    }

    /** Logs in as a user does: the login screen, phone and password, the login button. */
    public void login() throws Exception {
        login("13800000000");
    }

    /** Logs in as the stand-in's user of that phone number (data/LOGIN/<phone>.json). */
    public void login(String phone) throws Exception {
        open(Class.forName("com.mm.advert.account.RegistLoginEntryActivity").asSubclass(Activity.class));
        type("phoneNumberInput", phone);
        type("pwInput", "123456");
        click("login");
        followTo("com.mm.advert.main.MainActivity");
    }

    /** Forgets what the stand-in received and sets payments back to unpaid. */
    public void resetServer() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(baseUrl + "__test/reset").openConnection();
        c.setRequestMethod("POST");
        c.getResponseCode();
    }

    /** Lets a test (never the app) tell the stand-in that payments went through. */
    public void setPaid() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(baseUrl + "__test/paid").openConnection();
        c.setRequestMethod("POST");
        c.getResponseCode();
    }

    public void click(String idName) throws Exception {
        View view = find(idName);
        reach(view, idName);
        // a tap on a disabled view does nothing
        if (view.isEnabled()) {
            view.performClick();
        }
        settle(300);
    }

    /**
     * Taps the view (a row or cell of a list or grid among them) as a finger does: it must be shown,
     * have a size and lie in its window (the screen's, a dialog's, a popup's), and do something.
     */
    public void tap(View view) throws Exception {
        reach(view, String.valueOf(view));
        if (!press(view)) {
            throw new AssertionError(view + " has no listener");
        }
        settle(300);
    }

    /** Clicks a view a user has reached: a row of a list or grid through its list, any other view itself. */
    private static boolean press(View view) {
        if (!view.hasOnClickListeners() && view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            return list.performItemClick(view, position, list.getItemIdAtPosition(position));
        }
        return view.performClick();
    }

    /** Fails unless a user can see the view and reach it. */
    public void assertReachable(View view) throws Exception {
        reach(view, String.valueOf(view));
    }

    /** The view, once a user can see and reach it (scrolled into the window where the screen scrolls). */
    public View reachable(View view) throws Exception {
        reach(view, String.valueOf(view));
        return view;
    }

    /**
     * Brings the view into the window where the screen scrolls, and fails unless a user could tap it
     * there: shown, with a size, inside the window.
     */
    private void reach(View view, String what) throws Exception {
        if (view == null) {
            throw new AssertionError("no view " + what + " on " + current.getClass().getSimpleName());
        }
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        settle(0);
        Rect inWindow = new Rect();
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0 || !view.getGlobalVisibleRect(inWindow)) {
            throw new AssertionError(what + " can't be tapped on " + current.getClass().getSimpleName()
                    + " (shown " + view.isShown() + ", " + view.getWidth() + "x" + view.getHeight() + " px, in the window at " + inWindow + ")");
        }
    }

    /** Whether a user sees the view: shown, with a size, inside the window or reachable by scrolling to it. */
    private static boolean seen(View view) {
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        if (view.getGlobalVisibleRect(new Rect())) {
            return true;
        }
        for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
            if (parent instanceof ScrollView || parent instanceof AbsListView || parent instanceof NestedScrollView) {
                return true;
            }
        }
        return false;
    }

    /** Types into a field that a user can see and reach. */
    public void type(String idName, String text) throws Exception {
        View field = find(idName);
        reach(field, idName);
        ((TextView) field).setText(text);
    }

    /** Waits until the view of that id shows the given text. */
    public void waitForTextOf(String idName, String expected) throws Exception {
        waitFor(idName + " reading \"" + expected + "\"", () -> expected.equals(textOf(idName)));
    }

    public String textOf(String idName) {
        return ((TextView) find(idName)).getText().toString();
    }

    /** Whether some text on the screen contains the given words. */
    public boolean shows(String words) {
        for (String text : texts()) {
            if (text.contains(words)) {
                return true;
            }
        }
        return false;
    }

    /** Taps what shows the given words: its clickable view, or its row in a list. */
    public void tapText(String text) throws Exception {
        View view = withText(current.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no " + text + " in " + texts());
        }
        while (view.getParent() instanceof View && !view.hasOnClickListeners()
                && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        reach(view, "\"" + text + "\"");
        press(view);
        settle(500);
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && seen(view) && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps a tab and waits until its page, showing the words, has slid into the window. The pager
     * slides as the screen draws its frames, which the host does only when asked to.
     */
    public void tapTab(String tab, String words) throws Exception {
        tapText(tab);
        View screen = current.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        waitFor("\"" + words + "\" in the window", () -> {
            screen.draw(frame);
            return inWindow(screen, words);
        });
    }

    /** Whether a shown text under the view that contains the words lies in the window. */
    public static boolean inWindow(View view, String words) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(words)
                && view.getGlobalVisibleRect(new Rect())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (inWindow(((ViewGroup) view).getChildAt(i), words)) {
                return true;
            }
        }
        return false;
    }

    /** The view under the root (a dialog's window, a menu) whose text reads exactly the given words. */
    public static View exactText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = exactText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Taps what reads exactly the given words under the root (a dialog's window, a popup): its
     * clickable parent or its row, which must be shown, have a size and lie in that window.
     */
    public void tapIn(View root, String text) throws Exception {
        View view = exactText(root, text);
        if (view == null) {
            throw new AssertionError("no " + text + " in " + texts(root, new ArrayList<String>()));
        }
        while (!view.isClickable() && !(view.getParent() instanceof AdapterView) && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        reach(view, "\"" + text + "\"");
        press(view);
        settle(300);
    }

    /** Taps the row or cell of a list or grid under the root (a popup, the screen) that reads exactly the words. */
    public void tapItem(View root, String words) throws Exception {
        View view = exactText(root, words);
        if (view == null) {
            throw new AssertionError("no item " + words + " in " + texts(root, new ArrayList<String>()));
        }
        while (!(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        reach(view, "item " + words);
        press(view);
        settle(300);
    }

    /** Taps the button of the dialog that reads exactly the given words. */
    public void tapIn(Dialog dialog, String text) throws Exception {
        tapIn(dialog.getWindow().getDecorView(), text);
    }

    /** The part (view of the given id) of the row that shows the words, the list scrolled as a finger does until it is in the window. */
    public View rowPart(String words, String idName) throws Exception {
        int id = current.getResources().getIdentifier(idName, "id", current.getPackageName());
        for (int turn = 0; turn < 40; turn++) {
            View view = shownText(current.getWindow().getDecorView(), words);
            while (view != null && view.getId() != id) {
                view = view.getParent() instanceof View ? (View) view.getParent() : null;
            }
            int[] at = new int[2];
            if (view != null) {
                view.getLocationInWindow(at);
                if (at[1] + view.getHeight() <= view.getRootView().getHeight()) {
                    return view;
                }
            }
            android.widget.AbsListView list = scrollable(current.getWindow().getDecorView());
            if (list == null) {
                break;
            }
            list.scrollListBy(100);
            settle(100);
        }
        throw new AssertionError("no " + idName + " around " + words + " in " + texts());
    }

    /** The view of the given id in the list row whose part (of partId) shows the words. */
    public View rowPart(String words, String partId, String idName) throws Exception {
        View row = (View) rowPart(words, partId).getParent();
        return row.findViewById(row.getResources().getIdentifier(idName, "id", current.getPackageName()));
    }

    /** The first shown list under the view that can still scroll down. */
    public static android.widget.AbsListView scrollable(View view) {
        if (view instanceof android.widget.AbsListView && view.isShown() && view.canScrollVertically(1)) {
            return (android.widget.AbsListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            android.widget.AbsListView found = scrollable(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first shown text view under the view that contains the words. */
    public static View shownText(View view, String words) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(words)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shownText(((ViewGroup) view).getChildAt(i), words);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Each date block of the list shows its header, and the header shows its date alone. */
    public void assertDateHeaders() {
        List<View> dates = new ArrayList<View>();
        collect(current.getWindow().getDecorView(), com.mm.advert.R.id.date_top_item_text, dates);
        org.junit.Assert.assertTrue("no date header in " + texts(), !dates.isEmpty());
        for (View date : dates) {
            View header = date;
            while (header.getTag() == null) {
                header = (View) header.getParent();
            }
            String text = ((TextView) date).getText().toString();
            org.junit.Assert.assertTrue("empty date header", !text.isEmpty());
            org.junit.Assert.assertEquals(Collections.singletonList(text), texts(header, new ArrayList<String>()));
        }
    }

    private static void collect(View view, int id, List<View> out) {
        if (!view.isShown()) {
            return;
        }
        // a header with no size yet (the list's floating copy before its layout) shows nothing
        if (view.getId() == id && view.getWidth() > 0 && view.getHeight() > 0) {
            out.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), id, out);
        }
    }

    /** The value shows on its labelled row. */
    public void assertOnRow(String valueId, String rowId) {
        Rect value = rectOf(find(valueId));
        Rect row = rectOf(find(rowId));
        org.junit.Assert.assertTrue(valueId + " at " + value + ", its row at " + row, find(valueId).isShown() && row.contains(value));
    }

    /** Fails unless the second view stands to the right of the first, on the first's line. */
    public static void assertBeside(View first, View second) {
        Rect a = rectOf(first);
        Rect b = rectOf(second);
        org.junit.Assert.assertTrue(a + " then " + b, b.left >= a.right && b.top < a.bottom && a.top < b.bottom);
    }

    /** The columns of the screen's product grid (a pull-to-refresh grid). */
    public int gridColumns() {
        return ((android.widget.GridView) ((com.mz.platform.widget.pulltorefresh.PullToRefreshGridView) find("pull_to_refresh_list"))
                .getRefreshableView()).getNumColumns();
    }

    private static Rect rectOf(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    public View find(String idName) {
        int id = current.getResources().getIdentifier(idName, "id", current.getPackageName());
        return current.getWindow().getDecorView().findViewById(id);
    }

    /** Every text the screen shows to a user. */
    public static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && seen(view)) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    public List<String> texts() {
        return texts(current.getWindow().getDecorView(), new ArrayList<String>());
    }

    /** A picture of the screen, as target/screens/NN-Activity.png. */
    public void shoot(int n) throws Exception {
        View root = current.getWindow().getDecorView().getRootView();
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(
                new File(dir, String.format("%02d-%s.png", n, current.getClass().getSimpleName())))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
