/*
 * Stand-in for the phone (a device): runs the app inside Robolectric the way a phone does. It
 * starts the launcher, follows each screen the app starts (with its Intent and flags), resumes
 * the one below when a screen finishes, runs the app's posted and background work until it is
 * idle, and lets a user (the console) or a test work it by typed commands. It also plays the
 * phone's parts: camera, recorder, GPS, network, SIM, storage and runtime permissions.
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.util.concurrent.MoreExecutors;
import com.squareup.picasso.Picasso;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class Device {
    /** The four permissions the capture screens check, and the rest the app asks for. */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.CALL_PHONE};

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<Activity, Boolean> resumed = new WeakHashMap<>();
    private final Set<SurfaceView> surfaces = Collections.newSetFromMap(new WeakHashMap<>());
    private final Map<WebView, String> pages = new WeakHashMap<>();
    private final StringBuilder events = new StringBuilder();
    private final AtomicInteger backgroundTasks = new AtomicInteger();
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private int toastsSeen;
    /** Another app (settings, dialer, browser) is in front of this one. */
    private boolean outside;
    /** The screen that asked for permissions and waits for the answer. */
    private Activity asked;
    /** The permissions the app's manifest asks for. */
    private String[] listed;

    public Device() {
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            backgroundTasks.incrementAndGet();
            pool.execute(() -> {
                try {
                    task.run();
                } finally {
                    backgroundTasks.decrementAndGet();
                }
            });
        });
        // the app's image loader (Picasso), new as in a new process: it decodes on its dispatcher's
        // thread, whose work settle() waits for
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        Picasso.setSingletonInstance(new Picasso.Builder(app).executor(MoreExecutors.newDirectExecutorService()).build());
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // the back camera's recording profiles (Robolectric's phone has none)
        for (int quality : new int[] {CamcorderProfile.QUALITY_HIGH, CamcorderProfile.QUALITY_480P}) {
            ShadowCamcorderProfile.addProfile(0, quality, ShadowCamcorderProfile.createProfile(30, quality,
                    MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 2_000_000, 30, 720, 480,
                    MediaRecorder.AudioEncoder.AAC, 96_000, 48_000, 2));
        }
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        // the app's sounds play (a short one each: the shutter's)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        shadowOf((SensorManager) app.getSystemService(SensorManager.class))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class))
                .setSimState(TelephonyManager.SIM_STATE_READY);
        // The battery always reads 80 of 100 here; nothing updates it as a phone's battery would.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // A new phone here starts with 4096 MB free, the capture and call permissions denied,
        // Wi-Fi connected and a location fix.
        storage(4096);
        permissions(false);
        network(true);
        location("40.7127753", "-74.0059728");
    }

    /** Starts the manifest's launcher, as the phone does when the app's icon is tapped. */
    public String start() {
        launchApp();
        return report();
    }

    private void launchApp() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launch(launch);
        settle();
    }

    /** The screen in front, or null when the app is closed. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs one command line and answers what it did and what the app showed meanwhile. */
    public String command(String line) {
        List<String> words = words(line);
        if (words.isEmpty()) {
            return "";
        }
        String verb = words.get(0);
        String answer;
        try {
            answer = run(verb, words);
        } catch (IllegalArgumentException e) {
            answer = "? " + e.getMessage() + "\n";
        } catch (RuntimeException | Error e) {
            answer = "app crashed: " + trace(e);
        }
        settle();
        return answer + report();
    }

    private String run(String verb, List<String> w) {
        if (outside && verb.matches("tap|type|enter|swipe|menu")) {
            throw new IllegalArgumentException("another app is in front (back returns to the app)");
        }
        switch (verb) {
            case "screen":
                return screen();
            case "tap":
                return tap(arg(w, 1));
            case "type": {
                TextView view = (TextView) view(arg(w, 1));
                view.requestFocus();
                String text = w.size() > 2 ? String.join(" ", w.subList(2, w.size())) : "";
                view.setText(text.matches("\".*\"") ? text.substring(1, text.length() - 1) : text);
                return "";
            }
            case "enter": {
                TextView view = (TextView) view(arg(w, 1));
                int action = view.getImeOptions() & EditorInfo.IME_MASK_ACTION;
                view.onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED
                        ? EditorInfo.IME_ACTION_DONE : action);
                return "";
            }
            case "swipe":
                swipe(arg(w, 1), view(arg(w, 2)));
                return "";
            case "back":
                back();
                return "";
            case "menu":
                return menu(arg(w, 1));
            case "camera":
                CameraStandIn.picture = read(arg(w, 1));
                return "camera: next shot is " + arg(w, 1) + "\n";
            case "video":
                read(arg(w, 1));
                MediaRecorderStandIn.video = new File(arg(w, 1));
                return "recorder: writes " + arg(w, 1) + "\n";
            case "location":
                if (arg(w, 1).equals("off")) {
                    locationOff();
                    return "location: off\n";
                }
                location(arg(w, 1), arg(w, 2));
                return "location: " + arg(w, 1) + ", " + arg(w, 2) + "\n";
            case "orientation":
                orientation(Integer.parseInt(arg(w, 1)));
                return "orientation: " + arg(w, 1) + "\n";
            case "network":
                network(onOff(arg(w, 1)));
                return "network: " + arg(w, 1) + "\n";
            case "sim":
                shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setSimState(
                        onOff(arg(w, 1)) ? TelephonyManager.SIM_STATE_READY : TelephonyManager.SIM_STATE_ABSENT);
                return "sim: " + arg(w, 1) + "\n";
            case "permissions":
                permissions(arg(w, 1).equals("grant"));
                return "permissions: " + arg(w, 1) + "\n";
            case "storage":
                storage(Long.parseLong(arg(w, 1)));
                return "storage: " + arg(w, 1) + " MB free\n";
            case "wait":
                passTime(Math.round(Double.parseDouble(arg(w, 1)) * 1000));
                return "";
            case "shot":
                return shot(arg(w, 1));
            case "restart":
                // Unlike a new process, a restart keeps every static field the app set, such as
                // the Picasso singleton and SecondFlowActivity.list.
                while (!stack.isEmpty()) {
                    destroy(stack.get(stack.size() - 1));
                }
                launchApp();
                return "";
            default:
                throw new IllegalArgumentException("unknown command: " + verb);
        }
    }

    // ---- the device's parts

    public void storage(long freeMb) {
        // The disk is reported as twice the free space, so 4096 MB free means 8192 MB in all.
        long blocks = freeMb * 1024 * 1024 / ShadowStatFs.BLOCK_SIZE;
        ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) (blocks * 2), (int) blocks, (int) blocks);
    }

    public void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        // On is always a connected Wi-Fi network, and off leaves no active network; there is no
        // mobile data and no half-connected state.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void location(String lat, String lon) {
        LocationManager lm = (LocationManager) app.getSystemService(LocationManager.class);
        shadowOf(lm).setLocationEnabled(true);
        // Both providers get the same single fix, stamped now; no further updates follow, as they
        // would from a phone's GPS.
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            shadowOf(lm).setProviderEnabled(provider, true);
            Location l = new Location(provider);
            l.setLatitude(Double.parseDouble(lat));
            l.setLongitude(Double.parseDouble(lon));
            l.setTime(System.currentTimeMillis());
            l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(l);
        }
    }

    private void locationOff() {
        LocationManager lm = (LocationManager) app.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(lm).setLocationEnabled(false);
    }

    /** The phone turned the given degrees clockwise from upright, as its accelerometer tells. */
    public void orientation(int degrees) {
        SensorManager sm = (SensorManager) app.getSystemService(SensorManager.class);
        double a = Math.toRadians(90 - degrees);
        // A single accelerometer reading, not a stream: 0 degrees gives gravity (0, 9.81, 0),
        // upright, and 270 gives a = -180 degrees, so about (9.81, 0, 0), lying on its side.
        float[] gravity = {(float) (-9.81 * Math.cos(a)), (float) (9.81 * Math.sin(a)), 0};
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(gravity)
                .setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
    }

    public void permissions(boolean grant) {
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Robolectric's PackageManager.checkPermission grants the app each permission its package
        // lists, whatever the flags say: a denied one is left out of the list, so it is refused.
        listed = listed == null ? info.requestedPermissions : listed;
        List<String> kept = new ArrayList<>(Arrays.asList(listed));
        // All seven permissions change together on each command, where a phone grants or refuses
        // each one separately.
        kept.removeAll(grant ? Collections.emptyList() : Arrays.asList(PERMISSIONS));
        info.requestedPermissions = kept.toArray(new String[0]);
        info.requestedPermissionsFlags = new int[kept.size()];
        for (int i = 0; i < info.requestedPermissions.length; i++) {
            info.requestedPermissionsFlags[i] = grant ? PackageInfo.REQUESTED_PERMISSION_GRANTED : 0;
        }
        if (grant) {
            shadowOf(app).grantPermissions(PERMISSIONS);
        } else {
            shadowOf(app).denyPermissions(PERMISSIONS);
        }
        // A pending request is answered only if the screen that asked is still in front; otherwise
        // it is dropped without an answer.
        if (asked != null && asked == top()) {
            ShadowActivity.PermissionsRequest request = shadowOf(asked).getLastRequestedPermission();
            int[] results = new int[request.requestedPermissions.length];
            for (int i = 0; i < results.length; i++) {
                results[i] = asked.checkSelfPermission(request.requestedPermissions[i]);
            }
            asked.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        asked = null;
    }

    // ---- following the app

    private void launch(Intent intent) {
        ComponentName component = intent.getComponent();
        // No permission dialog is shown: the request waits until a permissions command answers it.
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            asked = top();
            events.append("the app asks for permissions: ").append(String.join(", ",
                    intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")))
                    .append(" (answer: permissions grant|deny)\n");
            return;
        }
        // Another app's screen is never run: the intent is only logged, this app is paused and
        // stopped, and taps are refused until back.
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            events.append("intent sent: ").append(intent.toUri(0)).append(" (back returns to the app)\n");
            // another app comes to the front: this one is paused and stopped until back
            Activity top = top();
            if (top != null && Boolean.TRUE.equals(resumed.get(top))) {
                stack.get(stack.size() - 1).pause().stop();
                resumed.put(top, false);
            }
            outside = true;
            return;
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        int flags = intent.getFlags();
        // Only the single-top launch mode and the SINGLE_TOP, CLEAR_TOP and
        // CLEAR_TASK-with-NEW_TASK flags are followed; other launch modes and flags start a new
        // screen, as a standard launch does.
        boolean singleTop = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || launchMode(component) == ActivityInfo.LAUNCH_SINGLE_TOP;
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
            while (!stack.isEmpty()) {
                destroy(stack.get(stack.size() - 1));
            }
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().getClass() == type) {
                    // standard launch mode: the screen itself is finished and made anew too;
                    // single top: it stays and takes the intent
                    while (stack.size() > i + (singleTop ? 1 : 0)) {
                        destroy(stack.get(stack.size() - 1));
                    }
                    break;
                }
            }
        }
        Activity below = top();
        if (singleTop && below != null && below.getClass() == type) {
            ActivityController<? extends Activity> c = stack.get(stack.size() - 1);
            try {
                if (Boolean.TRUE.equals(resumed.get(below))) {
                    c.pause();
                } else {
                    c.restart();
                }
                c.newIntent(intent).resume();
            } catch (RuntimeException e) {
                events.append("app crashed: ").append(trace(e));
            }
            resumed.put(below, true);
            return;
        }
        if (below != null && Boolean.TRUE.equals(resumed.get(below))) {
            stack.get(stack.size() - 1).pause();
            resumed.put(below, false);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.add(controller);
        try {
            controller.setup();
            resumed.put(controller.get(), true);
        } catch (RuntimeException e) {
            stack.remove(controller);
            events.append("app crashed: ").append(trace(e));
        }
        // The screen below is stopped even if the new one is translucent and leaves it visible.
        if (below != null && stack.contains(controllerOf(below)) && !below.isFinishing()) {
            controllerOf(below).stop();
        }
    }

    private int launchMode(ComponentName component) {
        try {
            return app.getPackageManager().getActivityInfo(component, 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            return ActivityInfo.LAUNCH_MULTIPLE;
        }
    }

    private ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get() == activity) {
                return c;
            }
        }
        return null;
    }

    private void destroy(ActivityController<? extends Activity> c) {
        Activity a = c.get();
        stack.remove(c);
        try {
            if (Boolean.TRUE.equals(resumed.get(a))) {
                c.pause();
            }
            if (!a.isDestroyed()) {
                c.stop().destroy();
            }
        } catch (RuntimeException e) {
            events.append("app crashed: ").append(trace(e));
        }
        resumed.remove(a);
    }

    /** Starts what the app asked for and clears away what it finished; true if anything changed. */
    private boolean follow() {
        boolean changed = false;
        Intent intent;
        // Robolectric hands the newest first; the phone starts them in the order asked (the last on top)
        List<Intent> started = new ArrayList<>();
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            started.add(0, intent);
        }
        for (Intent next : started) {
            launch(next);
            changed = true;
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            events.append("service started: ").append(intent.getComponent().getShortClassName()).append('\n');
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (i < stack.size() && (stack.get(i).get().isFinishing() || stack.get(i).get().isDestroyed())) {
                destroy(stack.get(i));
                changed = true;
            }
        }
        Activity top = top();
        if (top != null && !outside && !Boolean.TRUE.equals(resumed.get(top))) {
            ActivityController<? extends Activity> c = stack.get(stack.size() - 1);
            try {
                c.restart().resume();
            } catch (RuntimeException e) {
                events.append("app crashed: ").append(trace(e));
            }
            resumed.put(top, true);
            changed = true;
        }
        if (changed && stack.isEmpty()) {
            events.append("app closed\n");
        }
        return changed;
    }

    /** Runs posted and background work until the app is idle (short delays pass, at most 1 s). */
    public void settle() {
        ShadowPausedLooper main = Shadow.extract(Looper.getMainLooper());
        // measured on the clock: a task may move it too (a frame waited for runs at its time)
        long start = SystemClock.uptimeMillis();
        // A two-minute wall-clock bound in case background work never finishes.
        long deadline = System.currentTimeMillis() + 120_000;
        while (System.currentTimeMillis() < deadline) {
            int ran = 0;
            try {
                // A task posted more than 1 s of phone time past the start is not run here; it
                // waits for a later command or wait, where a phone would run it when due. Each
                // inner round also stops after 50 tasks.
                while (!main.isIdle() && ran < 50 && SystemClock.uptimeMillis() - start < 1000) {
                    main.runOneTask();
                    ran++;
                }
            } catch (RuntimeException e) {
                events.append("app crashed: ").append(trace(e));
            }
            boolean changed = follow();
            surfaces();
            pages();
            frame();
            if (backgroundTasks.get() > 0 || !loopersIdle(main)) {
                sleep();
                continue;
            }
            if (ran >= 50) {
                // a task that posts itself again at once (a running timer): let time pass
                if (SystemClock.uptimeMillis() - start >= 1000) {
                    break;
                }
                SystemClock.sleep(20);
                continue;
            }
            if (ran > 0 || changed) {
                continue;
            }
            long now = SystemClock.uptimeMillis();
            long next = main.getNextScheduledTaskTime().toMillis();
            for (Looper l : ShadowLooper.getAllLoopers()) {
                // another thread's short delay (the image loader's batch of results; not its 1 s housekeeping)
                long at = l == Looper.getMainLooper() ? 0 : ((ShadowPausedLooper) Shadow.extract(l)).getNextScheduledTaskTime().toMillis();
                // Another looper's task is waited for only if it is due within 250 ms of now; one
                // due in 1000 ms is left.
                next = at != 0 && at - now < 250 && (next == 0 || at < next) ? at : next;
            }
            if (next == 0 || Math.max(next, now) - start >= 1000) {
                break;
            }
            // Moves the paused phone clock straight to the next due task instead of waiting for it
            // in real time.
            main.idleFor(Duration.ofMillis(Math.max(next - now, 0)));
        }
    }

    /** The app's other threads with a message loop (the image loader's) have nothing due. */
    private static boolean loopersIdle(ShadowPausedLooper main) {
        for (Looper l : ShadowLooper.getAllLoopers()) {
            ShadowPausedLooper s = Shadow.extract(l);
            if (s != main && l.getThread().isAlive() && !s.isIdle()) {
                return false;
            }
        }
        return true;
    }

    /** Lets the given time pass on the phone's clock, running what falls due. */
    private void passTime(long millis) {
        ShadowPausedLooper main = Shadow.extract(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + millis;
        while (SystemClock.uptimeMillis() < end) {
            // The clock moves in steps of at most 20 ms, each followed by up to 50 due tasks;
            // unlike settle, this gives no surface or page callbacks.
            SystemClock.sleep(Math.min(20, end - SystemClock.uptimeMillis()));
            int ran = 0;
            while (!main.isIdle() && ran < 50 && SystemClock.uptimeMillis() < end) {
                main.runOneTask();
                ran++;
            }
            follow();
            frame();
        }
    }

    /** Drawing the screen, as a phone does each frame, moves on what scrolls (a pager settling on its page). */
    private void frame() {
        List<View> shown = new ArrayList<>();
        if (top() != null) {
            collect(top().getWindow().getDecorView(), View.class, shown);
        }
        for (View v : shown) {
            // Only computeScroll is called; nothing is drawn.
            v.computeScroll();
        }
    }

    /** A SurfaceView shown on screen gets its surface, as on a phone, and loses it when it goes. */
    private void surfaces() {
        List<SurfaceView> shown = new ArrayList<>();
        Activity top = top();
        if (top != null) {
            collect(top.getWindow().getDecorView(), SurfaceView.class, shown);
        }
        for (SurfaceView s : new ArrayList<>(surfaces)) {
            if (!shown.contains(s) || !s.isShown()) {
                surfaces.remove(s);
                SurfaceHolder holder = s.getHolder();
                for (SurfaceHolder.Callback cb : new ArrayList<>(shadowOf(s).getFakeSurfaceHolder().getCallbacks())) {
                    cb.surfaceDestroyed(holder);
                }
            }
        }
        for (SurfaceView s : shown) {
            if (s.isShown() && !surfaces.contains(s)) {
                surfaces.add(s);
                SurfaceHolder holder = s.getHolder();
                try {
                    for (SurfaceHolder.Callback cb : new ArrayList<>(shadowOf(s).getFakeSurfaceHolder().getCallbacks())) {
                        cb.surfaceCreated(holder);
                        // The surface size is at least 1 by 1, even for a view not yet laid out.
                        cb.surfaceChanged(holder, 4, Math.max(s.getWidth(), 1), Math.max(s.getHeight(), 1));
                    }
                } catch (RuntimeException e) {
                    events.append("app crashed: ").append(trace(e));
                }
            }
        }
    }

    /** A page a web view on screen starts loading finishes, as on a phone (here nothing loads). */
    private void pages() {
        List<WebView> shown = new ArrayList<>();
        if (top() != null) {
            collect(top().getWindow().getDecorView(), WebView.class, shown);
        }
        for (WebView w : shown) {
            String url = shadowOf(w).getLastLoadedUrl();
            if (url != null && !url.equals(pages.put(w, url)) && shadowOf(w).getWebViewClient() != null) {
                shadowOf(w).getWebViewClient().onPageFinished(w, url);
            }
        }
    }

    // ---- working the screen

    private String tap(String target) {
        Dialog dialog = dialog();
        if (target.startsWith("\"")) {
            String label = target.substring(1, target.length() - 1);
            if (dialog != null) {
                View button = labelled(dialog.getWindow().getDecorView(), label);
                if (button != null) {
                    button.performClick();
                    return "";
                }
            }
            Activity top = top();
            // While a dialog is up, the screen behind it cannot be tapped by label.
            View view = top == null || dialog != null ? null : labelled(top.getWindow().getDecorView(), label);
            if (view == null) {
                throw new IllegalArgumentException("nothing labelled " + target);
            }
            click(view, label);
            return "";
        }
        click(view(target), null);
        return "";
    }

    private void click(View view, String label) {
        // A text with a link and no click listener gets the matching link's onClick called
        // directly (the first link when tapped by id), not a touch at its position.
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned && !view.hasOnClickListeners()) {
            Spanned text = (Spanned) ((TextView) view).getText();
            for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
                String covered = text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
                if (label == null || covered.equals(label)) {
                    span.onClick(view);
                    return;
                }
            }
        }
        // A disabled view is reported as an error, where a phone would silently ignore the tap.
        if (!view.isEnabled()) {
            throw new IllegalArgumentException("not enabled");
        }
        view.performClick();
    }

    private View labelled(View root, String label) {
        List<TextView> texts = new ArrayList<>();
        collect(root, TextView.class, texts);
        for (TextView t : texts) {
            // Labels match after trimming and ignoring case; the first shown match in tree order
            // wins.
            if (t.isShown() && t.getText().toString().trim().equalsIgnoreCase(label)) {
                return t;
            }
        }
        for (TextView t : texts) {
            if (t.isShown() && t.getText() instanceof Spanned) {
                Spanned s = (Spanned) t.getText();
                for (ClickableSpan span : s.getSpans(0, s.length(), ClickableSpan.class)) {
                    if (s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)).toString().equals(label)) {
                        return t;
                    }
                }
            }
        }
        return null;
    }

    /** The shown view with this id name: in the dialog on top, else on the screen. */
    private View view(String target) {
        // ID#N: the N-th shown view with that id, as in a list's rows
        String name = target.replaceFirst("#\\d+$", "");
        // For example, row_carousal_textview_filename#2 gives that name and nth 2, the second
        // shown view with that id.
        int nth = name.equals(target) ? 1 : Integer.parseInt(target.substring(name.length() + 1));
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(name, "id", "android");
        }
        if (id == 0) {
            throw new IllegalArgumentException("no id " + name);
        }
        Dialog dialog = dialog();
        List<View> roots = new ArrayList<>();
        if (dialog != null) {
            roots.add(dialog.getWindow().getDecorView());
        } else if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        View hidden = null;
        for (View root : roots) {
            List<View> all = new ArrayList<>();
            collect(root, View.class, all);
            for (View v : all) {
                if (v.getId() == id) {
                    if (v.isShown() && onScreen(v) && --nth == 0) {
                        return v;
                    }
                    hidden = hidden == null ? v : hidden;
                }
            }
        }
        if (hidden == null || !name.equals(target)) {
            throw new IllegalArgumentException(target + (dialog != null ? " is not in the dialog on top" : " is not on the screen"));
        }
        throw new IllegalArgumentException(name + " is not shown");
    }

    private static boolean onScreen(View v) {
        // A view of width 0, not yet laid out, counts as on screen.
        return v.getGlobalVisibleRect(new Rect()) || v.getWidth() == 0;
    }

    /** A finger drawn across the view, along a line where no button or link of it would take the touch. */
    private void swipe(String direction, View view) {
        // Sizes below 100 pixels are taken as 100, so the swipe has length even on a view that is
        // not laid out.
        float w = Math.max(view.getWidth(), 100), h = Math.max(view.getHeight(), 100);
        boolean across = direction.equals("left") || direction.equals("right");
        if (!across && !direction.equals("up") && !direction.equals("down")) {
            throw new IllegalArgumentException("swipe left|right|up|down ID");
        }
        float x0 = 0, y0 = 0, x1 = 0, y1 = 0;
        // Tries lines at 50, 10, 90, 30 and 70 percent across; if every one ends on a clickable
        // child, the last is used anyway.
        for (float at : new float[] {0.5f, 0.1f, 0.9f, 0.3f, 0.7f}) {
            float from = direction.equals("left") || direction.equals("up") ? 0.9f : 0.1f;
            x0 = across ? w * from : w * at;
            x1 = across ? w * (1 - from) : x0;
            y0 = across ? h * at : h * from;
            y1 = across ? y0 : h * (1 - from);
            if (!takesTouch(view, x0, y0) && !takesTouch(view, x1, y1)) {
                break;
            }
        }
        long down = SystemClock.uptimeMillis();
        dispatch(view, MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Ten moves 10 ms apart, then the finger lifts at 110 ms; the speed is always the same,
        // unlike a real finger.
        for (int i = 1; i <= 10; i++) {
            float f = i / 10f;
            dispatch(view, MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * f, y0 + (y1 - y0) * f, 0));
        }
        dispatch(view, MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private static boolean takesTouch(View view, float x, float y) {
        List<View> all = new ArrayList<>();
        collect(view, View.class, all);
        int[] origin = new int[2], at = new int[2];
        view.getLocationInWindow(origin);
        for (View v : all) {
            v.getLocationInWindow(at);
            float lx = x + origin[0] - at[0], ly = y + origin[1] - at[1];
            if (v != view && v.isShown() && v.isClickable() && lx >= 0 && ly >= 0 && lx < v.getWidth() && ly < v.getHeight()) {
                return true;
            }
        }
        return false;
    }

    private static void dispatch(View view, MotionEvent event) {
        // not recycled: the platform's velocity tracker may keep the event
        view.dispatchTouchEvent(event);
    }

    private void back() {
        if (outside) {
            // back from the other app (settings, dialer, browser) to this one
            outside = false;
            return;
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            dialog.onBackPressed();
            return;
        }
        if (top() == null) {
            throw new IllegalArgumentException("the app is closed");
        }
        top().onBackPressed();
    }

    private String menu(String name) {
        Activity top = top();
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        List<android.support.v7.widget.Toolbar> bars = new ArrayList<>();
        collect(top.getWindow().getDecorView(), android.support.v7.widget.Toolbar.class, bars);
        for (android.support.v7.widget.Toolbar bar : bars) {
            View logo = ReflectionHelpers.getField(bar, "mLogoView");
            if (name.equals("logo") && logo != null && logo.isShown()) {
                click(logo, null);
                return "";
            }
        }
        for (android.support.v7.widget.Toolbar bar : bars) {
            Menu menu = bar.getMenu();
            if (menu.findItem(id) != null) {
                if (!menu.findItem(id).isVisible()) {
                    throw new IllegalArgumentException(name + " is hidden");
                }
                menu.performIdentifierAction(id, 0);
                return "";
            }
        }
        if (!shadowOf(top).clickMenuItem(id)) {
            throw new IllegalArgumentException("no menu item " + name);
        }
        return "";
    }

    // ---- what the phone shows

    /** The dialog on top of the screen in front (a lower screen's dialog stays behind it). */
    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context owner = shown.get(i).getContext();
            while (!(owner instanceof Activity) && owner instanceof ContextWrapper) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            // A dialog whose context is not an Activity counts as being over whatever screen is in
            // front.
            if (shown.get(i).isShowing() && (owner == top() || !(owner instanceof Activity))) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The dialog on top: its title, message and buttons; null when there is none. */
    public String dialogText() {
        Dialog dialog = dialog();
        if (dialog == null) {
            return null;
        }
        List<TextView> texts = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), TextView.class, texts);
        StringBuilder b = new StringBuilder("dialog:");
        for (TextView t : texts) {
            if (t.isShown() && t.getText().length() > 0) {
                b.append(t instanceof android.widget.Button ? " [" : " \"").append(t.getText())
                        .append(t instanceof android.widget.Button ? "]" : "\"");
            }
        }
        return b.toString();
    }

    private String screen() {
        Activity top = top();
        if (top == null) {
            return "the app is closed\n";
        }
        StringBuilder b = new StringBuilder("screen: " + top.getClass().getSimpleName() + "\n");
        List<View> all = new ArrayList<>();
        collect(top.findViewById(android.R.id.content), View.class, all);
        for (View v : all) {
            if (v.getId() == View.NO_ID || !v.isShown() || !onScreen(v) || v.getId() < 0x7f000000) {
                continue;
            }
            b.append("  ").append(app.getResources().getResourceEntryName(v.getId()))
                    .append(' ').append(v.getClass().getSimpleName());
            if (v instanceof Checkable) {
                b.append(((Checkable) v).isChecked() ? " [x]" : " [ ]");
            }
            if (v instanceof TextView) {
                CharSequence text = ((TextView) v).getText();
                b.append(" \"").append(text.toString().replace("\n", "\\n")).append('"');
                if (v instanceof EditText && ((TextView) v).getHint() != null && text.length() == 0) {
                    b.append(" (hint \"").append(((TextView) v).getHint()).append("\")");
                }
            }
            if (v instanceof WebView) {
                b.append(" loaded ").append(shadowOf((WebView) v).getLastLoadedUrl());
            }
            if (!v.isEnabled()) {
                b.append(" (disabled)");
            }
            b.append('\n');
        }
        return b.toString();
    }

    /** What the app showed since the last command: dialog on top, toasts, snackbars, intents. */
    private String report() {
        StringBuilder b = new StringBuilder();
        List<Toast> toasts = shadowOf(app).getShownToasts();
        // toastsSeen makes each toast appear in one reply only.
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            Toast toast = toasts.get(toastsSeen);
            String text = ReflectionHelpers.getField(shadowOf(toast), "text");
            if (text == null && toast.getView() != null) {
                List<TextView> views = new ArrayList<>();
                collect(toast.getView(), TextView.class, views);
                StringBuilder t = new StringBuilder();
                for (TextView v : views) {
                    t.append(v.getText());
                }
                text = t.toString();
            }
            b.append("toast: \"").append(text).append("\"\n");
        }
        if (top() != null) {
            List<View> all = new ArrayList<>();
            collect(top().getWindow().getDecorView(), View.class, all);
            for (View v : all) {
                if (v instanceof android.support.design.widget.Snackbar.SnackbarLayout && v.isShown()) {
                    List<TextView> texts = new ArrayList<>();
                    collect(v, TextView.class, texts);
                    b.append("snackbar: \"").append(texts.isEmpty() ? "" : texts.get(0).getText()).append("\"\n");
                }
            }
        }
        b.append(events);
        events.setLength(0);
        String dialog = dialogText();
        if (dialog != null) {
            b.append(dialog).append('\n');
        }
        return b.toString();
    }

    private String shot(String path) {
        Activity top = top();
        if (top == null) {
            throw new IllegalArgumentException("the app is closed");
        }
        View decor = top.getWindow().getDecorView();
        int w = decor.getWidth() > 0 ? decor.getWidth() : app.getResources().getDisplayMetrics().widthPixels;
        int h = decor.getHeight() > 0 ? decor.getHeight() : app.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        Dialog dialog = dialog();
        if (dialog != null) {
            View d = dialog.getWindow().getDecorView();
            canvas.drawColor(0x80000000);
            canvas.save();
            canvas.translate(Math.max(0, (w - d.getWidth()) / 2f), Math.max(0, (h - d.getHeight()) / 2f));
            d.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
        return "shot: " + path + " (" + w + "x" + h + ")\n";
    }

    // ---- helpers

    private static <T> void collect(View root, Class<T> type, List<T> into) {
        if (type.isInstance(root)) {
            into.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), type, into);
            }
        }
    }

    private static List<String> words(String line) {
        List<String> words = new ArrayList<>();
        StringBuilder word = null;
        boolean quoted = false;
        for (char c : line.trim().toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
            }
            if (Character.isWhitespace(c) && !quoted) {
                if (word != null) {
                    words.add(word.toString());
                    word = null;
                }
                continue;
            }
            word = word == null ? new StringBuilder() : word;
            word.append(c);
        }
        if (word != null) {
            words.add(word.toString());
        }
        return words;
    }

    private static String arg(List<String> words, int i) {
        if (words.size() <= i) {
            throw new IllegalArgumentException(words.get(0) + ": missing argument");
        }
        return words.get(i);
    }

    private static boolean onOff(String word) {
        if (!word.equals("on") && !word.equals("off")) {
            throw new IllegalArgumentException("on or off");
        }
        return word.equals("on");
    }

    private static byte[] read(String path) {
        try {
            return Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            throw new IllegalArgumentException("can't read " + path);
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static String trace(Throwable e) {
        StringWriter w = new StringWriter();
        e.printStackTrace(new PrintWriter(w));
        return w.toString();
    }
}
