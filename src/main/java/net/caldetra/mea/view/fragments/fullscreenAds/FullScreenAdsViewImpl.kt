/*
 * Custom layout that shows one ad image and a close button that only works after a delay. The
 * fragment sets viewListener, adImageURL and adImageAltText first and then calls initializeView.
 * That method wires the image tap, loads the image with Glide and starts a countdown, after which
 * the close area becomes clickable. Until the image is ready, the alt text also serves as the
 * visible placeholder label.
 */
package net.caldetra.mea.view.fragments.fullscreenAds

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import net.caldetra.mea.R
import net.caldetra.mea.util.MeaGlide
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

class FullScreenAdsViewImpl @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), IFullScreenAdsView {

    companion object {}

    override var viewListener: IFullScreenAdsView.IFullScreenAdsViewListener? = null
    override var view: View? = null
    override var adImageURL: String? = null
    override var adImageAltText: String? = null

    override fun initializeView() {
        this.setBackgroundColor(Color.BLACK)

        findViewById<ImageView>(R.id.adImage).setOnClickListener {
            viewListener?.onAdClicked()
        }
        findViewById<ImageView>(R.id.adImage).contentDescription = adImageAltText
        findViewById<MeaRegularTextView>(R.id.adAltText).text = adImageAltText

        // The request applies no animation or transformation. Both listener callbacks return
        // false, so Glide still delivers the loaded image, or the failure, to the ImageView
        // itself.
        MeaGlide.with(context).load(adImageURL).apply(RequestOptions().dontAnimate().dontTransform()).listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                return false
            }

            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                // The alt text and spinner are hidden only on success. On failure they stay
                // visible, so the alt text remains as the fallback.
                findViewById<MeaRegularTextView>(R.id.adAltText).visibility = View.GONE
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                return false
            }

        }).into(findViewById<ImageView>(R.id.adImage))

        val colorBackGround = ContextCompat.getColor(context, R.color.pebbleGrey)

        // The cast requires the close layout's background to be a GradientDrawable, whose fill is
        // then recoloured to pebbleGrey.
        val drawable = findViewById<RelativeLayout>(R.id.closeLayout).background as GradientDrawable
        drawable.setColor(colorBackGround)
        val handler = Handler()
        // Counts down once per second before the close button becomes usable
        handler.post(object : Runnable {
            // Trace: the first run shows 3 immediately, then 2 and 1 follow one second apart. The
            // fourth run, about 3 seconds after the start, hides the counter and shows the close
            // icon.
            var sec = 3

            override fun run() {
                if (sec != 0) {
                    findViewById<MeaRegularTextView>(R.id.counter).text = sec.toString()
                    sec--
                    handler.postDelayed(this, 1000)
                } else {
                    findViewById<MeaRegularTextView>(R.id.counter).visibility = View.GONE
                    findViewById<ImageView>(R.id.closeIcon).visibility = View.VISIBLE
                    // The close listener is attached only here, so taps on the close area before
                    // the countdown ends do nothing.
                    findViewById<RelativeLayout>(R.id.closeLayout).setOnClickListener {
                        viewListener?.onCloseClicked()
                    }
                }
            }
        })

    }
}
