/*
 * Creates ripple backgrounds whose resting layer is a fill of normalColor, either flat or with 3dp
 * rounded corners, and whose ripple uses pressedColor.
 */
package net.caldetra.mea.util

import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape

object RippleUtil {

    fun getPressedColorRippleDrawable(normalColor: Int, pressedColor: Int): RippleDrawable {
        // With a null mask, the ripple is masked against the content layer, so it follows the
        // shape of the colour fill.
        return RippleDrawable(ColorStateList.valueOf(pressedColor),  ColorDrawable(normalColor), null)
    }

    fun getPressedColorRippleDrawableRounded(normalColor: Int, pressedColor: Int): RippleDrawable {
        return RippleDrawable(ColorStateList.valueOf(pressedColor),  createButtonShape(normalColor), null)
    }

    /**
     * Creates the rounded background shape for a button.
     */
    fun createButtonShape(color: Int) : Drawable {

        val r = Utils.convertDpToPixel(3f)
        // RoundRectShape takes an x and a y radius for each of the four corners, so eight equal
        // values round every corner alike. The null inset arguments keep the shape solid.
        val outerRadii = floatArrayOf(r, r, r, r, r, r, r, r)

        val roundRectShape = RoundRectShape(outerRadii, null, null)
        val drawable = ShapeDrawable(roundRectShape)
        drawable.paint.color = color

        return drawable
    }
}
