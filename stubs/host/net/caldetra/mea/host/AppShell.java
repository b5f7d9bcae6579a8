package net.caldetra.mea.host;

import net.caldetra.mea.server.MeaServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Host stand-in: starts the real app (Main, MainActivity, the app's manifest and resources) inside
 * Robolectric and lets a person use it by typed commands on standard input (see ShellSession).
 * It plays the part of the device and nothing more. The server stand-in (stubs/server) runs in the
 * same process: --data <folder> (default stubs/server/data), --port <n> (default 8089).
 */
public class AppShell {

    public static void main(String[] args) throws Exception {
        String data = "stubs/server/data";
        int port = 8089;
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--data")) {
                data = args[i + 1];
            } else if (args[i].equals("--port")) {
                port = Integer.parseInt(args[i + 1]);
            }
        }
        MeaServer server = new MeaServer();
        port = server.start(port, new java.io.File(data));
        System.setProperty("mea.server", "http://127.0.0.1:" + port);
        Result result = new JUnitCore().run(ShellSession.class);
        server.stop();
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
