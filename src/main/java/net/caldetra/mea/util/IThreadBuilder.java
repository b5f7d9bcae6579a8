package net.caldetra.mea.util;

/**
 * Builder of a {@link Thread}.
 */
public interface IThreadBuilder {

    IThreadBuilder setRunnable(Runnable runnable);

    IThreadBuilder setName(String threadName);

    IThreadBuilder setPriority(int threadPrio);

    IThreadBuilder isDaemon(boolean isDaemon);

    IThreadBuilder setUncaughtExceptionHandler(Thread.UncaughtExceptionHandler uncaughtExceptionHandler);

    Thread build();
}
