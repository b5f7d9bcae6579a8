/*
 * Shows an exhibitor's contact row: address text with links handled by a LinkToWebView built from
 * the fragment manager, an optional divider, and a small fixed map with a marker. setLocation
 * shows the map, forwards onCreate and onResume to the MapView and requests the GoogleMap
 * asynchronously. The coordinates are stored in fields, so setPosition places the marker whether
 * it runs right away or from the later map callback. Window attach and detach pause and resume a
 * shown map, with mapPaused linking the two.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import net.caldetra.mea.R
import net.caldetra.mea.util.LinkToWebView
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.MeaDivider
import net.caldetra.mea.view.customViews.text.MeaRegularTextView
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.IFragmentManageable

class AddressItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), IFragmentManageable {

    override var fragmentManager: FragmentManager? = null
            set(value) {
                field = value
                // A new LinkToWebView is installed on the address text on each assignment, null
                // included.
                findViewById<MeaRegularTextView>(R.id.addressText).movementMethod = LinkToWebView(value)
            }

    private var googleMap: GoogleMap? = null

    /**
     * True only between a detach that paused a visible map and the next attach, so onResume is
     * never sent to a map that was not paused here.
     */
    private var mapPaused = false

    /**
     * Zero on either axis means "no location" to setPosition, so lat 0.0 with lng 8.5 draws no
     * marker.
     */
    private var latitude: Double = 0.0
    private var longitude: Double = 0.0

    private val colors = MeaColor.getInstance()

    var dividerVisible: Boolean = true
        set(value) {
            field = value
            if (value) {
                findViewById<MeaDivider>(R.id.addressDivider).visibility = View.VISIBLE
            } else {
                findViewById<MeaDivider>(R.id.addressDivider).visibility = View.GONE
            }
        }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Child views exist only once inflation is done, so colours and the localized headline are
        // set here and not in the constructor.
        this.setBackgroundColor(colors.getLighterBackgroundColor())
        findViewById<ItemHeadlineView>(R.id.itemHeadline).setText(L.get(LKey.EXHIBITOR_LBL_CONTACT))
        findViewById<MeaRegularTextView>(R.id.addressText).setTextColor(colors.getFontColor())

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A map paused when the row left the window runs again once the row is back.
        if (mapPaused) {
            mapPaused = false
            findViewById<MapView>(R.id.addressMap).onResume()
        }
    }

    override fun onDetachedFromWindow() {
        // A shown map is paused while the row is off the window, so its render loop stops.
        findViewById<MapView>(R.id.addressMap).apply {
            if (visibility == View.VISIBLE) {
                onPause()
                mapPaused = true
            }
        }
        super.onDetachedFromWindow()
    }

    fun setAddress(address: String, exhibitorId: Long) {
        findViewById<MeaRegularTextView>(R.id.addressText).setText(Utils.prepareContent(address, exhibitorId))
    }

    fun setLocation(lat: Double, lng: Double) {
        // On the first call googleMap is still null, so the setPosition below does nothing and the
        // map callback places the marker.
        initMap()
        latitude = lat
        longitude = lng
        setPosition()
    }

    private fun initMap() {
        findViewById<MapView>(R.id.addressMap).apply {
            visibility = View.VISIBLE
            // A standalone MapView renders only when lifecycle calls are forwarded to it, so
            // create and resume run as soon as it is shown.
            onCreate(null)
            onResume()
            getMapAsync { map ->
                MapsInitializer.initialize(this@AddressItemView.context)
                googleMap = map.apply {
                    // With every gesture and the zoom buttons off, zoom 16 or closer stays a fixed
                    // close-up around the marker.
                    setMinZoomPreference(16f)
                    uiSettings.isZoomControlsEnabled = false
                    uiSettings.setAllGesturesEnabled(false)
                }
                setPosition()
            }
        }
    }

    private fun setPosition() {
        // Does nothing until the async callback has assigned googleMap.
        googleMap?.apply {
            if (latitude != 0.0 && longitude != 0.0) {
                val position = LatLng(latitude, longitude)
                val options = MarkerOptions()
                options.position(position)
                addMarker(options)
                moveCamera(CameraUpdateFactory.newLatLng(position))
            }
        }
    }

    companion object

}
