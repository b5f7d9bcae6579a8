/*
 * Loads the app's fonts from assets once and keeps them in shared fields. initialize must run
 * before any field is read, because each field is lateinit and reading it earlier throws
 * UninitializedPropertyAccessException.
 */
package net.caldetra.mea.util

import android.content.Context
import android.graphics.Typeface

object TypeFaces {

    lateinit var light: Typeface
    lateinit var medium: Typeface
    lateinit var regular: Typeface
    lateinit var bold: Typeface
    lateinit var boldItalic: Typeface
    lateinit var italic: Typeface
    lateinit var condensedLight: Typeface
    lateinit var condensedRegular: Typeface
    lateinit var iconFont: Typeface

    /**
     * The bold and italic faces for callers that ask for them by function.
     */
    @JvmName("boldFace")
    fun getBold(): Typeface = bold

    @JvmName("italicFace")
    fun getItalic(): Typeface = italic

    fun initialize(context: Context) {
        light = Typeface.createFromAsset(context.assets, "fonts/Light.ttf")
        medium = Typeface.createFromAsset(context.assets, "fonts/Medium.ttf")
        regular = Typeface.createFromAsset(context.assets, "fonts/Regular.ttf")
        bold = Typeface.createFromAsset(context.assets, "fonts/Bold.ttf")
        boldItalic = Typeface.createFromAsset(context.assets, "fonts/BoldItalic.ttf")
        italic = Typeface.createFromAsset(context.assets, "fonts/Italic.ttf")
        condensedLight = Typeface.createFromAsset(context.assets, "fonts/Condensed-Light.ttf")
        condensedRegular = Typeface.createFromAsset(context.assets, "fonts/Condensed-Regular.ttf")
        // createFromAsset throws if an asset path is missing, which leaves every field after that
        // one unset.
        iconFont = Typeface.createFromAsset(context.assets, "fonts/icomoon.ttf")
    }
}
