/*
 * Shows the convention's approval text, usually as a dialog, with accept and decline buttons.
 * Accepting stores the approval flag in global preferences before closing, and declining just
 * closes. Links in the text open a web view, and the dialog hides while it is open. On dismiss the
 * optional listeners are told first, then the status bar coloring goes back to the parent, with
 * colors that depend on whether a convention is selected.
 */
package net.caldetra.mea.view.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.caldetra.mea.R;
import net.caldetra.mea.interfaces.ModalListener;
import net.caldetra.mea.util.LinkToWebView;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;

public class ApprovalFragment extends MeaFragment {

    private static final String TAG = "ApprovalFragment";
    /**
     * Both listeners come only from the two-argument constructor; with the no-argument constructor
     * they stay null, which is why each use checks for null.
     */
    private DialogInterface.OnDismissListener mOnDismissListener;
    private ModalListener mModalListener;
    private View mLayout;
    private static String mName;
    /**
     * Set in onCreateDialog; the buttons and the link handler hide, show and dismiss it.
     */
    private Dialog mDialog;

    public ApprovalFragment(DialogInterface.OnDismissListener onDismissListener, ModalListener modalListener) {
        mOnDismissListener = onDismissListener;
        mModalListener = modalListener;
    }
    public ApprovalFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d( TAG, "onCreateView" );
        mLayout = inflater.inflate(R.layout.approval_fragment, container, false);
        mLayout.setBackgroundColor(mColors.getBackgroundColor());
        // Stops the parent from recoloring the status bar while this is shown; onDismiss turns it
        // back on and recolors.
        allowColoringStatusBarByParent = false;
        super.coloringStatusBar( Color.BLACK, mColors.getCorporateColorLight(), Color.BLACK );
        return mLayout;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Log.d( TAG, "onCreateDialog" );
        // The reference is kept because the click handlers in onStart act on this dialog.
        mDialog = super.onCreateDialog( savedInstanceState );
        return mDialog;
    }

    @Override
    public void onStart() {
        Log.d( TAG, "onStart" );
        super.onStart();
        setTitle(L.get(LKey.GENERAL_LBL_APPROVAL));
        disableMenuButton();

        TextView mApprovalText = (TextView) mLayout.findViewById(R.id.approvalText);
        mApprovalText.setTextColor(mColors.getFontColor());
        // The approval text comes from global preferences and is passed through
        // Utils.prepareContent before being shown, with links in the corporate link color.
        mApprovalText.setText( Utils.prepareContent( mGlobalPreferences.getApproval() ));
        mApprovalText.setLinkTextColor(mColors.getCorporateLinkColor());
        // The dialog is hidden while a tapped link's web view is open and shown again when it
        // closes, so it doesn't cover the page; opening a web activity needs no action here.
        mApprovalText.setMovementMethod( new LinkToWebView( mActivity.getSupportFragmentManager(), mDialog, false, new LinkToWebView.WebViewNotifier() {
            @Override
            public void openWebView() {
                mDialog.hide();
            }
            @Override
            public void closedWebView() {
                mDialog.show();
            }
            @Override
            public void openWebActivity() {
            }
        }, new Object[]{"Approval","ConventionId: " + mGlobalPreferences.getCurrentConventionString()} ));

        Button mCancelButton = (Button) mLayout.findViewById(R.id.approvalCancel);
        mCancelButton.setBackgroundColor(mColors.getCorporateBackgroundColor());
        mCancelButton.setTextColor(mColors.getCorporateContrastColor());
        mCancelButton.setText(L.get(LKey.GENERAL_BTN_DECLINE));
        mCancelButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declining only dismisses; the accepted flag is not touched, so onDismiss runs
                // the same as for a back press.
                mDialog.dismiss();
            }
        } );

        Button mSubmitButton = (Button) mLayout.findViewById(R.id.approvalSubmit);
        mSubmitButton.setBackgroundColor(mColors.getCorporateColorDark());
        mSubmitButton.setTextColor(mColors.getCorporateContrastColor());
        mSubmitButton.setText(L.get(LKey.GENERAL_BTN_ACCEPT));
        mSubmitButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is stored before dismiss, so that call has already run when onDismiss
                // notifies the listeners.
                mGlobalPreferences.setApprovalAccepted( true );
                mDialog.dismiss();
            }
        } );

        // The modal listener hears about readiness only after every view above is filled in.
        if( mModalListener != null ){
            mModalListener.onModalIsReady();
        }
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }

    @Override
    public void onDismiss( final DialogInterface dialog) {
        if( mModalListener != null ){
            mModalListener.onModalIsClosed();
        }
        if(mOnDismissListener != null){
            mOnDismissListener.onDismiss( dialog );
        }
        super.onDismiss(dialog);
        allowEnableMenu = true;
        allowColoringStatusBarByParent = true;

        // With no convention selected (empty string) the status bar keeps the same colors as while
        // the dialog was shown; otherwise all three parts take the dark corporate color.
        if(mGlobalPreferences.getCurrentConventionString().isEmpty()){
            super.coloringStatusBar( Color.BLACK, mColors.getCorporateColorLight(), Color.BLACK );
        } else {
            super.coloringStatusBar( mColors.getCorporateColorDark(), mColors.getCorporateColorDark(), mColors.getCorporateColorDark() );
        }
    }
}
