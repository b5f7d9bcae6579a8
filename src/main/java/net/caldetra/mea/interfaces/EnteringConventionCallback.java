package net.caldetra.mea.interfaces;

/**
 * Result of entering a convention.
 */
public interface EnteringConventionCallback {

    void enteringComplete();

    void enteringFailed();
}
