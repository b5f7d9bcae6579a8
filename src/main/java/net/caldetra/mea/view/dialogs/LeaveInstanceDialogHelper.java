/*
 * Shows a non-cancelable confirmation dialog for leaving the current instance. Accepting swaps the
 * content for a progress circle, then registers a temporary listener on InstanceController,
 * requests the leave and unregisters the listener. When the listener hears the leave, it notifies
 * the caller's callback and dismisses the dialog; the cancel button only dismisses.
 */
package net.caldetra.mea.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.InstanceController;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.customViews.text.MeaMediumTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

public class LeaveInstanceDialogHelper {

    private static final String TAG = LeaveInstanceDialogHelper.class.getSimpleName();

    /**
     * This static field holds the listener only for the span of exeLeaveTask so that the same
     * object can be unregistered afterwards.
     */
    private static InstanceController.InstanceListener instanceListener;

    public static Dialog createDialog(final LeaveInstanceDialogCallbacks leaveInstanceDialogCallbacks) {
        final Context context = Controller.getInstance().getCurrentActivity();
        final Dialog dialog = new Dialog(context);

        dialog.requestWindowFeature (Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_leave_instance);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());

        // Tablets get a fixed 466dp width, converted to pixels through the display metrics; phones
        // get full width.
        if(!Utils.isTablet(context)) {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            float pixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 466, context.getResources().getDisplayMetrics());
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = (int) pixel;
        }

        dialog.getWindow().setAttributes(lp);

        final MeaRegularTextView dialogTitle = (MeaRegularTextView) dialog.findViewById(R.id.dialogTitle);
        final MeaRegularTextView dialogMessage = (MeaRegularTextView) dialog.findViewById(R.id.dialogMessage);
        final MeaMediumTextView dialogPositiveButton = (MeaMediumTextView) dialog.findViewById(R.id.dialogPositiveButton);
        final MeaMediumTextView dialogNegativeButton = (MeaMediumTextView) dialog.findViewById(R.id.dialogNegativeButton);

        final ProgressBar progress = (ProgressBar) dialog.findViewById(net.caldetra.mea.schaeffler.R.id.loadingProgressCircle);
        progress.getIndeterminateDrawable().setColorFilter(MeaColor.getInstance().getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);

        dialogTitle.setTextColor(MeaColor.getInstance().getFontColor());
        dialogTitle.setText(context.getResources().getString(R.string.dialog_advice));
        dialogMessage.setTextColor(MeaColor.getInstance().getLighterFontColor());
        dialogMessage.setText(context.getResources().getString(R.string.leave_instance_desc));

        dialogPositiveButton.setTextColor(MeaColor.getInstance().getCorporateLinkColor());
        dialogPositiveButton.setText(context.getResources().getString(R.string.accept));
        dialogPositiveButton.disableColorChange();
        dialogNegativeButton.setTextColor(MeaColor.getInstance().getCorporateLinkColor());
        dialogNegativeButton.setText(context.getResources().getString(R.string.dialog_cancel));
        dialogNegativeButton.disableColorChange();

        dialogPositiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The content is hidden and the spinner shown before the leave starts, so the
                // dialog shows progress until the listener dismisses it.
                dialog.findViewById(R.id.contentLayout).setVisibility(View.GONE);
                dialog.findViewById(net.caldetra.mea.schaeffler.R.id.loadingProgressCircle).setVisibility(View.VISIBLE);
                exeLeaveTask(leaveInstanceDialogCallbacks, dialog);
            }
        });

        dialogNegativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Together these block both the back button and outside taps, so only the two buttons or
        // the leave notification can close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        return dialog;
    }

    /**
     * The caller's callback is null-checked, so createDialog accepts a null callbacks argument.
     * onEnterInstance is left empty because only the leave event matters here.
     */
    private static void exeLeaveTask(final LeaveInstanceDialogCallbacks leaveInstanceDialogCallbacks, final Dialog dialog) {
        InstanceController.get().addInstanceLister(instanceListener = new InstanceController.InstanceListener() {
            @Override
            public void onLeaveInstance(long instanceId) {
                if (leaveInstanceDialogCallbacks != null) {
                    leaveInstanceDialogCallbacks.onGoingToLeaveInstance();
                }

                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onEnterInstance(long instanceId) {
            }
        });

        InstanceController.get().leaveCurrentInstance();
        // The leave notifies the listeners before it returns, and they are being iterated then,
        // so the listener is removed here and not inside its own callback.
        InstanceController.get().removeInstanceLister(instanceListener);
        // The field is cleared so that no listener from a finished leave stays referenced between
        // dialogs.
        instanceListener = null;
    }

    /**
     * onGoingToLeaveInstance is invoked when InstanceController reports the leave, before the
     * dialog is dismissed.
     */
    public interface LeaveInstanceDialogCallbacks {
        void onGoingToLeaveInstance();
    }
}
