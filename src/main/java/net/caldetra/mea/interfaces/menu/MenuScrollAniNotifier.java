package net.caldetra.mea.interfaces.menu;

import net.caldetra.mea.view.customViews.MeaMenuFolder;

/**
 * Asked to scroll the menu to a folder that opens.
 */
public interface MenuScrollAniNotifier {

    void scrollTo(int duration, MeaMenuFolder menuFolder);
}
