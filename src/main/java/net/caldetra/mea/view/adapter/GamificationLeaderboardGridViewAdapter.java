/*
 * Shows a leaderboard of convention profiles in two parts: up to three leading entries become
 * cards inside a separate top layout, and every later entry becomes a recycled row served through
 * this adapter. The constructor and notifyDataSetChanged both reload the leaderboard from
 * GamificationQueries and take the first entry's score as the maximum for every progress bar. They
 * hand the head of the list to updateTop3Raking and keep only the tail in mPersonList, so getCount
 * and getView never see the top entries. Cards and rows draw scores on bars built by
 * createProgressbarDrawable. Both look up a company line through the person list configuration's
 * primary meta field and open the person's details fragment on tap. Rows also highlight the
 * logged-in user.
 */
package net.caldetra.mea.view.adapter;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.database.customQueries.GamificationQueries;
import net.caldetra.mea.database.customQueries.MetaQueries;
import net.caldetra.mea.image.BlurTransformation;
import net.caldetra.mea.model.greenDao.ConventionProfile;
import net.caldetra.mea.model.greenDao.ConventionProfileDao;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.model.greenDao.PersonListConfiguration;
import net.caldetra.mea.model.greenDao.PersonMetaFields;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.MeaGlide;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.MeaDivider;
import net.caldetra.mea.view.customViews.RoundedImageViewGlide;
import net.caldetra.mea.view.customViews.text.MeaLightTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;
import net.caldetra.mea.view.fragments.PersonsDetailsFragment;

public class GamificationLeaderboardGridViewAdapter extends BaseAdapter {
    private static String TAG = "GamificationLeaderboardListViewAdapter";
    private Activity mActivity;
    /**
     * Holds only the entries after the first three once the constructor or notifyDataSetChanged
     * has run; it can be a subList view of the list the query returned.
     */
    private List<ConventionProfile> mPersonList;
    /**
     * Score of the leaderboard's first entry, used as the maximum of every progress bar. It stays
     * 0 when the leaderboard is empty at construction, and keeps its previous value when a refresh
     * finds it empty.
     */
    private int mMaxPoints = 0;
    /**
     * Receives the top cards. When it is null, updateTop3Raking does nothing, but the top entries
     * are still cut from the rows.
     */
    private RelativeLayout mTopLayout;
    private MeaColor mColors;
    private ConventionProfileDao mConventionProfileDao;
    private GlobalPreferences mGlobalPreferences;
    /**
     * Supplies the primary meta field id used for the company line; when it or that id is null, no
     * lookup is made and company labels stay blank.
     */
    private PersonListConfiguration personListConfiguration;

    private int mImageSizeRank1 = (int) Utils.convertDpToPixel(80.0f);
    private int mImageSizeRank = (int) Utils.convertDpToPixel(50.0f);

    /**
     * All loading and splitting happens here. When topLayout is non-null, Controller must already
     * report a current activity, because updateTop3Raking inflates the cards through it.
     */
    public GamificationLeaderboardGridViewAdapter(Activity activity, RelativeLayout topLayout) {
        mActivity = activity;
        mTopLayout = topLayout;
        mGlobalPreferences = GlobalPreferences.getInstance();
        mColors = MeaColor.getInstance();

        mConventionProfileDao = DatabaseController.getDaoSession().getConventionProfileDao();

        mPersonList = GamificationQueries.getInstance().getLeaderboard();

        personListConfiguration = MetaQueries.getInstance().getPersonListConfiguration(mGlobalPreferences.getCurrentConventionString());

        // Takes the first entry's score as the bar scale; for example, with a first score of 400,
        // a row scoring 100 fills a quarter of its bar.
        if (mPersonList.size() > 0) {
            mMaxPoints = mPersonList.get(0).getScore();
        }

        // The top part is handed over before the list is cut or cleared, because subList returns a
        // view backed by the same list and clearing first would leave updateTop3Raking nothing to
        // draw. With five entries, entries 0 to 2 become cards and mPersonList becomes the view of
        // entries 3 and 4.
        if (mPersonList.size() >= 3) {
            updateTop3Raking(mPersonList.subList(0, 3));

            if (mPersonList.size() > 3) {
                mPersonList = mPersonList.subList(3, mPersonList.size());
            } else {
                // Exactly three entries: all of them are cards, so no rows remain.
                mPersonList.clear();
            }
        } else {
            // One or two entries all go to the top layout; with none, updateTop3Raking only
            // empties it. The list is cleared only after the cards are built.
            updateTop3Raking(mPersonList.subList(0, mPersonList.size()));

            mPersonList.clear();
        }
    }

    @Override
    public int getCount() {
        return mPersonList.size();
    }

    @Override
    public Object getItem(int position) {

        return mPersonList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so items cannot be told apart by id.
        return 0;
    }

    /**
     * Binds one row of the tail list, so position 0 here is the fourth leaderboard entry. Colors,
     * margins, texts and the listener are set on every call because a recycled convertView keeps
     * whatever its previous row gave it.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ConventionProfile profile = mPersonList.get(position);

        ViewHolder holder;

        // Inflates against the parent without attaching. The root is cast to RelativeLayout, and
        // its child views are cached in a ViewHolder stored as the tag, which later calls for a
        // recycled view read back.
        if (convertView == null) {
            LayoutInflater inflater = mActivity.getLayoutInflater();
            convertView = inflater.inflate(R.layout.item_gamification_leaderboard, parent, false);
            holder = new ViewHolder();
            holder.positionLabel = convertView.findViewById(R.id.gamificationPosition);
            holder.personIcon = convertView.findViewById(R.id.gamificationProfileIcon);
            holder.nameLabel = convertView.findViewById(R.id.gamificationPersonName);
            holder.companyLabel = convertView.findViewById(R.id.gamificationCompany);
            holder.pointsLabel = convertView.findViewById(R.id.gamificationPoints);
            holder.progressBar = convertView.findViewById(R.id.gamificationProgressBar);
            holder.divider = convertView.findViewById(R.id.gamificationDivider);
            holder.entry = (RelativeLayout) convertView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //Set Text Colors; Highlight current user
        if (UserManager.INSTANCE.isLoggedIn() && profile.getPerson_id().equals(UserPreferences.INSTANCE.getProfile().getPersonId())) {
            holder.positionLabel.setTextColor(mColors.getCorporateLinkColor());
            holder.nameLabel.setTextColor(mColors.getCorporateLinkColor());
            holder.companyLabel.setTextColor(mColors.getCorporateLinkColor());
            holder.pointsLabel.setTextColor(mColors.getCorporateLinkColor());
        } else {
            holder.positionLabel.setTextColor(mColors.getFontColor());
            holder.nameLabel.setTextColor(mColors.getFontColor());
            holder.companyLabel.setTextColor(mColors.getFontColor());
            holder.pointsLabel.setTextColor(mColors.getFontColor());
        }

        //Adjust icon size and text font size
        holder.personIcon.getLayoutParams().width = mImageSizeRank;
        holder.personIcon.getLayoutParams().height = mImageSizeRank;
        ((RelativeLayout.LayoutParams) holder.personIcon.getLayoutParams()).leftMargin = 0;

        // One-argument setTextSize takes scaled pixels, so both labels are 11sp on every row.
        holder.positionLabel.setTextSize(11);
        holder.pointsLabel.setTextSize(11);

        //Adjust progress bar color
        int progressbarOrange = mColors.changeAlpha(mColors.getCorporateContrastColor(), 0.4f);
        // Bar color for rank 4 and up: the corporate background color, or the link color when the
        // row belongs to the logged-in user, matching the highlighted text above.
        int backgroundOrange = mColors.getCorporateBackgroundColor();

        if (UserManager.INSTANCE.isLoggedIn() && profile.getPerson_id().equals(UserPreferences.INSTANCE.getProfile().getPersonId())) {
            backgroundOrange = mColors.getCorporateLinkColor();
        }

        // This tint goes onto the drawable currently set, and it stays visible only when the rank
        // is below 1, since every other rank swaps in a new drawable below. The bounds are read
        // before the swap so they can be carried over.
        holder.progressBar.getProgressDrawable().setColorFilter(progressbarOrange, PorterDuff.Mode.SRC_ATOP);
        Rect bounds = holder.progressBar.getProgressDrawable().getBounds();

        // Ranks 1 to 3 use their own color resource with a colored track. Rank 4 and up use
        // backgroundOrange with colorBackground false, giving a track in the plain background
        // color.
        switch (profile.getRank()) {
            case 1:
                holder.progressBar.setProgressDrawable(createProgressbarDrawable(mActivity.getResources().getColor(R.color.gamificationRank1), true));
                break;

            case 2:
                holder.progressBar.setProgressDrawable(createProgressbarDrawable(mActivity.getResources().getColor(R.color.gamificationRank2), true));
                break;

            case 3:
                holder.progressBar.setProgressDrawable(createProgressbarDrawable(mActivity.getResources().getColor(R.color.gamificationRank3), true));
                break;

            default:
                // Ranks below 4 other than 1-3 keep the current drawable
                if (profile.getRank() >= 4) {
                    holder.progressBar.setProgressDrawable(createProgressbarDrawable(backgroundOrange, false));
                }
                break;
        }

        // Gives the new drawable the area of the one it replaced, so it is sized before the
        // ProgressBar next lays it out.
        holder.progressBar.getProgressDrawable().setBounds(bounds);

        //Set colors for divider and background
        holder.divider.setBackgroundColor(mColors.getSeparatorColor());
        holder.entry.setBackgroundColor(mColors.getLighterBackgroundColor());

        //Interchange left and right margin every second entry
        holder.progressBar.setMax(mMaxPoints);
        // Bar length is the score relative to mMaxPoints; with a maximum of 200, a score of 150
        // fills three quarters.
        holder.progressBar.setProgress(profile.getScore());

        // Even and odd positions get mirrored margins. Even rows: 16dp left of the divider, 16dp
        // before the position label, 32dp right of the user layout. Odd rows: 16dp right of the
        // divider, 32dp before the label, 16dp right of the user layout. Each branch sets both
        // divider sides, so a recycled view never keeps the other parity's margin.
        if (position % 2 == 0) {
            ((RelativeLayout.LayoutParams) holder.divider.getLayoutParams()).leftMargin = (int) Utils.convertDpToPixel(16);
            ((RelativeLayout.LayoutParams) holder.divider.getLayoutParams()).rightMargin = 0;

            ((RelativeLayout.LayoutParams) holder.positionLabel.getLayoutParams()).leftMargin = (int) Utils.convertDpToPixel(16);

            // The user layout is not cached in the holder, so it is looked up on each bind.
            RelativeLayout layout = holder.entry.findViewById(R.id.gamificationUserLayout);

            ((RelativeLayout.LayoutParams) layout.getLayoutParams()).rightMargin = (int) Utils.convertDpToPixel(32);
        } else {
            ((RelativeLayout.LayoutParams) holder.divider.getLayoutParams()).rightMargin = (int) Utils.convertDpToPixel(16);
            ((RelativeLayout.LayoutParams) holder.divider.getLayoutParams()).leftMargin = 0;

            ((RelativeLayout.LayoutParams) holder.positionLabel.getLayoutParams()).leftMargin = (int) Utils.convertDpToPixel(32);

            RelativeLayout layout = holder.entry.findViewById(R.id.gamificationUserLayout);

            ((RelativeLayout.LayoutParams) layout.getLayoutParams()).rightMargin = (int) Utils.convertDpToPixel(16);
        }


        holder.positionLabel.setText(String.valueOf(profile.getRank()));
        // Only a non-null, non-empty thumbnail path is loaded. Otherwise a request is still made
        // into the icon with the placeholder, so the icon does not keep an image from the row that
        // used this view before.
        if (profile.getPerson().getThumbnailPath() != null && !profile.getPerson().getThumbnailPath().isEmpty()) {
            MeaGlide.with(convertView.getContext())
                    .load(profile.getPerson().getThumbnailPath())
                    .apply(
                            new RequestOptions()
                                    .placeholder(R.drawable.profile_placeholder)
                                    .dontTransform()
                                    .dontAnimate()
                    )
                    .into(holder.personIcon);
        } else {
            MeaGlide.with(convertView.getContext())
                    .load("")
                    .apply(
                            new RequestOptions()
                                    .placeholder(R.drawable.profile_placeholder)
                                    .dontTransform()
                                    .dontAnimate()
                    )
                    .into(holder.personIcon);
        }
        holder.nameLabel.setText(profile.getPerson().getFirstname() + " " + profile.getPerson().getLastname());
        //Try to get Info for company
        PersonMetaFields companyField = null;
        // The company line is the person's meta field under the configuration's primary id, keyed
        // here by the profile's person id.
        if (personListConfiguration != null && personListConfiguration.getPrimaryId() != null) {
            companyField = MetaQueries.getInstance().getPersonMetaField(profile.getPerson_id(), personListConfiguration.getPrimaryId());
        }
        if (companyField != null && Utils.hasContent(companyField.getDataValue())) {
            holder.companyLabel.setText(companyField.getDataValue());
        } else {
            // Blank text when no value exists, so a recycled view drops the previous row's
            // company.
            holder.companyLabel.setText("");
        }
        holder.pointsLabel.setText(profile.getScore() + " " + L.get(LKey.GAMIFICATION_LBL_POINTS));
        // A new listener replaces the one from the view's previous row, so a tap always opens the
        // profile currently shown.
        holder.entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewController.getInstance().changeFragment(new PersonsDetailsFragment(profile.getPerson_id()), true, true, false);
            }
        });

        // Return the completed view to render on screen
        return convertView;
    }

    /**
     * Rebuilds the top cards from scratch, removing existing children first so repeated calls
     * don't stack cards. Inflation uses the activity Controller reports as current, while colors
     * come from mActivity. Placement follows the list index and styling follows the rank, so two
     * entries sharing a rank get the same styling.
     */
    private void updateTop3Raking(List<ConventionProfile> personsList) {
        if (mTopLayout != null) {
            mTopLayout.removeAllViews();
            final Activity activity = Controller.getInstance().getCurrentActivity();

            final LayoutInflater layoutInflater = activity.getLayoutInflater();
            for (int i = 0; i < personsList.size(); i++) {

                ConventionProfile profile = personsList.get(i);

                final Person person = profile.getPerson();
                // Passing mTopLayout as root without attaching gives the view
                // RelativeLayout.LayoutParams built from its layout attributes, which the cast and
                // addRule calls below depend on.
                View view = layoutInflater.inflate(R.layout.item_gamification_leaderboard_tablet_top, mTopLayout, false);
                ImageView bgImage = view.findViewById(R.id.sliderItemHeroImage);
                RoundedImageViewGlide image = view.findViewById(R.id.sliderItemImage);
                MeaRegularTextView firstName = view.findViewById(R.id.sliderItemFirstName);
                MeaRegularTextView lastName = view.findViewById(R.id.sliderItemLastName);
                MeaRegularTextView company = view.findViewById(R.id.sliderItemCompany);
                CardView cardView = view.findViewById(R.id.slider_card);
                ProgressBar progressBar = view.findViewById(R.id.gamificationProgressBar);
                ImageView positionIcon = view.findViewById(R.id.positionIcon);
                ImageView scoreIcon = view.findViewById(R.id.pointsIcon);
                MeaLightTextView position = view.findViewById(R.id.gamificationPosition);
                MeaLightTextView points = view.findViewById(R.id.gamificationPoints);

                cardView.setCardBackgroundColor(activity.getResources().getColor(R.color.white));
                cardView.setCardElevation(10);
                cardView.setPreventCornerOverlap(false);

                // API 21 and up get rounded corners, older versions square ones; the radius and
                // the elevation above are given in pixels.
                if (Build.VERSION.SDK_INT >= 21) {
                    cardView.setRadius(4);
                } else {
                    cardView.setRadius(0);
                }

                final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();

                // The first card is centered, the second aligned left and the third right. Side
                // cards drop to the bottom only when their rank is above 1, so with ranks 1, 1, 2
                // the second card stays top-aligned and only the third moves down.
                switch (i) {
                    case 0:
                        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                        break;

                    case 1:
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

                        if (profile.getRank() > 1) {
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                        }
                        break;

                    case 2:
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

                        if (profile.getRank() > 1) {
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                        }
                        break;
                }

                view.setLayoutParams(layoutParams);

                // Rank 1 alone also gets a 160 by 195dp card. Ranks 1, 2 and 3 get text sizes 26,
                // 23 and 20 with negative bottom margins of 7, 6 and 5dp, and their icons and bar
                // take that rank's color resource. A card with any other rank keeps the layout's
                // defaults.
                switch (profile.getRank()) {
                    case 1:
                        RelativeLayout.LayoutParams cardLayoutParams = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
                        cardLayoutParams.height = (int) Utils.convertDpToPixel(195);
                        cardLayoutParams.width = (int) Utils.convertDpToPixel(160);

                        cardView.setLayoutParams(cardLayoutParams);
                        int goldColor = mActivity.getResources().getColor(R.color.gamificationRank1);
                        position.setTextSize(26);
                        points.setTextSize(26);
                        ((RelativeLayout.LayoutParams) points.getLayoutParams()).bottomMargin = -(int) Utils.convertDpToPixel(7);
                        ((RelativeLayout.LayoutParams) position.getLayoutParams()).bottomMargin = -(int) Utils.convertDpToPixel(7);

                        // mutate gives each icon its own drawable state, so the tint does not
                        // spread to other views built from the same drawable resource.
                        positionIcon.getDrawable().mutate().setColorFilter(goldColor, PorterDuff.Mode.SRC_ATOP);
                        scoreIcon.getDrawable().mutate().setColorFilter(goldColor, PorterDuff.Mode.SRC_ATOP);


                        // As in getView, the old drawable is tinted and its bounds saved. Then a
                        // new bar with a colored track replaces it and receives those bounds.
                        progressBar.getProgressDrawable().setColorFilter(goldColor, PorterDuff.Mode.SRC_ATOP);
                        Rect bounds = progressBar.getProgressDrawable().getBounds();
                        progressBar.setProgressDrawable(createProgressbarDrawable(goldColor, true));

                        progressBar.getProgressDrawable().setBounds(bounds);
                        break;

                    case 2:
                        int silverColor = mActivity.getResources().getColor(R.color.gamificationRank2);
                        position.setTextSize(23);
                        points.setTextSize(23);
                        ((RelativeLayout.LayoutParams) points.getLayoutParams()).bottomMargin = -(int) Utils.convertDpToPixel(6);
                        ((RelativeLayout.LayoutParams) position.getLayoutParams()).bottomMargin = -(int) Utils.convertDpToPixel(6);

                        positionIcon.getDrawable().mutate().setColorFilter(silverColor, PorterDuff.Mode.SRC_ATOP);
                        scoreIcon.getDrawable().mutate().setColorFilter(silverColor, PorterDuff.Mode.SRC_ATOP);

                        progressBar.getProgressDrawable().setColorFilter(silverColor, PorterDuff.Mode.SRC_ATOP);
                        Rect boundsSilver = progressBar.getProgressDrawable().getBounds();
                        progressBar.setProgressDrawable(createProgressbarDrawable(silverColor, true));
                        progressBar.getProgressDrawable().setBounds(boundsSilver);
                        break;

                    case 3:
                        int bronzeColor = mActivity.getResources().getColor(R.color.gamificationRank3);
                        position.setTextSize(20);
                        points.setTextSize(20);
                        ((RelativeLayout.LayoutParams) points.getLayoutParams()).bottomMargin = -(int) Utils.convertDpToPixel(5);
                        ((RelativeLayout.LayoutParams) position.getLayoutParams()).bottomMargin = -(int) Utils.convertDpToPixel(5);
                        positionIcon.getDrawable().mutate().setColorFilter(bronzeColor, PorterDuff.Mode.SRC_ATOP);
                        scoreIcon.getDrawable().mutate().setColorFilter(bronzeColor, PorterDuff.Mode.SRC_ATOP);

                        progressBar.getProgressDrawable().setColorFilter(bronzeColor, PorterDuff.Mode.SRC_ATOP);
                        Rect boundsBronze = progressBar.getProgressDrawable().getBounds();
                        progressBar.setProgressDrawable(createProgressbarDrawable(bronzeColor, true));
                        progressBar.getProgressDrawable().setBounds(boundsBronze);
                        break;
                }

                // The blurred backdrop is skipped when the path is null or the literal text
                // "null". In that case any Glide request on the image is cancelled, the image is
                // removed and a plain background color shows instead.
                if (person.getThumbnailPath() != null && !person.getThumbnailPath().equals("null")) {
                    MeaGlide
                            .with(activity)
                            .load(person.getThumbnailPath())
                            .apply(RequestOptions.bitmapTransform(new BlurTransformation(activity, 15, 1))
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .dontAnimate()
                            )
                            .into(bgImage);
                } else {
                    Glide.with(activity).clear(bgImage);
                    bgImage.setImageDrawable(null);
                    bgImage.setBackgroundColor(activity.getResources().getColor(R.color.heroImageBackgroundColor));
                }

                image.setPadding(0, 0, 0, 0);

                // The round image is requested regardless of the path check above, with the
                // placeholder shown until a result arrives.
                MeaGlide
                        .with(activity)
                        .load(person.getThumbnailPath())
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.profile_placeholder)
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                .dontAnimate()
                                .dontTransform()
                        )
                        .into(image);

                firstName.setText(person.getFirstname());
                firstName.setTextColor(mColors.getFontColor());
                lastName.setText(person.getLastname());
                lastName.setTextColor(mColors.getFontColor());

                //Try to get Info for company
                PersonMetaFields companyField = null;
                if (personListConfiguration != null && personListConfiguration.getPrimaryId() != null) {
                    // Unlike getView, the lookup key here is the person's ID rather than the
                    // profile's person id.
                    companyField = MetaQueries.getInstance().getPersonMetaField(person.getID(), personListConfiguration.getPrimaryId());
                }
                if (companyField != null && Utils.hasContent(companyField.getDataValue())) {
                    company.setText(companyField.getDataValue());
                } else {
                    company.setText("");
                }

                company.setTextColor(mColors.getLighterFontColor());

                position.setText(String.valueOf(profile.getRank()));
                points.setText(String.valueOf(profile.getScore()));

                // Uses the same scale as the rows, so a card whose score equals mMaxPoints shows a
                // full bar.
                progressBar.setMax(mMaxPoints);
                progressBar.setProgress(profile.getScore());

                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike the row listener, this opens the details fragment through the
                        // three-argument changeFragment.
                        ViewController.getInstance().changeFragment(new PersonsDetailsFragment(person.getID()), true, true);
                    }
                });

                mTopLayout.addView(view);
            }
        }
    }

    /**
     * Builds a two-layer bar that a ProgressBar can drive: a full-width rounded track and a
     * rounded fill in mainColor clipped from the start edge. With colorBackground true, the track
     * is mainColor passed through changeColorSaturation with 0.5; otherwise it is the app
     * background color. Either way the track is drawn at alpha 100 of 255. Each gradient uses one
     * color twice, so it renders as a solid fill.
     */
    private LayerDrawable createProgressbarDrawable(int mainColor, boolean colorBackground) {

        GradientDrawable.Orientation leftToRight = GradientDrawable.Orientation.LEFT_RIGHT;

        int color1;
        int color2;

        if (colorBackground) {
            color1 = mColors.changeColorSaturation(mainColor, 0.5f);
            color2 = mColors.changeColorSaturation(mainColor, 0.5f);
        } else {
            color1 = mColors.getBackgroundColor();
            color2 = mColors.getBackgroundColor();
        }


        GradientDrawable backgroundGradientDrawable = new GradientDrawable(
                leftToRight, new int[]{color1, color2});
        backgroundGradientDrawable.setAlpha(100);
        backgroundGradientDrawable.setShape(GradientDrawable.RECTANGLE);
        backgroundGradientDrawable.setCornerRadius(Utils.convertDpToPixel(6));
        ClipDrawable backgroundClipDrawable = new ClipDrawable(
                backgroundGradientDrawable, Gravity.FILL_HORIZONTAL,
                ClipDrawable.HORIZONTAL);
        // A clip layer at level 0 draws nothing, so the track gets a nonzero level.
        // FILL_HORIZONTAL makes it span the full width whatever that level is.
        backgroundClipDrawable.setLevel(100);

        color1 = mainColor;
        color2 = mainColor;

        GradientDrawable primaryGradientDrawable = new GradientDrawable(
                leftToRight, new int[]{color1,
                color2});
        primaryGradientDrawable.setShape(GradientDrawable.RECTANGLE);
        primaryGradientDrawable.setCornerRadius(Utils.convertDpToPixel(6));
        // Gravity START clips from the leading edge, so as the ProgressBar raises this layer's
        // level (0 to 10000) with the progress, the fill grows from the start. A score of half of
        // mMaxPoints covers half the width.
        ClipDrawable primaryClipDrawable = new ClipDrawable(
                primaryGradientDrawable, Gravity.START,
                ClipDrawable.HORIZONTAL);

        Drawable[] drawableArray = new Drawable[2];
        drawableArray[0] = backgroundClipDrawable;
        drawableArray[1] = primaryClipDrawable;

        LayerDrawable progressbarDrawable = new LayerDrawable(drawableArray);
        // These ids tell the ProgressBar which layer is the track and which layer's level follows
        // the progress.
        progressbarDrawable.setId(0, android.R.id.background);
        progressbarDrawable.setId(1, android.R.id.progress);

        return progressbarDrawable;
    }

    /**
     * Views of one row, found once at inflation and stored as the row's tag so getView can rebind
     * a recycled row without searching again.
     */
    static class ViewHolder {
        MeaDivider divider;
        RelativeLayout entry;
        MeaLightTextView positionLabel;
        RoundedImageViewGlide personIcon;
        MeaRegularTextView nameLabel;
        MeaRegularTextView companyLabel;
        MeaLightTextView pointsLabel;
        ProgressBar progressBar;
    }


    /**
     * Repeats the constructor's reload and split before calling super, so getCount and getView
     * already see the new tail when the attached view asks for data. The top cards are rebuilt on
     * every call.
     */
    @Override
    public void notifyDataSetChanged() {
        mPersonList = GamificationQueries.getInstance().getLeaderboard();

        if (mPersonList.size() > 0) {
            mMaxPoints = mPersonList.get(0).getScore();
        }

        if (mPersonList.size() >= 3) {
            updateTop3Raking(mPersonList.subList(0, 3));

            if (mPersonList.size() > 3) {
                mPersonList = mPersonList.subList(3, mPersonList.size());
            } else {
                mPersonList.clear();
            }
        } else {
            updateTop3Raking(mPersonList.subList(0, mPersonList.size()));

            mPersonList.clear();
        }

        super.notifyDataSetChanged();
    }
}
