/*
 * Collects thread settings through chained setters and turns them into a new, unstarted Thread in
 * build. The inner factory reads the builder's fields when build runs, so later setter calls
 * affect only threads built afterwards, and one builder can produce several threads. Each built
 * thread gets a handler that passes an uncaught exception to the configured handler, if one is
 * set, and then logs it.
 */
package net.caldetra.mea.util;

/**
 * builder to create a thread
 */
public class ThreadBuilder implements IThreadBuilder {

    private Runnable runnable;
    private String threadName;
    /**
     * Defaults are normal priority and non-daemon; a priority outside
     * Thread.MIN_PRIORITY..MAX_PRIORITY makes build throw IllegalArgumentException from
     * Thread.setPriority.
     */
    private int threadPrio = Thread.NORM_PRIORITY;
    private boolean isDaemon = false;
    private Thread.UncaughtExceptionHandler uncaughtExceptionHandler;

    private final static String TAG = ThreadBuilder.class.getSimpleName();

    @Override
    public ThreadBuilder setRunnable(Runnable runnable) {
        this.runnable = runnable;
        return this;
    }

    @Override
    public ThreadBuilder setName(String threadName) {
        this.threadName = threadName;
        return this;
    }

    @Override
    public ThreadBuilder setPriority(int threadPrio) {
        this.threadPrio = threadPrio;
        return this;
    }

    @Override
    public ThreadBuilder isDaemon(boolean isDaemon) {
        this.isDaemon = isDaemon;
        return this;
    }

    @Override
    public ThreadBuilder setUncaughtExceptionHandler(Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
        this.uncaughtExceptionHandler = uncaughtExceptionHandler;
        return this;
    }


    @Override
    public Thread build() {
        if (runnable == null) {
            throw new IllegalArgumentException("the given runnable is null");
        }

        // The returned thread is not started; the caller must call start().
        return new ThreadFactory().newThread(runnable);
    }

    private class ThreadFactory implements java.util.concurrent.ThreadFactory {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r);
            // A null or empty name keeps the default name that Thread assigns.
            if (threadName != null && !threadName.isEmpty()) {
                t.setName(threadName);
            }

            t.setPriority(threadPrio);
            t.setDaemon(isDaemon);

            // The configured handler runs first and the logging follows even when no handler was
            // set; if the configured handler throws, the logging is skipped.
            t.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    if (uncaughtExceptionHandler != null) {
                        uncaughtExceptionHandler.uncaughtException(t, e);
                    }
                    Log.b(TAG, "uncaughtException " + t.getName());
                    Log.e(TAG, "uncaughtException " + t.getName());
                    Log.ex(e);
                }
            });

            return t;
        }
    }
}
