package net.caldetra.mea.host;

import net.caldetra.mea.view.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The host stand-in's session: launches MainActivity on the Device and reads commands:
 * views | click <text or id> | type <id> <text> | back | wait [seconds] | quit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = ShellApplication.class)
public class ShellSession {

    @Test
    public void run() throws Exception {
        Device device = new Device(MainActivity.class);
        System.out.println("ready: views | click <text or id> | type <id> <text> | back | rotate land|port | wait [seconds] | quit");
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
                    System.out.println(device.click(key) ? "ok" : "no view to click: " + key);
                } else if (command.equals("type") && parts.length > 2) {
                    System.out.println(device.type(parts[1], parts[2]) ? "ok" : "no field: " + parts[1]);
                } else if (command.equals("back")) {
                    device.back();
                    System.out.println("ok");
                } else if (command.equals("rotate") && parts.length > 1) {
                    device.rotate(parts[1].startsWith("land"));
                    System.out.println("ok");
                } else if (command.equals("wait")) {
                    device.settle(parts.length > 1 ? Double.parseDouble(parts[1]) : 1);
                    System.out.println("ok");
                } else if (!command.isEmpty()) {
                    System.out.println("unknown command: " + command);
                }
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
                e.printStackTrace();
            }
            System.out.flush();
        }
    }
}
