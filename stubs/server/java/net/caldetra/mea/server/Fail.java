package net.caldetra.mea.server;

import com.google.gson.JsonObject;

/**
 * Server stand-in: an answer other than 2xx, with the app's error body (PError: error, message and optional extra
 * keys such as suggestion, limit or locked_until), or with its status alone.
 */
final class Fail extends RuntimeException {
    private static final long serialVersionUID = 1L;
    final int code;
    final JsonObject body = new JsonObject();

    Fail(int code, String error, String message) {
        super(code + " " + error);
        this.code = code;
        body.addProperty("error", error);
        body.addProperty("message", message);
    }

    /** The status alone, no body. */
    Fail(int code) {
        super(String.valueOf(code));
        this.code = code;
    }

    Fail with(String key, String value) {
        body.addProperty(key, value);
        return this;
    }
}
