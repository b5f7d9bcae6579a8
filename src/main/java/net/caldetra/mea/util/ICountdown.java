package net.caldetra.mea.util;

/**
 * One tick of a {@link Countdown}: gets the tick interval and the time that is left, both in ms.
 */
public interface ICountdown {

    void onTick(int tickInterval, int countdown);
}
