/*
 * Builds a dashboard tile that cycles through a list of photo URLs with a Ken Burns pan-and-zoom
 * effect and opens the gallery screen when tapped. Every constructor calls the subclass's
 * inflateLayout, which must provide the views with ids ken_burns_view and view_pager_frame that
 * generateGalleryTile looks up. generateGalleryTile parses the item's JSON into DashboardData,
 * reads timing and sort settings back from it, and sets the sort on GalleryQueries, so both
 * objects carry this tile's settings until a later call replaces them. A LoopViewPager with one
 * page per photo decides which image the KenBurnsView shows.
 */
package net.caldetra.mea.view.customViews.dashboardTiles;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.database.DashboardData;
import net.caldetra.mea.database.customQueries.GalleryQueries;
import net.caldetra.mea.model.greenDao.DashboardItems;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.view.customViews.KenBurnsView;
import net.caldetra.mea.view.customViews.LoopViewPager;
import net.caldetra.mea.view.fragments.GalleryFragment;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class GalleryTile extends RelativeLayout {
    private static final String TAG = "GalleryTile";
    /**
     * Getters on this object return whatever was last passed to setData, so generateGalleryTile
     * must call setData before reading any setting.
     */
    private DashboardData mDashboardData = DashboardData.getInstance();
    private Context mContext;

    public GalleryTile(Context context) {
        super(context);
        mContext = context;
        inflateLayout();
    }

    public GalleryTile(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        inflateLayout();
    }

    public GalleryTile(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        inflateLayout();
    }

    public GalleryTile(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        inflateLayout();
    }

    /**
     * Runs inside the superclass constructor call, so a subclass's own field initializers have not
     * yet run when its implementation executes.
     */
    public abstract void inflateLayout();
    public GalleryTile generateGalleryTile(DashboardItems item, List<String> photoUrls) {
        try {
            final JSONObject data = new JSONObject(item.getData());
            mDashboardData.setData(data);

            int swapMs = mDashboardData.getDuration();
            String galleryItemId = data.optString("ids", "");
            String gallerySort = mDashboardData.getSort();
            // Only the exact string "random" selects random order; any other value, including an
            // empty one, falls back to position order.
            if (gallerySort.equals("random")) {
                GalleryQueries.getInstance().setSort(GalleryQueries.eGallerySort.random);
            } else {
                GalleryQueries.getInstance().setSort(GalleryQueries.eGallerySort.position);
            }

            setBackgroundResource(R.drawable.galerie);

            // With no photos the tile keeps only its background: no animation, pager, click
            // handler or focusability is set up.
            if (photoUrls.size() != 0) {
                KenBurnsView kenBurnsView = findViewById(R.id.ken_burns_view);
                kenBurnsView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The swap interval is the configured duration plus 2000, so a duration of 5000
                // gives 7000, of which 1000 is spent fading.
                swapMs += 2000;
                kenBurnsView.setSwapMs(swapMs);
                kenBurnsView.setFadeInOutMs(1000);
                kenBurnsView.setMaxScaleFactor(1.6f);
                kenBurnsView.setMinScaleFactor(1f);
                kenBurnsView.loadStrings(photoUrls);

                // Pager pages are placeholder TextViews showing their index; the pager matters
                // only for its position, which onPageSelected forwards to the KenBurnsView so a
                // swipe jumps to the matching photo.
                LoopViewPager.LoopViewPagerListener listener = new LoopViewPager.LoopViewPagerListener() {

                    @Override
                    public View OnInstantiateItem(int position) {
                        TextView text = new TextView(mContext);
                        text.setText(String.valueOf(position));
                        return text;
                    }

                    @Override
                    public void onPageSelected(int position) {
                        kenBurnsView.forceSelected(position);
                    }

                    @Override
                    public void onPageScroll(int position, float positionOffset, int positionOffsetPx) {

                    }

                    @Override
                    public void onPageScrollChanged(int scrollState) {

                    }
                };
                FrameLayout viewPagerFrame = findViewById(R.id.view_pager_frame);
                // The page count matches the number of URLs passed to loadStrings above.
                LoopViewPager loopViewPager = new LoopViewPager(mContext, photoUrls.size(), listener);
                viewPagerFrame.addView(loopViewPager);
                kenBurnsView.setPager(loopViewPager);

                // galleryItemId is the item's "ids" value, or empty when that key is absent; the
                // fromDashboard flag travels in the fragment's arguments.
                setOnClickListener(v -> {
                    GalleryFragment galleryFragment = new GalleryFragment(galleryItemId);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("fromDashboard", true);
                    galleryFragment.setArguments(bundle);
                    ViewController.getInstance().changeFragment(galleryFragment, true, true);
                });

                setFocusable(true);
                AccessibilityHelper.Companion.setViewButtonRole(this);
            }

        } catch (JSONException e) {
            // Malformed item data is only logged; the tile is still returned, possibly without any
            // of the setup above.
            Log.ex(e);
        }
        return this;
    }
}
