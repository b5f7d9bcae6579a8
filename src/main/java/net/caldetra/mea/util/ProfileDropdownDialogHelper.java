/*
 * Builds selection dialogs for MetaFieldOptions: one where several options may be checked, and one
 * where checking a box unchecks the others. Both put one checkbox per option in a vertical
 * LinearLayout inside a ScrollView on Controller's current activity. Both then set the title,
 * buttons and that view on MeaDialogHelper.get(), and create the dialog with a callback that hands
 * the choice to the caller's listener on the positive button. The single-choice dialog keeps its
 * choice in the two static fields below, which each call resets.
 */
package net.caldetra.mea.util;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.core.widget.CompoundButtonCompat;

import java.util.Collections;
import java.util.List;

import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.model.greenDao.MetaFieldOptions;
import net.caldetra.mea.util.comparators.MetaFieldOptionComparator;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.activities.BasicActivity;

public class ProfileDropdownDialogHelper {

    /**
     * Receives the caller's selected list, sorted, when the positive button is pressed.
     */
    public interface MultiSelectListener {
        void isSelected(List<MetaFieldOptions> selectedItems);
    }

    public interface SingleSelectListener {
        void isSelected(MetaFieldOptions selectedItem);
    }

    /**
     * Shared by all single-choice dialogs; opening a new one resets them, so only the most recent
     * dialog's choice is tracked.
     */
    private static MetaFieldOptions mSelectedItem;
    private static CheckBox mCurrentlyChecked;

    /**
     * selected is changed in place as boxes are toggled, so it must be modifiable. The negative
     * button does nothing, so toggles made before cancelling stay in the caller's list. Options
     * are matched by option id.
     */
    public static Dialog createMultiChoiceProfileDialog(String title, final List<MetaFieldOptions> items, final List<MetaFieldOptions> selected, final MultiSelectListener selectListener) {

        BasicActivity context = Controller.getInstance().getCurrentActivity();

        LinearLayout mainContainer = new LinearLayout(context);
        mainContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mainContainer.setOrientation(LinearLayout.VERTICAL);

        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(mainContainer);

        for(final MetaFieldOptions item: items) {
            final CheckBox checkBox = new CheckBox(context);
            checkBox.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            checkBox.setText(item.getOptionName());
            checkBox.setTag(item.getOptionId());
            checkBox.setTextColor(MeaColor.getInstance().getFontColor());
            // Pre-checking happens before the change listener is attached, so these setChecked
            // calls do not add items to selected a second time.
            for(MetaFieldOptions s: selected) {
                if(s.getOptionId() == item.getOptionId()) {
                    checkBox.setChecked(true);
                }
            }
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // contains compares option ids, so an option already in selected as a
                    // different object is not added twice.
                    if(isChecked && !contains(selected, item)) {
                        selected.add(item);
                    } else if(!isChecked && contains(selected, item)) {
                        for(MetaFieldOptions optionItem: selected) {
                            if(optionItem.getOptionId() == item.getOptionId()) {
                                // Breaking right after the removal stops iteration over the
                                // changed list, avoiding a ConcurrentModificationException.
                                selected.remove(optionItem);
                                break;
                            }
                        }
                    }
                }
            });
            checkBox.setTextSize(14);
            checkBox.setPadding((int)Utils.convertDpToPixel(15),(int)Utils.convertDpToPixel(15),(int)Utils.convertDpToPixel(15),(int)Utils.convertDpToPixel(15));

            // Custom Checkbox Color
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_checked}, // checked
                    new int[]{},
            };

            int[] colors = new int[]{
                    MeaColor.getInstance().getCorporateLinkColor(), // checked
                    MeaColor.getInstance().getCorporateLinkColor()
            };

            ColorStateList myList = new ColorStateList(states, colors);

            //Work around for backwards compatibility
            CompoundButtonCompat.setButtonTintList(checkBox, myList);

            mainContainer.addView(checkBox);
        }

        MeaDialogHelper.get().setTitle(title)
                .setPositiveButton(L.get(LKey.GENERAL_BTN_SELECT))
                .setNegativeButton(L.get(LKey.GENERAL_BTN_CANCEL))
                .setContentView(scrollView);

        Dialog dialog = MeaDialogHelper.createDialog(new MeaDialogHelper.DialogCallback() {
            @Override
            public void onPositiveButtonClicked() {
                // Sorted with MetaFieldOptionComparator before the list is handed to the listener.
                Collections.sort(selected, new MetaFieldOptionComparator());
                selectListener.isSelected(selected);
            }

            @Override
            public void onNegativeButtonClicked() {

            }
        });
        return dialog;
    }

    /**
     * Clears the shared choice first so a previous dialog's selection cannot carry into this one.
     * A non-null selected is matched against the items by option name, not id.
     */
    public static Dialog createSingleChoiceProfileDialog(String title, List<MetaFieldOptions> items, MetaFieldOptions selected, final SingleSelectListener selectListener) {
        mSelectedItem = null;
        mCurrentlyChecked = null;

        BasicActivity context = Controller.getInstance().getCurrentActivity();

        LinearLayout mainContainer = new LinearLayout(context);
        mainContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mainContainer.setOrientation(LinearLayout.VERTICAL);

        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(mainContainer);

        for(final MetaFieldOptions item: items) {
            CheckBox checkBox = new CheckBox(context);
            checkBox.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            checkBox.setText(item.getOptionName());
            checkBox.setTextSize(14);
            checkBox.setTextColor(MeaColor.getInstance().getFontColor());
            checkBox.setPadding((int)Utils.convertDpToPixel(15),(int)Utils.convertDpToPixel(15),(int)Utils.convertDpToPixel(15),(int)Utils.convertDpToPixel(15));

            // Custom Checkbox Color
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_checked}, // checked
                    new int[]{},
            };

            int[] colors = new int[]{
                    MeaColor.getInstance().getCorporateLinkColor(), // checked
                    MeaColor.getInstance().getCorporateLinkColor()
            };

            ColorStateList myList = new ColorStateList(states, colors);

            //Work around for backwards compatibility
            CompoundButtonCompat.setButtonTintList(checkBox, myList);

            // Checking a box first unchecks the previous one, which runs that box's listener and
            // sets both fields to null; the two assignments that follow then store the new box and
            // item. Example: A is checked and the user taps B, so A's listener clears the fields,
            // then B and its item are stored.
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if(isChecked) {
                    if (mCurrentlyChecked != null) mCurrentlyChecked.setChecked(false);
                    mCurrentlyChecked = checkBox;
                    mSelectedItem = item;
                } else {
                    mCurrentlyChecked = null;
                    mSelectedItem = null;
                }
            });

            // Pre-checking here runs the listener attached above, which already stores this box
            // and item. If several options share the name, each later match unchecks the earlier
            // one.
            if(selected != null && selected.getOptionName().equals(item.getOptionName())) {
                checkBox.setChecked(true);
                mCurrentlyChecked = checkBox;
            }

            mainContainer.addView(checkBox);
        }

        MeaDialogHelper.get().setTitle(title)
                .setPositiveButton(L.get(LKey.GENERAL_BTN_SELECT))
                .setNegativeButton(L.get(LKey.GENERAL_BTN_CANCEL))
                .setContentView(scrollView);

        Dialog dialog = MeaDialogHelper.createDialog(new MeaDialogHelper.DialogCallback() {
            @Override
            public void onPositiveButtonClicked() {
                // mSelectedItem is null when no box is checked, and the listener receives that
                // null.
                selectListener.isSelected(mSelectedItem);
            }

            @Override
            public void onNegativeButtonClicked() {

            }
        });
        return dialog;
    }

    /**
     * Compares by option id rather than object identity, so a separate object for the same option
     * counts as contained; an empty list gives false.
     */
    private static boolean contains(List<MetaFieldOptions> optionsList, MetaFieldOptions item) {
        boolean isContained = false;
        for(MetaFieldOptions mfo: optionsList) {
            if (mfo.getOptionId() == item.getOptionId()) {
                isContained = true;
                break;
            }
        }
        return isContained;
    }
}
