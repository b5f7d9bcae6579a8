package net.caldetra.mea.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import jp.wasabeef.richeditor.RichEditor;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import net.caldetra.mea.view.customViews.pinview.PinView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The device side of the host stand-in, under Robolectric: runs the app's activities as Android
 * would (the ones it starts are started, finished ones are dropped), lets time pass on the main
 * looper while network threads answer, and finds, shows and taps views as a person would. Its user
 * allows each permission that the app asks for; its camera hands a code to the open scanner; its
 * web engine reports each page that a WebView loads as finished, and a rich text editor's page the
 * text typed into it; its status bar shows the app's notifications, which are tapped and swiped
 * away; its screen locks; its home key sends the app's process to the background; it shows the
 * app's toasts for their time.
 */
public class Device {

    private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    private final List<ActivityController<? extends Activity>> cleared = new ArrayList<>();
    private final Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;
    private final List<Intent> permissionRequests = new ArrayList<>();
    private Bitmap frame;
    private boolean inFront = true;
    private int toasts;
    private long toastUntil;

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
            for (View root : roots()) {
                finishPages(root);
            }
            draw();
            if (ShadowToast.shownToastCount() != toasts) {
                // A toast stays on screen for its time (Android's short and long delays).
                toasts = ShadowToast.shownToastCount();
                toastUntil = SystemClock.uptimeMillis() + (ShadowToast.getLatestToast().getDuration() == Toast.LENGTH_LONG ? 3500 : 2000);
            }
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
                scrollReport(root);
                if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
                    frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                }
                root.draw(new Canvas(frame));
            }
        }
    }

    /**
     * A view scrolled since the last frame is reported to the tree's scroll listeners, as Android's
     * ViewRootImpl does when it draws the next frame.
     */
    private static void scrollReport(View root) {
        try {
            Object attachInfo = field(root, View.class, "mAttachInfo");
            if (attachInfo != null) {
                java.lang.reflect.Field changed = attachInfo.getClass().getDeclaredField("mViewScrollChanged");
                changed.setAccessible(true);
                if (changed.getBoolean(attachInfo)) {
                    changed.setBoolean(attachInfo, false);
                    java.lang.reflect.Method report = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
                    report.setAccessible(true);
                    report.invoke(root.getViewTreeObserver());
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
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
        // Activities cleared for a new one stop and end a step later, once the new one has run on
        // the looper, as Android stops them when it falls idle.
        for (ActivityController<? extends Activity> old : cleared) {
            Stage stage = ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(old.get());
            if (stage == Stage.PAUSED || stage == Stage.STARTED) {
                old.stop();
            }
            old.destroy();
        }
        cleared.clear();
        Intent intent = shadowOf(current()).getNextStartedActivity();
        while (intent != null) {
            resolve(intent);
            if (intent.getComponent() != null) {
                try {
                    Class<? extends Activity> type = (Class) Class.forName(intent.getComponent().getClassName());
                    boolean clearTask = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0;
                    boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                            && activities.stream().anyMatch(old -> old.get().getClass() == type);
                    // The task (with CLEAR_TOP, the activity of this kind and those above it) is
                    // cleared as Android does: its activities pause, the new one starts, then they
                    // stop and end.
                    while (clearTask ? !activities.isEmpty() : clearTop) {
                        ActivityController<? extends Activity> old = activities.pop();
                        clearTop = old.get().getClass() != type;
                        if (ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(old.get()) == Stage.RESUMED) {
                            old.pause();
                        }
                        cleared.add(old);
                    }
                    activities.push(Robolectric.buildActivity(type, intent).setup());
                    inFront(true);
                } catch (ClassNotFoundException e) {
                    System.out.println("not an activity of this app: " + intent);
                }
            } else if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                permissionRequests.add(intent);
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

    /**
     * The system's permission dialog is answered by the user before they touch the app again: they
     * allow. The permissions are granted and the answer reaches the activity that asked, which the
     * dialog covered: paused, it gets the answer, then resumes, as on a device.
     */
    private void allowAsked() throws InterruptedException {
        if (permissionRequests.isEmpty()) {
            return;
        }
        for (Intent request : permissionRequests) {
            String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
            Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[names.length]);
            for (ActivityController<? extends Activity> asker : activities) {
                if (ReflectionHelpers.<Boolean>getField(asker.get(), "mHasCurrentPermissionsRequest")) {
                    boolean resumed = ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(asker.get()) == Stage.RESUMED;
                    if (resumed) {
                        asker.pause();
                    }
                    shadowOf(asker.get()).receiveResult(request, Activity.RESULT_OK, answer);
                    if (resumed) {
                        asker.resume();
                    }
                    break;
                }
            }
        }
        permissionRequests.clear();
        settle(0.5);
    }

    /**
     * The web engine reports each page that a WebView has loaded as finished (onPageStarted,
     * onPageFinished to its WebViewClient): a load made before the device saw the view here, later
     * ones as they are made (Robolectric's successful page loads).
     */
    private static void finishPages(View view) {
        if (view instanceof WebView) {
            ShadowWebView web = shadowOf((WebView) view);
            if ("UNDEFINED".equals(String.valueOf(ReflectionHelpers.<Object>getField(web, "pageLoadType")))) {
                web.performSuccessfulPageLoadClientCallbacks();
                String url = web.getLastLoadedUrl() != null ? web.getLastLoadedUrl() : "about:blank";
                WebViewClient client = web.getWebViewClient();
                boolean loaded = web.getLastLoadedUrl() != null || web.getLastLoadData() != null || web.getLastLoadDataWithBaseURL() != null;
                if (loaded && client != null) {
                    client.onPageStarted((WebView) view, url, null);
                    client.onPageFinished((WebView) view, url);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                finishPages(((ViewGroup) view).getChildAt(i));
            }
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

    /**
     * The home key: the app goes to the background, its activity paused and stopped, its process no
     * longer in the foreground until one of its activities is shown again.
     */
    public void home() throws InterruptedException {
        hide();
        inFront(false);
        settle(1);
    }

    /**
     * The screen locks (true): the screen goes off, the activity in front is paused and stopped;
     * or is unlocked (false): an app in front is started and resumed again.
     */
    public void lock(boolean locked) throws InterruptedException {
        KeyguardManager keyguard = (KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(keyguard).setKeyguardLocked(locked);
        if (locked) {
            hide();
        } else if (inFront && ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(current()) == Stage.STOPPED) {
            activities.peek().restart().resume();
        }
        settle(1);
    }

    /** The activity in front, if shown, leaves the screen: paused and stopped. */
    private void hide() {
        if (ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(current()) == Stage.RESUMED) {
            activities.peek().pause().stop();
        }
    }

    /** The system ranks the app's process in the foreground (an activity shown) or in the background. */
    private void inFront(boolean front) {
        inFront = front;
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), new String[] {app.getPackageName()});
        process.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
    }

    /** The notifications in the status bar. */
    public StatusBarNotification[] notifications() {
        return notificationManager().getActiveNotifications();
    }

    private static NotificationManager notificationManager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The n-th notification in the status bar (from 1), or null. */
    private StatusBarNotification notification(int n) {
        StatusBarNotification[] shown = notifications();
        return n >= 1 && n <= shown.length ? shown[n - 1] : null;
    }

    /**
     * The user taps the n-th notification: its content intent fires, and one that cancels itself on
     * a tap goes. False when there is no such notification or it has no content intent.
     */
    public boolean tapNotification(int n) throws Exception {
        StatusBarNotification shown = notification(n);
        if (shown == null || shown.getNotification().contentIntent == null) {
            return false;
        }
        if ((shown.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) {
            notificationManager().cancel(shown.getTag(), shown.getId());
        }
        send(shown.getNotification().contentIntent);
        return true;
    }

    /**
     * The user swipes the n-th notification away: it goes and its delete intent fires. False when
     * there is no such notification or it can't be swiped (ongoing).
     */
    public boolean swipeNotification(int n) throws Exception {
        StatusBarNotification shown = notification(n);
        if (shown == null || !shown.isClearable()) {
            return false;
        }
        notificationManager().cancel(shown.getTag(), shown.getId());
        if (shown.getNotification().deleteIntent != null) {
            send(shown.getNotification().deleteIntent);
        } else {
            settle(1);
        }
        return true;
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

    /** The windows on screen, the top one first: a shown dialog lies over the activity. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        Dialog dialog = dialog();
        if (dialog != null) {
            roots.add(dialog.getWindow().getDecorView());
        }
        roots.add(current().getWindow().getDecorView());
        return roots;
    }

    /** The dialog on screen (the last shown of those still showing: one closed over it uncovers it), or null. */
    private static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).getWindow() != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The views on screen: one line each (class, #id, "text"), indented by depth. */
    public String views() {
        StringBuilder out = new StringBuilder("activity " + current().getClass().getSimpleName() + "\n");
        for (Intent request : permissionRequests) {
            out.append("permission dialog: ").append(String.join(", ", request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)))
                    .append(" (the next touch allows it)\n");
        }
        for (View root : roots()) {
            print(root, 0, out);
        }
        if (ShadowToast.getLatestToast() != null && !shadowOf(ShadowToast.getLatestToast()).isCancelled() && SystemClock.uptimeMillis() < toastUntil) {
            out.append("toast \"").append(ShadowToast.getTextOfLatestToast()).append("\"\n");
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
        if (view instanceof RichEditor && ((RichEditor) view).getHtml() != null && !((RichEditor) view).getHtml().isEmpty()) {
            // the editor's page shows its content
            line.append(" \"").append(((RichEditor) view).getHtml()).append('"');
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

    /** The visible view with this id name or text (exact first, then contained), the top window's first, or null. */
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

    /**
     * Taps the view with this id name or text: one that takes clicks itself is clicked, a list's
     * row (or a view in one, with no clickable view between) is the list's item click; any other
     * view's tap goes on as Android hands it, to the clickable view beneath its middle within its
     * nearest clickable parent, or to that parent (with none, a finger's tap on its place). False
     * when there is none to tap, or when the view that takes the tap is disabled (it does nothing,
     * as on a device).
     */
    public boolean click(String key) throws InterruptedException {
        allowAsked();
        View view = find(key);
        if (view == null) {
            return false;
        }
        // The tap reaches the view, a clickable view beneath it or the nearest clickable parent, or
        // the list that holds the item.
        View target = view;
        while (target != null) {
            if (target.isClickable() || target.hasOnClickListeners()) {
                int[] at = new int[2];
                view.getLocationInWindow(at);
                View beneath = target == view ? null : clickableAt(target, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
                target = beneath != null ? beneath : target;
                if (!target.isEnabled()) {
                    return false;
                }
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
            touch(view, 0.5);
        }
        settle(1);
        return true;
    }

    /** The top clickable view at this place in the window, this one or one it holds; or null. */
    private static View clickableAt(View view, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View found = clickableAt(((ViewGroup) view).getChildAt(i), x, y);
            if (found != null) {
                return found;
            }
        }
        return view.isClickable() || view.hasOnClickListeners() ? view : null;
    }

    /**
     * Types into the field with this id name, text or hint, into a row of boxes (a PIN) one
     * character a box, or into a rich text editor; false when there is no such field.
     */
    public boolean type(String key, String text) throws InterruptedException {
        allowAsked();
        View view = find(key);
        View named = view;
        if (view instanceof PinView) {
            ViewGroup boxes = (ViewGroup) view;
            int at = 0;
            for (int i = 0; i < boxes.getChildCount() && at < text.length(); i++) {
                if (boxes.getChildAt(i) instanceof EditText) {
                    boxes.getChildAt(i).requestFocus();
                    ((EditText) boxes.getChildAt(i)).setText(String.valueOf(text.charAt(at++)));
                }
            }
            settle(0.2);
            return at > 0;
        }
        if (view instanceof RichEditor) {
            // The editor's page reports its content (the typed text, as HTML) to the editor's callback.
            String html = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            shadowOf((WebView) view).getWebViewClient().shouldOverrideUrlLoading((WebView) view, "re-callback://" + Uri.encode(html));
            settle(0.2);
            return true;
        }
        if (!(view instanceof EditText)) {
            view = onScreen(v -> v instanceof EditText && key.equals(String.valueOf(((EditText) v).getHint())));
        }
        if (view == null) {
            view = onScreen(v -> v instanceof EditText && ((EditText) v).getHint() != null && ((EditText) v).getHint().toString().contains(key));
        }
        if (view == null && named != null && named.getParent() instanceof View) {
            // A form's label names the field in its row.
            view = first((View) named.getParent(), v -> v instanceof EditText);
        }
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

    /** The first visible view on screen that passes the test, or null. */
    private View onScreen(Predicate<View> test) {
        for (View root : roots()) {
            View found = first(root, test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View first(View view, Predicate<View> test) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (test.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A finger down and up on the view with this id name or text, at this fraction of its width
     * (a rating bar takes it as its rating); false when there is no such view.
     */
    public boolean tap(String key, double fraction) throws InterruptedException {
        allowAsked();
        View view = find(key);
        if (view == null) {
            return false;
        }
        touch(view, fraction);
        settle(1);
        return true;
    }

    /**
     * A finger down and up at this fraction of the view's width, at its place on screen, once its
     * scrolling parent has brought it on screen and a frame has passed: its window hands the touch
     * on as Android does (the view on top there takes it, or a parent).
     */
    private void touch(View view, double fraction) {
        if (view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true)) {
            // The finger comes after the next frame, which reports the scroll.
            draw();
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        float x = at[0] + (float) Math.min(fraction * view.getWidth(), view.getWidth() - 1);
        float y = at[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Scrolls the list with this id name until the row at this position (or its last) is on
     * screen, or a scroll view to this offset (or its end); false when there is no such list.
     */
    public boolean scroll(String key, int position) throws InterruptedException {
        allowAsked();
        View view = find(key);
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            ((RecyclerView) view).scrollToPosition(Math.min(position, ((RecyclerView) view).getAdapter().getItemCount() - 1));
        } else if (view instanceof AdapterView) {
            ((AdapterView<?>) view).setSelection(Math.min(position, ((AdapterView<?>) view).getCount() - 1));
        } else if (view instanceof ScrollView) {
            view.scrollTo(0, position);
        } else {
            return false;
        }
        settle(0.5);
        return true;
    }

    /**
     * The camera sees a QR code: the scanner on screen that waits for a code gets it, as its decoder
     * hands it over (once: the scanner waits again when the app resumes it). False when no scanner
     * waits.
     */
    public boolean scan(String text) throws InterruptedException {
        allowAsked();
        ZXingScannerView scanner = (ZXingScannerView) onScreen(v -> v instanceof ZXingScannerView);
        ZXingScannerView.ResultHandler handler = scanner == null ? null : ReflectionHelpers.getField(scanner, "mResultHandler");
        if (handler == null) {
            return false;
        }
        scanner.setResultHandler(null);
        handler.handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
        settle(1);
        return true;
    }

    /** The back key: an open dialog takes it first (cancelled, if it may be), else the activity. */
    public void back() throws InterruptedException {
        allowAsked();
        Dialog dialog = dialog();
        if (dialog != null) {
            dialog.onBackPressed();
        } else {
            current().onBackPressed();
        }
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
