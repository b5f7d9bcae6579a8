/*
 * Collects a new password twice and either forwards it into registration or uses it to finish a
 * password reset. onCreate reads the arguments once: a "setupResetPw" token selects reset mode;
 * otherwise the registration inputs and any preset error are restored. onStart builds all views on
 * every start and refills both fields from mPassword, which onPause saves. Next stays disabled
 * until both fields have content. On click, a validation error goes to the error label; otherwise
 * ProfileFragment opens with the inputs, or PasswordController sends the reset. Leaving through
 * back or the close icon asks for confirmation.
 */
package net.caldetra.mea.view.fragments.globalSetup.password.setup;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.interfaces.BackButtonListener;
import net.caldetra.mea.model.refac.general.user.PasswordRequest;
import net.caldetra.mea.model.refac.profile.Profile;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.LinkToWebView;
import net.caldetra.mea.util.TitlebarMoreButtonHelper;
import net.caldetra.mea.util.TypeFaces;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.MeaButton;
import net.caldetra.mea.view.customViews.MeaIconImageView;
import net.caldetra.mea.view.customViews.editText.MeaRegularEditText;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;
import net.caldetra.mea.view.fragments.MeaFragment;
import net.caldetra.mea.view.fragments.globalSetup.login.LoginFragment;
import net.caldetra.mea.view.fragments.globalSetup.password.PasswordController;
import net.caldetra.mea.view.fragments.profile.setup.ProfileFragment;
import net.caldetra.mea.view.fragments.splashscreen.SplashScreenFragment;

public class SetupPasswordFragment extends MeaFragment implements BackButtonListener {

    private static final String TAG = SetupPasswordFragment.class.getSimpleName();
    private MeaRegularEditText mPasswordInputField;
    private MeaRegularEditText mPasswordRepeatInputField;
    private MeaButton mNextButton;
    private View mLayout;
    private MeaRegularTextView mErrorLabel;
    private MeaRegularTextView mPasswordLabel;
    private MeaRegularTextView mPasswordRepeatLabel;
    /**
     * Tracks whether showError has revealed the label and anchored the password block below it, so
     * showError and hideError add or remove that layout rule once per transition.
     */
    private boolean mIsErrorLabelVisible = false;

    /**
     * Refilled into both fields by onStart. It is set from "setupPassword", replaced in onPause
     * and cleared in onDestroy.
     */
    private String mPassword = "";
    /**
     * Photo value passed on as "setupPicture"; it stays empty in reset mode.
     */
    private String mBitImage = "";
    /**
     * Error passed in as "setupErrorPw"; a non-empty value is shown as soon as onStart has set up
     * the views.
     */
    private String mErrorText = "";
    /**
     * Registration inputs handed through to ProfileFragment unchanged; this becomes null if the
     * arguments carry no "setupInputs".
     */
    private ArrayList<String> mInputsFromProfile = new ArrayList<>();
    /**
     * Ordinal of a ProfileFragment.ProfileType; GlobalSetup unless "profileType" says otherwise.
     */
    private int mSetupType = ProfileFragment.ProfileType.GlobalSetup.ordinal();

    // non-empty when finishing a forgotten-password reset
    private String mPasswordToken = "";
    /**
     * Array from "tokenSetup": index 1 is read as the email, so it needs at least two entries, and
     * the whole array is forwarded to ProfileFragment.
     */
    private String[] mTokenEmail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the window resize when the soft keyboard opens, so the fields and the Next button
        // stay reachable.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Starts from an empty Profile so the photo lookups below also work when no user is logged
        // in.
        Profile profile = new Profile();

        if (UserManager.INSTANCE.isLoggedIn()) {
            profile = UserPreferences.INSTANCE.getProfile();
        }

        if (getArguments() != null) {
            // A reset token takes precedence: none of the registration arguments are read, and
            // mBitImage stays empty.
            if (getArguments().getString("setupResetPw") != null) {
                mPasswordToken = getArguments().getString("setupResetPw");
            } else {
                if (getArguments().getStringArray("tokenSetup") != null) {
                    mTokenEmail = getArguments().getStringArray("tokenSetup");
                    String email = mTokenEmail[1];

                    // A token-based setup replaces any logged-in profile with one holding only the
                    // email, so the photo fallback below is empty.
                    profile = new Profile();
                    profile.setPersonEmail(email);
                    profile.setFirstName("");
                    profile.setLastName("");
                    profile.setPhoto("");
                }

                // Defaults to empty, which makes onStart skip refilling the fields.
                mPassword = getArguments().getString("setupPassword", "");
                mInputsFromProfile = getArguments().getStringArrayList("setupInputs");
                mSetupType = getArguments().getInt("profileType", ProfileFragment.ProfileType.GlobalSetup.ordinal());
                // Falls back to the profile's photo when the caller passed no picture.
                mBitImage = getArguments().getString("setupPicture", profile.getPhoto());
                mErrorText = getArguments().getString("setupErrorPw", "");
            }
        } else {
            // Without arguments, only the photo is taken from the profile, either the logged-in
            // one or the empty one.
            mBitImage = profile.getPhoto();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflated here; all lookups and configuration happen in onStart.
        mLayout = inflater.inflate(R.layout.setup_password_fragment, container, false);

        mLayout.setBackgroundColor(mColors.getLighterBackgroundColor());

        return mLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers for the activity's back events; onPause removes the registration, so it is
        // active only while the fragment is started.
        mActivity.setBackButtonListener(this);

        disableMenuButton();

        // The close icon takes the same confirm-and-leave path as the back button.
        enableLeftMultiPurposeButton(R.drawable.close_icon, view -> backButtonPressed());

        setTitle(L.get(LKey.FORGOT_PW_LBL_HEADER_MESSAGE));
        setBigTitlebarIconAndDesc(R.drawable.set_password_header, L.get(LKey.SETUP_LBL_HEADER_MESSAGE_PASSWORD));

        mColors.updateMainColors();

        TitlebarMoreButtonHelper.generateDropdownOnboarding(mLayout, this);

        addProgressToBigTitlebar(0, 2);

        mErrorLabel = (MeaRegularTextView)mLayout.findViewById(R.id.errorText);

        mPasswordLabel = (MeaRegularTextView)mLayout.findViewById(R.id.passwordLabel);

        mPasswordInputField = (MeaRegularEditText)mLayout.findViewById(R.id.passwordInput);
        mPasswordRepeatLabel = (MeaRegularTextView)mLayout.findViewById(R.id.passwordRepeatLabel);

        mPasswordRepeatInputField = (MeaRegularEditText)mLayout.findViewById(R.id.passwordRepeatInput);

        mNextButton = (MeaButton)mLayout.findViewById(R.id.nextButton);

        MeaRegularTextView loginShowPWText = (MeaRegularTextView)mLayout.findViewById(R.id.loginShowPWText);
        MeaIconImageView showPasswordIcon = (MeaIconImageView)mLayout.findViewById(R.id.showPasswordIcon);
        LinearLayout loginShowPWClickable = (LinearLayout)mLayout.findViewById(R.id.loginShowPWLayout);

        MeaRegularTextView passwordHint = (MeaRegularTextView)mLayout.findViewById(R.id.passwordHint);

        mPasswordLabel.setText(L.get(LKey.USER_LBL_PASSWORD));
        mPasswordLabel.setTextColor(mColors.getLighterFontColor());

        // Restores a password that was passed in or saved by onPause. The repeat field gets the
        // same value below, so a returning user sees a matching pair.
        if (!mPassword.isEmpty()) {
            mPasswordInputField.setText(mPassword);
        }

        mPasswordInputField.setTextColor(mColors.getFontColor());
        mPasswordInputField.setBackgroundColor(mColors.getLighterBackgroundColor());
        mPasswordInputField.setHint(L.get(LKey.USER_LBL_PASSWORD_PLACEHOLDER));

        mPasswordInputField.setContentDescription(L.get(LKey.USER_LBL_PASSWORD_PLACEHOLDER) + "." + L.get(LKey.USER_LBL_PASSWORD_INFO));
        mPasswordInputField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit rechecks whether Next may be enabled.
                isNextPossible();
            }
        });

        mPasswordRepeatLabel.setText(L.get(LKey.USER_LBL_PASSWORD_REPEAT));
        mPasswordRepeatLabel.setTextColor(mColors.getLighterFontColor());

        if (!mPassword.isEmpty()) {
            mPasswordRepeatInputField.setText(mPassword);
        }

        mPasswordRepeatInputField.setTextColor(mColors.getFontColor());
        mPasswordRepeatInputField.setBackgroundColor(mColors.getLighterBackgroundColor());
        mPasswordRepeatInputField.setHint(L.get(LKey.USER_LBL_PASSWORD_PLACEHOLDER));
        mPasswordRepeatInputField.setContentDescription(L.get(LKey.USER_LBL_PASSWORD_PLACEHOLDER) + " " + L.get(LKey.USER_LBL_PASSWORD_REPEAT));
        mPasswordRepeatInputField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                isNextPossible();
            }
        });


        // On phones only, focusing the repeat field collapses the app bar so the big title bar
        // gives up its space above the keyboard.
        if (!Utils.isTablet(mActivity)) {
            mPasswordRepeatInputField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        AppBarLayout appBarLayout = (AppBarLayout) mLayout.findViewById(R.id.app_bar_layout);
                        appBarLayout.setExpanded(false);
                    }
                }
            });
        }


        loginShowPWText.setText(L.get(LKey.USER_LBL_PASSWORD) + " " + L.get(LKey.USER_LBL_SHOW_PASSWORD));
        loginShowPWText.setTextColor(mColors.getCorporateLinkColor());
        showPasswordIcon.setColorFilter(mColors.getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);

        // Keeps accessibility focus off the show/hide toggle and both of its parts.
        AccessibilityHelper.Companion.blockFocus(loginShowPWClickable);
        AccessibilityHelper.Companion.blockFocus(loginShowPWText);
        AccessibilityHelper.Companion.blockFocus(showPasswordIcon);

        loginShowPWClickable.setOnClickListener(new View.OnClickListener(){
            // Toggle state lives in the listener itself; false means hidden, so the first click
            // reveals both fields.
            boolean mEyeButtonWasPressed = false;

            @Override
            public void onClick(View view) {
                mEyeButtonWasPressed = !mEyeButtonWasPressed;
                if(mEyeButtonWasPressed){
                    showPasswordIcon.setImageResource(R.drawable.pw_invisible);

                    mPasswordInputField.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    // Changing the input type can move the cursor, so each field's selection is
                    // put back at the end of its text.
                    mPasswordInputField.setSelection(mPasswordInputField.length());

                    mPasswordRepeatInputField.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mPasswordRepeatInputField.setSelection(mPasswordRepeatInputField.length());

                    loginShowPWText.setText(L.get(LKey.USER_LBL_PASSWORD) + " " + L.get(LKey.USER_LBL_HIDE_PASSWORD));
                }
                else{
                    showPasswordIcon.setImageResource(R.drawable.pw_visible);

                    mPasswordInputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    // Resets the typeface after switching back to a password type, because
                    // TextView gives password input types a monospace font.
                    mPasswordInputField.setTypeface(Typeface.DEFAULT);
                    mPasswordInputField.setSelection(mPasswordInputField.length());

                    mPasswordRepeatInputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mPasswordRepeatInputField.setTypeface(Typeface.DEFAULT);
                    mPasswordRepeatInputField.setSelection(mPasswordRepeatInputField.length());

                    loginShowPWText.setText(L.get(LKey.USER_LBL_PASSWORD) + " " + L.get(LKey.USER_LBL_SHOW_PASSWORD));
                }
            }
        });

        passwordHint.setTextColor(mColors.getLighterFontColor());
        passwordHint.setText(Utils.prepareContent(L.get(LKey.USER_LBL_PASSWORD_INFO)));
        // Lets links in the password hint open through LinkToWebView, using the current activity's
        // fragment manager.
        passwordHint.setMovementMethod(new LinkToWebView(Controller.getInstance().getCurrentActivity().getSupportFragmentManager()));

        View nextButtonLayout = mLayout.findViewById(R.id.nextButtonBackground);
        nextButtonLayout.setBackgroundColor(mColors.getLighterBackgroundColor());

        if (mPasswordToken.isEmpty()) {
            // Start registration
            mNextButton.setText(L.get(LKey.GENERAL_BTN_NEXT));
        } else {
            // Finalize forgot pw
            mNextButton.setText(L.get(LKey.USER_BTN_FINALIZE));
        }

        // Starts disabled and dimmed; the isNextPossible call at the end of onStart then sets the
        // real state from any refilled text.
        mNextButton.setEnabled(false);
        mNextButton.setAlpha(0.25f);
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing first makes showError take its first branch again, which reapplies the
                // text and the layout rule.
                hideError();

                String password = mPasswordInputField.getText().toString();
                String repeatPassword = mPasswordRepeatInputField.getText().toString();

                // passwordErrorHandling returns an empty string when the pair is accepted; any
                // other string is the message to show.
                String errorMsg = passwordErrorHandling(password, repeatPassword, true);

                if (!errorMsg.isEmpty()) {

                    showError(errorMsg, false);

                    // All four password views turn to the fail colour and get an error prefix in
                    // their content descriptions for screen readers.
                    mPasswordLabel.setTextColor(getResources().getColor(R.color.failColor));
                    mPasswordInputField.setTextColor(getResources().getColor(R.color.failColor));
                    mPasswordRepeatLabel.setTextColor(getResources().getColor(R.color.failColor));
                    mPasswordRepeatInputField.setTextColor(getResources().getColor(R.color.failColor));

                    mPasswordLabel.setContentDescription(L.get(LKey.ALERT_TITLE_ERROR) + ": " + mPasswordLabel.getContentDescription());
                    mPasswordRepeatLabel.setContentDescription(L.get(LKey.ALERT_TITLE_ERROR) + ": " + mPasswordRepeatLabel.getContentDescription());
                    mPasswordInputField.setContentDescription(L.get(LKey.ALERT_TITLE_ERROR) + ": " + mPasswordInputField.getContentDescription());
                    mPasswordRepeatInputField.setContentDescription(L.get(LKey.ALERT_TITLE_ERROR) + ": " + mPasswordRepeatInputField.getContentDescription());

                } else {
                    // The normal colours are restored in case an earlier attempt turned the fields
                    // red.
                    mPasswordLabel.setTextColor(mColors.getLighterFontColor());
                    mPasswordInputField.setTextColor(mColors.getFontColor());
                    mPasswordRepeatLabel.setTextColor(mColors.getLighterFontColor());
                    mPasswordRepeatInputField.setTextColor(mColors.getFontColor());

                    if (mPasswordToken.isEmpty()) {
                        // Start registration
                        Bundle loginInputs = new Bundle();
                        // Token data is forwarded only when this setup started from "tokenSetup".
                        if (mTokenEmail != null) {
                            loginInputs.putStringArray("tokenSetup", mTokenEmail);
                        }

                        loginInputs.putString("setupPassword", password);
                        loginInputs.putStringArrayList("setupInputs", mInputsFromProfile);
                        loginInputs.putInt("profileType", mSetupType);
                        if (mBitImage != null) {
                            loginInputs.putString("setupPicture", mBitImage);
                        }

                        // The bundle uses the same keys onCreate reads, so that bundle can rebuild
                        // this fragment's state.
                        mViewController.changeFragment(ProfileFragment.newInstance(loginInputs), false, true, false);
                    } else {
                        // Finalize forgot password
                        sendPasswordRequest(mPasswordToken, password, repeatPassword);
                    }
                }
            }
        });

        // A preset error from the arguments is shown at once, with the same red styling as a
        // failed Next click.
        if (!mErrorText.isEmpty()) {
            showError(mErrorText, false);

            mPasswordLabel.setTextColor(getResources().getColor(R.color.failColor));
            mPasswordInputField.setTextColor(getResources().getColor(R.color.failColor));
            mPasswordRepeatLabel.setTextColor(getResources().getColor(R.color.failColor));
            mPasswordRepeatInputField.setTextColor(getResources().getColor(R.color.failColor));

            mPasswordLabel.setContentDescription(L.get(LKey.ALERT_TITLE_ERROR) + mPasswordLabel.getText());
            mPasswordRepeatLabel.setContentDescription(L.get(LKey.ALERT_TITLE_ERROR) + mPasswordLabel.getText());
            mPasswordInputField.setContentDescription(L.get(LKey.ALERT_TITLE_ERROR) + mPasswordLabel.getText());
            mPasswordRepeatInputField.setContentDescription(L.get(LKey.ALERT_TITLE_ERROR) + mPasswordLabel.getText());
        }

        // Sets the initial button state, which matters when the fields were refilled from
        // mPassword.
        isNextPossible();

    }

    /**
     * Enables Next only when Utils.hasContent accepts both fields. For example, one field filled
     * and the other empty leaves the button disabled at 0.25 opacity; both filled gives enabled at
     * full opacity.
     */
    private void isNextPossible() {
        if (Utils.hasContent(mPasswordInputField.getText().toString()) &&
           Utils.hasContent(mPasswordRepeatInputField.getText().toString())) {
            mNextButton.setEnabled(true);
            mNextButton.setAlpha(1f);
        } else {
            mNextButton.setEnabled(false);
            mNextButton.setAlpha(.25f);
        }
    }

    /**
     * isPositiv picks the success or the fail colour. On the first call after hiding, the label is
     * filled, shown in bold, and the password block is anchored below it. While the label is
     * already visible, only a non-empty message replaces its text. Accessibility focus moves to
     * the label in both cases.
     */
    private void showError(String errorMsg, boolean isPositiv) {
        if (isPositiv) {
            mErrorLabel.setTextColor(getResources().getColor(R.color.successColor));
        } else {
            mErrorLabel.setTextColor(getResources().getColor(R.color.failColor));
        }

        if (!mIsErrorLabelVisible) {

            mIsErrorLabelVisible = true;

            mErrorLabel.setText(errorMsg);
            mErrorLabel.setTypeface(TypeFaces.bold);
            mErrorLabel.setVisibility(View.VISIBLE);

            LinearLayout passwordBlock = (LinearLayout)mLayout.findViewById(R.id.passwordLayout);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)passwordBlock.getLayoutParams();

            params.addRule(RelativeLayout.BELOW, R.id.errorText);
        } else if(!errorMsg.isEmpty()){
            mErrorLabel.setText(errorMsg);
        }

        AccessibilityHelper.Companion.requestFocus(mErrorLabel);
    }

    /**
     * Acts only while the label is visible: it clears the label, removes it from the layout with
     * GONE and drops the BELOW rule so the password block moves back up.
     */
    private void hideError() {
        if (mIsErrorLabelVisible) {
            mIsErrorLabelVisible = false;
            mErrorLabel.setText("");
            mErrorLabel.setVisibility(View.GONE);

            LinearLayout passwordBlock = (LinearLayout)mLayout.findViewById(R.id.passwordLayout);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)passwordBlock.getLayoutParams();

            params.removeRule(RelativeLayout.BELOW);
        }
    }

    /**
     * Shows the reset confirmation in the success colour, then switches to LoginFragment after
     * 1000 ms.
     */
    private void onPasswordSuccess() {
        showError(L.get(LKey.SET_PW_PASSWORD_RESETTED), true);

        // new Handler() binds to the looper of the thread calling this method, so the delayed
        // switch runs on that thread.
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            mViewController.changeFragment(LoginFragment.newInstance(), false, false, true);
        }, 1000L);
    }

    /**
     * Maps a status code from the request to a localized message; any other code keeps the generic
     * error title. For example, 401 shows the invalid-token message and 418 shows the error title.
     * 4241 and 4242 sit beside 424 and select the already-used and not-allowed messages.
     */
    private void onPasswordError(int httpStatusCode){
        String errorMsg = L.get(LKey.ALERT_TITLE_ERROR);

        switch (httpStatusCode) {
            case 404:
                errorMsg = L.get(LKey.FORGOT_PW_ALERT_MESSAGE_MAIL_NOT_FOUND);
                break;
            case 400:
                errorMsg = L.get(LKey.ALERT_MSG_BAD_REQUEST);
                break;
            case 424:
                errorMsg = L.get(LKey.USER_LBL_PASSWORD_INFO);
                break;
            case 4241:
                errorMsg = L.get(LKey.GENERAL_LBL_PW_ALREADY_USED);
                break;
            case 4242:
                errorMsg = L.get(LKey.GENERAL_LBL_PW_NOT_ALLOWED);
                break;
            case 401:
                errorMsg = L.get(LKey.REGISTER_LBL_TOKEN_INVALID);
                break;
            case 500:
                errorMsg = L.get(LKey.ALERT_MSG_SERVER_ERROR);
                break;
            default:
                break;
        }
        showError(errorMsg, false);
    }

    /**
     * Builds the request from the token, password and confirmation and hands it to
     * PasswordController. Success leads to onPasswordSuccess; a failure shows either the
     * no-connectivity message or the message for its status code.
     */
    private void sendPasswordRequest(String pwResetToken, String password, String passwordConfirmation) {
        PasswordRequest request = new PasswordRequest(pwResetToken,
                                                      password,
                                                      passwordConfirmation);

        PasswordController.INSTANCE.sendNewPassword( request, (statusResponse) -> {
                    onPasswordSuccess();
                    // Returning null satisfies the callbacks' non-void return type.
                    return null;
                },
                (httpStatusCode, pError, isNoConnectivity) -> {
                    if (isNoConnectivity) {
                        showError(L.get(LKey.ALERT_MSG_NO_CONNECTIVITY), false);
                    } else {
                        onPasswordError(httpStatusCode);
                    }
                    return null;
                });
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void setName(String name) {
    }

    @Override
    public void onPause() {
        mActivity.removeBackButtonListener(this);
        // Saves the typed password so the next onStart can refill the fields. Only the first field
        // is saved, and both are refilled with it.
        mPassword = mPasswordInputField.getText().toString();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Drops the kept password when the fragment is destroyed.
        mPassword = "";
        super.onDestroy();
    }

    @Override
    public void backButtonPressed() {
        // Asks before leaving. Continue logs out a logged-in user and opens SplashScreenFragment;
        // Cancel only closes the dialog.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
        alertDialogBuilder.setTitle(L.get(LKey.ALERT_TITLE_ADVICE));
        alertDialogBuilder.setMessage(L.get(LKey.USER_ALERT_MSG_UNSAVED))
                .setPositiveButton(L.get(LKey.GENERAL_BTN_CONTINUE), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if(UserManager.INSTANCE.isLoggedIn()){
                            UserManager.INSTANCE.logout();
                        }
                        mViewController.changeFragment(new SplashScreenFragment(), false, false, false);
                    }
                })
                .setNegativeButton(L.get(LKey.GENERAL_BTN_CANCEL), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        alertDialogBuilder.create().show();
    }
}
