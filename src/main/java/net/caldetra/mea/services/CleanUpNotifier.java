package net.caldetra.mea.services;

/**
 * Told when a clean-up run has finished.
 */
public interface CleanUpNotifier {
    void cleaned();
}
