package net.caldetra.mea.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collection;
import java.util.Map;

/** Server stand-in: small helpers around gson's tree model. */
final class Json {
    private Json() {
    }

    /** The file's JSON, or null when the file does not exist. */
    static JsonElement read(File file) throws IOException {
        if (!file.isFile()) {
            return null;
        }
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    /** A request body as JSON; a body that is not JSON is a bad request. */
    static JsonElement parse(String text) {
        try {
            JsonElement element = JsonParser.parseString(text);
            if (element == null || element.isJsonNull()) {
                throw new Fail(400, "bad request", "empty body");
            }
            return element;
        } catch (RuntimeException e) {
            if (e instanceof Fail) {
                throw e;
            }
            throw new Fail(400, "bad request", "body is not JSON");
        }
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long lng(JsonObject o, String key, long fallback) {
        String s = str(o, key);
        try {
            return s == null ? fallback : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    /** An object from key/value pairs; values go through {@link #el}. */
    static JsonObject of(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            o.add((String) pairs[i], el(pairs[i + 1]));
        }
        return o;
    }

    static JsonElement el(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        } else if (value instanceof JsonElement) {
            return (JsonElement) value;
        } else if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        } else if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        } else if (value instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object item : (Collection<?>) value) {
                a.add(el(item));
            }
            return a;
        } else if (value instanceof Map) {
            JsonObject o = new JsonObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                o.add(String.valueOf(entry.getKey()), el(entry.getValue()));
            }
            return o;
        }
        return new JsonPrimitive(String.valueOf(value));
    }
}
