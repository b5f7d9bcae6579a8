/*
 * Text view that sets the condensed light typeface when it is built and, when built from layout
 * attributes, picks its text colour from boolean flags of the MeaRegularTextView styleable. The
 * constructor without attributes only sets the typeface. In the layout editor preview init leaves
 * the typeface unset, but checkAttrs still runs.
 */
package net.caldetra.mea.view.customViews.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import net.caldetra.mea.R;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.TypeFaces;

/**
 * Text view in the condensed light typeface, coloured like MeaLightTextView.
 */
public class MeaCondensedLightTextView extends AppCompatTextView {

    public MeaCondensedLightTextView(Context context) {
        super(context);
        init(context);
    }

    public MeaCondensedLightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        checkAttrs(context, attrs, 0);
    }

    public MeaCondensedLightTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
        checkAttrs(context, attrs, defStyle);
    }

    private void init(Context context) {
        // In the layout editor preview the app typeface is not applied.
        if (isInEditMode()) {
            return;
        }

        setTypeface(TypeFaces.condensedLight);
    }

    /**
     * Same flags as MeaLightTextView: link, lighter or contrast colour, else the font colour when
     * the layout gives no textColor.
     */
    private void checkAttrs(Context context, AttributeSet attrs, int defStyle) {
        // The flags are read from the MeaRegularTextView styleable, with defStyle as the default
        // style attribute.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MeaRegularTextView, defStyle, 0);
        // A separate lookup of android:textColor tells whether the layout gave a colour; getString
        // returns null when it gave none.
        final TypedArray textColorTypedArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textColor});
        // The link colour wins over the lighter colour, and the font colour is only a fallback, so
        // an explicit textColor in the layout is kept unless one of the two flags is set.
        if (a.getBoolean(R.styleable.MeaRegularTextView_linkColor, false)) {
            setTextColor(MeaColor.getInstance().getCorporateLinkColor());
        } else if (a.getBoolean(R.styleable.MeaRegularTextView_lighterColor, false)) {
            setTextColor(MeaColor.getInstance().getLighterFontColor());
        } else if (textColorTypedArray.getString(0) == null) {
            setTextColor(MeaColor.getInstance().getFontColor());
        }
        // Both typed arrays are recycled once they have been read.
        a.recycle();
        textColorTypedArray.recycle();
    }
}
