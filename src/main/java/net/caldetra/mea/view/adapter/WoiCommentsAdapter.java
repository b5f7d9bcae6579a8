/*
 * Shows a single wall post followed by its comments in a RecyclerView, with like, comment, reply
 * and profile navigation on each row. The abstract adapter holds one list, commentsList, which
 * stays empty until notifyDataSetChanged(long) fills it as the origin post, then its comments,
 * then a null spacer entry. getItemViewType derives the row kind from that position layout, and
 * onBindViewHolder fills the origin row or a comment row to match. Taps update the local post
 * through WoiQueries and rebind the row, while the subclass performs the actual like, the compose
 * step and tablet cleanup through likePost, writePost and onChangeFragment. Selection state
 * (selectedPostId, selectedPostPosition) is shared across rows so that only one row at a time
 * shows as the reply target.
 */
package net.caldetra.mea.view.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.database.customQueries.PersonQueries;
import net.caldetra.mea.database.customQueries.WoiQueries;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.model.greenDao.WoiPost;
import net.caldetra.mea.model.refac.profile.Profile;
import net.caldetra.mea.network.core.Endpoints;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.MeaGlide;
import net.caldetra.mea.util.TypeFaces;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.MeaDivider;
import net.caldetra.mea.view.customViews.RoundedImageViewGlide;
import net.caldetra.mea.view.customViews.text.MeaIcoMoonTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;
import net.caldetra.mea.view.fragments.PersonsDetailsFragment;
import net.caldetra.mea.view.fragments.PictureFragment;
import net.caldetra.mea.view.fragments.WoiCommentsFragment;
import net.caldetra.mea.view.fragments.likelist.LikeListFragment;

/**
 * Subclasses supply the three abstract callbacks; the adapter calls likePost on every like or
 * unlike tap, writePost when the user starts a comment or reply, and onChangeFragment on tablets
 * just before it opens a person's detail page.
 */
public abstract class WoiCommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "WoiCommentsAdapter";

    /**
     * Taken from the parent in onCreateViewHolder and used later by click listeners for the tablet
     * check, so it is only set once the first holder has been created.
     */
    private Context context;
    /**
     * Laid out by notifyDataSetChanged(long) as origin post at index 0, comments in the middle and
     * a null at the end that backs the spacer row; getItemViewType and the divider logic depend on
     * this order.
     */
    private List<WoiPost> commentsList = new ArrayList<>();
    private WoiPost originPost;
    private Person originPerson;
    /**
     * View-type ids returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private final int ORIGIN_POST_LAYOUT = 0;
    private final int COMMENTS_LAYOUT = 1;
    private final int SPACER_LAYOUT = 2;
    private Profile userProfile;
    private boolean canLike;
    private boolean commentsAllowed;

    private MeaColor colors;

    private InputMethodManager imm;
    private String conventionId;
    private Linkify.TransformFilter transformFilter;
    /**
     * Id of the post currently chosen as the comment or reply target; -1 means none. The matching
     * row is tinted with the link colour when it is bound.
     */
    private long selectedPostId;
    /**
     * Adapter position of the selected row, kept so the previous row can be rebound when the
     * selection moves; -1 until the first comment or answer tap.
     */
    private int selectedPostPosition;
    private boolean likeListEnabled;
    /**
     * Id of a newly created post to scroll to after the next reload; -1 means no scroll is
     * pending.
     */
    private long newEntityId;
    private WoiCommentsFragment.ScrollToNotifier scrollToNotifier;

    /**
     * Loads the origin post and its author synchronously from the local database, so getPostById
     * must find originPostId. When noPreSelection is true the origin post starts out selected,
     * which makes its comment button appear highlighted on the first bind.
     */
    public WoiCommentsAdapter(long originPostId, boolean noPreSelection, boolean commentsAllowed, boolean likeListEnabled, boolean canLike) {
        // The keyboard service is fetched from the activity current at construction and used later
        // to hide the soft keyboard before the full-size image opens.
        imm = (InputMethodManager) Controller.getInstance().getCurrentActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        conventionId = GlobalPreferences.getInstance().getCurrentConventionString();
        transformFilter = (matcher, url) -> "";

        selectedPostId = -1;
        selectedPostPosition = -1;
        newEntityId = -1;
        this.commentsAllowed = commentsAllowed;
        this.likeListEnabled = likeListEnabled;
        this.canLike = canLike;

        // A logged-out viewer has no profile, so the later own-post and own-comment checks see
        // null and treat every post as someone else's.
        if (UserManager.INSTANCE.isLoggedIn()) {
            userProfile = UserPreferences.INSTANCE.getProfile();
        } else {
            userProfile = null;
        }

        this.originPost = WoiQueries.getInstance().getPostById(originPostId);

        // The author lookup is skipped for posts with no person id; originPerson then stays null
        // and the first bind swaps in an anonymous placeholder person.
        if (this.originPost.getPerson_id() != null) {
            this.originPerson = new PersonQueries().getPersonById(this.originPost.getPerson_id(), conventionId, false, true);
        }

        this.colors = MeaColor.getInstance();

        if (noPreSelection) {
            this.selectedPostId = this.originPost.getId();
        }
    }

    /**
     * Must be called before notifyDataSetChanged(long) for the scroll to happen, because that
     * method only searches for newEntityId when both the notifier and the id are set.
     */
    public void setScrollToNotifier(WoiCommentsFragment.ScrollToNotifier notifier, long newEntityId) {
        this.scrollToNotifier = notifier;
        this.newEntityId = newEntityId;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the origin post and the last index is the spacer; every other index
        // is a comment. With three comments the list has size 5, so position 0 is the origin, 1 to
        // 3 are comments and 4 is the spacer.
        if (position == 0) {
            return ORIGIN_POST_LAYOUT;
        } else if (position == commentsList.size() - 1) {
            return SPACER_LAYOUT;
        } else {
            return COMMENTS_LAYOUT;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Captured here because this is the first point where the adapter has a context; the
        // bind-time click handlers read it later.
        context = parent.getContext();
        RecyclerView.ViewHolder viewHolder;

        switch (viewType) {
            case ORIGIN_POST_LAYOUT:
                viewHolder = new OriginPostViewHolder(LayoutInflater.from(context).inflate(R.layout.item_woi_post, parent, false));
                break;
            case SPACER_LAYOUT:
                // The spacer is a plain view 125dp tall, converted to pixels for the current
                // screen (250px at density 2.0), painted with the background colour so the last
                // comment can scroll clear of anything covering the bottom of the list.
                View spacerView = new View(context);
                spacerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 125, context.getResources().getDisplayMetrics())));

                spacerView.setBackgroundColor(colors.getBackgroundColor());
                viewHolder = new SpacerViewHolder(spacerView);
                break;
            case COMMENTS_LAYOUT:
                viewHolder = new CommentsViewHolder(LayoutInflater.from(context).inflate(R.layout.item_woi_comment, parent, false));
                break;
            default:
                viewHolder = new CommentsViewHolder(LayoutInflater.from(context).inflate(R.layout.item_woi_comment, parent, false));
                break;
        }

        return viewHolder;
    }

    /**
     * Only stores the id; the highlight follows on the next bind of the affected rows, since no
     * notify call is made here.
     */
    public void setSelectedPostId(long selectedPostId) {
        this.selectedPostId = selectedPostId;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each branch resets every listener and visibility it touches, because holders are
        // recycled and would otherwise keep state from an earlier bind.
        switch (getItemViewType(position)) {
            case ORIGIN_POST_LAYOUT:
                OriginPostViewHolder originViewHolder = (OriginPostViewHolder) holder;
                boolean isOwn = false;

                if (userProfile != null && userProfile.getPersonId().equals(originPost.getPerson_id())) {
                    isOwn = true;
                }

                // True only when a profile exists that does not own the origin post and canLike
                // was passed in; it decides whether the like button is shown at all.
                boolean finalIsOwn = !isOwn && canLike;

                // An anonymous post gets a placeholder Person whose first name is the localised
                // anonymous label and last name is empty. Because the field is replaced, later
                // binds take the else branch, where a null person id makes the name tap do
                // nothing.
                if (originPerson == null) {
                    originPerson = new Person();
                    originPerson.setFirstname(L.get(LKey.WOI_LBL_ANONYMOUS));
                    originPerson.setLastname("");
                    originViewHolder.name.setOnClickListener(view -> {

                    });
                } else {
                    originViewHolder.name.setOnClickListener(view -> {
                        if (originPerson.getID() == null) {
                            return;
                        }
                        if (Utils.isTablet(context)) {
                            onChangeFragment();
                        }
                        ViewController.getInstance().changeFragment(new PersonsDetailsFragment(originPerson.getID()), true, true);
                    });
                }

                // A CMS author string takes precedence over the person's built name, for example a
                // title "Prof", first name "A" and last name "B" give "Prof A B" only when no CMS
                // author is set.
                if (originPost.getCmsAuthor() == null) {
                    originViewHolder.name.setText(buildPersonName(originPerson));
                } else {
                    originViewHolder.name.setText(originPost.getCmsAuthor());
                }
                // The image and the name both use the final displayed name as their spoken
                // description, so this must come after the text has been set.
                originViewHolder.personImage.setContentDescription(originViewHolder.name.getText().toString());
                originViewHolder.name.setContentDescription(originViewHolder.name.getText().toString());
                originViewHolder.name.setTextColor(colors.getFontColor());
                originViewHolder.name.setTypeface(TypeFaces.bold);

                originViewHolder.time.setText(Utils.changeTimeformatForToday(originPost.getUnixTs().toString(), true));

                if (originPerson != null) {
                    // A CMS author picture overrides the person's thumbnail path.
                    String personImagePath = originPost.getCmsAuthorPicture() == null ? originPerson.getThumbnailPath() : originPost.getCmsAuthorPicture();

                    // loadImage attaches its own profile-opening listener; the listener set right
                    // after replaces it with one that first ignores a person without an id.
                    loadImage(originViewHolder.personImage, personImagePath, originPerson);
                    originViewHolder.personImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (originPerson.getID() == null) {
                                return;
                            }

                            if (Utils.isTablet(context)) {
                                onChangeFragment();
                            }

                            ViewController.getInstance().changeFragment(new PersonsDetailsFragment(originPerson.getID()), true, true);
                        }
                    });
                } else {
                    loadImage(originViewHolder.personImage, "", null);
                    originViewHolder.personImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }

                // The text view is hidden only when the post has neither text nor a link; a post
                // with just a link still shows the view, possibly with empty text, so the "more"
                // link below stays reachable.
                if (!Utils.hasContent(originPost.getText()) && !Utils.hasContent(originPost.getLink())) {
                    originViewHolder.post.setVisibility(View.GONE);
                } else {
                    originViewHolder.post.setText(Utils.prepareContent(originPost.getText()).toString());

                    originViewHolder.post.setVisibility(View.VISIBLE);
                    originViewHolder.post.setClickable(true);
                    originViewHolder.post.setLinksClickable(true);
                    originViewHolder.post.setLinkTextColor(colors.getCorporateLinkColor());
                    // Linkify runs after setText because it scans the text already in the view and
                    // turns web addresses into clickable spans.
                    Linkify.addLinks(originViewHolder.post, Linkify.WEB_URLS);
                    if (Utils.hasContent(originPost.getLink())) {
                        String cl = originPost.getLink();
                        originViewHolder.postKnowMore.setVisibility(View.VISIBLE);
                        originViewHolder.postKnowMore.setOnClickListener(v -> {
                            if (cl.contains(L.str(R.string.custom_schema))) {
                                ViewController.getInstance().deepLinkNavigation(cl);
                            } else if (cl.contains("https://")) {
                                ViewController.getInstance().changeFragment(cl, true, false, true);
                            } else {
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(cl));
                                try {
                                    Controller.getInstance().getCurrentActivity().startActivity(i);
                                } catch (ActivityNotFoundException e) {
                                    Utils.showNoActivityFound();
                                }
                            }
                        });
                    } else {
                        originViewHolder.postKnowMore.setVisibility(View.GONE);
                        // An empty listener replaces any handler a recycled holder might still
                        // carry.
                        originViewHolder.postKnowMore.setOnClickListener(v -> {
                        });
                    }
                }
                originViewHolder.entry.findViewById(R.id.actionLayoutShadow).setVisibility(View.VISIBLE);
                originViewHolder.entry.findViewById(R.id.woiPostDivider).setVisibility(View.GONE);

                originViewHolder.postImage.setContentDescription(L.str(R.string.tb_woi_post_image));

                if (Utils.hasContent(originPost.getImagePreview())) {
                    // The loading spinner is tinted with the link colour and stays visible until
                    // Glide reports the image ready.
                    originViewHolder.postImageProgressBar.getIndeterminateDrawable().setColorFilter(colors.getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);

                    // The preview path from the post is relative and is appended to the configured
                    // base URL.
                    String str = Endpoints.INSTANCE.getC_BASE_URL() + originPost.getImagePreview();
                    Glide.with(originViewHolder.postImage.getContext())
                            .load(str)
                            .apply(new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    // Returning false lets Glide carry on with its own failure
                                    // handling, so the spinner is left in place when loading
                                    // fails.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    Log.e(TAG, "onResourceReady");
                                    // On success the spinner is hidden and the image revealed;
                                    // returning false still lets Glide put the drawable into the
                                    // ImageView.
                                    originViewHolder.postImageProgressBar.setVisibility(View.GONE);
                                    originViewHolder.postImage.setVisibility(View.VISIBLE);

                                    return false;
                                }
                            })
                            .into(originViewHolder.postImage);

                    originViewHolder.postImage.setOnClickListener(v -> {

                        // The tap opens the full image (getImage, not the preview) with the post
                        // text as caption, after hiding the soft keyboard. Tablets add it as a
                        // full-screen overlay, while phones replace the current fragment.
                        PictureFragment PF = new PictureFragment(Endpoints.INSTANCE.getC_BASE_URL() + originPost.getImage(), String.valueOf(Utils.prepareContent(originPost.getText())));
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);

                        if (Utils.isTablet(context)) {
                            PF.useFullScreen();
                            ViewController.getInstance().addFragment(PF, true, true, false);
                        } else {
                            ViewController.getInstance().changeFragment(PF, true, true, false);
                        }
                    });

                } else {
                    originViewHolder.postImageLayout.setVisibility(View.GONE);
                }

                originViewHolder.likeCounter.setTextColor(colors.getLighterFontColor());
                originViewHolder.commentCounter.setTextColor(colors.getLighterFontColor());

                // Counts render as "N " before the label and as an empty prefix at zero. For
                // example 3 likes give "3 " plus the like label, and 5 comments give "5 " plus the
                // plural comment label.
                String likeAmount = "";


                if (originPost.getLikes() > 0) {
                    likeAmount = originPost.getLikes() + " ";
                }

                String commentAmount = "";

                if (originPost.getCommentsCount() > 0) {
                    commentAmount = originPost.getCommentsCount() + " ";
                }

                // Exactly one comment takes the singular label; the zero case gets the singular
                // too, but the counter is hidden then.
                if (originPost.getCommentsCount() > 1) {
                    commentAmount += L.get(LKey.WOI_LBL_COMMENTS);
                } else {
                    commentAmount += L.get(LKey.WOI_LBL_COMMENT);
                }

                if (originPost.getCommentsCount() == 0) {
                    originViewHolder.commentCounter.setVisibility(View.GONE);
                } else {
                    originViewHolder.commentCounter.setVisibility(View.VISIBLE);
                }

                if(originPost.getLikes() == 0) {
                    originViewHolder.likeCounter.setVisibility(View.GONE);
                } else {
                    originViewHolder.likeCounter.setVisibility(View.VISIBLE);
                }

                originViewHolder.likeCounter.setText(likeAmount + L.get(LKey.WOI_BTN_LIKE));
                originViewHolder.likeCounter.setContentDescription(likeAmount + L.get(LKey.WOI_BTN_LIKE));

                // Tapping the like counter opens the like list only when likeListEnabled was
                // passed in; otherwise the tap is ignored.
                originViewHolder.likeCounter.setOnClickListener(view -> {
                    if (likeListEnabled) {
                        LikeListFragment likeListFragment = LikeListFragment.newInstance(originPost.getWallOfIdea_id(), originPost.getId());
                        if (Utils.isTablet(context)) {
                            ViewController.getInstance().addFragment(likeListFragment, true, true, true);
                        } else {
                            ViewController.getInstance().changeFragment(likeListFragment, true, true);
                        }
                    }
                });

                originViewHolder.commentCounter.setText(commentAmount);
                originViewHolder.commentCounter.setContentDescription(commentAmount);

                MeaIcoMoonTextView likeIcon = originViewHolder.likeButton.findViewById(R.id.likeIcon);
                MeaRegularTextView likeLabel = originViewHolder.likeButton.findViewById(R.id.likeButtonLabel);

                likeLabel.setText(L.get(LKey.WOI_BTN_LIKE));
                originViewHolder.likeButton.setContentDescription(L.get(LKey.WOI_BTN_LIKE));

                // getLikeable() true means the viewer has not liked the post yet, so the button is
                // grey and a tap likes it; false means it is liked, so it is tinted and a tap
                // unlikes it. Both directions go through the same likePost call.
                if (finalIsOwn) {
                    originViewHolder.likeButton.setVisibility(View.VISIBLE);
                    if (originPost.getLikeable()) {
                        likeIcon.setTextColor(colors.getLighterFontColor());
                        likeLabel.setTextColor(colors.getLighterFontColor());
                        originViewHolder.likeButton.setOnClickListener(view -> {
                            // The local post is updated optimistically (flag flipped, count
                            // changed by one, saved with updatePost, then reloaded with refresh)
                            // so the counter changes at once. notifyItemChanged(0) then rebinds
                            // the row, which swaps in the listener for the opposite direction.
                            likePost(originPost.getId());
                            originPost.setLikeable(false);
                            originPost.setLikes(originPost.getLikes() + 1);
                            WoiQueries.getInstance().updatePost(originPost);
                            originPost.refresh();

                            originViewHolder.likeCounter.setTextColor(colors.getCorporateLinkColor());

                            String likeAmountAfterPress = "";

                            if (originPost.getLikes() > 0) {
                                likeAmountAfterPress = originPost.getLikes() + " ";
                            }

                            originViewHolder.likeCounter.setText(likeAmountAfterPress + L.get(LKey.WOI_BTN_LIKE));
                            originViewHolder.likeCounter.setContentDescription(likeAmountAfterPress + L.get(LKey.WOI_BTN_LIKE));

                            likeIcon.setTextColor(colors.getCorporateLinkColor());
                            likeLabel.setTextColor(colors.getCorporateLinkColor());
                            notifyItemChanged(0);
                        });
                    } else {
                        likeIcon.setTextColor(colors.getCorporateLinkColor());
                        likeLabel.setTextColor(colors.getCorporateLinkColor());
                        originViewHolder.likeButton.setOnClickListener(view -> {
                            likePost(originPost.getId());
                            originPost.setLikeable(true);
                            // Mirror of the like path: 2 likes drop to 1 and the label becomes "1
                            // " plus the like label, while 1 like drops to 0 and the label loses
                            // its number.
                            originPost.setLikes(originPost.getLikes() - 1);
                            WoiQueries.getInstance().updatePost(originPost);
                            originPost.refresh();

                            originViewHolder.likeCounter.setTextColor(colors.getLighterFontColor());

                            String likeAmountAfterPress = "";

                            if (originPost.getLikes() > 0) {
                                likeAmountAfterPress = originPost.getLikes() + " ";
                            }

                            originViewHolder.likeCounter.setText(likeAmountAfterPress + L.get(LKey.WOI_BTN_LIKE));
                            originViewHolder.likeCounter.setContentDescription(likeAmountAfterPress + L.get(LKey.WOI_BTN_LIKE));
                            likeIcon.setTextColor(colors.getLighterFontColor());
                            likeLabel.setTextColor(colors.getLighterFontColor());
                            notifyItemChanged(0);
                        });
                    }
                } else {
                    originViewHolder.likeButton.setVisibility(View.GONE);
                }

                MeaIcoMoonTextView commentIcon = originViewHolder.commentButton.findViewById(R.id.commentIcon);
                MeaRegularTextView commentLabel = originViewHolder.commentButton.findViewById(R.id.commentButtonLabel);

                commentLabel.setText(L.get(LKey.WOI_BTN_COMMENT));
                originViewHolder.commentButton.setContentDescription(L.get(LKey.WOI_BTN_COMMENT));

                if (commentsAllowed) {
                    originViewHolder.commentButton.setVisibility(View.VISIBLE);
                } else {
                    originViewHolder.commentButton.setVisibility(View.GONE);
                }

                // Marks the origin post as the reply target and tells the subclass to start a
                // comment on it with a zero scroll offset and no person name.
                originViewHolder.commentButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commentIcon.setTextColor(colors.getCorporateLinkColor());
                        commentLabel.setTextColor(colors.getCorporateLinkColor());

                        // refresh the previously selected comment before switching the selection
                        if (selectedPostPosition != -1 && selectedPostId != originPost.getId()) {
                            notifyItemHasChanged(selectedPostPosition);
                        }
                        selectedPostId = originPost.getId();
                        selectedPostPosition = originViewHolder.getAdapterPosition();

                        writePost(originPost.getId(), selectedPostPosition, 0, null);
                    }
                });

                // Rebinding shows the highlight for the post that matches selectedPostId, which is
                // how selection set by the constructor, setSelectedPostId or a tap stays visible
                // after recycling.
                if (originPost.getId() != selectedPostId) {
                    commentIcon.setTextColor(colors.getLighterFontColor());
                    commentLabel.setTextColor(colors.getLighterFontColor());
                } else {
                    commentIcon.setTextColor(colors.getCorporateLinkColor());
                    commentLabel.setTextColor(colors.getCorporateLinkColor());
                }

                // The whole button bar collapses when neither the like nor the comment button is
                // visible, so no empty strip is left.
                if (originViewHolder.likeButton.getVisibility() == View.GONE && originViewHolder.commentButton.getVisibility() == View.GONE) {
                    originViewHolder.entry.findViewById(R.id.buttonLayout).setVisibility(View.GONE);
                } else {
                    originViewHolder.entry.findViewById(R.id.buttonLayout).setVisibility(View.VISIBLE);
                }

                break;
            case COMMENTS_LAYOUT:
                CommentsViewHolder viewHolder = (CommentsViewHolder) holder;
                // Comment rows exist only between the origin and the spacer, so this index never
                // reaches the null entry at the end.
                WoiPost woiPost = commentsList.get(position);
                // A missing published flag counts as published, so only an explicit false shows
                // the unpublished overlay.
                boolean isPublished = woiPost.getIsPublished() != null ? woiPost.getIsPublished() : true;
                // A post whose parent differs from its root is a reply to another comment. Such
                // replies are indented less (7dp) and show the answer icon, while direct comments
                // on the root get a 16dp margin without the icon.
                boolean isAnswer = !woiPost.getParentId().equals(woiPost.getRootId());

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.personImage.getLayoutParams();

                if (isAnswer) {
                    viewHolder.entry.findViewById(R.id.answerIconLayout).setVisibility(View.VISIBLE);
                    layoutParams.leftMargin = (int) Utils.convertDpToPixel(7f);
                } else {
                    viewHolder.entry.findViewById(R.id.answerIconLayout).setVisibility(View.GONE);
                    layoutParams.leftMargin = (int) Utils.convertDpToPixel(16f);
                }

                viewHolder.personImage.setLayoutParams(layoutParams);


                // A comment without a person shows the placeholder image with no tap action and
                // the anonymous label as its name.
                if (woiPost.getPerson() != null) {
                    loadImage(viewHolder.personImage, woiPost.getPerson().getThumbnailPath(), woiPost.getPerson());
                } else {
                    loadImage(viewHolder.personImage, "", null);
                }

                String personName;

                if (woiPost.getPerson() == null) {
                    personName = L.get(LKey.WOI_LBL_ANONYMOUS);
                    viewHolder.personName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                } else {
                    personName = buildPersonName(woiPost.getPerson());
                    viewHolder.personName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Utils.isTablet(context)) {
                                onChangeFragment();
                            }

                            ViewController.getInstance().changeFragment(new PersonsDetailsFragment(woiPost.getPerson().getID()), true, true);
                        }
                    });
                }

                viewHolder.personName.setText(personName);
                viewHolder.personName.setContentDescription(personName);
                viewHolder.personName.setTextColor(colors.getFontColor());
                viewHolder.personName.setTypeface(TypeFaces.bold);

                viewHolder.personImage.setContentDescription(personName);

                viewHolder.postContent.setTextColor(colors.getFontColor());
                viewHolder.postContent.setText(Utils.prepareContent(woiPost.getText()).toString());
                viewHolder.postContent.setClickable(true);
                viewHolder.postContent.setLinksClickable(true);
                viewHolder.postContent.setLinkTextColor(MeaColor.getInstance().getCorporateLinkColor());
                Linkify.addLinks(viewHolder.postContent, Linkify.WEB_URLS);

                viewHolder.postTime.setText(Utils.changeTimeformatForToday(woiPost.getUnixTs().toString(), true));
                viewHolder.postTime.setTextColor(colors.getLighterFontColor());

                // The count and heart are shown only above zero; for example 4 likes render as "4
                // ".
                if (woiPost.getLikes() > 0) {
                    viewHolder.likeAmount.setVisibility(View.VISIBLE);
                    viewHolder.likeIcon.setVisibility(View.VISIBLE);

                    String textLike = "";

                    textLike = woiPost.getLikes() + " ";

                    viewHolder.likeAmount.setText(textLike);
                } else {
                    viewHolder.likeAmount.setVisibility(View.GONE);
                    viewHolder.likeIcon.setVisibility(View.GONE);
                }

                // On the user's own comment the count is shown read-only and no like handler is
                // attached to likeBtn. Any handler from an earlier bind of a recycled holder is
                // cleared.
                if (userProfile != null && woiPost.getPerson() != null && woiPost.getPerson().getID().equals(userProfile.getPersonId())) {
                    viewHolder.likeBtn.setOnClickListener(null);
                    if (woiPost.getLikes() > 0) {
                        viewHolder.likeAmount.setVisibility(View.VISIBLE);
                        viewHolder.likeAmount.setOnClickListener(null);
                        viewHolder.likeAmount.setTextColor(colors.getLighterFontColor());
                        viewHolder.likeIcon.setTextColor(colors.getLighterFontColor());
                        viewHolder.likeIcon.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.likeAmount.setVisibility(View.GONE);
                        viewHolder.likeIcon.setVisibility(View.GONE);
                    }
                } else {
                    // Same like-state logic as the origin row: a false likeable flag means already
                    // liked (tinted, tap unlikes), and true means not liked (grey, tap likes).
                    // Each tap updates and saves the post locally, then rebinds this row.
                    if (!woiPost.getLikeable()) {
                        viewHolder.likeAmount.setTextColor(colors.getCorporateLinkColor());
                        viewHolder.likeIcon.setTextColor(colors.getCorporateLinkColor());
                        viewHolder.likeBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                likePost(woiPost.getId());
                                woiPost.setLikeable(true);
                                woiPost.setLikes(woiPost.getLikes() - 1);
                                WoiQueries.getInstance().updatePost(woiPost);
                                woiPost.refresh();
                                viewHolder.likeAmount.setTextColor(colors.getLighterFontColor());
                                viewHolder.likeIcon.setTextColor(colors.getLighterFontColor());

                                String textLike = "";

                                if (woiPost.getLikes() > 0) {
                                    textLike = woiPost.getLikes() + " ";
                                }

                                viewHolder.likeAmount.setText(textLike);
                                // The holder's current adapter position is used rather than the
                                // bound position, because rows may have moved since the bind.
                                notifyItemChanged(viewHolder.getAdapterPosition());
                            }
                        });
                    } else {
                        viewHolder.likeAmount.setTextColor(colors.getLighterFontColor());
                        viewHolder.likeIcon.setTextColor(colors.getLighterFontColor());
                        viewHolder.likeBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                likePost(woiPost.getId());
                                woiPost.setLikeable(false);
                                woiPost.setLikes(woiPost.getLikes() + 1);
                                WoiQueries.getInstance().updatePost(woiPost);
                                woiPost.refresh();
                                viewHolder.likeAmount.setTextColor(colors.getCorporateLinkColor());
                                viewHolder.likeIcon.setTextColor(colors.getCorporateLinkColor());

                                String textLike = "";

                                if (woiPost.getLikes() > 0) {
                                    textLike = woiPost.getLikes() + " ";
                                }

                                viewHolder.likeAmount.setText(textLike);
                                notifyItemChanged(viewHolder.getAdapterPosition());
                            }
                        });
                    }
                }

                viewHolder.likeBtn.setText(L.get(LKey.WOI_BTN_LIKE));
                viewHolder.likeBtn.setContentDescription(L.get(LKey.WOI_BTN_LIKE));
                viewHolder.likeBtn.setTextColor(colors.getLighterFontColor());

                // Unlike the origin row's counter, this like-list tap does not check
                // likeListEnabled.
                viewHolder.likeLayout.setContentDescription(L.get(LKey.WOI_LBL_LIKE_LIST));
                viewHolder.likeLayout.setOnClickListener(view -> {
                    LikeListFragment likeListFragment = LikeListFragment.newInstance(woiPost.getWallOfIdea_id(), woiPost.getId());
                    if (Utils.isTablet(context)) {
                        ViewController.getInstance().addFragment(likeListFragment, true, true, true);
                    } else {
                        ViewController.getInstance().changeFragment(likeListFragment, true, true);
                    }
                });

                if (commentsAllowed) {
                    viewHolder.answerBtn.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.answerBtn.setVisibility(View.GONE);
                }
                viewHolder.answerBtn.setTextColor(colors.getLighterFontColor());
                viewHolder.answerBtn.setText(L.get(LKey.WOI_BTN_ANSWER));
                viewHolder.answerBtn.setContentDescription(L.get(LKey.WOI_BTN_ANSWER));

                // A final copy so the listener below can capture the name chosen above.
                String finalPersonName = personName;
                viewHolder.answerBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Before moving the selection, the previously selected row is rebound so
                        // it drops its highlight.
                        if (selectedPostPosition != -1 && selectedPostId != woiPost.getId()) {
                            notifyItemHasChanged(selectedPostPosition);
                        }

                        // Half the row height is passed as the scroll offset. It drops to 0 when
                        // the previously selected row sits below this one, for example when moving
                        // from position 5 to position 2. The comparison reads the old selection
                        // because the fields are only updated afterwards.
                        int offset = viewHolder.entry.getHeight() / 2;

                        if (selectedPostPosition > viewHolder.getAdapterPosition()) {
                            offset = 0;
                        }

                        selectedPostId = woiPost.getId();
                        selectedPostPosition = viewHolder.getAdapterPosition();
                        viewHolder.answerBtn.setTextColor(colors.getCorporateLinkColor());

                        // Answering a reply targets that reply's parent rather than the reply
                        // itself, so threads stay one level deep. For example a reply with id 41
                        // and parent 40 makes writePost receive 40, and the author's name is
                        // passed along for the subclass to use.
                        writePost(isAnswer ? woiPost.getParentId() : woiPost.getId(), selectedPostPosition, offset, finalPersonName);
                    }
                });

                ConstraintLayout.LayoutParams dividerLayoutParams = (ConstraintLayout.LayoutParams) viewHolder.divider.getLayoutParams();

                // Index size-2 is the last comment, directly above the spacer; its divider runs
                // edge to edge while all others are inset 16dp on each side.
                if (commentsList.size() - 2 == position) {
                    dividerLayoutParams.rightMargin = 0;
                    dividerLayoutParams.leftMargin = 0;
                } else {
                    dividerLayoutParams.rightMargin = (int) Utils.convertDpToPixel(16f);
                    dividerLayoutParams.leftMargin = (int) Utils.convertDpToPixel(16f);
                }

                viewHolder.divider.setLayoutParams(dividerLayoutParams);

                if (isPublished) {
                    viewHolder.unpublishedLayout.setVisibility(View.GONE);
                    viewHolder.unpublishedIcon.setVisibility(View.GONE);
                } else {
                    viewHolder.unpublishedLayout.setVisibility(View.VISIBLE);
                    viewHolder.unpublishedIcon.setVisibility(View.VISIBLE);
                }


                break;
        }
    }

    @Override
    public int getItemCount() {
        return commentsList.size();
    }

    public abstract void likePost(long selectedPostId);

    public abstract void writePost(long postId, int selectedPostPosition, int offset, String personName);

    /**
     * A null person forces an empty path and clears the tap action, so the placeholder drawable is
     * what appears. Otherwise the image loads from the given path with the placeholder shown
     * meanwhile and opens the person's detail page on tap.
     */
    private void loadImage(ImageView picture, String path, final Person person) {
        if (person == null) {
            path = "";
        }

        if (person == null) {
            MeaGlide.with(Controller.getInstance().getCurrentActivity())
                    .load("")
                    .apply(new RequestOptions().placeholder(R.drawable.profile_placeholder).dontAnimate().dontTransform())
                    .into(picture);

            picture.setOnClickListener(null);
        } else {
            MeaGlide.with(Controller.getInstance().getCurrentActivity())
                    .load(path)
                    .apply(new RequestOptions().placeholder(R.drawable.profile_placeholder).dontAnimate().dontTransform())
                    .into(picture);

            picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.isTablet(context)) {
                        onChangeFragment();
                    }

                    ViewController.getInstance().changeFragment(new PersonsDetailsFragment(person.getID()), true, true);
                }
            });
        }
    }

    /**
     * Joins an optional title, the first name and the last name with single spaces. With an empty
     * last name, as for the anonymous placeholder, the result ends in one trailing space.
     */
    private String buildPersonName(Person person) {
        String name;

        if (Utils.hasContent(person.getTitle())) {
            name = person.getTitle() + " ";
        } else {
            name = "";
        }

        name += person.getFirstname() + " " + person.getLastname();

        return name;
    }

    /**
     * Rebuilds the list from the database as the origin post, all of its comments, then a null for
     * the spacer, so even a post without comments yields two rows. It must be called before
     * anything shows, because the list starts empty.
     */
    public void notifyDataSetChanged(long originId) {
        originPost = WoiQueries.getInstance().getPostById(originId);
        commentsList.clear();
        commentsList.add(originPost);
        commentsList.addAll(new WoiQueries().getCommentsForPost(originId, null));
        commentsList.add(null);

        // When a scroll request is pending, the index of the new post in the rebuilt list is
        // reported to the notifier with a zero offset and the request is cleared. For example a
        // new comment third in the list sits at index 3, after the origin.
        if (newEntityId != -1 && scrollToNotifier != null) {
            for (int i = 0; i < commentsList.size(); i++) {
                if (commentsList.get(i) != null && commentsList.get(i).getId() == newEntityId) {
                    newEntityId = -1;
                    scrollToNotifier.scrollToNewItem(i, 0);
                }
            }
        }

        // The no-argument framework method is called last so the RecyclerView rebinds every row
        // against the new list.
        this.notifyDataSetChanged();
    }

    public abstract void onChangeFragment();

    private class SpacerViewHolder extends RecyclerView.ViewHolder {
        View spacer;


        public SpacerViewHolder(@NonNull View itemView) {
            super(itemView);

            this.spacer = itemView;
        }
    }

    /**
     * Holds the views of the origin-post layout, found once per holder; the constructor also
     * applies the styling and accessibility roles that never change between binds.
     */
    private class OriginPostViewHolder extends RecyclerView.ViewHolder {
        RoundedImageViewGlide personImage;
        MeaRegularTextView name;
        MeaRegularTextView time;
        MeaRegularTextView post;
        MeaRegularTextView postKnowMore;
        RelativeLayout postImageLayout;
        ImageView postImage;
        ProgressBar postImageProgressBar;
        LinearLayout likeCommentLayout;
        MeaRegularTextView likeCounter;
        MeaRegularTextView commentCounter;
        RelativeLayout likeButton;
        RelativeLayout commentButton;
        ConstraintLayout entry;

        public OriginPostViewHolder(@NonNull View itemView) {
            super(itemView);

            personImage = itemView.findViewById(R.id.personIcon);
            name = itemView.findViewById(net.caldetra.mea.schaeffler.R.id.name);
            time = itemView.findViewById(R.id.time);
            post = itemView.findViewById(R.id.post);
            postKnowMore = itemView.findViewById(R.id.postKnowMore);
            postImageLayout = itemView.findViewById(R.id.postImageLayout);
            postImage = itemView.findViewById(R.id.postImage);
            postImageProgressBar = itemView.findViewById(R.id.postImageProgressBar);
            likeCommentLayout = itemView.findViewById(R.id.likeCommentLayout);
            likeCounter = itemView.findViewById(R.id.likeCounter);
            commentCounter = itemView.findViewById(R.id.commentCounter);
            likeButton = itemView.findViewById(R.id.likeButton);
            commentButton = itemView.findViewById(R.id.commentButton);
            entry = itemView.findViewById(R.id.woiPostItem);

            entry.setBackgroundColor(colors.getLighterBackgroundColor());

            // The layout parameters are copied into LinearLayout parameters with all margins
            // zeroed, so the origin card sits flush with the list edges.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(entry.getLayoutParams());
            lp.setMargins(0, 0, 0, 0);
            entry.setLayoutParams(lp);

            name.disableColorChange();
            postKnowMore.disableColorChange();

            postKnowMore.setText(L.get(LKey.GENERAL_BTN_MORE));
            postKnowMore.setContentDescription(L.get(LKey.GENERAL_BTN_MORE));
            postKnowMore.setTextColor(colors.getCorporateLinkColor());

            // Marks the tappable text and layout views as buttons for accessibility services.
            AccessibilityHelper.Companion.setViewButtonRole(name);
            AccessibilityHelper.Companion.setViewButtonRole(postKnowMore);
            AccessibilityHelper.Companion.setViewButtonRole(likeButton);
            AccessibilityHelper.Companion.setViewButtonRole(commentButton);
            AccessibilityHelper.Companion.setViewButtonRole(likeCounter);
            AccessibilityHelper.Companion.setViewButtonRole(commentCounter);
        }
    }

    /**
     * Holds the views of one comment row; bind-time code changes their content, listeners, margins
     * and visibility.
     */
    private class CommentsViewHolder extends RecyclerView.ViewHolder {
        View entry;
        ImageView answerImageView;
        RoundedImageViewGlide personImage;
        MeaRegularTextView personName;
        MeaRegularTextView postContent;
        MeaRegularTextView postTime;
        LinearLayout likeLayout;
        MeaRegularTextView likeAmount;
        MeaIcoMoonTextView likeIcon;
        MeaRegularTextView likeBtn;
        MeaRegularTextView answerBtn;
        MeaDivider divider;
        FrameLayout unpublishedLayout;
        MeaIcoMoonTextView unpublishedIcon;


        public CommentsViewHolder(@NonNull View itemView) {
            super(itemView);

            itemView.setBackgroundColor(colors.getBackgroundColor());
            entry = itemView;
            answerImageView = itemView.findViewById(R.id.answerIcon);
            personImage = itemView.findViewById(R.id.personIcon);
            personName = itemView.findViewById(net.caldetra.mea.schaeffler.R.id.name);
            postContent = itemView.findViewById(R.id.postContent);
            postTime = itemView.findViewById(R.id.time);
            likeLayout = itemView.findViewById(R.id.likeLayout);
            likeAmount = itemView.findViewById(R.id.likeAmount);
            likeIcon = itemView.findViewById(R.id.likeIcon);
            likeBtn = itemView.findViewById(R.id.likeBtn);
            answerBtn = itemView.findViewById(R.id.answerBtn);
            divider = itemView.findViewById(R.id.divider);
            unpublishedLayout = itemView.findViewById(R.id.woiUnpublishedLayout);
            unpublishedIcon = itemView.findViewById(R.id.woiUnpublishedIcon);

            personName.disableColorChange();
            answerBtn.disableColorChange();
            likeAmount.disableColorChange();

            int color = colors.getLighterBackgroundColor();

            // The row background is the lighter background colour at half opacity: 255 * .5
            // truncates to an alpha of 127, while red, green and blue are kept.
            entry.setBackgroundColor(Color.argb((int) (255 * .5), Color.red(color), Color.green(color), Color.blue(color)));
            ImageView answerIcon = itemView.findViewById(R.id.answerIcon);
            // The answer icon is tinted with the font colour so it matches the text colour of the
            // current theme.
            answerIcon.setColorFilter(colors.getFontColor(), PorterDuff.Mode.SRC_ATOP);

            AccessibilityHelper.Companion.setViewButtonRole(likeLayout);
            AccessibilityHelper.Companion.setViewButtonRole(personName);
            AccessibilityHelper.Companion.setViewButtonRole(likeBtn);
            AccessibilityHelper.Companion.setViewButtonRole(answerBtn);
        }
    }

    /**
     * Thin wrapper used by the selection logic to rebind the previously selected row at its stored
     * position.
     */
    private void notifyItemHasChanged(int originalPosition) {
        notifyItemChanged(originalPosition);
    }
}
