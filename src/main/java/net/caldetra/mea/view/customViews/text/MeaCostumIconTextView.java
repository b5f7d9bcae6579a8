package net.caldetra.mea.view.customViews.text;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Icon text view for icons whose code point comes with the data (rooms, filters, menu entries):
 * the text set on it is drawn with the icon font, as in MeaIcoMoonTextView.
 */
public class MeaCostumIconTextView extends MeaIcoMoonTextView {

    public MeaCostumIconTextView(Context context) {
        super(context);
    }

    public MeaCostumIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeaCostumIconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
