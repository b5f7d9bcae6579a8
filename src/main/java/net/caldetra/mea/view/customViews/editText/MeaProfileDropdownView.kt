/*
 * Shows the options picked from a fixed list as comma-joined text, and opens a single-choice or
 * multi-choice dialog when the input is tapped. A JSON array of option ids comes in through
 * selectedMetaFields, which loads the matching rows from the local database into selectedList and
 * records the ids as strings in selectedIdsStringList. onAttachedToWindow tints the dropdown icon,
 * makes the input non-editable and writes the selected names into it, so the selection must be set
 * before attachment for its text to appear. After that, the dialog listeners keep selectedList,
 * selectedIdsStringList and the input text in step.
 */
package net.caldetra.mea.view.customViews.editText

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import net.caldetra.mea.R
import net.caldetra.mea.controll.DatabaseController
import net.caldetra.mea.model.greenDao.MetaFieldOptions
import net.caldetra.mea.util.AccessibilityHelper
import net.caldetra.mea.util.Log
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.ProfileDropdownDialogHelper
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.text.MeaIcoMoonTextView
import org.json.JSONArray
import org.json.JSONException

class MeaProfileDropdownView @JvmOverloads constructor(context: Context,
                             attrs: AttributeSet? = null,
                             defStyleAttr: Int = 0) : MeaProfileEditTextView(context, attrs, defStyleAttr)
{
   private val TAG = MeaProfileDropdownView::class.java.simpleName

   /**
    * Hides the dropdown icon and blocks the dialog in generateDialog; onAttachedToWindow later
    * sets isEditable to false whatever this value is.
    */
   override var onlyDisplay: Boolean = false
      set(onlyDisplay) {
         field = onlyDisplay
         if (onlyDisplay) {
            findViewById<ImageView>(R.id.dropDownIcon).visibility = View.GONE
            isEditable = false
         } else {
            findViewById<ImageView>(R.id.dropDownIcon).visibility = View.VISIBLE
            isEditable = true
         }
      }
   /**
    * Only a value equal to TYPE_SINGLE_CHOICE opens the single-choice dialog; any other value
    * opens the multi-choice one.
    */
   var dropdownType = 0
   var dataList: List<MetaFieldOptions> ?= null
   /**
    * The setter of selectedMetaFields appends to this list without clearing it, and adds ids even
    * when no row is found, so it can hold more entries than selectedList.
    */
   var selectedIdsStringList: MutableList<String> = ArrayList()
   /**
    * Example: "[3,7]" with only option 3 stored gives selectedList holding option 3 and ids "3"
    * and "7"; malformed JSON is logged and leaves whatever was parsed before the error.
    */
   var selectedMetaFields = ""
      set(jsonSelectedList) {
         field = jsonSelectedList
         try {
            // A new list replaces the previous selection each time this property is assigned.
            selectedList = ArrayList()
            if (Utils.hasContent(jsonSelectedList)) {
               val array = JSONArray(jsonSelectedList)
               for (index in 0 until array.length()) {
                  val optionId = array.getLong(index)
                  // Rows come from the local database by id. If an option id isn't stored there,
                  // load returns null and no row is added to the list.
                  val option: MetaFieldOptions? = DatabaseController.getDaoSession().metaFieldOptionsDao.load(optionId)
                  if (option != null) selectedList.add(option)
                  selectedIdsStringList.add(optionId.toString())
               }
            }
         } catch (e: JSONException) {
            Log.ex(e)
         }

      }
   var selectedList: ArrayList<MetaFieldOptions> = ArrayList()

   override fun initializeView() {
      LinearLayout.inflate(context, R.layout.mea_dropdown_text_view, this)
   }

   override fun onAttachedToWindow() {
      super.onAttachedToWindow()
      val dropdownDrawable = findViewById<ImageView>(R.id.dropDownIcon).background
      // The casts need the icon background to be a layer list with layers background and icon; any
      // other drawable throws here.
      val dropdownBackground = (dropdownDrawable as LayerDrawable).findDrawableByLayerId(R.id.background)
      val dropdownIcon = dropdownDrawable.findDrawableByLayerId(R.id.icon)
      (dropdownBackground as GradientDrawable).setColor(MeaColor.getInstance().backgroundColor)
      dropdownIcon.setColorFilter(MeaColor.getInstance().corporateLinkColor, PorterDuff.Mode.SRC_ATOP)
      // Typing is disabled so that the value can only change through the dialog opened by the
      // click listener below.
      this.isEditable = false

      this.inputHint = L.get(LKey.SETUP_LBL_PLEASE_SELECT)

      input.setOnClickListener { generateDialog() }

      // Shows the private icon on attach when isPrivate is already true.
      if(isPrivate){
          (findViewById<View>(R.id.privateIcon) as MeaIcoMoonTextView).setTextColor(MeaColor.getInstance().lighterFontColor)
          (findViewById<View>(R.id.privateIcon) as MeaIcoMoonTextView).visibility = View.VISIBLE
          AccessibilityHelper.blockFocus(findViewById<View>(R.id.privateIcon))
      }

      // Names are joined with ", " and the last separator is cut off, so "A" and "B" become "A,
      // B"; an empty selection leaves the input text unchanged.
      val inputContent = StringBuilder()
      for (entry in selectedList) {
         inputContent.append(entry.optionName).append(", ")
      }
      if (inputContent.isNotEmpty()) {
         input.setText(inputContent.substring(0, inputContent.length - 2))
      }
   }

   private fun generateDialog() {
      if (!onlyDisplay) {
         if (dropdownType == TYPE_SINGLE_CHOICE) {
            // The first selected option, if any, is passed as the preselected choice; a null
            // result clears the text and both lists.
            ProfileDropdownDialogHelper.createSingleChoiceProfileDialog(label.text.toString(), dataList, if (selectedList.isNotEmpty()) selectedList[0] else null, object : ProfileDropdownDialogHelper.SingleSelectListener {
               override fun isSelected(selected: MetaFieldOptions?) {
                  selectedList.clear()
                  selectedIdsStringList.clear()
                  if (selected != null) {
                     input.setText(selected.optionName)
                     selectedIdsStringList.add(selected.optionId.toString())
                     selectedList.add(selected)
                  } else {
                     input.setText("")
                  }
                  AccessibilityHelper.requestFocus(input)
               }
            }).show()
         } else {
            // The returned list replaces selectedList outright, and the cast expects the dialog to
            // hand back an ArrayList.
            ProfileDropdownDialogHelper.createMultiChoiceProfileDialog(label.text.toString(), dataList, selectedList, object : ProfileDropdownDialogHelper.MultiSelectListener {
               override fun isSelected(selected: MutableList<MetaFieldOptions>) {
                  selectedIdsStringList.clear()
                  val inputContent = StringBuilder()
                  for (single in selected) {
                     inputContent.append(single.optionName).append(", ")
                     selectedIdsStringList.add(single.optionId.toString())
                  }
                  if (inputContent.isNotEmpty()) {
                     input.setText(inputContent.substring(0, inputContent.length - 2))
                  } else {
                     input.setText("")
                  }
                  selectedList = selected as ArrayList<MetaFieldOptions>
                  AccessibilityHelper.requestFocus(input)
               }
            }).show()
         }
      }
   }

   companion object {
      /**
       * These are mutable vars, so dropdownType comparisons follow any reassignment of them.
       */
      var TYPE_SINGLE_CHOICE = 0
      var TYPE_MULTI_CHOICE = 1
   }
}
