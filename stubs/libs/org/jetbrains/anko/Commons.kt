// Replacement for the parts of Anko Commons (org.jetbrains.anko) that the app calls; Anko is not
// served by any registry. View colours as properties, and a block run on the main thread.
package org.jetbrains.anko

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView

/** Sets the view's background to a plain colour; reads it back while the background is one. */
var View.backgroundColor: Int
    get() = (background as? ColorDrawable)?.color ?: Color.TRANSPARENT
    set(value) = setBackgroundColor(value)

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

/** Runs [f] at once on the main thread, or posts it there from any other thread. */
fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        f()
    } else {
        Handler(Looper.getMainLooper()).post { f() }
    }
}
