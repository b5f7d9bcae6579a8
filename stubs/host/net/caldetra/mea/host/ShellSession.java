package net.caldetra.mea.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import net.caldetra.mea.view.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The device side of the host stand-in: launches MainActivity under Robolectric and reads commands:
 * views | click <text or id> | type <id> <text> | back | wait [seconds] | quit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = ShellApplication.class)
public class ShellSession {

    private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();

    @Test
    public void run() throws Exception {
        activities.push(Robolectric.buildActivity(MainActivity.class).setup());
        settle(2);
        System.out.println("ready: views | click <text or id> | type <id> <text> | back | wait [seconds] | quit");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            String[] parts = line.trim().split("\\s+", 3);
            String command = parts[0];
            try {
                if (command.equals("quit")) {
                    break;
                } else if (command.equals("views")) {
                    printViews();
                } else if (command.equals("click") && parts.length > 1) {
                    click(line.trim().substring(6).trim());
                } else if (command.equals("type") && parts.length > 2) {
                    type(parts[1], parts[2]);
                } else if (command.equals("back")) {
                    back();
                } else if (command.equals("wait")) {
                    settle(parts.length > 1 ? Double.parseDouble(parts[1]) : 1);
                    System.out.println("ok");
                } else if (!command.isEmpty()) {
                    System.out.println("unknown command: " + command);
                }
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
            System.out.flush();
        }
    }

    private Activity current() {
        return activities.peek().get();
    }

    /** Runs the main looper for the given time in real time, so that network threads can answer. */
    private void settle(double seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            followStartedActivities();
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activities that the app asked for, as Android would, and drops finished ones. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void followStartedActivities() {
        Intent intent = shadowOf(current()).getNextStartedActivity();
        while (intent != null) {
            if (intent.getComponent() != null) {
                try {
                    Class<? extends Activity> type = (Class) Class.forName(intent.getComponent().getClassName());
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

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        roots.add(current().getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            roots.add(dialog.getWindow().getDecorView());
        }
        return roots;
    }

    private void printViews() {
        System.out.println("activity " + current().getClass().getSimpleName());
        for (View root : roots()) {
            print(root, 0);
        }
    }

    private void print(View view, int depth) {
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
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth + 1);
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

    private View find(String key) {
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
                View found = find(group.getChildAt(i), key, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void click(String key) throws InterruptedException {
        View view = find(key);
        if (view == null) {
            System.out.println("no view: " + key);
            return;
        }
        // The tap reaches the nearest clickable view, or the list that holds the item.
        View target = view;
        while (target != null) {
            if (target.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) target.getParent();
                int position = list.getPositionForView(target);
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
                break;
            }
            if (target.isClickable() || target.hasOnClickListeners()) {
                target.performClick();
                break;
            }
            target = target.getParent() instanceof View ? (View) target.getParent() : null;
        }
        if (target == null) {
            System.out.println("not clickable: " + key);
            return;
        }
        settle(1);
        System.out.println("ok");
    }

    private void type(String key, String text) throws InterruptedException {
        View view = find(key);
        if (!(view instanceof EditText)) {
            System.out.println("no field: " + key);
            return;
        }
        view.requestFocus();
        ((EditText) view).setText(text);
        settle(0.2);
        System.out.println("ok");
    }

    private void back() throws InterruptedException {
        current().onBackPressed();
        settle(1);
        System.out.println("ok");
    }
}
