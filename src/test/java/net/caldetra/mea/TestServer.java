package net.caldetra.mea;

import net.caldetra.mea.server.MeaServer;

import java.io.File;
import java.io.IOException;

/** The server stand-in with the sample data, started once for the tests of this process. */
public final class TestServer {

    private static MeaServer server;

    private TestServer() {
    }

    /** Starts it if needed and points the app's setting (read by ShellApplication) at it. */
    public static synchronized MeaServer start() throws IOException {
        if (server == null) {
            server = new MeaServer();
            int port = server.start(0, new File("stubs/server/data"));
            System.setProperty("mea.server", "http://127.0.0.1:" + port);
        }
        return server;
    }
}
