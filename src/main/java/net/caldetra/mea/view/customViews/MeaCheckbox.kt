/*
 * Checkbox in the app's regular typeface; the init block runs after the superclass constructor for
 * every overload.
 */
package net.caldetra.mea.view.customViews

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatCheckBox

import net.caldetra.mea.util.TypeFaces

class MeaCheckbox : AppCompatCheckBox {

    init {
        typeface = TypeFaces.regular
    }

    @JvmOverloads
    constructor(mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(mContext, attrs, defStyleAttr) {
    }
}
