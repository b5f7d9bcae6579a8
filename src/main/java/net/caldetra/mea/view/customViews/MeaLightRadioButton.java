/*
 * A RadioButton drawn in Roboto Light, loaded from the app's assets.
 */
package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class MeaLightRadioButton extends RadioButton{
    private String fontsPath = "fonts/Roboto-Light.ttf";

    /**
     * Shared by all instances. The asset is read only while this is still null, and every later
     * button reuses the loaded typeface.
     */
    private static Typeface sFont;

    public MeaLightRadioButton(Context context) {
        super(context);
        init(context);
    }

    public MeaLightRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MeaLightRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        if(sFont == null) {
            sFont = Typeface.createFromAsset(context.getAssets(), fontsPath);
        }

        if(sFont != null) {
            this.setTypeface(sFont);
        }
    }
}
