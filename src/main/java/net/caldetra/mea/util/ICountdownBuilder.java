package net.caldetra.mea.util;

/**
 * Builder of a {@link Countdown}.
 */
public interface ICountdownBuilder {

    Countdown build();

    ICountdownBuilder addPreAction(Runnable runnable);

    ICountdownBuilder addPostAction(Runnable runnable);

    ICountdownBuilder addOnTickAction(ICountdown runnable);

    ICountdownBuilder setCountdown(int countdown);

    ICountdownBuilder setTickInterval(int tickInterval);

    ICountdownBuilder setStartDelay(int delay);
}
