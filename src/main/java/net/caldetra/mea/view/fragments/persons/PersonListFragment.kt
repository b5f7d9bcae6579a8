/*
 * Shows a searchable, filterable list of persons for one or more group ids, optionally with a
 * preselected tag filter and a matchmaking teaser in the adapter. The filters the user picks live
 * in mFilterList, and each change goes through notifyDataSetChanged. That method copies them into
 * filterList, queries PersonQueries on an IO coroutine and passes the result to setPersons. Text
 * search runs separately through PersonFilter, whose filter reads filterList and writes personList
 * and the adapter. Tablets show the filter controls as a side panel and phones as a button plus an
 * active-filter bar, both rebuilt in onStart after the adapter exists. Group and tag ids survive
 * recreation through the saved-instance bundle.
 */
package net.caldetra.mea.view.fragments.persons

import android.content.DialogInterface
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.SearchView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.l4digital.fastscroll.FastScrollRecyclerView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import net.caldetra.mea.R
import net.caldetra.mea.controll.DatabaseController
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.database.customQueries.PersonQueries
import net.caldetra.mea.model.greenDao.Person
import net.caldetra.mea.model.greenDao.TagDao
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.util.Log
import net.caldetra.mea.util.PersonFilterHelper
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.MeaButton
import net.caldetra.mea.view.customViews.MeaDivider
import net.caldetra.mea.view.customViews.MeaFilterButton
import net.caldetra.mea.view.customViews.text.MeaCostumIconTextView
import net.caldetra.mea.view.customViews.text.MeaIcoMoonTextView
import net.caldetra.mea.view.customViews.text.MeaMediumTextView
import net.caldetra.mea.view.customViews.text.MeaRegularTextView
import net.caldetra.mea.view.fragments.MeaFragment
import net.caldetra.mea.view.fragments.matchmaking.MatchmakingController

import org.jetbrains.anko.coroutines.experimental.asReference

class PersonListFragment : MeaFragment, SearchView.OnQueryTextListener {
    private val TAG: String = PersonListFragment::class.java.simpleName

    /**
     * onStart hands these group ids to personQueries and to the matchmaking teaser. On recreation
     * they are replaced by the ids in the saved bundle.
     */
    private var mGroupIds: ArrayList<Long> = arrayListOf()
    /**
     * -1 means no preselected tag. Any other value makes onStart add that tag as a filter and show
     * the back button instead of the menu button.
     */
    private var mTagId: Long = -1
    /**
     * This is the title set in onStart. When it is empty, the default persons title is used
     * instead.
     */
    private var mName: String = ""

    /**
     * These are the filters the user chose, the list that the chips, rows and toggles edit.
     * filterList holds the copy that queries read.
     */
    private var mFilterList: ArrayList<PersonFilterHelper.FilterData> = ArrayList()
    internal lateinit var mAdapter: PersonsAdapter
    private var mShowFilter: Boolean = true
    private lateinit var mPersonList: FastScrollRecyclerView

    private lateinit var mFilterButton: MeaFilterButton
    private lateinit var mOnFilterDismissListener: DialogInterface.OnDismissListener
    private lateinit var mCallback: PersonFilterHelper.FilterCallback
    private lateinit var mResetFilterButton: MeaButton
    private lateinit var mLayout: View

    private var errorLayout: RelativeLayout? = null

    internal val personQueries = PersonQueries()
    internal var personList: List<Person> = mutableListOf()
    /**
     * notifyDataSetChanged copies mFilterList into this list, and the search filter reads it. Text
     * search therefore applies the same filters as the latest reload.
     */
    internal val filterList: MutableList<PersonFilterHelper.FilterData> = mutableListOf()

    private val personFilter = PersonFilter(this)

    private var mMatchmakingEnabled: Boolean = false

    /**
     * Every reload increments this counter. A finished query applies its result only if its number
     * still equals the counter, so an older, slower query cannot overwrite a newer one.
     */
    private var mReloadCount: Int = 0

    constructor() {
        //default constructor for System init
    }

    /**
     * With a tag id, the fragment starts with that tag as an active filter. The showFilter
     * constructors can instead hide the filter UI and turn on the matchmaking teaser.
     */
    constructor(id: Long, tagId: Long) {
        mGroupIds.add(id)
        mTagId = tagId
    }

    constructor(id: Long) {
        mGroupIds.add(id)
    }

    constructor(ids: List<Long>, tagId: Long) {
        mTagId = tagId
        mGroupIds.addAll(ids)
    }

    constructor(id: Long, showFilter: Boolean, matchmaking: Boolean) {
        mGroupIds.add(id)
        mShowFilter = showFilter
        mMatchmakingEnabled = matchmaking
    }

    constructor(ids: List<Long>, showFilter: Boolean, matchmaking: Boolean) {
        mGroupIds.addAll(ids)
        mShowFilter = showFilter
        mMatchmakingEnabled = matchmaking
    }

    override fun getName(): String {
        return mName
    }

    override fun setName(mName: String) {
        this.mName = mName
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Only inflation happens here. All view lookups and wiring happen in onStart, which relies
        // on mLayout being set.
        mLayout = inflater.inflate(R.layout.person_list_fragment, container, false)


        mLayout.setBackgroundColor(mColors.getBackgroundColor())

        return mLayout
    }


    override fun onStart() {
        Log.d(TAG, "onStart")

        super.onStart()
        if (mName.isEmpty()) {
            this.setTitle(L.get(LKey.PERSONS_NAV_ITEM_TITLE))
        } else {
            this.setTitle(mName)
        }

        if (mTagId != -1L) {
            enableBackButton()
        } else {
            enableMenuButton()
        }


        // The recycler setup and a new adapter are created on every onStart. The filter views and
        // the reload at the end of onStart then use this fresh mAdapter.
        mPersonList = mLayout.findViewById(R.id.personListRecyclerView)
        mPersonList.layoutManager = LinearLayoutManager(mActivity)

        // The preselected tag is added on onStart only when it is not already in mFilterList;
        // load() also assumes the tag still exists, because a null result fails on tag.name.
        if (mTagId != -1L) {
            val daoSession = DatabaseController.getDaoSession()
            val tag = daoSession.tagDao.load(mTagId)
            val tagName = tag.name

            val tagFilter = PersonFilterHelper.FilterData("\ue9c2", tagName, mTagId, PersonFilterHelper.eType.TAG)
            if (!isFilterActive(tagFilter, mFilterList)) {
                mFilterList.add(tagFilter)
            }
        }

        // The group ids must be set before any query runs. Queries start at the end of onStart and
        // on the first search.
        personQueries.setGroupIds(mGroupIds)

        mAdapter = PersonsAdapter()
        mAdapter.setMatchmakingTeaserEnabled(mMatchmakingEnabled)
        // Teaser data are loaded only when matchmaking was enabled through the constructor.
        // Otherwise the adapter just gets the disabled flag.
        if (mMatchmakingEnabled) {
            mAdapter.setTagsAvailable(MatchmakingController.userHasTags())
            mAdapter.setPersonMatches(MatchmakingController.getTeaserMatches(mGroupIds))
            mAdapter.setGroupIds(mGroupIds)
        }
        mPersonList.adapter = mAdapter
        mPersonList.setBubbleColor(mColors.getCorporateLinkColor())
        mPersonList.setBubbleTextColor(mColors.getCorporateContrastColor())
        mPersonList.setHideScrollbar(true)
        mPersonList.setHandleColor(mColors.getCorporateLinkColor())
        mPersonList.setHasFixedSize(true)


        enableSearchButtonTitlebar(this, null, PersonSearchNotifier())
        val searchView = mLayout.findViewById<SearchView>(R.id.search_view)

        // This looks up the platform id of the SearchView's inner text field to read text that is
        // already entered. If that text is non-empty, the search runs again.
        val searchTextId = searchView.context.resources.getIdentifier(
                "android:id/search_src_text",
                null,
                null)
        val textView = searchView.findViewById<TextView>(searchTextId)

        val text = textView.text.toString()
        if (Utils.hasContent(text)) {
            personFilter.filter.filter(textView.text)
        }


        enableSaveRecyclerViewPosition(mPersonList)

        errorLayout = mLayout.findViewById(R.id.errorLayout)
        val searchIcon = errorLayout?.findViewById<MeaIcoMoonTextView>(R.id.searchIcon)
        searchIcon!!.setTextColor(mColors.getLighterFontColor())

        val noEvent = mLayout.findViewById<TextView>(R.id.noEvent)
        noEvent.text = Utils.prepareContent(L.get(LKey.SCHEDULE_LBL_NO_MATCH))
        noEvent.setTextColor(mColors.getLighterFontColor())
        noEvent.typeface = TypeFaces.getBold()

        // setFilterLogic needs the adapter and mFilterList to be ready. The reload after it
        // applies mFilterList, including any preselected tag, to the list.
        setFilterLogic()
        notifyDataSetChanged(mFilterList)
    }

    private fun setFilterLogic() {
        val userFavsEnabled = mGlobalPreferences.isMemberFavEnabled
        val conventionCheckinEnabled = mGlobalPreferences.getCheckin(mGlobalPreferences
                .currentConventionString)
        val matchmakingEnabled = mGlobalPreferences.matchmakingEnabled

        // By precedence this reads (no favorites and no check-in and no matchmaking) or the filter
        // was hidden by the constructor. For example, with favorites enabled but mShowFilter
        // false, the filter UI is still hidden.
        if (!userFavsEnabled && !conventionCheckinEnabled && !matchmakingEnabled || !mShowFilter) {
            if (Utils.isTablet(mActivity)) {
                requireView().findViewById<ScrollView>(R.id.filterScrollView).visibility = View.GONE
            } else {
                requireView().findViewById<MeaFilterButton>(R.id.personListFilterButton).visibility = View.GONE
                requireView().findViewById<View>(R.id.active_filter_bar).visibility = View.GONE
            }
        } else {
            if (Utils.isTablet(mActivity)) {
                initTabletFilter()
            } else {
                // The click listener uses mOnFilterDismissListener and mCallback, which are
                // assigned just below. This works because no click can happen before
                // setFilterLogic returns.
                mFilterButton = mLayout.findViewById(R.id.personListFilterButton)
                mFilterButton.setOnClickListener {
                    mViewController.addFragment(PersonFilterFragment(mOnFilterDismissListener,
                            mCallback, this.mFilterList), true, true, true)
                }

                // This runs when the filter screen closes. It restores the status bar color,
                // rebuilds the chips and reloads with whatever the callback wrote into
                // mFilterList.
                mOnFilterDismissListener = DialogInterface.OnDismissListener {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mActivity.window.statusBarColor = mColors.getCorporateColorDark()
                    }
                    addToActiveSlider()
                    enableMenuButton()
                    notifyDataSetChanged(mFilterList)
                }
                mCallback = object : PersonFilterHelper.FilterCallback {
                    // The contents are replaced inside the existing mFilterList object. Nothing
                    // reaches the person list until the dismiss listener calls
                    // notifyDataSetChanged.
                    override fun updateFilter(filter: List<PersonFilterHelper.FilterData>) {
                        mFilterList.clear()
                        mFilterList.addAll(filter)
                    }
                }
                addToActiveSlider()
            }
        }
    }

    /**
     * Rebuilds the phone's active-filter bar from mFilterList, with one removable chip per non-CMS
     * filter and the filter button's counter.
     */
    private fun addToActiveSlider() {
        // The counter starts at the full size, CMS filters included. For example, one CMS filter
        // plus one tag shows 2 with only one chip.
        mFilterButton.setCounter(mFilterList.size)
        requireView().findViewById<MeaRegularTextView>(R.id.labelActiveFilter).visibility = View.GONE

        if (mFilterList.size > 0) {
            requireView().findViewById<View>(R.id.active_filter_bar).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.active_filter_bar).setBackgroundColor(mColors
                    .getLighterBackgroundColor())
            mLayout.findViewById<View>(R.id.active_filter_shadow).visibility = View.VISIBLE
            val filterSliderContainer = mLayout.findViewById<LinearLayout>(R.id.sliderContainer)
            // The container is cleared first because this runs again after every dismissal of the
            // filter screen.
            filterSliderContainer.removeAllViews()

            var count = 0
            for (currentFilterData in mFilterList) {
                val isCmsFilter = currentFilterData.isCmsFilter
                // CMS filters are counted so the check after the loop can tell whether any chip
                // was made, but they get no chip themselves.
                if (isCmsFilter) {
                    count++
                    Log.e(TAG, "isCMS Filter skip")
                    continue

                }

                val item = mActivity.layoutInflater.inflate(R.layout.item_filter_active,
                        filterSliderContainer, false)
                val iconBackground = item.background as LayerDrawable
                val gradientDrawable = iconBackground
                        .findDrawableByLayerId(R.id.border) as GradientDrawable
                val normalDrawable = iconBackground
                        .findDrawableByLayerId(R.id.background) as GradientDrawable

                gradientDrawable.setColor(mColors.getSeparatorColor())
                normalDrawable.setColor(mColors.getLighterBackgroundColor())

                val filterItemTextView = item.findViewById<MeaMediumTextView>(R.id.filterName)
                val tagFilterIconView = item.findViewById<MeaCostumIconTextView>(R.id.filterIcon)
                val personFilterRemoveIconView = item.findViewById<ImageView>(R.id.closeIcon)

                item.contentDescription = currentFilterData.name
                personFilterRemoveIconView.contentDescription = L.str(R.string.tb_person_filter_remove, currentFilterData.name)
                tagFilterIconView.text = currentFilterData.icon


                tagFilterIconView.setTextColor(mColors.getFontColor())
                tagFilterIconView.visibility = View.VISIBLE


                filterItemTextView.setTextColor(mColors.getFontColor())
                var cross = personFilterRemoveIconView.drawable
                // mutate() gives this chip its own drawable state, so tinting the cross does not
                // recolor other views that share the same drawable.
                cross = cross.mutate()
                cross.setColorFilter(mColors.getFontColor(), PorterDuff.Mode.SRC_ATOP)

                filterItemTextView.text = currentFilterData.name
                // Removal edits mFilterList directly; remove drops the first entry equal to this
                // FilterData. The counter then shows the new full size, and the bar hides once the
                // list is empty.
                personFilterRemoveIconView.setOnClickListener {
                    mFilterList.remove(currentFilterData)
                    filterSliderContainer.removeView(item)
                    mFilterButton.setCounter(mFilterList.size)
                    if (mFilterList.size == 0) {
                        mLayout.findViewById<LinearLayout>(R.id.active_filter_bar).visibility = View.GONE
                        mLayout.findViewById<View>(R.id.active_filter_shadow).visibility = View.GONE
                    }
                    notifyDataSetChanged(mFilterList)
                }

                // Each chip is inserted at index 0, so chips appear in reverse list order: [A, B,
                // C] shows C, B, A.
                filterSliderContainer.addView(item, 0)
            }
            // The list is non-empty here, so count equals the size only when every filter is a CMS
            // filter, for example 2 of 2.
            if (count == mFilterList.size) {
                // only CMS filters are active, so there is nothing to show in the slider
                mFilterButton.setCounter(0)
                mLayout.findViewById<LinearLayout>(R.id.active_filter_bar).visibility = View.GONE
                mLayout.findViewById<View>(R.id.active_filter_shadow).visibility = View.GONE
            }
        } else {
            mLayout.findViewById<LinearLayout>(R.id.active_filter_bar).visibility = View.GONE
            mLayout.findViewById<View>(R.id.active_filter_shadow).visibility = View.GONE
        }
    }

    /**
     * Builds the tablet side panel: general and tag rows that can be checked, plus a reset button.
     * Each row starts checked or unchecked from isFilterActive on mFilterList.
     */
    private fun initTabletFilter() {

        val tabletFilterIcon = mLayout.findViewById<ImageView>(R.id.tabletFilterIcon)
        val drawable = tabletFilterIcon.drawable
        drawable.setColorFilter(mColors.getLighterFontColor(), PorterDuff.Mode.SRC_ATOP)
        val filterLayout = mLayout.findViewById<LinearLayout>(R.id.filterLayoutTablet)
        filterLayout.setBackgroundColor(mColors.getLighterBackgroundColor())

        val filterScrollView = mLayout.findViewById<ScrollView>(R.id.filterScrollView)
        filterScrollView.setBackgroundColor(mColors.getLighterBackgroundColor())

        val filterLabel = mLayout.findViewById<MeaRegularTextView>(R.id.filterLabel)
        filterLabel.text = L.get(LKey.SCHEDULE_LBL_FILTER_OPTIONS)
        filterLabel.setTextColor(mColors.getLighterFontColor())

        initGeneralFilter()

        val tagFilterLabel = mLayout.findViewById<MeaRegularTextView>(R.id.tagFilterLabel)
        // Tag filters are offered only to logged-in users. Otherwise the tag label and its bottom
        // divider are hidden.
        if (UserManager.isLoggedIn()) {
            initTagList()
            tagFilterLabel.text = L.get(LKey.PERSONS_LBL_TAGS)
            tagFilterLabel.setTextColor(mColors.getLighterFontColor())
        } else {
            tagFilterLabel.visibility = View.GONE
            requireView().findViewById<MeaDivider>(R.id.tagBottomDivider).visibility = View.GONE
        }

        mResetFilterButton = mLayout.findViewById(R.id.resetFilterButton)
        mResetFilterButton.text = L.get(LKey.SCHEDULE_LBL_RESET_FILTER)
        // Reset clears the checkmarks in both containers and also mFilterList itself, then reloads
        // with no filters. Clearing only the views would leave the old filters applied.
        mResetFilterButton.setOnClickListener {
            val generalLayout = mLayout.findViewById<LinearLayout>(R.id.generalContainer)
            for (i in 0 until generalLayout.childCount) {
                val mCheckbox = generalLayout.getChildAt(i).findViewById<ImageView>(R.id.checkmark)
                mCheckbox.visibility = View.GONE
            }

            val tagLayout = mLayout.findViewById<LinearLayout>(R.id.tagContainer)
            for (i in 0 until tagLayout.childCount) {
                val mCheckbox = tagLayout.getChildAt(i).findViewById<ImageView>(R.id.checkmark)
                mCheckbox.visibility = View.GONE
            }
            mResetFilterButton.alpha = 0.5f
            mFilterList.clear()
            notifyDataSetChanged(mFilterList)
        }

        if (mFilterList.isEmpty()) {
            mResetFilterButton.alpha = 0.5f
        }
    }

    /**
     * Rows are added in the order favorites, chat, mail, checked-in, and each only when its
     * preference allows it. The container is emptied first because onStart runs this again.
     */
    private fun initGeneralFilter() {
        val filterLayout = mLayout.findViewById<LinearLayout>(R.id.generalContainer)
        filterLayout.setBackgroundColor(mColors.getLighterBackgroundColor())
        filterLayout.removeAllViews()

        var label: String
        if (mGlobalPreferences.isMemberFavEnabled) {
            label = L.get(LKey.PERSONS_LBL_FAVORITES)
            // The second argument is the last-item flag for generateFilterItem. Favorites passes
            // true only when logged out, the chat and mail rows pass false, and the checked-in row
            // passes true.
            addFilterClickListener(PersonFilterHelper.FilterData("\ueb3c", label, null, PersonFilterHelper.eType.GENERAL), !UserManager.isLoggedIn())
        }
        if (UserManager.isLoggedIn()) {
            // The chat row needs chat enabled globally and the logged-in user's profile chat value
            // to be "yes".
            if (mGlobalPreferences.chatEnabled && UserPreferences.profile!!.chat == "yes") {
                label = L.get(LKey.PERSONS_LBL_CHAT)
                addFilterClickListener(PersonFilterHelper.FilterData("\uea41", label, null, PersonFilterHelper.eType.GENERAL), false)
            }
            if (mGlobalPreferences.userProfileEmailEnabled) {
                label = L.get(LKey.PERSONS_LBL_MAIL)
                addFilterClickListener(PersonFilterHelper.FilterData("\ue9f1", label, null, PersonFilterHelper.eType.GENERAL), false)
            }
        }
        if (mGlobalPreferences.getDailyCheckin(mGlobalPreferences.currentConventionString)) {
            label = L.get(LKey.PERSONS_LBL_CHECKED_IN)
            addFilterClickListener(PersonFilterHelper.FilterData("\uea47", label, null, PersonFilterHelper.eType.GENERAL), true)
        }
    }

    /**
     * Builds one general row whose initial check comes from mFilterList. The checkmark's
     * visibility serves as the row's state, so each click changes the view and the list together
     * and then reloads.
     */
    private fun addFilterClickListener(data: PersonFilterHelper.FilterData, lastItem: Boolean) {
        val filterLayout = requireView().findViewById<LinearLayout>(R.id.generalContainer)
        val itemView = PersonFilterHelper.generateFilterItem(
                filterLayout,
                data,
                isFilterActive(data, mFilterList),
                lastItem)
        itemView.setOnClickListener { view ->
            val mCheckbox = view.findViewById<View>(R.id.checkmark)

            // A hidden checkmark means the filter is off, so the click turns it on and adds it. A
            // visible checkmark means on, so the click turns it off and removes it.
            if (mCheckbox.visibility == View.GONE) {
                mCheckbox.visibility = View.VISIBLE
                mFilterList.add(data)
            } else {
                mCheckbox.visibility = View.GONE
                mFilterList.remove(data)
            }

            notifyDataSetChanged(mFilterList)
        }
        requireView().findViewById<LinearLayout>(R.id.generalContainer).addView(itemView)
    }

    /**
     * Lists the tags of the current convention sorted by name, each as a row that can be checked.
     * With three tags, only index 2 gets the last-item flag, and an empty result adds no rows.
     */
    private fun initTagList() {
        val tagFilterLayout = mLayout.findViewById<LinearLayout>(R.id.tagContainer)
        tagFilterLayout.setBackgroundColor(mColors.getLighterBackgroundColor())

        tagFilterLayout.removeAllViews()

        val daoSession = DatabaseController.getDaoSession()
        val tagQueryResult = daoSession.tagDao.queryBuilder()
                .where(TagDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().currentConventionString))
                .orderAsc(TagDao.Properties.Name)
                .list()

        for (i in 0 until tagQueryResult.size) {
            val name = tagQueryResult[i].name
            val id = tagQueryResult[i].id

            val data = PersonFilterHelper.FilterData("\ue9c2", name, id, PersonFilterHelper.eType.TAG)

            val itemView = PersonFilterHelper.generateFilterItem(
                    tagFilterLayout,
                    data,
                    isFilterActive(data, mFilterList),
                    i == tagQueryResult.size - 1)
            itemView.setOnClickListener { view ->
                val mCheckbox = view.findViewById<View>(R.id.checkmark)

                if (mCheckbox.visibility == View.GONE) {
                    mCheckbox.visibility = View.VISIBLE
                    mFilterList.add(data)
                } else {
                    mCheckbox.visibility = View.GONE
                    mFilterList.remove(data)
                }

                notifyDataSetChanged(mFilterList)
            }

            tagFilterLayout.addView(itemView)
        }
    }

    /**
     * This matches on icon, name and id instead of object equality, so a newly built FilterData
     * counts as active. The type is not compared, and general filters, whose id is null, are told
     * apart by icon and name.
     */
    private fun isFilterActive(data: PersonFilterHelper.FilterData, mFilterList: List<PersonFilterHelper.FilterData>): Boolean {
        mFilterList.forEach {
            if (it.icon == data.icon && it.name == data.name && it.id == data.id) {
                return true
            }
        }
        return false
    }

    /**
     * Null or empty text is turned into "" so the filter takes its empty-constraint branch and
     * shows the filter-only list. Returning true marks the change as handled.
     */
    override fun onQueryTextChange(s: String?): Boolean {
        if (TextUtils.isEmpty(s)) {
            personFilter.filter.filter("")
        } else {
            personFilter.filter.filter(s)
        }

        return true
    }

    /**
     * Returning false lets the SearchView run its default submit action. Results already update on
     * each text change.
     */
    override fun onQueryTextSubmit(s: String?): Boolean {
        return false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Ids are saved whenever there are any, so a recreated fragment gets the same ids back.
        if (mGroupIds.isNotEmpty()) {
            outState.putLongArray("groupId", mGroupIds.toLongArray())
        }

        // The tag id is stored only when set. A missing key leaves the -1 default after restore.
        if (mTagId != -1L) {
            outState.putLong("tagId", mTagId)
        }
    }

    /**
     * This runs before onStart, so the restored ids are in place when onStart passes them to
     * personQueries and loads the tag.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)


        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("groupId")) {
                val ids = savedInstanceState.getLongArray("groupId")
                // The restored ids replace any list set by a constructor instead of being added to
                // it.
                mGroupIds = ArrayList(ids!!.toList())
            }

            if (savedInstanceState.containsKey("tagId")) {
                mTagId = savedInstanceState.getLong("tagId")
            }
        }
    }


    /**
     * Reloads the person list for the given filters. The search filter sees the same filters
     * through filterList, and the query runs on the IO dispatcher while the main thread shows the
     * loading screen.
     */
    fun notifyDataSetChanged(filterData: List<PersonFilterHelper.FilterData>) {
        filterList.clear()
        filterList.addAll(filterData)
        val fragRef = this.asReference()
        // The IO query gets its own copy, so edits to mFilterList or filterList while it runs do
        // not change what is queried.
        val queryFilters = ArrayList(filterData)
        val reload = ++mReloadCount
        GlobalScope.launch(Dispatchers.Main) {
            ViewController.showLoadingScreen()
            val person = withContext(Dispatchers.IO) {
                personQueries.getFilteredPersonList(queryFilters)
            }
            // For example, two quick toggles start reloads 1 and 2. If reload 1 finishes last, 1
            // != 2 and its result is dropped, yet every launch still shows and hides the loading
            // screen.
            if (reload == fragRef().mReloadCount) {
                fragRef().setPersons(person)
            }
            ViewController.hideLoadingScreen()
        }
    }

    /**
     * This is the final step of a reload: it replaces the list, toggles the empty-state layout and
     * refreshes the adapter. errorLayout stays null until onStart looks it up, and in that case
     * the toggle is skipped.
     */
    internal fun setPersons(personList: List<Person>) {
        this.personList = personList
        mAdapter.setPersonList(this.personList)


        if (errorLayout != null) {
            if (this.personList!!.isEmpty()) {
                errorLayout!!.visibility = View.VISIBLE
            } else {
                errorLayout!!.visibility = View.GONE
            }
        }
        mAdapter.notifyDataSetChanged()
    }
}
