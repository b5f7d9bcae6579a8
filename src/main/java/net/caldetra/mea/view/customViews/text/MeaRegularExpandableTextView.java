/*
 * Text view from the ExpandableTextView library that, in every constructor, switches to the
 * regular typeface and the font colour from MeaColor. In the layout editor preview it keeps the
 * defaults.
 */
package net.caldetra.mea.view.customViews.text;

import android.content.Context;
import android.util.AttributeSet;

import at.blogc.android.views.ExpandableTextView;

import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.TypeFaces;

/**
 * Expandable text (toggle, expand, collapse) in the regular typeface and font colour.
 */
public class MeaRegularExpandableTextView extends ExpandableTextView {

    public MeaRegularExpandableTextView(Context context) {
        super(context);
        init();
    }

    public MeaRegularExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MeaRegularExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        if (isInEditMode()) {
            return;
        }

        setTypeface(TypeFaces.regular);
        // This is set in code after the superclass constructor has run, so it replaces any
        // textColor given in the layout.
        setTextColor(MeaColor.getInstance().getFontColor());
    }
}
