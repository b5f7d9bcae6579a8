/*
 * Shows a conference agenda one day at a time. It has a horizontal bar of day buttons, an event
 * list, search, an optional export, and a filter UI. On phones the filters live on a separate
 * filter screen plus a bar of active-filter chips; on tablets they are inline sections of general,
 * category and room items. The ScheduleContext limits which days, categories and room apply.
 * mFilterList holds the user's active filters and is pushed to the adapter after every change.
 * getDaysList refills mDaysList and mDayIdListWithContent, then dayMenuControl redraws the bar and
 * markDayInDaySelectionBar highlights the selected day. Static fields carry the selected day and
 * return flags across instances, so onCreateView must run before onStart, which wires every view.
 */
package net.caldetra.mea.view.fragments;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.caldetra.mea.R;
import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.refac.user.UserDataController;
import net.caldetra.mea.controll.refac.user.UserDataListener;
import net.caldetra.mea.database.customQueries.BlockQueries;
import net.caldetra.mea.database.customQueries.DayQueries;
import net.caldetra.mea.database.customQueries.LocationsQueries;
import net.caldetra.mea.interfaces.AgendaFilterCallbacks;
import net.caldetra.mea.interfaces.IOnResume;
import net.caldetra.mea.interfaces.SearchNotifier;
import net.caldetra.mea.model.greenDao.Block;
import net.caldetra.mea.model.greenDao.BlockCategory;
import net.caldetra.mea.model.greenDao.CustomEvent;
import net.caldetra.mea.model.greenDao.Day;
import net.caldetra.mea.model.greenDao.Locations;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.AgendaFilterHelper;
import net.caldetra.mea.util.AgendaFilterHelper.FilterData;
import net.caldetra.mea.util.DateUtil;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.TypeFaces;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.exporter.ScheduleExporter;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.adapter.EventListAdapterBase;
import net.caldetra.mea.view.customViews.MeaButton;
import net.caldetra.mea.view.customViews.MeaFilterButton;
import net.caldetra.mea.view.customViews.MeaRelativeLayout;
import net.caldetra.mea.view.customViews.text.MeaCostumIconTextView;
import net.caldetra.mea.view.customViews.text.MeaIcoMoonTextView;
import net.caldetra.mea.view.customViews.text.MeaMediumTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

public class ScheduleFragment extends MeaFragment implements SearchView.OnQueryTextListener, AgendaFilterCallbacks, DialogInterface.OnDismissListener, UserDataListener {
    /**
     * Argument key; onCreateView reads the same "fromDetail" literal to decide whether onStart
     * shows a back button instead of the menu button.
     */
    public static String ARGS = "fromDetail";
    private static final String TAG = "ScheduleFragment";
    /**
     * Static, so every instance shares one title; onStart and the day-bar scroll listener show it
     * while the bar is less than half slid away.
     */
    private static String mName;
    /**
     * Long form of the selected day's date, rebuilt by markDayInDaySelectionBar. It is used as the
     * title when the phone day bar is slid past half of mMax, or when only one day exists on a
     * phone.
     */
    private String mLongDateName = "";
    /**
     * Passed to the phone filter screen; on dismiss it re-syncs the chip bar, the title-bar button
     * and the adapter with mFilterList.
     */
    private DialogInterface.OnDismissListener mOnFilterDismissListener;
    /**
     * Static so the chosen day survives fragment recreation; setBackFromEventDetailsTrue and
     * initDeepLinkParams set it before a new view is created.
     */
    private static Day mSelectedDay;

    /**
     * Static, so it outlives the fragment; only setEventHasChanged sets it and onStart reads and
     * clears it to rebuild the day list.
     */
    private static boolean mEventHasChanged;

    /**
     * One-character string built from a fixed code point; it is the leading glyph of every room
     * filter item's icon text in addRoomItemToFilter.
     */
    private String mRoomIcon = new String(Character.toChars(0xe9f4));

    /**
     * When true, onCreateView keeps mSelectedDay instead of reading the stored preference, and the
     * next onResume re-applies any search text. onResume and onDestroyView reset it to false.
     */
    private static boolean mBackFromEventDetails;
    private View mScheduleView;
    /**
     * Inflated day-button containers, in the same order as mDaysList; markDayInDaySelectionBar
     * relies on index i in both lists meaning the same day.
     */
    private List<View> mDayItemContainer;
    private RecyclerView mEventList;
    private HorizontalScrollView mDaySelection;
    private LinearLayout mDayAndFilterLayout;
    private MeaFilterButton mFilterButton;
    private RelativeLayout mErrorLayout;
    private TextView mErrorText;
    private MeaButton mResetFilterButton;
    private EventListAdapterBase mEventAdapter;

    /**
     * Days shown in the bar; getDaysList replaces it on every reload, so captured references to an
     * older list go stale.
     */
    private List<Day> mDaysList;
    /**
     * The user's active filters. The same list object is passed to the phone filter screen and to
     * the adapter, which is why updateFilter clears and refills it instead of replacing it.
     */
    private List<AgendaFilterHelper.FilterData> mFilterList = new ArrayList<>();
    /**
     * Ids of days that have at least one event under the current filters and context; days missing
     * from it are drawn at half opacity.
     */
    private List<Long> mDayIdListWithContent;

    /**
     * Handed to the adapter so the adapter can re-run this fragment's onResume.
     */
    private IOnResume iOnResume;

    /**
     * Kept so dayMenuControl can remove the previous listener before adding a new one; without
     * that, every rebuild would stack another listener and mOffset would grow several times per
     * scroll.
     */
    private RecyclerView.OnScrollListener mDayBarScrollListener;

    /**
     * Upper limit, in pixels, for how far the phone day bar slides up; onCreate replaces the
     * default with the day selection height dimension.
     */
    private int mMax = 50;
    /**
     * How far the phone day bar is currently pushed up, clamped to 0..mMax by the scroll listener;
     * also picks the title in onStart.
     */
    private int mOffset = 0;

    /**
     * Number of categories and rooms returned by the last filter build; a zero hides that section
     * on tablets.
     */
    private int mCategoryCounter = 0;
    private int mRoomCounter = 0;

    /**
     * Set from the "fromDetail" argument; onStart and the filter dismiss listener use it to choose
     * between the back and menu buttons.
     */
    private boolean mComeFromEventDeatil = false;

    /**
     * Restrictions for this agenda: category ids, day ids, a room, and flags for planner-only,
     * booking-only, filter, export, subsessions and appointments. onCreate creates a default when
     * none was set.
     */
    private ScheduleContext scheduleContext;

    /**
     * Given to enableExport when the context is exportable. It builds the export content from the
     * adapter's filter list and the current mDaysList.
     */
    private Runnable scheduleExporter = new Runnable() {
        @Override
        public void run() {

            boolean print_separated = false;

            boolean hasUnCatFilter = false;

            // Category id 0 in the context means uncategorized events, so a matching filter entry
            // is added to mFilterList for this export run and removed again afterwards.
            AgendaFilterHelper.FilterData unCatFilter = null;
            if(scheduleContext.cats != null && scheduleContext.cats.contains(0L)) {
                unCatFilter = new AgendaFilterHelper.FilterData(
                        null,
                        AgendaFilterHelper.UNCATEGORIZED_FILTER,
                        null,
                        mColors.getLighterBackgroundColor(),
                        AgendaFilterHelper.eType.CATEGORY);
                mFilterList.add(unCatFilter);
                hasUnCatFilter = true;
            }

            // True when the context categories include at least one real category. With id 0
            // present, more than one entry is needed; without it, any entry counts. Example: cats
            // [0] gives false, cats [0, 5] gives true, cats [5] gives true, and an empty or null
            // list gives false.
            if( (scheduleContext.cats != null && scheduleContext.cats.size() > 1 && hasUnCatFilter) ||
                !hasUnCatFilter && scheduleContext.cats != null && scheduleContext.cats.size() > 0
            ) {
                print_separated = true;
            }

            ScheduleExporter scheduleExporter = new ScheduleExporter(ScheduleFragment.this.mActivity);
            // The list comes from BlockQueries using the adapter's getFilterList and the current
            // mDaysList. The separate-printing flag is passed along with it.
            scheduleExporter.prepareEmailContent(BlockQueries.getInstance().getExportList(mEventAdapter.getFilterList(), mDaysList, print_separated));
            // Takes the temporary uncategorized entry out again so it does not stay in the user's
            // filter state after the export.
            if (unCatFilter != null) {
                mFilterList.remove(unCatFilter);
            }

        }
    };

    /**
     * Call before the fragment is created so onCreate keeps this context instead of making a
     * default one; onCreateView, onStart and the filter builders all read it.
     */
    public void setScheduleContext(ScheduleContext scheduleContext) {
        this.scheduleContext = scheduleContext;
    }

    public ScheduleContext getScheduleContext() {
        return this.scheduleContext;
    }

    /**
     * Fragments need a public no-argument constructor so the system can recreate them; the context
     * is supplied through setScheduleContext instead.
     */
    public ScheduleFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(scheduleContext == null) {
            scheduleContext = new ScheduleContext();
        }

        // getDimension returns pixels as a float, and the cast drops the fraction; the resources
        // come from the Controller's current activity rather than from the fragment.
        mMax = (int) Controller.getInstance().getCurrentActivity().getResources().getDimension(R.dimen.scheduleDaySelectionHeight);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Loads the days and resolves the selected day, then inflates the layout; all view wiring
        // is left to onStart.
        Log.d(TAG, "onCreateView");
        // A fresh list for each new view, because buttons from an earlier view belong to a
        // discarded hierarchy.
        mDayItemContainer = new ArrayList<>();

        // getDaysList also fills mDayIdListWithContent, so the day-shading data is ready before
        // dayMenuControl runs in onStart.
        mDaysList = getDaysList(scheduleContext.days);
        // Keeps a day set by setBackFromEventDetailsTrue or a deep link. Otherwise it clears the
        // static day and picks one from the stored preference, or the first day.
        if (!mBackFromEventDetails) {
            mSelectedDay = null;
            initStartDayAndCategory();

        }

        if (getArguments() != null) {
            Bundle bundle = this.getArguments();
            if (bundle.getBoolean("fromDetail")) {
                mComeFromEventDeatil = true;
            }
        }

        // Not attached here (false) because the fragment manager adds the returned view to the
        // container itself.
        mScheduleView = inflater.inflate(R.layout.schedule, container, false);
        mScheduleView.setBackgroundColor(mColors.getBackgroundColor());
        return mScheduleView;
    }

    @Override
    public void onStart() {
        // Rebuilds the adapter, the day bar, search, export and filter UI on every start, using
        // the view inflated in onCreateView.
        Log.d(TAG, "onStart");
        offlineDataListener = true;

        if (mComeFromEventDeatil) {
            enableBackButton();
        } else {
            enableMenuButton();
        }

        // Restores the title that matches the remembered bar slide. Example: with mMax 120, an
        // offset of 61 shows mLongDateName and an offset of 60 shows mName.
        if (mOffset > mMax/2) {
            setTitle(mLongDateName);
        } else {
            setTitle(mName);
        }

        // Paired with removeUserDataListener in onDestroyView; while registered, user-data sync
        // calls onUserDataSyncFinished.
        UserDataController.INSTANCE.addUserDataListener(this);

        mEventList = (RecyclerView) mScheduleView.findViewById(R.id.eventList);
        mEventList.setBackgroundColor(mColors.getBackgroundColor());
        mEventList.setLayoutManager(new LinearLayoutManager(mActivity));

        mErrorLayout = (RelativeLayout) mScheduleView.findViewById(R.id.errorLayout);
        MeaIcoMoonTextView icon = (MeaIcoMoonTextView) mErrorLayout.findViewById(R.id.searchIcon);
        icon.setTextColor(mColors.getLighterFontColor());
        mErrorText = (TextView) mScheduleView.findViewById(R.id.noEvent);
        mErrorText.setText(Utils.prepareContent(L.get(LKey.SCHEDULE_LBL_NO_MATCH)));
        mErrorText.setTextColor(mColors.getLighterFontColor());
        mErrorText.setTypeface(TypeFaces.bold);

        // A new adapter on each start. displayEventsByDay receives mSelectedDay, which stays null
        // if no days exist.
        mEventAdapter = new EventListAdapterBase();
        mEventAdapter.setScheduleContext(scheduleContext);

        // Lets the adapter trigger this fragment's onResume, which re-applies filters and updates
        // the empty-state layout.
        iOnResume = new IOnResume() {
            @Override
            public void callOnResume() {
                onResume();
            }
        };
        mEventAdapter.setOnResumeNotifier(iOnResume);

        mEventAdapter.displayEventsByDay(mSelectedDay);
        mEventList.setAdapter(mEventAdapter);

        enableSaveRecyclerViewPosition(mEventList);

        mDaySelection = (HorizontalScrollView) mScheduleView.findViewById(R.id.daySelectionScrollView);
        // Consumes the static flag once, so a change reported while no view existed is reflected
        // in the rebuilt day list.
        if (mEventHasChanged) {
            mEventHasChanged = false;
            refreshDayList();
        }
        // Must run after the adapter exists, because it calls setDayPadding and attaches the
        // scroll listener to mEventList.
        dayMenuControl();

        // On the first visit only, the flag is cleared first, then the first day dated today or
        // later is selected, stored and shown. Example: with days Mon, Tue, Wed and today Tue, Tue
        // is chosen. If every day lies in the past, the selection from onCreateView stays.
        if (mGlobalPreferences.getAgendaFirstVisit()){
            mGlobalPreferences.setAgendaFirstVisit(false, mGlobalPreferences.getCurrentConventionString());
            Date date;
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.MILLISECOND, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.MINUTE, 0);
            Date toDay = Calendar.getInstance().getTime();
            int dayIndex = 0;
            // dayIndex tracks the index of day, so mDaysList.get(dayIndex) is the same day as the loop
            // variable. If no day qualifies the selection is left unchanged.
            for (Day day : mDaysList) {
                // Days whose date cannot be built return null and are skipped.
                date = DateUtil.INSTANCE.getDateFromDay(day, mGlobalPreferences.getDateFormat());
                // isToday catches a day whose parsed date falls earlier on the current date, where
                // after() would be false. Example: the day parses to today 00:00, and it is now
                // 14:00.
                if (date != null && (DateUtils.isToday(date.getTime()) || date.after(toDay))) {
                    setDay(mDaysList.get(dayIndex).getId());
                    markDayInDaySelectionBar(mSelectedDay);
                    // Stored so that later calls to initStartDayAndCategory restore this day.
                    UserPreferences.INSTANCE.setAgendaDay(mDaysList.get(dayIndex).getId());
                    mEventAdapter.displayEventsByDay(mSelectedDay);
                    break;
                }
                dayIndex++;
            }
        }

        // While search is active the day and filter bars are hidden. The phone branch uses
        // mDayAndFilterLayout and mFilterButton, which are assigned further down in onStart.
        enableSearchButtonTitlebar(this, null, new SearchNotifier() {
            @Override
            public void searchIsEnabled() {
                if (!Utils.isTablet(mActivity)) {
                    mDayAndFilterLayout.setVisibility(View.GONE);
                    mFilterButton.setVisibility(View.GONE);
                } else {
                    mScheduleView.findViewById(net.caldetra.mea.schaeffler.R.id.filterScrollView).setVisibility(View.GONE);
                    mScheduleView.findViewById(R.id.dayLayout).setVisibility(View.GONE);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mScheduleView.findViewById(R.id.eventList).getLayoutParams();
                    // On tablets the list is centered while searching; passing 1 adds the rule,
                    // and searchIsDisabled passes 0 to remove it.
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
                }
            }

            @Override
            public void searchIsDisabled() {
                if (!Utils.isTablet(mActivity)) {
                    mDayAndFilterLayout.setVisibility(View.VISIBLE);
                    mFilterButton.setVisibility(View.VISIBLE);
                } else {
                    mScheduleView.findViewById(net.caldetra.mea.schaeffler.R.id.filterScrollView).setVisibility(View.VISIBLE);
                    mScheduleView.findViewById(R.id.dayLayout).setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mScheduleView.findViewById(R.id.eventList).getLayoutParams();
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                }
            }
        });

        // The export runnable is registered only for exportable contexts; otherwise export is
        // turned off for this screen.
        if(scheduleContext.isExportable) {
            enableExport(scheduleExporter);
        } else {
            disableExport();
        }

        /**
         * Filter handling if agenda is set up as smartphone (isTablet = false)
         */
        if (!Utils.isTablet(mActivity)) {
            // Phone layout: the tablet-only active-filter label and bar are hidden, and the chip
            // bar is managed by addToActiveSlider.
            mDayAndFilterLayout = (LinearLayout) mScheduleView.findViewById(R.id.dayFilterLinearLayout);
            mScheduleView.findViewById(net.caldetra.mea.schaeffler.R.id.labelActiveFilter).setVisibility(View.GONE);
            mScheduleView.findViewById(R.id.filterHorizontalScrollView).setBackgroundColor(mColors.getLighterBackgroundColor());
            mScheduleView.findViewById(net.caldetra.mea.schaeffler.R.id.active_filter_bar).setVisibility(View.GONE);

            // Runs when the phone filter screen closes. On API 21+ it restores the status bar
            // color, rebuilds the chips from mFilterList, restores the title-bar button, and
            // pushes the filters to the adapter.
            mOnFilterDismissListener = new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    //reset statusbar color
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mActivity.getWindow().setStatusBarColor(mColors.getCorporateColorDark());
                    }
                    addToActiveSlider();
                    if (mComeFromEventDeatil) {
                        enableBackButton();
                    } else {
                        enableMenuButton();
                    }
                    mEventAdapter.notifyDataSetChanged(mFilterList);
                    checkVisibility();
                }
            };

            mFilterButton = (MeaFilterButton) mScheduleView.findViewById(R.id.filterButton);
            // Passed to the filter screen as the AgendaFilterCallbacks; this fragment implements
            // them as updateFilter and onLiveFilterActivated.
            final ScheduleFragment callbacks = this;

            mFilterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //add fragment
                    mViewController.addFragment(new AgendaFilterFragment(callbacks, mOnFilterDismissListener, mFilterList, scheduleContext), true, true, true);
                    // Resets the bar slide so the day and filter bar is fully visible when the
                    // user returns.
                    if (mDaysList.size() > 0) {
                        mOffset = 0;
                        mDayAndFilterLayout.setTranslationY(0);
                    }
                }
            });
            // Only the button is hidden; addToActiveSlider below still shows the chips for any
            // existing filters.
            if (!scheduleContext.isFilterAvailable) {
                mFilterButton.setVisibility(View.GONE);
            }
            // Shows the chips for filters that are already active, for example after returning to
            // this screen.
            addToActiveSlider();
        } else if (!scheduleContext.isFilterAvailable) {
            // Tablet without filters: the filter panel is hidden and the list takes the full
            // width.
            mScheduleView.findViewById(net.caldetra.mea.schaeffler.R.id.filterScrollView).setVisibility(View.GONE);
            RecyclerView rv = (RecyclerView) mScheduleView.findViewById(R.id.eventList);
            ViewGroup.LayoutParams lp = rv.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        /**
         * Filter handling if agenda is set up as a tablet
         */
        else {
            // Tablet with filters: the general, category and room sections are built inline. Every
            // click updates mFilterList, the adapter and the day list right away.
            ImageView tabletFilterIcon = (ImageView) mScheduleView.findViewById(net.caldetra.mea.schaeffler.R.id.tabletFilterIcon);
            tabletFilterIcon.getDrawable().setColorFilter(mColors.getLighterFontColor(), PorterDuff.Mode.SRC_ATOP);

            View filterLayout = mScheduleView.findViewById(R.id.filterLayoutTablet);
            filterLayout.setBackgroundColor(mColors.getLighterBackgroundColor());

            View filterScrollView = mScheduleView.findViewById(net.caldetra.mea.schaeffler.R.id.filterScrollView);
            filterScrollView.setBackgroundColor(mColors.getLighterBackgroundColor());

            MeaRegularTextView filterText = (MeaRegularTextView) mScheduleView.findViewById(net.caldetra.mea.schaeffler.R.id.filterLabel);
            filterText.setText(L.get(LKey.SCHEDULE_LBL_FILTER_OPTIONS));
            filterText.setTextColor(mColors.getLighterFontColor());

            MeaRegularTextView categoryText = (MeaRegularTextView) mScheduleView.findViewById(net.caldetra.mea.schaeffler.R.id.categoryFilterLabel);
            categoryText.setText(L.get(LKey.SCHEDULE_LBL_CATEGORY));
            categoryText.setTextColor(mColors.getLighterFontColor());

            MeaRegularTextView roomText = (MeaRegularTextView) mScheduleView.findViewById(R.id.roomFilterLabel);
            roomText.setText(L.get(LKey.SCHEDULE_LBL_ROOM));
            roomText.setTextColor(mColors.getLighterFontColor());

            /**
             * fill the filterContainer
             */
            LinearLayout generalContainer = (LinearLayout) mScheduleView.findViewById(net.caldetra.mea.schaeffler.R.id.generalContainer);
            // Cleared first because onStart runs on every start, and it would otherwise add
            // duplicate items.
            generalContainer.removeAllViews();

            // Planner is always listed. When logged in, booking (if enabled), live and reminder
            // follow, with reminder marked last; when logged out, live is the last item.
            FilterData plannerFilter = new FilterData("\uea0f", L.get(LKey.SCHEDULE_LBL_MY_PLANNER), null, mColors.getLighterBackgroundColor(), AgendaFilterHelper.eType.GENERAL);
            FilterData liveFilterData = new FilterData("\uea00",L.get(LKey.SCHEDULE_LBL_CURRENTLY_RUNNING), null, mColors.getLighterBackgroundColor(), AgendaFilterHelper.eType.GENERAL);
            addGeneralItemToFilter(plannerFilter, false);

            if (UserManager.INSTANCE.isLoggedIn()) {
                FilterData starredFilterData = new FilterData("\uea09", L.get(LKey.SCHEDULE_LBL_REMINDER), null, mColors.getLighterBackgroundColor(), AgendaFilterHelper.eType.GENERAL);
                FilterData bookedFilterData = new FilterData("\ue9ca",L.get(LKey.SCHEDULE_LBL_BOOKING), null, mColors.getLighterBackgroundColor(), AgendaFilterHelper.eType.GENERAL);
                if (mGlobalPreferences.getBooking()) {
                    addGeneralItemToFilter(bookedFilterData, false);
                }
                addGeneralItemToFilter(liveFilterData, false);
                addGeneralItemToFilter(starredFilterData, true);
            } else {
                addGeneralItemToFilter(liveFilterData, true);
            }

            // These calls also set mCategoryCounter and mRoomCounter, which the checks below use.
            addCategoryItemToFilter();
            addRoomItemToFilter();

            // The uncategorized item is not counted, so the category section is hidden when the
            // query returns no real categories.
            if (mCategoryCounter == 0) {
                categoryText.setVisibility(View.GONE);
                mScheduleView.findViewById(net.caldetra.mea.schaeffler.R.id.categoryContainer).setVisibility(View.GONE);
                mScheduleView.findViewById(net.caldetra.mea.schaeffler.R.id.categoryBottomDivider).setVisibility(View.GONE);
            }
            if (mRoomCounter == 0) {
                roomText.setVisibility(View.GONE);
                mScheduleView.findViewById(R.id.roomContainer).setVisibility(View.GONE);
                mScheduleView.findViewById(R.id.roomBottomDivider).setVisibility(View.GONE);
            }

            // Reset clears the checkmark in every item of the three sections and empties
            // mFilterList. A half-transparent button signals that no filter is active.
            mResetFilterButton = (MeaButton) mScheduleView.findViewById(net.caldetra.mea.schaeffler.R.id.resetFilterButton);
            mResetFilterButton.setText(L.get(LKey.SCHEDULE_LBL_RESET_FILTER));
            mResetFilterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /**
                     * resets the filter
                     */

                    // removes the checkmark for general section
                    LinearLayout generalContainer = (LinearLayout) mScheduleView.findViewById(net.caldetra.mea.schaeffler.R.id.generalContainer);
                    for (int i = 0; i < generalContainer.getChildCount(); i++) {
                        View childContainer = generalContainer.getChildAt(i);
                        View checkmark = childContainer.findViewById(R.id.checkmark);
                        checkmark.setVisibility(View.GONE);
                    }

                    // removes checkmark for category section
                    LinearLayout categoryContainer = (LinearLayout) mScheduleView.findViewById(net.caldetra.mea.schaeffler.R.id.categoryContainer);
                    for (int i = 0; i < categoryContainer.getChildCount(); i++) {
                        View childContainer = categoryContainer.getChildAt(i);
                        View checkmark = childContainer.findViewById(R.id.checkmark);
                        checkmark.setVisibility(View.GONE);
                    }

                    // removes checkmark for room section
                    LinearLayout roomContainer = (LinearLayout) mScheduleView.findViewById(R.id.roomContainer);
                    for (int i = 0; i < roomContainer.getChildCount(); i++) {
                        View childContainer = roomContainer.getChildAt(i);
                        View checkmark = childContainer.findViewById(R.id.checkmark);
                        checkmark.setVisibility(View.GONE);
                    }

                    // Dimmed to show there is nothing left to reset; the item click handlers make
                    // it opaque again.
                    mResetFilterButton.setAlpha(0.50f);

                    // clear filterList
                    mFilterList.clear();

                    mEventAdapter.notifyDataSetChanged(mFilterList);
                    checkVisibility();
                }
            });

            // Starts dimmed when no filter is active.
            if (mFilterList.size() == 0) {
                mResetFilterButton.setAlpha(0.50f);
            }
        }
        // Called after the views are wired.
        super.onStart();
        // Tapping the title bar scrolls the event list back to the top.
        setTitleBarTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEventList != null) {
                    mEventList.smoothScrollToPosition(0);
                }
            }
        });
    }

    @Override
    public void onResume() {
        // After a return from event details with search open, the search text is re-applied and
        // the phone day bar stays hidden. Every resume then pushes the filters to the adapter and
        // refreshes the empty state.
        Log.d(TAG, "onResume");
        if (mBackFromEventDetails) {
            if (mScheduleView.findViewById(R.id.searchButtonLayout).getVisibility() == View.VISIBLE) {
                SearchView searchView = (SearchView) mScheduleView.findViewById(R.id.search_view);
                // The SearchView's inner text field is found through the platform id name
                // "android:id/search_src_text".
                int searchTextId = searchView.getContext().getResources()
                        .getIdentifier("android:id/search_src_text", null, null);

                AutoCompleteTextView searchText = (AutoCompleteTextView) searchView.findViewById(searchTextId);
                if (!searchText.toString().trim().isEmpty()) {
                    mEventAdapter.getFilter().filter(searchText.getText());
                }

                if (!Utils.isTablet(mActivity)) {
                    mDayAndFilterLayout.setVisibility(View.GONE);
                }
                // The day-bar padding is dropped while search hides the bar.
                mEventAdapter.setDayPadding(false);

            }
        }
        mEventAdapter.notifyDataSetChanged(mFilterList);
        checkVisibility();
        // Cleared after one use, so later resumes do not repeat the search restore.
        mBackFromEventDetails = false;

        if (scheduleContext.room != null) {
            handleRoomPreSelection();
        }

        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Unregisters the listener added in onStart and clears the return flag, so a new view does
        // not treat itself as a return from details.
        UserDataController.INSTANCE.removeUserDataListener(this);
        mBackFromEventDetails = false;
        super.onDestroyView();
    }

    /**
     * Static, so the details screen can set it while no instance exists; the next onCreateView
     * keeps this day and the next onResume restores search.
     */
    public static void setBackFromEventDetailsTrue(Day day) {
        mBackFromEventDetails = true;
        mSelectedDay = day;
    }

    /**
     * Static, so it can be set while no instance exists. It makes the next onStart rebuild the
     * day list.
     */
    public static void setEventHasChanged() {
        mEventHasChanged = true;
    }

    @Override
    public String getName() {
        // Static name shared by all instances; it is also the default title.
        return mName;
    }

    @Override
    public void setName(String pName) {
        mName = pName;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false lets the SearchView run its default submit action; filtering already
        // happens on every text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(final String newText) {
        // Filters on every keystroke. The empty layout shows only when zero items remain, while
        // checkVisibility also treats a single item as empty when appointments are available.
        mEventAdapter.getFilter().filter(newText, new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {
                if (mEventAdapter.getItemCount() == 0) {
                    mErrorLayout.setVisibility(View.VISIBLE);
                } else {
                    mErrorLayout.setVisibility(View.GONE);
                }
            }
        });
        return false;
    }

    @Override
    public boolean initDeepLinkParams(String resource) {
        // Expects "something/dayId". Example: "schedule/12" splits into two parts and selects day
        // 12. Any other number of parts leaves the selection unchanged. The full day list is
        // reloaded without the context's day restriction.
        String[] linkParameter = resource.split("/");
        mDaysList = getDaysList(null);
        if (linkParameter.length == 2) {
            long dayId = 0;
            try {
                dayId = Long.parseLong(linkParameter[1]);
            } catch (Exception e) {
                // An unparseable id leaves dayId at 0, so setDay falls back to the first day
                // unless a day has id 0.
                Log.w(TAG, "initDeepLinkParams - Can not parse long values.");
            }
            setDay(dayId);
            // Makes onCreateView keep this day instead of the stored preference. The method always
            // returns true.
            mBackFromEventDetails = true;
        }
        return true;
    }

    private void markDayInDaySelectionBar(final Day day) {
        // Resets every button to the unselected style and shading, then highlights the button of
        // the given day. It sets mLongDateName and the month label, and scrolls the bar to that
        // button. A null day leaves the bar as it is.
        int markedDayPosition;

        if (day == null) {
            return;
        }

        // -1 when the day is not in mDaysList; then no index matches and the first-button fallback
        // below runs.
        markedDayPosition = getDayIndexByDay(day);

        int dayItemContainerSize = mDayItemContainer.size();

        boolean hasSelectedCurrentDay = false;
        MeaRegularTextView currentDay;
        ImageView currentDayCircle;

        String monthName = "";

        for (int i = 0; i < dayItemContainerSize; i++) {
            // Child 0 of each item_day container is the date text and child 1 is the circle that
            // marks today.
            currentDay = (MeaRegularTextView) ((MeaRelativeLayout) mDayItemContainer.get(i)).getChildAt(0);
            currentDayCircle = (ImageView) ((MeaRelativeLayout) mDayItemContainer.get(i)).getChildAt(1);

            currentDay.setBackgroundResource(0);
            currentDay.setTextColor(mColors.getCorporateContrastColor());
            currentDay.setBackgroundColor(mColors.getCorporateBackgroundColor());

            // The circle is visible only on today's button, set in dayMenuControl.
            if (currentDayCircle.getVisibility() == View.VISIBLE) {
                currentDayCircle.setColorFilter(mColors.getCorporateContrastColor(), PorterDuff.Mode.SRC_ATOP);
            }

            // Days with no matching events stay clickable but are drawn at half opacity.
            if (mDayIdListWithContent.contains(mDaysList.get(i).getId())) {
                currentDay.setAlpha(1.0f);
            } else {
                currentDay.setAlpha(0.5f);
            }

            // handle selected day
            if (i == markedDayPosition) {
                hasSelectedCurrentDay = true;

                String item_date = mDaysList.get(markedDayPosition).getDay_date();

                SimpleDateFormat monthFormat;
                SimpleDateFormat dayFormat;

                String dateFormat = mGlobalPreferences.getDateFormat();
                Locale deviceLocale = new Locale(GlobalPreferences.getInstance().getCurrentLanguage());

                // "DMY" gives a long date like "Tuesday, 5. March", and otherwise like "Tuesday,
                // March 05". Tablets show the full month name and phones the abbreviated one.
                if (dateFormat.equals("DMY")) {
                    dayFormat = Format.createSimpleDateFormat("EEEE, d. MMMM", deviceLocale);
                    if (Utils.isTablet(mActivity)) {
                        monthFormat = Format.createSimpleDateFormat("MMMM", deviceLocale);
                    } else {
                        monthFormat = Format.createSimpleDateFormat("MMM", deviceLocale);
                    }
                } else {
                    dayFormat = Format.createSimpleDateFormat("EEEE, MMMM dd", deviceLocale);
                    if (Utils.isTablet(mActivity)) {
                        monthFormat = Format.createSimpleDateFormat("MMMM", deviceLocale);
                    } else {
                        monthFormat = Format.createSimpleDateFormat("MMM", deviceLocale);
                    }
                }

                try {
                    // If parsing fails, the error is logged, mLongDateName keeps its previous
                    // value, and the month label becomes empty.
                    Date parsedDate = Format.DAY_FORMAT_DYNAMIC.parse(item_date);
                    mLongDateName = dayFormat.format(parsedDate);
                    
                    monthName = monthFormat.format(parsedDate);
                    // Some locales abbreviate months with a trailing period; it is removed, so
                    // "Jan." becomes "Jan".
                    if (monthName.endsWith(".")) {
                        monthName = monthName.substring(0, monthName.length() - 1);
                    }
                } catch (ParseException e) {
                    Log.ex(e);
                }

                // The tag holds the full date that dayMenuControl sets only when accessibility is
                // on; the selected-state string wraps it for screen readers.
                currentDay.setContentDescription(L.str(R.string.tb_state_selected, (String)currentDay.getTag()));
                currentDay.setBackgroundResource(R.drawable.day_button_selected);

                currentDay.getBackground().setColorFilter(mColors.getCorporateContrastColor(), PorterDuff.Mode.SRC_ATOP);
                currentDay.setTextColor(mColors.getCorporateBackgroundColor());

                MeaRegularTextView month = (MeaRegularTextView) mScheduleView.findViewById(R.id.monthName);

                SpannableString dayString = new SpannableString(monthName);
                // The month line is drawn at 17 density-independent pixels under the bold label.
                dayString.setSpan(new AbsoluteSizeSpan(17, true), 0, dayString.length(), 0);

                month.setBackgroundColor(mColors.getCorporateBackgroundColor());

                month.setTextColor(mColors.getCorporateContrastColor());
                month.setText(TextUtils.concat(Utils.prepareContent("<b>" + L.get(LKey.SCHEDULE_LBL_MONTH) + "</b>"), "\n", dayString));

                if (currentDayCircle.getVisibility() == View.VISIBLE) {
                    currentDayCircle.setColorFilter(mColors.getCorporateBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
                }
                
                // Posted 100 ms later so the scroll runs after layout. The x position assumes 50dp
                // per button; for example, index 3 scrolls to 150dp.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mDaySelection.smoothScrollTo((int)(Utils.convertDpToPixel(50) * markedDayPosition), 0);
                    }
                }, 100);
            }
            else {
                // Unselected buttons get back the plain date description, dropping the
                // selected-state wording.
                currentDay.setContentDescription((String)currentDay.getTag());
            }
        }
        // select the first day in the row if no other day is selected
        if (!hasSelectedCurrentDay && dayItemContainerSize > 0) {
            currentDay = (MeaRegularTextView) ((MeaRelativeLayout) mDayItemContainer.get(0)).getChildAt(0);

            currentDay.setBackgroundResource(R.drawable.day_button_selected);

            currentDay.getBackground().setColorFilter(mColors.getCorporateContrastColor(), PorterDuff.Mode.SRC_ATOP);
            currentDay.setTextColor(mColors.getCorporateBackgroundColor());

            MeaRegularTextView month = (MeaRegularTextView) mScheduleView.findViewById(R.id.monthName);

            SpannableString dayString;
            if (currentDay.getTag() != null) {
                dayString = new SpannableString((CharSequence) currentDay.getTag());
            } else {
                dayString = new SpannableString("");
            }

            dayString.setSpan(new AbsoluteSizeSpan(17, true), 0, dayString.length(), 0);

            month.setText(TextUtils.concat(Utils.prepareContent("<b>" + L.get(LKey.SCHEDULE_LBL_MONTH) + "</b>"), "\n", dayString));
        }
    }

    private void dayMenuControl() {
        // Rebuilds the whole day bar from mDaysList. It fills mDayItemContainer in the same order,
        // then decides the bar's visibility and the phone scroll behavior.
        mDaySelection.setVisibility(View.VISIBLE);
        mDayItemContainer.clear();

        LinearLayout dayContainer = (LinearLayout) mScheduleView.findViewById(R.id.dayContainer);
        dayContainer.removeAllViews();
        dayContainer.setBackgroundColor(mColors.getCorporateBackgroundColor());

        for (int i = 0; i < mDaysList.size(); i++) {
            // Inflated with mScheduleView only for layout parameters and not attached; it is added
            // to dayContainer at the end of the loop.
            MeaRelativeLayout dayButtonContainer = (MeaRelativeLayout) mActivity.getLayoutInflater().inflate(R.layout.item_day, (ViewGroup) mScheduleView, false);

            final MeaRegularTextView dateTextView = (MeaRegularTextView) dayButtonContainer.findViewById(R.id.dayTextView);
            final int dayIndex = i;
            // A click selects, stores and shows the day, re-applies the filters, re-marks the bar
            // and refreshes the empty state. The tapped button is then forced to full opacity,
            // even for a day without content.
            dayButtonContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectedDay = mDaysList.get(dayIndex);
                    UserPreferences.INSTANCE.setAgendaDay(mSelectedDay.getId());
                    mEventAdapter.displayEventsByDay(mSelectedDay);
                    mEventAdapter.notifyDataSetChanged(mFilterList);

                    markDayInDaySelectionBar(mSelectedDay);
                    checkVisibility();
                    dateTextView.setAlpha(1f);
                }
            });

            // "-" stays as the label when the date cannot be parsed.
            String item_day = "-", item_date = "-";

            try {
                String dayDate = mDaysList.get(i).getDay_date();

                SimpleDateFormat dayFormat;
                SimpleDateFormat monthFormat;
                String contentDescriptionString;

                String dateFormat = mGlobalPreferences.getDateFormat();
                Locale deviceLocale = new Locale(GlobalPreferences.getInstance().getCurrentLanguage());

                // Both date-format settings give the same short pair: the day of the month as "dd"
                // and the weekday as "EEE".
                if (dateFormat.equals("DMY")) {
                    monthFormat = Format.createSimpleDateFormat("dd", deviceLocale);

                    dayFormat = Format.createSimpleDateFormat("EEE", deviceLocale);
                } else {
                    monthFormat = Format.createSimpleDateFormat("dd", deviceLocale);

                    dayFormat = Format.createSimpleDateFormat("EEE", deviceLocale);
                }

                Date parsedDate = Format.DAY_FORMAT_DE.parse(dayDate);

                ImageView currentDayCircle = (ImageView) dayButtonContainer.findViewById(R.id.currentDay);

                // The circle marks today's button; markDayInDaySelectionBar re-tints it when the
                // selection changes.
                if (DateUtils.isToday(parsedDate.getTime())) {
                    currentDayCircle.setVisibility(View.VISIBLE);
                    currentDayCircle.setColorFilter(mColors.getCorporateContrastColor(), PorterDuff.Mode.SRC_ATOP);
                } else {
                    dayButtonContainer.findViewById(R.id.currentDay).setVisibility(View.GONE);
                }

                item_day = dayFormat.format(parsedDate);
                item_date = monthFormat.format(parsedDate);

                // The full spoken date is built only when accessibility is on. It is stored as the
                // description and as the tag, which markDayInDaySelectionBar reads back.
                if (AccessibilityHelper.Companion.isAccessibilityEnabled(mActivity)) {
                    SimpleDateFormat contentDescriptionFormat;
                    if (dateFormat.equals("DMY")) {
                        contentDescriptionFormat = Format.createSimpleDateFormat("EEEE, d.MMMM yyyy", deviceLocale);
                    } else {
                        contentDescriptionFormat = Format.createSimpleDateFormat("EEEE, dd.MMMM yyyy", deviceLocale);
                    }
                    contentDescriptionString = contentDescriptionFormat.format(parsedDate);

                    AccessibilityHelper.Companion.setViewButtonRole(dateTextView);
                    dateTextView.setContentDescription(contentDescriptionString);
                    dateTextView.setTag(contentDescriptionString);
                }
            } catch (Exception e) {
                Log.ex(e);
            }

            // The button shows the bold weekday over the day number. For example, "Tue" is shown
            // over "05" at 17dip.
            SpannableString dayString = new SpannableString(item_date);
            dayString.setSpan(new AbsoluteSizeSpan(17, true), 0, dayString.length(), 0);

            // A trailing period from abbreviated weekdays is removed, so "Mon." becomes "Mon".
            if (item_day.endsWith(".")) {
                item_day = item_day.substring(0, item_day.length() - 1);
            }

            dateTextView.setText(TextUtils.concat(Utils.prepareContent("<b>" + item_day + "</b>"), "\n", dayString));

            // check for events on the current day and set opacity accordingly
            boolean hasContent = false;
            for (Long aLong : mDayIdListWithContent) {
                if (aLong == mDaysList.get(i).getId()) {
                    hasContent = true;
                    break;
                }
            }

            if (hasContent) {
                dateTextView.setAlpha(1.0f);
            } else {
                dateTextView.setAlpha(0.5f);
            }

            mDayItemContainer.add(dayButtonContainer);
            dayContainer.addView(dayButtonContainer);
        }
        // Applies the selection style to the freshly built buttons and sets mLongDateName.
        markDayInDaySelectionBar(mSelectedDay);
        
        // With one day or none on a phone, the bar and month label are hidden and the title
        // becomes the long date. Tablets always keep the bar.
        if (mDaysList.size() <= 1 && !Utils.isTablet(mActivity)) {
            mDaySelection.setVisibility(View.GONE);
            mEventAdapter.setDayPadding(false);
            mScheduleView.findViewById(R.id.monthName).setVisibility(View.GONE);
            setTitle(mLongDateName);
        } else {
            mEventAdapter.setDayPadding(true);
            mDaySelection.setVisibility(View.VISIBLE);
            mScheduleView.findViewById(R.id.monthName).setVisibility(View.VISIBLE);
            AccessibilityHelper.Companion.blockFocus(mScheduleView.findViewById(R.id.monthName));
        }
        
        // Phone only: the list scroll slides the day and filter bar up by up to mMax pixels. The
        // listener added by an earlier call is replaced.
        if (!Utils.isTablet(mActivity)) {
            if (mDayBarScrollListener != null) {
                mEventList.removeOnScrollListener(mDayBarScrollListener);
            }
            mDayBarScrollListener = new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // The offset is clamped before it is applied and grows after, so the
                    // translation trails by one event. Example: mMax 120, offset 100, dy 40
                    // translates by -100 and stores 140. The next event clamps that to 120.
                    if (mOffset > mMax) {
                        mOffset = mMax;
                    } else if (mOffset < 0) {
                        mOffset = 0;
                    }

                    mDayAndFilterLayout.setTranslationY(-mOffset);
                    // The offset only moves while there is room to move in the scroll direction.
                    // The title switches at half of mMax.
                    if (mOffset < mMax && dy > 0 || mOffset > 0 && dy < 0) {
                        mOffset += dy;

                        if (mOffset > mMax/2) {
                            setTitle(mLongDateName);
                        } else {
                            setTitle(mName);
                        }
                    }
                }
            };
            mEventList.addOnScrollListener(mDayBarScrollListener);
        }
    }

    @Override
    public void updateFilter(List<AgendaFilterHelper.FilterData> filterList) {
        // Replaces the contents rather than the list object, because the adapter and the filter
        // screen hold this same list. Then it reloads the day shading.
        mFilterList.clear();
        mFilterList.addAll(filterList);
        refreshDayList();
    }

    @Override
    public void onLiveFilterActivated() {
        // Selects the day whose stored date string equals today in DAY_FORMAT; if no day matches,
        // nothing changes.
        String nowDay = Format.DAY_FORMAT.format(new Date());
        for (Day day : mDaysList) {
            if (day.getDay_date().equals(nowDay)) {
                mSelectedDay = day;
                mEventAdapter.displayEventsByDay(day);
                markDayInDaySelectionBar(day);
                break;
            }
        }
    }

    private void addToActiveSlider() {
        // The counter starts at the full list size, and the check after the loop sets it to zero
        // when every entry is a CMS filter.
        mFilterButton.setCounter(mFilterList.size());
        if (mFilterList.size() > 0) {
            mScheduleView.findViewById(net.caldetra.mea.schaeffler.R.id.active_filter_bar).setVisibility(View.VISIBLE);
            mScheduleView.findViewById(net.caldetra.mea.schaeffler.R.id.active_filter_shadow).setVisibility(View.VISIBLE);

            LinearLayout sliderContainer = (LinearLayout) mScheduleView.findViewById(net.caldetra.mea.schaeffler.R.id.sliderContainer);
            sliderContainer.removeAllViews();


            int cmsFilterCounter = 0;
            for (final FilterData filterData : mFilterList) {
                // CMS filters come from the screen's configuration, not from the user, so they get
                // no removable chip.
                if (filterData.isCmsFilter()) {
                    Log.e(TAG, "isCMS Filter skip");
                    cmsFilterCounter++;
                    continue;
                }

                Log.w(TAG, "### addToActiveSlider");

                // Each chip's background must be a LayerDrawable with border and background
                // layers, as the casts below require.
                final View item_filter_active = mActivity.getLayoutInflater().inflate(R.layout.item_filter_active, sliderContainer, false);

                LayerDrawable filter_active_item_background = (LayerDrawable) item_filter_active.getBackground();
                GradientDrawable border = (GradientDrawable) filter_active_item_background.findDrawableByLayerId(R.id.border);
                GradientDrawable background = (GradientDrawable) filter_active_item_background.findDrawableByLayerId(R.id.background);

                // Real categories get a border in their own color; uncategorized and non-category
                // chips use the separator color.
                if (filterData.getType() == AgendaFilterHelper.eType.CATEGORY) {
                    if (filterData.getName().equals(AgendaFilterHelper.UNCATEGORIZED_FILTER)) {
                        border.setColor(mColors.getSeparatorColor());
                    } else {
                        border.setColor(filterData.getColor());
                    }
                } else {
                    border.setColor(mColors.getSeparatorColor());
                }
                background.setColor(filterData.getColor());

                MeaMediumTextView filterName = (MeaMediumTextView) item_filter_active.findViewById(R.id.filterName);
                MeaCostumIconTextView filterIcon = (MeaCostumIconTextView) item_filter_active.findViewById(R.id.filterIcon);
                ImageView closeIcon = (ImageView) item_filter_active.findViewById(net.caldetra.mea.schaeffler.R.id.closeIcon);

                closeIcon.setContentDescription(L.str(R.string.tb_person_filter_remove, filterData.getName()));

                // Chips with an icon or the uncategorized chip use the normal font color. Colored
                // category chips use the contrast color. mutate keeps each tint from spreading to
                // other chips that share the drawable.
                if (filterData.getIcon() != null) {
                    filterIcon.setText(Utils.prepareContent(filterData.getIcon()));
                    filterIcon.setTextColor(mColors.getFontColor());
                    filterIcon.setVisibility(View.VISIBLE);

                    filterName.setTextColor(mColors.getFontColor());
                    closeIcon.getDrawable().mutate().setColorFilter(mColors.getFontColor(), PorterDuff.Mode.SRC_ATOP);
                } else if (filterData.getName().equals(AgendaFilterHelper.UNCATEGORIZED_FILTER)) {
                    filterName.setTextColor(mColors.getFontColor());
                    closeIcon.getDrawable().mutate().setColorFilter(mColors.getFontColor(), PorterDuff.Mode.SRC_ATOP);
                } else {
                    filterName.setTextColor(mColors.getCorporateContrastColor());
                    closeIcon.getDrawable().mutate().setColorFilter(null);
                }

                filterName.setText(filterData.getName());

                // Closing a chip removes that filter and its chip and updates the counter. When
                // the list empties, it hides the bar and removes the list's top margin, then
                // refreshes the adapter and the day bar.
                item_filter_active.findViewById(net.caldetra.mea.schaeffler.R.id.closeIcon).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LinearLayout sliderContainer = (LinearLayout) mScheduleView.findViewById(net.caldetra.mea.schaeffler.R.id.sliderContainer);
                        mFilterList.remove(filterData);
                        sliderContainer.removeView(item_filter_active);
                        mFilterButton.setCounter(mFilterList.size());
                        if (mFilterList.size() == 0) {
                            mScheduleView.findViewById(net.caldetra.mea.schaeffler.R.id.active_filter_bar).setVisibility(View.GONE);
                            mScheduleView.findViewById(net.caldetra.mea.schaeffler.R.id.active_filter_shadow).setVisibility(View.GONE);
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mEventList.getLayoutParams();
                            lp.topMargin = (int) Utils.convertDpToPixel(0);
                        }
                        mEventAdapter.notifyDataSetChanged(mFilterList);
                        checkVisibility();
                        refreshDayList();
                    }
                });
                // Inserted at index 0, so the chips appear in reverse list order with the newest
                // filter first.
                sliderContainer.addView(item_filter_active, 0);
            }

            // When every entry is a CMS filter, no chip is shown, so the bar is hidden and the
            // counter reset. Otherwise the list is pushed down 50dp to sit below the chip bar.
            if (cmsFilterCounter == mFilterList.size()) {

                mFilterButton.setCounter(0);
                mScheduleView.findViewById(net.caldetra.mea.schaeffler.R.id.active_filter_bar).setVisibility(View.GONE);
                mScheduleView.findViewById(net.caldetra.mea.schaeffler.R.id.active_filter_shadow).setVisibility(View.GONE);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mEventList.getLayoutParams();
                lp.topMargin = (int) Utils.convertDpToPixel(0);

            } else {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mEventList.getLayoutParams();
                lp.topMargin = (int) Utils.convertDpToPixel(50);
            }

        } else {
            mScheduleView.findViewById(net.caldetra.mea.schaeffler.R.id.active_filter_bar).setVisibility(View.GONE);
            mScheduleView.findViewById(net.caldetra.mea.schaeffler.R.id.active_filter_shadow).setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mEventList.getLayoutParams();
            lp.topMargin = (int) Utils.convertDpToPixel(0);
        }
    }

    /**
     * General section in schedule filter
     * Adds a general filter item (e.g. planner or live) to the filter
     *
     * @param localFilterData f.e. planner or live
     */
    private void addGeneralItemToFilter(final FilterData localFilterData, boolean last) {
        // The checkmark's visibility is the item's on/off state. Its starting value comes from
        // whether mFilterList already holds a matching filter.
        final LinearLayout generalContainer = (LinearLayout) mScheduleView.findViewById(net.caldetra.mea.schaeffler.R.id.generalContainer);

        boolean filterActive = AgendaFilterHelper.isFilterActive(localFilterData, mFilterList);
        final View plannerFilterItem = AgendaFilterHelper.generateIconAgendaFilterItem(localFilterData, generalContainer, filterActive, last);

        plannerFilterItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finds the checkmark in the clicked item
                View checkmark = v.findViewById(R.id.checkmark);
                if (checkmark.getVisibility() == View.GONE) {
                    // if there is no checkmark on the item it will now be set to visible
                    checkmark.setVisibility(View.VISIBLE);
                    // adds the filter data to the list with active filters
                    mFilterList.add(localFilterData);
                    mResetFilterButton.setAlpha(1.0f);
                } else {
                    // removes checkmark and filter data from mFilterList
                    checkmark.setVisibility(View.GONE);
                    // Removal goes through removeFilterItem, which matches on icon, name and color
                    // rather than on object equality.
                    removeFilterItem(localFilterData);
                    if (mFilterList.size() == 0) {
                        mResetFilterButton.setAlpha(0.50f);
                    }
                }
                mEventAdapter.notifyDataSetChanged(mFilterList);
                checkVisibility();
                // Rebuilding the day list updates the half-opacity shading for the new filter set.
                refreshDayList();
            }
        });

        generalContainer.addView(plannerFilterItem);
    }

    /**
     * Adds all categories to category section in schedule filter
     */
    private void addCategoryItemToFilter() {
        // get categoryContainer from mScheduleView where  items will be added
        LinearLayout categoryContainer = (LinearLayout) mScheduleView.findViewById(net.caldetra.mea.schaeffler.R.id.categoryContainer);
        categoryContainer.setBackgroundColor(mColors.getLighterBackgroundColor());
        // remove all views to prevent duplicates
        categoryContainer.removeAllViews();

        // read all categories from database
        final List<BlockCategory> categories;
        // Only the context's categories are listed, unless the screen is planner-only or no
        // category list is set; in those cases every category is listed.
        if(scheduleContext != null && !scheduleContext.isPlannerOnly &&scheduleContext.cats != null) {
            categories = BlockQueries.getInstance().getBlockCategoriesPrefiltered(scheduleContext.cats);
        } else {
            categories = BlockQueries.getInstance().getBlockCategories();
        }

        // category counter holds how many categories are in the list
        // if its 0 section will not be visible
        mCategoryCounter = categories.size();

        // The uncategorized item is always listed first, even when no real categories exist.
        final FilterData unCatFilter = new FilterData(null, AgendaFilterHelper.UNCATEGORIZED_FILTER, null, mColors.getLighterBackgroundColor(), AgendaFilterHelper.eType.CATEGORY);

        boolean filterActive = AgendaFilterHelper.isFilterActive(unCatFilter, mFilterList);

        final View unCatView = AgendaFilterHelper.generateCircleAgendaFilterItem(unCatFilter, categoryContainer, filterActive, false);

        unCatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View checkmark = unCatView.findViewById(R.id.checkmark);
                if (checkmark.getVisibility() == View.GONE) {
                    checkmark.setVisibility(View.VISIBLE);
                    mFilterList.add(unCatFilter);
                    mResetFilterButton.setAlpha(1.0f);
                } else {
                    checkmark.setVisibility(View.GONE);
                    removeFilterItem(unCatFilter);
                    if (mFilterList.size() == 0) {
                        mResetFilterButton.setAlpha(0.50f);
                    }
                }
                mEventAdapter.notifyDataSetChanged(mFilterList);
                checkVisibility();
                refreshDayList();
            }
        });

        categoryContainer.addView(unCatView);

        for (int i = 0; i < mCategoryCounter; i++) {
            final BlockCategory category = categories.get(i);

            // Category to FilterData
            final FilterData categoryFilterData = new FilterData(null, category.getName(), category.getId(),
                    Color.parseColor(category.getColor()), AgendaFilterHelper.eType.CATEGORY);

            // checks if category is active ( added to filter list )
            filterActive = AgendaFilterHelper.isFilterActive(categoryFilterData, mFilterList);

            boolean lastObject = false;
            // Marks the final category item, whose layout is passed in as the last one.
            if (i == categories.size() - 1) {
                lastObject = true;
            }

            final View categoryView = AgendaFilterHelper.generateCircleAgendaFilterItem(categoryFilterData, categoryContainer, filterActive, lastObject);
            categoryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    View checkmark = categoryView.findViewById(R.id.checkmark);
                    if (checkmark.getVisibility() == View.GONE) {
                        checkmark.setVisibility(View.VISIBLE);
                        mFilterList.add(categoryFilterData);
                        mResetFilterButton.setAlpha(1.0f);
                    } else {
                        checkmark.setVisibility(View.GONE);
                        removeFilterItem(categoryFilterData);
                        if (mFilterList.size() == 0) {
                            mResetFilterButton.setAlpha(0.50f);
                        }
                    }
                    mEventAdapter.notifyDataSetChanged(mFilterList);
                    checkVisibility();
                    refreshDayList();
                }
            });

            categoryContainer.addView(categoryView);
        }
    }

    /**
     * adds all rooms to room section in schedule filter
     */
    private void addRoomItemToFilter() {
        // Lists every room, or only the context's room when one is set. A room with an icon gets a
        // second glyph in the room's color after the shared room glyph.
        final LinearLayout roomContainer = (LinearLayout) mScheduleView.findViewById(R.id.roomContainer);
        roomContainer.setBackgroundColor(mColors.getLighterBackgroundColor());
        roomContainer.removeAllViews();

        //reads all rooms from the database
        final List<Locations> rooms = BlockQueries.getInstance().getBlockRooms();
        // Counts every room the query returned, including rooms skipped below because of a
        // preselected room.
        mRoomCounter = rooms.size();

        boolean isActive;

        for (int i = 0; i < mRoomCounter; i++) {
            final FilterData roomFilterItem;
            final Locations blockRoom = rooms.get(i);

            if (scheduleContext.room != null && blockRoom.getId() != scheduleContext.room.longValue()) {
                continue;
            }

            if (!blockRoom.getIcon().trim().isEmpty()) {
                // The icon text is a hexadecimal code point; for example, " 4a " trims to "4a" and
                // parses to 74, which is the char 'J'. Text that is not hexadecimal throws a
                // NumberFormatException.
                int icon = Integer.parseInt(blockRoom.getIcon().trim(), 16);

                roomFilterItem = new FilterData(mRoomIcon + " " + "<font color=\"" + blockRoom.getColor() + "\">" + (char) icon + "</font>",
                        blockRoom.getName(),
                        blockRoom.getId(),
                        mColors.getLighterBackgroundColor(),
                        AgendaFilterHelper.eType.ROOM);

            } else {
                roomFilterItem = new FilterData(mRoomIcon, blockRoom.getName(), blockRoom.getId(), mColors.getLighterBackgroundColor(), AgendaFilterHelper.eType.ROOM);
            }

            isActive = AgendaFilterHelper.isFilterActive(roomFilterItem, mFilterList);

            boolean lastObject = false;
            if (i == mRoomCounter - 1) {
                lastObject = true;
            }

            final View roomItem = AgendaFilterHelper.generateIconAgendaFilterItem(roomFilterItem, roomContainer, isActive, lastObject);
            roomItem.setOnClickListener(v -> {
                View checkmark = roomItem.findViewById(R.id.checkmark);
                if (checkmark.getVisibility() == View.GONE) {
                    checkmark.setVisibility(View.VISIBLE);
                    mFilterList.add(roomFilterItem);
                    mResetFilterButton.setAlpha(1.0f);
                } else {
                    checkmark.setVisibility(View.GONE);
                    removeFilterItem(roomFilterItem);
                    if (mFilterList.size() == 0) {
                        mResetFilterButton.setAlpha(0.50f);
                    }
                }
                mEventAdapter.notifyDataSetChanged(mFilterList);
                checkVisibility();
                refreshDayList();
            });
            roomContainer.addView(roomItem);
        }
    }

    //*****get ********

    private List<Day> getDaysList(List<Long> cmsFilteredDays) {
        // Reassigns mDaysList as a side effect and refreshes mDayIdListWithContent, then returns
        // the same list. A null argument loads all days.
        if (cmsFilteredDays == null) {
            mDaysList = DayQueries.getInstance().getDayList();
        } else {
            mDaysList = DayQueries.getInstance().getDayList(cmsFilteredDays);
        }
        fillDayIdListWithContent();

        return mDaysList;
    }

    private void fillDayIdListWithContent() {
        // Builds a temporary filter list so mFilterList is never changed. It holds the user's
        // filters plus CMS-flagged filters for the context's categories, room, planner-only and
        // booking-only settings, plus an exclusion marker. It then collects the day ids of the
        // matching blocks and custom events.
        List<FilterData> tempFilterList = new ArrayList<>();
        tempFilterList.addAll(mFilterList);
        if (scheduleContext.cats != null && scheduleContext.cats.size() > 0) {
            for (long catId : scheduleContext.cats) {
                // Context category id 0 stands for events without a category.
                if (catId == 0) {
                    FilterData filterData = new FilterData(null, AgendaFilterHelper.UNCATEGORIZED_FILTER, null, mColors.getLighterBackgroundColor(), AgendaFilterHelper.eType.CATEGORY);
                    filterData.setCmsFilter(true);
                    tempFilterList.add(filterData);
                } else {
                    BlockCategory filterCat = mDaoSession.getBlockCategoryDao().load(catId);
                    // Category ids that no longer load from the database are ignored.
                    if (filterCat != null) {
                        FilterData filterData = new FilterData(null, filterCat.getName(), filterCat.getId(), Color.parseColor(filterCat.getColor()), AgendaFilterHelper.eType.CATEGORY);
                        filterData.setCmsFilter(true);
                        tempFilterList.add(filterData);
                    }
                }
            }
        }
        if (scheduleContext.room != null) {
            Locations locationForId = LocationsQueries.getInstance().getLocationForId(scheduleContext.room);
            // Same glyph as mRoomIcon. The room's own glyph is appended without the color tag used
            // in addRoomItemToFilter.
            String roomIcon = "\ue9f4";
            if (!locationForId.getIcon().trim().isEmpty()) {
                int icon = Integer.parseInt(locationForId.getIcon().trim(), 16);
                roomIcon = roomIcon + " " + (char)icon;
            }
            FilterData filterData = new FilterData(roomIcon, locationForId.getName(), locationForId.getId(), mColors.getLighterBackgroundColor(), AgendaFilterHelper.eType.ROOM);
            filterData.setCmsFilter(true);
            tempFilterList.add(filterData);
        }

        if (scheduleContext.isPlannerOnly) {
            FilterData filterData = new FilterData("\uea0f", L.get(LKey.SCHEDULE_LBL_MY_PLANNER), null, mColors.getLighterBackgroundColor(), AgendaFilterHelper.eType.GENERAL);
            filterData.setCmsFilter(true);
            tempFilterList.add(filterData);
        }

        if (scheduleContext.isBookingOnly) {
            FilterData filterData = new FilterData("\ue9ca", L.get(LKey.SCHEDULE_LBL_BOOKING), null, mColors.getLighterBackgroundColor(), AgendaFilterHelper.eType.GENERAL);
            filterData.setCmsFilter(true);
            tempFilterList.add(filterData);
        }

        if (!scheduleContext.areSubsessionsAvailable) {
            // The marker is recognized by its name, and unlike the entries above it is not flagged
            // as a CMS filter.
            FilterData filterData = new FilterData(null, "excludeNonUserRelevantEvents", null, 0, AgendaFilterHelper.eType.GENERAL);
            tempFilterList.add(filterData);
        }



        List<Block> blocks = BlockQueries.getInstance().getAllAccessibleEventData(tempFilterList);
        List<CustomEvent> customEvents = BlockQueries.getInstance().getAllCustomEvents(tempFilterList);

        mDayIdListWithContent = new ArrayList<>();
        //loop through all blocks to extract the dayId
        for (Block block : blocks) {
            // A null day list keeps every block and an empty list keeps none. Otherwise only
            // listed days count; for example, with days [3, 4], a block on day 5 is skipped. The
            // same day id may be added more than once.
            if (scheduleContext.days != null && (scheduleContext.days.size() <= 0 || !scheduleContext.days.contains(block.getDay().getId()))) {
                continue;
            }
            mDayIdListWithContent.add(block.getDay().getId());
        }

        // loop through all filtered events and add CustomEvents to list if there are any
        for (CustomEvent customEvent : customEvents) {
            // check if current list already contains the current CustomEvent
            if (!mDayIdListWithContent.contains(customEvent.getDayId())) {
                // Custom events add a day only once. They follow the same day rules: a null list
                // allows every day, and an empty list allows none.
                if (scheduleContext.days == null || scheduleContext.days.size() > 0 && scheduleContext.days.contains(customEvent.getDayId())) {
                    mDayIdListWithContent.add(customEvent.getDayId());
                }
            }
        }
    }

    //******set**********

    private void initStartDayAndCategory() {
        // Picks the stored agenda day if it is still in mDaysList, and otherwise the first day. A
        // negative stored value also means the first day. An empty list leaves mSelectedDay
        // unchanged.
        boolean isExist = false;
        if (mDaysList.size() > 0) {
            long agendaDay = UserPreferences.INSTANCE.getAgendaDay();
            if (agendaDay >= 0) {
                for (int i = 0; i < mDaysList.size(); i++) {
                    if (mDaysList.get(i).getId() == agendaDay) {
                        mSelectedDay = mDaysList.get(i);
                        isExist = true;
                        break;
                    }
                }
                if (!isExist){
                    mSelectedDay = mDaysList.get(0);
                }
            } else {
                mSelectedDay = mDaysList.get(0);
            }
        }
    }

    private void setDay(long pDay) {
        // Selects the day with this id, or the first day when none matches; an empty list leaves
        // mSelectedDay unchanged.
        for (int i = 0; i < mDaysList.size(); i++) {
            if (mDaysList.get(i).getId() == pDay) {
                mSelectedDay = mDaysList.get(i);
                break;
            } else {
                mSelectedDay = mDaysList.get(0);
            }
        }
    }


    //********find ***********
    private int getDayIndexByDay(Day pDay) {
        // Compares by id, not object, because days are reloaded as new objects on each refresh.
        for (int i = 0; i < mDaysList.size(); i++) {
            if (mDaysList.get(i).getId() == pDay.getId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Remove FilterItem from category in mFilterList in ScheduleFragment
     * This method is used if an FilterItem will get deActivated
     *
     * @param filterData the filterItem which will be removed
     */
    private void removeFilterItem(FilterData filterData) {
        // Removes the first entry with the same icon (both null or equal), name and color; ids are
        // not compared. The break right after the removal keeps the for-each loop from failing
        // with a ConcurrentModificationException.
        for (FilterData filterItem : mFilterList) {
            if ((filterItem.getIcon() == null && filterData.getIcon() == null || filterItem.getIcon() != null && filterData.getIcon() != null && filterItem.getIcon().equals(filterData.getIcon())) &&
                    filterItem.getName().equals(filterData.getName()) &&
                    filterItem.getColor() == filterData.getColor()) {
                mFilterList.remove(filterItem);
                break;
            }
        }
    }

    private void refreshDayList() {
        // Reloads the days and content ids within the context's day restriction. It keeps the
        // current selection unless none exists, then redraws the bar.
        mDaysList.clear();
        getDaysList(scheduleContext.days);

        if (mSelectedDay == null) {
            initStartDayAndCategory();
        }
        dayMenuControl();
    }

    private void checkVisibility() {
        // Shows the empty-state layout when the adapter holds no items, or exactly one item while
        // appointments are available for this screen.
        if ((mEventAdapter.getItemCount() == 1 && scheduleContext.isAppointmentAvailable) || mEventAdapter.getItemCount() == 0) {
            mErrorLayout.setVisibility(View.VISIBLE);
        } else {
            mErrorLayout.setVisibility(View.GONE);
        }
    }

    private void handleRoomPreSelection() {
    }

    @Override
    public void onUserDataSyncFinished() {
        if (mEventAdapter != null) {
            mEventAdapter.notifyDataSetChanged(mFilterList);
        }

        checkVisibility();
        refreshDayList();
    }

    @Override
    public void offlineDataRequestIsFinished() {
        // Only refreshes while the activity is alive and a day is selected, so no redraw happens
        // on a destroyed screen or before a selection exists.
        if (mActivity != null && !mActivity.isDestroyed()) {
            if (mSelectedDay != null) {
                Log.e(TAG, "onNetworkTaskFinished refreshDayList");
                refreshDayList();
            }
        }
    }

}
