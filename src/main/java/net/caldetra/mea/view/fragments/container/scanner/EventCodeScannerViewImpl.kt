/*
 * Shows a QR-code scanner screen that switches between a camera-permission prompt and a live ZXing
 * camera preview, and passes scan results, back taps and permission-button taps on to
 * viewListener. initializeView styles the scanner and labels. prepareCamPermissions shows the
 * prompt and hides the preview. initializeCamera hides the prompt and calls startCamera after a
 * short delay. Every decoded code goes through the shared resultHandler. onScannerError shows an
 * error bar and resumes the preview two seconds later with that same handler. Views are looked up
 * by id on every call, so the layout holding these ids must already be inflated into this view.
 */
package net.caldetra.mea.view.fragments.container.scanner

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import me.dm7.barcodescanner.zxing.ZXingScannerView
import net.caldetra.mea.R
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.controll.ErrorbarController
import net.caldetra.mea.util.BaseColors
import net.caldetra.mea.util.Log
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.view.customViews.MeaButton
import net.caldetra.mea.view.customViews.text.MeaMediumTextView
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

class EventCodeScannerViewImpl @JvmOverloads constructor(
    private val mContext: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : ConstraintLayout(mContext, attrs, defStyleAttr), IEventCodeScannerView {

    /**
     * Receives every callback this view raises; while it is null, scans and taps are dropped
     * silently by the safe calls.
     */
    override var viewListener: IEventCodeScannerView.IEventCodeScannerViewListener? = null
    /**
     * A single instance is handed to the scanner by both startCamera and resumeCameraPreview, so
     * results from the first start and from every resume reach the same listener.
     */
    private val resultHandler : ZXingScannerView.ResultHandler = object : ZXingScannerView.ResultHandler {
        override fun handleResult(rawResult: Result) {
            viewListener?.onScannerResult(rawResult)
        }
    }

    override fun initializeView() {
        setBackgroundColor(Color.WHITE)
        // Only QR_CODE is listed, so other barcode formats are not decoded by this scanner.
        val formats: MutableList<BarcodeFormat> = ArrayList()
        formats.add(BarcodeFormat.QR_CODE)
        findViewById<ZXingScannerView>(R.id.scannerView).setFormats(formats)
        findViewById<ZXingScannerView>(R.id.scannerView).setAutoFocus(true)
        findViewById<ZXingScannerView>(R.id.scannerView).setAspectTolerance(0.5f)
        findViewById<ZXingScannerView>(R.id.scannerView).setBorderColor(MeaColor.getInstance().separatorColor)
        findViewById<ImageView>(R.id.backButton).setColorFilter(BaseColors.meaBlue);
        findViewById<ImageView>(R.id.backButton).setOnClickListener(object : OnClickListener{
                override fun onClick(view: View) {
                    viewListener?.onBackPressed()
                }


        })
        findViewById<MeaRegularTextView>(R.id.title).setTypeface(TypeFaces.bold)
        findViewById<MeaRegularTextView>(R.id.title).text = Controller.getInstance().currentActivity.getResources().getString(
            R.string.qr_code
        )

        findViewById<MeaRegularTextView>(R.id.searchingLabel).setTypeface(TypeFaces.italic)
        // Multiplies the label's background drawable with a semi-transparent black, which darkens
        // it behind the italic text.
        findViewById<MeaRegularTextView>(R.id.searchingLabel).getBackground().setColorFilter(
            Color.parseColor("#99000000"),
            PorterDuff.Mode.MULTIPLY
        );
        findViewById<MeaRegularTextView>(R.id.searchingLabel).setVisibility(View.VISIBLE)
        findViewById<MeaRegularTextView>(R.id.searchingLabel).text = Controller.getInstance().currentActivity.getResources().getString(
            R.string.qr_code_searching
        )

    }

    /**
     * Hides the scanner and searching label while the prompt is up; the scanner left GONE here is
     * what lets startCamera's visibility guard pass later.
     */
    override fun prepareCamPermissions() {
        findViewById<MeaMediumTextView>(R.id.qrscannerinfo).text = Controller.getInstance().currentActivity.getResources().getString(
            R.string.qr_code_request_text
        );
        findViewById<MeaMediumTextView>(R.id.qrscannerinfo).visibility = View.VISIBLE;
        findViewById<MeaButton>(R.id.giveCameraAccessButton).text = Controller.getInstance().currentActivity.getResources().getString(
            R.string.qr_code_grant_access
        );
        findViewById<MeaButton>(R.id.giveCameraAccessButton).setBackgroundColor(BaseColors.meaBlue);
        findViewById<MeaButton>(R.id.giveCameraAccessButton).setOnClickListener(object : OnClickListener {
                override fun onClick(view : View) {
                    viewListener?.onGrantAccessClicked()
                }


            });
        findViewById<MeaButton>(R.id.giveCameraAccessButton).visibility = View.VISIBLE;
        findViewById<ImageView>(R.id.qrcodeImage).visibility = View.VISIBLE;
        findViewById<ZXingScannerView>(R.id.scannerView).visibility = View.GONE;
        findViewById<MeaRegularTextView>(R.id.searchingLabel).visibility = View.GONE
    }

    /**
     * Clears the prompt and the no-access layout first, then starts the camera 300 ms later
     * through a Handler on the current thread's Looper.
     */
    override fun initializeCamera() {
        findViewById<MeaMediumTextView>(R.id.qrscannerinfo).visibility = View.GONE;
        findViewById<MeaButton>(R.id.giveCameraAccessButton).visibility = View.GONE;
        findViewById<ImageView>(R.id.qrcodeImage).visibility = View.GONE;
        findViewById<RelativeLayout>(R.id.noAccessLayout).visibility = View.GONE;
        Handler().postDelayed(object : Runnable {
            override fun run() {
                startCamera()
            }
        }, 300)
    }

    override fun hidePermissionInfos() {
        findViewById<ImageView>(R.id.qrcodeImage).visibility = View.GONE;
        findViewById<MeaMediumTextView>(R.id.qrscannerinfo).visibility = View.GONE;
        findViewById<MeaButton>(R.id.giveCameraAccessButton).visibility = View.GONE;
    }

    /**
     * Acts only while the scanner is not VISIBLE, so a scanner already showing is treated as
     * started and the camera is not opened twice; it registers the handler before startCamera so
     * the first decoded frame has somewhere to go.
     */
    override fun startCamera() {
        if (findViewById<ZXingScannerView>(R.id.scannerView) != null && findViewById<ZXingScannerView>(R.id.scannerView).getVisibility() != View.VISIBLE) {
            Log.e("TAG", "startCamera");
            findViewById<ZXingScannerView>(R.id.scannerView).setResultHandler(resultHandler);
            findViewById<ZXingScannerView>(R.id.scannerView).setVisibility(View.VISIBLE);
            findViewById<ZXingScannerView>(R.id.scannerView).startCamera();
            findViewById<MeaRegularTextView>(R.id.searchingLabel).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops the camera and hides the searching label, but leaves the scanner view's own visibility
     * unchanged.
     */
    override fun stopCamera() {
        if (findViewById<ZXingScannerView>(R.id.scannerView) != null) {
            findViewById<ZXingScannerView>(R.id.scannerView).stopCamera();
            findViewById<MeaRegularTextView>(R.id.searchingLabel).setVisibility(View.GONE);
        }
    }

    override fun onScannerError() {
        var errorHelper = ErrorbarController.getInstance()
        // While an error bar is already showing, further errors neither stack another bar nor
        // schedule another resume.
        if (errorHelper.isShowing == false) {
            errorHelper.setType(ErrorbarController.eType.error)
                .setText(Controller.getInstance().currentActivity.getResources().getString(
                    R.string.qr_code_invalid
                ))
                .setView(findViewById<MeaRegularTextView>(R.id.errorText))
                .setAutohide(true)
                .show();
            // The searching label stays hidden for as long as the error bar is on screen.
            findViewById<MeaRegularTextView>(R.id.searchingLabel).visibility = View.GONE;
            // After 2000 ms the preview resumes with the shared handler and the searching label is
            // shown again, so scanning restarts only after the error has been on screen for that
            // time.
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    resumeCameraPreview()
                    findViewById<MeaRegularTextView>(R.id.searchingLabel).visibility = View.VISIBLE
                }

            }, 2000);

        }
    }

    /**
     * Passes the same resultHandler back to the scanner, so scans after a resume still reach
     * viewListener.
     */
    override fun resumeCameraPreview() {
        findViewById<ZXingScannerView>(R.id.scannerView).resumeCameraPreview(resultHandler)
    }

    companion object
}
