/*
 * Text view that draws glyphs from the icon typeface. Every constructor runs init, which caches
 * TypeFaces.iconFont in a static field shared by all instances, and setIcon shows an icon by
 * setting its value as the text.
 */
package net.caldetra.mea.view.customViews.text;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import net.caldetra.mea.util.TypeFaces;
import net.caldetra.mea.view.iconFont.EIcon;

public class MeaIcoMoonTextView extends AppCompatTextView
{
    private static Typeface sFont;

    public MeaIcoMoonTextView(Context context)
    {
        super(context);
        init(context);
    }

    public MeaIcoMoonTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public MeaIcoMoonTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context)
    {
        if(isInEditMode())
        {
            return;
        }

        // The cache is retried on each construction until a non-null font is found. In edit mode
        // no font is applied at all.
        if (sFont == null)
            sFont = TypeFaces.iconFont;

        if (sFont != null)
            setTypeface(sFont);
    }

    public void setIcon(EIcon icon)
    {
        setText(icon.getValue());
    }
}
