package net.caldetra.mea.interfaces.menu;

/**
 * Told when the menu drawer opens and when it is hidden.
 */
public interface MenuVisibilityNotifier {

    void menuIsHidden();

    void menuIsOpen();
}
