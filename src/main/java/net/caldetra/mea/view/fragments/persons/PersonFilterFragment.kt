/*
 * Shows a filter dialog for the person list, where a working copy of the given filters is edited
 * and handed to the callback only when one of the two apply buttons is pressed. Three things are
 * kept in step: the checkmark on each entry in the general or tag container, a chip in the slider
 * container, and mActiveFilter. Toggling an entry on adds a chip and a list entry; toggling it
 * off, or tapping a chip's close icon, removes both and clears the checkmark. Every slider change
 * ends in updateCounter, which keeps the heading count and the reset button state current. onStart
 * rebuilds all containers and refills the slider from mActiveFilter, so it relies on onCreateView
 * having filled that list first.
 */
package net.caldetra.mea.view.fragments.persons

import android.content.DialogInterface
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import net.caldetra.mea.R
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.controll.DatabaseController
import net.caldetra.mea.model.greenDao.TagDao
import net.caldetra.mea.model.refac.profile.Profile
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.util.PersonFilterHelper
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.MeaButton
import net.caldetra.mea.view.customViews.MeaDivider
import net.caldetra.mea.view.customViews.text.MeaCostumIconTextView
import net.caldetra.mea.view.customViews.text.MeaMediumTextView
import net.caldetra.mea.view.customViews.text.MeaRegularTextView
import net.caldetra.mea.view.fragments.MeaFragment

/**
 * mFilter is read only once, in onCreateView. After that, every edit goes to mActiveFilter.
 */
class PersonFilterFragment(val mOnDismissListener: DialogInterface.OnDismissListener, val mCallback: PersonFilterHelper.FilterCallback, var mFilter: List<PersonFilterHelper.FilterData>): MeaFragment() {
    private lateinit var mResetFilterButton: MeaButton
    private lateinit var mLayout: View

    /**
     * Working selection. It starts as a copy of mFilter and is the list passed to mCallback on
     * apply.
     */
    private val mActiveFilter = arrayListOf<PersonFilterHelper.FilterData>()

    /**
     * The system recreates the fragment through this constructor. The person list's callbacks
     * cannot come back with it, so the recreated filter closes and the list stays as it is.
     */
    constructor() : this(DialogInterface.OnDismissListener { }, object : PersonFilterHelper.FilterCallback {
        override fun updateFilter(filter: List<PersonFilterHelper.FilterData>) {}
    }, listOf())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null bundle means the system restored this instance through the no-argument
        // constructor. The state-loss variant lets the dismissal go through even while state is
        // being saved.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mLayout = LayoutInflater.from(context).inflate(R.layout.person_filter_fragment, container, false)

        mLayout.setBackgroundColor(mColors.backgroundColor)

        // This copies rather than aliases mFilter, so the caller's list stays as it was until
        // apply hands over mActiveFilter.
        mActiveFilter.addAll(mFilter)

        return mLayout
    }

    override fun onStart() {
        super.onStart()

        setTitleAndIcon(L.get(LKey.SCHEDULE_LBL_FILTER), R.drawable.ic_filter)
        disableMenuButton()
        // Does the same as acceptFilterButton below: reports the working list, then closes.
        enableRightMultiPurposeButton(L.get(LKey.SCHEDULE_LBL_APPLY), View.OnClickListener {
            mCallback.updateFilter(mActiveFilter)
            dismiss()
        })
        // Close only dismisses. mCallback is not called, so the edits made here are not passed on.
        enableLeftMultiPurposeButton(L.get(LKey.SCHEDULE_LBL_CLOSE), View.OnClickListener { dismiss() })


        //Labels
            //Active Filter Label
        val heading = mLayout.findViewById<MeaRegularTextView>(net.caldetra.mea.schaeffler.R.id.labelActiveFilter)
        // Placeholder count. updateCounter rewrites this text with the real chip count whenever
        // the slider changes.
        heading.text = L.get(LKey.SCHEDULE_LBL_ACTIVE_FILTER) + " (0)"
        heading.setTextColor(mColors.lighterFontColor)

            //Tag filter label
        val tagLabel = mLayout.findViewById<MeaRegularTextView>(R.id.tagFilterLabel)
        tagLabel.text = L.get(LKey.PERSONS_LBL_TAGS)
        tagLabel.setTextColor(mColors.lighterFontColor)


        //General filter
        initGeneralFilter()

        // Tags (if matchmaking is enabled)
        if (GlobalPreferences.getInstance().matchmakingEnabled) {
            initTagList()
        } else {
            val tagContainer = mLayout.findViewById<LinearLayout>(R.id.tagContainer)
            tagContainer.visibility = View.GONE
        }

        mResetFilterButton = mLayout.findViewById(net.caldetra.mea.schaeffler.R.id.resetFilterButton)
        mResetFilterButton.text = L.get(LKey.SCHEDULE_LBL_RESET_FILTER)
        mResetFilterButton.setOnClickListener { view ->
            val sliderContainer = mLayout.findViewById<LinearLayout>(net.caldetra.mea.schaeffler.R.id.sliderContainer)
            // Views are reset only when there are chips. All checkmarks in both containers are
            // hidden, because the slider no longer shows any selection. mActiveFilter is cleared
            // either way.
            if (sliderContainer.childCount > 0) {
                sliderContainer.removeAllViews()

                val generalContainer = mLayout.findViewById<LinearLayout>(net.caldetra.mea.schaeffler.R.id.generalContainer)
                var count = generalContainer.childCount
                for (i in 0 until count) {
                    val generalChild = generalContainer.getChildAt(i)
                    val checkmark = generalChild.findViewById<View>(R.id.checkmark)
                    checkmark.visibility = View.GONE
                }

                val tagContainer = mLayout.findViewById<LinearLayout>(R.id.tagContainer)
                count = tagContainer.childCount
                for (i in 0 until count) {
                    val generalChild = tagContainer.getChildAt(i)
                    val checkmark = generalChild.findViewById<View>(R.id.checkmark)
                    checkmark.visibility = View.GONE
                }

                updateCounter(sliderContainer)
            }
            // Reset empties only the working list. The person list changes only after apply.
            mActiveFilter.clear()
        }

        val acceptFilterButton = mLayout.findViewById<MeaButton>(net.caldetra.mea.schaeffler.R.id.acceptFilterButton)
        acceptFilterButton.text = L.get(LKey.SCHEDULE_LBL_APPLY_FILTER)
        acceptFilterButton.setOnClickListener {
            mCallback.updateFilter(mActiveFilter)
            dismiss()
        }


        // onStart can run again after the fragment was stopped, so the slider is emptied before it
        // is refilled. This prevents duplicate chips, just as the init methods call removeAllViews
        // first.
        mLayout.findViewById<LinearLayout>(net.caldetra.mea.schaeffler.R.id.sliderContainer).removeAllViews()

        //Transfers given filter(s) into new activeFilter view
        if (mActiveFilter.size == 0) {
            mResetFilterButton.alpha = 0.5f
            mResetFilterButton.isEnabled = false
        } else {
            updateCounter(mLayout.findViewById<LinearLayout>(net.caldetra.mea.schaeffler.R.id.sliderContainer))


            mActiveFilter.forEach { filter ->
                if(isFilterActive(filter, mActiveFilter)){
                    addToActiveSlider(filter)
                }
            }


        }
    }

    /**
     * Builds the general section: favorites whenever that feature is enabled, plus chat, email and
     * checked-in only for a logged-in user. Each entry's checkmark starts from isFilterActive
     * against mActiveFilter, so filters chosen earlier show as selected.
     */
    private fun initGeneralFilter() {
        val generalContainer = mLayout.findViewById<LinearLayout>(net.caldetra.mea.schaeffler.R.id.generalContainer)
        generalContainer.setBackgroundColor(mColors.lighterBackgroundColor)
        generalContainer.removeAllViews()

        // When all four features are off, the section and its divider are hidden. view is non-null
        // here because this runs from onStart, after onCreateView returned the layout.
        if (!mGlobalPreferences.isMemberFavEnabled
                && !mGlobalPreferences.getCheckin(mGlobalPreferences.currentConventionString)
                && !mGlobalPreferences.userProfileEmailEnabled
                && !mGlobalPreferences.chatEnabled) {
            generalContainer.visibility = View.GONE

            view!!.findViewById<MeaDivider>(R.id.generalDivider).visibility = View.GONE
            return
        }

        if (mGlobalPreferences.isMemberFavEnabled) {
            // Favorites
            val filterData = PersonFilterHelper.FilterData(
                    "\uEB3C",
                    L.get(LKey.PERSONS_LBL_FAVORITES),
                    null,
                    PersonFilterHelper.eType.GENERAL
            )
            // The last argument is true for entries that end their list: favorites when logged out
            // (nothing else follows it), checked-in, and the final tag.
            val filterView = PersonFilterHelper.generateFilterItem(generalContainer, filterData, isFilterActive(filterData, mActiveFilter), !UserManager.isLoggedIn())
            // Checkmark visibility is the toggle state, with GONE meaning off. Turning on adds a
            // chip and the filter. Turning off goes through removeFromSlider, which drops the chip
            // and the matching list entry. The content description is then rebuilt from the new
            // checkmark state.
            filterView.setOnClickListener { view ->
                val checkmark = view.findViewById<View>(R.id.checkmark)
                if (checkmark.visibility == View.GONE) {
                    checkmark.visibility = View.VISIBLE
                    addToActiveSlider(filterData)
                    mActiveFilter.add(filterData)
                } else {
                    checkmark.visibility = View.GONE
                    removeFromSlider(filterData.id, filterData.name)
                }
                view.contentDescription = PersonFilterHelper.getFilterDescription(filterData.name, checkmark)
            }
            generalContainer.addView(filterView)
        }

        if (UserManager.isLoggedIn()) {
            // Chat
            if (mGlobalPreferences.chatEnabled) {
                // A logged-in user is expected to have a stored profile; the non-null assertion
                // throws otherwise. The chat filter appears only when the profile's chat value
                // equals "yes".
                val profile: Profile = UserPreferences.getProfile()!!
                if (profile.chat == "yes") {
                    val filterData1 = PersonFilterHelper.FilterData(
                            "\uEA41",
                            L.get(LKey.PERSONS_LBL_CHAT),
                            null,
                            PersonFilterHelper.eType.GENERAL
                    )
                    val filterView1 = PersonFilterHelper.generateFilterItem(generalContainer, filterData1, isFilterActive(filterData1, mActiveFilter), false)
                    filterView1.setOnClickListener { view ->
                        val checkmark = view.findViewById<View>(R.id.checkmark)
                        if (checkmark.visibility == View.GONE) {
                            checkmark.visibility = View.VISIBLE
                            addToActiveSlider(filterData1)
                            mActiveFilter.add(filterData1)
                        } else {
                            checkmark.visibility = View.GONE
                            removeFromSlider(filterData1.id, filterData1.name)
                        }
                        view.contentDescription = PersonFilterHelper.getFilterDescription(filterData1.name, checkmark)
                    }
                    generalContainer.addView(filterView1)
                }
            }

            // Email
            if (mGlobalPreferences.userProfileEmailEnabled) {
                val filterData2 = PersonFilterHelper.FilterData(
                        "\uE9F1",
                        L.get(LKey.PERSONS_LBL_MAIL),
                        null,
                        PersonFilterHelper.eType.GENERAL
                )
                val filterView2 = PersonFilterHelper.generateFilterItem(generalContainer, filterData2, isFilterActive(filterData2, mActiveFilter), false)
                filterView2.setOnClickListener { view ->
                    val checkmark = view.findViewById<View>(R.id.checkmark)
                    if (checkmark.visibility == View.GONE) {
                        checkmark.visibility = View.VISIBLE
                        addToActiveSlider(filterData2)
                        mActiveFilter.add(filterData2)
                    } else {
                        checkmark.visibility = View.GONE
                        removeFromSlider(filterData2.id, filterData2.name)
                    }
                    view.contentDescription = PersonFilterHelper.getFilterDescription(filterData2.name, checkmark)
                }
                generalContainer.addView(filterView2)
            }

            // Checked-in
            if (mGlobalPreferences.getCheckin(mGlobalPreferences.currentConventionString)) {
                val filterData3 = PersonFilterHelper.FilterData(
                        "\uEA47",
                        L.get(LKey.PERSONS_LBL_CHECKED_IN),
                        null,
                        PersonFilterHelper.eType.GENERAL
                )
                val filterView3 = PersonFilterHelper.generateFilterItem(generalContainer, filterData3, isFilterActive(filterData3, mActiveFilter), true)
                filterView3.setOnClickListener { view ->
                    val checkmark = view.findViewById<View>(R.id.checkmark)
                    if (checkmark.visibility == View.GONE) {
                        checkmark.visibility = View.VISIBLE
                        addToActiveSlider(filterData3)
                        mActiveFilter.add(filterData3)
                    } else {
                        checkmark.visibility = View.GONE
                        removeFromSlider(filterData3.id, filterData3.name)
                    }
                    view.contentDescription = PersonFilterHelper.getFilterDescription(filterData3.name, checkmark)
                }
                generalContainer.addView(filterView3)
            }
        }
    }

    /**
     * Lists the current convention's tags from the local database, ordered by name. Each tag
     * becomes a TAG filter carrying the tag's id, so two tags with the same name stay distinct in
     * isFilterActive.
     */
    private fun initTagList() {
        val tagContainer = mLayout.findViewById<LinearLayout>(R.id.tagContainer)
        tagContainer.setBackgroundColor(mColors.lighterBackgroundColor)
        tagContainer.removeAllViews()

        val daoSession = DatabaseController.getDaoSession()

        val tagList = daoSession.tagDao.queryBuilder().where(TagDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().currentConventionString))
                .orderAsc(TagDao.Properties.Name).list()
        for (i in tagList.indices) {
            val filterData = PersonFilterHelper.FilterData(
                    "\uE9C2",
                    tagList[i].name,
                    tagList[i].id,
                    PersonFilterHelper.eType.TAG
            )

            // Only the last tag gets true here. For three tags that is index 2, since i == size -
            // 1.
            val filterView = PersonFilterHelper.generateFilterItem(tagContainer, filterData, isFilterActive(filterData, mActiveFilter), (i == tagList.size - 1))
            filterView.setOnClickListener { view ->
                val checkmark = view.findViewById<View>(R.id.checkmark)
                if (checkmark.visibility == View.GONE) {
                    checkmark.visibility = View.VISIBLE
                    addToActiveSlider(filterData)
                    mActiveFilter.add(filterData)
                } else {
                    checkmark.visibility = View.GONE
                    removeFromSlider(filterData.id, filterData.name)
                }
                view.contentDescription = PersonFilterHelper.getFilterDescription(filterData.name, checkmark)
            }
            tagContainer.addView(filterView)
        }
    }

    /**
     * Inflates a chip for filterData with the current activity's inflater, colours its layered
     * background and inserts it at the front of the slider. The chip's close icon undoes the
     * selection. It hides the checkmark of the first entry in the matching container whose shown
     * name equals the filter name, removes filterData from mActiveFilter and deletes the chip.
     */
    private fun addToActiveSlider(filterData: PersonFilterHelper.FilterData) {

        val slider = mLayout.findViewById<LinearLayout>(net.caldetra.mea.schaeffler.R.id.sliderContainer)

        val activityInflater = Controller.getInstance().currentActivity.layoutInflater
        val item = activityInflater.inflate(R.layout.item_filter_active, slider, false)
        // These casts require the item_filter_active background to be a LayerDrawable whose border
        // and background layers are GradientDrawables. Any other drawable throws a
        // ClassCastException here.
        val background = item.background as LayerDrawable
        val borderDrawable = background.findDrawableByLayerId(R.id.border) as GradientDrawable
        val backgroundDrawable = background.findDrawableByLayerId(R.id.background) as GradientDrawable
        borderDrawable.setColor(mColors.separatorColor)
        backgroundDrawable.setColor(mColors.lighterBackgroundColor)

        val filterName = item.findViewById<MeaMediumTextView>(R.id.filterName)
        val filterIcon = item.findViewById<MeaCostumIconTextView>(R.id.filterIcon)
        val closeButton = item.findViewById<ImageView>(net.caldetra.mea.schaeffler.R.id.closeIcon)

        item.contentDescription = filterData.name

        // closeIcon
        closeButton.contentDescription = L.str(R.string.tb_person_filter_remove, filterData.name)

        filterIcon.text = filterData.icon
        filterIcon.setTextColor(mColors.fontColor)
        filterIcon.visibility = View.VISIBLE
        filterName.setTextColor(mColors.fontColor)
        closeButton.drawable.setColorFilter(mColors.corporateBackgroundColor, PorterDuff.Mode.SRC_ATOP)
        filterName.text = filterData.name
        // Only tags carry an id. It is written into filterKey, which removeFromSlider does not
        // read, because chips are matched by shown name.
        if (filterData.id != null) {
            val filterId = item.findViewById<TextView>(R.id.filterKey)
            filterId.text = filterData.id.toString()
        }

        // This is the same closeIcon view as closeButton above.
        val button = item.findViewById<ImageView>(net.caldetra.mea.schaeffler.R.id.closeIcon)
        button.setOnClickListener { view ->

            val container = when (filterData.type) {
                PersonFilterHelper.eType.GENERAL -> {
                    mLayout.findViewById<LinearLayout>(net.caldetra.mea.schaeffler.R.id.generalContainer)
                }
                PersonFilterHelper.eType.TAG -> {
                    mLayout.findViewById<LinearLayout>(R.id.tagContainer)
                }
            }

            val count = container.childCount
            for (i in 0 until count) {
                val tag = container.getChildAt(i)
                val tagName = tag.findViewById<MeaRegularTextView>(R.id.filterName)
                if (tagName.text.toString() == filterData.name) {
                    val tagCheckmark = tag.findViewById<View>(R.id.checkmark)
                    tagCheckmark.visibility = View.GONE
                    break
                }
            }

            // The instance captured here is the one added alongside the chip, whether it came from
            // a click or from onStart's restore loop over mActiveFilter.
            mActiveFilter.remove(filterData)

            slider.removeView(item)

            updateCounter(slider)
        }

        // Index 0 puts the newest chip first.
        slider.addView(item, 0)
        updateCounter(slider)
    }

    /**
     * Called when an entry is unchecked. It finds the first chip whose shown name equals name,
     * removes from mActiveFilter the first entry with equal id and name, and deletes that chip.
     * The counter is refreshed even when nothing matched. Example: unchecking tag "Sales" with id
     * 7 removes the "Sales" chip and the entry (7, "Sales"). A general filter passes a null id and
     * matches an entry whose id is also null.
     */
    private fun removeFromSlider(id: Long?, name: String) {
        val slider = mLayout.findViewById<LinearLayout>(net.caldetra.mea.schaeffler.R.id.sliderContainer)
        val count = slider.childCount
        for (i in 0 until count) {
            val filter = slider.getChildAt(i)
            val filterName = filter.findViewById<MeaMediumTextView>(R.id.filterName)
            val filterIcon = filter.findViewById<MeaCostumIconTextView>(R.id.filterIcon)

            // Filters with an id only match while their icon is shown
            val matches = if (id != null) {
                filterIcon.visibility != View.GONE && filterName.text.toString() == name
            } else {
                filterName.text.toString() == name
            }

            if (matches) {
                // Position of the matching entry in mActiveFilter
                var pos = -1
                for(j in mActiveFilter.indices){
                    val filterData = mActiveFilter[j]
                    if(filterData.id == id && filterData.name == name){
                        pos = j
                        break
                    }
                }

                if(pos != -1){
                    mActiveFilter.removeAt(pos)
                }

                slider.removeView(filter)
                // count was read before the removal, so stopping after one match also keeps the
                // loop from indexing past the shrunken child list.
                break
            }
        }
        updateCounter(slider)
    }

    /**
     * Writes the chip count into the heading; two chips, for example, append " (2)" to the label.
     * The reset button is fully opaque and enabled only when at least one chip exists. At zero it
     * is dimmed to half opacity and disabled.
     */
    private fun updateCounter(slider: LinearLayout) {
        val count = slider.childCount
        val heading = mLayout.findViewById<MeaRegularTextView>(net.caldetra.mea.schaeffler.R.id.labelActiveFilter)
        heading.text = L.get(LKey.SCHEDULE_LBL_ACTIVE_FILTER) + " (" + count + ")"
        heading.setTextColor(mColors.lighterFontColor)

        if (count == 0) {
            mResetFilterButton.alpha = 0.5f
            mResetFilterButton.isEnabled = false
        } else {
            mResetFilterButton.alpha = 1f
            mResetFilterButton.isEnabled = true
        }
    }

    /**
     * Linear scan that returns true on the first entry whose icon, name and id all equal those of
     * data. An empty list gives false. Comparing the id as well keeps two tags with the same name
     * apart.
     */
    fun isFilterActive(data: PersonFilterHelper.FilterData, filterList: List<PersonFilterHelper.FilterData>): Boolean {

        for (f in filterList) {
            if (f.icon == data.icon
                    && f.name == data.name
                    && f.id == data.id) {
                return true
            }
        }
        return false
    }

    /**
     * The outer listener is notified before the base class handles the dismissal.
     */
    override fun onDismiss(dialog: DialogInterface) {
        mOnDismissListener.onDismiss(dialog)
        super.onDismiss(dialog)
    }

    /**
     * The name is a fixed empty string, and setName below discards its argument.
     */
    override fun getName(): String {
        return ""
    }

    override fun setName(mName: String?) {

    }
}
