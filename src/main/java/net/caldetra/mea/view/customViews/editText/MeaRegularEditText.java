package net.caldetra.mea.view.customViews.editText;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;

import net.caldetra.mea.R;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.TypeFaces;

/**
 * Edit field using the regular typeface. Its text color is the corporate link color, not the font
 * color.
 */
public class MeaRegularEditText extends MeaBaseEditText {

    /**
     * Class constructor specifying the Context the view runs in
     *
     * @param context
     */
    public MeaRegularEditText(Context context) {
        super(context);
        init(context);
    }

    /**
     * Class constructor specifying the Context the view runs in, and a set of XML attributes
     *
     * @param context
     * @param attrs
     */
    public MeaRegularEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        // Runs after init, so the background from the XML attribute takes precedence.
        // setAttributes repeats the emoji filter setup already done by the base constructor.
        checkAttrs(context, attrs, 0);
        setAttributes(context, attrs, 0);

    }

    /**
     * Class constructor specifying the Context the view runs in, a set of XML attributes and the default style to apply.
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public MeaRegularEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
        checkAttrs(context, attrs, defStyle);
        setAttributes(context, attrs, defStyle);
    }

    private void init(Context context) {
        // In the layout editor the typeface and MeaColor theming are skipped.
        if (isInEditMode()) {
            return;
        }

        this.setTypeface(TypeFaces.regular);
        this.setBackgroundColor(MeaColor.getInstance().getBackgroundColor());
        this.setTextColor(MeaColor.getInstance().getCorporateLinkColor());
        this.setHintTextColor(MeaColor.getInstance().getInputPlaceholderColor());
    }

    private void checkAttrs(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typearray = context.obtainStyledAttributes(attrs,
                R.styleable.MeaLayout, defStyle, 0);

        // Index 4 of the MeaLayout styleable selects the lighter background.
        if (typearray.getBoolean(R.styleable.MeaLayout_lighterBackground, false)) {
            this.setBackgroundColor(MeaColor.getInstance().getLighterBackgroundColor());
        } else {
            this.setBackgroundColor(MeaColor.getInstance().getBackgroundColor());
        }

        typearray.recycle();
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Adds no behavior beyond the base class; unlike the condensed variant, Back does not
        // clear focus here.
        return super.onKeyPreIme(keyCode, event);
    }
}
