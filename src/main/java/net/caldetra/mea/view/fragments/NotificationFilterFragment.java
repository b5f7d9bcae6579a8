/*
 * Lets the user choose which notification types the notification center shows, using a list of
 * type rows and a strip of chips for the active types. On creation it copies the center's current
 * filter keys. Each start rebuilds rows for chat, news, push, system and, when logged in,
 * reminder, and checks and adds chips for the types in that copy. Toggling a row, closing a chip
 * or pressing reset keeps checkmarks and chips in step, and each of these refreshes the counter
 * label and the reset button. The chip strip holds the selection: Apply and accept write its type
 * keys back to the center, and pausing saves them so the next start restores them.
 */
package net.caldetra.mea.view.fragments;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.constants.NotificationConst.eNotificationType;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.PersonFilterHelper;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.MeaButton;
import net.caldetra.mea.view.customViews.MeaIconImageView;
import net.caldetra.mea.view.customViews.text.MeaMediumTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

public class NotificationFilterFragment extends MeaFragment {

    private static final String TAG = "NotificationFilterFragment";

    private View mLayout;
    private LayoutInflater mInflater;
    private MeaButton mResetFilterButton;
    /**
     * Enum-name keys of the types that start out active; read only by isFilterActive when rows and
     * chips are built. Filled in onCreate and replaced in onPause, while live edits go to the chip
     * strip instead.
     */
    private List<String> mFilterList = new ArrayList<>();
    private DialogInterface.OnDismissListener mOnDismissListener;

    /**
     * Instances made through the no-argument constructor, as the system does on recreation, have a
     * null listener, which onDismiss tolerates.
     */
    @SuppressLint("ValidFragment")
    public NotificationFilterFragment(DialogInterface.OnDismissListener onDismissListener) {
        this.mOnDismissListener = onDismissListener;
    }

    public NotificationFilterFragment(){
    }

    @Override
    public String getName() { return  null; }
    @Override
    public void setName(String mName) {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFilterList.clear();
        // Copied rather than kept as a reference, so unapplied edits never reach the center's list
        // until setFilteredList is called.
        mFilterList.addAll(NotificationCenterFragment.getFilteredList());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for addItemToFilter and addToActiveSlider, which run later from onStart and click
        // handlers, so this must run before them.
        mInflater = inflater;
        mLayout = inflater.inflate(R.layout.notification_filter_fragment, container, false);
        mLayout.setBackgroundColor(mColors.getBackgroundColor());
        return mLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        setTitleAndIcon(L.get(LKey.NOTIFICATION_LBL_FILTER), R.drawable.ic_filter);
        disableMenuButton();

        enableRightMultiPurposeButton(L.get(LKey.GENERAL_BTN_APPLY), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getActiveItems returns enum names read from the chips, not the localized labels
                // shown on screen.
                NotificationCenterFragment.setFilteredList(getActiveItems());
                dismiss();
            }
        });

        enableLeftMultiPurposeButton(L.get(LKey.GENERAL_BTN_CLOSE), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mResetFilterButton = mLayout.findViewById(net.caldetra.mea.schaeffler.R.id.resetFilterButton);
        LinearLayout container = mLayout.findViewById(R.id.container);

        container.setBackgroundColor(mColors.getLighterBackgroundColor());
        // onStart can run again after the screen returns from the background; without clearing
        // both containers, rows and chips would be appended twice.
        container.removeAllViews();
        ((LinearLayout)mLayout.findViewById(net.caldetra.mea.schaeffler.R.id.sliderContainer)).removeAllViews();

        addItemToFilter(eNotificationType.CHAT, container);
        addItemToFilter(eNotificationType.NEWS, container);
        addItemToFilter(eNotificationType.PUSH, container);
        // Reminder rows appear only for a logged-in user, so SYSTEM is always the last row added.
        if(UserManager.INSTANCE.isLoggedIn()) {
            addItemToFilter(eNotificationType.REMINDER, container);
        }
        addItemToFilter(eNotificationType.SYSTEM, container);

        MeaRegularTextView labelActiveFilter = mLayout.findViewById(net.caldetra.mea.schaeffler.R.id.labelActiveFilter);
        // Starts at zero; updateCounter overwrites it once chips exist.
        labelActiveFilter.setText(L.get(LKey.NOTIFICATION_LBL_ACTIVE_CATEGORIES) + " (0)");
        labelActiveFilter.setTextColor(mColors.getLighterFontColor());
        MeaRegularTextView labelFilterList = mLayout.findViewById(R.id.labelFilterList);
        labelFilterList.setText(L.get(LKey.NOTIFICATION_LBL_FILTER_CATEGORIES));
        labelFilterList.setTextColor(mColors.getLighterFontColor());
        mResetFilterButton.setText(L.get(LKey.NOTIFICATION_BTN_RESET));

        mResetFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout sliderContainer = mLayout.findViewById(net.caldetra.mea.schaeffler.R.id.sliderContainer);
                // Does nothing when no chip is present, so the counter and button are left
                // untouched.
                if(sliderContainer.getChildCount() > 0) {
                    sliderContainer.removeAllViews();

                    LinearLayout container = mLayout.findViewById(R.id.container);
                    // Reset hides the checkmark on every row rather than matching by name, because
                    // an empty strip means no row is selected.
                    for (int i = 0; i < container.getChildCount(); i++) {
                        View child = container.getChildAt(i);
                        View checkMark = child.findViewById(R.id.checkmark);
                        checkMark.setVisibility(View.GONE);
                    }

                    updateCounter();
                }
            }
        });

        MeaButton acceptFilterButton = mLayout.findViewById(net.caldetra.mea.schaeffler.R.id.acceptFilterButton);
        acceptFilterButton.setText(L.get(LKey.NOTIFICATION_BTN_ACCEPT_FILTER));
        acceptFilterButton.setOnClickListener(v -> {
            NotificationCenterFragment.setFilteredList(getActiveItems());
            dismiss();
        });

        // With nothing active, the reset button is dimmed and disabled directly, and the label
        // keeps the "(0)" set above.
        if(mFilterList.size() == 0) {
            mResetFilterButton.setAlpha(0.5f);
            mResetFilterButton.setEnabled(false);
        } else {
            updateCounter();
            // Iterates backwards because addToActiveSlider inserts each chip at index 0. For
            // example, with [NEWS, CHAT], CHAT is inserted first, then NEWS goes in front, leaving
            // the strip as NEWS, CHAT, the same as the list.
            for(int i = mFilterList.size() - 1; i >= 0; i--) {
                eNotificationType type = Utils.getEnumFromString(eNotificationType.class, mFilterList.get(i));
                if(isFilterActive(type)){
                    addToActiveSlider(type);
                }
            }
        }

        // Only the back key acts, closing the screen like Close does.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                }

                // all key events are consumed here
                return true;
            }
        });
    }

    /**
     * Builds one selectable row per type, tinted with that type's notification colour and labelled
     * with the filter-form name. Its checkmark starts visible only if the type is in the initial
     * list.
     */
    private void addItemToFilter(final eNotificationType eType, LinearLayout container){
        final View item = mInflater.inflate(R.layout.item_filter, container, false);
        Drawable circleBackground = item.findViewById(net.caldetra.mea.schaeffler.R.id.circle).getBackground();
        circleBackground.setColorFilter(mColors.getNotificationIconBackground(eType), PorterDuff.Mode.SRC_ATOP);
        MeaRegularTextView filterName = item.findViewById(R.id.filterName);
        filterName.setText(getFilterNameFromEnum(eType, true));
        final MeaIconImageView checkMark = item.findViewById(R.id.checkmark);
        checkMark.setColor(mColors.getCorporateBackgroundColor());
        if(isFilterActive(eType)){
            checkMark.setVisibility(View.VISIBLE);
        }

        // The description is built from the checkmark, so it is recomputed after each toggle to
        // match the new state.
        item.setContentDescription(PersonFilterHelper.Companion.getFilterDescription(getFilterNameFromEnum(eType, true), checkMark));
        AccessibilityHelper.Companion.setViewButtonRole(item);

        item.setOnClickListener(v -> {
            // A hidden checkmark means the type is inactive, so a click shows it and adds a chip;
            // otherwise it hides it and removes the matching chip.
            if(checkMark.getVisibility() == View.GONE) {
                checkMark.setVisibility(View.VISIBLE);
                addToActiveSlider(eType);
            } else {
                checkMark.setVisibility(View.GONE);
                removeFromSlider(eType);
            }
            item.setContentDescription(PersonFilterHelper.Companion.
                    getFilterDescription(
                            getFilterNameFromEnum(eType, true), checkMark)
            );
        });
        // SYSTEM's row is the last one added, so its divider is hidden to avoid a trailing line.
        if(eType == eNotificationType.SYSTEM) {
            item.findViewById(R.id.divider).setVisibility(View.GONE);
        }
        container.addView(item);
    }

    /**
     * Inserts a chip for the type at the front of the strip and refreshes the counter. The chip
     * shows the localized name and keeps the enum name in a separate filterKey text view, which
     * getActiveItems reads back.
     */
    private void addToActiveSlider(final eNotificationType eType){
        final String filterName = getFilterNameFromEnum(eType, true);
        LinearLayout sliderContainer = mLayout.findViewById(net.caldetra.mea.schaeffler.R.id.sliderContainer);
        final View item = mInflater.inflate(R.layout.item_filter_active, sliderContainer, false);
        Drawable iconBackground = item.getBackground();
        iconBackground.setColorFilter(mColors.getNotificationIconBackground(eType), PorterDuff.Mode.SRC_ATOP);
        ImageView closeIcon = item.findViewById(net.caldetra.mea.schaeffler.R.id.closeIcon);
        MeaMediumTextView filterName1 = item.findViewById(R.id.filterName);
        filterName1.setText(filterName);
        filterName1.setTextColor(Color.WHITE);
        TextView filterKey = item.findViewById(R.id.filterKey);
        filterKey.setText(eType.toString());

        item.setContentDescription(getFilterNameFromEnum(eType, true));
        closeIcon.setContentDescription(L.str(R.string.tb_person_filter_remove, getFilterNameFromEnum(eType, true)));

        closeIcon.setColorFilter(mColors.getCorporateBackgroundColor(), PorterDuff.Mode.SRC_ATOP);

        // Closing a chip clears the row whose visible label equals this chip's name, since rows
        // carry no type key, and then removes the chip itself.
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout container = mLayout.findViewById(R.id.container);
                for(int i = 0; i < container.getChildCount(); i++) {
                    View child = container.getChildAt(i);
                    MeaRegularTextView textView = child.findViewById(R.id.filterName);
                    if(textView.getText().toString().equals(filterName)){
                        View checkMark = child.findViewById(R.id.checkmark);
                        checkMark.setVisibility(View.GONE);
                        break;
                    }
                }
                removeFromSlider(eType);
            }
        });
        sliderContainer.addView(item, 0);
        updateCounter();
    }

    /**
     * Removes the first chip whose label matches the type's filter-form name. If none matches,
     * only the counter is refreshed.
     */
    private void removeFromSlider(eNotificationType eType){
        LinearLayout sliderContainer = mLayout.findViewById(net.caldetra.mea.schaeffler.R.id.sliderContainer);
        for(int i = 0; i < sliderContainer.getChildCount(); i++){
            View child = sliderContainer.getChildAt(i);
            MeaMediumTextView textView = child.findViewById(R.id.filterName);
            if(textView.getText().toString().equals(getFilterNameFromEnum(eType, true))){
                sliderContainer.removeView(child);
                break;
            }
        }
        updateCounter();
    }

    /**
     * Checks the list captured at creation or last pause, not the current chips, so it reflects
     * the starting state only.
     */
    private boolean isFilterActive(eNotificationType eType){
        return mFilterList.contains(eType.toString());
    }

    /**
     * Collects the type keys in strip order, which is the order written back to the notification
     * center.
     */
    private List<String> getActiveItems(){
        List<String> activeItems = new ArrayList<>();
        LinearLayout sliderContainer = mLayout.findViewById(net.caldetra.mea.schaeffler.R.id.sliderContainer);
        for(int i = 0; i < sliderContainer.getChildCount(); i++){
            View child = sliderContainer.getChildAt(i);
            TextView filterNameKey = child.findViewById(R.id.filterKey);
            activeItems.add(filterNameKey.getText().toString());
        }
        return activeItems;
    }

    /**
     * The count is the number of chips. For example, two chips give the label text followed by "
     * (2)" and enable the reset button, while zero chips dim it to half opacity and disable it.
     */
    private void updateCounter(){
        LinearLayout sliderContainer = mLayout.findViewById(net.caldetra.mea.schaeffler.R.id.sliderContainer);
        int activeItemCount = sliderContainer.getChildCount();
        MeaRegularTextView labelActiveFilter = mLayout.findViewById(net.caldetra.mea.schaeffler.R.id.labelActiveFilter);
        labelActiveFilter.setText(L.get(LKey.NOTIFICATION_LBL_ACTIVE_CATEGORIES) + " (" + activeItemCount + ")");
        labelActiveFilter.setTextColor(mColors.getLighterFontColor());

        if(activeItemCount == 0) {
            mResetFilterButton.setAlpha(0.5f);
            mResetFilterButton.setEnabled(false);
        } else {
            mResetFilterButton.setAlpha(1.0f);
            mResetFilterButton.setEnabled(true);
        }
    }

    /**
     * forFilter selects the filter-list label when true and the single-item label when false. Any
     * type outside the five handled cases falls back to an empty string.
     */
    public static String getFilterNameFromEnum(eNotificationType type, boolean forFilter){
        switch (type){
            case PUSH:
                if(forFilter)
                    return L.get(LKey.NOTIFICATION_LBL_PUSH);
                else
                    return L.get(LKey.NOTIFICATION_LBL_PUSH_ONE);
            case NEWS:
                if(forFilter)
                    return L.get(LKey.NOTIFICATION_LBL_NEWS);
                else
                    return L.get(LKey.NOTIFICATION_LBL_NEWS_ONE);
            case CHAT:
                if(forFilter)
                    return L.get(LKey.NOTIFICATION_LBL_CHAT);
                else
                    return L.get(LKey.NOTIFICATION_LBL_CHAT_ONE);
            case SYSTEM:
                if(forFilter)
                    return L.get(LKey.NOTIFICATION_LBL_SYSTEM);
                else
                    return L.get(LKey.NOTIFICATION_LBL_SYSTEM_ONE);
            case REMINDER:
                if(forFilter)
                    return L.get(LKey.NOTIFICATION_LBL_REMINDER);
                else
                    return L.get(LKey.NOTIFICATION_LBL_REMINDER_ONE);
        }
        return "";
    }

    @Override
    public void onPause() {
        // Saving the chip keys here lets the next onStart rebuild checkmarks and chips from the
        // user's unapplied edits rather than the list first copied in onCreate.
        mFilterList.clear();
        mFilterList = getActiveItems();
        super.onPause();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The external listener is notified before the superclass handles the dismissal.
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
        super.onDismiss(dialog);
    }
}
