/*
 * Lets a user write a new idea for one wall of ideas and send it. onCreate reads the wall id and
 * the anonymity flag. onCreateView builds a text input, a checkbox that shows only when the wall
 * allows anonymous posts, and a post button that is enabled only while the trimmed text has
 * content. While the screen is started it takes the back button, so back, or the left title-bar
 * icon, asks for confirmation when text is present. sendPost builds a PostData, hands it to
 * WoiController and leaves at once. The reply later reloads the wall's feed and shows a notice for
 * a post that is not public.
 */
package net.caldetra.mea.view.fragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Toast;

import kotlin.Unit;

import net.caldetra.mea.R;
import net.caldetra.mea.constants.Const;
import net.caldetra.mea.controll.refac.WoiController;
import net.caldetra.mea.interfaces.BackButtonListener;
import net.caldetra.mea.model.refac.woi.PostData;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.MeaButton;
import net.caldetra.mea.view.customViews.editText.MeaRegularEditText;

/**
 * Writes a new idea on a wall of ideas. The wall comes in the arguments ("woi_id"), with whether it
 * lets users post anonymously ("woi_anon"). Back returns to the wall.
 */
public class WOIPostFragment extends MeaFragment implements BackButtonListener {

    private static final String TAG = "WOIPostFragment";

    /**
     * Stays -1 when there are no arguments or they lack "woi_id", and is then passed as is to
     * postContent and fetchFeed.
     */
    private long mWallId = -1L;
    /**
     * Read once in onCreate. It decides both whether the checkbox is visible and whether its
     * checked state counts in sendPost.
     */
    private boolean mAnonymousAllowed = false;
    /**
     * Root of the inflated layout. updatePostButton, backButtonPressed and sendPost find their
     * views through it, so they must only run after onCreateView.
     */
    private View mLayout;

    @Override
    public String getName() {
        return L.get(LKey.WOI_NAV_ITEM_TITLE);
    }

    @Override
    public void setName(String name) {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields keep their defaults: no wall id and no anonymous option.
        if (getArguments() != null) {
            mWallId = getArguments().getLong("woi_id", -1L);
            mAnonymousAllowed = getArguments().getBoolean("woi_anon", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.woi_post_fragment, container, false);
        mLayout.setBackgroundColor(mColors.getLighterBackgroundColor());

        MeaRegularEditText postInput = mLayout.findViewById(R.id.postInput);
        postInput.setHint(L.get(LKey.WOI_LBL_INSERT_IDEA));
        postInput.setTextColor(mColors.getFontColor());
        // Every edit re-evaluates the post button, so the button follows the text as it is typed.
        postInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                updatePostButton();
            }
        });

        CheckBox anonymousCheckbox = mLayout.findViewById(R.id.anonymousCheckbox);
        anonymousCheckbox.setText(L.get(LKey.WOI_BTN_POST_AS_ANONYMOUS));
        anonymousCheckbox.setTextColor(mColors.getLighterFontColor());
        anonymousCheckbox.setVisibility(mAnonymousAllowed ? View.VISIBLE : View.GONE);

        MeaButton postButton = mLayout.findViewById(R.id.postButton);
        postButton.setText(L.get(LKey.GENERAL_BTN_POST));
        postButton.setOnClickListener(v -> sendPost());
        // Sets the starting state: with an empty input the button begins disabled and faded.
        updatePostButton();

        return mLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and removed in onPause and in leave, so back presses reach
        // backButtonPressed only while this screen is shown.
        mActivity.setBackButtonListener(this);
        setTitle(L.get(LKey.WOI_NAV_ITEM_TITLE));
        disableMenuButton();
        // The left icon calls the same method as the hardware back, so both ask for confirmation
        // when text is present.
        enableLeftMultiPurposeButton(R.drawable.back_icon, v -> backButtonPressed());
    }

    @Override
    public void onPause() {
        mActivity.removeBackButtonListener(this);
        Utils.hideKeyboard(mLayout, mActivity);
        super.onPause();
    }

    /**
     * A written idea is only dropped after confirmation.
     */
    @Override
    public void backButtonPressed() {
        MeaRegularEditText postInput = mLayout.findViewById(R.id.postInput);
        // Whitespace alone counts as empty, so an input of "   " leaves without a dialog.
        if (!Utils.hasContent(postInput.getText().toString().trim())) {
            leave();
            return;
        }
        // The negative button has no listener, so it only closes the dialog and the written text
        // stays.
        new AlertDialog.Builder(mActivity)
                .setTitle(L.get(LKey.ALERT_TITLE_ADVICE))
                .setMessage(L.get(LKey.WOI_ALERT_MSG_CONFIRM))
                .setPositiveButton(L.get(LKey.GENERAL_BTN_YES), (dialog, which) -> leave())
                .setNegativeButton(L.get(LKey.GENERAL_BTN_NO), null)
                .show();
    }

    private void leave() {
        // Unregisters before navigating back, so this screen no longer receives the back press it
        // is itself handing on.
        mActivity.removeBackButtonListener(this);
        handleBackButton();
    }

    private void updatePostButton() {
        MeaRegularEditText postInput = mLayout.findViewById(R.id.postInput);
        // Uses the same trim rule as backButtonPressed, so the button is enabled exactly when back
        // would ask for confirmation.
        boolean possible = Utils.hasContent(postInput.getText().toString().trim());
        MeaButton postButton = mLayout.findViewById(R.id.postButton);
        postButton.setEnabled(possible);
        // A disabled button is drawn at a quarter of its opacity.
        postButton.setAlpha(possible ? 1f : 0.25f);
    }

    /**
     * As for comments, the post is anonymous unless a logged-in user with a visible profile writes
     * it; where the wall allows it, the user may also choose to post anonymously.
     */
    private void sendPost() {
        MeaRegularEditText postInput = mLayout.findViewById(R.id.postInput);
        CheckBox anonymousCheckbox = mLayout.findViewById(R.id.anonymousCheckbox);
        // All four conditions must hold. Example: logged in, profile visible "yes", the wall
        // allows anonymity and the box is checked; the last check fails, so named is false and the
        // post is sent as anonymous.
        boolean named = UserManager.INSTANCE.isLoggedIn()
                && UserPreferences.INSTANCE.getProfile() != null
                && "yes".equals(UserPreferences.INSTANCE.getProfile().getVisible())
                && !(mAnonymousAllowed && anonymousCheckbox.isChecked());
        // The second argument is the anonymity flag as text: "no" for a named post, "yes"
        // otherwise. The last two fields are passed as null.
        PostData postData = new PostData(postInput.getText().toString().trim(), named ? "no" : "yes", null, null);

        WoiController.INSTANCE.postContent(mWallId, postData, (newId, isPublic) -> {
            // The wall shows the new idea after its feed was loaded again.
            WoiController.INSTANCE.fetchFeed(mWallId, null);
            // The callback's second value tells whether the post is already public; when it is
            // not, the user is told the post is pending.
            if (!isPublic) {
                Toast.makeText(mActivity, L.get(LKey.WOI_ALERT_MSG_POST_PENDING), Toast.LENGTH_SHORT).show();
            }
            return Unit.INSTANCE;
        });

        // The popup and leaving run right after the request is started, not after its reply.
        // Const.WOI_MAX_POST_POPUP_TIME sets how long the popup stays.
        Utils.showPopupWithIcon(mActivity, L.get(LKey.WOI_LBL_POST_DONE), R.drawable.checked_popup, Const.WOI_MAX_POST_POPUP_TIME, false);
        postInput.setText("");
        leave();
    }
}
