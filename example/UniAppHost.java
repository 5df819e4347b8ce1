/*
 * Runs as one Robolectric JUnit test that stands in for the uni-app runtime. start() reads
 * dcloud_uniplugins.json from the assets, runs each plug-in's hooks class and creates every
 * declared module against one UniSDKInstance whose events are printed. run() then passes each line
 * of the calls file to call(). call() picks create, tap, pass, lifecycle or a reflective invoke by
 * the first word and always ends in idle(), so main-looper work and activities started by a line
 * finish before the next line. Module names and component ids both resolve through targets, and
 * out keeps every printed line.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;

import io.dcloud.common.util.BaseInfo;
import io.dcloud.feature.uniapp.UniAppHookProxy;
import io.dcloud.feature.uniapp.UniSDKEngine;
import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;
import io.dcloud.feature.weex_amap.adapter.WXMapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The start: the uni-app runtime's part, no more. It loads the plug-ins that dcloud_uniplugins.json
 * lists, opens a page with their modules on it, then runs the calls file named by -Dcalls, one call a
 * line (see example/demo.calls), printing every callback, returned value and event.
 */
@RunWith(RobolectricTestRunner.class)
public class UniAppHost {
    /** Every line printed, in order. */
    final List<String> out = Collections.synchronizedList(new ArrayList<>());
    /**
     * Module names from the plug-in list and component ids from "new" share this one map, so an id
     * equal to a module name replaces that module; insertion order is kept.
     */
    final Map<String, Object> targets = new LinkedHashMap<>();
    /**
     * Only components made by create() are kept here, not map views, and "page destroy" walks this
     * list.
     */
    final List<UniComponent<?>> components = new ArrayList<>();
    /**
     * application, page, instance and root are all set by start(), so every other method needs
     * start() to have run first.
     */
    Application application;
    ActivityController<Activity> page;
    UniSDKInstance instance;
    FrameLayout root;

    @Test
    public void run() throws Exception {
        start();
        // The whole calls file is read first, then its lines run in order; an exception from any
        // line ends the test with the rest unrun.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) call(line);
    }

    void print(String line) {
        // out is a synchronized list because print is also reached from callbacks and from the
        // crash handler, which may run on threads other than the test's.
        out.add(line);
        System.out.println(line);
    }

    void start() throws Exception {
        // As Android's runtime does, the last handler reports the crash (here it prints it).
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> print("process crashed: " + e));
        application = RuntimeEnvironment.getApplication();
        // This is set before any hooks class runs, so plug-ins see the document path, e.g.
        // <filesDir>/doc/ with its trailing slash.
        BaseInfo.sDocumentFullPath = new File(application.getFilesDir(), "doc").getPath() + "/";
        JSONObject settings = JSON.parseObject(new String(
                application.getAssets().open("dcloud_uniplugins.json").readAllBytes(), StandardCharsets.UTF_8));
        Map<String, String> modules = new LinkedHashMap<>();
        // A missing asset or a missing nativePlugins array fails start() and with it the whole
        // run.
        for (Object item : settings.getJSONArray("nativePlugins")) {
            JSONObject plugin = (JSONObject) item;
            // Hooks run as each plug-in is read, so all of them run before any module object
            // exists; the class needs a public no-argument constructor and must be a
            // UniAppHookProxy.
            if (plugin.containsKey("hooksClass")) {
                ((UniAppHookProxy) Class.forName(plugin.getString("hooksClass")).getDeclaredConstructor().newInstance())
                        .onCreate(application);
            }
            for (Object entry : plugin.getJSONArray("plugins")) {
                JSONObject module = (JSONObject) entry;
                // Only entries typed "module" are kept; a repeated name keeps its first position
                // but takes the later class.
                if ("module".equals(module.getString("type"))) modules.put(module.getString("name"), module.getString("class"));
            }
        }
        // setup() takes the activity through create, start and resume, so it is live before any
        // module or component uses it.
        page = Robolectric.buildActivity(Activity.class).setup();
        root = new FrameLayout(page.get());
        page.get().setContentView(root);
        // Global and element events are printed as "event <name>: <json>" and "<ref> event <type>:
        // <json>"; with null element data the colon part is left off.
        instance = new UniSDKInstance(page.get()) {
            @Override
            public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
                print("event " + eventName + ": " + JSON.toJSONString(params));
            }

            @Override
            public void fireEvent(String elementRef, String type, Map<String, Object> data) {
                print(elementRef + " event " + type + (data == null ? "" : ": " + JSON.toJSONString(data)));
            }
        };
        for (Map.Entry<String, String> module : modules.entrySet()) {
            // Each module class needs a public no-argument constructor; its instance field is set
            // directly, so every module shares the one printing instance.
            UniModule object = (UniModule) Class.forName(module.getValue()).getDeclaredConstructor().newInstance();
            object.mUniSDKInstance = instance;
            targets.put(module.getKey(), object);
        }
        // Work that hooks or constructors posted to the main looper runs now, before the first
        // call line.
        idle();
    }

    void call(String line) throws Exception {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) return;
        // At most three words are split off, so the third keeps its spaces: "tap btn 10 20" gives
        // tap, btn and "10 20", and a JSON array written with spaces stays whole.
        String[] words = line.split("\\s+", 3);
        switch (words[0]) {
            case "new":
                create(words[1], words[2]);
                break;
            case "tap":
                String[] xy = words[2].split("\\s+");
                tap(words[1], Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
                break;
            case "wait":
                pass(Long.parseLong(words[1]));
                break;
            case "page":
                lifecycle(words[1]);
                break;
            default:
                // Any other first word is a target name; without a third word the method gets an
                // empty argument array, and a line of one word has no words[1] and throws.
                invoke(words[0], words[1], words.length > 2 ? JSON.parseArray(words[2]) : new JSONArray());
        }
        idle();
    }

    private void invoke(String target, String name, JSONArray args) throws Exception {
        Object object = targets.get(target);
        Method method = null;
        // getMethods lists public methods, inherited ones too; with overloads the last one met
        // wins, and an unknown target yields no methods and the error below.
        for (Method m : object == null ? new Method[0] : object.getClass().getMethods()) {
            if (m.getName().equals(name)) method = m;
        }
        if (method == null) {
            print("error: " + target + " has no method " + name);
            return;
        }
        if (!method.isAnnotationPresent(UniJSMethod.class)) {
            print("error: " + target + "." + name + " is not a @UniJSMethod");
            return;
        }
        Class<?>[] types = method.getParameterTypes();
        int callbacks = 0;
        // Counting the callbacks first decides the suffix: with one callback it is empty, and with
        // two they print as #1 and #2 in parameter order.
        for (Class<?> type : types) if (type == UniJSCallback.class) callbacks++;
        Object[] values = new Object[types.length];
        for (int i = 0, arg = 0, callback = 0; i < types.length; i++) {
            if (types[i] == UniJSCallback.class) {
                values[i] = callback(target + "." + name, callbacks > 1 ? "#" + ++callback : "");
            } else {
                // JSON arguments fill the non-callback parameters in order; missing ones become
                // null, or 0 for a primitive parameter, which null cannot fill, and extra ones are
                // ignored.
                Object value = arg < args.size() ? args.get(arg++) : null;
                // Casting to the generic parameter type turns JSON values into the declared types,
                // such as a JSONObject into a bean or a JSONArray into a list.
                values[i] = TypeUtils.cast(value == null && types[i].isPrimitive() ? 0 : value,
                        method.getGenericParameterTypes()[i], ParserConfig.getGlobalInstance());
            }
        }
        try {
            Object result = method.invoke(object, values);
            // Void methods print nothing here; their answers come only through the callbacks.
            if (method.getReturnType() != void.class) print(target + "." + name + " returned: " + JSON.toJSONString(result));
        } catch (InvocationTargetException e) {
            // Only exceptions thrown inside the method are printed; a reflection failure such as a
            // wrong argument count still propagates and ends the run.
            print(target + "." + name + " threw: " + e.getCause());
        }
    }

    /**
     * Each callback prints under "target.method" plus its suffix, e.g. the second callback of a
     * two-callback method prints as "hcnet.NET_DVR_SerialStart_V40 invoke#2: ...".
     */
    private UniJSCallback callback(String name, String number) {
        return new UniJSCallback() {
            @Override
            public void invoke(Object data) {
                print(name + " invoke" + number + ": " + JSON.toJSONString(data));
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                print(name + " invokeAndKeepAlive" + number + ": " + JSON.toJSONString(data));
            }
        };
    }

    private void create(String tag, String id) throws Exception {
        View view;
        // A map view is built directly and goes into neither targets nor components, so it cannot
        // be tapped, called or destroyed by id.
        if ("map".equals(tag)) {
            view = new WXMapView(page.get());
        } else {
            Class<? extends UniComponent> type = UniSDKEngine.getComponent(tag);
            if (type == null) {
                print("error: no component registered as " + tag);
                return;
            }
            UniComponent<?> component = type.getConstructor(UniSDKInstance.class, AbsVContainer.class, AbsComponentData.class)
                    .newInstance(instance, null, new AbsComponentData(id));
            component.createViewImpl();
            components.add(component);
            // The id is what later call and tap lines name; reusing an id replaces the earlier
            // entry, though both components stay in the list.
            targets.put(id, component);
            view = component.getHostView();
        }
        root.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void tap(String id, float x, float y) {
        // The id must name a component made by "new"; a module id fails the cast and an unknown id
        // fails the dereference.
        View view = ((UniComponent<?>) targets.get(id)).getHostView();
        long now = SystemClock.uptimeMillis();
        // A down at now and an up 50 ms later at the same point, in the view's own coordinates,
        // make one tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Time passes for background threads and on the main looper, in steps of 10 ms. */
    void pass(long ms) throws InterruptedException {
        // Runs ceil(ms/10) steps: "wait 25" takes three steps (30 ms) and "wait 0" none; the real
        // sleep lets background threads progress while idleFor moves the main looper's clock so
        // that delayed tasks fall due.
        for (long t = 0; t < ms; t += 10) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    private void lifecycle(String step) {
        // An unknown step prints an error and leaves the page as it is.
        switch (step) {
            case "stop":
                page.pause().stop();
                break;
            case "start":
                page.restart().resume();
                break;
            case "destroy":
                page.pause().stop().destroy();
                // After the activity is destroyed each created component gets its destroy calls;
                // the list is not cleared.
                for (UniComponent<?> component : components) {
                    component.onActivityDestroy();
                    component.destroy();
                }
                break;
            default:
                print("error: no page step " + step);
        }
    }

    /** Runs what is due on the main looper; an activity that a call started opens, as Android would open it. */
    void idle() {
        // Only tasks due at the current clock run here; delayed ones wait for pass().
        shadowOf(Looper.getMainLooper()).idle();
        // The loop drains every started activity, including ones started while an earlier one was
        // being set up, until none is left.
        for (Intent intent; (intent = shadowOf(application).getNextStartedActivity()) != null; ) {
            try {
                // Each started activity is built with its intent and taken to resumed; its
                // controller is not kept.
                Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
                print("opened " + intent.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                print("error: no activity " + intent.getComponent());
            }
        }
    }
}
