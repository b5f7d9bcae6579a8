/*
 * A list card for one convention that shows its image, name, dates, place and language flag, and
 * can grey out its image. Each property setter stores its value and at once updates the matching
 * child view's text, visibility or accessibility description. The child views are looked up by id
 * on each access, so the setters only work once the layout has been inflated into this card.
 * onFinishInflate applies the MeaColor theme and a tablet or phone card style. languageCount
 * decides whether the handler given to onLanguageClick runs.
 */
package net.caldetra.mea.view.fragments.convention.detail.adapter.views

import android.content.Context
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.request.RequestOptions
import net.caldetra.mea.R
import net.caldetra.mea.constants.Format
import net.caldetra.mea.network.core.Endpoints
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.MeaGlide
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.text.MeaRegularTextView
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColor
import java.util.Locale

class ConventionItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : CardView(context, attrs, defStyleAttr) {

    // Child views, looked up on every access
    private val conventionBgImage: ImageView get() = findViewById(R.id.conventionBgImage)
    private val conventionName: MeaRegularTextView get() = findViewById(R.id.conventionName)
    private val conventionStartTime: MeaRegularTextView get() = findViewById(R.id.conventionStartTime)
    private val conventionEndTime: MeaRegularTextView get() = findViewById(R.id.conventionEndTime)
    private val conventionCity: MeaRegularTextView get() = findViewById(R.id.conventionCity)
    private val conventionCountry: MeaRegularTextView get() = findViewById(R.id.conventionCountry)
    private val locationIcon: ImageView get() = findViewById(R.id.locationIcon)
    private val calendarIcon: ImageView get() = findViewById(R.id.calendarIcon)
    private val conventionContentWrapper: ConstraintLayout get() = findViewById(R.id.conventionContentWrapper)
    private val conventionLayout: ConstraintLayout get() = findViewById(R.id.conventionLayout)
    private val languagesCount: MeaRegularTextView get() = findViewById(R.id.languagesCount)
    private val languageArrow: ImageView get() = findViewById(R.id.languageArrow)
    private val languageFlag: ImageView get() = findViewById(R.id.languageFlag)
    private val languageContainer: LinearLayout get() = findViewById(R.id.languageContainer)
    private val languagesContainer: LinearLayout get() = findViewById(R.id.languagesContainer)

    /**
     * Shared theme palette that onFinishInflate reads to colour the card, texts, icons and
     * language pill.
     */
    val colors = MeaColor.getInstance()

    /**
     * Only stored here and not shown in any child view, so callers can read back which convention
     * this card holds.
     */
    var conventionId: String = ""


    /**
     * Switches the background image between the grayscale imageFilter built in init and no filter.
     */
    var imageFilterEnabled: Boolean = false
        set(value) {
            field = value
            conventionBgImage.colorFilter = if (field) imageFilter else null
        }

    var imageUrl: String = ""
        set(value) {
            field = value
            // The literal text "null" counts as no image: Glide then gets an empty model and keeps
            // the placeholder drawable. Any other value is appended to Endpoints.C_BASE_URL and
            // loaded with the same placeholder.
            if(value != "null") {
                MeaGlide.with(context)
                        .load(Endpoints.C_BASE_URL + value)
                        .apply(RequestOptions().placeholder(R.drawable.event_placeholder))
                        .into(conventionBgImage)
            } else {
                MeaGlide.with(context)
                        .load("")
                        .apply(RequestOptions().placeholder(R.drawable.event_placeholder))
                        .into(conventionBgImage)
            }
        }

    var eventName: String = ""
        set(value) {
            field = value
            conventionName.text = value
        }

    var startTime: String = ""
        set(value) {
            // The backing field keeps the formatted text, not the raw input, so reading startTime
            // returns the display string. Passing that string back in would run Format.convert on
            // it a second time.
            field = Format.convert(value, null, false, false, true)
            conventionStartTime.text = field
            conventionStartTime.contentDescription = L.get(LKey.GENERAL_LBL_START_DATE)+": "+field
        }

    var startTimeVisible: Boolean = true
        set(value) {
            field = value
            conventionStartTime.visibility = if (value) View.VISIBLE else View.GONE
        }

    var endTime: String = ""
        set(value) {
            // Same formatting as startTime, with the end-date label as the spoken prefix.
            field = Format.convert(value, null, false, false, true)
            conventionEndTime.text = field
            conventionEndTime.contentDescription = L.get(LKey.GENERAL_LBL_END_DATE)+": "+field
        }

    var city: String = ""
        set(value) {
            field = value
            // Both the text "null" and an empty string hide the city view. Otherwise the text is
            // shown and announced with the location label.
            if(value == "null" || field.isEmpty()) {
                conventionCity.visibility = View.GONE
            } else {
                conventionCity.visibility = View.VISIBLE
                conventionCity.text = field
                conventionCity.contentDescription = L.get(LKey.GENERAL_LBL_LOCATION)+": "+field
            }
        }

    var country: String = ""
        set(value) {
            field = value
            // Hidden on the same two conditions as city, but no accessibility description is set
            // here.
            if(value == "null" || field.isEmpty()) {
                conventionCountry.visibility = View.GONE
            } else {
                conventionCountry.visibility = View.VISIBLE
                conventionCountry.text = field
            }
        }

    var locationIconVisible: Boolean = true
        set(value) {
            field = value
            locationIcon.visibility = if (field) View.VISIBLE else View.GONE
        }

    var showContent: Boolean = true
        set(value) {
            field = value
            conventionContentWrapper.visibility = if (field) View.VISIBLE else View.GONE
        }

    var flag: String = "de"
        set(value) {
            field = value
            languageFlag.setImageResource(Utils.getFlagDrawableFromName(field))
        }

    /**
     * Setting the language also sets flag, so the flag image follows it. languageCount reads this
     * value for its description, so set it first.
     */
    var currentLanguage: String = "de"
        set(value) {
            field = value
            flag = value
        }

    /**
     * The badge counts the languages beyond the shown flag: 3 gives "+2". Only a value of exactly
     * 1 hides the badge and arrow, blocks clicks and narrows the flag margin to 4dp. Every other
     * value, 0 included, keeps them visible with a 6dp margin.
     */
    var languageCount: Int = 0
        set(value) {
            field = value
            languagesCount.text = "+${field - 1}"

            if (field == 1) {
                canClickLanguages = false
                languagesCount.visibility =  View.GONE
                languageArrow.visibility = View.GONE
                (languageFlag.layoutParams as LinearLayout.LayoutParams).leftMargin = Utils.convertDpToPixel(4f).toInt()
            } else {
                canClickLanguages = true
                languagesCount.visibility =  View.VISIBLE
                languageArrow.visibility = View.VISIBLE
                languageContainer.contentDescription = L.get(LKey.GENERAL_LBL_LANGUAGE_SELECTED) + Locale(currentLanguage).displayLanguage
                (languageFlag.layoutParams as LinearLayout.LayoutParams).leftMargin = Utils.convertDpToPixel(6f).toInt()
            }
        }
    /**
     * Read by the listener from onLanguageClick at each tap, so it follows later languageCount
     * changes.
     */
    private var canClickLanguages = true

    override fun onFinishInflate() {
        super.onFinishInflate()

        conventionLayout.setBackgroundColor(colors.getLighterBackgroundColor())

        conventionStartTime.textColor = colors.getLighterFontColor()
        conventionEndTime.textColor = colors.getLighterFontColor()
        conventionCity.textColor = colors.getLighterFontColor()
        conventionCountry.textColor = colors.getLighterFontColor()
        calendarIcon.setColorFilter(colors.getLighterFontColor())
        locationIcon.setColorFilter(colors.getLighterFontColor())

        // Rounded pill behind the language views: 1dp separator-coloured stroke, 13dp corner
        // radius, filled with the lighter background colour.
        val languageContainerShape = GradientDrawable()
        languageContainerShape.setStroke(Utils.convertDpToPixel(1f).toInt(), colors.getSeparatorColor())
        languageContainerShape.setColor(colors.getLighterBackgroundColor())
        languageContainerShape.cornerRadius = Utils.convertDpToPixel(13f)

        languagesContainer.background = languageContainerShape
        languagesCount.textColor = colors.getCorporateBackgroundColor()
        languageArrow.background.setColorFilter(colors.getCorporateBackgroundColor(), PorterDuff.Mode.SRC_ATOP)

        // On tablets the card gets 32dp margins on every side. The cast requires the card's layout
        // params to come from a GridLayoutManager. On phones the card is flattened instead, with
        // no elevation and no corner radius.
        if (Utils.isTablet(context)) {
            val leftAndRight = Utils.convertDpToPixel(32f).toInt()
            val params = layoutParams as GridLayoutManager.LayoutParams
            params.setMargins(leftAndRight, leftAndRight, leftAndRight, leftAndRight)
            layoutParams = params
        } else {
            cardElevation = 0f
            radius = 0f
        }
    }

    /**
     * Attaches the click to the whole language container. The handler is skipped while
     * canClickLanguages is false, so a card with one language ignores taps.
     */
    fun onLanguageClick(handler: () -> Unit) {
        languageContainer.onClick {
            if(canClickLanguages) {
                handler()
            }
        }
    }

    private val imageFilter: ColorMatrixColorFilter

    /**
     * The init block runs when the card is constructed, before any setter call. This gives
     * imageFilterEnabled a ready filter whenever it is turned on.
     */
    init {
        val matrix = ColorMatrix()
        matrix.setSaturation(0F) //0 means grayscale
        imageFilter = ColorMatrixColorFilter(matrix)
    }
}
