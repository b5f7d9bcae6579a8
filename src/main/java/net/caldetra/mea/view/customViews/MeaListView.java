/*
 * Takes its background once, at construction, from the shared MeaColor instance. Later colour
 * changes are not picked up by existing lists.
 */
package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import net.caldetra.mea.util.MeaColor;

/**
 * ListView in the theme's background colour.
 */
public class MeaListView extends ListView {

    public MeaListView(Context context) {
        super(context);
        init();
    }

    public MeaListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MeaListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // In the layout editor preview the MeaColor lookup is skipped and the default background
        // stays.
        if (isInEditMode()) {
            return;
        }

        setBackgroundColor(MeaColor.getInstance().getBackgroundColor());
    }
}
