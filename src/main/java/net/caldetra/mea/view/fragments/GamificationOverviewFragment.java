/*
 * Builds the gamification screen: a banner with the signed-in user's points and rank, above a
 * ViewPager. The pager's pages are the leaderboard plus up to two link pages configured in global
 * preferences. onCreateView fixes the page list, and onStart binds the pager, adds a tab bar when
 * there is more than one page and draws the banner. The banner layout and selected page index are
 * static, so GamificationLeaderboardFragment can redraw the banner after a fetch. A banner tap can
 * then ask it to scroll to the user's row while the leaderboard page is selected.
 */
package net.caldetra.mea.view.fragments;

import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.database.customQueries.GamificationQueries;
import net.caldetra.mea.model.greenDao.ConventionProfile;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.SmartTabUtil;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

public class GamificationOverviewFragment extends MeaFragment {

    private static String mName;
    private View mLayout;
    private static RelativeLayout sPersonalScoreLayout;
    /**
     * highscore is always added first, so page index 0 is the leaderboard, which the banner's
     * click handler depends on.
     */
    public enum GamificationViewType {highscore, link1, link2};
    private static final String TAG = "GamificationOverviewFragment";
    /**
     * Index of the selected page, written by the tab listener and read by the banner click
     * handler; static because updateBanner is static.
     */
    private static int mCurrentSelection;

    /**
     * Rebuilt in every onCreateView and handed to the pager adapter by reference, so both use the
     * same page order.
     */
    private List<GamificationViewType> mTabbedNavigation = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        mLayout = inflater.inflate(R.layout.gamification_overview_fragment, container, false);
        mLayout.setBackgroundColor(mColors.getBackgroundColor());

        // Resetting here means a freshly created view opens on the leaderboard tab in onStart.
        mCurrentSelection = 0; // reset

        mTabbedNavigation.clear();
        mTabbedNavigation.add(GamificationViewType.highscore);

        // A link target counts as configured only when it is non-null, non-empty and not the
        // literal text "null"; getItem repeats the same test.
        if (mGlobalPreferences.getGamificationLink1Target() != null && !mGlobalPreferences.getGamificationLink1Target().isEmpty() && !mGlobalPreferences.getGamificationLink1Target().equals("null")) {
            mTabbedNavigation.add(GamificationViewType.link1);
        }
        if (mGlobalPreferences.getGamificationLink2Target() != null && !mGlobalPreferences.getGamificationLink2Target().isEmpty() && !mGlobalPreferences.getGamificationLink2Target().equals("null")) {
            mTabbedNavigation.add(GamificationViewType.link2);
        }

        return mLayout;
    }


    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
        super.onStart();
        enableMenuButton();
        setTitle(L.get(LKey.GAMIFICATION_NAV_ITEM_TITLE));

        // Stored statically so updateBanner can run from the leaderboard fragment after its fetch
        // completes.
        sPersonalScoreLayout = (RelativeLayout) mLayout.findViewById(R.id.personalScoreLayout);

        // Draws the banner from the stored profile right away; the leaderboard fetch redraws it
        // later.
        updateBanner();

        final ViewPager pager = (ViewPager) mLayout.findViewById(R.id.gamificationViewPager);
        // Child fragment manager because the pages are fragments nested inside this one.
        pager.setAdapter(new GamificationPagerAdapter(getChildFragmentManager(), mTabbedNavigation));

        final SmartTabLayout gamificationTabBar = (SmartTabLayout) mLayout.findViewById(R.id.viewpagertabGamification);

        // adds the tab bar if it exceeds 1 page
        if (mTabbedNavigation.size() > 1) {
            // With two or three pages the slide-out menu is disabled and the bar is styled and
            // bound to the pager; with one page the bar is hidden and the menu setting left
            // untouched.
            mViewController.setSlideOutMenuEnabled(false);

            gamificationTabBar.setBackgroundColor(mColors.getLighterBackgroundColor());
            gamificationTabBar.setDistributeEvenly(true);
            gamificationTabBar.setViewPager(pager);
            gamificationTabBar.setDividerColors(mColors.getSeparatorColor());
            gamificationTabBar.setSelectedIndicatorColors(mColors.getCorporateBackgroundColor());

            // Recolors the tab titles and records the page index on every page change.
            gamificationTabBar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    changeTextColor(gamificationTabBar,position);
                    mCurrentSelection = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            // Colors tab 0 first, then clicks the tab at mCurrentSelection to move the pager there
            // and recolors. After onCreateView's reset that is tab 0, while a repeated onStart on
            // the same view returns to the last selected tab.
            changeTextColor(gamificationTabBar, 0);
            gamificationTabBar.getTabAt(mCurrentSelection).callOnClick();
            changeTextColor(gamificationTabBar, mCurrentSelection);

            SmartTabUtil.INSTANCE.setTypeface(gamificationTabBar);

        } else {
            gamificationTabBar.setVisibility(View.GONE);
        }
    }

    /**
     * The casts require the strip's first child to be a LinearLayout whose children are all
     * TextViews. The selected title gets the full font color, and all others a copy with
     * saturation changed by factor 0.25.
     */
    private void changeTextColor(SmartTabLayout tabStrip, int selection) {
        final LinearLayout tabContainer = (LinearLayout) tabStrip.getChildAt(0);
        for (int i = 0; i < tabContainer.getChildCount(); ++i) {
            TextView tabTitleView = (TextView) tabContainer.getChildAt(i);
            if (i == selection) {
                tabTitleView.setTextColor(mColors.getFontColor());
            } else {
                tabTitleView.setTextColor(mColors.changeColorSaturation(mColors.getFontColor(), 0.25f));
            }
        }
    }

    /**
     * When logged out this only hides the banner. When no banner layout is stored it changes
     * nothing.
     */
    public static void updateBanner() {

        if (!UserManager.INSTANCE.isLoggedIn()) {
            if (sPersonalScoreLayout != null) {
                sPersonalScoreLayout.setVisibility(View.GONE);
            }
            return;
        }

        if (sPersonalScoreLayout != null) {
            final MeaRegularTextView activityScoreButton = (MeaRegularTextView) sPersonalScoreLayout.findViewById(R.id.activityScoreLabel);
            final MeaRegularTextView pointsLabel = (MeaRegularTextView) sPersonalScoreLayout.findViewById(R.id.pointsLabel);
            final MeaRegularTextView rankLabel = (MeaRegularTextView) sPersonalScoreLayout.findViewById(R.id.rankLabel);
            final ImageView dropDown = (ImageView) sPersonalScoreLayout.findViewById(net.caldetra.mea.schaeffler.R.id.dropDownIcon);
            final ImageView favIcon = (ImageView) sPersonalScoreLayout.findViewById(R.id.favIcon);
            final ImageView rankIcon = (ImageView) sPersonalScoreLayout.findViewById(R.id.rankIcon);

            // Icons and texts all take the corporate contrast color, whichever background is
            // chosen below.
            dropDown.setColorFilter(MeaColor.getInstance().getCorporateContrastColor(), PorterDuff.Mode.SRC_ATOP);
            favIcon.setColorFilter(MeaColor.getInstance().getCorporateContrastColor(), PorterDuff.Mode.SRC_ATOP);
            rankIcon.setColorFilter(MeaColor.getInstance().getCorporateContrastColor(), PorterDuff.Mode.SRC_ATOP);

            activityScoreButton.setTextColor(MeaColor.getInstance().getCorporateContrastColor());
            pointsLabel.setTextColor(MeaColor.getInstance().getCorporateContrastColor());
            rankLabel.setTextColor(MeaColor.getInstance().getCorporateContrastColor());

            activityScoreButton.setText(L.get(LKey.GAMIFICATION_LBL_SHOW_ACTIVITY_SCORE));
            // Points read as the number followed by the points label, e.g. 120 then the label;
            // rank reads as the place label followed by the number.
            pointsLabel.setText(String.valueOf(UserPreferences.INSTANCE.getProfile().getMemberPoints()) + " " + L.get(LKey.GAMIFICATION_LBL_POINTS));
            rankLabel.setText(String.valueOf(L.get(LKey.GAMIFICATION_LBL_PLACE) + " " + UserPreferences.INSTANCE.getProfile().getMemberRank()));


            // personal background color for top3 ranks
            if (UserPreferences.INSTANCE.getProfile().getMemberRank() <= 3 && UserPreferences.INSTANCE.getProfile().getMemberRank() != 0) {
                switch (UserPreferences.INSTANCE.getProfile().getMemberRank()) {
                    case 1:
                        sPersonalScoreLayout.setBackgroundColor(Controller.getInstance().getCurrentActivity().getResources().getColor(R.color.gamificationRank1));
                        break;
                    case 2:
                        sPersonalScoreLayout.setBackgroundColor(Controller.getInstance().getCurrentActivity().getResources().getColor(R.color.gamificationRank2));
                        break;
                    case 3:
                        sPersonalScoreLayout.setBackgroundColor(Controller.getInstance().getCurrentActivity().getResources().getColor(R.color.gamificationRank3));
                        break;
                }
            } else {
                sPersonalScoreLayout.setBackgroundColor(MeaColor.getInstance().getCorporateColorDark());
            }

            AccessibilityHelper.Companion.setViewButtonRole(sPersonalScoreLayout);
            // Screen readers hear the label, points and rank as one button, built from the label
            // texts just set.
            sPersonalScoreLayout.setContentDescription(L.get(LKey.GAMIFICATION_LBL_SHOW_ACTIVITY_SCORE)
                    + ", " + pointsLabel.getText().toString() + ", " + rankLabel.getText().toString());

            // The listener is replaced on each call; it scrolls only while page 0, the
            // leaderboard, is selected.
            sPersonalScoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCurrentSelection == 0) {
                        GamificationLeaderboardFragment.scrollToMyPosition();
                    }
                }
            });

            // Tablet only: the first leaderboard entry's score is the maximum and the user's
            // member points are the progress. If that entry has 200 and the user 50, the bar is a
            // quarter full.
            if (Utils.isTablet(Controller.getInstance().getCurrentActivity())) {
                ProgressBar progressBar = (ProgressBar) sPersonalScoreLayout.findViewById(R.id.gamificationProgressBar);
                List<ConventionProfile> highscore = GamificationQueries.getInstance().getLeaderboard();

                // An empty leaderboard gives no maximum, so the bar is hidden instead.
                if (highscore.size() > 0) {

                    progressBar.setMax(highscore.get(0).getScore());
                    progressBar.getProgressDrawable().setColorFilter(MeaColor.getInstance().getCorporateContrastColor(), PorterDuff.Mode.SRC_ATOP);

                    GradientDrawable backgroundGradient; // rectangle below bar
                    ClipDrawable progressBackground; // full-width background layer
                    GradientDrawable progressGradient; // bar on top which represents the progress visually
                    Drawable[] layers;
                    LayerDrawable progressDrawable;

                    backgroundGradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{MeaColor.getInstance().getCorporateContrastColor(), MeaColor.getInstance().getCorporateContrastColor()});
                    // Alpha 51 of 255 leaves the track about 20 percent opaque.
                    backgroundGradient.setAlpha(51);
                    backgroundGradient.setShape(GradientDrawable.RECTANGLE);
                    backgroundGradient.setCornerRadius(Utils.convertDpToPixel(6)); // sets corner for gradient
                    progressBackground = new ClipDrawable(backgroundGradient, Gravity.FILL_HORIZONTAL, ClipDrawable.HORIZONTAL);
                    // A ClipDrawable at level 0 draws nothing. Any nonzero level lets this layer
                    // draw, and its FILL_HORIZONTAL gravity stretches it across the bar.
                    progressBackground.setLevel(100);
                    progressGradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{MeaColor.getInstance().getCorporateContrastColor(), MeaColor.getInstance().getCorporateContrastColor()});
                    progressGradient.setShape(GradientDrawable.RECTANGLE);
                    progressGradient.setCornerRadius(Utils.convertDpToPixel(6)); // sets corner for gradient
                    // The fill layer is clipped from the start edge; ProgressBar sets its level
                    // from progress relative to max.
                    layers = new Drawable[]{progressBackground, new ClipDrawable(progressGradient, Gravity.START, ClipDrawable.HORIZONTAL)};
                    progressDrawable = new LayerDrawable(layers);
                    // ProgressBar finds the track and fill layers by these ids, so the layer order
                    // alone is not enough.
                    progressDrawable.setId(0, android.R.id.background);
                    progressDrawable.setId(1, android.R.id.progress);

                    // Copying the old drawable's bounds lets the new one draw at the right size
                    // without waiting for a layout pass.
                    Rect bounds = progressBar.getProgressDrawable().getBounds();
                    progressBar.setProgressDrawable(progressDrawable);
                    progressBar.getProgressDrawable().setBounds(bounds);

                    // Progress is set after the new drawable is installed so the level lands on
                    // the new fill layer.
                    progressBar.setProgress(UserPreferences.INSTANCE.getProfile().getMemberPoints());
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Dropping the static reference makes later updateBanner calls change nothing.
        sPersonalScoreLayout = null;
        super.onDestroy();
    }

    @Override
    public String getName() {
        return null;
    }


    /**
     * Maps each page index to a fragment and a title using the shared page list.
     */
    static public class GamificationPagerAdapter extends FragmentPagerAdapter {

        List<GamificationViewType> mTabbedNavigation = new ArrayList<>();

        /**
         * Keeps the list passed in, replacing the empty one from the field initializer.
         */
        public GamificationPagerAdapter (FragmentManager fm, List<GamificationViewType> navigationList) {
            super(fm);
            mTabbedNavigation = navigationList;
        }

        @Override
        public int getCount() {
            return mTabbedNavigation.size();
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragmentToBack = null;

            // Link pages re-read their target from preferences and yield null if it is no longer
            // configured.
            switch (mTabbedNavigation.get(position)) {
                case highscore:

                    fragmentToBack = new GamificationLeaderboardFragment();
                    break;
                case link1:
                    if (GlobalPreferences.getInstance().getGamificationLink1Target() != null && !GlobalPreferences.getInstance().getGamificationLink1Target().isEmpty() && !GlobalPreferences.getInstance().getGamificationLink1Target().equals("null")) {

                        fragmentToBack = new GenericCustomPageFragment(GlobalPreferences.getInstance().getGamificationLink1Target(), false);
                    }
                    break;
                case link2:
                    if (GlobalPreferences.getInstance().getGamificationLink2Target() != null && !GlobalPreferences.getInstance().getGamificationLink2Target().isEmpty() && !GlobalPreferences.getInstance().getGamificationLink2Target().equals("null")) {

                        fragmentToBack = new GenericCustomPageFragment(GlobalPreferences.getInstance().getGamificationLink2Target(), false);
                    }
                    break;

            }

            return fragmentToBack;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            CharSequence pageTitle;

            // The leaderboard title comes from localization and link titles from preferences; the
            // default branch covers no current constant.
            switch (mTabbedNavigation.get(position)) {
                case highscore:
                    pageTitle = L.get(LKey.GAMIFICATION_LBL_HIGHSCORE);
                    break;
                case link1:
                    pageTitle = GlobalPreferences.getInstance().getGamificationLink1Title();
                    break;
                case link2:
                    pageTitle = GlobalPreferences.getInstance().getGamificationLink2Title();
                    break;
                default:
                    pageTitle = "";
                    break;
            }

            return pageTitle;
        }
    }

    @Override
    public void setName(String mName) {

    }
}
