// Stand-in for the Sentry crash-reporting client (com.joshdholtz.sentry), which no registry serves.
// A crash-reporting service is not rebuilt: this keeps the last breadcrumbs it is given and writes
// each captured event with them to the log, so the calling code runs; nothing is sent anywhere.
package com.joshdholtz.sentry;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayDeque;
import java.util.Deque;

public final class Sentry {

    private static final String TAG = "Sentry";
    private static final int MAX_BREADCRUMBS = 100;

    /** Kept as set; the stand-in opens no connection that it would change. */
    public static boolean usingTlsModification;

    private static String dsn;
    private static SentryEventCaptureListener captureListener;
    private static final Deque<String> breadcrumbs = new ArrayDeque<>();

    private Sentry() {
    }

    public static void init(Context context, String dsn) {
        Sentry.dsn = dsn;
    }

    public static void setCaptureListener(SentryEventCaptureListener listener) {
        captureListener = listener;
    }

    public static void addBreadcrumb(String category, String message) {
        synchronized (breadcrumbs) {
            breadcrumbs.addLast(category + ": " + message);
            if (breadcrumbs.size() > MAX_BREADCRUMBS) {
                breadcrumbs.removeFirst();
            }
        }
    }

    public static void addNavigationBreadcrumb(String category, String from, String to) {
        addBreadcrumb(category, from + " -> " + to);
    }

    /** Runs the capture listener, as a client does before sending, then logs the event. */
    public static void captureEvent(SentryEventBuilder builder) {
        SentryEventCaptureListener listener = captureListener;
        if (listener != null) {
            builder = listener.beforeCapture(builder);
        }
        if (builder == null || dsn == null) {
            return;
        }
        String trail;
        synchronized (breadcrumbs) {
            trail = String.join("\n  ", breadcrumbs);
        }
        Log.w(TAG, builder.level + " at " + builder.timestamp + ": " + builder.message
                + " " + builder.tags + "\n  " + trail, builder.exception);
    }

    public interface SentryEventCaptureListener {
        SentryEventBuilder beforeCapture(SentryEventBuilder builder);
    }

    public enum SentryEventLevel {
        WARNING, ERROR, FATAL
    }

    public static class SentryEventBuilder {
        private String message;
        private SentryEventLevel level = SentryEventLevel.ERROR;
        private long timestamp = System.currentTimeMillis();
        private Throwable exception;
        private final JSONObject tags = new JSONObject();

        public SentryEventBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public SentryEventBuilder setLevel(SentryEventLevel level) {
            this.level = level;
            return this;
        }

        public SentryEventBuilder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public SentryEventBuilder setException(Throwable exception) {
            this.exception = exception;
            return this;
        }

        public JSONObject getTags() {
            return tags;
        }
    }
}
