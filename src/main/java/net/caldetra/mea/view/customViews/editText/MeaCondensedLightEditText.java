package net.caldetra.mea.view.customViews.editText;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;

import net.caldetra.mea.R;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.TypeFaces;

/**
 * Edit field using the condensed light typeface and theme colors.
 */
public class MeaCondensedLightEditText extends MeaBaseEditText {

    /**
     * Class constructor specifying the Context the view runs in
     *
     * @param context
     */
    public MeaCondensedLightEditText(Context context) {
        super(context);
        init(context);
    }

    /**
     * Class constructor specifying the Context the view runs in, and a set of XML attributes
     *
     * @param context
     * @param attrs
     */
    public MeaCondensedLightEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        // The background from checkAttrs replaces the one set by init. setAttributes then runs a
        // second time after the base constructor already ran it.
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
    public MeaCondensedLightEditText(Context context, AttributeSet attrs, int defStyle) {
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
        this.setTypeface(TypeFaces.condensedLight);
        this.setTextColor(MeaColor.getInstance().getFontColor());
        this.setHintTextColor(MeaColor.getInstance().getInputPlaceholderColor());
        this.setBackgroundColor(MeaColor.getInstance().getBackgroundColor());
    }

    private void checkAttrs(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typearray = context.obtainStyledAttributes(attrs,
                R.styleable.MeaLayout, defStyle, 0);

        // Index 4 of the MeaLayout styleable selects the lighter background; otherwise the normal
        // background is kept.
        if (typearray.getBoolean(R.styleable.MeaLayout_lighterBackground, false)) {
            this.setBackgroundColor(MeaColor.getInstance().getLighterBackgroundColor());
        } else {
            this.setBackgroundColor(MeaColor.getInstance().getBackgroundColor());
        }
        typearray.recycle();
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // On the Back key release the field loses focus, so the keyboard closes and focus is
        // cleared together.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            clearFocus();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
