/*
 * Contract for the event code scanner view: permission and camera calls go in; grant-access taps,
 * decoded ZXing results and back presses come out through the listener.
 */
package net.caldetra.mea.view.fragments.container.scanner

import com.google.zxing.Result

interface IEventCodeScannerView {
    var viewListener: IEventCodeScannerViewListener?

    fun initializeView()
    fun prepareCamPermissions()
    fun initializeCamera()
    fun hidePermissionInfos()
    fun startCamera()
    fun stopCamera()
    fun onScannerError()
    fun resumeCameraPreview()

    interface IEventCodeScannerViewListener {
        fun onGrantAccessClicked()
        fun onScannerResult(rawResult: Result)
        fun onBackPressed()
    }
}
