/*
 * Turns a ScheduleContext into a list of FilterData entries: an optional room, planner-only and
 * booking-only markers, and block categories loaded from the database. It also inflates one row
 * view per entry, showing either an icon glyph or a tinted circle plus a checkmark. isFilterActive
 * checks whether an entry is already in a list by comparing icon, name and colour. Both view
 * builders inflate through the activity the Controller holds as current.
 */
package net.caldetra.mea.util;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.database.customQueries.LocationsQueries;
import net.caldetra.mea.model.greenDao.BlockCategory;
import net.caldetra.mea.model.greenDao.BlockCategoryDao;
import net.caldetra.mea.model.greenDao.Locations;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.MeaIconImageView;
import net.caldetra.mea.view.customViews.text.MeaCostumIconTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;
import net.caldetra.mea.view.fragments.ScheduleContext;

public class AgendaFilterHelper {
    /**
     * Resolved once, when the class is loaded, because the field is static final. A later change
     * in what L.get returns is not picked up.
     */
    public final static String UNCATEGORIZED_FILTER = L.get(LKey.SCHEDULE_LBL_UNCATEGORIZED);

    /**
     * GENERAL is used for the planner and booking markers, which carry no id. ROOM is used for a
     * location and CATEGORY for a block category.
     */
    public enum eType {
        GENERAL,
        ROOM,
        CATEGORY
    }

    /**
     * All fields are set in the constructor. Only the CMS flag can change afterwards.
     */
    public static class FilterData {
        private String mIcon;
        private String mName;
        private Long mId;
        private int mColor;
        private eType mType;

        /**
         * Set to true for the room, planner and booking entries built from the schedule context.
         * Category entries keep the false given by the constructor.
         */
        private boolean isCmsFilter;

        public FilterData(String icon, String name, Long id, int color, eType type) {
            isCmsFilter = false;
            mIcon = icon;
            mName = name;
            mId = id;
            mColor = color;
            mType = type;
        }

        public void setCmsFilter(boolean isCms) {
            isCmsFilter = isCms;
        }

        public boolean isCmsFilter() {
            return isCmsFilter;
        }

        public String getIcon() {
            return mIcon;
        }

        public String getName() {
            return mName;
        }

        public Long getId() {
            return mId;
        }

        public int getColor() {
            return mColor;
        }

        public eType getType() {
            return mType;
        }
    }

    @Deprecated
    public static List<FilterData> generateScheduleFilter(ScheduleContext scheduleContext) {
        List<FilterData> filterList = new ArrayList<>();
        // Throws a NullPointerException with this message before any field of the context is read.
        // The empty list allocated above is never returned in that case.
        Objects.requireNonNull(scheduleContext, "ScheduleContext is null");

        if (scheduleContext.room != null) {
            Locations location = LocationsQueries.getInstance().getLocationForId(scheduleContext.room);

            String icon = "\ue9f4";
            if (!location.getIcon().trim().isEmpty()) {
                // The trimmed location icon is read as hexadecimal and appended as one char after
                // a space. For example "e9a1" gives 0xE9A1, which is 59809. A non-hex value throws
                // NumberFormatException.
                icon += " " + (char) Integer.parseInt(location.getIcon().trim(), 16);
            }
            FilterData data = new FilterData(icon,
                    location.getName(),
                    location.getId(),
                    MeaColor.getInstance().getLighterBackgroundColor(), eType.ROOM);
            data.setCmsFilter(true);
            filterList.add(data);
        }

        if (scheduleContext.isPlannerOnly) {
            // Entries are added in a fixed order: room, then planner, then booking, then
            // categories. The planner and booking entries have a null id and use the lighter
            // background colour.
            FilterData data = new FilterData("\uEA0F",
                    L.get(LKey.SCHEDULE_LBL_MY_PLANNER),
                    null,
                    MeaColor.getInstance().getLighterBackgroundColor(), eType.GENERAL);
            data.setCmsFilter(true);
            filterList.add(data);
        }

        if (scheduleContext.isBookingOnly) {
            FilterData data = new FilterData("\ue9cb",
                    L.get(LKey.SCHEDULE_LBL_BOOKING),
                    null,
                    MeaColor.getInstance().getLighterBackgroundColor(), eType.GENERAL);
            data.setCmsFilter(true);
            filterList.add(data);
        }

        if (scheduleContext.cats != null && scheduleContext.cats.size() > 0) {
            // All ids are fetched in one IN query. An id with no matching row produces no entry,
            // and the result follows the query order, not the order of cats.
            List<BlockCategory> categoryList = DatabaseController.getDaoSession().getBlockCategoryDao().queryBuilder()
                    .where(BlockCategoryDao.Properties.Id.in(scheduleContext.cats)).distinct().list();

            for (BlockCategory category : categoryList) {
                FilterData data = new FilterData(null,
                        category.getName(),
                        category.getId(),
                        Color.parseColor(category.getColor()), eType.CATEGORY);
                filterList.add(data);
            }
        }


        return filterList;
    }

    /**
     * The row is inflated with attachToRoot false, so the caller must add it to the container. A
     * null icon hides the icon view; otherwise the icon text goes through Utils.prepareContent and
     * uses the font colour.
     */
    public static View generateIconAgendaFilterItem(FilterData filterToCheck, ViewGroup categoryContainer, boolean isCheck, boolean isLast) {
        View filterIconItemView = Controller.getInstance().getCurrentActivity().getLayoutInflater().inflate(R.layout.item_filter_icon,
                categoryContainer,
                false);

        ((MeaRegularTextView) filterIconItemView.findViewById(R.id.filterName)).setText(filterToCheck.getName());

        if(filterToCheck.getIcon() == null) {
            filterIconItemView.findViewById(R.id.icon).setVisibility(View.GONE);
        } else {
            ((MeaCostumIconTextView) filterIconItemView.findViewById(R.id.icon)).setText(Utils.prepareContent(filterToCheck.getIcon()));
            ((MeaCostumIconTextView) filterIconItemView.findViewById(R.id.icon)).setTextColor(MeaColor.getInstance().getFontColor());
        }

        MeaIconImageView checkmarkView = filterIconItemView.findViewById(R.id.checkmark);
        checkmarkView.setContentDescription(L.get(LKey.GENERAL_LBL_ACTIVE));
        filterIconItemView.setContentDescription(PersonFilterHelper.Companion.getFilterDescription(filterToCheck.getName(),filterIconItemView.findViewById(R.id.checkmark)));
        AccessibilityHelper.Companion.setViewButtonRole(filterIconItemView);
        AccessibilityHelper.Companion.blockFocus(filterIconItemView.findViewById(R.id.icon));
        if (isCheck) {
            checkmarkView.setVisibility(View.VISIBLE);
        } else {
            checkmarkView.setVisibility(View.GONE);
        }

        // Hiding the divider on the last row leaves no separator below the final entry.
        if(isLast) {
            filterIconItemView.findViewById(R.id.divider).setVisibility(View.GONE);
        }

        return filterIconItemView;
    }

    /**
     * Same row logic as the icon variant, but the entry's colour is shown as a circle.
     */
    public static View generateCircleAgendaFilterItem(FilterData filterToCheck, ViewGroup categoryContainer, boolean isCheck, boolean isLast) {
        View filterItemView = Controller.getInstance().getCurrentActivity().getLayoutInflater().inflate(R.layout.item_filter,
                categoryContainer,
                false);
        // SRC_ATOP paints the filter colour only where the background drawable is drawn, so the
        // circle keeps its shape and takes the entry's colour.
        filterItemView.findViewById(R.id.circle).getBackground().setColorFilter(filterToCheck.getColor(), PorterDuff.Mode.SRC_ATOP);
        ((MeaRegularTextView) filterItemView.findViewById(R.id.filterName)).setText(filterToCheck.getName());
        MeaIconImageView checkmarkView = filterItemView.findViewById(R.id.checkmark);
        if (isCheck) {
            checkmarkView.setVisibility(View.VISIBLE);
        } else {
            checkmarkView.setVisibility(View.GONE);
        }
        checkmarkView.setContentDescription(L.get(LKey.GENERAL_LBL_ACTIVE));
        filterItemView.setContentDescription(PersonFilterHelper.Companion.getFilterDescription(filterToCheck.getName(),filterItemView.findViewById(R.id.checkmark)));
        AccessibilityHelper.Companion.setViewButtonRole(filterItemView);

        if(isLast) {
            filterItemView.findViewById(R.id.divider).setVisibility(View.GONE);
        }

        return filterItemView;
    }

    /**
     * Performs a linear scan and returns false for an empty list. Icons must both be null or be
     * equal strings, and names and colours must match. Id, type and the CMS flag are ignored, so
     * two category entries with the same name and colour but different ids count as a match.
     */
    public static boolean isFilterActive(FilterData filterToCheck, List<FilterData> filter) {
        for (FilterData filterItem : filter) {
            if ((filterItem.getIcon() == null && filterToCheck.getIcon() == null) ||
                    (filterItem.getIcon() != null && filterToCheck.getIcon() != null &&
                            filterItem.getIcon().equals(filterToCheck.getIcon()))) {
                if (filterItem.getName().equals(filterToCheck.getName())) {
                    if (filterItem.getColor() == filterToCheck.getColor()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }
}
