/*
 * Extends CardView with one chainable call that rewrites the card's margins below API 21 from two
 * dimension resources, the card's elevation and its corner radius. The call checks, in order, the
 * API level, the margin set, the parent, the parent's type and compat padding, and it throws at
 * the first check that fails. It then writes only the margins named by the margin set into the
 * layout params of a RelativeLayout or LinearLayout parent and sets them back on the view. The
 * constructors only pass through to CardView.
 */
package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import java.util.Objects;

import net.caldetra.mea.util.Utils;

public class MeaCardView extends CardView {

    /**
     * Picks which margins setPreLollipopElevation writes, and a two-part name writes both sides.
     * Every constant except all has its own case, so all reaches the default branch and sets all
     * four margins. Margins the set does not name keep whatever value the layout params already
     * held.
     */
    public enum eMarginSets {
        top, bottom, right, left, top_bottom, top_right, top_left, bottom_right, bottom_left, right_left, all
    }

    public MeaCardView(Context context) {
        super(context);
    }

    public MeaCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeaCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns this so calls can be chained. horizonalMargin and verticalMargin are dimension
     * resource ids, not pixel values. The base value comes from getDimension, which returns
     * pixels. Elevation and radius, also in pixels, are subtracted from or added to
     * that pixel value. The sum is truncated toward zero, not rounded. On API 21 and above this
     * always throws, so callers must check the API level first.
     */
    public MeaCardView setPreLollipopElevation(int horizonalMargin, int verticalMargin, eMarginSets marginSet) throws Exception {
        if (Build.VERSION.SDK_INT >= 21) {
            throw new NoSuchMethodError("Method are not available API 21 (Lollipop) and above");
        } else {
            // Both checks throw NullPointerException with the given message. A card that has not
            // yet been added to a parent fails here, so the call must come after the card is in
            // its layout.
            Objects.requireNonNull(marginSet, "Margin-Set is null");
            ViewParent parentView = getParent();
            Objects.requireNonNull(parentView, "View has no Parent");
            // Only RelativeLayout and LinearLayout parents are handled below. Any other ViewGroup
            // reaches the generic Exception at the end of this chain.
            if (parentView instanceof ViewGroup) {
                // With compat padding on, the method throws instead of changing anything, so
                // callers need setUseCompatPadding(false) first.
                if (!getUseCompatPadding()) {
                    // Top and bottom margins subtract 1.5 times the elevation, while left and
                    // right subtract it once. Example with a 16px dimension, 4px elevation and 8px
                    // radius: a left margin is 16 - 4 + 3.80 = 15.80, stored as 15, against 13 for
                    // a top margin.
                    double magicEpsilon = 1.5;
                    // Both values are read once before the switch, so every margin written in one
                    // call uses the same elevation and radius.
                    float eleivationDips = this.getCardElevation();
                    float radiusDips = this.getRadius();
                    if (parentView instanceof RelativeLayout) {
                        // The cast throws ClassCastException if the view's params are not
                        // RelativeLayout.LayoutParams. The null check only covers params that were
                        // never set.
                        RelativeLayout.LayoutParams parameters = ((RelativeLayout.LayoutParams) this.getLayoutParams());
                        Objects.requireNonNull(parameters, "relative layout parameters aren't set");
                        // Math.cos takes radians, so cos(45) is about 0.525 and the radius term is
                        // about 0.475 * radius. Example: a 16px dimension, 4px elevation and 8px
                        // radius give 16 - 6 + 3.80 = 13.80, which is stored as 13.
                        switch (marginSet) {
                            case top:
                                parameters.topMargin = (int) (getResources().getDimension(verticalMargin) - (eleivationDips * magicEpsilon) + (1 - Math.cos(45)) * radiusDips);
                                break;
                            case bottom:
                                parameters.bottomMargin = (int) (getResources().getDimension(verticalMargin) - (eleivationDips * magicEpsilon) + (1 - Math.cos(45)) * radiusDips);
                                break;
                            case right:
                                parameters.rightMargin = (int) (getResources().getDimension(horizonalMargin) - (eleivationDips) + (1 - Math.cos(45)) * radiusDips);
                                break;
                            case left:
                                parameters.leftMargin = (int) (getResources().getDimension(horizonalMargin) - (eleivationDips) + (1 - Math.cos(45)) * radiusDips);
                                break;
                            case top_bottom:
                                parameters.topMargin = (int) (getResources().getDimension(verticalMargin) - (eleivationDips * magicEpsilon) + (1 - Math.cos(45)) * radiusDips);
                                parameters.bottomMargin = (int) (getResources().getDimension(verticalMargin) - (eleivationDips * magicEpsilon) + (1 - Math.cos(45)) * radiusDips);
                                break;
                            case top_right:
                                parameters.topMargin = (int) (getResources().getDimension(verticalMargin) - (eleivationDips * magicEpsilon) + (1 - Math.cos(45)) * radiusDips);
                                parameters.rightMargin = (int) (getResources().getDimension(horizonalMargin) - (eleivationDips) + (1 - Math.cos(45)) * radiusDips);
                                break;
                            case top_left:
                                // This is written as (eleivationDips) * magicEpsilon, but
                                // multiplication binds before subtraction, so this top margin
                                // equals the top margin in every other case.
                                parameters.topMargin = (int) (getResources().getDimension(verticalMargin) - (eleivationDips) * magicEpsilon + (1 - Math.cos(45)) * radiusDips);
                                parameters.leftMargin = (int) (getResources().getDimension(horizonalMargin) - (eleivationDips) + (1 - Math.cos(45)) * radiusDips);
                                break;
                            case bottom_left:
                                parameters.bottomMargin = (int) (getResources().getDimension(verticalMargin) - (eleivationDips * magicEpsilon) + (1 - Math.cos(45)) * radiusDips);
                                parameters.leftMargin = (int) (getResources().getDimension(horizonalMargin) - (eleivationDips) + (1 - Math.cos(45)) * radiusDips);
                                break;
                            case bottom_right:
                                parameters.bottomMargin = (int) (getResources().getDimension(verticalMargin) - (eleivationDips * magicEpsilon) + (1 - Math.cos(45)) * radiusDips);
                                parameters.rightMargin = (int) (getResources().getDimension(horizonalMargin) - (eleivationDips) + (1 - Math.cos(45)) * radiusDips);
                                break;
                            case right_left:
                                parameters.rightMargin = (int) (getResources().getDimension(horizonalMargin) - (eleivationDips) + (1 - Math.cos(45)) * radiusDips);
                                parameters.leftMargin = (int) (getResources().getDimension(horizonalMargin) - (eleivationDips) + (1 - Math.cos(45)) * radiusDips);
                                break;
                            default:
                                parameters.topMargin = (int) (getResources().getDimension(verticalMargin) - (eleivationDips * magicEpsilon) + (1 - Math.cos(45)) * radiusDips);
                                parameters.bottomMargin = (int) (getResources().getDimension(verticalMargin) - (eleivationDips * magicEpsilon) + (1 - Math.cos(45)) * radiusDips);
                                parameters.leftMargin = (int) (getResources().getDimension(horizonalMargin) - (eleivationDips) + (1 - Math.cos(45)) * radiusDips);
                                parameters.rightMargin = (int) (getResources().getDimension(horizonalMargin) - (eleivationDips) + (1 - Math.cos(45)) * radiusDips);
                                break;
                        }
                        // Setting the same params object again makes the parent lay the card out
                        // with the new margins. Changing the public margin fields alone does not
                        // request a new layout.
                        this.setLayoutParams(parameters);
                        this.invalidate();
                    } else if (parentView instanceof LinearLayout) {
                        // The cast throws ClassCastException unless the params are
                        // LinearLayout.LayoutParams.
                        LinearLayout.LayoutParams parameters = ((LinearLayout.LayoutParams) this.getLayoutParams());
                        Objects.requireNonNull(parameters, "relative layout parameters aren't set");
                        // The cases and formulas match the RelativeLayout branch exactly, and only
                        // the params type differs. A change to one branch must be repeated in the
                        // other to keep both parent types giving equal margins.
                        switch (marginSet) {
                            case top:
                                parameters.topMargin = (int) (getResources().getDimension(verticalMargin) - (eleivationDips * magicEpsilon) + (1 - Math.cos(45)) * radiusDips);
                                break;
                            case bottom:
                                parameters.bottomMargin = (int) (getResources().getDimension(verticalMargin) - (eleivationDips * magicEpsilon) + (1 - Math.cos(45)) * radiusDips);
                                break;
                            case right:
                                parameters.rightMargin = (int) (getResources().getDimension(horizonalMargin) - (eleivationDips) + (1 - Math.cos(45)) * radiusDips);
                                break;
                            case left:
                                parameters.leftMargin = (int) (getResources().getDimension(horizonalMargin) - (eleivationDips) + (1 - Math.cos(45)) * radiusDips);
                                break;
                            case top_bottom:
                                parameters.topMargin = (int) (getResources().getDimension(verticalMargin) - (eleivationDips * magicEpsilon) + (1 - Math.cos(45)) * radiusDips);
                                parameters.bottomMargin = (int) (getResources().getDimension(verticalMargin) - (eleivationDips * magicEpsilon) + (1 - Math.cos(45)) * radiusDips);
                                break;
                            case top_right:
                                parameters.topMargin = (int) (getResources().getDimension(verticalMargin) - (eleivationDips * magicEpsilon) + (1 - Math.cos(45)) * radiusDips);
                                parameters.rightMargin = (int) (getResources().getDimension(horizonalMargin) - (eleivationDips) + (1 - Math.cos(45)) * radiusDips);
                                break;
                            case top_left:
                                parameters.topMargin = (int) (getResources().getDimension(verticalMargin) - (eleivationDips * magicEpsilon) + (1 - Math.cos(45)) * radiusDips);
                                parameters.leftMargin = (int) (getResources().getDimension(horizonalMargin) - (eleivationDips) + (1 - Math.cos(45)) * radiusDips);
                                break;
                            case bottom_left:
                                parameters.bottomMargin = (int) (getResources().getDimension(verticalMargin) - (eleivationDips * magicEpsilon) + (1 - Math.cos(45)) * radiusDips);
                                parameters.leftMargin = (int) (getResources().getDimension(horizonalMargin) - (eleivationDips) + (1 - Math.cos(45)) * radiusDips);
                                break;
                            case bottom_right:
                                parameters.bottomMargin = (int) (getResources().getDimension(verticalMargin) - (eleivationDips * magicEpsilon) + (1 - Math.cos(45)) * radiusDips);
                                parameters.rightMargin = (int) (getResources().getDimension(horizonalMargin) - (eleivationDips) + (1 - Math.cos(45)) * radiusDips);
                                break;
                            case right_left:
                                parameters.rightMargin = (int) (getResources().getDimension(horizonalMargin) - (eleivationDips) + (1 - Math.cos(45)) * radiusDips);
                                parameters.leftMargin = (int) (getResources().getDimension(horizonalMargin) - (eleivationDips) + (1 - Math.cos(45)) * radiusDips);
                                break;
                            default:
                                parameters.topMargin = (int) (getResources().getDimension(verticalMargin) - (eleivationDips * magicEpsilon) + (1 - Math.cos(45)) * radiusDips);
                                parameters.bottomMargin = (int) (getResources().getDimension(verticalMargin) - (eleivationDips * magicEpsilon) + (1 - Math.cos(45)) * radiusDips);
                                parameters.leftMargin = (int) (getResources().getDimension(horizonalMargin) - (eleivationDips) + (1 - Math.cos(45)) * radiusDips);
                                parameters.rightMargin = (int) (getResources().getDimension(horizonalMargin) - (eleivationDips) + (1 - Math.cos(45)) * radiusDips);
                                break;
                        }
                        this.setLayoutParams(parameters);
                        this.invalidate();
                    } else {
                        throw new Exception("parent view group not supported yet, feel free to edit");
                    }
                } else throw new Exception("compat padding has to be false");
            } else throw new Exception("ParentView is no instance of a ViewGroup");

        }
        // This line is reached only below API 21, after every check has passed and the margins
        // have been written.
        return this;
    }
}
