package net.caldetra.mea;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonParser;

import net.caldetra.mea.server.MeaServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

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

    /** Signs a sample account in at the CMS, as the app does, and returns its session. */
    static String login(String user) throws Exception {
        String answer = call("POST", "me/login", null, "username=" + user + "&password=" + URLEncoder.encode("Summit2026!", "UTF-8"));
        return JsonParser.parseString(answer).getAsJsonObject().get("identifier").getAsString();
    }

    /** One call to the CMS as the app makes it (form body, session header). */
    static String call(String method, String path, String session, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("mea.server") + "/conference/api/" + path).openConnection();
        connection.setRequestMethod(method);
        if (session != null) {
            connection.setRequestProperty("X-SESSION", session);
        }
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        assertEquals(path, 200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return bytes.toString(StandardCharsets.UTF_8);
        }
    }
}
