/*
 * Hosts a camera QR scanner and turns a scanned link into an event code redemption. If the camera
 * permission is missing, it asks for it first. The inflated layout root is cast to
 * EventCodeScannerViewImpl and serves as the IEventCodeScannerView, which the fragment drives
 * through its lifecycle: initializeView after creation, then either the camera or the permission
 * prompt on each resume, and stopCamera on pause. Scan results and button presses come back
 * through viewListener. After a successful redemption, a dialog for the matching instance opens,
 * and cancelling that dialog restarts the camera.
 */
package net.caldetra.mea.view.fragments.container.scanner

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result

import net.caldetra.mea.R
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.controll.refac.MarketController
import net.caldetra.mea.database.customQueries.InstanceQueries
import net.caldetra.mea.network.core.eLoadingType
import net.caldetra.mea.util.Log
import net.caldetra.mea.util.PermissionHelper
import net.caldetra.mea.view.activities.MainActivity
import net.caldetra.mea.view.dialogs.ContainerEnterInstanceDialogHelper

class EventCodeScannerFragment : Fragment() {

    private var view: IEventCodeScannerView? = null
    private val mPermissionHelper: PermissionHelper = PermissionHelper()
    /**
     * This is read when the fragment object is constructed, so Controller must already hold a
     * MainActivity as its current activity, or the cast throws.
     */
    private val mActivity: MainActivity = Controller.getInstance().currentActivity as MainActivity


    private val viewListener = object : IEventCodeScannerView.IEventCodeScannerViewListener {
        override fun onGrantAccessClicked() {
            // The fragment is registered on the activity before the permission request and
            // unregistered again in onDestroy.
            mActivity.setFragmentForCustomActivityResult(this@EventCodeScannerFragment)
            mPermissionHelper.requestCameraPermission(this@EventCodeScannerFragment)
        }

        override fun onScannerResult(rawResult: Result) {

            // check whether qr code
            if (rawResult.barcodeFormat == BarcodeFormat.QR_CODE) {


                val result = rawResult.text.trim()
                Log.e(TAG, "result: $result")
                // The schema string only has to appear somewhere in the text, not necessarily at
                // its start.
                val resultIsMea = result.contains(resources.getString(R.string.custom_schema))

                if(resultIsMea){
                    val schemaCode = result.split("://").dropLastWhile { it.isEmpty() }.toTypedArray().getOrElse(1) { "" }
                    // "redeem/AB12" becomes ["redeem", "AB12"]. Trailing empty segments are
                    // dropped, so "redeem/AB12/" also gives two parts, while extra segments or a
                    // different first segment lead to onScannerError.
                    val code = schemaCode.split("/").dropLastWhile { it.isEmpty() }.toTypedArray()
                    if(code.count() == 2 && code[0] == "redeem"){
                        sendCodeRedeemRequest(code[1])
                    } else {
                        view?.onScannerError()
                    }
                } else {
                    view?.onScannerError()
                }
            }
        }

        override fun onBackPressed() {
            mActivity.onBackPressed()
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Log.d(TAG, "onCreateView")

        this.view = inflater.inflate(R.layout.fragment_event_code_scanner, container, false) as EventCodeScannerViewImpl
        this.view?.viewListener = viewListener
        return this.view as EventCodeScannerViewImpl
    }


    override fun onViewCreated(createdView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(createdView, savedInstanceState)
        this.view?.initializeView()
    }

    override fun onResume() {
        super.onResume()

        // The permission is checked on every resume, so coming back from the settings screen with
        // the permission granted starts the camera.
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            this.view?.prepareCamPermissions()
        } else {
           this.view?.initializeCamera()
        }
    }

    override fun onPause() {
        super.onPause()
        this.view?.stopCamera()
    }

    override fun onDestroy() {
        Log.d(TAG, "onDestroy")
        mActivity.setFragmentForCustomActivityResult(null)
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
            requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        Log.e(TAG, "onRequestPermissionsResult: $requestCode")

        // This method is only called for cam permission. No need to check requestCode
        if (grantResults.isNotEmpty()
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
        ) {
            // Cam permission has been granted, start cam preview
            Toast.makeText(
                    mActivity, "Camera permission is now granted",
                    Toast.LENGTH_SHORT
            ).show()
            this.view?.hidePermissionInfos()
            this.view?.startCamera()
        } else {
            // When a denial comes with no rationale to show, a new request is not made; instead
            // the snackbar offers a Settings action that opens the app details screen.
            if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                val snackbar = Snackbar.make(
                        this.view as EventCodeScannerViewImpl, "To use the camera, you need to allow camera permission.",
                        Snackbar.LENGTH_LONG
                )
                snackbar.addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {})
                snackbar.setAction("Settings") {
                    // The package URI is built from the custom_schema resource, the same string
                    // that scanned codes are matched against.
                    mActivity.startActivityForResult(Intent().setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).addCategory(Intent.CATEGORY_DEFAULT).setData(Uri.parse("package:" + activity!!.getString(R.string.custom_schema))), 0)
                }
                snackbar.show()
            } else {
                Toast.makeText(
                        mActivity, "Camera permission was not granted",
                        Toast.LENGTH_SHORT
                ).show()
            }
        }
    }



    private fun sendCodeRedeemRequest(code: String){
        // On success, the instance is looked up locally by the same code that was redeemed; on
        // failure, the scanner shows its error state.
        MarketController.redeemEventCode(code, eLoadingType.VIEW, {
            val container = InstanceQueries.get().getInstanceByCode(code)
            val containerEnterInstanceDialog = ContainerEnterInstanceDialogHelper.createDialog(container.id)
            // Cancelling the dialog restarts the camera so that another code can be scanned.
            containerEnterInstanceDialog.setOnCancelListener {
                view?.startCamera()
            }
            containerEnterInstanceDialog.show()
        }, {
            view?.onScannerError()
        })
    }

    companion object {
        private const val TAG = "ScannerCameraFragment"

        @JvmStatic
        fun newInstance(): EventCodeScannerFragment {
            val fragment = EventCodeScannerFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
