/*
 * Takes its colour once, at construction, from the shared MeaColor instance. A later theme change
 * needs a new divider or an explicit setBackgroundColor.
 */
package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import net.caldetra.mea.util.MeaColor;

/**
 * Thin separator line in the theme's separator colour; setBackgroundColor still overrides it.
 */
public class MeaDivider extends View {

    public MeaDivider(Context context) {
        super(context);
        init();
    }

    public MeaDivider(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MeaDivider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // In the layout editor preview the colour lookup is skipped, so no background is set here.
        if (isInEditMode()) {
            return;
        }

        setBackgroundColor(MeaColor.getInstance().getSeparatorColor());
    }
}
