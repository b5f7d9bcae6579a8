/*
 * Lets the user write a question about one event and send it through EventQuestionController. The
 * top bar gets a close button on the left and a send button on the right. The send button is
 * rebuilt on every text change: it is inactive while the trimmed text is blank. Closing with text
 * typed asks for confirmation first. Both send and close end in leave(), which works whether the
 * fragment is shown as a dialog or on the back stack.
 */
package net.caldetra.mea.view.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.refac.EventQuestionController;
import net.caldetra.mea.interfaces.BackButtonListener;
import net.caldetra.mea.model.greenDao.Event;
import net.caldetra.mea.model.refac.event.EventQuestionRequest;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.TypeFaces;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.editText.MeaCondensedLightEditText;

public class AskQuestionFragment extends MeaFragment implements BackButtonListener {
    private static final String TAG = "AskQuestionFragment";
    private View mAskQuestionLayout;
    private static String mName;

    private MeaCondensedLightEditText mQuestionEditText;
    /**
     * True only while the trimmed text is non-blank, so spaces alone close without the
     * unsaved-changes prompt.
     */
    private boolean closeWithChanges = false;
    private DialogInterface.OnDismissListener onDismissListener;
    private Event mEvent;

    /**
     * Dimmed version of the contrast color used for the send button while there is nothing to
     * send.
     */
    private int inactiveColor = mColors.changeColorContrast( mColors.getCorporateContrastColor(), 0.75f );
    private int activeColor = mColors.getCorporateContrastColor();

    /**
     * The system recreates the fragment through this constructor; onCreate then loads the event by
     * the ID kept in the arguments.
     */
    public AskQuestionFragment() {
    }

    /**
     * The event is loaded right away and the id is also put in the arguments, so a recreated
     * instance can reload it in onCreate.
     */
    public AskQuestionFragment(long eventId) {
        mEvent = mDaoSession.getEventDao().load(eventId);
        Bundle arguments = new Bundle();
        arguments.putLong( "eventId", eventId );
        setArguments( arguments );
    }

    @Override
    public void onCreate( @Nullable Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // Runs after the no-argument constructor on recreation, when mEvent is still null; a
        // missing id reads as 0.
        if( mEvent == null && getArguments() != null ) {
            mEvent = mDaoSession.getEventDao().load( getArguments().getLong( "eventId" ) );
        }
    }

    public void setOnDismissListener( DialogInterface.OnDismissListener onDismissListener ) {
        this.onDismissListener = onDismissListener;
    }

    @Nullable
    @Override
    public View onCreateView( @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState ) {
        Log.d( TAG, "onCreateView" );

        mAskQuestionLayout = inflater.inflate( R.layout.ask_a_question, container, false );
        mAskQuestionLayout.setBackgroundColor( mColors.getLighterBackgroundColor() );
        // Resize mode makes the window shrink when the keyboard opens, keeping the input above it.
        mActivity.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return mAskQuestionLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // If the event could not be loaded, none of the input UI is set up and errorHandling takes
        // over.
        if(mEvent != null) {
            setTitle( L.get( LKey.EQ_NAV_ITEM_TITLE ) );
            disableBackButton();
            disableMenuButton();
            enableLeftMultiPurposeButton( R.drawable.close_icon, new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    close();
                }
            } );

            TextView eventName = mAskQuestionLayout.findViewById( R.id.eventName );
            eventName.setText( mEvent.getName() );
            eventName.setTextColor( mColors.getLighterFontColor() );
            eventName.setTypeface( TypeFaces.bold );

            mQuestionEditText = mAskQuestionLayout.findViewById( R.id.questionEditText );
            mQuestionEditText.setHint( L.get( LKey.EQ_LBL_QUESTION_PLACEHOLDER ) );
            // The field is cleared on every start, so an earlier draft doesn't survive a restart,
            // and closeWithChanges is recomputed from the empty text.
            mQuestionEditText.setText( "" );
            mQuestionEditText.addTextChangedListener( new TextWatcher() {

                @Override
                public void afterTextChanged( final Editable s ) {
                    initSendBtn();
                    if( !mQuestionEditText.getText().toString().trim().isEmpty() ) {
                        closeWithChanges = true;
                    } else {
                        closeWithChanges = false;
                    }
                }

                @Override
                public void beforeTextChanged( final CharSequence s, final int start, final int count, final int after ) {}

                @Override
                public void onTextChanged( final CharSequence s, final int start, final int before, final int count ) {}
            } );
            // Called once directly, so the button exists in its inactive state before the first
            // keystroke.
            initSendBtn();

            InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService( Context.INPUT_METHOD_SERVICE );
            // Asks for the soft keyboard so typing can start at once.
            inputMethodManager.toggleSoftInput( InputMethodManager.SHOW_IMPLICIT, 0 );
        } else {
            errorHandling();
        }
    }

    /**
     * Shared by the close icon and the back button; with unsaved text it asks first, otherwise it
     * leaves at once.
     */
    private void close() {
        if( closeWithChanges ) {
            AlertDialog.Builder ad = new AlertDialog.Builder( mActivity );
            ad.setTitle( L.get( LKey.ALERT_TITLE_ADVICE ) );
            ad.setMessage( L.get( LKey.USER_ALERT_MSG_UNSAVED ) ).setPositiveButton( L.get( LKey.GENERAL_BTN_CONTINUE ), new DialogInterface.OnClickListener() {
                public void onClick( DialogInterface dialog, int arg1 ) {
                    leave();
                }
            } ).setNegativeButton( L.get( LKey.GENERAL_BTN_CANCEL ), new DialogInterface.OnClickListener() {
                // Cancel does nothing; the dialog closes and the user stays in the question.
                public void onClick( DialogInterface dialog, int arg1 ) {
                }
            } );
            ad.create().show();
        } else {
            leave();
        }
    }

    /**
     * Single exit path after sending, confirming or closing; the keyboard is hidden first so it
     * doesn't stay over the next screen.
     */
    private void leave() {
        // close the keyboard
        InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService( Context.INPUT_METHOD_SERVICE );
        inputMethodManager.hideSoftInputFromWindow( mAskQuestionLayout.getWindowToken(), 0 );

        // Shown as a dialog, the dismiss listener is called directly with that dialog before
        // dismissing; otherwise the fragment leaves by popping the back stack.
        if( getDialog() != null ) {
            if( this.onDismissListener != null ) {
                onDismissListener.onDismiss( getDialog() );
            }
            getDialog().dismiss();
        } else {
            mActivity.getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Builds the send button from the current text; it is called on every text change, so a new
     * listener replaces the old one each time.
     */
    private void initSendBtn( ) {
        int currentColor = this.activeColor;
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick( final View v ) {
                EventQuestionRequest request = new EventQuestionRequest();
                // The request carries the event id, the question text as typed (untrimmed) and an
                // empty questioner.
                request.setEventId( mEvent.getId() );
                request.setQuestion( mQuestionEditText.getText().toString() );
                request.setQuestioner( "" );
                EventQuestionController.INSTANCE.sendEventQuestion( mGlobalPreferences.getCurrentConventionString(), request,
                        isCompleted -> {
                            Utils.hideKeyboard( v, mActivity );
                            leave();
                            return null;
                        }, errorMessage -> null );
            }
        };

        // Blank or whitespace-only text gets the dimmed color and a listener that ignores taps.
        if( mQuestionEditText.getText().toString().trim().isEmpty() ) {
            currentColor = this.inactiveColor;
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick( final View v ) {
                    // do nothing if there is no question yet
                }
            };
        }

        // The returned TextView is the top-bar button, restyled in bold after each rebuild.
        TextView sendBtn = enableRightMultiPurposeButtonWithTextColor( L.get( LKey.GENERAL_BTN_SEND ), currentColor, clickListener );
        sendBtn.setTypeface( TypeFaces.bold );
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName( String name ) {
        mName = name;
    }

    @Override
    public void backButtonPressed() {
        close();
    }
}
