/*
 * Binds one person to a card in a matchmaking slider and keeps the card's action buttons and
 * favourite state up to date. initializeView loads the person list configuration once. setPerson
 * then reads the person from the database and fills in the name, two optional meta fields and the
 * thumbnail. For a logged-in user it also lays out the matching tags and the action bar. The tag
 * layout runs asynchronously: measureContainer waits until the first tag line has a measured
 * width, and addTags places one tag per call, measures it after layout, then calls itself for the
 * next tag. containerWidth is kept across persons, and isFirstLineFull is reset for each person.
 */
package net.caldetra.mea.view.fragments.matchmaking.list.slider

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils

import com.bumptech.glide.request.RequestOptions

import net.caldetra.mea.R
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.controll.DatabaseController
import net.caldetra.mea.database.customQueries.MetaQueries
import net.caldetra.mea.model.greenDao.ConventionProfile
import net.caldetra.mea.model.greenDao.ConventionProfileDao
import net.caldetra.mea.model.greenDao.Person
import net.caldetra.mea.model.greenDao.PersonListConfiguration
import net.caldetra.mea.model.greenDao.PersonMetaFields
import net.caldetra.mea.model.refac.profile.Profile
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.util.AccessibilityHelper
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.MeaGlide
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.util.UserDataHelper
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.MeaIconImageView
import net.caldetra.mea.view.customViews.MeaRelativeLayout
import net.caldetra.mea.view.customViews.RoundedImageViewGlide
import net.caldetra.mea.view.customViews.text.MeaLightTextView
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.textColor

class MatchMakingPeronSliderViewImpl @JvmOverloads constructor(private val mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(mContext, attrs, defStyleAttr), IMatchMakingPersonSliderView {
    /**
     * Set by initializeView. While it is null, setPerson looks up no meta fields and hides both
     * field lines.
     */
    private var personListConfiguration: PersonListConfiguration? = null
    override var viewListener: IMatchMakingPersonSliderView.MatchMakingPersonSliderListener? = null
    /**
     * Measured width in pixels of the first tag line, where 0 means not measured yet. Once it is
     * set, later setPerson calls lay out tags straight away instead of waiting for a layout pass.
     */
    private var containerWidth: Int = 0
    /**
     * Becomes true once a tag has overflowed the first line. From then on, new tags go to the
     * second line.
     */
    private var isFirstLineFull: Boolean = false

    /**
     * Has to run before setPerson, because setPerson reads personListConfiguration to choose the
     * meta fields.
     */
    override fun initializeView() {
        // The configuration is looked up by the current convention, so a convention change needs
        // another initializeView call.
        personListConfiguration = MetaQueries.getInstance().getPersonListConfiguration(GlobalPreferences.getInstance().currentConventionString)
        (findViewById<View>(R.id.name) as MeaRegularTextView).setTextColor(MeaColor.getInstance().fontColor)
        (findViewById<View>(R.id.name) as MeaRegularTextView).typeface = TypeFaces.bold
    }

    override fun setPerson(personId: String) {
        val session = DatabaseController.getDaoSession()
        val person = session.personDao.load(personId)

        // A favourite gets a tint that is 85% lighter background and 15% corporate colour. For
        // example, white blended with pure red gives roughly (255, 216, 216).
        if (person.favorite) {
            val bgColor = ColorUtils.blendARGB(MeaColor.getInstance().lighterBackgroundColor, MeaColor.getInstance().corporateBackgroundColor, 0.15f)
            (findViewById<View>(R.id.personSliderCard) as CardView).setCardBackgroundColor(bgColor)
        } else {
            (findViewById<View>(R.id.personSliderCard) as CardView).setCardBackgroundColor(MeaColor.getInstance().lighterBackgroundColor)
        }

        val actionBarLayout = findViewById<View>(R.id.actionBarLayout)
        // Colour 0 is fully transparent, so the card colour shows through behind the buttons.
        actionBarLayout.setBackgroundColor(0)

        val nameBuilder = StringBuilder()

        // The title and its trailing space are added only when the title has content. For example,
        // "Dr", "Ada", "Lee" gives "Dr Ada Lee", and no title gives "Ada Lee".
        if (Utils.hasContent(person.title)) {
            nameBuilder.append(person.title)
            nameBuilder.append(" ")
        }

        nameBuilder.append(person.firstname).append(" ").append(person.lastname)

        val personLabel = findViewById<View>(R.id.name) as MeaRegularTextView

        personLabel.text = nameBuilder.toString()


        var primaryVal: PersonMetaFields? = null
        var secondaryVal: PersonMetaFields? = null


        // The primary and secondary fields are looked up separately. A configured id with no
        // stored value leaves that field null.
        if (personListConfiguration != null) {
            if (personListConfiguration?.primaryId != null) {
                primaryVal = MetaQueries.getInstance().getPersonMetaField(person.id, personListConfiguration?.primaryId!!)
            }

            if (personListConfiguration?.secondId != null) {
                secondaryVal = MetaQueries.getInstance().getPersonMetaField(person.id, personListConfiguration?.secondId!!)
            }
        }

        // A field is shown only when it has a value with text. Otherwise it is set to GONE so that
        // it takes no space in the card.
        if (primaryVal != null && Utils.hasContent(primaryVal.dataValue)) {
            (findViewById<View>(R.id.primaryField) as MeaRegularTextView).visibility = View.VISIBLE
            (findViewById<View>(R.id.primaryField) as MeaRegularTextView).text = primaryVal.dataValue
            (findViewById<View>(R.id.primaryField) as MeaRegularTextView).setTextColor(MeaColor.getInstance().fontColor)
        } else {
            (findViewById<View>(R.id.primaryField) as MeaRegularTextView).visibility = View.GONE
        }


        if (secondaryVal != null && Utils.hasContent(secondaryVal.dataValue)) {
            (findViewById<View>(R.id.secondaryField) as MeaRegularTextView).visibility = View.VISIBLE
            (findViewById<View>(R.id.secondaryField) as MeaRegularTextView).text = secondaryVal.dataValue
            (findViewById<View>(R.id.secondaryField) as MeaRegularTextView).setTextColor(MeaColor.getInstance().fontColor)
        } else {
            (findViewById<View>(R.id.secondaryField) as MeaRegularTextView).visibility = View.GONE
        }

        // The thumbnail loads with the current activity as context. The placeholder shows while
        // the image loads, and Glide applies no animation or transformation.
        MeaGlide.with(Controller.getInstance().currentActivity as Context).load(person.thumbnailPath).apply(RequestOptions().placeholder(R.drawable.profile_placeholder).dontAnimate().dontTransform()).into(findViewById<View>(R.id.image) as RoundedImageViewGlide)

        // When no user is logged in, the tag lines and the action bar are left as they are.
        if (UserManager.isLoggedIn()) {
            val dp = DatabaseController.getDaoSession().conventionProfileDao
            // Looks up this person's profile within the current convention. unique() expects at
            // most one matching row.
            val conProfQuery = dp.queryBuilder().where(ConventionProfileDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().currentConventionString), ConventionProfileDao.Properties.Person_id.eq(personId)).build()

            val conventionProfile = conProfQuery.unique()

            (findViewById<View>(R.id.matchesLabel) as MeaRegularTextView).text = L.get(LKey.MATCHMAKING_LBL_YOUR_MATCHES)
            (findViewById<View>(R.id.matchesLabel) as MeaRegularTextView).textColor = MeaColor.getInstance().lighterFontColor

            // matchingTags holds tag ids separated by commas, and measureContainer turns them into
            // labels.
            val tags = conventionProfile.matchingTags
            measureContainer(tags, mContext)

            fillActionBar(person, conventionProfile)
        }

        // setOnClickListener replaces any earlier listener, so a rebound card reacts for the newly
        // set person.
        this.setOnClickListener(PersonSliderClickListener(person))
    }

    /**
     * Clears both lines before re-adding the tags. An empty tag string adds no tags.
     */
    private fun measureContainer(tagString: String, context: Context) {
        findViewById<LinearLayout>(R.id.matchesFirstLine).removeAllViews()
        findViewById<LinearLayout>(R.id.matchesSecondLine).removeAllViews()
        isFirstLineFull = false

        if (tagString.isEmpty()) {
            return
        }

        if (containerWidth == 0.toInt()) {
            // The container width is only known after the first layout pass
            findViewById<LinearLayout>(R.id.matchesFirstLine).post {
                containerWidth = findViewById<LinearLayout>(R.id.matchesFirstLine).measuredWidth
                // The chain starts at index 0 with a running width of 0. Each addTags call
                // schedules the next one itself, so a single call here places all tags.
                addTags(tagString.split(","), 0, 0, context)
            }
        } else {
            addTags(tagString.split(","), 0, 0, context)
        }
    }

    /**
     * Adds tags[currentIndex] to the current line and waits for it to be measured. It then adds
     * the tag's width plus 5dp to the running sum and decides where the tag stays. For example,
     * with containerWidth 300, tag widths 100, 120 and 90, and 5dp equal to 5px, the sums are 105,
     * 230 and then 325. Since 325 exceeds 300, the third tag moves to the second line.
     */
    private fun addTags(tags: List<String>, currentIndex: Int, sumOfAddedTags: Int, context: Context) {
        var currentIndex = currentIndex
        var sumOfAddedTags = sumOfAddedTags

        // Every comma-separated entry must parse as a Long. An empty tag string is not passed on
        // by measureContainer.
        val tag = DatabaseController.getDaoSession().tagDao.load(java.lang.Long.parseLong(tags[currentIndex]))

        val textView = MeaRegularTextView(context)

        val meaColor = MeaColor.getInstance().lighterFontColor
        val shape = ContextCompat.getDrawable(context, R.drawable.rounded_corner_category_tag) as GradientDrawable
        shape.setColor(meaColor)
        // Alpha 15 out of 255 gives a faint pill behind the text, in the same colour as the text.
        shape.alpha = 15

        textView.text = tag.name
        textView.setTextColor(meaColor)
        textView.textSize = 10f
        textView.typeface = TypeFaces.bold
        textView.background = shape
        // Sets 10dp of padding on each side and 1dp at the bottom, converted to pixels.
        textView.setPadding(Utils.convertDpToPixel(10f).toInt(),
            0,
            Utils.convertDpToPixel(10f).toInt(),
            Utils.convertDpToPixel(1f).toInt())
        // Keeps a long tag name on one line and ends it with an ellipsis, so it does not push the
        // row taller.
        textView.setMaxLines(1)
        textView.ellipsize = TextUtils.TruncateAt.END
        textView.isSingleLine = true

        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

        // Each tag after the first gets a 5dp start margin. The 5dp added to the sum below
        // accounts for this spacing.
        if (currentIndex != 0) {
            params.marginStart = Utils.convertDpToPixel(5f).toInt()
        }

        textView.layoutParams = params

        // isFirstLineFull is reset by measureContainer for each person. Once the first line has
        // overflowed, the remaining tags go to the second line.
        if (!isFirstLineFull) {
            findViewById<LinearLayout>(R.id.matchesFirstLine).addView(textView)
        } else {
            findViewById<LinearLayout>(R.id.matchesSecondLine).addView(textView)
        }

        // Once measured, a tag that overflows the first line moves to the second one;
        // when the second line overflows too, the tag shows the count of remaining tags
        textView.post {
            val viewWidth = textView.measuredWidth

            sumOfAddedTags += viewWidth + Utils.convertDpToPixel(5f).toInt()

            if (sumOfAddedTags > containerWidth) {
                if (!isFirstLineFull) {
                    findViewById<LinearLayout>(R.id.matchesFirstLine).removeView(textView)

                    // The moved tag now starts the second line, so its start margin is cleared.
                    if (currentIndex != 0) {
                        params.marginStart = Utils.convertDpToPixel(0f).toInt()
                    }
                    textView.layoutParams = params

                    findViewById<LinearLayout>(R.id.matchesSecondLine).addView(textView)
                    isFirstLineFull = true

                    // The second line is summed from a fresh total, starting with the next tag.
                    sumOfAddedTags = 0

                    // On the last index the chain stops here, with the moved tag as the final one.
                    if (currentIndex < tags.size - 1) {
                        currentIndex++
                        addTags(tags, currentIndex, sumOfAddedTags, context)
                    }
                } else {
                    findViewById<LinearLayout>(R.id.matchesSecondLine).removeView(textView)
                    // The tag that overflows the second line is replaced by a count that includes
                    // itself. For example, 8 tags overflowing at index 5 show "+3". No further
                    // addTags call is made, so the chain ends.
                    textView.text = "+" + (tags.size - currentIndex)
                    findViewById<LinearLayout>(R.id.matchesSecondLine).addView(textView)
                }
            } else {
                // Tags that fit continue the chain until the last index has been placed.
                if (currentIndex < tags.size - 1) {
                    currentIndex++
                    addTags(tags, currentIndex, sumOfAddedTags, context)
                }
            }
        }

    }

    /**
     * Sets up the email, chat, favourite and lead buttons one after another. Each button is either
     * shown with colours, a label, an accessibility description and a listener, or set to GONE.
     */
    private fun fillActionBar(currentPerson: Person, conventionProfile: ConventionProfile) {
        val sendEmailBtn = findViewById<View>(R.id.actionBarLayout).findViewById<View>(R.id.sendEmailLayout) as MeaRelativeLayout
        val startChatBtn = findViewById<View>(R.id.actionBarLayout).findViewById<View>(net.caldetra.mea.schaeffler.R.id.chatLayout) as MeaRelativeLayout
        val toFavBtn = findViewById<View>(R.id.actionBarLayout).findViewById<View>(R.id.favoriteLayout) as MeaRelativeLayout
        val addAsLeadBtn = findViewById<View>(R.id.actionBarLayout).findViewById<View>(R.id.leadLayout) as MeaRelativeLayout

        // Email needs three things: the global setting, a logged-in user, and the person's
        // email_allowed equal to the emailActiveTag string. The !! throws when email_allowed is
        // null.
        val shouldOpenMailActivity = GlobalPreferences.getInstance().userProfileEmailEnabled && UserManager.isLoggedIn() && conventionProfile.email_allowed!! == mContext.getString(R.string.emailActiveTag)

        if (shouldOpenMailActivity) {
            sendEmailBtn.visibility = View.VISIBLE
            sendEmailBtn.disableColorChange()
            sendEmailBtn.setOnClickListener {
                // The mailto URI carries the person's address and the subject comes from
                // localization. The chooser lets the user pick the mail app.
                val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", currentPerson.email, null))
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, L.get(LKey.PERSONS_MAIL_CONTACT_SUBJECT))

                mContext.startActivity(Intent.createChooser(emailIntent, "Mail"))
            }

            (sendEmailBtn.findViewById<View>(R.id.sendEmailLabel) as MeaRegularTextView).setTextColor(MeaColor.getInstance().corporateLinkColor)
            (sendEmailBtn.findViewById<View>(R.id.sendEmailLabel) as MeaRegularTextView).text = L.get(LKey.PERSON_DETAIL_BTN_WRITE_MAIL)
            (sendEmailBtn.findViewById<View>(R.id.emailIcon) as MeaIconImageView).setColorFilter(MeaColor.getInstance().corporateLinkColor, PorterDuff.Mode.SRC_ATOP)
            sendEmailBtn.contentDescription = L.get(LKey.PERSON_DETAIL_BTN_WRITE_MAIL)
            AccessibilityHelper.setViewButtonRole(sendEmailBtn)
        } else {
            sendEmailBtn.visibility = View.GONE
        }

        // This is the signed-in user's own profile, read from the user preferences.
        var profile: Profile? = null
        if (UserPreferences.getProfile() != null) {
            if (UserPreferences.getProfile() != null) {
                profile = UserPreferences.getProfile()
            }
        }

        // Chat is offered only when all of these hold: the person allows it (yesTag), chat is
        // enabled globally, the user is logged in, and the user's own profile has chat set to
        // "yes". For any other chat_allowed value the result is false.
        val shouldOpenChatActivity = if (conventionProfile.chat_allowed == mContext.getString(R.string.yesTag)) GlobalPreferences.getInstance().chatEnabled && UserManager.isLoggedIn() && profile != null && profile.chat == "yes" else false

        if (shouldOpenChatActivity) {
            startChatBtn.visibility = View.VISIBLE

            val chatClickListener = ChatClickListener(currentPerson)

            startChatBtn.disableColorChange()
            startChatBtn.setOnClickListener(chatClickListener)
            (startChatBtn.findViewById<View>(R.id.startChatLabel) as MeaRegularTextView).setTextColor(MeaColor.getInstance().corporateLinkColor)
            (startChatBtn.findViewById<View>(R.id.startChatLabel) as MeaRegularTextView).text = L.get(LKey.PERSON_DETAIL_BTN_START_CHAT)
            (startChatBtn.findViewById<View>(net.caldetra.mea.schaeffler.R.id.chatIcon) as ImageView).setColorFilter(MeaColor.getInstance().corporateLinkColor, PorterDuff.Mode.SRC_ATOP)
            startChatBtn.contentDescription = L.get(LKey.PERSON_DETAIL_BTN_START_CHAT)
            AccessibilityHelper.setViewButtonRole(startChatBtn)
        } else {
            startChatBtn.visibility = View.GONE
        }

        // When member favourites are disabled, the button is hidden and the card keeps the colour
        // chosen in setPerson.
        if (GlobalPreferences.getInstance().isMemberFavEnabled) {
            val favoriteIcon = toFavBtn.findViewById<View>(R.id.favoriteIcon) as ImageView
            val toFavLabel = toFavBtn.findViewById<View>(R.id.toFavoriteLabel) as MeaRegularTextView
            toFavLabel.setTextColor(MeaColor.getInstance().corporateLinkColor)
            favoriteIcon.setColorFilter(MeaColor.getInstance().corporateLinkColor)
            toFavBtn.visibility = View.VISIBLE

            // The icon and label start from the stored favourite state at bind time.
            if (UserDataHelper.isPersonFav(currentPerson)) {
                favoriteIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.fav_star_filled))
                toFavLabel.text = L.get(LKey.PERSON_DETAIL_BTN_RMV_FAV)
                toFavBtn.contentDescription = L.get(LKey.PERSON_DETAIL_BTN_RMV_FAV)
            } else {
                favoriteIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.fav_star_line))
                toFavLabel.text = L.get(LKey.PERSON_DETAIL_BTN_ADD_FAV)
                toFavBtn.contentDescription = L.get(LKey.PERSON_DETAIL_BTN_ADD_FAV)
            }


            toFavBtn.disableColorChange()
            // Each tap reads the current favourite state again, so repeated taps alternate between
            // adding and removing. The card colour follows, using the same blend as setPerson.
            toFavBtn.setOnClickListener {
                if (UserDataHelper.isPersonFav(currentPerson)) {
                    UserDataHelper.removePersonFromFav(currentPerson)
                    favoriteIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.fav_star_line))
                    toFavLabel.text = L.get(LKey.PERSON_DETAIL_BTN_ADD_FAV)
                    toFavBtn.contentDescription = L.get(LKey.PERSON_DETAIL_BTN_ADD_FAV)
                    findViewById<CardView>(R.id.personSliderCard).backgroundColor = MeaColor.getInstance().lighterBackgroundColor
                } else {
                    UserDataHelper.addPersonToFav(currentPerson)
                    favoriteIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.fav_star_filled))
                    toFavLabel.text = L.get(LKey.PERSON_DETAIL_BTN_RMV_FAV)
                    toFavBtn.contentDescription = L.get(LKey.PERSON_DETAIL_BTN_RMV_FAV)

                    val bgColor = ColorUtils.blendARGB(MeaColor.getInstance().lighterBackgroundColor, MeaColor.getInstance().corporateBackgroundColor, 0.15f)

                    findViewById<CardView>(R.id.personSliderCard).backgroundColor = bgColor
                    // The confirmation popup appears only when a favourite is added, not when one
                    // is removed.
                    showPopup()
                }
            }

            AccessibilityHelper.setViewButtonRole(toFavBtn)
        } else {
            toFavBtn.visibility = View.GONE
        }

        // The lead button is hidden whatever the settings are.
        addAsLeadBtn.visibility = View.GONE
    }

    /**
     * Shows a brief confirmation with white text and icon in a dialog that has no title, a
     * transparent background and no dimming.
     */
    private fun showPopup() {
        val dialog = Dialog(mContext)

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val popup = inflater.inflate(R.layout.person_popup_fav, null)
        val tv = popup.findViewById<View>(R.id.favTvPopup) as MeaLightTextView

        tv.text = L.get(LKey.PERSON_DETAIL_LBL_FAVORITE)
        tv.setTextColor(Color.WHITE)
        val image = popup.findViewById<View>(R.id.favIconPopup) as ImageView
        image.setColorFilter(Color.WHITE)

        dialog.setContentView(popup)

        val window = dialog.window
        window!!.setBackgroundDrawableResource(R.color.transparent)
        // A dimAmount of 0 leaves the screen behind the dialog undimmed.
        window.attributes.dimAmount = 0f

        dialog.show()

        // After 1000 ms, a DismissPopupRunnable holding this dialog is run on the looper of the
        // thread that created the Handler.
        Handler().postDelayed(DismissPopupRunnable(dialog), 1000)

    }

    companion object
}
