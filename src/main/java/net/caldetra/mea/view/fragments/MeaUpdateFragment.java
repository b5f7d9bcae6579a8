/*
 * Shows a dialog that offers an app update. newInstance puts the mustUpdate flag into the
 * arguments, onCreateDialog reads it back and colours the status bar white, and onCreateView
 * inflates the layout and hides the "later" control when the update is mandatory. onStart then
 * wires the click handlers: the update button opens the app's store page through the market
 * scheme, or through the web address if nothing handles that scheme. When an activity is active,
 * onStart also tells the current MainActivity that the update prompt has been shown.
 */
package net.caldetra.mea.view.fragments;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.util.TypeFaces;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.activities.MainActivity;
import net.caldetra.mea.view.customViews.MeaButton;
import net.caldetra.mea.view.customViews.text.MeaIcoMoonTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

public class MeaUpdateFragment extends MeaFragment{

    private static final String TAG  = "MeaUpdateFragment";
    private Context ctx;
    private MeaButton updateBtn;
    private MeaRegularTextView laterBtn;
    private Dialog dialog;
    private boolean mustUpdate;

    /**
     * The flag travels in the arguments Bundle so the framework can hand it back when it recreates
     * the fragment; onCreateDialog throws if the arguments are missing.
     */
    public static MeaUpdateFragment newInstance(boolean mustUpdate){
        Bundle b = new Bundle();
        b.putBoolean("mustUpdate", mustUpdate);
        MeaUpdateFragment frag = new MeaUpdateFragment();
        frag.setArguments(b);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        if(getArguments() == null) {throw new IllegalArgumentException(TAG + " needs argument!");}
        // A missing key defaults to false, which makes the update optional and keeps the "later"
        // control visible.
        mustUpdate = getArguments().getBoolean("mustUpdate",false);
        //coloring
        allowColoringStatusBarByParent = false;
        super.coloringStatusBar(Color.WHITE,Color.WHITE,Color.WHITE);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored under the same key that newInstance uses for the arguments.
        outState.putBoolean("mustUpdate", mustUpdate);
        super.onSaveInstanceState(outState);
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void setName(String mName) { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.mea_update_fragment, container, false);
        ctx = getContext();

        updateBtn = (MeaButton) layout.findViewById(R.id.updateBtn);
        // SRC_ATOP tints only the pixels the background already draws, so the button keeps its
        // shape and takes on the brand blue.
        updateBtn.getBackground().setColorFilter(getResources().getColor(R.color.meaBlue), PorterDuff.Mode.SRC_ATOP);
        updateBtn.setTypeface(TypeFaces.bold);

        //disable color change logic
        laterBtn = (MeaRegularTextView) layout.findViewById(R.id.updateLaterButton);
        laterBtn.disableColorChange();
        // onCreateView relies on mustUpdate having been read in onCreateDialog. The later button
        // is the only control in this layout that dismisses the dialog, so a mandatory update
        // removes it.
        if(mustUpdate){laterBtn.setVisibility(View.GONE);}

        MeaIcoMoonTextView updateIcon = (MeaIcoMoonTextView) layout.findViewById(R.id.updateIcon);
        updateIcon.setText("\ueb03");
        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The listeners are attached here rather than in onCreateView and use ctx, which
        // onCreateView sets, and dialog, which onCreateDialog sets.
        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String packageName = ctx.getPackageName();
                try {
                    ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException anfe) {
                    ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
            }
        });

        laterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The current activity is cast to MainActivity only when an activity is active, and this
        // records that the prompt was shown each time the dialog starts.
        if(Utils.isActivityActive()){
            ((MainActivity) Controller.getInstance().getCurrentActivity()).setAppUpdatePossibilityAlreadyShown();
        }
    }


}
