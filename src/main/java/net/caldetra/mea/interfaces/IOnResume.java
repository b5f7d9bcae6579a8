package net.caldetra.mea.interfaces;

/**
 * Lets an adapter run its fragment's onResume again.
 */
public interface IOnResume {

    void callOnResume();
}
