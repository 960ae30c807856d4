package com.im.duck.android.console;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.bb.cast_screen.dlna.CustomAndroidUpnpServiceImpl;
import com.im.duck.android.testing.DartHost;
import com.im.duck.android.testing.Json;

import io.flutter.embedding.android.FlutterActivity;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The console: starts the app from its manifest's launcher activity and runs one command a line
 * (see README), doing the host's part - the launcher, the activity stack and the Dart side.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsoleSession {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<String, Object> answers = new LinkedHashMap<>();
    private final Map<FlutterActivity, DartHost> hosts = new LinkedHashMap<>();
    private int toasts;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The device's part: any media file plays for one second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The Android host's part: binding the DLNA service gets the created service's binder.
        ServiceController<CustomAndroidUpnpServiceImpl> upnp = Robolectric.buildService(CustomAndroidUpnpServiceImpl.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, CustomAndroidUpnpServiceImpl.class), upnp.get().onBind(null));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
        launch.setClassName(app, launchers.get(0).activityInfo.name);
        start(launch);
        String path = System.getProperty("console.input");
        BufferedReader in = new BufferedReader(path == null ? new InputStreamReader(System.in) : new FileReader(path));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                command(line);
            } catch (Exception e) {
                System.out.println("failed: " + e);
            }
            follow();
        }
        upnp.destroy();
    }

    @SuppressWarnings("unchecked")
    private void command(String line) throws Exception {
        String[] parts = line.split("\\s+", 2);
        String rest = parts.length > 1 ? parts[1] : "";
        String[] args = rest.split("\\s+", parts[0].equals("upnp") ? 2 : 3);
        switch (parts[0]) {
            case "screen":
                screen();
                break;
            case "click":
                click(rest);
                break;
            case "intent":
                intent(args[0], rest.contains(" ") ? rest.substring(rest.indexOf(' ') + 1) : null);
                break;
            case "call":
                dart().call(args[0], args[1], value(args, 2));
                break;
            case "answer":
                answers.put(args[0] + " " + args[1], value(args, 2));
                for (DartHost host : hosts.values()) host.answer(args[0], args[1], value(args, 2));
                break;
            case "listen":
                dart().listen(args[0], null);
                break;
            case "view":
                dart().view(args[0], Integer.parseInt(args[1]), value(args, 2));
                break;
            case "upnp":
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
        return args.length > index ? Json.parse(args[index]) : null;
    }

    /** The Dart side of the foreground Flutter activity's engine. */
    private DartHost dart() {
        Activity top = foreground();
        if (!(top instanceof FlutterActivity)) throw new IllegalStateException("no Flutter activity in front: " + top);
        return hosts.get(top);
    }

    private Activity foreground() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    private void start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity top = foreground();
        if (top != null && top.getClass() == type && "com.ixnorix.dalvevex.android.MainActivity".equals(type.getName())) {
            stack.get(stack.size() - 1).newIntent(intent);
            return;
        }
        if (top != null) stack.get(stack.size() - 1).pause();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        controller.create();
        if (controller.get() instanceof FlutterActivity) {
            FlutterActivity flutter = (FlutterActivity) controller.get();
            DartHost host = new DartHost(flutter.getFlutterEngine(), System.out);
            for (Map.Entry<String, Object> answer : answers.entrySet()) {
                String[] key = answer.getKey().split(" ", 2);
                host.answer(key[0], key[1], answer.getValue());
            }
            hosts.put(flutter, host);
        }
        controller.start().postCreate(null).resume().visible().topActivityResumed(true);
        stack.add(controller);
        System.out.println("started " + type.getSimpleName());
    }

    /** Starts what the app asked for, closes what finished and prints a new toast. */
    private void follow() throws Exception {
        DartHost.idle();
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Application app = RuntimeEnvironment.getApplication();
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            ComponentName component = next.getComponent();
            if (component == null || !component.getPackageName().equals(app.getPackageName())) {
                System.out.println("started outside the app: " + next);
                continue;
            }
            start(next);
        }
        for (Iterator<ActivityController<? extends Activity>> it = stack.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> controller = it.next();
            if (controller.get().isFinishing()) {
                controller.pause().stop().destroy();
                hosts.remove(controller.get());
                it.remove();
                System.out.println("finished " + controller.get().getClass().getSimpleName());
            }
        }
        DartHost.idle();
    }

    private void screen() {
        Activity top = foreground();
        System.out.println("screen " + (top == null ? "none" : top.getClass().getSimpleName()));
        if (top != null) print(top.getWindow().getDecorView(), "  ");
    }

    private void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        String id = view.getId() == View.NO_ID || view.getId() < 0x7f000000 ? "" : view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? String.valueOf(((TextView) view).getText())
                : view instanceof WebView ? String.valueOf(shadowOf((WebView) view).getLastLoadedUrl()) : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + (text.isEmpty() ? "" : " \"" + text + "\""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
        }
    }

    private void click(String idName) {
        Activity top = foreground();
        int id = top.getResources().getIdentifier(idName, "id", top.getPackageName());
        View view = id == 0 ? null : top.findViewById(id);
        if (view == null) {
            System.out.println("no view " + idName);
            return;
        }
        view.performClick();
        System.out.println("clicked " + idName);
    }

    private void intent(String uri, String extras) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setClassName(RuntimeEnvironment.getApplication(), "com.ixnorix.dalvevex.android.MainActivity");
        if (extras != null) {
            JSONObject json = new JSONObject(extras);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                intent.putExtra(key, String.valueOf(json.get(key)));
            }
        }
        start(intent);
        System.out.println("MainActivity data: " + foreground().getIntent().getData());
    }
}
