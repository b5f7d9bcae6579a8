/*
 * Static helpers for screen-reader support. They detect touch exploration, announce focus after
 * layout, hide views from accessibility services, replace the spoken text of truncated labels with
 * their visible part, and make views report themselves as buttons.
 */
package net.caldetra.mea.util

import android.content.Context
import android.os.Handler
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.Button
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

class AccessibilityHelper {

    companion object {
        private var isAccessibility: Boolean = false

        /**
         * Caches the last answer; with a null context it returns that cached value, which is false
         * before any check.
         */
        fun isAccessibilityEnabled(context: Context?): Boolean {
            if (context != null) {
                val am = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
                isAccessibility = am.isTouchExplorationEnabled
            }
            return isAccessibility
        }

        fun requestFocus(view: View) {
            // give the view time to be laid out before announcing focus
            Handler().postDelayed({
                view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            }, 500)
        }

        fun blockFocus(view: View) {
            // Accessibility services skip this view.
            ViewCompat.setImportantForAccessibility(view, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO)
        }

        fun setEllipsizedTextToContentDescription(textView: MeaRegularTextView) {
            textView.setOnLayoutListener(MeaRegularTextView.OnLayoutListener { view ->
                var ellipsizeChar = view.getOffsetForPosition(textView.width.toFloat(), 0f) + 1
                ellipsizeChar *= textView.maxLines
                if (ellipsizeChar < textView.text.toString().length) {
                    val ellipsizeText = textView.text.toString().substring(0, ellipsizeChar)

                    view.contentDescription = "$ellipsizeText..."
                }
            })
        }

        fun setViewButtonRole(view: View) {
            ViewCompat.setAccessibilityDelegate(view, object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    // Reporting the Button class name makes services announce the view as a
                    // button.
                    info.className = Button::class.java.name
                }
            })
        }

    }

}
