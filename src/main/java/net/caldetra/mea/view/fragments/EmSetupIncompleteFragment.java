/*
 * Shows a dialog saying that the event-manager registration is incomplete, with two ways out.
 * "Later" drops the current convention and returns to the convention overview. The event-manager
 * button navigates to the URL passed in the arguments. onCreateView inflates the layout and reads
 * that URL, onCreateDialog keeps the dialog and colors the status bar, and onStart fills in texts,
 * colors and both click listeners. Both listeners dismiss through mDialog, which is only set when
 * the fragment is created as a dialog.
 */
package net.caldetra.mea.view.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.TypeFaces;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.MeaButton;
import net.caldetra.mea.view.customViews.text.MeaMediumTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;
import net.caldetra.mea.view.fragments.convention.overview.ConventionOverviewFragment;

public class EmSetupIncompleteFragment extends MeaFragment {
    private static final String TAG = EmSetupIncompleteFragment.class.getSimpleName();
    /**
     * Argument key under which callers pass the event-manager URL.
     */
    public final static String URL = "url";
    /**
     * Stays null when no arguments were given, and is an empty string when the key is absent; the
     * button handles both cases.
     */
    private String mUrl;
    /**
     * Set only in onCreateDialog, so it is null if the fragment is used as a plain view; every
     * dismiss checks for that.
     */
    private Dialog mDialog;
    private View mLayout;
    private MeaColor mColors = MeaColor.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView");

        mLayout = inflater.inflate(R.layout.dialog_em_setup_incomplete, container, false);
        if(this.getArguments() != null) {
            // The default keeps a missing key from becoming null, so the button check only has to
            // handle an empty string.
            mUrl = this.getArguments().getString(URL, "");
        }
        mLayout.setBackgroundColor(mColors.getLighterBackgroundColor());

        return mLayout;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mDialog = super.onCreateDialog(savedInstanceState);
        // The flag is turned off before the colors are applied, so the status bar uses the colors
        // set here rather than the parent's.
        allowColoringStatusBarByParent = false;
        super.coloringStatusBar(Color.BLACK, mColors.getCorporateColorLight(), Color.BLACK);
        return mDialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Views are looked up and listeners attached on every onStart, which is safe because
        // mLayout was already inflated in onCreateView.
        MeaMediumTextView mNotNowLabel = mLayout.findViewById(R.id.notNowLabel);
        MeaRegularTextView emHeadline = mLayout.findViewById(R.id.emHeadline);
        MeaRegularTextView emDesc = mLayout.findViewById(R.id.emDesc);
        ImageView emIcon = mLayout.findViewById(R.id.emIcon);
        MeaButton emButton = mLayout.findViewById(R.id.toEmButton);

        //set data
        mNotNowLabel.setText(L.get(LKey.GENERAL_BTN_LATER));
        mNotNowLabel.setTextColor(mColors.getCorporateLinkColor());

        emHeadline.setText(L.get(LKey.ALERT_TITLE_CONFIRM_REGISTRATION));
        emHeadline.setTextColor(mColors.getFontColor());
        emHeadline.setTypeface(TypeFaces.bold);

        // The description joins two localized messages with a blank line between them.
        StringBuilder descBuilder = new StringBuilder();
        descBuilder.append(L.get(LKey.ALERT_MSG_EM_REGISTRATION_INCOMPLETE));
        descBuilder.append("\n\n");
        descBuilder.append(L.get(LKey.ALERT_MSG_EM_COMPLETE_REGISTRATION));
        emDesc.setText(descBuilder.toString());
        emDesc.setTextColor(mColors.getFontColor());

        emIcon.setColorFilter(mColors.getCorporateLinkColor());
        mNotNowLabel.disableColorChange();

        mNotNowLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //select another event manager and redirect to overview
                mGlobalPreferences.clearConventionHistory();
                // Convention history is cleared and the current convention emptied before colors
                // and localization are refreshed, so those refreshes run with no convention
                // selected.
                mGlobalPreferences.setCurrentConvention("");

                MeaColor.getInstance().updateAll();
                L.resetLocalization();
                // The back stack is cleared first so the overview becomes the only screen and back
                // cannot return to the convention just left.
                ViewController.getInstance().clearBackStack();
                ViewController.getInstance().changeFragment(new ConventionOverviewFragment(), false, false);
                if(mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });

        emButton.setText(L.get(LKey.GENERAL_BTN_TO_EM));
        emButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //link to event manager
                if(mUrl != null && !mUrl.isEmpty()) {
                    ViewController.getInstance().changeFragment(mUrl, true, false, false);
                }
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });
    }

    @Override
    public String getName() {
        // No name is kept: getName always returns null and setName ignores its argument.
        return null;
    }

    @Override
    public void setName(String name) {
    }
}
