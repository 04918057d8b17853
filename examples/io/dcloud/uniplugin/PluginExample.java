/*
 * State is shared through static fields: start rebuilds it, and step and settle add to it. step
 * clears the output buffer first, so each call returns only its own lines. settle loops until one
 * pass finds no started or stopped service, started activity or finishing activity, because each
 * of these can post more work. Only after that does it report the screen, new files and toasts.
 */
package io.dcloud.uniplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melsatra.jnisdk.Platform;

import io.dcloud.application.DCLoudApplicationImpl;
import io.dcloud.feature.uniapp.UniAppHookProxy;
import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The plugin's start: plays the uni-app runtime's part (and Android's) under Robolectric. Reads the descriptor
 * (package.json), starts the hook class, creates each module on a page (an Activity), then runs steps one a line
 * from -Dsteps=FILE or standard input:
 *   Module.method {json}   tap <view id>   call <deviceId>   push <message>   elsewhere <userName>
 * After each step it runs the main looper, launches what the plugin started and prints callback results, the
 * screen on top with its labels, and any toast. The tests drive the plugin through start() and step().
 */
@RunWith(RobolectricTestRunner.class)
public class PluginExample {
    /**
     * Set by start; step and settle resolve resources and read shadow state through it.
     */
    static Application app;
    /**
     * Insertion order follows the descriptor's plugin list, so the printed module set matches
     * package.json.
     */
    static final Map<String, UniModule> modules = new LinkedHashMap<>();
    /**
     * Activity stack with the top at peek; the bottom entry is the page that every module's
     * UniSDKInstance wraps.
     */
    static final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /**
     * One controller per service class name, so a second start of the same service reuses it.
     */
    static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Lines printed since the last step or start began; step returns its contents.
     */
    static final StringBuilder out = new StringBuilder();
    /**
     * Number of toasts already reported, so each settle prints only when a new one has appeared.
     */
    static int toasts;
    /**
     * Last userName passed to any module call, used for the platform push info after LoginModule
     * steps.
     */
    static String user;
    /**
     * Storage files already reported; a file is printed only the first time it is seen, even if it
     * is rewritten later.
     */
    static final Set<Path> files = new HashSet<>();

    @Test
    public void run() throws Exception {
        // start must run before any step, since steps read the modules and screens it fills.
        start();
        // An empty property selects standard input.
        String file = System.getProperty("steps", "");
        BufferedReader in = file.isEmpty() ? new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))
                : Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8);
        for (String line; (line = in.readLine()) != null; ) {
            // Blank lines and lines starting with # are skipped; other lines are trimmed before
            // they run.
            if (!line.isBlank() && !line.startsWith("#")) step(line.trim());
        }
    }

    /** App start: the hook class's onCreate, then each module of the descriptor on the page. */
    static void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // These statics outlive a single start, so each start clears them to begin from empty
        // state.
        modules.clear();
        screens.clear();
        services.clear();
        files.clear();
        toasts = 0;
        out.setLength(0);
        // package.json is read relative to the working directory; only its
        // _dp_nativeplugin.android section is used.
        JSONObject android = JSON.parseObject(new String(Files.readAllBytes(Paths.get("package.json")), StandardCharsets.UTF_8))
                .getJSONObject("_dp_nativeplugin").getJSONObject("android");
        DCLoudApplicationImpl.self().onCreate(app);
        ((UniAppHookProxy) Class.forName(android.getString("hooksClass")).getDeclaredConstructor().newInstance()).onCreate(app);
        // The page is pushed before modules are created, because each module's instance is bound
        // to the activity on top at that moment.
        screens.push(Robolectric.buildActivity(Activity.class).setup());
        for (Object o : android.getJSONArray("plugins")) {
            JSONObject plugin = (JSONObject) o;
            UniModule module = (UniModule) Class.forName(plugin.getString("class")).getDeclaredConstructor().newInstance();
            module.mUniSDKInstance = new UniSDKInstance(screens.peek().get());
            modules.put(plugin.getString("name"), module);
        }
        // Lines the plugin logged under this tag during start are echoed.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VideoCall Init")) print("log: " + item.msg);
        print("started " + android.getString("hooksClass") + ", modules " + modules.keySet());
        settle();
    }

    /** Runs one step and returns what it printed. */
    static String step(String line) throws Exception {
        out.setLength(0);
        print("> " + line);
        // Splits off the command at the first run of whitespace. For example, LoginModule.login
        // {"userName":"a"} gives the command LoginModule.login and the JSON as the argument.
        String[] words = line.split("\\s+", 2);
        String arg = words.length > 1 ? words[1] : "";
        if (words[0].equals("tap")) {
            // The view id name is resolved in the app's package and clicked on the top activity.
            screens.peek().get().findViewById(app.getResources().getIdentifier(arg, "id", app.getPackageName())).performClick();
        } else if (words[0].equals("call")) {
            print("rings at " + Platform.call(Integer.parseInt(arg)) + " client(s)");
        } else if (words[0].equals("elsewhere")) {
            print("logged out at " + Platform.loginOtherPlace(arg) + " client(s)");
        } else if (words[0].equals("push")) {
            print("push delivered: " + com.igexin.sdk.PushManager.deliverPayload(arg));
        } else {
            String[] target = words[0].split("\\.");
            UniModule module = modules.get(target[0]);
            JSONObject options = arg.isEmpty() ? new JSONObject() : JSON.parseObject(arg);
            // Each callback invocation prints the step's command and its data as JSON, however
            // often the module calls it.
            UniJSCallback callback = data -> print(words[0] + " -> " + JSON.toJSONString(data));
            // Every public method with the requested name that carries UniJSMethod is invoked with
            // the options and callback; when none matches, nothing runs.
            for (Method m : module.getClass().getMethods()) {
                if (!m.getName().equals(target[1]) || !m.isAnnotationPresent(UniJSMethod.class)) continue;
                try {
                    m.invoke(module, options, callback);
                } catch (InvocationTargetException e) { // the runtime reports a failed call and goes on
                    print(words[0] + " failed: " + e.getCause());
                }
            }
            // Remembered after the call, so the print below uses the name from this step.
            if (options.containsKey("userName")) user = options.getString("userName");
        }
        // settle runs before the extra prints so they show the state after the step's side
        // effects.
        settle();
        if (words[0].equals("push")) { // the platform stand-in's and the plugin's view of push
            // mCallMap is read as a static field, which is why get is passed null.
            Field calls = DongPushManager.class.getDeclaredField("mCallMap");
            calls.setAccessible(true);
            print("calls recognised (device=time): " + calls.get(null));
        } else if (words[0].startsWith("LoginModule.")) {
            print("platform push info of " + user + " (type=token): " + Platform.pushInfo(user));
        }
        return out.toString();
    }

    /** Android's part: runs the main looper and starts, stops and closes what the plugin asked for. */
    @SuppressWarnings("unchecked")
    static void settle() throws Exception {
        // Each pass idles the main looper, then handles what the plugin started or stopped.
        // Handling anything sets busy, so another pass runs.
        ShadowApplication shadowApp = shadowOf(app);
        for (boolean busy = true; busy; ) {
            shadowOf(Looper.getMainLooper()).idle();
            busy = false;
            // Every start intent gets startCommand, with this intent, on the single controller for
            // its class.
            for (Intent i; (i = shadowApp.getNextStartedService()) != null; busy = true) {
                String name = i.getComponent().getClassName();
                if (!services.containsKey(name)) {
                    services.put(name, Robolectric.buildService((Class<Service>) Class.forName(name), i).create());
                    print("service started: " + i.getComponent().getShortClassName());
                }
                services.get(name).withIntent(i).startCommand(0, 1);
            }
            // Stop requests for services never started here are ignored.
            for (Intent i; (i = shadowApp.getNextStoppedService()) != null; ) {
                ServiceController<? extends Service> s = services.remove(i.getComponent().getClassName());
                if (s == null) continue;
                s.destroy();
                print("service stopped: " + i.getComponent().getShortClassName());
                busy = true;
            }
            // The current top is paused before the new activity is built, set up and pushed over
            // it.
            for (Intent i; (i = shadowApp.getNextStartedActivity()) != null; busy = true) {
                screens.peek().pause();
                screens.push(Robolectric.buildActivity((Class<Activity>) Class.forName(i.getComponent().getClassName()), i).setup());
            }
            // The loop runs over a copy, because finished activities are removed from the deque
            // while it is traversed.
            for (ActivityController<? extends Activity> c : screens.toArray(new ActivityController[0])) {
                if (!c.get().isFinishing()) continue;
                // Only the top is still resumed, so only it needs pause before stop and destroy;
                // the next top is then resumed.
                boolean top = c == screens.peek();
                screens.remove(c);
                (top ? c.pause() : c).stop().destroy();
                if (top) screens.peek().resume();
                print("closed: " + c.get().getClass().getSimpleName());
                busy = true;
            }
        }
        Activity a = screens.peek().get();
        // With only the page left, the screen is named "page" rather than by its class.
        StringBuilder screen = new StringBuilder("screen: " + (screens.size() == 1 ? "page" : a.getClass().getSimpleName()));
        labels(a.getWindow().getDecorView(), screen);
        print(screen.toString());
        // Walks the whole external storage tree; the files set keeps each file from being printed
        // twice across steps.
        Path storage = Environment.getExternalStorageDirectory().toPath();
        try (Stream<Path> written = Files.walk(storage)) { // what the plugin wrote to the phone's storage
            for (Path file : (Iterable<Path>) written.filter(Files::isRegularFile)::iterator) {
                if (files.add(file)) print("file written: " + storage.relativize(file));
            }
        }
        // Only the latest toast's text is printed, even when several appeared during one settle.
        if (shadowApp.getShownToasts().size() > toasts) {
            toasts = shadowApp.getShownToasts().size();
            print("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void labels(View v, StringBuilder s) {
        // Only ids in the app's own resource package (top byte 0x7f, e.g. 0x7f0a0012 >>> 24 is
        // 0x7f) are listed; framework ids are skipped.
        if (v.getId() != View.NO_ID && v.getId() >>> 24 == 0x7f) {
            s.append(' ').append(app.getResources().getResourceEntryName(v.getId()));
            if (v instanceof TextView) s.append(" \"").append(((TextView) v).getText()).append('"');
            if (v.getVisibility() != View.VISIBLE) s.append(" (hidden)");
        }
        if (v instanceof ViewGroup) {
            // Depth-first, so labels appear in layout order.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) labels(((ViewGroup) v).getChildAt(i), s);
        }
    }

    /**
     * Every line goes both to standard output and to the buffer that step returns.
     */
    static void print(String s) {
        System.out.println(s);
        out.append(s).append('\n');
    }
}
