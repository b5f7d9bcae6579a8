package net.caldetra.mea.interfaces;

/**
 * Told by the activity when the hardware back button is pressed.
 */
public interface BackButtonListener {

    void backButtonPressed();
}
