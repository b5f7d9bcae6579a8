package net.caldetra.mea.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The device side of the host stand-in, under Robolectric: runs the app's activities as Android
 * would (the ones it starts are started, finished ones are dropped), lets time pass on the main
 * looper while network threads answer, and finds, shows and taps views as a person would.
 */
public class Device {

    private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    private final Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;
    private Bitmap frame;

    static {
        // A service that the app binds to is created and bound for real, as on a device.
        System.setProperty("robolectric.bindRealServices", "true");
    }

    public Device(Class<? extends Activity> launcher) throws InterruptedException {
        // Frames come as the clock moves, as on a device; otherwise a repeating animation (a
        // dashboard tile) moves the clock itself and the looper never falls idle.
        ShadowChoreographer.setPaused(true);
        // The device plays each sound that the app opens (the scanner's beep), a second long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        activities.push(Robolectric.buildActivity(launcher).setup());
        settle(2);
    }

    public Device(Class<? extends Activity> launcher, Intent intent) throws InterruptedException {
        ShadowChoreographer.setPaused(true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        activities.push(Robolectric.buildActivity(launcher, intent).setup());
        settle(2);
    }

    public Activity current() {
        return activities.peek().get();
    }

    /** Runs the main looper for the given time in real time, so that network threads can answer. */
    public void settle(double seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            followStartedActivities();
            followStartedServices();
            draw();
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Draws the screen as a device does on each frame: views that move on while drawn (the
     * drawer's slide, scrollers) go on only then.
     */
    private void draw() {
        for (View root : roots()) {
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                frameTime(root);
                if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
                    frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                }
                root.draw(new Canvas(frame));
            }
        }
    }

    /**
     * The frame's time, which a view animation reads while drawn, as Android's ViewRootImpl sets it
     * before each frame (Robolectric leaves it at 0, and such an animation never ends).
     */
    private static void frameTime(View root) {
        try {
            Object attachInfo = field(root, View.class, "mAttachInfo");
            if (attachInfo != null) {
                java.lang.reflect.Field time = attachInfo.getClass().getDeclaredField("mDrawingTime");
                time.setAccessible(true);
                time.setLong(attachInfo, SystemClock.uptimeMillis());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the activities that the app asked for, as Android would, and drops finished ones. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void followStartedActivities() {
        Intent intent = shadowOf(current()).getNextStartedActivity();
        while (intent != null) {
            resolve(intent);
            if (intent.getComponent() != null) {
                try {
                    Class<? extends Activity> type = (Class) Class.forName(intent.getComponent().getClassName());
                    if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                        // The task is cleared before the new activity starts.
                        while (!activities.isEmpty()) {
                            ActivityController<? extends Activity> old = activities.pop();
                            Stage stage = ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(old.get());
                            if (stage == Stage.RESUMED) {
                                old.pause();
                            }
                            if (stage == Stage.RESUMED || stage == Stage.PAUSED || stage == Stage.STARTED) {
                                old.stop();
                            }
                            old.destroy();
                        }
                    }
                    activities.push(Robolectric.buildActivity(type, intent).setup());
                } catch (ClassNotFoundException e) {
                    System.out.println("not an activity of this app: " + intent);
                }
            } else {
                System.out.println("left to the device: " + intent);
            }
            intent = shadowOf(current()).getNextStartedActivity();
        }
        while (activities.size() > 1 && current().isFinishing()) {
            activities.pop().pause().stop().destroy();
            activities.peek().resume();
        }
    }

    /** An intent without a component goes to this app's activity whose filter takes it, if any. */
    private void resolve(Intent intent) {
        if (intent.getComponent() == null) {
            ResolveInfo info = current().getPackageManager().resolveActivity(intent, 0);
            if (info != null && info.activityInfo != null && current().getPackageName().equals(info.activityInfo.packageName)) {
                intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            }
        }
    }

    /**
     * Runs the services that the app started, as Android would: created once, each start handed to
     * onStartCommand; stopped ones (by stopService or stopSelf) are destroyed.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void followStartedServices() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (intent != null) {
            ComponentName name = intent.getComponent();
            if (name != null) {
                ServiceController<? extends Service> service = services.get(name);
                try {
                    Service bound = boundService(name);
                    if (bound != null) {
                        // Created when the app bound to it: the start goes to that instance.
                        bound.onStartCommand(intent, 0, ++startId);
                    } else if (service == null) {
                        service = Robolectric.buildService((Class) Class.forName(name.getClassName()), intent).create();
                        services.put(name, service);
                    }
                    if (bound == null) {
                        service.withIntent(intent).startCommand(0, ++startId);
                    }
                } catch (ClassNotFoundException e) {
                    System.out.println("not a service of this app: " + intent);
                }
            }
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        while (stopped != null) {
            ServiceController<? extends Service> service = services.remove(stopped.getComponent());
            if (service != null) {
                service.destroy();
            }
            stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        }
        services.values().removeIf(service -> {
            if (shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
                return true;
            }
            return false;
        });
    }

    /** The instance of this service that the app has bound to, or null. */
    private static Service boundService(ComponentName name) {
        try {
            Object instrumentation = Shadow.extract(ShadowInstrumentation.getInstrumentation());
            Object real = field(instrumentation, "realBoundServices");
            Object record = ((Map<?, ?>) field(real, "records")).get(name);
            return record == null ? null : (Service) field(record, "service");
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        return field(owner, owner.getClass(), name);
    }

    private static Object field(Object owner, Class<?> type, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The home key: the app goes to the background, its activity paused and stopped. */
    public void home() throws InterruptedException {
        activities.peek().pause().stop();
        settle(1);
    }

    /** Starts an activity as another app would: a link opened, with the intent as given. */
    public void start(Intent intent) throws InterruptedException {
        RuntimeEnvironment.getApplication().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        settle(1);
    }

    /** The system fires a pending intent: a notification tapped or swiped away. */
    public void send(PendingIntent pendingIntent) throws Exception {
        pendingIntent.send();
        settle(1);
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        roots.add(current().getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            roots.add(dialog.getWindow().getDecorView());
        }
        return roots;
    }

    /** The views on screen: one line each (class, #id, "text"), indented by depth. */
    public String views() {
        StringBuilder out = new StringBuilder("activity " + current().getClass().getSimpleName() + "\n");
        for (View root : roots()) {
            print(root, 0, out);
        }
        return out.toString();
    }

    private void print(View view, int depth, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            line.append("  ");
        }
        line.append(view.getClass().getSimpleName());
        String id = idName(view);
        if (id != null) {
            line.append(" #").append(id);
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                line.append(" \"").append(text).append('"');
            } else if (view instanceof EditText && ((EditText) view).getHint() != null) {
                line.append(" hint \"").append(((EditText) view).getHint()).append('"');
            }
        }
        out.append(line).append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth + 1, out);
            }
        }
    }

    private String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The visible view with this id name or text (exact first, then contained), or null. */
    public View find(String key) {
        for (View root : roots()) {
            View found = find(root, key, true);
            if (found == null) {
                found = find(root, key, false);
            }
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private View find(View view, String key, boolean exact) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (key.equals(idName(view))) {
            return view;
        }
        if (view instanceof TextView) {
            String text = String.valueOf(((TextView) view).getText());
            if (exact ? text.equals(key) : text.contains(key)) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (coveredByDrawer(group, group.getChildAt(i))) {
                    continue;
                }
                View found = find(group.getChildAt(i), key, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** An open drawer covers the screen beside it: what lies below can't be tapped. */
    private boolean coveredByDrawer(ViewGroup group, View child) {
        if (!(group instanceof DrawerLayout)) {
            return false;
        }
        DrawerLayout drawers = (DrawerLayout) group;
        boolean open = drawers.isDrawerOpen(GravityCompat.START) || drawers.isDrawerOpen(GravityCompat.END);
        return open && ((DrawerLayout.LayoutParams) child.getLayoutParams()).gravity == Gravity.NO_GRAVITY;
    }

    /** Taps the view with this id name or text; false when there is none to tap. */
    public boolean click(String key) throws InterruptedException {
        View view = find(key);
        if (view == null) {
            return false;
        }
        // The tap reaches the nearest clickable view, or the list that holds the item.
        View target = view;
        while (target != null) {
            if (target.isClickable() || target.hasOnClickListeners()) {
                target.performClick();
                break;
            }
            if (target.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) target.getParent();
                int position = list.getPositionForView(target);
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
                break;
            }
            target = target.getParent() instanceof View ? (View) target.getParent() : null;
        }
        if (target == null) {
            return false;
        }
        settle(1);
        return true;
    }

    /** Types into the field with this id name or text; false when there is no such field. */
    public boolean type(String key, String text) throws InterruptedException {
        View view = find(key);
        if (!(view instanceof EditText)) {
            return false;
        }
        view.requestFocus();
        // The typed field holds the focus, as on a device; Robolectric's activity answers
        // getCurrentFocus from a field of its own, so it is given the window's focus.
        shadowOf(current()).setCurrentFocus(current().getWindow().getDecorView().findFocus());
        ((EditText) view).setText(text);
        settle(0.2);
        return true;
    }

    public void back() throws InterruptedException {
        current().onBackPressed();
        settle(1);
    }

    /** Turns the device; the activity on top gets the new configuration, as Android hands it. */
    public void rotate(boolean landscape) throws InterruptedException {
        Configuration turned = new Configuration(current().getResources().getConfiguration());
        int orientation = landscape ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        if (turned.orientation != orientation) {
            turned.orientation = orientation;
            int width = turned.screenWidthDp;
            turned.screenWidthDp = turned.screenHeightDp;
            turned.screenHeightDp = width;
        }
        // the app's activities take the turn themselves (manifest configChanges), as Android hands it
        current().getResources().getConfiguration().setTo(turned);
        current().onConfigurationChanged(turned);
        settle(1);
    }
}
