/*
 * Builds, but does not show, a dialog asking the user to open the system screen where this app can
 * be allowed to modify system settings. The current activity from Controller hosts the dialog and
 * must be a MainActivity, because that activity launches the settings screen and receives its
 * result under RequestSystemSettings. The checkbox writes its state straight into
 * GlobalPreferences as the already-asked flag. The open button stores the caller's origin in
 * GlobalPreferences before launching settings.
 */
package net.caldetra.mea.util;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.activities.MainActivity;
import net.caldetra.mea.view.customViews.text.MeaMediumTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

public class SystemSettingsDialog {

    private static final String TAG = SystemSettingsDialog.class.getSimpleName();
    /**
     * Request code given to startActivityForResult, so the result of the settings launch comes
     * back to MainActivity carrying this same value.
     */
    public final static int RequestSystemSettings = 0x29a;

    /**
     * Callers must call show() on the returned dialog; origin is stored only if the open button is
     * tapped.
     */
    public static Dialog getSystemSettingsDialog(final String origin) {
        // The cast throws ClassCastException if the current activity is not a MainActivity.
        final MainActivity mActivity = (MainActivity) Controller.getInstance().getCurrentActivity();
        final Dialog dialog = new Dialog(mActivity);
        dialog.setContentView(R.layout.system_settings_dialog_layout);
        final MeaRegularTextView title = (MeaRegularTextView) dialog.findViewById(R.id.title);
        final MeaRegularTextView message = (MeaRegularTextView) dialog.findViewById(R.id.message);
        final MeaMediumTextView positiveButton = (MeaMediumTextView) dialog.findViewById(R.id.positiveButton);
        final MeaMediumTextView negativeButton = (MeaMediumTextView) dialog.findViewById(R.id.negativeButton);
        final RelativeLayout buttonLayout = (RelativeLayout) dialog.findViewById(R.id.buttonLayout);
        final MeaRegularTextView dontAskAgainLabel = (MeaRegularTextView) dialog.findViewById(R.id.dontAskAgainLabel);
        final View checkboxLayout = dialog.findViewById(R.id.checkbox);

        // The included checkbox view is reused bare: its own label and both borders are hidden, so
        // only the box itself remains visible.
        final CheckBox checkBox = checkboxLayout.findViewById(R.id.box);
        checkboxLayout.findViewById(R.id.label).setVisibility(View.GONE);
        checkboxLayout.findViewById(R.id.topBorder).setVisibility(View.GONE);
        checkboxLayout.findViewById(R.id.bottomBorder).setVisibility(View.GONE);
        RelativeLayout.LayoutParams checkBoxLayoutParams = (RelativeLayout.LayoutParams) checkBox.getLayoutParams();
        // Dropping these two rules lets the box fall back to RelativeLayout's default top-left
        // placement; setLayoutParams reapplies the edited params so the change takes effect.
        checkBoxLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        checkBoxLayoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
        checkBox.setLayoutParams(checkBoxLayoutParams);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes on every click, so unchecking again sets the flag back to false; nothing
                // else is saved when the dialog closes.
                GlobalPreferences.getInstance().setSystemBrightnessAlreadyAsked(checkBox.isChecked());
            }
        });


        title.setText(L.get(LKey.ALERT_TITLE_ADVICE));
        title.setTextColor(MeaColor.getInstance().getFontColor());
        title.disableColorChange();
        message.setText(L.get(LKey.ALERT_MSG_SYSTEM_SETTINGS_PERMISSION_INFO));
        message.setTextColor(MeaColor.getInstance().getLighterFontColor());
        message.disableColorChange();
        dontAskAgainLabel.setText(L.get(LKey.GENERAL_LBL_DO_NOT_SHOW_AGAIN));
        dontAskAgainLabel.setTextColor(MeaColor.getInstance().getLighterFontColor());
        dontAskAgainLabel.disableColorChange();
        buttonLayout.setBackgroundColor(MeaColor.getInstance().getLighterBackgroundColor());
        positiveButton.setText(L.get(LKey.ED_LBL_OPEN));
        negativeButton.setText(L.get(LKey.GENERAL_BTN_CANCEL));
        positiveButton.setTextColor(MeaColor.getInstance().getCorporateLinkColor());
        negativeButton.setTextColor(MeaColor.getInstance().getCorporateLinkColor());
        positiveButton.disableColorChange();
        negativeButton.disableColorChange();
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved before switching activities, because the result arrives later in
                // MainActivity rather than here.
                GlobalPreferences.getInstance().setSystemSettingOriginTarget(origin);
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                // The package: URI opens the settings page for this app alone instead of a list of
                // all apps.
                intent.setData(Uri.parse("package:" + mActivity.getPackageName()));
                mActivity.startActivityForResult(intent, RequestSystemSettings);
                dialog.dismiss();
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses; the checkbox state was already saved by its own listener.
                dialog.dismiss();
            }
        });
        return dialog;
    }
}
