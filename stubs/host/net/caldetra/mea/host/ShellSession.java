/*
 * Runs MainActivity under Robolectric and drives it from standard input, one command per line,
 * until quit or end of input, after first giving the device a random push token. Known commands go
 * to Device or PlayServices, and each prints "ok", a reason for failing, or the exception it
 * threw, so a failing command never ends the session. A command given too few words falls through
 * to "unknown command".
 */
package net.caldetra.mea.host;

import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.service.notification.StatusBarNotification;

import net.caldetra.mea.view.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The host stand-in's session: launches MainActivity on the Device and reads commands: views |
 * click <text or id> | tap <text or id> [fraction of its width] | type <id, "hint" or "label"> <text> |
 * scroll <list or scroll view id> <position> | scan <code> | back | home | lock on|off | rotate land|port |
 * link <uri> | push key=value ... | notifications | tap-notification <n> | swipe-notification <n> |
 * wait [seconds] | quit. A link comes as from another app, a push as from FCM (PlayServices), which
 * gives the device its push token at the start, as on a device with Play services.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = ShellApplication.class)
public class ShellSession {

    @Test
    public void run() throws Exception {
        PlayServices.newToken(null);
        Device device = new Device(MainActivity.class);
        System.out.println("ready: views | click <text or id> | tap <text or id> [fraction] | type <id, \"hint\" or \"label\"> <text>"
                + " | scroll <id> <position> | scan <code> | back | home | lock on|off | rotate land|port | link <uri>"
                + " | push key=value ... | notifications | tap-notification <n> | swipe-notification <n> | wait [seconds] | quit");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            String[] parts = line.trim().split("\\s+", 3);
            String command = parts[0];
            try {
                if (command.equals("quit")) {
                    break;
                } else if (command.equals("views")) {
                    System.out.print(device.views());
                } else if (command.equals("click") && parts.length > 1) {
                    String key = line.trim().substring(6).trim();
                    System.out.println(device.click(key) ? "ok" : "no view to click, or it is disabled: " + key);
                } else if (command.equals("tap") && parts.length > 1) {
                    // The text may have spaces; a number at the end is the fraction of its width.
                    Matcher tapped = Pattern.compile("tap\\s+(.+?)(\\s+([0-9.]+))?").matcher(line.trim());
                    tapped.matches();
                    double fraction = tapped.group(3) != null ? Double.parseDouble(tapped.group(3)) : 0.5;
                    System.out.println(device.tap(tapped.group(1), fraction) ? "ok" : "no view: " + tapped.group(1));
                } else if (command.equals("scroll") && parts.length > 2) {
                    System.out.println(device.scroll(parts[1], Integer.parseInt(parts[2])) ? "ok" : "no list: " + parts[1]);
                } else if (command.equals("scan") && parts.length > 1) {
                    System.out.println(device.scan(line.trim().substring(5).trim()) ? "ok" : "no scanner waits for a code");
                } else if (command.equals("type") && parts.length > 2) {
                    // The field's id, or its hint or label in quotes when that has spaces: type "Enter password" secret
                    Matcher typed = Pattern.compile("type\\s+(\"([^\"]*)\"|(\\S+))\\s+(.*)").matcher(line.trim());
                    String key = typed.matches() ? (typed.group(2) != null ? typed.group(2) : typed.group(3)) : parts[1];
                    System.out.println(typed.matches() && device.type(key, typed.group(4)) ? "ok" : "no field: " + key);
                } else if (command.equals("back")) {
                    device.back();
                    System.out.println("ok");
                } else if (command.equals("home")) {
                    device.home();
                    System.out.println("ok");
                } else if (command.equals("lock") && parts.length > 1) {
                    device.lock(parts[1].equals("on"));
                    System.out.println("ok");
                } else if (command.equals("link") && parts.length > 1) {
                    device.start(new Intent(Intent.ACTION_VIEW, Uri.parse(parts[1])));
                    System.out.println("ok");
                } else if (command.equals("push") && parts.length > 1) {
                    Map<String, String> data = new HashMap<>();
                    for (String pair : line.trim().substring(5).trim().split("\\s+")) {
                        String[] entry = pair.split("=", 2);
                        data.put(entry[0], entry.length > 1 ? entry[1] : "");
                    }
                    PlayServices.deliver(data);
                    device.settle(1);
                    System.out.println("ok");
                } else if (command.equals("notifications")) {
                    StatusBarNotification[] shown = device.notifications();
                    for (int i = 0; i < shown.length; i++) {
                        Notification notification = shown[i].getNotification();
                        System.out.println((i + 1) + ": " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                                + " | " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
                    }
                    System.out.println(shown.length + " notifications");
                } else if (command.equals("tap-notification") && parts.length > 1) {
                    System.out.println(device.tapNotification(Integer.parseInt(parts[1])) ? "ok" : "no notification to tap: " + parts[1]);
                } else if (command.equals("swipe-notification") && parts.length > 1) {
                    System.out.println(device.swipeNotification(Integer.parseInt(parts[1])) ? "ok" : "no notification to swipe: " + parts[1]);
                } else if (command.equals("rotate") && parts.length > 1) {
                    device.rotate(parts[1].startsWith("land"));
                    System.out.println("ok");
                } else if (command.equals("wait")) {
                    device.settle(parts.length > 1 ? Double.parseDouble(parts[1]) : 1);
                    System.out.println("ok");
                } else if (!command.isEmpty()) {
                    System.out.println("unknown command: " + command);
                }
            } catch (Exception e) {
                System.out.println("error: " + e);
                e.printStackTrace();
            }
            System.out.flush();
        }
    }
}
