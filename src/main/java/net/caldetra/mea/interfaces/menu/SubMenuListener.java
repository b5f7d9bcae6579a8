package net.caldetra.mea.interfaces.menu;

import android.view.View;

/**
 * Sets the click handlers on the entries of a sub menu.
 */
public interface SubMenuListener {

    void setClickListenerForStaticPage(View menuItem, String pageType, String key, String name, Object data);

    void setClickListenerForGenericPage(View menuItem, String key);

    void setClickListenerForLink(View menuItem, String linkUrl, String linkExtern, boolean linkSessionEnabled, boolean internAnimation);
}
