/*
 * Renders one schedule entry as a row: title, a day and month badge, a time range, category tags,
 * a row of speaker avatars, the rooms, and a progress bar while the event is running. Each
 * property setter stores its value and writes it straight into a child view looked up by id, so
 * the setters depend on the inflated layout's children being present. The date setter fills day
 * and month through their own setters. setStartAndEndTime formats raw time strings, and
 * addProgressbar parses them to decide whether to show and fill the bar. The accessibility
 * description is rebuilt from the stored property values, so it reflects whatever was set last.
 */
package net.caldetra.mea.view

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import com.bumptech.glide.request.RequestOptions
import net.caldetra.mea.R
import net.caldetra.mea.constants.Format
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.model.greenDao.Locations
import net.caldetra.mea.settings.AppSettings
import net.caldetra.mea.util.DateUtil
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.MeaGlide
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.RoundedImageViewGlide
import net.caldetra.mea.view.customViews.text.MeaCostumIconTextView
import net.caldetra.mea.view.customViews.text.MeaRegularTextView
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.CategoryTagData
import java.util.Calendar

class EventView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * The backing field keeps the last value because onInitializeAccessibilityNodeInfo reads it
     * back when building the spoken description.
     */
    var name: String = ""
        set(value) {
            field = value
            findViewById<MeaRegularTextView>(R.id.eventTitle).text = value
        }

    var month : String = ""
        set(value) {
            field = value
            findViewById<MeaRegularTextView>(R.id.eventMonth).text = value
        }

    var day : String = ""
        set(value) {
            field = value
            findViewById<MeaRegularTextView>(R.id.eventDay).text = value
        }

    /**
     * Reads value with the pattern "yyyy-MM-dd" and passes the parts on to the day and month
     * setters, so one assignment updates both badge views. The day comes from Int.toString, so the
     * fifth of a month shows "5", not "05".
     */
    var date : String = ""
        set(value) {
            field = value
            val df = Format.createSimpleDateFormat("yyyy-MM-dd")
            val cal = Format.createCalendarInstance()
            cal.time = df.parse(value)
            day = cal.get(Calendar.DAY_OF_MONTH).toString()
            month = DateUtil.getShortMonthByNumber(cal.time)
        }

    /**
     * GONE rather than INVISIBLE, so a hidden divider also frees its space between start and end
     * time.
     */
    var timeDividerVisible : Boolean = false
        set(value) {
            field = value
            if(value) {
                findViewById<MeaRegularTextView>(R.id.eventTimeDivider).visibility = View.VISIBLE
            }
            else {
                findViewById<MeaRegularTextView>(R.id.eventTimeDivider).visibility = View.GONE
            }
        }

    var startTime : String = ""
        set(value) {
            field = value
            findViewById<MeaRegularTextView>(R.id.eventStartTime).text = value
        }

    /**
     * Nullable, so assigning null clears the end time view.
     */
    var endTime : String? = null
        set(value) {
            field = value
            findViewById<MeaRegularTextView>(R.id.eventEndTime).text = value
        }

    /**
     * The layout is emptied first, so each call replaces the tags instead of adding to them.
     * weightSum equals the tag count (three tags give 3.0), so children weighted 1 would split the
     * row evenly.
     */
    private fun addCategories(categories: List<CategoryTagData>) {
        val categoryCount = categories.size
        findViewById<LinearLayout>(R.id.eventCategoryLayout).removeAllViews()

        findViewById<LinearLayout>(R.id.eventCategoryLayout).weightSum = categoryCount.toFloat()

        for (c in categories) {
            val eventCategoryTag = CategoryTag(context)
            eventCategoryTag.text = c.name
            eventCategoryTag.setTagColor(c.color)
            findViewById<LinearLayout>(R.id.eventCategoryLayout).addView(eventCategoryTag)
        }
    }

    /**
     * Assigning null only stores null: the tags already shown stay in place.
     */
    var categories: List<CategoryTagData>? = null
        set(value) {
            field = value
            if(value != null) {
                addCategories(value)
            }
        }

    /**
     * Decides how many 30dp avatars fit into 70% of the screen width minus 21dp, each slot being
     * 34dp with its 2dp side margins. Example at 1px per dp with 8 images and 200px available: 8 ×
     * 34 = 272 > 200, so maxElements = floor(200 / 34) = 5 and lastIndex = 4. Indices 0–3 get
     * avatars, index 4 becomes the counter "+4" (8 − 5 + 1), and the rest are skipped. An empty
     * list, or a width below one slot, gives lastIndex −1, and nothing is added.
     */
    private fun addSpeakerImages(speakersImages: List<String>) {
        findViewById<LinearLayout>(R.id.eventSpeakerLayout).removeAllViews()

        val imageSize        = (Utils.convertDpToPixel(30f)).toInt()
        val margin           = Utils.convertDpToPixel(2f).toInt()
        val widthForSpeakers = (AppSettings.screenWidth * 0.7) - Utils.convertDpToPixel(21F);
        val itemWidth        = imageSize + (margin * 2)  // when having two times the margin the next image would perfectly fit
        var maxElements      =
        if (widthForSpeakers < (speakersImages.size * itemWidth)) {
            Math.floor(widthForSpeakers / itemWidth).toInt();
        } else {
            speakersImages.size;
        }

        val lastIndex        = maxElements - 1;

        for((index, value) in speakersImages.withIndex()) {
            // The badge is drawn only when images were cut off. Images after lastIndex are not
            // shown.
            if(index > lastIndex) break
            if(index == lastIndex && maxElements != speakersImages.size) {
                // The resource must be a state-list drawable or the cast throws. Its alpha becomes
                // 51 (255 × 0.2), and it is tinted with the link colour so the badge matches the
                // counter text.
                val drawable = ContextCompat.getDrawable(
                    context,
                    R.drawable.schedule_tile_speaker_counter
                ) as StateListDrawable
                drawable.alpha = (255 * 0.2f).toInt()
                drawable.setColorFilter(colors.corporateLinkColor, PorterDuff.Mode.SRC_ATOP)

                val speakerImageCounter = MeaRegularTextView(context)
                // The count includes the slot the badge itself occupies, because the badge
                // replaces an avatar instead of following it.
                speakerImageCounter.text = "+" + (speakersImages.size - maxElements + 1)
                speakerImageCounter.setTypeface(TypeFaces.bold)
                speakerImageCounter.textSize = 11f
                speakerImageCounter.setTextColor(colors.corporateLinkColor)
                speakerImageCounter.setBackground(drawable)
                speakerImageCounter.gravity = Gravity.CENTER
                // The badge is always the last item, so it only needs a start margin toward the
                // avatar before it.
                val params = LinearLayout.LayoutParams(imageSize, imageSize)
                params.marginStart = margin
                speakerImageCounter.layoutParams = params
                findViewById<LinearLayout>(R.id.eventSpeakerLayout).addView(speakerImageCounter)
            } else {
                // Avatars get a 2dp corner radius and the same square size as the badge, so the
                // row stays aligned.
                val speakerAvatar = RoundedImageViewGlide(context);
                speakerAvatar.setCornerRadius(Utils.convertDpToPixel(2f))
                speakerAvatar.adjustViewBounds = true
                speakerAvatar.setMutateBackground(true)
                val params = LinearLayout.LayoutParams(imageSize, imageSize)

                // Margins only on the sides that face another item
                if(index == 0) {
                    // A single visible avatar (index 0 equal to lastIndex) gets no margin at all.
                    // Two neighbours each contribute 2dp, giving a 4dp gap.
                    if(index != lastIndex) {
                        params.marginEnd = margin
                    }
                } else if(index == lastIndex) {
                    params.marginStart = margin
                } else {
                    params.marginEnd = margin;
                    params.marginStart = margin;
                }

                speakerAvatar.layoutParams = params

                // Glide loads asynchronously, showing the placeholder until the image arrives.
                // dontAnimate skips Glide's transition.
                MeaGlide.with(context).load(value).apply(RequestOptions().placeholder(R.drawable.profile_placeholder).dontAnimate()).into(speakerAvatar)


                findViewById<LinearLayout>(R.id.eventSpeakerLayout).addView(speakerAvatar)
            }
        }
    }

    /**
     * As with categories, null leaves the previously built avatars on screen.
     */
    var speakerImages: List<String>? = null
        set(value) {
            field = value
            if(value != null) {
                addSpeakerImages(value)
            }
        }

    var topDividerVisible : Boolean = false
        set(value) {
            field = value
            if(value) {
                findViewById<View>(R.id.topEventDivider).visibility = View.VISIBLE
            } else {
                findViewById<View>(R.id.topEventDivider).visibility = View.GONE
            }
        }

    var bottomDividerVisible : Boolean = false
        set(value) {
            field = value
            if(value) {
                findViewById<View>(R.id.bottomEventDivider).visibility = View.VISIBLE
            } else {
                findViewById<View>(R.id.bottomEventDivider).visibility = View.GONE
            }
        }

    /**
     * Unlike the list itself, visibility is recomputed for null too: a null or empty list hides
     * both the room row and its divider. Setting room after addProgressbar shows the divider
     * again, even though addProgressbar turned it off.
     */
    var room: List<Locations>? = null
        set(value) {
            field = value
            if(value != null) {
                // addRooms clears roomLayout, so a new list replaces the shown rooms.
                addRooms(value)
            }
            roomDividerVisible = value != null && value.isNotEmpty()
            findViewById<LinearLayout>(R.id.roomLayout).visibility = if (value != null && value.isNotEmpty()) View.VISIBLE else View.GONE
        }

    var roomDividerVisible : Boolean = false
        set(value) {
            field = value
            if(value) {
                findViewById<View>(R.id.roomDivider).visibility = View.VISIBLE
            } else {
                findViewById<View>(R.id.roomDivider).visibility = View.GONE
            }
        }


    var eventProgressVisible: Boolean = false
        set(value) {
            field = value
            if (value) {
                findViewById<ProgressBar>(R.id.eventProgress).visibility = View.VISIBLE
            } else {
                findViewById<ProgressBar>(R.id.eventProgress).visibility = View.GONE
            }
        }

    /**
     * Shared colour instance, read in onFinishInflate and whenever tags, badges, rooms or the
     * progress bar are built.
     */
    private val colors : MeaColor = MeaColor.getInstance()

    /**
     * Runs once the layout's children exist. It fixes the divider's "-" text, applies the bold
     * typeface and font colour to the date and time views, and applies the separator colour to all
     * four divider views.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        findViewById<MeaRegularTextView>(R.id.eventTimeDivider).text = "-"
        findViewById<MeaRegularTextView>(R.id.eventDay).typeface = TypeFaces.bold
        findViewById<MeaRegularTextView>(R.id.eventMonth).typeface = TypeFaces.bold
        findViewById<MeaRegularTextView>(R.id.eventTimeDivider).typeface = TypeFaces.bold
        findViewById<MeaRegularTextView>(R.id.eventStartTime).typeface = TypeFaces.bold
        findViewById<MeaRegularTextView>(R.id.eventEndTime).typeface = TypeFaces.bold

        findViewById<MeaRegularTextView>(R.id.eventDay).setTextColor(colors.fontColor)
        findViewById<MeaRegularTextView>(R.id.eventMonth).setTextColor(colors.fontColor)
        findViewById<MeaRegularTextView>(R.id.eventTimeDivider).setTextColor(colors.fontColor)
        findViewById<MeaRegularTextView>(R.id.eventStartTime).setTextColor(colors.fontColor)
        findViewById<MeaRegularTextView>(R.id.eventEndTime).setTextColor(colors.fontColor)
        findViewById<View>(R.id.bottomEventDivider).setBackgroundColor(colors.separatorColor)
        findViewById<View>(R.id.topEventDivider).setBackgroundColor(colors.separatorColor)
        findViewById<View>(R.id.dateTimeDivider).setBackgroundColor(colors.separatorColor)
        findViewById<View>(R.id.roomDivider).setBackgroundColor(colors.separatorColor)
    }

    /**
     * Marks the node clickable and speaks the date, times, name, rooms and categories as one
     * sentence. Category names are joined with the default ", " separator, so three tags read as
     * "A, B, C".
     */
    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo?) {
        super.onInitializeAccessibilityNodeInfo(info)
        val categoryString = categories?.map { categoryTag -> categoryTag.name }?.joinToString()
        info?.isClickable = true;
        info?.contentDescription = "$day $month, $startTime - $endTime, $name, $room, ${L.get(LKey.ED_LBL_CATEGORY)}: $categoryString, ${L.str(R.string.tb_role_button)}"
    }

    /**
     * Set start and end time
     * if the end time is empty, the "from" label is shown in front of the start time
     */
    fun setStartAndEndTime(startTimeVal: String, endTimeVal: String) {
        // With no end time, the start slot shows the "from" label with its placeholder replaced by
        // nothing and its spaces and control characters trimmed. The formatted start time then
        // moves into the end slot and the divider is hidden, so the row reads as the label
        // followed by a single time.
        if(!Utils.hasContent(endTimeVal)) {
            this.startTime = Utils.replaceInFormat(L.get(LKey.EVENTS_LBL_TIME_FROM),"").trim { it <= ' ' }
            this.endTime = Format.convert(startTimeVal, Format.eDateTimeFormats.time)
            this.timeDividerVisible = false
        } else {
            this.startTime = Format.convert(startTimeVal, Format.eDateTimeFormats.time)
            this.endTime = Format.convert(endTimeVal, Format.eDateTimeFormats.time)
            this.timeDividerVisible = true
        }
    }

    /**
     * Both times are appended to day and parsed with "yyyy-MM-dd HH:mm:ss", so they must include
     * seconds. Everything is compared in whole seconds against the device clock.
     */
    fun addProgressbar(day : String, startTimeVal: String, endTimeVal: String) {
        val df = Format.createSimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val cal = Format.createCalendarInstance()

        val nowInseconds = System.currentTimeMillis() / 1000

        cal.time = df.parse("$day $startTimeVal")
        val startTimeInSeconds = cal.timeInMillis / 1000

        cal.time = df.parse("$day $endTimeVal")
        val endTimeInSeconds = cal.timeInMillis / 1000


        // The bar shows only when now is at least one second after the start and one second before
        // the end. Example: a run from 10:00:00 to 11:00:00 checked at 10:15:00 gives max = 3600
        // and progress = 900, a quarter-filled bar. Outside that window the bar is hidden.
        if (startTimeInSeconds + 1 <= nowInseconds && endTimeInSeconds - 1 >= nowInseconds) {
            eventProgressVisible = true
            val progressDrawable = findViewById<ProgressBar>(R.id.eventProgress).progressDrawable
            progressDrawable.setColorFilter(colors.corporateColorLight, PorterDuff.Mode.SRC_ATOP)

            findViewById<ProgressBar>(R.id.eventProgress).max = (endTimeInSeconds - startTimeInSeconds).toInt()
            findViewById<ProgressBar>(R.id.eventProgress).progress = (nowInseconds - startTimeInSeconds).toInt()

            //Creating custom progress
            val callBack = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(colors.corporateColorLight, colors.corporateColorLight))
            callBack.alpha = (255*0.2F).toInt()
            callBack.shape = GradientDrawable.RECTANGLE

            if (Utils.isTablet(context)) {
                // The corner radii are raw pixel values, not dp: 6 on tablets and 5 otherwise.
                callBack.cornerRadius = 6f
            } else {
                callBack.cornerRadius = 5f
            }
            // The track gets a nonzero level and FILL_HORIZONTAL gravity, so it is laid across the
            // whole width whatever the progress is.
            val clipCallBack = ClipDrawable(callBack, Gravity.FILL_HORIZONTAL, ClipDrawable.HORIZONTAL)
            clipCallBack.level = 100

            val progress = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(colors.corporateLinkColor, colors.corporateLinkColor))
            progress.shape = GradientDrawable.RECTANGLE
            if (Utils.isTablet(context)) {
                progress.cornerRadius = 6f
            } else {
                progress.cornerRadius = 5f
            }
            // The fill is clipped from the start edge. ProgressBar sets the level of the layer
            // with the progress id from progress / max, which reveals that fraction of the fill.
            val clipProgress = ClipDrawable(progress, Gravity.START, ClipDrawable.HORIZONTAL)

            val layers: Array<Drawable> = arrayOf<Drawable>(clipCallBack, clipProgress)

            val layerDrawable = LayerDrawable(layers)
            // ProgressBar finds the track and the fill by these two ids, so both must be set
            // before the drawable is assigned.
            layerDrawable.setId(0, android.R.id.background)
            layerDrawable.setId(1, android.R.id.progress)
            // Captured before the swap because the new LayerDrawable has no bounds of its own yet.
            val oldBounds: Rect = findViewById<ProgressBar>(R.id.eventProgress).progressDrawable.bounds
            findViewById<ProgressBar>(R.id.eventProgress).progressDrawable = layerDrawable
            // set the bounds to maintain their height.
            findViewById<ProgressBar>(R.id.eventProgress).progressDrawable.bounds = oldBounds
            // The room divider is hidden while the bar is shown, since the bar occupies that place
            // in the row.
            roomDividerVisible = false
        } else {
            eventProgressVisible = false
        }
    }

    /**
     * Each location inflates its own room_layout without attaching it, and the view is added
     * explicitly afterwards. The inflater comes from the controller's current activity.
     */
    private fun addRooms(rooms: List<Locations>) {
        findViewById<LinearLayout>(R.id.roomLayout).removeAllViews()

        for (locations in rooms) {
            val inflater = Controller.getInstance().getCurrentActivity().layoutInflater
            val roomView = inflater.inflate(R.layout.room_layout, findViewById<LinearLayout>(R.id.roomLayout), false)

            val iconView = roomView.findViewById(R.id.roomIcon) as MeaCostumIconTextView
            val eventLocationName = roomView.findViewById(R.id.roomName) as MeaRegularTextView
            val positionIcon = roomView.findViewById<View>(R.id.positionIcon)
            positionIcon.visibility = View.GONE

            var currentName = locations.name
            if (rooms.size > 1) {
                // A comma follows every name except the last when there is more than one. The
                // check uses equality, so an earlier entry equal to the last location also gets no
                // comma.
                if (locations != rooms.last()) {
                    currentName += ","
                }
            }

            eventLocationName.text = currentName

            eventLocationName.setTextColor(colors.fontColor)
            eventLocationName.typeface = TypeFaces.bold

            // The icon is a hexadecimal code point shown as one character in the icon font: "e900"
            // becomes 0xE900, then that character. Non-hex text makes toInt throw, and the colour
            // must be a format Color.parseColor accepts, or it throws. An empty icon hides the
            // icon view.
            if (locations.icon.isNotEmpty()) {
                iconView.visibility = View.VISIBLE
                val intValue = locations.icon.toInt(16)
                iconView.text = intValue.toChar().toString()
                iconView.setTextColor(Color.parseColor(locations.color))
                iconView.contentDescription = L.get(LKey.GENERAL_LBL_LOCATION) + ":"
            } else {
                iconView.visibility = View.GONE
            }

            findViewById<LinearLayout>(R.id.roomLayout).addView(roomView)
        }
    }
}
