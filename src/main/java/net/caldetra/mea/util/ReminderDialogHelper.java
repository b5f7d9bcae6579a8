/*
 * Builds a dialog where the user picks a reminder lead time of 5, 15, 30 or 60 minutes for an
 * appointment, then saves, updates or soft-deletes the matching reminder. createReminderDialog
 * loads any existing reminder for the id and inflates one picker row per entry in mMinutesList. It
 * then wires the rows and both buttons, while the styling helpers repaint row backgrounds and text
 * colors on selection. The appointment id, its kind and the chosen row index live in static fields
 * read by the listeners, and each call to createReminderDialog sets them. Saving or deleting
 * reports through ReminderHelperCb and then triggers a user data sync.
 */
package net.caldetra.mea.util;

import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.refac.user.UserDataController;
import net.caldetra.mea.database.customQueries.ReminderQueries;
import net.caldetra.mea.model.greenDao.Reminder;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.activities.MainActivity;
import net.caldetra.mea.view.customViews.text.MeaIcoMoonTextView;
import net.caldetra.mea.view.customViews.text.MeaMediumTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

public class ReminderDialogHelper {

    /**
     * Returns the dialog without showing it. The flag decides whether id is treated as a custom
     * event id or a block id, both for loading the existing reminder and for the field written on
     * save; the callback receives the saved reminder, or null after a delete.
     */
    public static Dialog createReminderDialog(long id, boolean isCustomAppt, final ReminderHelperCb reminderHelperCallback) {
        appointmentId = id;
        isCustomAppointment = isCustomAppt;
        final MainActivity activity;
        final MeaColor mColors;
        final Dialog dialog;
        final Reminder reminder;
        RelativeLayout item;
        final RelativeLayout buttonLayout;
        final LinearLayout minutesContainer;
        final MeaRegularTextView backTitle;
        final MeaRegularTextView message;

        final MeaMediumTextView positiveButton;
        final MeaMediumTextView negativeButton;

        // A non-null reminder puts the dialog into edit mode: edit title, Update and Delete
        // labels, the positive button enabled from the start, and its stored span preselected.
        if (isCustomAppointment) {
            reminder = ReminderQueries.getInstance().getReminderForCustomEvent(appointmentId);
        } else {
            reminder = ReminderQueries.getInstance().getReminderForBlock(appointmentId);
        }

        // The current activity is cast to MainActivity, so the dialog must be created while that
        // activity is current.
        activity = ((MainActivity) Controller.getInstance().getCurrentActivity());
        mColors = MeaColor.getInstance();
        dialog = new Dialog(activity);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.reminder_dialog_layout);
        // On phones the window is stretched to full screen width with wrapping height; on tablets
        // the default dialog size is kept.
        if (!Utils.isTablet(activity)) {
            WindowManager.LayoutParams lp;
            lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);
        }

        dialog.findViewById(R.id.background).setBackgroundColor(mColors.getLighterBackgroundColor());

        backTitle = (MeaRegularTextView) dialog.findViewById(androidx.media.R.id.title);
        message = (MeaRegularTextView) dialog.findViewById(R.id.message);
        minutesContainer = (LinearLayout) dialog.findViewById(R.id.minutesContainer);
        buttonLayout = (RelativeLayout) dialog.findViewById(R.id.buttonLayout);
        positiveButton = (MeaMediumTextView) dialog.findViewById(R.id.positiveButton);
        negativeButton = (MeaMediumTextView) dialog.findViewById(R.id.negativeButton);

        AccessibilityHelper.Companion.setViewButtonRole(positiveButton);
        AccessibilityHelper.Companion.setViewButtonRole(negativeButton);

        if (reminder != null) {
            backTitle.setText(L.get(LKey.REMINDER_LBL_EDIT_TITLE));
        } else {
            backTitle.setText(L.get(LKey.REMINDER_LBL_TITLE));
        }

        backTitle.setTextColor(mColors.getFontColor());

        message.setText(L.get(LKey.REMINDER_LBL_INFO));
        message.setTextColor(mColors.getLighterFontColor());

        // Clearing first keeps rows from stacking up if the container already holds children.
        minutesContainer.removeAllViews();
        for (int i = 0; i < mMinutesList.size(); i++) {
            item = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.reminder_dialog_picker_item, minutesContainer, false);
            MeaRegularTextView minutesText = (MeaRegularTextView) item.findViewById(R.id.minutesCounter);
            MeaRegularTextView minLabel = (MeaRegularTextView) item.findViewById(R.id.minutesLabel);
            MeaIcoMoonTextView checkmark = (MeaIcoMoonTextView) item.findViewById(R.id.checkmark);

            minutesText.setText(String.valueOf(mMinutesList.get(i)));
            minutesText.setTextColor(mColors.getCorporateLinkColor());
            minLabel.setText(L.get(LKey.GENERAL_LBL_MIN));
            minLabel.setTextColor(mColors.getCorporateLinkColor());
            // Every row starts in the inactive style; a row matching the stored span is repainted
            // below.
            colorBackgroundInActive(item);

            checkmark.setTextColor(mColors.getCorporateContrastColor());
            LayerDrawable checkmarkDrawable = (LayerDrawable) checkmark.getBackground();
            GradientDrawable gCoop = (GradientDrawable) checkmarkDrawable.findDrawableByLayerId(R.id.cooperateBackground);
            GradientDrawable gContrast = (GradientDrawable) checkmarkDrawable.findDrawableByLayerId(R.id.contrastBackground);
            gCoop.setColor(mColors.getLighterBackgroundColor());
            gContrast.setColor(mColors.getCorporateBackgroundColor());

            // When the stored span equals this row's minutes, rows already added are reset (this
            // row is not in the container yet), this row gets the active style and checkmark, and
            // its index is kept, e.g. a stored 30 selects index 2.
            if (reminder != null) {
                if (reminder.getRemindSpan() == mMinutesList.get(i)) {

                    resetAllBackgrounds(minutesContainer);
                    colorBackgroundActive(item);
                    checkmark.setVisibility(View.VISIBLE);
                    selectedTimeSpan = i;

                }
            }

            // Copies into final locals so the click listener captures this row and its index
            // rather than the loop variables.
            final RelativeLayout finalItem = item;
            final int pos = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a row clears all rows, marks this one and stores its index; enabling
                    // the positive button here is what lets a new reminder be saved, since it
                    // starts disabled.
                    resetAllBackgrounds(minutesContainer);
                    colorBackgroundActive(finalItem);
                    checkmark.setVisibility(View.VISIBLE);
                    selectedTimeSpan = pos;
                    positiveButton.setEnabled(true);
                    positiveButton.setTextColor(mColors.getCorporateBackgroundColor());

                }
            });
            minutesContainer.addView(item);
        }


        buttonLayout.setBackgroundColor(mColors.getLighterBackgroundColor());


        positiveButton.disableColorChange();
        if (reminder == null) {
            positiveButton.setText(L.get(LKey.GENERAL_BTN_SAVE));
            positiveButton.setContentDescription(L.get(LKey.GENERAL_BTN_SAVE));
        } else {
            positiveButton.setText(L.get(LKey.GENERAL_BTN_UPDATE));
            positiveButton.setContentDescription(L.get(LKey.GENERAL_BTN_UPDATE));
        }
        // Does nothing until a row has been chosen. Otherwise it reuses the loaded reminder or
        // creates one, fills convention, person and the appointment link, stores the span
        // (selected index 1 gives 15), clears the deleted flag and marks it for sync before
        // persisting.
        positiveButton.setOnClickListener(v-> {
            Reminder mReminder = reminder;
            if (selectedTimeSpan != -1) {
                if (mReminder == null) {
                    mReminder = new Reminder();
                }
                mReminder.setConvention_id(GlobalPreferences.getInstance().getCurrentConventionLong());
                mReminder.setPerson_id(UserPreferences.INSTANCE.getProfile().getPersonId());

                if (isCustomAppointment) {
                    mReminder.setCustomEvent_id(appointmentId);
                } else {
                    mReminder.setBlock_id(appointmentId);
                }
                mReminder.setRemindSpan(mMinutesList.get(selectedTimeSpan));
                mReminder.setDeleted(false);
                mReminder.setNeedSync(true);
                mReminder.__setDaoSession(DatabaseController.getDaoSession());
                ReminderQueries.getInstance().createOrUpdateReminder(mReminder);
                // The caller is notified before the sync starts and before the dialog closes.
                reminderHelperCallback.onReminderUpdate(mReminder);

                // sync all
                UserDataController.INSTANCE.syncUserData();

                dialog.dismiss();
            }
        });
        // Without an existing reminder nothing is selected yet, so saving stays disabled and
        // greyed out until a row is tapped.
        if (reminder == null) {
            positiveButton.setEnabled(false);
            positiveButton.setTextColor(mColors.getSeparatorColor());
        } else {
            positiveButton.setEnabled(true);
            positiveButton.setTextColor(mColors.getCorporateBackgroundColor());

        }

        negativeButton.setTextColor(mColors.getCorporateBackgroundColor());
        // The negative button cancels for a new reminder and deletes an existing one.
        if (reminder == null) {
            negativeButton.setText(L.get(LKey.GENERAL_BTN_CANCEL));
            negativeButton.setContentDescription(L.get(LKey.GENERAL_BTN_CANCEL));
        } else {
            negativeButton.setText(L.get(LKey.GENERAL_BTN_DELETE));
            negativeButton.setContentDescription(L.get(LKey.GENERAL_BTN_DELETE));
        }
        negativeButton.disableColorChange();
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion is soft: the reminder is kept with its deleted flag set and marked for
                // sync, and the callback gets null. Without a reminder the tap only closes the
                // dialog.
                if (reminder != null) {
                    reminder.setDeleted(true);
                    reminder.setNeedSync(true);
                    ReminderQueries.getInstance().createOrUpdateReminder(reminder);
                    reminderHelperCallback.onReminderUpdate(null);

                    // sync all
                    UserDataController.INSTANCE.syncUserData();
                }
                dialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     * Returns every row in the container to the unselected look and hides its checkmark. Each
     * child is cast to RelativeLayout, so the container must hold only rows inflated from the
     * picker item layout.
     */
    private static void resetAllBackgrounds(LinearLayout container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            RelativeLayout item = (RelativeLayout) container.getChildAt(i);
            item.findViewById(R.id.checkmark).setVisibility(View.INVISIBLE);
            // Passes the minutesItem view itself; colorBackgroundInActive looks up minutesItem
            // again, which still works because View.findViewById also matches the view it is
            // called on.
            colorBackgroundInActive((RelativeLayout) item.findViewById(R.id.minutesItem));
        }
    }

    /**
     * Paints the divider layer with the separator color and the fill with the light background
     * color, and the minutes number and label in the corporate background color. The background of
     * minutesItem must be a LayerDrawable with dividerColor and backgroundColor gradient layers,
     * or the casts fail.
     */
    private static void colorBackgroundInActive(RelativeLayout item) {
        LayerDrawable drawable = (LayerDrawable) ((RelativeLayout) item.findViewById(R.id.minutesItem)).getBackground();
        GradientDrawable dividerColor = (GradientDrawable) drawable.findDrawableByLayerId(R.id.dividerColor);
        GradientDrawable backgroundColor = (GradientDrawable) drawable.findDrawableByLayerId(R.id.backgroundColor);
        dividerColor.setColor(MeaColor.getInstance().getSeparatorColor());
        backgroundColor.setColor(MeaColor.getInstance().getLighterBackgroundColor());
        MeaRegularTextView minutesText = (MeaRegularTextView) item.findViewById(R.id.minutesCounter);
        MeaRegularTextView minLabel = (MeaRegularTextView) item.findViewById(R.id.minutesLabel);
        minutesText.setTextColor(MeaColor.getInstance().getCorporateBackgroundColor());
        minLabel.setTextColor(MeaColor.getInstance().getCorporateBackgroundColor());

    }

    /**
     * Fills both background layers with the corporate background color and switches the minutes
     * text to the contrast color, the inverse of the inactive style.
     */
    private static void colorBackgroundActive(RelativeLayout item) {
        LayerDrawable drawable = (LayerDrawable) ((RelativeLayout) item.findViewById(R.id.minutesItem)).getBackground();
        GradientDrawable dividerColor = (GradientDrawable) drawable.findDrawableByLayerId(R.id.dividerColor);
        GradientDrawable backgroundColor = (GradientDrawable) drawable.findDrawableByLayerId(R.id.backgroundColor);
        dividerColor.setColor(MeaColor.getInstance().getCorporateBackgroundColor());
        backgroundColor.setColor(MeaColor.getInstance().getCorporateBackgroundColor());
        MeaRegularTextView minutesText = (MeaRegularTextView) item.findViewById(R.id.minutesCounter);
        MeaRegularTextView minLabel = (MeaRegularTextView) item.findViewById(R.id.minutesLabel);
        minutesText.setTextColor(MeaColor.getInstance().getCorporateContrastColor());
        minLabel.setTextColor(MeaColor.getInstance().getCorporateContrastColor());
    }

    /**
     * Receives the reminder after a save, or null after an existing reminder is deleted.
     */
    public interface ReminderHelperCb {
        void onReminderUpdate(Reminder reminder);
    }

    /**
     * Set at the start of each createReminderDialog call and read later by the positive button
     * listener when it links the reminder to the appointment.
     */
    private static long appointmentId;
    private static boolean isCustomAppointment;
    /**
     * Offered lead times in minutes; row order and selectedTimeSpan indexes follow this list.
     */
    private static List<Integer> mMinutesList = new ArrayList<>(Arrays.asList(5, 15, 30, 60));
    /**
     * Index into mMinutesList of the chosen row; -1 means no choice, in which case the save button
     * does nothing.
     */
    private static int selectedTimeSpan = -1;
}
