/*
 * Lays the wall's posts out behind one header row and, on tablets, one trailing spacer row, so
 * list positions are post indices shifted by one. Posts come from WoiQueries in the order held in
 * mSortBy; choosing another order in the header, or calling customNotifyDataSetChanged, reads them
 * again and redraws every row. A like is saved to the local post and drawn at once, then sent
 * through WoiController while the fragment's update control, given by setUpdateControl, holds
 * refreshes back. Taps on a post, its comment counter or its comment button open the comments
 * screen; taps on the author open the person's details.
 */
package net.caldetra.mea.view.adapter;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.controll.refac.WoiController;
import net.caldetra.mea.database.customQueries.WoiQueries;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.model.greenDao.WallOfIdea;
import net.caldetra.mea.model.greenDao.WoiPost;
import net.caldetra.mea.network.core.Endpoints;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.MeaGlide;
import net.caldetra.mea.util.TypeFaces;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.RoundedImageViewGlide;
import net.caldetra.mea.view.customViews.text.MeaIcoMoonTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;
import net.caldetra.mea.view.fragments.PersonsDetailsFragment;
import net.caldetra.mea.view.fragments.WOIFragment;
import net.caldetra.mea.view.fragments.WoiCommentsFragment;

/**
 * The posts of a wall of ideas, below a header that sorts them by time, likes or comments. On
 * tablets a spacer closes the list, so the adapter then holds two items that are not posts. A post
 * opens its comments; its like button likes or unlikes it, pausing the wall's feed refresh until
 * the server has the like.
 */
public class WOIAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types by position: 0 is the header, 1 to mPosts.size() are posts, anything after that
     * is the spacer.
     */
    private static final int HEADER_LAYOUT = 0;
    private static final int POST_LAYOUT = 1;
    private static final int SPACER_LAYOUT = 2;

    private final Activity mActivity;
    private final WallOfIdea mWall;
    private final MeaColor mColors = MeaColor.getInstance();
    /**
     * Read once from the wall in the constructor; bind uses them to hide the like and comment
     * buttons.
     */
    private final boolean mCanLike;
    private final boolean mCanComment;
    /**
     * True on tablets, where one spacer row follows the last post.
     */
    private final boolean mWithSpacer;
    private List<WoiPost> mPosts = new ArrayList<>();
    /**
     * The order of mPosts; only a header option changes it, and that reloads the list.
     */
    private WoiQueries.SortBy mSortBy = WoiQueries.SortBy.time;
    /**
     * May stay null; toggleLike then likes without pausing anything.
     */
    private WOIFragment.WOIUpdateControl mUpdateControl;

    /**
     * Rights and the tablet check are read once here, so a wall whose rights change needs a new
     * adapter to show it.
     */
    public WOIAdapter(Activity activity, WallOfIdea wall) {
        mActivity = activity;
        mWall = wall;
        mCanLike = WoiController.INSTANCE.canLike(wall);
        mCanComment = WoiController.INSTANCE.canComment(wall);
        mWithSpacer = Utils.isTablet(activity);
        mPosts = WoiQueries.getInstance().getPostsOfWoi(wall.getId(), mSortBy);
    }

    public void setUpdateControl(WOIFragment.WOIUpdateControl updateControl) {
        mUpdateControl = updateControl;
    }

    /**
     * Reads the posts again from the database, in the chosen order, and redraws the list.
     */
    public void customNotifyDataSetChanged() {
        mPosts = WoiQueries.getInstance().getPostsOfWoi(mWall.getId(), mSortBy);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Posts plus the header, plus the spacer on tablets: 3 posts give 4 rows on a phone and 5
        // on a tablet, and an empty wall still has its header.
        return mPosts.size() + 1 + (mWithSpacer ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return HEADER_LAYOUT;
        } else if (position <= mPosts.size()) {
            return POST_LAYOUT;
        }
        return SPACER_LAYOUT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case HEADER_LAYOUT:
                return new HeaderViewHolder(createHeader(parent));
            case SPACER_LAYOUT:
                View spacer = new View(parent.getContext());
                spacer.setLayoutParams(fullSpan(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) Utils.convertDpToPixel(16))));
                // The spacer has nothing to bind, and onBindViewHolder passes over it.
                return new RecyclerView.ViewHolder(spacer) { };
            default:
                // Any other type, which here means POST_LAYOUT, gets the post layout.
                return new PostViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_woi_post, parent, false));
        }
    }

    private ViewGroup.LayoutParams fullSpan(ViewGroup.LayoutParams params) {
        // Lets header and spacer rows span every column of a StaggeredGridLayoutManager instead of
        // taking a single cell.
        StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(params);
        lp.setFullSpan(true);
        return lp;
    }

    private View createHeader(ViewGroup parent) {
        // Built in code with only the sort label; HeaderViewHolder.bind adds the sort options each
        // time it binds.
        LinearLayout header = new LinearLayout(parent.getContext());
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) Utils.convertDpToPixel(12);
        header.setPadding(padding, padding, padding, padding);
        header.setBackgroundColor(mColors.getBackgroundColor());
        header.setLayoutParams(fullSpan(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)));

        MeaRegularTextView label = new MeaRegularTextView(parent.getContext());
        label.setText(L.get(LKey.WOI_LBL_SORT));
        label.setTextColor(mColors.getLighterFontColor());
        header.addView(label);
        return header;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bind();
        } else if (holder instanceof PostViewHolder) {
            ((PostViewHolder) holder).bind(mPosts.get(position - 1));
        }
    }

    /**
     * startComment is true only from the comment button; the counter and the post itself pass
     * false. Both ids go into the arguments so the comments screen can find the post and its wall.
     */
    private void openComments(WoiPost post, boolean startComment) {
        Bundle bundle = new Bundle();
        bundle.putLong(WoiCommentsFragment.WOI_POST_ID_ARG, post.getId());
        bundle.putLong(WoiCommentsFragment.WOI_WALL_ID_ARG, mWall.getId());
        bundle.putBoolean(WoiCommentsFragment.WOI_START_COMMENT_ORIGIN, startComment);
        WoiCommentsFragment fragment = new WoiCommentsFragment();
        fragment.setArguments(bundle);
        ViewController.getInstance().changeFragment(fragment, true, true);
    }

    private void toggleLike(WoiPost post, int position) {
        // A null likeable counts as likeable, so the tap likes. Example: likes 4 and likeable true
        // become likeable false and likes 5; unliking with 0 likes stays at 0 through Math.max.
        boolean liking = post.getLikeable() == null || post.getLikeable();
        int likes = post.getLikes() == null ? 0 : post.getLikes();
        post.setLikeable(!liking);
        post.setLikes(Math.max(0, likes + (liking ? 1 : -1)));
        // The local row is saved and redrawn before the server is asked, so the count changes at
        // once.
        WoiQueries.getInstance().updatePost(post);
        notifyItemChanged(position);

        // A feed refresh arriving before the server has the like would show the old count.
        if (mUpdateControl != null) {
            mUpdateControl.pause();
        }
        // Liking and unliking both go through likePost; its callback resumes the refresh if an
        // update control is set when the callback runs.
        WoiController.INSTANCE.likePost(mWall.getId(), post.getId(), () -> {
            if (mUpdateControl != null) {
                mUpdateControl.resume(0);
            }
            return null;
        });
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout header;

        HeaderViewHolder(View itemView) {
            super(itemView);
            header = (LinearLayout) itemView;
        }

        void bind() {
            // Label first, then one entry per order.
            while (header.getChildCount() > 1) {
                header.removeViewAt(1);
            }
            addOption(WoiQueries.SortBy.time, L.get(LKey.WOI_LBL_SORT_BY_TIME));
            addOption(WoiQueries.SortBy.likes, L.get(LKey.WOI_LBL_SORT_BY_LIKES));
            addOption(WoiQueries.SortBy.comments, L.get(LKey.WOI_LBL_SORT_BY_COMMENTS));
        }

        private void addOption(final WoiQueries.SortBy sortBy, String text) {
            MeaRegularTextView option = new MeaRegularTextView(header.getContext());
            option.setText(text);
            int padding = (int) Utils.convertDpToPixel(8);
            option.setPadding(padding, 0, 0, 0);
            option.disableColorChange();
            // The active order is drawn bold in the link colour and marked selected.
            boolean selected = sortBy == mSortBy;
            option.setTextColor(selected ? mColors.getCorporateLinkColor() : mColors.getFontColor());
            option.setTypeface(selected ? TypeFaces.bold : TypeFaces.regular);
            option.setSelected(selected);
            AccessibilityHelper.Companion.setViewButtonRole(option);
            option.setOnClickListener(v -> {
                // Tapping the active order does nothing; another order reloads the posts from the
                // database and redraws every row, header included.
                if (mSortBy != sortBy) {
                    mSortBy = sortBy;
                    customNotifyDataSetChanged();
                }
            });
            header.addView(option);
        }
    }

    private class PostViewHolder extends RecyclerView.ViewHolder {
        final RoundedImageViewGlide personImage;
        final MeaRegularTextView name;
        final MeaRegularTextView time;
        final MeaRegularTextView post;
        final MeaRegularTextView postKnowMore;
        final View postImageLayout;
        final ImageView postImage;
        final ProgressBar postImageProgressBar;
        final MeaRegularTextView likeCounter;
        final MeaRegularTextView commentCounter;
        final View likeButton;
        final View commentButton;
        final View entry;

        PostViewHolder(View itemView) {
            super(itemView);
            personImage = itemView.findViewById(R.id.personIcon);
            name = itemView.findViewById(net.caldetra.mea.schaeffler.R.id.name);
            time = itemView.findViewById(R.id.time);
            post = itemView.findViewById(R.id.post);
            postKnowMore = itemView.findViewById(R.id.postKnowMore);
            postImageLayout = itemView.findViewById(R.id.postImageLayout);
            postImage = itemView.findViewById(R.id.postImage);
            postImageProgressBar = itemView.findViewById(R.id.postImageProgressBar);
            likeCounter = itemView.findViewById(R.id.likeCounter);
            commentCounter = itemView.findViewById(R.id.commentCounter);
            likeButton = itemView.findViewById(R.id.likeButton);
            commentButton = itemView.findViewById(R.id.commentButton);
            entry = itemView;

            // Colours and fixed labels are set once per holder here; bind sets only what depends
            // on the post.
            entry.setBackgroundColor(mColors.getLighterBackgroundColor());
            name.disableColorChange();
            name.setTextColor(mColors.getFontColor());
            name.setTypeface(TypeFaces.bold);
            time.setTextColor(mColors.getLighterFontColor());
            post.setTextColor(mColors.getFontColor());
            postKnowMore.disableColorChange();
            postKnowMore.setText(L.get(LKey.GENERAL_BTN_MORE));
            postKnowMore.setTextColor(mColors.getCorporateLinkColor());
            likeCounter.setTextColor(mColors.getLighterFontColor());
            commentCounter.setTextColor(mColors.getLighterFontColor());
            ((MeaRegularTextView) likeButton.findViewById(R.id.likeButtonLabel)).setText(L.get(LKey.WOI_BTN_LIKE));
            ((MeaRegularTextView) commentButton.findViewById(R.id.commentButtonLabel)).setText(L.get(LKey.WOI_BTN_COMMENT));
            likeButton.setContentDescription(L.get(LKey.WOI_BTN_LIKE));
            commentButton.setContentDescription(L.get(LKey.WOI_BTN_COMMENT));
            AccessibilityHelper.Companion.setViewButtonRole(likeButton);
            AccessibilityHelper.Companion.setViewButtonRole(commentButton);
        }

        void bind(final WoiPost woiPost) {
            // The person is fetched only when the post has a person id; without one the post is
            // anonymous unless it has a CMS author.
            Person person = woiPost.getPerson_id() != null ? woiPost.getPerson() : null;
            String authorName;
            // Name precedence: the CMS author, then the person's first and last name, then the
            // anonymous label.
            if (woiPost.getCmsAuthor() != null) {
                authorName = woiPost.getCmsAuthor();
            } else if (person != null) {
                authorName = person.getFirstname() + " " + person.getLastname();
            } else {
                authorName = L.get(LKey.WOI_LBL_ANONYMOUS);
            }
            name.setText(authorName);
            name.setContentDescription(authorName);
            personImage.setContentDescription(authorName);

            // Picture precedence matches the name: the CMS picture, then the person's thumbnail,
            // else an empty path; a null thumbnail is also turned into an empty path before
            // loading.
            String imagePath = woiPost.getCmsAuthorPicture() != null ? woiPost.getCmsAuthorPicture()
                    : person != null ? person.getThumbnailPath() : "";
            MeaGlide.with(mActivity).load(imagePath == null ? "" : imagePath)
                    .apply(new RequestOptions().placeholder(R.drawable.profile_placeholder).dontAnimate())
                    .into(personImage);
            // Listeners are cleared for posts without a person, because the recycled holder may
            // still carry a listener from a person's post.
            if (person != null) {
                final String personId = person.getID();
                View.OnClickListener openPerson = v -> ViewController.getInstance().changeFragment(new PersonsDetailsFragment(personId), true, true);
                personImage.setOnClickListener(openPerson);
                name.setOnClickListener(openPerson);
            } else {
                personImage.setOnClickListener(null);
                name.setOnClickListener(null);
            }

            time.setText(Utils.changeTimeformatForToday(String.valueOf(woiPost.getUnixTs()), true));

            // The text view hides only when both text and link are empty; with only a link it
            // still shows and is filled from the post text.
            if (!Utils.hasContent(woiPost.getText()) && !Utils.hasContent(woiPost.getLink())) {
                post.setVisibility(View.GONE);
            } else {
                post.setVisibility(View.VISIBLE);
                post.setText(Utils.prepareContent(woiPost.getText()).toString());
                post.setLinkTextColor(mColors.getCorporateLinkColor());
                // Linkify runs after setText and makes the web URLs in the text clickable.
                Linkify.addLinks(post, Linkify.WEB_URLS);
            }
            if (Utils.hasContent(woiPost.getLink())) {
                final String link = woiPost.getLink();
                postKnowMore.setVisibility(View.VISIBLE);
                postKnowMore.setOnClickListener(v -> {
                    // Links with the app's custom schema go to deep-link navigation; any other
                    // link is passed to changeFragment as a URL.
                    if (link.contains(L.str(R.string.custom_schema))) {
                        ViewController.getInstance().deepLinkNavigation(link);
                    } else {
                        ViewController.getInstance().changeFragment(link, true, false, true);
                    }
                });
            } else {
                postKnowMore.setVisibility(View.GONE);
            }

            if (Utils.hasContent(woiPost.getImagePreview())) {
                postImageLayout.setVisibility(View.VISIBLE);
                postImageProgressBar.getIndeterminateDrawable().setColorFilter(mColors.getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);
                // The preview path is appended to the base URL; the progress bar is hidden right
                // away, not when loading finishes.
                MeaGlide.with(mActivity).load(Endpoints.INSTANCE.getC_BASE_URL() + woiPost.getImagePreview())
                        .apply(new RequestOptions().dontAnimate())
                        .into(postImage);
                postImage.setVisibility(View.VISIBLE);
                postImageProgressBar.setVisibility(View.GONE);
            } else {
                postImageLayout.setVisibility(View.GONE);
            }

            int likes = woiPost.getLikes() == null ? 0 : woiPost.getLikes();
            int comments = woiPost.getCommentsCount() == null ? 0 : woiPost.getCommentsCount();
            // Counters hide at zero. For comments, 1 gives "1 " with the singular label, and 2 or
            // more use the plural label.
            likeCounter.setVisibility(likes > 0 ? View.VISIBLE : View.GONE);
            likeCounter.setText(likes + " " + L.get(LKey.WOI_BTN_LIKE));
            commentCounter.setVisibility(comments > 0 ? View.VISIBLE : View.GONE);
            commentCounter.setText(comments + " " + L.get(comments > 1 ? LKey.WOI_LBL_COMMENTS : LKey.WOI_LBL_COMMENT));

            // The author's own post never shows a like button, even on a wall that allows likes;
            // "own" means a logged-in profile whose person id equals the post's.
            boolean own = UserManager.INSTANCE.isLoggedIn() && UserPreferences.INSTANCE.getProfile() != null
                    && UserPreferences.INSTANCE.getProfile().getPersonId().equals(woiPost.getPerson_id());
            // A post counts as liked only when likeable is explicitly false; a null draws the
            // button as not liked, matching toggleLike, which treats null as likeable.
            boolean liked = woiPost.getLikeable() != null && !woiPost.getLikeable();
            int likeColor = liked ? mColors.getCorporateLinkColor() : mColors.getLighterFontColor();
            ((MeaIcoMoonTextView) likeButton.findViewById(R.id.likeIcon)).setTextColor(likeColor);
            ((MeaRegularTextView) likeButton.findViewById(R.id.likeButtonLabel)).setTextColor(likeColor);
            likeButton.setVisibility(mCanLike && !own ? View.VISIBLE : View.GONE);
            // The position is read at tap time, not at bind time, so toggleLike redraws the row
            // where the holder is when it is tapped.
            likeButton.setOnClickListener(v -> toggleLike(woiPost, getAdapterPosition()));

            ((MeaIcoMoonTextView) commentButton.findViewById(R.id.commentIcon)).setTextColor(mColors.getLighterFontColor());
            ((MeaRegularTextView) commentButton.findViewById(R.id.commentButtonLabel)).setTextColor(mColors.getLighterFontColor());
            commentButton.setVisibility(mCanComment ? View.VISIBLE : View.GONE);
            // Every bind sets these listeners again, so each one holds the post the holder shows
            // now.
            commentButton.setOnClickListener(v -> openComments(woiPost, true));
            commentCounter.setOnClickListener(v -> openComments(woiPost, false));
            entry.setOnClickListener(v -> openComments(woiPost, false));
        }
    }
}
