/*
 * Base profile field that adds required, private and read-only states on top of a labeled edit
 * text, and each setter applies its visual effect at once. setLabel builds the label and its
 * accessibility description from those flags, so the flags must be set before setLabel for the
 * description to mention them.
 */
package net.caldetra.mea.view.customViews.editText

import android.content.Context
import android.util.AttributeSet
import android.view.View
import net.caldetra.mea.R
import net.caldetra.mea.util.AccessibilityHelper
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.text.MeaIcoMoonTextView

open class MeaProfileEditTextView @JvmOverloads constructor(context: Context,
                                  attrs: AttributeSet? = null,
                                  defStyleAttr: Int = 0) : MeaLabeledEditTextView(context, attrs, defStyleAttr)
{

   open var onlyDisplay = false
   var isRequired = false
      set(required) {
         field = required
         // The endsWith check keeps repeated assignments from stacking asterisks.
         if (required && !labelText.endsWith("*")) {
            labelText = labelText + "*"
         }
      }
   /**
    * Setting false does not hide an icon already shown.
    */
   var isPrivate = false
      set(isPrivate) {
         field = isPrivate
         if (isPrivate) {
            (findViewById<View>(R.id.privateIcon) as MeaIcoMoonTextView).setTextColor(MeaColor.getInstance().lighterFontColor)
            (findViewById<View>(R.id.privateIcon) as MeaIcoMoonTextView).visibility = View.VISIBLE
            AccessibilityHelper.blockFocus(findViewById<View>(R.id.privateIcon))
         }
      }
   /**
    * Read-only is carried out entirely through the inherited isLocked flag.
    */
   var isReadOnly = false
      set(isReadOnly) {
         field = isReadOnly
         this.isLocked = isReadOnly
      }
   var metaFieldId: Long? = null
   var personKey = ""

   fun setLabel(labelText: String) {
      // Example: with isRequired true, "Name" becomes "Name*", and the description has its "*"
      // removed and the localized required word appended; not-editable and not-public notes follow
      // when those flags are set.
      this.labelText = if (isRequired) labelText + "*" else labelText
      if (isRequired || labelText.contains("*")) {
         label.contentDescription = label.contentDescription.toString().
            replace("*", "") + " " + L.get(LKey.USER_LBL_REQUIRED)
      }
      if (isReadOnly) {
         label.contentDescription = "${label.contentDescription} ${L.get(LKey.USER_LBL_NOT_EDITABLE)}"
      }
      if(isPrivate){
         label.contentDescription = "${label.contentDescription} ${L.get(LKey.USER_LBL_NOT_PUBLIC)}"
      }
   }
}
