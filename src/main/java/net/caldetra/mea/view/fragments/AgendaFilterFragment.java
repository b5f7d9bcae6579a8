/*
 * Builds and runs a filter dialog for a schedule. onStart fills three lists of selectable items
 * (general toggles, block categories and rooms) and a strip of chips that shows the filters now
 * selected. All of them share mActiveFilter. Selecting an item shows its checkmark, adds a chip
 * and appends its FilterData. Deselecting the item or tapping the chip's close icon hides the
 * checkmark, drops the chip and removes the entry. Every change recounts the chips through
 * updateCounter, which also enables or greys out the reset button; apply hands mActiveFilter to
 * the callback, while close or Back only dismisses.
 */
package net.caldetra.mea.view.fragments;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.database.customQueries.BlockQueries;
import net.caldetra.mea.interfaces.AgendaFilterCallbacks;
import net.caldetra.mea.model.greenDao.BlockCategory;
import net.caldetra.mea.model.greenDao.Locations;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.AgendaFilterHelper;
import net.caldetra.mea.util.PersonFilterHelper;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.comparators.BlockCategoryComparator;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.MeaButton;
import net.caldetra.mea.view.customViews.text.MeaCostumIconTextView;
import net.caldetra.mea.view.customViews.text.MeaMediumTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

/**
 * Fragment represents the filter Dialog that interacts with the schedule context.
 */
public class AgendaFilterFragment extends MeaFragment {

    private static final String TAG = "AgendaFilterFragment";
    /**
     * Set only by the four-argument constructor. The apply handlers call it, through
     * onLiveFilterActivated and then updateFilter.
     */
    private AgendaFilterCallbacks mCallback;
    private DialogInterface.OnDismissListener mOnDismissListener;
    private LayoutInflater mInflater;
    private View mLayout;
    /**
     * Glyph placed at the start of every room entry's icon text. addRoomItemToFilter appends the
     * room's own glyph after it when the room has one.
     */
    private String mRoomIcon = "\uE9F4";
    /**
     * Working selection. Each list item's initial checked state and the initial chips come from
     * it. Item clicks append to it, removeFromSlider and the chip close icon remove from it, and
     * reset and onDestroy clear it.
     */
    private List<AgendaFilterHelper.FilterData> mActiveFilter = new ArrayList<>();
    private MeaButton mResetFilterButton;
    private ScheduleContext mScheduleContext;

    /**
     * Size of the category query result, written by addCategoryItemToFilter. The uncategorized
     * entry is not counted, so with zero categories onStart hides the whole section, that entry
     * included.
     */
    private int mCategoryCounter = 0;
    /**
     * Size of the full room query result, written before the schedule's room restriction is
     * applied. The room section is therefore shown whenever any room exists, even if none passes
     * the restriction.
     */
    private int mRoomCounter = 0;
    /**
     * True while the currently-running general item is selected. It is detected by comparing the
     * item name with the localized label, and makes the apply handlers call onLiveFilterActivated
     * before updateFilter.
     */
    boolean isLiveActive = false;

    /**
     * Leaves the callback, listener and schedule context null; onStart dismisses when the schedule
     * context is null.
     */
    public AgendaFilterFragment() {

    }

    /**
     * Copies the entries of filterData into this fragment's own list, so later adds and removes do
     * not change the caller's list object. The FilterData elements themselves are shared.
     */
    public AgendaFilterFragment(AgendaFilterCallbacks callback, DialogInterface.OnDismissListener listener, List<AgendaFilterHelper.FilterData> filterData, ScheduleContext scheduleContext){
        this.mCallback = callback;
        this.mOnDismissListener = listener;
        this.mActiveFilter.clear();
        this.mActiveFilter.addAll(filterData);
        this.mScheduleContext = scheduleContext;
    }

    /**
     * No name is kept: getName returns null and setName ignores its argument.
     */
    @Override
    public String getName() {
        return null;
    }

    @Override
    public void setName(String name) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for addToActiveSlider, which inflates each chip with it. mLayout is the root that
        // every later findViewById searches.
        mInflater = inflater;
        mLayout = inflater.inflate(R.layout.agenda_filter_fragment, container, false);
        mLayout.setBackgroundColor(mColors.getBackgroundColor());
        return mLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // dismiss is only requested here, and the rest of onStart still runs. With a null context,
        // addRoomItemToFilter adds no rooms and categories come from the unfiltered query.
        if(mScheduleContext == null) {
            this.dismiss();
        }
        setTitleAndIcon(L.get(LKey.SCHEDULE_LBL_FILTER), R.drawable.ic_filter);
        disableMenuButton();
        // Same effect as acceptFilterButton: optional live notification, then hand over the
        // selection, then dismiss.
        enableRightMultiPurposeButton(L.get(LKey.SCHEDULE_LBL_APPLY), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLiveActive)
                    mCallback.onLiveFilterActivated();
                mCallback.updateFilter(mActiveFilter);
                 dismiss();
            }
        });
        enableLeftMultiPurposeButton(L.get(LKey.SCHEDULE_LBL_CLOSE), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Stored in a field because updateCounter enables and disables it after every change.
        mResetFilterButton = (MeaButton) mLayout.findViewById(net.caldetra.mea.schaeffler.R.id.resetFilterButton);
        LinearLayout sliderContainer = (LinearLayout) mLayout.findViewById(net.caldetra.mea.schaeffler.R.id.sliderContainer);
        // Emptied first so that a repeated onStart rebuilds the chips instead of stacking
        // duplicates. The containers in the add methods are cleared for the same reason.
        sliderContainer.removeAllViews();

        LinearLayout generalContainer = (LinearLayout) mLayout.findViewById(net.caldetra.mea.schaeffler.R.id.generalContainer);
        generalContainer.setBackgroundColor(mColors.getLighterBackgroundColor());
        generalContainer.removeAllViews();

        // Add my planner
        AgendaFilterHelper.FilterData myPlannerData = new AgendaFilterHelper.FilterData("\uEA0F"
                ,L.get(LKey.SCHEDULE_LBL_MY_PLANNER),
                null,
                mColors.getLighterBackgroundColor(),
                AgendaFilterHelper.eType.GENERAL);
        // Built before the login branch because both branches add it, as the last item when logged
        // out or before the reminder when logged in.
        AgendaFilterHelper.FilterData currentRunningData = new AgendaFilterHelper.FilterData("\uEA00",
                L.get(LKey.SCHEDULE_LBL_CURRENTLY_RUNNING),
                null,
                mColors.getLighterBackgroundColor(),
                AgendaFilterHelper.eType.GENERAL);

        // General order when logged in is planner, booking (only if the preference is on),
        // currently running, reminder; logged out it is planner, currently running. The final
        // entry of each order is passed true as its last-item flag.
        addGeneralItemToFilter(myPlannerData, false);

        if (UserManager.INSTANCE.isLoggedIn()) {
            AgendaFilterHelper.FilterData reminderData = new AgendaFilterHelper.FilterData("\uEA09",
                    L.get(LKey.SCHEDULE_LBL_REMINDER),
                    null,
                    mColors.getLighterBackgroundColor(),
                    AgendaFilterHelper.eType.GENERAL);
            AgendaFilterHelper.FilterData bookingData = new AgendaFilterHelper.FilterData("\uE9CA",
                    L.get(LKey.SCHEDULE_LBL_BOOKING),
                    null,
                    mColors.getLighterBackgroundColor(),
                    AgendaFilterHelper.eType.GENERAL);

            // Booking is offered only when the global booking preference is set.
            if(GlobalPreferences.getInstance().getBooking()){
                addGeneralItemToFilter(bookingData, false);
            }

            addGeneralItemToFilter(currentRunningData, false);

            addGeneralItemToFilter(reminderData, true);
        } else {
            // Add currently running
            addGeneralItemToFilter(currentRunningData, true);
        }

        // Initialize categories
        addCategoryItemToFilter();

        // Intialize room
        addRoomItemToFilter();

        // Add title header
        MeaRegularTextView titleAddedFilter = (MeaRegularTextView) mLayout.findViewById(net.caldetra.mea.schaeffler.R.id.labelActiveFilter);
        // Starts at zero; updateCounter rewrites it with the real chip count whenever chips are
        // added or removed.
        titleAddedFilter.setText(L.get(LKey.SCHEDULE_LBL_ACTIVE_FILTER) + " (0)");
        titleAddedFilter.setTextColor(mColors.getLighterFontColor());

        MeaRegularTextView categoryLabel = (MeaRegularTextView) mLayout.findViewById(net.caldetra.mea.schaeffler.R.id.categoryFilterLabel);
        categoryLabel.setText(L.get(LKey.SCHEDULE_LBL_CATEGORY));
        categoryLabel.setTextColor(mColors.getLighterFontColor());
        // Hides the label, list and both dividers together when the query returned no categories.
        if(mCategoryCounter == 0){
            categoryLabel.setVisibility(View.GONE);
            mLayout.findViewById(net.caldetra.mea.schaeffler.R.id.categoryContainer).setVisibility(View.GONE);
            mLayout.findViewById(net.caldetra.mea.schaeffler.R.id.categoryTopDivider).setVisibility(View.GONE);
            mLayout.findViewById(net.caldetra.mea.schaeffler.R.id.categoryBottomDivider).setVisibility(View.GONE);
        }

        MeaRegularTextView roomFilterLabel = (MeaRegularTextView) mLayout.findViewById(R.id.roomFilterLabel);
        roomFilterLabel.setText(L.get(LKey.SCHEDULE_LBL_ROOM));
        roomFilterLabel.setTextColor(mColors.getLighterFontColor());
        // Hides the room label, list and dividers only when the room query itself was empty.
        if(mRoomCounter == 0){
            roomFilterLabel.setVisibility(View.GONE);
            mLayout.findViewById(R.id.roomContainer).setVisibility(View.GONE);
            mLayout.findViewById(R.id.roomTopDivider).setVisibility(View.GONE);
            mLayout.findViewById(R.id.roomBottomDivider).setVisibility(View.GONE);
        }

        mResetFilterButton.setText(L.get(LKey.SCHEDULE_LBL_RESET_FILTER));
        // The visual reset runs only when chips exist. It empties the strip, hides every checkmark
        // in all three lists (each child is expected to hold a checkmark view) and recounts. The
        // live flag and the selection are cleared either way. The callback is not told; the
        // cleared selection takes effect only if apply is pressed.
        mResetFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LinearLayout sliderContainer = (LinearLayout) mLayout.findViewById(net.caldetra.mea.schaeffler.R.id.sliderContainer);
                if (sliderContainer.getChildCount() > 0) {
                    sliderContainer.removeAllViews();

                    LinearLayout generalContainer = (LinearLayout) mLayout.findViewById(net.caldetra.mea.schaeffler.R.id.generalContainer);
                    for (int i = 0; i < generalContainer.getChildCount(); i++) {
                        View item1 = generalContainer.getChildAt(i);
                        final View checkmark1 = item1.findViewById(R.id.checkmark);
                        checkmark1.setVisibility(View.GONE);
                    }

                    LinearLayout categoryContainer = (LinearLayout) mLayout.findViewById(net.caldetra.mea.schaeffler.R.id.categoryContainer);
                    for (int i = 0; i < categoryContainer.getChildCount(); i++) {
                        View item2 = categoryContainer.getChildAt(i);
                        final View checkmark2 = item2.findViewById(R.id.checkmark);
                        checkmark2.setVisibility(View.GONE);
                    }

                    LinearLayout roomContainer = (LinearLayout) mLayout.findViewById(R.id.roomContainer);
                    for (int i = 0; i < roomContainer.getChildCount(); i++) {
                        View item3 = roomContainer.getChildAt(i);
                        final View checkmark3 = item3.findViewById(R.id.checkmark);
                        checkmark3.setVisibility(View.GONE);
                    }

                    updateCounter();
                }
                isLiveActive = false;
                mActiveFilter.clear();
            }
        });

        MeaButton acceptFilterButton = (MeaButton) mLayout.findViewById(net.caldetra.mea.schaeffler.R.id.acceptFilterButton);
        acceptFilterButton.setText(L.get(LKey.SCHEDULE_LBL_APPLY_FILTER));
        acceptFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLiveActive)
                    mCallback.onLiveFilterActivated();
                mCallback.updateFilter(mActiveFilter);
                dismiss();
            }
        });

        // Initial state. With no preselected filters reset is disabled. Otherwise one chip is
        // rebuilt per entry that isFilterActive confirms, and each chip recounts. Example: two
        // preselected entries show the label as (0), then (1), then (2).
        if(mActiveFilter.size() == 0){
            // reset button not pressable --> alpha 0.5
            mResetFilterButton.setAlpha(0.5F);
            mResetFilterButton.setEnabled(false);
        } else {
            updateCounter();
            for(AgendaFilterHelper.FilterData data : mActiveFilter){
                if (AgendaFilterHelper.isFilterActive(data, mActiveFilter)){
                    addToActiveSlider(data);
                }
            }
        }

        // Returns true for every key, so the dialog consumes all key events. Back dismisses and
        // every other key is ignored.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if ((keyCode ==  android.view.KeyEvent.KEYCODE_BACK)) {
                    dismiss();
                }
                return true;
            }
        });
    }

    /**
     * Builds one general item whose initial checked state comes from isFilterActive and appends
     * it. The click toggles on checkmark visibility. Selecting adds a chip and the data and moves
     * TalkBack focus to the item. Deselecting removes the chip and the first entry that has the
     * same icon and name.
     */
    private void addGeneralItemToFilter(final AgendaFilterHelper.FilterData data, boolean isLastItem){
        final LinearLayout container = (LinearLayout) mLayout.findViewById(net.caldetra.mea.schaeffler.R.id.generalContainer);
        final View item = AgendaFilterHelper.generateIconAgendaFilterItem(data, container, (AgendaFilterHelper.isFilterActive(data, mActiveFilter)), isLastItem);

        item.setOnClickListener(v -> {
            final View checkmark = item.findViewById(R.id.checkmark);
            if(checkmark.getVisibility() == View.GONE) {
                // The live flag follows the currently-running item only, matched by its localized
                // display name.
                if(data.getName().equals(L.get(LKey.SCHEDULE_LBL_CURRENTLY_RUNNING))){
                    isLiveActive = true;
                }
                checkmark.setVisibility(View.VISIBLE);
                addToActiveSlider(data);
                mActiveFilter.add(data);

                // TalkBack Focus
                AccessibilityHelper.Companion.requestFocus(v);
            } else {
                if(data.getName().equals(L.get(LKey.SCHEDULE_LBL_CURRENTLY_RUNNING))){
                    isLiveActive = false;
                }
                checkmark.setVisibility(View.GONE);
                // Matched by icon and name rather than by object, so an entry passed in by the
                // caller is removed as long as the icon and name are equal.
                removeFromSlider(data.getIcon(), data.getName());
            }

            // Talkback description
            v.setContentDescription(PersonFilterHelper.Companion.getFilterDescription(data.getName(), checkmark));
        });

        container.addView(item);
    }

    /**
     * Uses the prefiltered categories when the context is not planner-only and has a category set;
     * otherwise every category. An uncategorized item is added first and the sorted categories
     * follow. Color.parseColor throws IllegalArgumentException for a category color it cannot
     * parse, which stops the build.
     */
    private void addCategoryItemToFilter(){
        final LinearLayout container = (LinearLayout) mLayout.findViewById(net.caldetra.mea.schaeffler.R.id.categoryContainer);
        container.setBackgroundColor(mColors.getLighterBackgroundColor());
        container.removeAllViews();

        List<BlockCategory> categories;
        if(mScheduleContext != null && !mScheduleContext.isPlannerOnly && mScheduleContext.cats != null ){
            categories = BlockQueries.getInstance().getBlockCategoriesPrefiltered(mScheduleContext.cats);
        } else {
            categories = BlockQueries.getInstance().getBlockCategories();
        }
        // Taken from the unsorted list; sorting below does not change the count.
        mCategoryCounter = categories.size();

        // Add uncategorized filter item
        final AgendaFilterHelper.FilterData filterData = new AgendaFilterHelper.FilterData(null, AgendaFilterHelper.UNCATEGORIZED_FILTER, null, mColors.getLighterBackgroundColor(), AgendaFilterHelper.eType.CATEGORY);
        final View item = AgendaFilterHelper.generateCircleAgendaFilterItem(filterData, container, AgendaFilterHelper.isFilterActive(filterData, mActiveFilter), false);

        item.setOnClickListener(v -> {
            final View checkmark = item.findViewById(R.id.checkmark);
            if(checkmark.getVisibility() == View.GONE) {
                checkmark.setVisibility(View.VISIBLE);
                addToActiveSlider(filterData);
                mActiveFilter.add(filterData);
            } else {
                checkmark.setVisibility(View.GONE);
                // Passing a null icon matches only chips whose icon view is GONE.
                // addToActiveSlider never makes that view visible for category chips.
                removeFromSlider(null, AgendaFilterHelper.UNCATEGORIZED_FILTER);
            }

            // Talkback description
            item.setContentDescription(PersonFilterHelper.Companion.getFilterDescription(L.get(LKey.SCHEDULE_LBL_UNCATEGORIZED), checkmark));
        });

        container.addView(item);

        // Sort categories
        Collections.sort(categories, new BlockCategoryComparator());
        for(int i = 0; i < mCategoryCounter; i++){

            final BlockCategory category = categories.get(i);
            // Add category item
            final AgendaFilterHelper.FilterData data = new AgendaFilterHelper.FilterData(null, category.getName(), category.getId(), Color.parseColor(category.getColor()), AgendaFilterHelper.eType.CATEGORY);
            final View item2 = AgendaFilterHelper.generateCircleAgendaFilterItem(data, container, AgendaFilterHelper.isFilterActive(data, mActiveFilter), (i == (categories.size() - 1)) ? true : false);
            item2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final View checkmark = item2.findViewById(R.id.checkmark);
                    if(checkmark.getVisibility() == View.GONE) {
                        checkmark.setVisibility(View.VISIBLE);
                        addToActiveSlider(data);
                        mActiveFilter.add(data);
                    } else {
                        checkmark.setVisibility(View.GONE);
                        // Removed by name alone, with a null icon, like the uncategorized entry.
                        removeFromSlider(null, category.getName());
                    }

                    // Talkback description
                    item2.setContentDescription(PersonFilterHelper.Companion.getFilterDescription(category.getName(), checkmark));
                }
            });

            //Add element to container
            container.addView(item2);
        }
    }

    /**
     * Queries every block room but adds only rooms allowed by the schedule context. A null room in
     * the context allows all rooms, a set room allows only the room with that id, and a null
     * context allows none. The last-item flag compares the index against the full list.
     */
    private void addRoomItemToFilter(){
        final LinearLayout container = (LinearLayout) mLayout.findViewById(R.id.roomContainer);
        container.setBackgroundColor(mColors.getLighterBackgroundColor());
        container.removeAllViews();

        List<Locations> rooms = BlockQueries.getInstance().getBlockRooms();
        mRoomCounter = rooms.size();

        for(int i = 0; i < mRoomCounter; i++){

            Locations room = rooms.get(i);
            // if schedule has filtered rooms, then we take only this rooms into account for this filter list
            if(mScheduleContext != null && (mScheduleContext.room == null || room.getId() == mScheduleContext.room.longValue())){

                String roomIcon;
                // A non-blank icon is trimmed and parsed as a base-16 code point, then appended as
                // a character inside an HTML font tag in the room's color. Example: "41" gives 65,
                // which is 'A'. Non-hex text throws NumberFormatException, and codes above 0xFFFF
                // are truncated by the char cast.
                if(!room.getIcon().trim().isEmpty()) {
                    int iconInt = Integer.parseInt(room.getIcon().trim(), 16);
                    roomIcon = mRoomIcon + "&nbsp;&nbsp;<font color=\""+room.getColor()+"\">"+(char)iconInt+"</font>";
                }else{
                    roomIcon = mRoomIcon;
                }

                // Add room item
                final AgendaFilterHelper.FilterData data = new AgendaFilterHelper.FilterData(roomIcon, room.getName(), room.getId(), mColors.getLighterBackgroundColor(), AgendaFilterHelper.eType.ROOM);
                final View item2 = AgendaFilterHelper.generateIconAgendaFilterItem(data, container, AgendaFilterHelper.isFilterActive(data, mActiveFilter), (i == (mRoomCounter - 1)) ? true : false);
                item2.setOnClickListener(v -> {
                    final View checkmark = item2.findViewById(R.id.checkmark);
                    if (checkmark.getVisibility() == View.GONE) {
                        checkmark.setVisibility(View.VISIBLE);
                        addToActiveSlider(data);
                        mActiveFilter.add(data);
                    } else {
                        checkmark.setVisibility(View.GONE);
                        // Matched with the same roomIcon string and room name that this item's
                        // chip was built from.
                        removeFromSlider(roomIcon, room.getName());
                    }

                    // Talkback description
                    item2.setContentDescription(PersonFilterHelper.Companion.getFilterDescription(room.getName(), checkmark));
                });

                //Add element to container
                container.addView(item2);
            }

        }
    }

    /**
     * Inflates a chip and inserts it at the front of the strip, so the newest selection comes
     * first, then recounts. The close icon hides the first checkmark in the matching list whose
     * item text equals the name. It then clears the live flag if this was the currently-running
     * filter, removes the first equal entry from mActiveFilter, removes the chip and recounts.
     */
    private void addToActiveSlider(final AgendaFilterHelper.FilterData data){
        final LinearLayout container = (LinearLayout) mLayout.findViewById(net.caldetra.mea.schaeffler.R.id.sliderContainer);
        final View item = mInflater.inflate(R.layout.item_filter_active, container, false);

        // The chip background must be a LayerDrawable with border and background GradientDrawable
        // layers, or these casts throw.
        LayerDrawable bgDrawable = (LayerDrawable) item.getBackground();
        GradientDrawable borderDrawable = (GradientDrawable) bgDrawable.findDrawableByLayerId(R.id.border);
        GradientDrawable backgroundDrawable = (GradientDrawable) bgDrawable.findDrawableByLayerId(R.id.background);

        // Category chips get a border in the category color; other chips get the separator color.
        // The fill is always the data color, which for general and room entries is the lighter
        // background.
        if(data.getType() == AgendaFilterHelper.eType.CATEGORY){
            borderDrawable.setColor(data.getColor());
        } else {
            borderDrawable.setColor(mColors.getSeparatorColor());
        }
        backgroundDrawable.setColor(data.getColor());
        final MeaMediumTextView title = (MeaMediumTextView) item.findViewById(R.id.filterName);
        final MeaCostumIconTextView icon = (MeaCostumIconTextView) item.findViewById(R.id.filterIcon);
        ImageView deleteIcon = (ImageView) item.findViewById(net.caldetra.mea.schaeffler.R.id.closeIcon);
        item.setContentDescription(data.getName());

        // Talkback
        deleteIcon.setContentDescription(L.str(R.string.tb_person_filter_remove, data.getName()));

        if(data.getType() != AgendaFilterHelper.eType.CATEGORY) {
            icon.setText(Utils.prepareContent(data.getIcon()));
            icon.setTextColor(mColors.getFontColor());
            icon.setVisibility(View.VISIBLE);
            title.setTextColor(mColors.getFontColor());
            // mutate gives this chip's drawable its own state, so the color filter does not spread
            // to other chips that share the same resource.
            deleteIcon.getDrawable().mutate().setColorFilter(mColors.getFontColor(), PorterDuff.Mode.SRC_ATOP);
        } else {
            if(data.getName().equals(AgendaFilterHelper.UNCATEGORIZED_FILTER)){
                title.setTextColor(mColors.getFontColor());
                deleteIcon.getDrawable().mutate().setColorFilter(mColors.getFontColor(), PorterDuff.Mode.SRC_ATOP);
            } else {
                title.setTextColor(mColors.getCorporateContrastColor());
                // Named categories keep the close icon's own colors and use the contrast color for
                // the title.
                deleteIcon.getDrawable().mutate().setColorFilter(null);
            }
        }

        title.setText(data.getName());

        // Only categories and rooms carry an id; general and uncategorized chips leave the key
        // view unset.
        if (data.getId() != null){
            ((TextView)item.findViewById(R.id.filterKey)).setText(data.getId().toString());
        }

        item.findViewById(net.caldetra.mea.schaeffler.R.id.closeIcon).setOnClickListener(v -> {
            LinearLayout layout;
            // The list to search is chosen by filter type, falling back to the general list.
            switch (data.getType()) {
                case GENERAL:
                    layout = (LinearLayout) mLayout.findViewById(net.caldetra.mea.schaeffler.R.id.generalContainer);
                    break;
                case ROOM:
                    layout = (LinearLayout) mLayout.findViewById(R.id.roomContainer);
                    break;
                case CATEGORY:
                    layout = (LinearLayout) mLayout.findViewById(net.caldetra.mea.schaeffler.R.id.categoryContainer);
                    break;
                default:
                    layout = (LinearLayout) mLayout.findViewById(net.caldetra.mea.schaeffler.R.id.generalContainer);
            }

            // Find correct view
            for (int i = 0; i < layout.getChildCount(); i++) {
                View generalItem = layout.getChildAt(i);
                MeaRegularTextView generalText = ((MeaRegularTextView) generalItem.findViewById(R.id.filterName));
                if (generalText.getText().toString().equals(data.getName())) {
                    generalItem.findViewById(R.id.checkmark).setVisibility(View.GONE);
                    break;
                }
            }

            LinearLayout sliderContainer = (LinearLayout) mLayout.findViewById(net.caldetra.mea.schaeffler.R.id.sliderContainer);
            if(data.getName().equals(L.get(LKey.SCHEDULE_LBL_CURRENTLY_RUNNING))){
                isLiveActive = false;
            }
            mActiveFilter.remove(data);
            sliderContainer.removeView(item);
            updateCounter();
        });

        container.addView(item, 0);
        updateCounter();
    }

    /**
     * Two matching modes. With a non-null icon it matches the first chip whose icon is visible and
     * whose icon text and name are equal, then removes the first entry with the same icon and
     * name. With a null icon it matches the first chip whose icon is hidden and whose name is
     * equal, then removes the first entry with a null icon and that name. The loop stops after one
     * removal, so the fixed counter is never passed, and the label is recounted even when nothing
     * matched.
     */
    private void removeFromSlider(String icon, String name){

        LinearLayout container = (LinearLayout) mLayout.findViewById(net.caldetra.mea.schaeffler.R.id.sliderContainer);
        int counter = container.getChildCount();

        for(int i = 0; i < counter; i++){
            View item = container.getChildAt(i);
            MeaMediumTextView itemText = (MeaMediumTextView) item.findViewById(R.id.filterName);
            MeaCostumIconTextView itemIcon = (MeaCostumIconTextView) item.findViewById(R.id.filterIcon);
            if(icon != null && itemIcon.getVisibility() != View.GONE) {
                if (itemIcon.getText().equals(icon) && itemText.getText().toString().equals(name)) {
                    for(int k = 0; k < mActiveFilter.size(); k++){
                        AgendaFilterHelper.FilterData data = mActiveFilter.get(k);
                        if( data.getIcon() != null && data.getIcon().equals(icon) && data.getName().equals(name)){
                            mActiveFilter.remove(k);
                            break;
                        }
                    }
                    container.removeView(item);
                    break;
                }
            } else {
                if(icon == null && itemIcon.getVisibility() == View.GONE && itemText.getText().toString().equals(name)){
                    for(int k = 0; k < mActiveFilter.size(); k++){
                        AgendaFilterHelper.FilterData data = mActiveFilter.get(k);
                        if( data.getIcon() == null && data.getName().equals(name)){
                            mActiveFilter.remove(k);
                            break;
                        }
                    }
                    container.removeView(item);
                    break;
                }
            }
        }
        updateCounter();
    }

    /**
     * Counts chips in the strip, not entries in mActiveFilter. Example: three chips give the label
     * (3) with reset enabled at full alpha, and zero chips give (0) with reset disabled at half
     * alpha.
     */
    private void updateCounter(){
        LinearLayout sliderCounter = (LinearLayout) mLayout.findViewById(net.caldetra.mea.schaeffler.R.id.sliderContainer);
        int size = sliderCounter.getChildCount();

        MeaRegularTextView activeFilter = (MeaRegularTextView) mLayout.findViewById((net.caldetra.mea.schaeffler.R.id.labelActiveFilter));
        activeFilter.setText(L.get(LKey.SCHEDULE_LBL_ACTIVE_FILTER) + " (" + size + ")");
        activeFilter.setTextColor(mColors.getLighterFontColor());

        if(size == 0){
            // reset button not pressable --> alpha 0.5
            mResetFilterButton.setAlpha(0.5F);
            mResetFilterButton.setEnabled(false);
        } else {
            mResetFilterButton.setAlpha(1F);
            mResetFilterButton.setEnabled(true);
        }
    }

    @Override
    public void onDestroy() {
        // Empties the working selection when the fragment is destroyed.
        mActiveFilter.clear();
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Notifies the listener supplied to the constructor, if there is one, before the default
        // dismissal handling.
        if(mOnDismissListener != null){
            mOnDismissListener.onDismiss(dialog);
        }
        super.onDismiss(dialog);
    }
}
