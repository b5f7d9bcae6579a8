/*
 * Runs a timed sequence built with CountdownBuilder: pre actions, then repeated tick actions, then
 * post actions. run() executes the pre actions at once and posts a runnable on a MeaHandler after
 * startDelay. That runnable re-posts itself every tickInterval ms while time remains, and pause
 * and resume are delegated to the handler.
 */
package net.caldetra.mea.util;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Countdown {

    private static final String TAG = Countdown.class.getSimpleName();
    private List<Runnable> preActions = new ArrayList<>();
    private List<ICountdown> tickActions = new ArrayList<>();
    private List<Runnable> postActions = new ArrayList<>();
    private int countdown;
    private int tickInterval;
    private int startDelay;
    private boolean isUiThread;

    private MeaHandler countDownHandler;
    /**
     * Throws so that instances can only come from CountdownBuilder.build().
     */
    private Countdown() {
        throw new RuntimeException("Use the Builder");
    }

    private Countdown(CountdownBuilder builder) {
        countDownHandler = new MeaHandler();
        // The builder's own lists are kept, not copied, so actions added to the builder after
        // build() are also run.
        this.preActions = builder.preActions;
        this.tickActions = builder.tickActions;
        this.postActions = builder.postActions;
        this.countdown = builder.countdown;
        this.tickInterval = builder.tickInterval;
        this.startDelay = builder.startDelay;
    }

    public void run() {
        // Captured when run() is called, not when the handler later fires.
        isUiThread = Utils.isUiThread();
        executePreActions();
        countDownHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // When run() was called off the UI thread and the executing thread has no Looper,
                // one is prepared before the actions run.
                if (!isUiThread && Looper.myLooper() == null) {
                    Looper.prepare();
                }

                // Ticks receive the remaining time before it is reduced. With countdown 3000 and
                // interval 1000, ticks get 3000, 2000 and 1000, and the post actions run 1000 ms
                // after the last tick. With the default of 0, the post actions run right after
                // startDelay and no tick runs.
                if (countdown > 0) {
                    executeTickActions();
                    countdown -= tickInterval;
                    countDownHandler.postDelayed(this, tickInterval);
                } else {
                    executePostActions();
                }
            }
        }, startDelay);
    }

    private void executePreActions() {
        for (Runnable r : preActions) {
            r.run();
        }
    }

    private void executeTickActions() {
        for (ICountdown r : tickActions) {
            r.onTick(tickInterval, countdown);
        }
    }

    private void executePostActions() {
        for (Runnable r : postActions) {
            r.run();
        }
    }

    public void pauseCountdown() {
        if (countDownHandler != null) {
            countDownHandler.pauseHandler();
        }
    }

    public void resumeCountdown() {
        // Only resumes a paused handler, so calling this while running does nothing.
        if (countDownHandler != null && countDownHandler.isPaused()) {
            countDownHandler.resumeHandler();
        }
    }

    public boolean isCountdownPaused() {
        return countDownHandler != null && countDownHandler.isPaused();
    }

    /**
     * Defaults are a countdown of 0, a tick interval of 1000 and a start delay of 0. Every setter
     * returns the builder for chaining.
     */
    public static class CountdownBuilder implements ICountdownBuilder {
        private static final String TAG = Countdown.class.getSimpleName();
        private List<Runnable> preActions = new ArrayList<>();
        private List<ICountdown> tickActions = new ArrayList<>();
        private List<Runnable> postActions = new ArrayList<>();
        private int countdown = 0;
        private int tickInterval = 1000;
        private int startDelay = 0;

        @Override
        public Countdown build() {
            return new Countdown(this);
        }

        @Override
        public CountdownBuilder addPreAction(Runnable runnable) {
            preActions.add(runnable);
            return this;
        }

        @Override
        public CountdownBuilder addPostAction(Runnable runnable) {
            postActions.add(runnable);
            return this;
        }

        @Override
        public CountdownBuilder addOnTickAction(ICountdown runnable) {
            tickActions.add(runnable);
            return this;
        }

        @Override
        public CountdownBuilder setCountdown(int countdown) {
            this.countdown = countdown;
            return this;
        }

        @Override
        public CountdownBuilder setTickInterval(int tickInterval) {
            this.tickInterval = tickInterval;
            return this;
        }

        @Override
        public CountdownBuilder setStartDelay(int delay) {
            this.startDelay = delay;
            return this;
        }
    }

}
