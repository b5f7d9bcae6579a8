/*
 * An ImageView that tints its background and image with one color using PorterDuff SRC_ATOP. The
 * color starts as the corporate link color and switches to the contrast color when the
 * contrastFilter attribute is true. setColor can replace it. Each setter override calls the
 * superclass first and then filters whatever drawable results, skipping a null one.
 */
package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.util.AttributeSet;
import android.widget.ImageView;

import net.caldetra.mea.R;
import net.caldetra.mea.util.MeaColor;

public class MeaIconImageView extends ImageView {

    private static final String TAG = "MeaIconImageView";

    /**
     * Field initializers run only after the super constructor returns, so any override called from
     * inside super() sees 0 here. For that reason each constructor sets the value again and init
     * re-tints the background.
     */
    private int colorFilter = MeaColor.getInstance().getCorporateLinkColor();

    public MeaIconImageView(Context context) {
        super(context);
        colorFilter = MeaColor.getInstance().getCorporateLinkColor();
        init(context);
    }

    public MeaIconImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        colorFilter = MeaColor.getInstance().getCorporateLinkColor();

        checkAttr(context, attrs, 0);
        init(context);
    }

    public MeaIconImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        colorFilter = MeaColor.getInstance().getCorporateLinkColor();

        checkAttr(context, attrs, defStyleAttr);
        init(context);
    }

    public MeaIconImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        colorFilter = MeaColor.getInstance().getCorporateLinkColor();

        checkAttr(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Reads contrastFilter from the MeaColorFilter styleable, with false when the attribute is
     * absent. It runs before init, so init already uses the chosen color.
     */
    private void checkAttr(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MeaColorFilter, defStyleAttr, 0);

        boolean contrast = typedArray.getBoolean(R.styleable.MeaColorFilter_contrastFilter, false);

        if (contrast) {
            colorFilter = MeaColor.getInstance().getCorporateContrastColor();
        } else {
            colorFilter = MeaColor.getInstance().getCorporateLinkColor();
        }
    }

    /**
     * Only the background is re-tinted now. The current image keeps its old filter until the next
     * setImageResource or setImageDrawable call.
     */
    public void setColor(int color) {
        colorFilter = color;
        if (getBackground() != null) {
            getBackground().setColorFilter(colorFilter, PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
        if (getBackground() != null) {
            getBackground().setColorFilter(colorFilter, PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
        if (getBackground() != null) {
            getBackground().setColorFilter(colorFilter, PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (getDrawable() != null) {
            getDrawable().setColorFilter(colorFilter, PorterDuff.Mode.SRC_ATOP);
        }
    }

    private void init(Context context) {
        if (getBackground() != null) {
            getBackground().setColorFilter(colorFilter, PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (getDrawable() != null) {
            getDrawable().setColorFilter(colorFilter, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * setImageBitmap and setImageIcon tint with the corporate link color directly, not with
     * colorFilter. A contrast attribute or a setColor value therefore does not affect images set
     * this way.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        if (getDrawable() != null) {
            getDrawable().setColorFilter(MeaColor.getInstance().getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public void setImageIcon(Icon icon) {
        super.setImageIcon(icon);
        if (getDrawable() != null) {
            getDrawable().setColorFilter(MeaColor.getInstance().getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);
        }
    }
}
