package net.caldetra.mea.interfaces.menu;

/**
 * Told when the main menu has been built, or could not be.
 */
public interface MenuSetupNotifier {

    void menuIsCreated();

    void menuSetupError();
}
