/*
 * Runs the app under Robolectric as a scripted console. run resolves the launcher activity, starts
 * it, then reads one command a line from the file named by console.input or from standard input,
 * dispatches it through command and calls follow after each line. The class keeps its own activity
 * stack of controllers, with the foreground last, and one DartHost for each FlutterActivity. start
 * pushes onto the stack; follow starts activities the app launched and pops those that are
 * finishing. screen, click, key and dart all act on that foreground activity. Stored answers are
 * replayed into every new DartHost.
 */
package com.im.duck.android.console;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.im.duck.android.testing.AgreementServer;
import com.im.duck.android.testing.DartHost;
import com.im.duck.android.testing.Json;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.platform.PlatformView;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.lang.reflect.Field;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The console: starts the app from its manifest's launcher activity and runs one command a line
 * (see README), doing the host's part - the launcher, the activity stack and the Dart side.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ConsoleSession.Microphone.class)
public class ConsoleSession {
    /** Robolectric's own log tags, left out of the app's log. */
    private static final List<String> HOST_TAGS = Arrays.asList("LifecycleMonitor", "OverlayConfig", "WindowOnBackDispatcher");
    /**
     * The activity stack, with the foreground last; start pushes and follow removes finishing
     * activities.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Answers keyed "channel method", kept so that hosts created later get them in command order;
     * a repeated key replaces the value.
     */
    private final Map<String, Object> answers = new LinkedHashMap<>();
    /**
     * Each host is dropped in follow when its activity finishes.
     */
    private final Map<FlutterActivity, DartHost> hosts = new LinkedHashMap<>();
    /** The platform views that `view` made, by view id. */
    private final Map<Integer, PlatformView> views = new LinkedHashMap<>();
    /** When the finger on each platform view went down. */
    private final Map<Integer, Long> touchDown = new HashMap<>();
    /**
     * Identity-based, so each Notification object is printed once; re-posting builds a new object,
     * which prints again.
     */
    private final Set<Notification> notifications = Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * How many toasts have been printed; only the latest text is shown, so several toasts between
     * two commands print as one line.
     */
    private int toasts;
    /**
     * Index of the next ShadowLog entry to print.
     */
    private int logs;
    /** The permission request the user has not answered yet, and the activity that asked. */
    private Activity permissionActivity;
    /**
     * Null means no request is pending; a newer request overwrites an unanswered one.
     */
    private Intent permissionRequest;

    /**
     * The device's microphone: a started recorder leaves recorded bytes in its output file when
     * stopped (an AMR file with one empty frame for each 20 ms).
     */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        /**
         * Uptime in milliseconds when recording began, used to size the output.
         */
        private long started;

        @Implementation
        @Override
        protected void start() {
            super.start();
            started = SystemClock.uptimeMillis();
        }

        @Implementation
        @Override
        protected void stop() {
            // The state is read before super.stop() changes it, so only a recorder that was
            // actually recording writes a file.
            boolean recording = getState() == STATE_RECORDING;
            super.stop();
            if (!recording || getOutputPath() == null) return;
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write("#!AMR\n".getBytes(StandardCharsets.US_ASCII));
                // One frame byte per 20 ms, at least one: 1500 ms gives 75, and anything under 40
                // ms gives 1.
                byte[] frames = new byte[(int) Math.max(1, (SystemClock.uptimeMillis() - started) / 20)];
                Arrays.fill(frames, (byte) 0x7C);
                out.write(frames);
            } catch (Exception e) {
                // Write failures surface as an unchecked exception from stop().
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The device's part: any media file plays for one second; a missing file can't be played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> missingFile(source) ? null : new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The Android host's part: a bound service is created on the first bind and destroyed when
        // its last client unbinds, with no onServiceDisconnected on unbind.
        System.setProperty("robolectric.bindRealServices", "true");
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        // With no console.agreements property, no server is started and this is null.
        MockWebServer licenceServer = serveAgreements(System.getProperty("console.agreements"));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Resolves the package's launcher activities; the first one is used, and an app with none
        // throws here.
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
        // Gives the intent an explicit component, because start loads the class from it.
        launch.setClassName(app, launchers.get(0).activityInfo.name);
        start(launch);
        String path = System.getProperty("console.input");
        // An absent console.input reads commands from standard input until it closes.
        BufferedReader in = new BufferedReader(path == null ? new InputStreamReader(System.in) : new FileReader(path));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped without output.
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            // A failing command is printed and the script continues; follow still runs so the
            // app's reaction shows.
            try {
                command(line);
            } catch (Exception e) {
                System.out.println("failed: " + e);
            }
            follow();
        }
        // Stops the licence server, if one was started, once the input is exhausted.
        if (licenceServer != null) licenceServer.shutdown();
    }

    /** Whether the media source names a local file that does not exist. */
    private static boolean missingFile(DataSource source) {
        try {
            // Reads DataSource's private field by reflection; if that fails, the source counts as
            // present and plays.
            Field name = DataSource.class.getDeclaredField("dataSource");
            name.setAccessible(true);
            String path = (String) name.get(source);
            // Only absolute paths and file: URIs are checked on disk; any other source, such as
            // http, counts as present.
            return (path.startsWith("/") || path.startsWith("file:")) && !new File(Uri.parse(path).getPath()).isFile();
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    /** The licence server: serves folder's agreementN.html at MAIN_DOMAIN's api host (none: null). */
    private static MockWebServer serveAgreements(String folder) throws Exception {
        if (folder == null) return null;
        MockWebServer server = AgreementServer.create();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The last path segment names the file: a request for /help/agreement1 serves
                // folder/agreement1.html.
                List<String> path = request.getRequestUrl().pathSegments();
                File file = new File(folder, path.get(path.size() - 1) + ".html");
                System.out.println("licence server: " + request.getPath() + (file.isFile() ? "" : " (not found)"));
                try {
                    // A missing file gives 404, and a read error gives 500.
                    return file.isFile() ? new MockResponse().setBody(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                            : new MockResponse().setResponseCode(404);
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
        server.start();
        AgreementServer.pointMainDomainAt(server);
        System.out.println("licence server at https://api.localhost:" + server.getPort() + "/help/ serves " + folder);
        return server;
    }

    @SuppressWarnings("unchecked")
    private void command(String line) throws Exception {
        // Splits off the command word; rest keeps everything after it, spaces included.
        String[] parts = line.split("\\s+", 2);
        String rest = parts.length > 1 ? parts[1] : "";
        // At most three fields, so the third (a JSON value) may contain spaces: `call ch m {"a":
        // 1}` gives ch, m and {"a": 1}. upnp uses two: the action and one JSON object.
        String[] args = rest.split("\\s+", parts[0].equals("upnp") ? 2 : 3);
        switch (parts[0]) {
            case "screen":
                screen();
                break;
            case "click":
                // The link text is all of rest after its first space, so it may contain spaces.
                click(args[0], rest.contains(" ") ? rest.substring(rest.indexOf(' ') + 1) : null);
                break;
            case "intent":
                intent(args[0], rest.contains(" ") ? rest.substring(rest.indexOf(' ') + 1) : null);
                break;
            case "call":
                dart().call(args[0], args[1], value(args, 2));
                break;
            case "answer":
                // Stored for activities started later and applied at once to every existing host.
                answers.put(args[0] + " " + args[1], value(args, 2));
                for (DartHost host : hosts.values()) host.answer(args[0], args[1], value(args, 2));
                break;
            case "listen":
                dart().listen(args[0], null);
                break;
            case "view":
                // The second field is the view id and also the key for touch and screen; the third
                // is the creation params as JSON.
                views.put(Integer.parseInt(args[1]), dart().view(args[0], Integer.parseInt(args[1]), value(args, 2)));
                break;
            case "touch":
                touch(rest.split("\\s+"));
                break;
            case "key":
                key(rest);
                break;
            case "grant":
            case "deny":
                answerPermissions(parts[0].equals("grant"));
                break;
            case "tap":
                tap(Integer.parseInt(rest));
                break;
            case "upnp":
                // The optional argument must parse to a JSON object, or the cast fails.
                System.out.println("upnp " + args[0] + ": " + ControlPoint.execute(args[0], args.length > 1 ? (Map<String, Object>) value(args, 1) : new LinkedHashMap<>()));
                break;
            case "wait":
                DartHost.waitFor(Long.parseLong(rest));
                break;
            default:
                System.out.println("unknown command " + parts[0]);
        }
    }

    private static Object value(String[] args, int index) throws Exception {
        // A missing field gives null; a present one must be valid JSON.
        return args.length > index ? Json.parse(args[index]) : null;
    }

    /** The Dart side of the foreground Flutter activity's engine. */
    private DartHost dart() {
        Activity top = foreground();
        // Also throws on an empty stack, since null is not a FlutterActivity.
        if (!(top instanceof FlutterActivity)) throw new IllegalStateException("no Flutter activity in front: " + top);
        return hosts.get(top);
    }

    private Activity foreground() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Starts the intent's activity, or delivers it to the singleTop MainActivity in front; gives the delivered intent. */
    private Intent start(Intent intent) throws Exception {
        // Requires an explicit component; an intent without one fails here.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity top = foreground();
        // MainActivity in front gets the intent through onNewIntent instead of a second instance,
        // as singleTop would.
        if (top != null && top.getClass() == type && "com.ixnorix.dalvevex.android.MainActivity".equals(type.getName())) {
            stack.get(stack.size() - 1).newIntent(intent);
            return intent;
        }
        // The old top is only paused, not stopped, before the new activity is built.
        if (top != null) stack.get(stack.size() - 1).pause();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        controller.create();
        // The host is made from the engine right after create and gets the stored answers before
        // the rest of the lifecycle runs.
        if (controller.get() instanceof FlutterActivity) {
            FlutterActivity flutter = (FlutterActivity) controller.get();
            DartHost host = new DartHost(flutter.getFlutterEngine(), System.out);
            for (Map.Entry<String, Object> answer : answers.entrySet()) {
                String[] key = answer.getKey().split(" ", 2);
                host.answer(key[0], key[1], answer.getValue());
            }
            hosts.put(flutter, host);
        }
        // Drives the new activity to resumed, visible and top-resumed before it joins the stack.
        controller.start().postCreate(null).resume().visible().topActivityResumed(true);
        stack.add(controller);
        System.out.println("started " + type.getSimpleName());
        // Returns the activity's own intent, which the intent command prints the data of.
        return controller.get().getIntent();
    }

    /**
     * Starts what the app asked for, closes what finished, and prints the app's new log lines, a
     * new toast, new notifications and permission requests.
     */
    private void follow() throws Exception {
        // Runs pending Dart and looper work first, so its effects are printed with this command.
        DartHost.idle();
        printLog();
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Application app = RuntimeEnvironment.getApplication();
        for (StatusBarNotification posted : shadowOf(app.getSystemService(NotificationManager.class)).getActiveNotifications()) {
            Notification notification = posted.getNotification();
            // add returns false for notifications already seen.
            if (notifications.add(notification)) {
                System.out.println("notification " + posted.getId() + ": " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " - " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        // Drains every activity start the app has asked for since the last follow.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                // The foreground at draining time is taken as the activity that asked.
                permissionActivity = foreground();
                permissionRequest = next;
                System.out.println("permission request " + shadowOf(permissionActivity).getLastRequestedPermission().requestCode + ": "
                        + Arrays.toString(next.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)) + " (grant or deny)");
                continue;
            }
            ComponentName component = next.getComponent();
            // Implicit intents and other packages' activities are only printed, not started.
            if (component == null || !component.getPackageName().equals(app.getPackageName())) {
                System.out.println("started outside the app: " + next);
                continue;
            }
            start(next);
        }
        // The iterator removes finishing entries while the loop walks the stack; each is paused,
        // stopped and destroyed, and its host dropped.
        for (Iterator<ActivityController<? extends Activity>> it = stack.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> controller = it.next();
            if (controller.get().isFinishing()) {
                controller.pause().stop().destroy();
                hosts.remove(controller.get());
                it.remove();
                System.out.println("finished " + controller.get().getClass().getSimpleName());
            }
        }
        // Idles and prints again, because starting and destroying activities can post more work
        // and log lines.
        DartHost.idle();
        printLog();
    }

    /** The app's new log lines, as logcat shows them. */
    private void printLog() {
        List<ShadowLog.LogItem> all = ShadowLog.getLogs();
        for (; logs < all.size(); logs++) {
            ShadowLog.LogItem item = all.get(logs);
            if (HOST_TAGS.contains(item.tag)) continue;
            // Maps the priority to a logcat letter: VERBOSE (2) gives V, DEBUG (3) D, ERROR (6) E,
            // ASSERT (7) A, with out-of-range values clamped to the ends.
            System.out.println("log " + "VDIWEA".charAt(Math.max(0, Math.min(5, item.type - Log.VERBOSE))) + "/" + item.tag + ": " + item.msg
                    + (item.throwable == null ? "" : " (" + item.throwable + ")"));
        }
    }

    private void screen() {
        Activity top = foreground();
        System.out.println("screen " + (top == null ? "none" : top.getClass().getSimpleName()));
        if (top == null) return;
        // Reports whether the window has FLAG_KEEP_SCREEN_ON.
        if ((top.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0) {
            System.out.println("  (keeps the screen on)");
        }
        print(top.getWindow().getDecorView(), "  ");
    }

    private void print(View view, String indent) {
        // An invisible view hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        for (Map.Entry<Integer, PlatformView> platform : views.entrySet()) {
            // A platform view's root is handed to printAll, which prints every child with bounds,
            // instead of only named or texted views.
            if (platform.getValue().getView() == view) {
                System.out.println(indent + "platform view " + platform.getKey() + ":");
                printAll(view, view, indent + "  ");
                return;
            }
        }
        // Only ids at or above 0x7f000000 are looked up by name; NO_ID and lower ids print without
        // a name.
        String id = view.getId() == View.NO_ID || view.getId() < 0x7f000000 ? "" : view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? String.valueOf(((TextView) view).getText())
                : view instanceof WebView ? String.valueOf(shadowOf((WebView) view).getLastLoadedUrl()) : "";
        // A view with neither id nor text prints no line, but its children are still visited at
        // the same indent.
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + (text.isEmpty() ? "" : " \"" + text + "\""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
        }
    }

    /** Every visible view of a platform view: class, bounds within it and text. */
    private static void printAll(View view, View platform, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        int[] at = new int[2];
        int[] origin = new int[2];
        view.getLocationInWindow(at);
        platform.getLocationInWindow(origin);
        // Bounds are relative to the platform view: a view at window (120, 300) inside one at
        // (100, 200) prints as [20,100].
        int left = at[0] - origin[0];
        int top = at[1] - origin[1];
        System.out.println(indent + view.getClass().getSimpleName() + " [" + left + "," + top + "][" + (left + view.getWidth()) + ","
                + (top + view.getHeight()) + "]" + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printAll(group.getChildAt(i), platform, indent + "  ");
        }
    }

    /** Clicks the view; with text, taps the link in its text that covers that text. */
    private void click(String idName, String text) {
        Activity top = foreground();
        // getIdentifier gives 0 for an unknown name, which is reported as no view.
        int id = top.getResources().getIdentifier(idName, "id", top.getPackageName());
        View view = id == 0 ? null : top.findViewById(id);
        if (view == null) {
            System.out.println("no view " + idName);
            return;
        }
        if (text == null) {
            view.performClick();
            System.out.println("clicked " + idName);
            return;
        }
        CharSequence shown = view instanceof TextView ? ((TextView) view).getText() : "";
        // Only the first occurrence of the text is looked for.
        int start = shown.toString().indexOf(text);
        if (start >= 0 && shown instanceof Spanned) {
            Spanned spanned = (Spanned) shown;
            for (ClickableSpan link : spanned.getSpans(start, start + text.length(), ClickableSpan.class)) {
                // The link must cover the whole text, not merely overlap it.
                if (spanned.getSpanStart(link) <= start && spanned.getSpanEnd(link) >= start + text.length()) {
                    link.onClick(view);
                    System.out.println("clicked the link " + text + " in " + idName);
                    return;
                }
            }
        }
        System.out.println("no link covers \"" + text + "\" in " + idName);
    }

    /** A finger on platform view viewId at x, y (within it): touch viewId x y down|move|up. */
    private void touch(String[] args) {
        int viewId = Integer.parseInt(args[0]);
        PlatformView platform = views.get(viewId);
        // The list index equals MotionEvent's action constant: down 0, up 1, move 2.
        int action = Arrays.asList("down", "up", "move").indexOf(args[3]);
        if (platform == null || action < 0) {
            System.out.println(platform == null ? "no platform view " + viewId : "touch takes down, move or up");
            return;
        }
        long now = SystemClock.uptimeMillis();
        // Move and up reuse the recorded down time; without an earlier down they use the current
        // time.
        if (action == MotionEvent.ACTION_DOWN) touchDown.put(viewId, now);
        MotionEvent event = MotionEvent.obtain(touchDown.getOrDefault(viewId, now), now, action,
                Float.parseFloat(args[1]), Float.parseFloat(args[2]), 0);
        boolean handled = platform.getView().dispatchTouchEvent(event);
        event.recycle();
        System.out.println("touched " + viewId + " " + args[3] + " at " + args[1] + "," + args[2] + (handled ? "" : " (nothing handled it)"));
    }

    /** Types a key (down, then up) with the soft keyboard into the view that holds it. */
    private void key(String name) {
        Activity top = foreground();
        View editor = top == null ? null : top.getWindow().getDecorView().findFocus();
        // Typing needs a focused text editor and a visible soft keyboard.
        if (editor == null || !shadowOf(top.getSystemService(InputMethodManager.class)).isSoftInputVisible() || !editor.onCheckIsTextEditor()) {
            System.out.println("no soft keyboard is shown");
            return;
        }
        // A bare name gets the KEYCODE_ prefix: ENTER becomes KEYCODE_ENTER, while a number such
        // as 66 passes as is.
        int code = KeyEvent.keyCodeFromString(name.startsWith("KEYCODE_") || name.matches("\\d+") ? name : "KEYCODE_" + name);
        if (code == KeyEvent.KEYCODE_UNKNOWN) {
            System.out.println("no key " + name);
            return;
        }
        long now = SystemClock.uptimeMillis();
        editor.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
        editor.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
        System.out.println("typed key " + name + " (" + code + ") into " + editor.getClass().getSimpleName());
    }

    /** The user answers the pending permission request: Android sets the permissions and tells the activity. */
    private void answerPermissions(boolean granted) {
        if (permissionRequest == null) {
            System.out.println("no permission request is pending");
            return;
        }
        String[] names = permissionRequest.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        Application app = RuntimeEnvironment.getApplication();
        // The app-wide permission state is set first, so permission checks agree with the result
        // delivered below.
        if (granted) shadowOf(app).grantPermissions(names);
        else shadowOf(app).denyPermissions(names);
        int[] results = new int[names.length];
        Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        Intent request = permissionRequest;
        // Cleared before delivery, so a second grant or deny reports that nothing is pending.
        permissionRequest = null;
        // Delivers the result to the activity that asked, with the names and one result per name.
        shadowOf(permissionActivity).receiveResult(request, Activity.RESULT_OK, answer);
        System.out.println((granted ? "granted " : "denied ") + Arrays.toString(names));
    }

    /** The user taps a notification: its content intent is sent, and an auto-cancel one goes away. */
    private void tap(int id) throws Exception {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        for (StatusBarNotification posted : shadowOf(manager).getActiveNotifications()) {
            if (posted.getId() != id) continue;
            Notification notification = posted.getNotification();
            // An auto-cancel notification is removed before its intent is sent.
            if ((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) manager.cancel(posted.getTag(), id);
            // Any activity this starts is picked up by the following follow.
            if (notification.contentIntent != null) notification.contentIntent.send();
            System.out.println("tapped notification " + id);
            return;
        }
        System.out.println("no notification " + id);
    }

    private void intent(String uri, String extras) throws Exception {
        // A VIEW intent aimed explicitly at MainActivity, so start may route it to onNewIntent.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setClassName(RuntimeEnvironment.getApplication(), "com.ixnorix.dalvevex.android.MainActivity");
        if (extras != null) {
            JSONObject json = new JSONObject(extras);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Every extra is stored as a string: {"n": 5} gives the extra n with the value
                // "5".
                intent.putExtra(key, String.valueOf(json.get(key)));
            }
        }
        System.out.println("MainActivity data: " + start(intent).getData());
    }
}
