/*
 * Shows the comment thread under one wall post, lets the user choose which post to answer, and
 * sends comments and likes through WoiController. onCreate reads the origin post id, wall id and
 * start flag from the arguments and looks up the wall's comment, like and like-list permissions.
 * onCreateView builds the input row and a WoiCommentsAdapter whose writePost and likePost
 * callbacks steer selection, keyboard and scrolling. The selected post id, origin id, wall id and
 * draft text are static, so they are shared across instances until onDestroy resets them.
 * updateView arms the post button only for non-blank input, and sendComment stores the new post
 * locally from the postContent callback before reloading the adapter.
 */
package net.caldetra.mea.view.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import net.caldetra.mea.R;
import net.caldetra.mea.constants.Const;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.refac.WoiController;
import net.caldetra.mea.database.customQueries.WoiQueries;
import net.caldetra.mea.interfaces.BackButtonListener;
import net.caldetra.mea.model.greenDao.WallOfIdea;
import net.caldetra.mea.model.greenDao.WoiPost;
import net.caldetra.mea.model.refac.woi.PostData;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.adapter.WoiCommentsAdapter;
import net.caldetra.mea.view.customViews.MeaRelativeLayout;
import net.caldetra.mea.view.customViews.editText.MeaRegularEditText;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

public class WoiCommentsFragment extends MeaFragment implements BackButtonListener {
    private static final String TAG = "WoiCommentsFragment";

    public static final String WOI_POST_ID_ARG = "selectedPostId";
    public static final String WOI_WALL_ID_ARG = "wallId";
    public static final String WOI_START_COMMENT_ORIGIN = "startCommentOrigin";

    /**
     * Draft text kept across view recreation: updateView writes the trimmed input here, onResume
     * puts it back, and onDestroy clears it.
     */
    private static String cachedContent = "";
    private static long originId;
    /**
     * -1 means no post is chosen as the reply target; clicking the post button in that state shows
     * a toast instead of sending.
     */
    private static long selectedPostId = -1;
    private static long wallId;

    private MeaRegularEditText input;
    private MeaRelativeLayout layout;
    private MeaRegularTextView charsLeftTv;
    private MeaRegularTextView postBtn;
    private RecyclerView commentsView;
    private WoiCommentsAdapter commentsAdapter;
    private InputMethodManager imm;
    private String answerPre;
    private boolean commentsAllowed;
    private boolean canLike;
    private boolean likeListEnabled;

    // Callback function to set the scroll position
    public interface ScrollToNotifier {
        void scrollToNewItem(int pos, int offset);
    }

    public WoiCommentsFragment() {
        // Takes the InputMethodManager from the controller's current activity, so a current
        // activity must exist when the fragment is constructed.
        imm = (InputMethodManager) Controller.getInstance().getCurrentActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
    }

    private ScrollToNotifier scrollToNotifier = new ScrollToNotifier() {
        @Override
        public void scrollToNewItem(final int pos, final int offset) {
            // Runs the scroll 100 ms later on a Handler bound to the calling thread, placing row
            // pos at offset pixels from the top.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((LinearLayoutManager) commentsView.getLayoutManager()).scrollToPositionWithOffset(pos, offset);
                }
            }, 100);
        }
    };

    boolean scrollToEnd = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // At least two argument entries are required; missing keys still read as 0 or false rather
        // than failing.
        if (arguments == null || arguments.isEmpty() || arguments.size() < 2) {
            throw new IllegalArgumentException("no arguments where found");
        }

        originId = arguments.getLong(WOI_POST_ID_ARG);
        wallId = arguments.getLong(WOI_WALL_ID_ARG);
        scrollToEnd = arguments.getBoolean(WOI_START_COMMENT_ORIGIN);

        WallOfIdea wall = WoiQueries.getInstance().getWallOfIdea(wallId);
        this.commentsAllowed = WoiController.INSTANCE.canComment(wall);

        this.canLike = WoiController.INSTANCE.canLike(wall);

        // A wall with no like-list setting is treated as having the like list enabled.
        if(wall.getLikeListEnabled() == null) {
            this.likeListEnabled = true;
        } else {
            this.likeListEnabled = wall.getLikeListEnabled();
        }

        // When opened to comment on the origin post, that post is preselected, so the post button
        // can send at once.
        if (this.scrollToEnd) {
            selectedPostId = originId;
        }
        // Keeps the menu button disabled; it is enabled again only in onDestroy or when the dialog
        // is dismissed in backButtonPressed.
        allowEnableMenu = false;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        layout = (MeaRelativeLayout) inflater.inflate(R.layout.woi_comments_fragment, container, false);
        layout.findViewById(R.id.inputControlLayout).setBackgroundColor(mColors.getLighterBackgroundColor());
        layout.findViewById(R.id.commentInput).setBackgroundColor(mColors.getBackgroundColor());
        input = (MeaRegularEditText) layout.findViewById(R.id.commentInput);
        input.setHint(L.get(LKey.WOI_LBL_INSERT_A_COMMENT));
        input.setHintTextColor(mColors.getLighterFontColor());
        input.setTextColor(mColors.getFontColor());

        // The filter caps typed text at Const.WOI_MAX_INPUT_CHARS, while the counter uses the
        // trimmed length: with a cap of N and the text "  hi ", it shows N - 2.
        InputFilter.LengthFilter filter = new InputFilter.LengthFilter(Const.WOI_MAX_INPUT_CHARS);
        input.setFilters(new InputFilter[]{filter});
        input.setOnClickListener(view -> selectDefault());
        // A click and gaining focus both go through selectDefault, so tapping the field targets
        // the origin post when nothing else is selected.
        input.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                selectDefault();
            }
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit recomputes the counter, the cached draft and the post button state.
                updateView();
            }
        });
        // When the wall disallows comments, the whole input row is hidden.
        if (!this.commentsAllowed) {
            layout.findViewById(R.id.inputControlLayout).setVisibility(View.GONE);
        }

        charsLeftTv = (MeaRegularTextView) layout.findViewById(R.id.charsLeftTv);
        charsLeftTv.setTextColor(mColors.getLighterFontColor());

        postBtn = (MeaRegularTextView) layout.findViewById(R.id.postBtn);
        postBtn.disableColorChange();
        postBtn.setText(L.get(LKey.GENERAL_BTN_POST));
        postBtn.setContentDescription(L.get(LKey.GENERAL_BTN_POST));
        AccessibilityHelper.Companion.setViewButtonRole(postBtn);

        commentsAdapter = new WoiCommentsAdapter(originId, scrollToEnd, commentsAllowed, likeListEnabled, canLike) {

            @Override
            public void writePost(long commentId, final int pos, final int offset, final String person) {
                // Only logged-in users get the keyboard, but the reply target changes for
                // everyone.
                if (UserManager.INSTANCE.isLoggedIn()) {
                    new Handler().postDelayed(() -> {
                        input.requestFocus();
                        imm.showSoftInput(input, 0);
                    }, 10);
                }
                selectedPostId = commentId;

                // With a person name, "@name " is shown only as a hint and is not inserted into
                // the text; without one, the typed text is cleared.
                if (person != null) {
                    answerPre = "@" + person + " ";
                    input.setHint(answerPre);
                } else {
                    input.setText("");
                }

                new Handler().postDelayed(() -> {
                    // Position 0 scrolls to the last row; any other position is placed at the
                    // given offset, both 300 ms after the tap.
                    if (pos == 0) {
                        commentsView.smoothScrollToPosition(commentsAdapter.getItemCount() - 1);
                    } else {
                        ((LinearLayoutManager) commentsView.getLayoutManager()).scrollToPositionWithOffset(pos, offset);
                    }
                }, 300);
            }

            @Override
            public void likePost(long commentId) {
                sendLike(commentId, wallId);
            }

            @Override
            public void onChangeFragment() {
                backButtonPressed();
            }
        };
        commentsView = (RecyclerView) layout.findViewById(R.id.woiRecyclerView);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        commentsView.setLayoutManager(linearLayoutManager);
        RecyclerView.ItemAnimator animator = commentsView.getItemAnimator();
        // Turns off change animations so notifyItemChanged rebinds a row without a change
        // animation.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        commentsView.setAdapter(commentsAdapter);

        // Loads the thread rooted at originId; if it yields no rows, the list is hidden.
        commentsAdapter.notifyDataSetChanged(originId);
        if (commentsAdapter.getItemCount() == 0) {
            commentsView.setVisibility(View.GONE);
        }

        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // ADJUST_RESIZE shrinks the window when the keyboard opens, so the input row at the bottom
        // stays above it.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setTitle(L.get(LKey.WOI_NAV_ITEM_TITLE_COMMENTS));
        disableMenuButton();
        // Tablet needs special close button in the title bar
        if (Utils.isTablet(mActivity)) {
            enableLeftMultiPurposeButton(R.drawable.close_icon, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backButtonPressed();
                }
            });
        } else {
            ((ImageView) enableBackButton().findViewById(R.id.backButtonIcon)).setColorFilter(mColors.getCorporateContrastColor());
        }

        // Routes the activity's back press to backButtonPressed; onDestroyView removes this
        // listener again.
        mActivity.setBackButtonListener(this);
    }

    /**
     * Rebinds the post button on each call: it is first made active, then reverted to grey with no
     * listener when the trimmed text is empty, so "   " leaves the button disabled.
     */
    private void updateView() {
        String content = input.getText().toString().trim();
        charsLeftTv.setText(String.valueOf(Const.WOI_MAX_INPUT_CHARS - content.length()));
        cachedContent = content;

        postBtn.setTextColor(mColors.getCorporateLinkColor());
        postBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPostId != -1) {
                    // The anonym flag is "no" only when the user is logged in and the profile
                    // visibility is "yes", and "yes" otherwise; the untrimmed text is sent.
                    PostData postData = new PostData(input.getText().toString(), (UserManager.INSTANCE.isLoggedIn() &&
                            UserPreferences.INSTANCE.getProfile().getVisible().equals("yes")) ? "no" : "yes", null, selectedPostId);
                    sendComment(postData);
                } else {
                    Toast.makeText(getContext(), "Please select a post to comment or answer", Toast.LENGTH_SHORT).show();
                }
                // The hint goes back to the default prompt after each click, whether or not
                // anything was sent.
                input.setHint(L.get(LKey.WOI_LBL_INSERT_A_COMMENT));
            }
        });

        if (!Utils.hasContent(content)) {
            postBtn.setTextColor(mColors.getLighterFontColor());
            postBtn.setOnClickListener(null);
        }
    }

    /* Selects the thread itself by default and scrolls to the last item */
    private void selectDefault() {
        // Acts only when the origin or nothing is selected, so an active reply to a specific
        // comment is not replaced by focusing the field.
        if (selectedPostId == originId || selectedPostId == -1) {
            if (selectedPostId == -1) {
                selectedPostId = originId;
                // Marks the origin in the adapter and rebinds only the first row to show the
                // selection.
                commentsAdapter.setSelectedPostId(selectedPostId);
                commentsAdapter.notifyItemChanged(0);
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Scrolls to the last row 400 ms later.
                    commentsView.smoothScrollToPosition(commentsAdapter.getItemCount() - 1);
                }
            }, 400);
        }
    }

    private void sendComment(final PostData postData) {
        // Text and parent id are captured now because the fields below are reset right after
        // postContent is called, possibly before the callback runs.
        final String comment = input.getText().toString();
        final Long parentId = selectedPostId;
        WoiController.INSTANCE.postContent(wallId, postData, new Function2<Long, Boolean, Unit>() {
            @Override
            public Unit invoke(Long newId, Boolean isPublic) {
                // A person id is attached only for non-anonymous posts.
                String personId = postData.getAnonym().equals("no") ? UserPreferences.INSTANCE.getProfile().getPersonId() : null;
                WoiPost post = new WoiPost();
                post.setId(newId);
                post.setText(comment);
                post.setConvention_id(currentConvention);
                post.setLikes(0);
                post.setCommentsCount(0);
                post.setLikeable(false);
                post.setImagePreview("");
                post.setImage("");
                post.setPerson_id(personId);
                // The timestamp is stored in whole seconds.
                post.setUnixTs(System.currentTimeMillis() / 1000);
                post.setParentId(parentId);
                post.setRootId(originId);
                post.setWallOfIdea_id(wallId);
                post.setIsPublished(isPublic);
                WoiQueries.getInstance().insertPost(post);

                // Clears the adapter's selection and reloads the thread so the inserted post
                // appears.
                commentsAdapter.setSelectedPostId(-1L);
                commentsAdapter.notifyDataSetChanged(originId);

                if(selectedPostId == originId){
                    new Handler().postDelayed(() -> commentsView.smoothScrollToPosition(commentsAdapter.getItemCount() - 1), 400);
                }

                // A post that is not public is pending, and the user is told so.
                if(!isPublic){
                    Toast.makeText(mActivity, L.get(LKey.WOI_ALERT_MSG_POST_PENDING), Toast.LENGTH_SHORT).show();
                }
                return null;
            }
        });

        // The target, keyboard, text and reply prefix are reset as soon as postContent returns,
        // without waiting for the callback.
        selectedPostId = -1;
        imm.hideSoftInputFromWindow(layout.getWindowToken(), 0);
        input.setText("");
        answerPre = "";
        input.requestFocus();

        // The confirmation popup is shown regardless of what the callback later reports.
        Utils.showPopupWithIcon(mActivity, L.get(LKey.WOI_LBL_POST_DONE), R.drawable.checked_popup, Const.WOI_MAX_POST_POPUP_TIME, false);
        updateView();
    }

    private void sendLike(long id, final long wallId) {
        // Passes no callback, so the like is not reflected locally; only the popup confirms it.
        WoiController.INSTANCE.likePost(wallId, id, null);
        Utils.showPopupWithIcon(mActivity, L.get(LKey.WOI_LBL_LIKE), R.drawable.liked_popup, Const.WOI_MAX_LIKE_POPUP_TIME, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        input.setText(cachedContent);
        // Restores the cached draft with the cursor at its end.
        input.setSelection(cachedContent.length()); // Sets the cursor to the end of input

        // When opened to comment, the keyboard is requested after 10 ms and the list scrolls to
        // its last row after 420 ms.
        if (scrollToEnd) {
            new Handler().postDelayed(() -> {
                input.requestFocus();
                imm.showSoftInput(input, 0);
            }, 10);
            new Handler().postDelayed(() -> commentsView.smoothScrollToPosition(commentsAdapter.getItemCount() - 1), 420);
        }
    }

    @Override
    public void onDestroyView() {
        // Hides the keyboard while the window token is still available, then stops receiving back
        // presses.
        imm.hideSoftInputFromWindow(layout.getWindowToken(), 0);
        mActivity.removeBackButtonListener(WoiCommentsFragment.this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the shared static state so the next instance starts with no draft and no
        // selection, and re-enables the menu.
        cachedContent = "";
        selectedPostId = -1;
        originId = -1;
        allowEnableMenu = true;
        enableMenuButton();
    }

    @Override
    public void backButtonPressed() {
        // Shown as a dialog: the dismiss listener is told first, then the dialog closes and the
        // menu is re-enabled; otherwise the back stack is popped.
        if (getDialog() != null) {
            if (getOnDismissListener() != null) {
                getOnDismissListener().onDismiss(getDialog());
            }
            getDialog().dismiss();
            allowEnableMenu = true;
            enableMenuButton();
        } else {
            mActivity.getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public String getName() {
        // No name is kept: getName returns null and setName ignores its argument.
        return null;
    }

    @Override
    public void setName(String name) {

    }
}
