/*
 * Builds the two profile dialogs for a Xing or LinkedIn link: createDialog lets the user enter or
 * change the address, and createDeleteDialog confirms clearing it. Both take the current activity
 * from Controller and build their own content view. Each wraps the caller's DialogCallback in a
 * local callback that first writes the result into the Profile and only then forwards. Both set
 * all texts and the view on the builder from MeaDialogHelper.get() before calling
 * MeaDialogHelper.createDialog. In the edit dialog the caller's positive callback runs only when
 * the entered link matches the platform's pattern.
 */
package net.caldetra.mea.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.regex.Pattern;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.model.refac.profile.Profile;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.activities.BasicActivity;
import net.caldetra.mea.view.customViews.editText.MeaRegularEditText;
import net.caldetra.mea.view.customViews.text.MeaIcoMoonTextView;
import net.caldetra.mea.view.customViews.text.MeaMediumTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

public class SocialDialogHelper {

    private final static String TAG = "SocialDialogHelper";
    /**
     * Color source fetched once when the class loads and shared by both dialogs for hint, link and
     * font colors.
     */
    private static MeaColor mColors = MeaColor.getInstance();

    private final static Pattern linkedInRegex = Pattern.compile("http(s)?:\\/\\/([w]{3}\\.)?linkedin\\.com\\/in\\/([a-zA-Z0-9-]{5,30})\\/?");
    /**
     * Same shape for Xing, with "xing.com/profile/" and an id of letters, digits, hyphens and
     * underscores; this id has no minimum or maximum length.
     */
    private final static Pattern xingRegex = Pattern.compile("http(s)?:\\/\\/([w]{3}\\.)?xing\\.com\\/profile\\/([a-zA-Z0-9-_]*)\\/?");
    
    /**
     * Returns the edit dialog; title and positive button text use the edit and change wording when
     * the profile already holds a non-empty link for the chosen platform, otherwise the add and
     * link wording.
     */
    public static Dialog createDialog(final eSOCIAL type, final Profile user, final MeaDialogHelper.DialogCallback callback){

        String title = "";
        String submit = "";

        Context mContext = Controller.getInstance().getCurrentActivity();

        LayoutInflater inflater = LayoutInflater.from(mContext);

        // Inflated without a parent because the view is handed to the dialog builder as its
        // content view further down.
        final View viewContainer = inflater.inflate(R.layout.dialog_social_connect, null, false);
        final MeaRegularEditText socialLinkEdit = viewContainer.findViewById(R.id.socialLinkEdit);
        MeaIcoMoonTextView deleteIcon = viewContainer.findViewById(R.id.deleteIcon);
        MeaRegularTextView errorLabel = viewContainer.findViewById(R.id.errorLabel);
        LinearLayout openButton = viewContainer.findViewById(R.id.openBrowser);
        MeaMediumTextView openButtonText = viewContainer.findViewById(R.id.openBrowserLabel);
        MeaIcoMoonTextView arrowIcon = viewContainer.findViewById(R.id.arrowIcon);

        socialLinkEdit.setHintTextColor(mColors.getLighterFontColor());
        socialLinkEdit.setBackgroundColor(Color.WHITE);

        errorLabel.setTextColor(mContext.getColor(R.color.failColor));

        openButtonText.setTextColor(mColors.getCorporateLinkColor());

        arrowIcon.setTextColor(mColors.getCorporateLinkColor());

        // Shows the clear icon only while the field holds text. It is registered before the switch
        // prefills the field, so that prefill already sets the icon's starting visibility.
        socialLinkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (socialLinkEdit.length() > 0) {
                    deleteIcon.setVisibility(View.VISIBLE);
                } else {
                    deleteIcon.setVisibility(View.GONE);
                }

            }
        });

        // Each case sets the wording, a placeholder hint and the open button's label and target,
        // then prefills the field with the stored link.
        switch (type) {
            case XING:
                if (user.getPersonXing() != null && !user.getPersonXing().isEmpty()) {
                    title = L.get(LKey.USER_LBL_HEADLINE_EDIT_XING);
                    submit = L.get(LKey.GENERAL_BTN_CHANGE);
                } else {
                    title = L.get(LKey.USER_LBL_HEADLINE_ADD_XING);
                    submit = L.get(LKey.GENERAL_BTN_LINK);
                }
                socialLinkEdit.setHint("https://www.xing.com/profile/beispiel");
                openButtonText.setText(L.get(LKey.USER_LBL_OPEN_XING));
                openButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the platform's web address to ViewController.changeFragment, so
                        // the user can look up their profile address there.
                        ViewController.getInstance().changeFragment("https://xing.de", true, false, false);
                    }
                });

                socialLinkEdit.setText(user.getPersonXing());
                break;
            case LINKEDIN:
                if (user.getPersonLinkedIn() != null && !user.getPersonLinkedIn().isEmpty()) {
                    title = L.get(LKey.USER_LBL_HEADLINE_EDIT_LINKEDIN);
                    submit = L.get(LKey.GENERAL_BTN_CHANGE);
                } else {
                    title = L.get(LKey.USER_LBL_HEADLINE_ADD_LINKEDIN);
                    submit = L.get(LKey.GENERAL_BTN_LINK);
                }
                socialLinkEdit.setHint("https://www.linkedIn.com/in/beispiel");
                openButtonText.setText(L.get(LKey.USER_LBL_OPEN_LINKEDIN));
                openButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewController.getInstance().changeFragment("https://linkedin.com", true, false, false);
                    }
                });

                socialLinkEdit.setText(user.getPersonLinkedIn());
                break;
        }

        // Emptying the field also fires the watcher above, which hides this icon again.
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                socialLinkEdit.setText("");
            }
        });

        // Wraps the caller's callback: the profile is changed and the caller notified only when
        // validation succeeds or the user cancels.
        MeaDialogHelper.DialogCallback myCallback = new MeaDialogHelper.DialogCallback() {
            @Override
            public void onPositiveButtonClicked() {

                // Validation runs on the raw text, so leading or trailing spaces make an otherwise
                // correct link invalid.
                boolean linkValid = type.equals(eSOCIAL.XING) ? xingRegex.matcher(socialLinkEdit.getText()).matches() : linkedInRegex.matcher(socialLinkEdit.getText()).matches();
                // Only chooses between the empty-URL and invalid-URL message; an empty field fails
                // both patterns anyway.
                boolean linkEmpty = socialLinkEdit.getText().toString().isEmpty();

                if (linkValid) {

                    // blockDismiss gets false on success and on cancel, and true only when the
                    // entered link is rejected.
                    MeaDialogHelper.blockDismiss(false);
                    errorLabel.setVisibility(View.GONE);

                    if (type.equals(eSOCIAL.XING)) {
                        // Stores the text exactly as typed; nothing such as adding or removing a
                        // trailing slash happens here.
                        user.setPersonXing(socialLinkEdit.getText().toString());
                    } else {
                        user.setPersonLinkedIn(socialLinkEdit.getText().toString());
                    }

                    if (viewContainer != null) {
                        // Hides the soft keyboard through the content view's window token before
                        // control passes to the caller.
                        InputMethodManager immhide = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        immhide.hideSoftInputFromWindow(viewContainer.getWindowToken(), 0);
                    }

                    if (callback != null) {
                        callback.onPositiveButtonClicked();
                    }
                } else {

                    // The error label keeps its message until a later positive press passes
                    // validation.
                    MeaDialogHelper.blockDismiss(true);

                    if (linkEmpty) {
                        errorLabel.setText(L.get(LKey.USER_LBL_EMPTY_URL));
                    } else {
                        errorLabel.setText(L.get(LKey.USER_LBL_INVALID_URL));
                    }
                    errorLabel.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNegativeButtonClicked() {
                // Cancel never validates or touches the profile; it resets the dismiss flag, hides
                // the keyboard and forwards.
                MeaDialogHelper.blockDismiss(false);

                if (viewContainer != null) {
                    InputMethodManager immhide = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    immhide.hideSoftInputFromWindow(viewContainer.getWindowToken(), 0);
                }

                if (callback != null) {
                    callback.onNegativeButtonClicked();
                }
            }
        };

        // The builder is filled with title, shared message, content view and both button texts
        // before createDialog receives the wrapping callback.
        MeaDialogHelper.get()
                .setTitle(title)
                .setMessage(L.get(LKey.USER_LBL_EDIT_LINK))
                .setContentView(viewContainer)
                .setNegativeButton(L.get(LKey.GENERAL_BTN_CANCEL))
                .setPositiveButton(submit);

        return MeaDialogHelper.createDialog(myCallback);
    }

    /**
     * Returns a confirmation dialog that shows the platform logo beside the last path segment of
     * the stored link and clears that link when confirmed.
     */
    public static Dialog createDeleteDialog(final eSOCIAL type, final Profile user, final MeaDialogHelper.DialogCallback callback) {

        String message = "";
        String[] id = new String[0];

        BasicActivity activity = Controller.getInstance().getCurrentActivity();

        // Centered horizontal row with 20dp bottom padding; it holds a 25x25dp logo with a 10dp
        // right margin and the id text at the same 25dp height, so the two line up.
        LinearLayout parent = new LinearLayout(activity);
        parent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        parent.setPadding(0, 0, 0, (int) Utils.convertDpToPixel(20));
        parent.setOrientation(LinearLayout.HORIZONTAL);
        parent.setBackgroundColor(Color.WHITE);
        parent.setGravity(Gravity.CENTER);

        ImageView logo = new ImageView(activity);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) Utils.convertDpToPixel(25), (int) Utils.convertDpToPixel(25));
        params.setMargins(0, 0, (int) Utils.convertDpToPixel(10), 0);

        logo.setLayoutParams(params);

        switch (type) {
            case XING:
                logo.setImageResource(R.drawable.xing);
                // String.split drops trailing empty strings, so both ".../profile/abc" and
                // ".../profile/abc/" end in "abc".
                id = user.getPersonXing().split("/");
                message = L.get(LKey.USER_LBL_DELETE_XING_LINK);
                break;
            case LINKEDIN:
                logo.setImageResource(R.drawable.linkedin);
                id = user.getPersonLinkedIn().split("/");
                message = L.get(LKey.USER_LBL_DELETE_LINKEDIN_LINK);
                break;
        }

        parent.addView(logo);

        MeaRegularTextView idText = new MeaRegularTextView(activity);
        idText.setTextColor(mColors.getFontColor());
        idText.setTextSize(14);
        idText.setText("/" + id[id.length - 1]);
        idText.setIncludeFontPadding(false);
        idText.setHeight((int) Utils.convertDpToPixel(25));
        idText.setGravity(Gravity.CENTER);

        parent.addView(idText);

        // On confirm the link becomes an empty string, which the edit dialog treats as no link and
        // answers with the add wording.
        MeaDialogHelper.DialogCallback myCallback = new MeaDialogHelper.DialogCallback() {
            @Override
            public void onPositiveButtonClicked() {
                if (type.equals(eSOCIAL.XING)) {
                    user.setPersonXing("");
                } else {
                    user.setPersonLinkedIn("");
                }

                if (callback != null) {
                    callback.onPositiveButtonClicked();
                }
            }

            @Override
            public void onNegativeButtonClicked() {
                if (callback != null) {
                    callback.onNegativeButtonClicked();
                }
            }
        };

        // Same order as the edit dialog: the builder is filled first, with fixed delete title and
        // button texts, then createDialog is called.
        MeaDialogHelper.get()
                .setTitle(L.get(LKey.USER_LBL_HEADLINE_DELETE_LINK))
                .setMessage(message)
                .setContentView(parent)
                .setNegativeButton(L.get(LKey.GENERAL_BTN_CANCEL))
                .setPositiveButton(L.get(LKey.GENERAL_BTN_DELETE));

        return MeaDialogHelper.createDialog(myCallback);
    }

    // ------------ Enums ------------

    public enum eSOCIAL {
        /**
         * Chooses the platform for both dialogs; the callbacks treat any value other than XING as
         * LinkedIn.
         */
        XING,
        LINKEDIN
    }

}
