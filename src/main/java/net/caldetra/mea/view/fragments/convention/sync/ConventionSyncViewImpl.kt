/*
 * Shows a sync screen that tracks three data categories: app structure, event data and person
 * data. Each has a circular bar, a numeric label and a checkmark that replaces the label once the
 * value reaches 100. initializeView localizes and colours the child views, splits the screen 40/60
 * between the top and bottom layouts, and centres the clouds image on that split. The progress,
 * spinner and countdown properties look up their child views by id on every write, so those views
 * must already be in this layout. showSnackBar shows a message with an action that stays until it
 * is dismissed.
 */
package net.caldetra.mea.view.fragments.convention.sync

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import com.google.android.material.snackbar.Snackbar
import net.caldetra.mea.R
import net.caldetra.mea.settings.AppSettings
import net.caldetra.mea.util.AccessibilityHelper
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.CircularProgressBar
import net.caldetra.mea.view.customViews.text.MeaMediumTextView
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

class ConventionSyncViewImpl @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), IConventionSyncView {

    /**
     * The colour set is fetched once at construction, and initializeView reads every tint from it.
     */
    private val colors = MeaColor.getInstance()

    override var viewListener: IConventionSyncView.IConventionSyncViewListener? = null

    /**
     * Unlike the event and person setters, this one passes the raw value to both the bar and the
     * label, even above 100. At 100 or more the label is hidden and the checkmark shown. That
     * change is one-way: a later lower value updates the text but leaves the label hidden.
     */
    override var appStructureProgress = 0
        set(value) {
            field = value
            findViewById<CircularProgressBar>(R.id.appStructureProgressBar).setProgress(field.toFloat())
            findViewById<MeaRegularTextView>(R.id.appStructureProgressLabel).text = field.toString()
            if (field >= 100) {
                findViewById<MeaRegularTextView>(R.id.appStructureProgressLabel).visibility = View.GONE
                findViewById<ImageView>(R.id.appStructureCheckmark).visibility = View.VISIBLE
            }
        }

    /**
     * Values of 100 or more pin the bar at 100 and swap the label for the checkmark, so 120 shows
     * a full bar and no number. Below 100 the bar and label follow the value, so 42 shows "42".
     */
    override var eventDataProgress = 0
        set(value) {
            field = value
            if (field >= 100) {
                findViewById<CircularProgressBar>(R.id.eventProgressBar).setProgress(100f)
                findViewById<MeaRegularTextView>(R.id.eventProgressLabel).visibility = View.GONE
                findViewById<ImageView>(R.id.eventCheckmark).visibility = View.VISIBLE
            } else {
                findViewById<CircularProgressBar>(R.id.eventProgressBar).setProgress(field.toFloat())
                findViewById<MeaRegularTextView>(R.id.eventProgressLabel).text = field.toString()
            }
        }

    /**
     * Same rules as eventDataProgress, applied to the person views.
     */
    override var personDataProgress = 0
        set(value) {
            field = value
            if (field >= 100) {
                findViewById<CircularProgressBar>(R.id.personProgressBar).setProgress(100f)
                findViewById<MeaRegularTextView>(R.id.personProgressLabel).visibility = View.GONE
                findViewById<ImageView>(R.id.personCheckmark).visibility = View.VISIBLE
            } else {
                findViewById<CircularProgressBar>(R.id.personProgressBar).setProgress(field.toFloat())
                findViewById<MeaRegularTextView>(R.id.personProgressLabel).text = field.toString()
            }

        }

    /**
     * The getter reads the spinner's actual visibility, not the backing field, so it also reflects
     * visibility changes made elsewhere.
     */
    override var syncProgressVisible: Boolean = false
        get() = findViewById<ProgressBar>(R.id.syncProgressCircle).visibility == View.VISIBLE
        set(value) {
            field = value
            findViewById<ProgressBar>(R.id.syncProgressCircle).visibility = if (value) View.VISIBLE else View.GONE
        }

    /**
     * Each write switches the header to the completion text and appends the value directly to the
     * redirect text with no separator. For example, 3 yields the redirect string followed by "3".
     */
    override var countdown = 0
        set(value) {
            field = value
            findViewById<MeaRegularTextView>(R.id.syncLabel).text = L.get(LKey.GENERAL_LBL_SYNC_COMPLETE)
            findViewById<MeaRegularTextView>(R.id.pleaseWaitLabel).text = L.get(LKey.GENERAL_LBL_REDIRECT) + field
        }

    override fun initializeView() {
        with(findViewById<MeaRegularTextView>(R.id.syncLabel)) {
            setTextColor(colors.fontColor)
            typeface = TypeFaces.getBold()
            text = L.get(LKey.GENERAL_LBL_SYNC)
        }
        with(findViewById<MeaRegularTextView>(R.id.pleaseWaitLabel)) {
            setTextColor(colors.fontColor)
            typeface = TypeFaces.getItalic()
            text = L.get(LKey.GENERAL_LBL_PLEASE_WAIT)
        }
        with(findViewById<ProgressBar>(R.id.syncProgressCircle)) {
            // Only the indeterminate drawable is tinted, because this spinner shows activity
            // rather than an amount.
            indeterminateDrawable.setColorFilter(colors.corporateLinkColor, PorterDuff.Mode.SRC_ATOP)
        }
        with(findViewById<RelativeLayout>(R.id.bottomLayout)) {
            setBackgroundColor(colors.lighterBackgroundColor)
        }
        with(findViewById<MeaMediumTextView>(R.id.appStructureLabel)) {
            text = L.get(LKey.GENERAL_LBL_APP_STRUCTURE)
            setTextColor(colors.corporateBackgroundColor)
        }
        with(findViewById<CircularProgressBar>(R.id.appStructureProgressBar)) {
            setProgressbarColor(colors.corporateBackgroundColor)
        }
        with(findViewById<MeaRegularTextView>(R.id.appStructureProgressLabel)) {
            setTextColor(colors.corporateBackgroundColor)
        }
        with(findViewById<ImageView>(R.id.appStructureCheckmark)) {
            setColorFilter(colors.corporateBackgroundColor, PorterDuff.Mode.SRC_ATOP)
            // The checkmark carries the text "100" as its content description, so accessibility
            // services report the finished value the hidden label would have shown.
            contentDescription = "100"
        }
        with(findViewById<MeaMediumTextView>(R.id.eventLabel)) {
            text = L.get(LKey.GENERAL_LBL_EVENT_DATA)
            setTextColor(colors.corporateBackgroundColor)
        }
        with(findViewById<CircularProgressBar>(R.id.eventProgressBar)) {
            setProgressbarColor(colors.corporateBackgroundColor)
        }
        with(findViewById<MeaRegularTextView>(R.id.eventProgressLabel)) {
            setTextColor(colors.corporateBackgroundColor)
        }
        with(findViewById<ImageView>(R.id.eventCheckmark)) {
            setColorFilter(colors.corporateBackgroundColor, PorterDuff.Mode.SRC_ATOP)
            contentDescription = "100"
        }
        with(findViewById<MeaMediumTextView>(R.id.personLabel)) {
            text = L.get(LKey.GENERAL_LBL_PERSON_DATA)
            setTextColor(colors.corporateBackgroundColor)
        }
        with(findViewById<CircularProgressBar>(R.id.personProgressBar)) {
            setProgressbarColor(colors.corporateBackgroundColor)
        }
        with(findViewById<MeaRegularTextView>(R.id.personProgressLabel)) {
            setTextColor(colors.corporateBackgroundColor)
        }
        with(findViewById<ImageView>(R.id.personCheckmark)) {
            setColorFilter(colors.corporateBackgroundColor, PorterDuff.Mode.SRC_ATOP)
            contentDescription = "100"
        }
        // The heights come from the stored screen height, not from measurement. With a height of
        // 2000 the top gets 800 and the bottom 1200, and the clouds maths below assumes this same
        // 0.4 split.
        findViewById<RelativeLayout>(R.id.topLayout).layoutParams.height = (AppSettings.screenHeight * 0.4).toInt()
        findViewById<RelativeLayout>(R.id.bottomLayout).layoutParams.height =  (AppSettings.screenHeight * 0.6).toInt()
        // centre the clouds image vertically on the border between the top and bottom layout
        with(findViewById<ImageView>(R.id.cloudsImageView)) {
            var params: RelativeLayout.LayoutParams = layoutParams as RelativeLayout.LayoutParams
            // On tablets the image's intrinsic height is used as drawn. On phones the height is
            // scaled to the screen width, keeping the aspect ratio: a 400x200 image on a 1080-wide
            // screen becomes 540 high, giving a top margin of 800 - 270 = 530 on a 2000-high
            // screen.
            if (Utils.isTablet(this@ConventionSyncViewImpl.context)) {
                params.topMargin = (AppSettings.screenHeight * 0.4 - (drawable.intrinsicHeight / 2)).toInt()
            } else {
                val newHeight = drawable.intrinsicHeight * AppSettings.screenWidth / drawable.intrinsicWidth
                params.topMargin = (AppSettings.screenHeight * 0.4 - (newHeight / 2)).toInt()
            }
            // The params are assigned back so the view requests a new layout with the changed
            // margin.
            layoutParams = params
        }
        // Accessibility focus moves to the header label so the sync status is announced first.
        AccessibilityHelper.requestFocus(findViewById<MeaRegularTextView>(R.id.syncLabel))
    }

    override fun showSnackBar(text: String, action: String, actionHandler: () -> Unit) {
        // LENGTH_INDEFINITE keeps the snackbar on screen until it is dismissed or its action is
        // tapped. Tapping the action runs actionHandler.
        val snack = Snackbar.make(this, text, Snackbar.LENGTH_INDEFINITE)
        snack.setAction(action, View.OnClickListener { actionHandler.invoke() })
        snack.show()
    }

    companion object
}
