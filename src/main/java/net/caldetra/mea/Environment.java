/*
 * Provides memory-related helpers for the whole process: one shared uncaught-exception handler
 * that logs every throwable reaching it and adds a line for out-of-memory errors, methods that
 * attach that handler to a chosen thread, a low-RAM check, and a heap-dump entry point gated on
 * the build's debug flag.
 */
package net.caldetra.mea;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.io.IOException;

import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.util.Log;

public final class Environment {
    public static final long BYTES_TO_KB = 1024L;
    public static final long BYTES_TO_MB = 1024L * 1024L;
    private static final String TAG = Environment.class.getSimpleName();

    /**
     * One instance is shared by every thread it is attached to; it only logs, so the thread whose
     * exception reached it still ends.
     */
    private static Thread.UncaughtExceptionHandler memoryExceptionbHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(final Thread t, final Throwable e) {
            // This is an exact class match, so a subclass of OutOfMemoryError gets no extra line,
            // though every throwable still goes to Log.ex.
            if (e.getClass().equals(OutOfMemoryError.class)) {
                Log.e(TAG, "uncaught out of memory exception on thread " + t.getName());
            }
            Log.ex(e);
        }
    };

    public static synchronized Thread.UncaughtExceptionHandler getMemoryExceptionbHandler() {
        return memoryExceptionbHandler;
    }

    public static synchronized void setMemoryExceptionHandler() {
        setMemoryExceptionHandler(Thread.currentThread());
    }

    /**
     * A null thread is ignored; otherwise the call replaces any handler already set on that
     * thread.
     */
    public static synchronized void setMemoryExceptionHandler(final Thread thread) {
        if (thread != null) {
            thread.setUncaughtExceptionHandler(memoryExceptionbHandler);
        }
    }

    public static boolean isLowRamDevice() {
        final ActivityManager activityManager = (ActivityManager) Controller.getInstance().getCurrentApplication().getSystemService(Context.ACTIVITY_SERVICE);

        // Devices below API 19, or where the service lookup returns null, count as low-RAM, so the
        // check answers true when it cannot ask the system.
        return Build.VERSION.SDK_INT < 19 || activityManager == null || activityManager.isLowRamDevice();
    }

    public static synchronized void dumpHeap() {

        try {

            // With DEBUG false in this build, only the warning below is reached.
            if(BuildConfig.DEBUG) {
                throw (IOException) null;
            }else{
                Log.w(TAG, "heap dumps only in dev builds allowed");
            }
        } catch (final IOException e) {
            Log.ex(e);
        }
    }
}
