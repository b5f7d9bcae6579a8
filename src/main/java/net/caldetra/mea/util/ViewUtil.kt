/*
 * Holds two view helpers: one tints the left compound drawable of a TextView, and one finds the
 * outermost view group that holds an activity's content.
 */
package net.caldetra.mea.util

import android.graphics.PorterDuff
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class ViewUtil {

    companion object {
        fun colorTextViewDrawable(textView: TextView, color: Int) {
            val imageButtonDrawables = textView.compoundDrawables
            // Index 0 of compoundDrawables is the left drawable and may be null, hence the safe
            // call. The colour filter changes that drawable object in place.
            val leftButtonDrawable = imageButtonDrawables[0]
            leftButtonDrawable?.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        }

        fun getRootView(activity: AppCompatActivity): ViewGroup? {
            var contentView: ViewGroup? = activity.findViewById(android.R.id.content) as ViewGroup?
            if (contentView != null) {
                val rootView: View? = contentView?.rootView

                // If the content frame sits inside a larger root that is a ViewGroup, that root is
                // returned instead. If the root is the content frame itself, the content frame is
                // kept.
                if (rootView != null && rootView.id != contentView?.id && rootView is ViewGroup) {
                    contentView = rootView
                }
            }
            else {
                // Falls back to looking up the content frame through the decor view; this lookup
                // can still return null.
                contentView = activity.window.decorView.findViewById(android.R.id.content)
            }
            return contentView
        }
    }
}
