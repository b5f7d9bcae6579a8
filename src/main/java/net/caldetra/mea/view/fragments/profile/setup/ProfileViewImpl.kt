/*
 * Builds and manages the profile setup and editing screen: a RelativeLayout that fills a container
 * with field views generated from DynamicProfileData, checks them, and controls the Next/Save
 * button and the user photo. fillDynamicProfile clears the container, generates the views on a
 * coroutine and adds them on the UI thread. Text edits, regex checks and required-field state all
 * end in isNextPossible, which enables or dims the button. Entered values can be read back through
 * allInputs and restored later through inputCache, matched by position. The photo moves through
 * imageDialog, which starts a camera or document picker against a temporary URI, then
 * generateUserImage, which decodes, rotates and base64-encodes the file and either shows it or
 * hands it to UCrop, while imageOperationsRunning keeps the button disabled.
 */
package net.caldetra.mea.view.fragments.profile.setup

import android.app.Dialog
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.yalantis.ucrop.UCrop

import java.io.FileOutputStream
import java.util.regex.Pattern

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.jetbrains.anko.runOnUiThread
import org.jetbrains.anko.textColor

import net.caldetra.mea.R
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.image.ImageUtils
import net.caldetra.mea.model.dataStructures.DynamicProfileData
import net.caldetra.mea.model.greenDao.PersonMetaFields
import net.caldetra.mea.model.refac.profile.ProfileMeta
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.util.AccessibilityHelper
import net.caldetra.mea.util.ImageHelper
import net.caldetra.mea.util.Log
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.MeaDialogHelper
import net.caldetra.mea.util.MeaGlide
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.builders.dynamicProfile.DynamicProfileViewFactory
import net.caldetra.mea.view.customViews.MeaButton
import net.caldetra.mea.view.customViews.RoundedImageViewGlide
import net.caldetra.mea.view.customViews.editText.MeaProfileDropdownView
import net.caldetra.mea.view.customViews.editText.MeaProfileEditTextView
import net.caldetra.mea.view.customViews.editText.MeaProfileSocialEditTextView
import net.caldetra.mea.view.customViews.editText.MeaRegularEditText
import net.caldetra.mea.view.customViews.text.MeaIcoMoonTextView
import net.caldetra.mea.view.customViews.text.MeaRegularTextView
import net.caldetra.mea.view.fragments.profile.ProfileConst
import net.caldetra.mea.view.fragments.profile.setup.ProfileFragment.ProfileType

class ProfileViewImpl : RelativeLayout, IProfileView {

    /**
     * Id of the textblock field that receives textBlock on the next fillDynamicProfile; the pair
     * only takes effect when textBlock has content and this id matches a field's id.
     */
    override var textBlockId: Long = 0L
    override var textBlock: String = ""
    /**
     * Values from allInputs, restored by position into the regenerated views by
     * fillDynamicProfile; null means nothing is restored.
     */
    override var inputCache: ArrayList<String>? = null
    /**
     * When true the button reads Save instead of Next, even in convention setup with matchmaking
     * enabled.
     */
    override var isSAMLUser: Boolean = false
    override var layoutTag: String = "setup"
        set(value) {
            field = value
        }
    override var usernameEditTextView: MeaRegularEditText? = null
    /**
     * True while generateUserImage works; updateImage then shows a spinner in place of the photo,
     * and isNextPossible keeps the button disabled.
     */
    override var imageOperationsRunning: Boolean = false
    /**
     * When set, the login field is locked and prefilled with this address, and the login_username
     * field is left editable.
     */
    override var emailFromTokenBasedRegistration: String? = null
    /**
     * Set by text edits and image actions. Outside the two setup types, the button can only be
     * enabled while this is true.
     */
    override var somethingChanged: Boolean = false
    override var viewListener: IProfileView.IProfileViewListener? = null
    override var selectedType: ProfileType = ProfileType.GlobalSetup
    /**
     * Current photo; updateImage shows it, or the placeholder when it is null.
     */
    override var bitmapImage: Bitmap? = null
    /**
     * Temporary image location set by imageDialog; the camera writes there, and generateUserImage
     * reads, rewrites and crops that same file.
     */
    override var outputFileUri: Uri? = null

    internal
    val colors = MeaColor.getInstance()

    /**
     * Holds only MeaProfileEditTextView instances, which isNextPossible casts to without checking.
     */
    internal var requiredFields: ArrayList<View> = ArrayList()
    /**
     * Inputs whose text currently fails their field regex; a single entry keeps the button
     * disabled.
     */
    private val invalidInputs = HashSet<EditText>()
    /**
     * Marker that tags a dropdown entry in allInputs, so fillDynamicProfile can tell it apart from
     * plain text when restoring.
     */
    val DROPDOWN = "#dropdownIndicator#"

    override var profileFields: ArrayList<View> = ArrayList()
        get() {
            // Each read replaces the backing list with a fresh snapshot of the dynamicProfile
            // container's children in display order, so its indexes follow the order in which
            // fillDynamicProfile added the views.
            field = ArrayList()
            val dynamicProfile = findViewById<LinearLayout>(R.id.dynamicProfile)
            for (i in 0 until dynamicProfile.childCount) {
                field.add(findViewById<LinearLayout>(R.id.dynamicProfile).getChildAt(i))
            }
            return field
        }


    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Reads the _display_name column of the first row returned for the URI; a null cursor gives an
     * empty string.
     */
    fun ContentResolver.getFileName(fileUri: Uri): String {
        val returnCursor = query(fileUri, null, null, null, null)
        return if (returnCursor != null) {
            val nameIndex = returnCursor.getColumnIndex("_display_name")
            returnCursor.moveToFirst()
            val name: String = returnCursor.getString(nameIndex)
            returnCursor.close()
            name
        } else {
            ""
        }
    }

    override fun initializeView() {
        // The screen and the button strip share the lighter background color.
        setBackgroundColor(colors.lighterBackgroundColor)
        findViewById<LinearLayout>(R.id.nextButtonBackground).setBackgroundColor(colors.lighterBackgroundColor)

        val nextButton = findViewById<MeaButton>(R.id.nextButton)
        // "Next" only leads on during convention setup with matchmaking for non-SAML users
        if (selectedType == ProfileType.ConventionSetup
                && GlobalPreferences.getInstance().matchmakingEnabled
                && !isSAMLUser) {
            nextButton.text = L.get(LKey.GENERAL_BTN_NEXT)
        } else {
            nextButton.text = L.get(LKey.GENERAL_BTN_SAVE)
        }

        // Clears any visible error before passing the click on, so the listener's next check can
        // show its own message.
        findViewById<MeaButton>(R.id.nextButton).setOnClickListener {
            hideError()
            viewListener?.onNextClicked()
        }
    }

    override fun fillDynamicProfile(isSetup: Boolean, profileData: DynamicProfileData) {
        // Starts from an empty container and empty validation state, so a repeated call rebuilds
        // the form rather than appending to it.
        findViewById<LinearLayout>(R.id.dynamicProfile).removeAllViews()
        requiredFields.clear()
        invalidInputs.clear()
        // Filled in the loop and read when the legend is built; each flag stays true once any
        // field is read-only or has private visibility.
        var containsLockedItem = false
        var containsPrivateItem = false

        // Views are generated off the main thread after a 300 ms pause; every change to the view
        // tree goes back through runOnUiThread.
        GlobalScope.launch {
            delay(300L)
            val metaField = profileData.metaFields!!
            val factory = DynamicProfileViewFactory()
            factory.layoutTag = layoutTag
            var addedViews = 0
            for (i in 0 until metaField.size) {
                val currentMetaField = metaField[i]
                if (!containsLockedItem) {
                    containsLockedItem = currentMetaField.readOnly
                }
                if (!containsPrivateItem) {
                    containsPrivateItem = currentMetaField.visibility == "private"
                }
                val currentView = factory.generateView(currentMetaField, profileData)
                if (currentView != null) {
                    // Counts only fields for which the factory produced a view, so the index
                    // equals the view's position in the container and in allInputs. For example,
                    // if the second meta field yields no view, the third field gets cacheIndex 1.
                    val cacheIndex = addedViews++
                    if (currentView is MeaProfileEditTextView
                            && (currentMetaField.required || currentView.isRequired)) {
                        // Added on the UI thread; these posts run before the legend block that is
                        // queued after the loop and reads requiredFields.
                        context.runOnUiThread { requiredFields.add(currentView) }
                    }
                    // The username field is locked unless the user came through token-based
                    // registration; its input is kept in usernameEditTextView.
                    if (currentMetaField.type == "login_username") {
                        if (emailFromTokenBasedRegistration == null) {
                            (currentView as MeaProfileEditTextView).isLocked = true
                        }
                        usernameEditTextView = currentView.findViewById<MeaRegularEditText>(R.id.input)
                    }
                    // With token-based registration the login field shows the address from the
                    // token and cannot be edited.
                    if (emailFromTokenBasedRegistration != null && currentMetaField.type == "login") {
                        val loginView = currentView as MeaProfileEditTextView
                        loginView.isLocked = true
                        loginView.input.setText(emailFromTokenBasedRegistration)
                    }
                    if (inputCache != null) {
                        // The cache is read by the view's position among the generated views, so
                        // it only lines up when the fields are generated in the same order and
                        // number as when getAllInputs filled it.
                        if (inputCache!!.size > cacheIndex && currentView is MeaProfileEditTextView
                                && currentMetaField.type != "textblock") {
                            // Dropdown entries look like marker<>json<>text. For example,
                            // #dropdownIndicator#<>["3","7"]<>Berlin splits into parts 0 to 2, so
                            // part 2 goes back into the input and the JSON list in part 1 back
                            // into the selected ids.
                            if (inputCache!![cacheIndex].contains(DROPDOWN)) {
                                val dropdownParts = inputCache!![cacheIndex].split("<>")
                                currentView.input.setText(dropdownParts[2])
                                val listType = object : TypeToken<List<String>>() {}.type
                                (currentView as MeaProfileDropdownView).selectedIdsStringList =
                                        Gson().fromJson(dropdownParts[1], listType)
                            } else {
                                currentView.input.setText(inputCache!![cacheIndex])
                            }
                        }
                    }
                    // For the textblock being edited, the text goes into the view and into both
                    // stores of profile data, so a later save picks it up.
                    if (currentMetaField.type == "textblock") {
                        if (Utils.hasContent(textBlock) && textBlockId == currentMetaField.id) {
                            (currentView as MeaProfileEditTextView).inputText = textBlock
                            // Updates the meta entry whose fieldId_2 matches, or appends a new
                            // ProfileMeta when none does.
                            var found = false
                            for (meta in profileData.userProfile!!.meta) {
                                if (meta.fieldId_2 == textBlockId) {
                                    meta.setDataVal(textBlock)
                                    found = true
                                    break
                                }
                            }
                            if (!found) {
                                val meta = ProfileMeta()
                                meta.fieldId = textBlockId
                                meta.dataValue = textBlock
                                (profileData.userProfile!!.meta as ArrayList<ProfileMeta>).add(meta)
                            }
                            // personMetaFields is keyed by field id, so this replaces any earlier
                            // entry for the same field.
                            val personMetaField = PersonMetaFields()
                            personMetaField.fieldId = textBlockId
                            personMetaField.dataValue = textBlock
                            profileData.personMetaFields!![textBlockId] = personMetaField
                            somethingChanged = true
                        }
                        (currentView as MeaProfileEditTextView).input.setOnClickListener {
                            viewListener?.textBlockClicked(currentMetaField, currentView)
                        }
                    }
                    context.runOnUiThread {
                        findViewById<LinearLayout>(R.id.dynamicProfile).addView(currentView)
                        if (currentView is MeaProfileEditTextView || currentView is MeaProfileSocialEditTextView) {
                            val input = currentView.findViewById<EditText>(net.caldetra.mea.schaeffler.R.id.input)
                            val label = currentView.findViewById<MeaRegularTextView>(net.caldetra.mea.schaeffler.R.id.label)
                            // An empty or missing fieldRegex means the field is not checked.
                            val regEx = if (Utils.hasContent(currentMetaField.fieldRegex))
                                Pattern.compile(currentMetaField.fieldRegex) else null
                            input.addTextChangedListener(object : TextWatcher {
                                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                                    somethingChanged = true
                                }

                                override fun afterTextChanged(s: Editable) {
                                    // Empty text always passes; otherwise the whole text must
                                    // match, so a pattern of [0-9]+ accepts 42 but rejects 42a. A
                                    // failure turns the label red and disables the button
                                    // directly, without going through isNextPossible.
                                    if (s.toString().isNotEmpty() && regEx != null
                                            && !regEx.matcher(s.toString()).matches()) {
                                        label.setTextColor(Controller.getInstance().currentActivity.getColor(R.color.failColor))
                                        val nextButton = findViewById<MeaButton>(R.id.nextButton)
                                        nextButton.isEnabled = false
                                        nextButton.alpha = 0.25f
                                        invalidInputs.add(input)
                                        return
                                    }
                                    // A passing value clears this input's error state, but the
                                    // button is left to isNextPossible, since other fields may
                                    // still block it.
                                    invalidInputs.remove(input)
                                    label.setTextColor(colors.lighterFontColor)
                                    isNextPossible()
                                }

                                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                            })
                        }
                    }
                }
            }
            // Queued after all the views, so the button state and the legend reflect the complete
            // form.
            context.runOnUiThread {
                isNextPossible()
                val legendLayout = findViewById<LinearLayout>(R.id.legendLayout)
                legendLayout.visibility = View.VISIBLE
                legendLayout.backgroundTintList = ColorStateList.valueOf(MeaColor.getInstance().backgroundColor)
                val legendLabel = findViewById<MeaRegularTextView>(R.id.legendLabel)
                legendLabel.text = L.get(LKey.SETUP_LBL_LEGEND_TITLE)
                legendLabel.textColor = MeaColor.getInstance().fontColor
                legendLabel.typeface = TypeFaces.bold

                // Each legend row is shown only when at least one field needs it: a required
                // field, a private one or a read-only one.
                if (requiredFields.isEmpty()) {
                    findViewById<LinearLayout>(R.id.legendRequiredLayout).visibility = View.GONE
                } else {
                    findViewById<MeaRegularTextView>(R.id.legendRequiredIcon).textColor = MeaColor.getInstance().fontColor
                    val legendRequiredDescription = findViewById<MeaRegularTextView>(R.id.legendRequiredDescription)
                    legendRequiredDescription.text = L.get(LKey.SETUP_LBL_LEGEND_STAR)
                    legendRequiredDescription.textColor = MeaColor.getInstance().fontColor
                }

                if (!containsPrivateItem) {
                    findViewById<LinearLayout>(R.id.legendEyeLayout).visibility = View.GONE
                } else {
                    findViewById<MeaIcoMoonTextView>(R.id.legendEyeIcon).textColor = MeaColor.getInstance().fontColor
                    val legendEyeDescription = findViewById<MeaRegularTextView>(R.id.legendEyeDescription)
                    legendEyeDescription.text = L.get(LKey.SETUP_LBL_LEGEND_EYE)
                    legendEyeDescription.textColor = MeaColor.getInstance().fontColor
                }

                if (!containsLockedItem) {
                    findViewById<LinearLayout>(R.id.legendLockLayout).visibility = View.GONE
                } else {
                    findViewById<MeaIcoMoonTextView>(R.id.legendLockIcon).textColor = MeaColor.getInstance().fontColor
                    val legendLockDescription = findViewById<MeaRegularTextView>(R.id.legendLockDescription)
                    legendLockDescription.text = L.get(LKey.SETUP_LBL_LEGEND_LOCK)
                    legendLockDescription.textColor = MeaColor.getInstance().fontColor
                }
            }
        }

        // The stored photo is fetched only for the profile types and convention setup, and only
        // when no image has been taken or picked yet, so a new choice is not replaced by the old
        // photo.
        if ((selectedType == ProfileType.GlobalProfile
                        || selectedType == ProfileType.ConventionProfile
                        || selectedType == ProfileType.ConventionSetup)
                && bitmapImage == null && outputFileUri == null) {
            // Skipped while an image operation runs; otherwise the photo URL is loaded as a bitmap
            // and shown once it is ready.
            if (Utils.hasContent(profileData.userProfile!!.photo) && !imageOperationsRunning) {
                Glide.with(context).asBitmap()
                        .load(profileData.userProfile!!.photo)
                        .apply(RequestOptions().placeholder(R.drawable.profile_placeholder).dontAnimate().dontTransform())
                        .into(object : CustomTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                bitmapImage = resource
                                updateImage()
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {}
                        })
            } else {
                updateImage()
            }
        } else {
            updateImage()
        }

        val userImageLayout = findViewById<RelativeLayout>(R.id.userImageLayout)
        userImageLayout.contentDescription = "Profilbild bearbeiten"
        // Opening the photo choices is left to the listener, which can call imageDialog.
        userImageLayout.setOnClickListener {
            viewListener?.userImageLayoutClicked()
        }
    }

    override fun showError(errorMsg: String) {
        val errorText = findViewById<MeaRegularTextView>(R.id.errorText)
        // A hidden error is filled in, shown and scrolled to the top. When the error is already
        // visible, only a non-empty message replaces the text, so an empty message keeps the
        // previous one.
        if (errorText.visibility == View.GONE) {
            errorText.text = errorMsg
            errorText.typeface = TypeFaces.bold
            errorText.visibility = View.VISIBLE
            AccessibilityHelper.requestFocus(errorText)
            findViewById<NestedScrollView>(R.id.scroll).smoothScrollTo(0, 0)
        } else if (errorMsg.isNotEmpty()) {
            errorText.text = errorMsg
        }
        AccessibilityHelper.requestFocus(errorText)
    }

    override fun hideError() {
        val errorText = findViewById<MeaRegularTextView>(R.id.errorText)
        // Clears the text as well, so the next showError starts from the hidden state.
        if (errorText.visibility == View.VISIBLE) {
            errorText.text = ""
            errorText.visibility = View.GONE
        }
    }

    /**
     * Returns one entry per child of the container, in order, so indexes line up with inputCache
     * when fillDynamicProfile restores it; views without a readable value contribute an empty
     * string.
     */
    override val allInputs: ArrayList<String> get() {
        val inputs = ArrayList<String>()
        for (field in profileFields) {
            when (field) {
                is MeaProfileDropdownView -> {
                    // A dropdown with text is stored as the marker, the JSON of its selected ids
                    // and its shown text joined by <>; an empty dropdown is stored as an empty
                    // string.
                    if (Utils.hasContent(field.input.text.toString())) {
                        inputs.add(DROPDOWN + "<>" + Gson().toJson(field.selectedIdsStringList) + "<>" + field.input.text)
                    } else {
                        inputs.add("")
                    }
                }
                is MeaProfileEditTextView -> inputs.add(field.input.text.toString())
                is MeaProfileSocialEditTextView -> inputs.add(field.profileUrl)
                else -> inputs.add("")
            }
        }
        return inputs
    }

    override fun updateImage() {
        val loadingProgressCircle = findViewById<ProgressBar>(R.id.loadingProgressCircle)
        val loadingText = findViewById<MeaRegularTextView>(R.id.loadingText)
        val userImage = findViewById<RoundedImageViewGlide>(R.id.userImage)
        // While an image operation runs, the photo is hidden behind a spinner and a label tinted
        // with the link color. Afterwards the bitmap, or the placeholder when there is none, is
        // shown as the placeholder of a load of an empty string.
        if (imageOperationsRunning) {
            loadingProgressCircle.indeterminateDrawable.setColorFilter(colors.corporateLinkColor, PorterDuff.Mode.SRC_ATOP)
            loadingText.setTextColor(colors.corporateLinkColor)
            userImage.visibility = View.INVISIBLE
            loadingProgressCircle.visibility = View.VISIBLE
            loadingText.visibility = View.VISIBLE
        } else {
            loadingProgressCircle.visibility = View.GONE
            loadingText.visibility = View.GONE
            if (bitmapImage == null) {
                MeaGlide.with(context).load("")
                        .apply(RequestOptions().placeholder(R.drawable.profile_placeholder).dontAnimate())
                        .into(userImage)
            } else {
                MeaGlide.with(context).load("")
                        .apply(RequestOptions().placeholder(BitmapDrawable(context.resources, bitmapImage)).dontAnimate())
                        .into(userImage)
            }
            userImage.visibility = View.VISIBLE
        }
        // Called in both states so the button follows imageOperationsRunning.
        isNextPossible()
    }

    override fun imageDialog(camera: Boolean, gallery: Boolean, delete: Boolean) {
        // Each opening resets the target URI, so camera and picker results both refer to the same
        // temporary location.
        outputFileUri = ImageHelper.tempImageUri
        // Declared before the listeners so they can close it; it is assigned before show, so it is
        // set by the time a row can be tapped.
        var dialog: Dialog? = null
        val layout = LinearLayout(context)
        val cameraText = MeaRegularTextView(context)
        val galleryText = MeaRegularTextView(context)
        val deleteText = MeaRegularTextView(context)
        // A column 200 dp wide with 45 dp rows, one row per enabled option.
        layout.layoutParams = LinearLayout.LayoutParams(Utils.convertDpToPixel(200f).toInt(),
                ViewGroup.LayoutParams.WRAP_CONTENT)
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Utils.convertDpToPixel(45f).toInt())

        if (camera) {
            cameraText.setTextColor(colors.fontColor)
            cameraText.text = resources.getString(R.string.from_camera)
            cameraText.layoutParams = params
            cameraText.disableColorChange()
            cameraText.setOnClickListener {
                // Image capture with the output extra writes the picture to outputFileUri. Request
                // code 1 is shared with the gallery option, so the activity's result handler
                // receives both under the same code.
                val intent = Intent("android.media.action.IMAGE_CAPTURE")
                intent.putExtra("output", outputFileUri)
                intent.putExtra("return-data", true)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                val chooser = Intent.createChooser(intent, "")
                Controller.getInstance().currentActivity.startActivityForResult(chooser, 1)
                if (dialog != null) {
                    dialog!!.dismiss()
                }
                somethingChanged = true
            }
            layout.addView(cameraText)
        }
        if (gallery) {
            galleryText.setTextColor(colors.fontColor)
            galleryText.text = resources.getString(R.string.from_gallery)
            galleryText.layoutParams = params
            galleryText.disableColorChange()
            galleryText.setOnClickListener {
                // Document picker limited to openable images; its result also arrives under
                // request code 1.
                val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                intent.type = "image/*"
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                intent.putExtra("output", outputFileUri)
                Controller.getInstance().currentActivity.startActivityForResult(intent, 1)
                if (dialog != null) {
                    dialog!!.dismiss()
                }
                somethingChanged = true
            }
            layout.addView(galleryText)
        }
        if (delete) {
            deleteText.setTextColor(colors.fontColor)
            deleteText.text = resources.getString(R.string.delete_image)
            deleteText.layoutParams = params
            deleteText.disableColorChange()
            deleteText.setOnClickListener {
                // Clears both bitmap and URI so updateImage shows the placeholder, and reports the
                // deletion to the listener before refreshing.
                bitmapImage = null
                outputFileUri = null
                if (dialog != null) {
                    dialog!!.dismiss()
                }
                somethingChanged = true
                viewListener?.userImageDeleted()
                updateImage()
            }
            layout.addView(deleteText)
        }
        layout.orientation = LinearLayout.VERTICAL
        // The helper is configured first; createDialog then builds the dialog from that
        // configuration.
        MeaDialogHelper.get().setTitle(resources.getString(R.string.choose_image)).setContentView(layout)
        dialog = MeaDialogHelper.createDialog(null)
        dialog!!.show()
    }

    override fun generateUserImage(cropImage: Boolean) {
        // Set before the coroutine starts, so the button stays disabled for the whole operation.
        imageOperationsRunning = true
        GlobalScope.launch {
            if (cropImage && outputFileUri != null) {
                try {
                    bitmapImage = BitmapFactory.decodeFile(outputFileUri!!.encodedPath)
                } catch (e: Exception) {
                    Log.ex(e)
                }
            }
            // Decodes the file, replaces it with a rotated PNG when Utils.rotateImage returns a
            // bitmap, and then base64-encodes the file. Success is passed to the listener, and
            // failure clears somethingChanged.
            if (outputFileUri != null) {
                try {
                    bitmapImage = BitmapFactory.decodeFile(outputFileUri!!.encodedPath)
                    val rotatedImage = Utils.rotateImage(outputFileUri!!.path, bitmapImage)
                    if (rotatedImage != null) {
                        bitmapImage = rotatedImage
                        val out = FileOutputStream(outputFileUri!!.encodedPath)
                        // PNG is lossless, so the quality argument of 100 does not change the
                        // output.
                        bitmapImage!!.compress(Bitmap.CompressFormat.PNG, 100, out)
                        out.flush()
                        out.close()
                    }
                    ImageUtils.convertImageFileToBase64(outputFileUri!!.path!!, object : ImageUtils.ImageUtilsCb {
                        override fun onFinishConvertBase64(base64Img: String) {
                            viewListener?.onFinishConvertBase64(base64Img)
                        }

                        override fun onFailConvertBase64() {
                            somethingChanged = false
                        }
                    })
                } catch (e: Exception) {
                    Log.e("TAG", "error while prepare image from cam")
                    Log.ex(e)
                }
            }
            // With cropImage the work ends here: the flag is cleared and the photo shown.
            // Otherwise UCrop starts with the file as both source and destination, a square aspect
            // ratio and at most 512 by 512 pixels, and imageOperationsRunning stays true.
            context.runOnUiThread {
                if (cropImage) {
                    imageOperationsRunning = false
                    updateImage()
                } else {
                    try {
                        UCrop.of(outputFileUri!!, outputFileUri!!)
                                .withOptions(ProfileConst.getUCropSetting())
                                .withAspectRatio(1f, 1f)
                                .withMaxResultSize(512, 512)
                                .start(Controller.getInstance().currentActivity as AppCompatActivity)
                    } catch (e: Exception) {
                        Log.e("TAG", "error while trying to prepare crop intent")
                        Log.ex(e)
                    }
                }
            }
        }
    }

    /**
     * Enables the button only when every required field has text, no input fails its regex and no
     * image work is running. In the two setup types that is enough, so an unchanged GlobalSetup
     * form with its fields filled is enabled, while the profile types also need somethingChanged.
     */
    internal fun isNextPossible() {
        val requiredFilled = requiredFields.none { field ->
            val editText = field as MeaProfileEditTextView
            editText.isRequired && !Utils.hasContent(editText.input.text.toString())
        }
        val nextButton = findViewById<MeaButton>(R.id.nextButton)
        if (requiredFilled && invalidInputs.isEmpty() && !imageOperationsRunning && (somethingChanged
                        || selectedType == ProfileType.ConventionSetup
                        || selectedType == ProfileType.GlobalSetup)) {
            nextButton.isEnabled = true
            nextButton.alpha = 1.0f
        } else {
            nextButton.isEnabled = false
            nextButton.alpha = 0.25f
        }
    }

    companion object
}
