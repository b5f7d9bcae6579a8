/*
 * Builds the app's styled dialog from settings kept in static fields. An instance from get()
 * offers chainable setters that write those fields. The static createDialog reads them, inflates
 * mea_dialog_layout, shows or hides the title, message, custom view and buttons, and colors them
 * from MeaColor. Because the state is static, only one dialog can be configured at a time, and
 * calls must go get(), then the setters, then createDialog; the caller shows the returned Dialog.
 * Dismissing clears most settings.
 */
package net.caldetra.mea.util;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.view.activities.MainActivity;
import net.caldetra.mea.view.customViews.text.MeaMediumTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

/**
 * Each setter writes a static field and returns this only for chaining; the instance holds no
 * state of its own.
 */
public class MeaDialogHelper {

    private static final String TAG = MeaDialogHelper.class.getSimpleName();
    protected static String mTitle;
    protected static String mMessage;
    protected static String mPositiveButtonName;
    /**
     * Stops the positive button from closing the dialog. Only blockDismiss changes it, so it
     * carries over to every later dialog.
     */
    protected static boolean mBlockDismiss;
    protected static String mNegativeButtonName;
    protected static View mContentView;
    protected static boolean mRemovePaddings;
    /**
     * The most recently built Dialog; createDialog replaces whatever the constructor or an earlier
     * call stored here.
     */
    protected static Dialog dialog;
    /**
     * Starts as true and is put back to true right after createDialog applies it, so
     * preventCanceling affects a single dialog.
     */
    protected static boolean mCancelable = true;

    /**
     * The current activity must be a MainActivity for this cast. createDialog later overwrites the
     * dialog built here.
     */
    public MeaDialogHelper() {
        MainActivity contex = (MainActivity) Controller.getInstance().getCurrentActivity();

        dialog = new Dialog(contex);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.mea_dialog_layout);
    }

    public MeaDialogHelper setTitle(String title) {
        mTitle = title;
        return this;
    }

    public MeaDialogHelper setMessage(String message) {
        mMessage = message;
        return this;
    }

    public MeaDialogHelper setPositiveButton(String positiveButtonName) {
        mPositiveButtonName = positiveButtonName;
        return this;
    }

    public MeaDialogHelper setNegativeButton(String negativeButtonName) {
        mNegativeButtonName = negativeButtonName;
        return this;
    }

    public MeaDialogHelper setContentView(View contentView) {
        mContentView = contentView;
        return this;
    }

    public MeaDialogHelper removePaddings() {
        mRemovePaddings = true;
        return this;
    }

    public MeaDialogHelper preventCanceling() {
        mCancelable = false;
        return this;
    }

    /**
     * Drops the previous content view and dialog reference before returning a fresh builder.
     * Title, message, button names and removePaddings are left alone; only the dismiss listener
     * clears those.
     */
    public static MeaDialogHelper get() {

        if (null != mContentView) {
            mContentView = null;
        }
        if (null != dialog) {
            dialog = null;
        }
        return new MeaDialogHelper();
    }

    public static Dialog createDialog(final DialogCallback buttonCallbacks) {
        MeaColor meaColor = MeaColor.getInstance();
        MainActivity contex = (MainActivity) Controller.getInstance().getCurrentActivity();

        dialog = new Dialog(contex);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.mea_dialog_layout);

        MeaRegularTextView header = (MeaRegularTextView) dialog.findViewById(R.id.dialogTitle);
        MeaRegularTextView message = (MeaRegularTextView) dialog.findViewById(R.id.dialogMessage);
        FrameLayout contentView = (FrameLayout) dialog.findViewById(R.id.dialogViewContainer);
        MeaMediumTextView positiveButton = (MeaMediumTextView) dialog.findViewById(R.id.dialogPositiveButton);
        MeaMediumTextView negativeButton = (MeaMediumTextView) dialog.findViewById(R.id.dialogNegativeButton);
        final Dialog createdDialog = dialog;


        // On phones the window spans the full width and wraps its height; tablets keep the default
        // window size.
        if (!Utils.isTablet(contex)) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(layoutParams);
        }
        dialog.findViewById(R.id.background).setBackgroundColor(meaColor.getLighterBackgroundColor());

        // A null or empty title hides the header; when shown, the title also receives
        // accessibility focus.
        if (isVariableSet(mTitle)) {
            header.setText(mTitle);
            header.setTextColor(meaColor.getFontColor());
            header.setVisibility(View.VISIBLE);
            AccessibilityHelper.Companion.requestFocus(header);
        } else {
            header.setVisibility(View.GONE);
        }

        if (isVariableSet(mMessage)) {
            message.setText(mMessage);
            message.setTextColor(meaColor.getLighterFontColor());
            message.setVisibility(View.VISIBLE);
        } else {
            message.setVisibility(View.GONE);
        }

        // A custom view replaces the message spacer. With removePaddings, the cast requires the
        // container's layout params to be LinearLayout params.
        if (null != mContentView) {
            contentView.addView(mContentView);
            contentView.setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.dialogMsgSpacer).setVisibility(View.GONE);
            if (mRemovePaddings) {
                LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
                contentParams.setMargins(0,0,0,0);
            }
        } else {
            contentView.setVisibility(View.GONE);
            dialog.findViewById(R.id.dialogMsgSpacer).setVisibility(View.VISIBLE);
        }

        if (isVariableSet(mPositiveButtonName)) {
            positiveButton.setText(mPositiveButtonName);
            positiveButton.setTextColor(meaColor.getCorporateBackgroundColor());
            positiveButton.disableColorChange();
            // Runs the callback first and then closes, unless blockDismiss(true) is in force.
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != buttonCallbacks) {
                        buttonCallbacks.onPositiveButtonClicked();
                    }
                    if (!mBlockDismiss) {
                        createdDialog.dismiss();
                    }
                }
            });
            positiveButton.setVisibility(View.VISIBLE);
        } else {
            positiveButton.setVisibility(View.GONE);
        }

        if (isVariableSet(mNegativeButtonName)) {
            negativeButton.setText(mNegativeButtonName);
            negativeButton.setTextColor(meaColor.getCorporateBackgroundColor());
            negativeButton.disableColorChange();
            // The negative button runs its callback and then always closes the dialog, whatever
            // mBlockDismiss is.
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != buttonCallbacks) {
                        buttonCallbacks.onNegativeButtonClicked();
                    }
                    createdDialog.dismiss();
                }
            });
            negativeButton.setVisibility(View.VISIBLE);
            // The divider between the buttons appears only when both are shown.
            if (isVariableSet(mPositiveButtonName)) {
                dialog.findViewById(R.id.buttonDivider).setVisibility(View.VISIBLE);
            }
        } else {
            negativeButton.setVisibility(View.GONE);
        }

        // With neither button, the whole button bar is hidden and the background padding is
        // removed.
        if (!isVariableSet(mNegativeButtonName) && !isVariableSet(mPositiveButtonName)) {
            dialog.findViewById(R.id.fullButtonLayout).setVisibility(View.GONE);
            dialog.findViewById(R.id.background).setPadding(0,0,0,0);
        }

        // Controls only cancelling by a touch outside; the dialog's other cancel settings are not
        // changed here.
        dialog.setCanceledOnTouchOutside(mCancelable);
        mCancelable = true;

        // Clears the per-dialog settings so the next builder starts empty. mCancelable is reset
        // above, once it is applied; mBlockDismiss is not part of this reset.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mTitle = null;
                mMessage = null;
                mContentView = null;
                mPositiveButtonName = null;
                mNegativeButtonName = null;
                mRemovePaddings = false;
            }
        });

        return dialog;
    }

    public static void blockDismiss(boolean block) {
        mBlockDismiss = block;
    }

    /**
     * Null and empty strings both count as unset.
     */
    private static boolean isVariableSet(String variable) {
        return null != variable  && !variable.isEmpty();
    }

    /**
     * Each method runs before the dialog's dismiss call; a null callback just skips them.
     */
    public interface DialogCallback {
        void onPositiveButtonClicked();
        void onNegativeButtonClicked();
    }
}
