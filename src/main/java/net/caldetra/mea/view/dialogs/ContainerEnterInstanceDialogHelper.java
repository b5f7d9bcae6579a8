/*
 * Builds the dialog for redeeming an event code and entering the matching instance; with a known
 * id it instead shows that instance's name, description and icon. The state lives in static fields
 * that the button handlers, the redeem callbacks and the dismiss listener all share, so each
 * createDialog call overwrites the previous dialog's state. createDialog loads the instance,
 * checks access and, if access already exists, redeems the stored code again. While a redeem runs,
 * the input layout is replaced by a progress circle until the success or failure callback restores
 * it; success resolves the instance from the code and shows its details.
 */
package net.caldetra.mea.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.bumptech.glide.request.RequestOptions;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.InstanceController;
import net.caldetra.mea.controll.refac.MarketController;
import net.caldetra.mea.database.customQueries.InstanceQueries;
import net.caldetra.mea.model.marketDao.Instances;
import net.caldetra.mea.network.core.eLoadingType;
import net.caldetra.mea.settings.InstanceSettings;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.MeaGlide;
import net.caldetra.mea.util.TypeFaces;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.customViews.MaxHeightScrollView;
import net.caldetra.mea.view.customViews.RoundedImageViewGlide;
import net.caldetra.mea.view.customViews.pinview.PinView;
import net.caldetra.mea.view.customViews.text.MeaMediumTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

public class ContainerEnterInstanceDialogHelper {

    private static final String TAG = ContainerEnterInstanceDialogHelper.class.getSimpleName();
    private static Instances instance;
    private static Long instanceId;
    private static Dialog dialog;
    /**
     * Once set to true it stays true: hasAccess() never clears it, and only the dismiss listener
     * does.
     */
    private static boolean hasAccess;

    /**
     * A null id means code-entry mode, where no instance data is loaded and the pin field gets
     * focus; a non-null id loads that instance's details.
     */
    public static Dialog createDialog(final Long instance_Id) {
        instanceId = instance_Id;

        final Context context = Controller.getInstance().getCurrentActivity();

        dialog = new Dialog(context);

        dialog.requestWindowFeature (Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_event_code);

        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());

        // Phones get a full-width dialog, while tablets get a fixed 350dp width converted to
        // pixels.
        if(!Utils.isTablet(context)) {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = (int) Utils.convertDpToPixel(350);
        }

        dialog.getWindow().setAttributes(lp);

        final MeaRegularTextView dialogTitle = dialog.findViewById(R.id.dialogTitle);
        final MeaRegularTextView dialogMessage = dialog.findViewById(R.id.dialogMessage);
        final MeaMediumTextView dialogPositiveButton = dialog.findViewById(R.id.dialogPositiveButton);
        final MeaMediumTextView dialogNegativeButton = dialog.findViewById(R.id.dialogNegativeButton);
        final MeaRegularTextView errorLabel = dialog.findViewById(R.id.errorLabel);
        errorLabel.setVisibility(View.GONE);
        ProgressBar progress = dialog.findViewById(net.caldetra.mea.schaeffler.R.id.loadingProgressCircle);

        final PinView pinView = dialog.findViewById(R.id.pin);

        final int marketColor = Controller.getInstance().getCurrentActivity().getResources().getColor(R.color.meaBlue);
        final int pebbleGrey = Controller.getInstance().getCurrentActivity().getResources().getColor(R.color.pebbleGrey);
        final int fontColor = Controller.getInstance().getCurrentActivity().getResources().getColor(R.color.black);
        progress.getIndeterminateDrawable().setColorFilter(marketColor, PorterDuff.Mode.SRC_ATOP);

        dialogTitle.setTextColor(fontColor);
        dialogTitle.setText(context.getResources().getString(R.string.event_code));
        AccessibilityHelper.Companion.requestFocus(dialogTitle);

        dialogMessage.setTextColor(pebbleGrey);
        dialogMessage.setText(context.getResources().getString(R.string.event_code_detail));

        dialogPositiveButton.setText(context.getResources().getString(R.string.check_code));
        dialogPositiveButton.disableColorChange();
        dialogPositiveButton.setTextColor(marketColor);
        dialogPositiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The enter call reads the static instanceId, which a successful redeem may have
                // replaced, not the instance_Id parameter.
                if(hasAccess) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    InstanceController.get().enterCurrentInstance(instanceId);
                }else {
                    // Without access, the pin is only read for code-entry mode or a non-public
                    // instance; an empty pin shows the error label and sends no request.
                    if(instance_Id == null || !InstanceQueries.get().hasPublicAccess(instance_Id)) {
                        String enteredCode = pinView.getPinInput();
                        if(!Utils.hasContent(enteredCode)) {
                            errorLabel.setVisibility(View.VISIBLE);
                        }else {
                            sendCodeRedeemRequest(enteredCode);
                        }
                    }
                }
            }
        });


        dialogNegativeButton.setText(context.getResources().getString(R.string.dialog_cancel));
        dialogNegativeButton.disableColorChange();
        dialogNegativeButton.setTextColor(marketColor);
        dialogNegativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        // Dismissal resets the shared static state so the next createDialog does not inherit
        // access or an id from this one.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                hasAccess = false;
                instance = null;
                instanceId = null;
            }
        });

        MaxHeightScrollView scrollView = dialog.findViewById(R.id.scrollView);
        scrollView.setMaxHeight((int) Utils.convertDpToPixel(160));

        setInstanceData();

        if(hasAccess()) {
            showInstanceInformation();
        }

        // An already accessible instance redeems its own stored code again; the success callback
        // then resolves instanceId from that code.
        if(hasAccess) {
            sendCodeRedeemRequest(instance.getCode());
        }

        if(instance_Id == null) {
            pinView.requestPinFocus();
        } else {
            dialogPositiveButton.setText(context.getResources().getString(R.string.enter_event));
        }

        return dialog;
    }

    /**
     * Does nothing unless both instanceId and dialog are set. The icon path is appended to a fixed
     * base address, and Glide shows the placeholder while it loads, without a fade animation.
     */
    private static void setInstanceData() {
        if(instanceId != null && dialog != null) {
            instance = InstanceQueries.get().getInstant(instanceId);
            MeaRegularTextView nameView = dialog.findViewById(R.id.instanceName);
            MeaRegularTextView descView = dialog.findViewById(R.id.instanceDesc);
            RoundedImageViewGlide instanceImage = dialog.findViewById(R.id.instanceImage);

            nameView.setText(instance.getName());
            nameView.setTypeface(TypeFaces.bold);
            descView.setText(Utils.prepareContent(instance.getDesc()));

            MeaGlide.with(dialog.getContext()).load("https://staging-marketplace.example"+instance.getIcon())
                    .apply(new RequestOptions().placeholder(R.drawable.instance_placeholder).dontAnimate())
                    .into(instanceImage);
        }
    }

    /**
     * Access means the instance is public or its code has been redeemed. A false result never
     * overwrites an earlier true.
     */
    private static boolean hasAccess() {
        if(dialog != null && instanceId != null) {
            if (InstanceQueries.get().hasPublicAccess(instanceId) || InstanceQueries.get().isRedeemed(instanceId)) {
                hasAccess = true;
            }
        }
        return hasAccess;
    }

    private static void showInstanceInformation() {
        if(dialog != null) {
            dialog.findViewById(R.id.instanceInfoLayout).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.eventCodeLayout).setVisibility(View.GONE);

            MeaMediumTextView dialogPositiveButton = dialog.findViewById(R.id.dialogPositiveButton);
            dialogPositiveButton.setText(Controller.getInstance().getCurrentActivity().getResources().getString(R.string.enter_event));
        }
    }

    /**
     * The layout swap to the progress circle happens after the request starts; both callbacks swap
     * it back before doing anything else.
     */
    private static void sendCodeRedeemRequest(final String code) {
        if(Utils.isKeyboardVisible(dialog.getContext())) {
            Utils.toggleKeyboard(0, 1, dialog.getContext());
        }

        MarketController.INSTANCE.redeemEventCode(code, eLoadingType.NOTIFICATION, () -> {
            dialog.findViewById(R.id.enterInstanceLayout).setVisibility(View.VISIBLE);
            dialog.findViewById(net.caldetra.mea.schaeffler.R.id.loadingProgressCircle).setVisibility(View.GONE);
            InstanceSettings.INSTANCE.addInstanceCode(code);
            // The redeemed code is looked up locally to get the instance id, which the following
            // setInstanceData and access check then use to fill and show the info view.
            instanceId = InstanceQueries.get().getInstanceByCode(code).getId();
            setInstanceData();

            if(hasAccess()) {
                showInstanceInformation();
            }

            // Returning null satisfies the value-returning callback type that redeemEventCode
            // expects.
            return null;
        }, () -> {
            dialog.findViewById(R.id.enterInstanceLayout).setVisibility(View.VISIBLE);
            dialog.findViewById(net.caldetra.mea.schaeffler.R.id.loadingProgressCircle).setVisibility(View.GONE);
            dialog.findViewById(R.id.errorLabel).setVisibility(View.VISIBLE);

            // The keyboard is toggled again after the failure so the code can be re-entered.
            Utils.toggleKeyboard(1, 0, dialog.getContext());

            return null;
        });

        dialog.findViewById(R.id.enterInstanceLayout).setVisibility(View.GONE);
        dialog.findViewById(net.caldetra.mea.schaeffler.R.id.loadingProgressCircle).setVisibility(View.VISIBLE);
    }
}
