package net.caldetra.mea.view.builders.dynamicProfile

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.model.dataStructures.DynamicProfileData
import net.caldetra.mea.model.greenDao.MetaFields
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.util.Utils
import net.caldetra.mea.view.customViews.editText.MeaLabeledEditTextView
import net.caldetra.mea.view.customViews.editText.MeaProfileDropdownView
import net.caldetra.mea.view.customViews.editText.MeaProfileEditTextView
import net.caldetra.mea.view.customViews.editText.MeaProfileSocialEditTextView
import net.caldetra.mea.view.customViews.text.MeaRegularTextView
import net.caldetra.mea.view.fragments.profile.ProfileConst

/**
 * Builds the view of one field of the dynamic profile from its meta data and the loaded profile
 * data: a section title for a divider, a choice for checkbox (several) and radio (one) fields, a
 * link field for Xing and LinkedIn, and a labelled text field for every other type, with the
 * keyboard its type needs. The value is the person's meta value, or for a system field the
 * logged-in user's value. With the layout tag "personDetail" the views only show values, and a
 * field without a value gives no view; otherwise they are editable, marked required, private
 * ("*", eye) or read-only (lock) as the field says.
 */
class DynamicProfileViewFactory {

    var layoutTag: String? = null

    private val colors = MeaColor.getInstance()

    private val onlyDisplay: Boolean
        get() = layoutTag == PERSON_DETAIL

    fun generateView(metaField: MetaFields, data: DynamicProfileData): View? {
        val context: Context = Controller.getInstance().currentActivity
        val label = metaField.fieldName ?: ""
        return when (metaField.type) {
            ProfileConst.ViewTypes.DIVIDER -> createDivider(context, label)
            ProfileConst.ViewTypes.CHECKBOX, ProfileConst.ViewTypes.RADIO -> createDropdown(context, metaField, data, label)
            ProfileConst.ViewTypes.XING, ProfileConst.ViewTypes.LINKEDIN -> createSocial(context, metaField, data, label)
            else -> createTextField(context, metaField, data, label)
        }
    }

    private fun createDivider(context: Context, label: String): View {
        val padding = Utils.convertDpToPixel(16f).toInt()
        return MeaRegularTextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            setPadding(padding, padding, padding, padding / 2)
            text = label
            typeface = TypeFaces.bold
            setTextColor(colors.lighterFontColor)
            setBackgroundColor(colors.backgroundColor)
            disableColorChange()
        }
    }

    private fun createTextField(context: Context, metaField: MetaFields, data: DynamicProfileData, label: String): View? {
        val value = valueOf(metaField, data)
        if (onlyDisplay && !Utils.hasContent(value)) {
            return null
        }
        val view = MeaProfileEditTextView(context)
        view.metaFieldId = metaField.id
        view.personKey = metaField.personKey ?: ""
        view.inputType = when (metaField.type) {
            ProfileConst.ViewTypes.EMAIL, ProfileConst.ViewTypes.LOGIN -> MeaLabeledEditTextView.TYPE_EMAIL
            ProfileConst.ViewTypes.PHONE -> MeaLabeledEditTextView.TYPE_PHONE
            ProfileConst.ViewTypes.LINK -> MeaLabeledEditTextView.TYPE_LINK
            ProfileConst.ViewTypes.TEXT_BLOCK -> MeaLabeledEditTextView.TYPE_TEXTBLOCK
            else -> MeaLabeledEditTextView.TYPE_TEXT
        }
        view.isSingleLine = metaField.type != ProfileConst.ViewTypes.TEXT_BLOCK
        view.inputText = value ?: ""
        applyFlags(view, metaField, label)
        return view
    }

    private fun createDropdown(context: Context, metaField: MetaFields, data: DynamicProfileData, label: String): View? {
        val options = optionsOf(metaField, data)
        if (onlyDisplay && !Utils.hasContent(options?.trim('[', ']', ' '))) {
            return null
        }
        val view = MeaProfileDropdownView(context)
        view.metaFieldId = metaField.id
        view.personKey = metaField.personKey ?: ""
        view.dropdownType = if (metaField.type == ProfileConst.ViewTypes.RADIO) MeaProfileDropdownView.TYPE_SINGLE_CHOICE else MeaProfileDropdownView.TYPE_MULTI_CHOICE
        view.dataList = data.metaOptions?.get(metaField.id) ?: ArrayList()
        view.selectedMetaFields = options ?: ""
        applyFlags(view, metaField, label)
        return view
    }

    private fun createSocial(context: Context, metaField: MetaFields, data: DynamicProfileData, label: String): View? {
        val value = valueOf(metaField, data)
        if (onlyDisplay && !Utils.hasContent(value)) {
            return null
        }
        val view = MeaProfileSocialEditTextView(context)
        view.metaFieldId = metaField.id
        view.isReadOnly = metaField.readOnly
        view.network = if (metaField.type == ProfileConst.ViewTypes.XING) MeaProfileSocialEditTextView.SOCIAL_XING else MeaProfileSocialEditTextView.SOCIAL_LINKEDIN
        view.labelText = if (!onlyDisplay && metaField.required) "$label*" else label
        view.profileUrl = value ?: ""
        view.editable = !onlyDisplay && !metaField.readOnly
        return view
    }

    /**
     * Flags go first: setLabel adds the marks of the flags already set.
     */
    private fun applyFlags(view: MeaProfileEditTextView, metaField: MetaFields, label: String) {
        if (onlyDisplay) {
            view.onlyDisplay = true
            view.isEditable = false
        } else {
            view.isRequired = metaField.required
            view.isPrivate = metaField.visibility == "private"
            view.isReadOnly = metaField.readOnly
        }
        view.setLabel(label)
    }

    /**
     * The field's value: for a system field the logged-in user's value under its person key,
     * else the person's meta value, else the one in the user's profile.
     */
    private fun valueOf(metaField: MetaFields, data: DynamicProfileData): String? {
        if (metaField.isSystemField && Utils.hasContent(metaField.personKey)) {
            val value = data.getSystemFieldValue(metaField.personKey)
            return if (value == "null") null else value
        }
        data.personMetaFields?.get(metaField.id)?.let { return it.dataValue }
        return data.userProfile?.meta?.firstOrNull { it.fieldId_2 == metaField.id }?.dataVal
    }

    /**
     * The ids of the chosen options, as a list "[1, 2]".
     */
    private fun optionsOf(metaField: MetaFields, data: DynamicProfileData): String? {
        data.personMetaFields?.get(metaField.id)?.let { return it.options }
        return data.userProfile?.meta?.firstOrNull { it.fieldId_2 == metaField.id }?.optionsList?.joinToString(", ", "[", "]")
    }

    companion object {
        const val PERSON_DETAIL = "personDetail"
    }
}
