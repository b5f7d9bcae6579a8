/*
 * Declares what the profile setup screen exposes to its owner and what it reports back. The view
 * holds its field inputs, dynamic field views, selected profile type, text-block selection and
 * image-upload state as properties. The owner calls initializeView, fillDynamicProfile, the error
 * methods and the image methods. The view reports user actions through the nested
 * IProfileViewListener.
 */
package net.caldetra.mea.view.fragments.profile.setup

import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import net.caldetra.mea.model.dataStructures.DynamicProfileData
import net.caldetra.mea.model.greenDao.MetaFields
import net.caldetra.mea.view.customViews.editText.MeaProfileEditTextView
import net.caldetra.mea.view.customViews.editText.MeaRegularEditText

interface IProfileView {
    var inputCache: ArrayList<String>?
    val allInputs: ArrayList<String>

    var layoutTag: String

    var profileFields: ArrayList<View>

    var usernameEditTextView: MeaRegularEditText?

    var bitmapImage: Bitmap?

    var emailFromTokenBasedRegistration: String?

    var selectedType: ProfileFragment.ProfileType

    var viewListener: IProfileViewListener?

    var isSAMLUser : Boolean

    var textBlock: String
    var textBlockId: Long

    // Image Upload
    var outputFileUri: Uri?
    var imageOperationsRunning: Boolean
    var somethingChanged: Boolean

    fun initializeView()

    fun fillDynamicProfile(isSetup: Boolean, profileData: DynamicProfileData)

    fun showError(errorMsg: String)
    fun hideError()

    fun imageDialog(camera: Boolean, gallery: Boolean, delete: Boolean)
    fun generateUserImage(cropImage: Boolean)
    fun updateImage()

    /**
     * The owner implements these callbacks, one per user action on the profile form.
     * onFinishConvertBase64 hands over the picture once it has been converted to a Base64 string.
     */
    interface IProfileViewListener {
        fun onNextClicked()
        fun onFinishConvertBase64(base64Img: String)
        fun textBlockClicked(metaField: MetaFields, view: MeaProfileEditTextView)
        fun userImageLayoutClicked()
        fun userImageDeleted()
    }

}
