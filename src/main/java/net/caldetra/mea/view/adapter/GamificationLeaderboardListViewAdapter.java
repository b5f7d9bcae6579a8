/*
 * Shows the gamification leaderboard as a list of ranked profiles. The constructor and
 * notifyDataSetChanged load the profiles from GamificationQueries and take the first entry's score
 * as the shared progress-bar maximum. getView builds each row from one of two layouts: a large,
 * rank-tinted layout for ranks 1 to 3 and a compact one for all other ranks. It fills in the name,
 * an optional meta field, the score and the rank, and highlights the signed-in user's row in the
 * link color. createProgressbarDrawable builds the two-layer bar drawable that each row installs
 * before its progress is set.
 */
package net.caldetra.mea.view.adapter;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.database.customQueries.GamificationQueries;
import net.caldetra.mea.database.customQueries.MetaQueries;
import net.caldetra.mea.model.greenDao.ConventionProfile;
import net.caldetra.mea.model.greenDao.ConventionProfileDao;
import net.caldetra.mea.model.greenDao.PersonListConfiguration;
import net.caldetra.mea.model.greenDao.PersonMetaFields;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.AccessibilityHelper;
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

public class GamificationLeaderboardListViewAdapter extends BaseAdapter {

	/**
	 * Caches a row's child views so that recycled rows skip findViewById; topRankIcon and
	 * topPositionIcon are only filled for rows inflated from the top layout.
	 */
	static class ViewHolder {
		MeaLightTextView positionLabel;
		RoundedImageViewGlide personIcon;
		MeaRegularTextView nameLabel;
		MeaRegularTextView companyLabel;
		MeaLightTextView pointsLabel;

		ProgressBar progressBar;

		RelativeLayout entry;
		ImageView topRankIcon;
		ImageView topPositionIcon;
		MeaDivider divider;
	}

	private Activity mActivity;
	private List<ConventionProfile> mPersonList;
	private ConventionProfileDao mConventionProfileDao;

	private GlobalPreferences mGlobalPreferences;
	private MeaColor mColors;
	private PersonListConfiguration personListConfiguration;

	/**
	 * Score of the first leaderboard entry, used as every row's progress-bar maximum; it stays 0
	 * when the list is empty.
	 */
	private int mMaxPoints;

	private static String TAG = GamificationLeaderboardListViewAdapter.class.getSimpleName();

	/**
	 * View type ids returned by getItemViewType; ListView uses them as indexes, so they must stay
	 * in 0..getViewTypeCount()-1.
	 */
	private static int TOP3 = 0;
	private static int OTHERS = 1;

	/**
	 * Avatar sizes in pixels, converted once from 100, 95 and 90 dp for ranks 1 to 3 and 50 dp for
	 * all other ranks.
	 */
	private int mImageSizeRank1;
	private int mImageSizeRank2;
	private int mImageSizeRank3;
	private int mImageSizeRank;

	public GamificationLeaderboardListViewAdapter(Activity activity) {

		mMaxPoints = 0;
		mImageSizeRank1 = (int) Utils.convertDpToPixel(100);
		mImageSizeRank2 = (int) Utils.convertDpToPixel(95);
		mImageSizeRank3 = (int) Utils.convertDpToPixel(90);
		mImageSizeRank = (int) Utils.convertDpToPixel(50);

		mActivity = activity;
		mGlobalPreferences = GlobalPreferences.getInstance();
		mColors = MeaColor.getInstance();
		mConventionProfileDao = DatabaseController.getDaoSession().getConventionProfileDao();
		mPersonList = GamificationQueries.getInstance().getLeaderboard();

		// Its primary id picks the meta field shown under the name; it may be null, which getView
		// checks before using it.
		personListConfiguration = MetaQueries.getInstance().getPersonListConfiguration(mGlobalPreferences.getCurrentConventionString());

		if (mPersonList.size() > 0) {
			mMaxPoints = mPersonList.get(0).getScore();
		}
	}

	@Override
	public int getCount() {
		return mPersonList.size();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// The rank decides the layout, not the list position, so tied ranks can give more than
		// three top rows.
		if (mPersonList.get(position).getRank() <= 3) {
			return TOP3;
		}
		else {
			return OTHERS;
		}
	}

	@Override
	public Object getItem(int i) {
		return mPersonList.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		final ConventionProfile profile = mPersonList.get(i);

		int viewType = getItemViewType(i);
		boolean top3 = viewType == TOP3;
		// ListView recycles views per view type, so a non-null view here was inflated from the
		// layout this row's type needs.
		if (view == null) {
			if (top3) {
				view = mActivity.getLayoutInflater().inflate(R.layout.item_gamification_leaderboard_top, viewGroup, false);
			} else {
				view = mActivity.getLayoutInflater().inflate(R.layout.item_gamification_leaderboard, viewGroup, false);
			}

			holder = new ViewHolder();
			holder.positionLabel = (MeaLightTextView) view.findViewById(R.id.gamificationPosition);
			holder.personIcon = (RoundedImageViewGlide) view.findViewById(R.id.gamificationProfileIcon);
			holder.nameLabel = (MeaRegularTextView) view.findViewById(R.id.gamificationPersonName);
			holder.companyLabel = (MeaRegularTextView) view.findViewById(R.id.gamificationCompany);
			holder.pointsLabel = (MeaLightTextView) view.findViewById(R.id.gamificationPoints);

			holder.progressBar = (ProgressBar) view.findViewById(R.id.gamificationProgressBar);

			holder.divider = (MeaDivider) view.findViewById(R.id.gamificationDivider);
			// The root view itself is cast, so both layouts need a RelativeLayout as their root.
			holder.entry = (RelativeLayout) view;

			if (top3) {
				holder.topRankIcon = (ImageView) view.findViewById(R.id.positionIcon);
				holder.topPositionIcon = (ImageView) view.findViewById(R.id.pointsIcon);
			}

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Both branches set all four label colors, so a recycled row never keeps the previous
		// row's highlight.
		if (UserManager.INSTANCE.isLoggedIn() && profile.getPerson_id().equals(UserPreferences.INSTANCE.getProfile().getPersonId())) {
			holder.positionLabel.setTextColor(mColors.getCorporateLinkColor());
			holder.nameLabel.setTextColor(mColors.getCorporateLinkColor());
			holder.companyLabel.setTextColor(mColors.getCorporateLinkColor());
			holder.pointsLabel.setTextColor(mColors.getCorporateLinkColor());
		}
		else {
			holder.positionLabel.setTextColor(mColors.getFontColor());
			holder.nameLabel.setTextColor(mColors.getFontColor());
			holder.companyLabel.setTextColor(mColors.getFontColor());
			holder.pointsLabel.setTextColor(mColors.getFontColor());
		}

		// Sizes, margins and text sizes are set again on every bind, because a recycled top row
		// may have shown a different rank.
		if (top3) {
			int color = 0 ;

			// A rank below 1 still counts as a top row but matches no case, which leaves color 0
			// and the sizes from the row's previous use.
			switch (profile.getRank()) {
				case 1:
					holder.personIcon.getLayoutParams().width = mImageSizeRank1;
					holder.personIcon.getLayoutParams().height = mImageSizeRank1;

					((RelativeLayout.LayoutParams) holder.personIcon.getLayoutParams()).leftMargin = (int) Utils.convertDpToPixel(6);

					// Text sizes are in sp: rank 1 uses 26 with a -7 dp bottom margin, rank 2 uses
					// 23 with -6 dp, and rank 3 uses 20 with -5 dp.
					holder.positionLabel.setTextSize(26);
					holder.pointsLabel.setTextSize(26);

					((RelativeLayout.LayoutParams) holder.positionLabel.getLayoutParams()).bottomMargin = -(int) Utils.convertDpToPixel(7);
					((RelativeLayout.LayoutParams) holder.pointsLabel.getLayoutParams()).bottomMargin = -(int) Utils.convertDpToPixel(7);

					// The rank color tints both icons and the progress bar below.
					color = Controller.getInstance().getCurrentActivity().getResources().getColor(R.color.gamificationRank1);

					((RelativeLayout.LayoutParams) holder.progressBar.getLayoutParams()).topMargin = (int) Utils.convertDpToPixel(10);

					break;
				case 2:
					holder.personIcon.getLayoutParams().width = mImageSizeRank2;
					holder.personIcon.getLayoutParams().height = mImageSizeRank2;

					((RelativeLayout.LayoutParams) holder.personIcon.getLayoutParams()).leftMargin = (int) Utils.convertDpToPixel(11);

					holder.positionLabel.setTextSize(23);
					holder.pointsLabel.setTextSize(23);

					((RelativeLayout.LayoutParams) holder.pointsLabel.getLayoutParams()).bottomMargin = -(int) Utils.convertDpToPixel(6);
					((RelativeLayout.LayoutParams) holder.positionLabel.getLayoutParams()).bottomMargin = -(int) Utils.convertDpToPixel(6);

					color = Controller.getInstance().getCurrentActivity().getResources().getColor(R.color.gamificationRank2);

					((RelativeLayout.LayoutParams) holder.progressBar.getLayoutParams()).topMargin = (int) Utils.convertDpToPixel(9);
					break;
				case 3:
					holder.personIcon.getLayoutParams().width = mImageSizeRank3;
					holder.personIcon.getLayoutParams().height = mImageSizeRank3;

					((RelativeLayout.LayoutParams) holder.personIcon.getLayoutParams()).leftMargin = (int) Utils.convertDpToPixel(16);

					holder.positionLabel.setTextSize(20);
					holder.pointsLabel.setTextSize(20);

					((RelativeLayout.LayoutParams) holder.pointsLabel.getLayoutParams()).bottomMargin = -(int) Utils.convertDpToPixel(5);
					((RelativeLayout.LayoutParams) holder.positionLabel.getLayoutParams()).bottomMargin = -(int) Utils.convertDpToPixel(5);

					color = Controller.getInstance().getCurrentActivity().getResources().getColor(R.color.gamificationRank3);

					((RelativeLayout.LayoutParams) holder.progressBar.getLayoutParams()).topMargin = (int) Utils.convertDpToPixel(7);
					break;
			}

			// mutate() keeps the tint on this drawable, so other drawables loaded from the same
			// resource keep their own colors.
			holder.topRankIcon.getDrawable().mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
			holder.topPositionIcon.getDrawable().mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

			holder.progressBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
			// The old drawable's bounds are copied onto the new drawable, so the replacement draws
			// at the bar's size right away.
			Rect bounds = holder.progressBar.getProgressDrawable().getBounds();
			holder.progressBar.setProgressDrawable(createProgressbarDrawable(color, true));
			holder.progressBar.getProgressDrawable().setBounds(bounds);

			holder.entry.setBackgroundColor(mColors.getBackgroundColor());

			holder.divider.setBackgroundColor(mColors.getBackgroundColor());

		} else {
			// Regular rows reset everything the top branch may have changed: a 50 dp avatar, left
			// margin 0, 11 sp text and a positive 7 dp bottom margin.
			holder.personIcon.getLayoutParams().width = mImageSizeRank;
			holder.personIcon.getLayoutParams().height = mImageSizeRank;

			((RelativeLayout.LayoutParams) holder.personIcon.getLayoutParams()).leftMargin = 0;

			holder.positionLabel.setTextSize(11);
			holder.pointsLabel.setTextSize(11);

			((RelativeLayout.LayoutParams) holder.positionLabel.getLayoutParams()).bottomMargin = (int) Utils.convertDpToPixel(7);
			((RelativeLayout.LayoutParams) holder.pointsLabel.getLayoutParams()).bottomMargin = (int) Utils.convertDpToPixel(7);

			int color;

			// The signed-in user's bar uses the link color and every other row uses the corporate
			// background color.
			if (UserManager.INSTANCE.isLoggedIn() && profile.getPerson_id().equals(UserPreferences.INSTANCE.getProfile().getPersonId())) {
				color = mColors.getCorporateLinkColor();
			} else {
				color = mColors.getCorporateBackgroundColor();
			}

			int grey = mColors.changeAlpha(mColors.getCorporateContrastColor(), 0.4f);

			holder.progressBar.getProgressDrawable().setColorFilter(grey, PorterDuff.Mode.SRC_ATOP);
			Rect bounds = holder.progressBar.getProgressDrawable().getBounds();
			holder.progressBar.setProgressDrawable(createProgressbarDrawable(color, false));
			holder.progressBar.getProgressDrawable().setBounds(bounds);

			holder.divider.setBackgroundColor(mColors.getSeparatorColor());

			holder.entry.setBackgroundColor(mColors.getLighterBackgroundColor());
		}

		// The else branch also sends an empty string through the same Glide request, so a recycled
		// row's icon gets the placeholder instead of keeping the earlier image.
		if(profile.getPerson().getThumbnailPath() != null && !profile.getPerson().getThumbnailPath().isEmpty()){
			MeaGlide.with(view.getContext()).load(profile.getPerson().getThumbnailPath()).apply(new RequestOptions().placeholder(R.drawable.profile_placeholder).dontAnimate()).into(holder.personIcon);
		}
		else {
			MeaGlide.with(view.getContext()).load("").apply(new RequestOptions().placeholder(R.drawable.profile_placeholder).dontAnimate()).into(holder.personIcon);
		}

		// Concatenation turns a null first or last name into the text "null".
		String name = profile.getPerson().getFirstname() + " " + profile.getPerson().getLastname();
		holder.nameLabel.setText(name);

		// The spoken description is built as name, meta value, points text and rank; for example,
		// a top row with score 120 and rank 2 and no meta value reads "<name>, 120, 2".
		String contentDesciption = "" + name;

		PersonMetaFields personMetaFields = null;
		// The meta field is queried once per bound row, and only when the configuration names a
		// primary id.
		if (personListConfiguration != null && personListConfiguration.getPrimaryId() != null) {
			personMetaFields = MetaQueries.getInstance().getPersonMetaField(profile.getPerson_id(), personListConfiguration.getPrimaryId());
		}

		if (personMetaFields != null && Utils.hasContent(personMetaFields.getDataValue())) {
			holder.companyLabel.setText(personMetaFields.getDataValue());
			contentDesciption += ", " + personMetaFields.getDataValue();
		} else {
			// The label is cleared so that a recycled row doesn't show the previous person's
			// value.
			holder.companyLabel.setText("");
		}

		// Top rows show the bare score next to their icon, while other rows add the localized
		// points label.
		if (top3) {
			holder.pointsLabel.setText(String.valueOf(profile.getScore()));
		}
		else {
			holder.pointsLabel.setText(profile.getScore() + " " + L.get(LKey.GAMIFICATION_LBL_POINTS));
		}

		contentDesciption += ", " + holder.pointsLabel.getText().toString() + ", " + profile.getRank();

		// setMax comes before setProgress because ProgressBar clamps progress to the current max;
		// with a max of 200 and a score of 50, the bar fills a quarter.
		holder.progressBar.setMax(mMaxPoints);
		holder.progressBar.setProgress(profile.getScore());

		holder.positionLabel.setText(String.valueOf(profile.getRank()));

		// A new listener replaces the old one on every bind, so a tap opens the details of the
		// profile shown now.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ViewController.getInstance().changeFragment(new PersonsDetailsFragment(profile.getPerson_id()), true, true, false);
			}
		});

		AccessibilityHelper.Companion.setViewButtonRole(holder.entry);
		holder.entry.setContentDescription(contentDesciption);

		return view;
	}

	/**
	 * Builds a background layer and a progress layer; their android ids let ProgressBar find the
	 * progress layer and set its clip level from progress/max. When coloredBackground is true, the
	 * track is the bar color at half saturation; otherwise it is the app background. Both layers
	 * get 5 dp corners, and the track's alpha is 100 of 255.
	 */
	private LayerDrawable createProgressbarDrawable(int color, boolean coloredBackground) {
		GradientDrawable backgroundGradient;
		if (coloredBackground) {
			backgroundGradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
					new int[] {mColors.changeColorSaturation(color, 0.5f), mColors.changeColorSaturation(color, 0.5f)});
		}
		else {
			backgroundGradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
					new int[] {mColors.getBackgroundColor(), mColors.getBackgroundColor()});
		}
		backgroundGradient.setAlpha(100);
		backgroundGradient.setShape(GradientDrawable.RECTANGLE);
		backgroundGradient.setCornerRadius(Utils.convertDpToPixel(5));
		ClipDrawable backgroundDrawable = new ClipDrawable(backgroundGradient, Gravity.FILL_HORIZONTAL, ClipDrawable.HORIZONTAL);
		// The level is set so that the background clip layer draws; its fill gravity stretches it
		// across the whole bar.
		backgroundDrawable.setLevel(100);

		GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
				new int[] {color, color});

		gradient.setShape(GradientDrawable.RECTANGLE);
		gradient.setCornerRadius(Utils.convertDpToPixel(5));
		// This layer is clipped from the start edge, so the filled part grows with the level that
		// ProgressBar assigns.
		ClipDrawable d = new ClipDrawable(gradient, Gravity.START, ClipDrawable.HORIZONTAL);

		Drawable[] layers = { backgroundDrawable, d };

		LayerDrawable layerDrawable = new LayerDrawable(layers);

		layerDrawable.setId(0, android.R.id.background);
		layerDrawable.setId(1, android.R.id.progress);

		return layerDrawable;
	}

	@Override
	public void notifyDataSetChanged() {

		// The leaderboard is reloaded before the list is told to redraw; if it comes back empty,
		// mMaxPoints keeps its previous value.
		mPersonList = GamificationQueries.getInstance().getLeaderboard();

		if (mPersonList.size() > 0) {
			mMaxPoints = mPersonList.get(0).getScore();
		}

		super.notifyDataSetChanged();
	}
}
