package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Base of the compound row views (Button, CheckBox, MeaMenuFolder): every constructor calls
 * inflateLayout, which fills this layout with the component's children.
 */
public abstract class CustomComponent extends RelativeLayout {

    /**
     * The inflated layout root; subclasses that inflate into this view set it to themselves.
     */
    protected RelativeLayout mLayout;

    public CustomComponent(Context context) {
        super(context);
        inflateLayout(context);
    }

    public CustomComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public CustomComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    protected abstract void inflateLayout(Context context);
}
