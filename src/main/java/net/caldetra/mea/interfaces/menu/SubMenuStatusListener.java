package net.caldetra.mea.interfaces.menu;

import net.caldetra.mea.view.customViews.MeaMenuFolder;

/**
 * Told when a menu folder opens or closes its sub menu.
 */
public interface SubMenuStatusListener {

    void isClosed(MeaMenuFolder openFolder);

    void isOpen(MeaMenuFolder openFolder);
}
