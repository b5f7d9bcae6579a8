/*
 * Shows one point-of-interest layer as a zoomable tiled map with a marker for each POI and a
 * legend listing the same POIs. onCreateView loads the layer and its POIs and computes the map
 * size, which includes a border on every side. onStart then builds the legend and calls
 * addPoiImage. addPoiImage either uses the cached layer image or starts a download, and the
 * download callback calls addPoiImage again. Markers and legend rows are kept in two maps keyed by
 * POI id, so tapping a row opens its marker and opening a marker highlights its row; mOpenPoi
 * holds the one expanded marker. On phones the legend is a bottom sheet dragged by touch, and when
 * accessibility is on no markers are built and rows navigate directly.
 */
package net.caldetra.mea.view.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.qozix.tileview.TileView;
import com.qozix.tileview.geom.FloatMathHelper;
import com.qozix.tileview.graphics.BitmapProvider;
import com.qozix.tileview.markers.MarkerLayout;
import com.qozix.tileview.tiles.Tile;
import com.qozix.tileview.widgets.ZoomPanLayout;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.refac.FileDownloadController;
import net.caldetra.mea.controll.refac.FileDownloadListener;
import net.caldetra.mea.controll.refac.eFileType;
import net.caldetra.mea.database.customQueries.BlockQueries;
import net.caldetra.mea.database.customQueries.PoiQueries;
import net.caldetra.mea.image.ImageLoader;
import net.caldetra.mea.model.greenDao.Poi;
import net.caldetra.mea.model.greenDao.PoiLayer;
import net.caldetra.mea.network.core.Endpoints;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.MatomoTracker;
import net.caldetra.mea.util.MeaDialogHelper;
import net.caldetra.mea.util.TypeFaces;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.activities.ImageActivity;
import net.caldetra.mea.view.customViews.MeaDivider;
import net.caldetra.mea.view.customViews.text.MeaCostumIconTextView;
import net.caldetra.mea.view.customViews.text.MeaIcoMoonTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;
import net.caldetra.mea.view.fragments.exhibitors.detail.ExhibitorDetailFragment;

/**
 * Registers itself for download completion in onStart and unregisters in onDestroy, so a finished
 * image download rebuilds the map.
 */
public class PoiFragment extends MeaFragment implements FileDownloadListener{

    @Override
    public void fileDownloadIsFinished() {
        // addPoiImage checks for the cached file again, so this call builds the map once the
        // downloaded image is on disk.
        addPoiImage();
    }

    private static final String TAG = "PoiFragment";

    private View mLayout;
    private RelativeLayout mLegendLayout;
    private ProgressBar mLoadingBar;
    private TileView mPoiImage;
    /**
     * Cache path of the layer image, built in addPoiImage before the bitmap provider is attached;
     * BitmapProviderGlide reads it on every tile request.
     */
    private StringBuilder mImagePath;
    private Uri mImageUri;
    /**
     * Loaded in onCreateView; its width and height give the map size, and its image path gives the
     * download URL.
     */
    private PoiLayer mPoiLayer;
    private List<Poi> mPOIList;
    /**
     * Read from the TAB_VISIBLE argument; when true, the tab bar height is also subtracted from
     * the space the phone legend sheet may use.
     */
    private boolean mTabBar = false;
    /**
     * Collapsed Y of the legend sheet, taken on the first touch-down; 0 means no touch has been
     * seen yet. Collapse animations return the sheet here.
     */
    private float mViewYPosition = 0;
    /**
     * Set to false when opening one marker closes another, so the close handler skips its delayed
     * zoom-out, which would fight the slide to the new marker; reset to true after every close.
     */
    private boolean mMakeCloseAnimation = true;
    /**
     * Id of the POI to open after loading, or -1 for none; set through deeplinkPoi and cleared
     * when that marker is closed.
     */
    private long mPoiFromDeeplink = -1;
    /**
     * Currently expanded marker, or null; only one marker is expanded at a time.
     */
    private View mOpenPoi;
    /**
     * Toggled by the visibility button; when false, markers are INVISIBLE except while one is
     * opened from the legend.
     */
    private boolean mPoiVisible = true;
    /**
     * Padding, in pixels, added on each side of the layer image so markers near the edge can still
     * be centered. addBitmapBorder draws this padding, and addPoiPoints offsets every marker by
     * it.
     */
    private int BITMAP_BORDER = (int) Utils.convertDpToPixel(150);
    /**
     * Layer size plus two borders, set in onCreateView; e.g. a 1000x800 image with a 450 px border
     * gives 1900x1700.
     */
    private int LAYER_WIDTH = 0;
    private int LAYER_HEIGHT = 0;
    /**
     * POI id to legend row; a marker click uses it to find the row and, through getParent, the
     * legend container.
     */
    private HashMap<Long, View> mLegendMap = new HashMap<>();
    /**
     * POI id to marker view; cleared and refilled by addPoiPoints.
     */
    private HashMap<Long, View> mMarkerMap = new HashMap<>();

    /**
     * Values compared against Poi.getType(); because they are constant strings, they can also
     * serve as switch case labels.
     */
    private final String DEEPLINK = "deeplink";
    private final String EXHIBITOR = "exhibitor";
    private final String ROOM = "room";
    private final String NONE = "none";

    /**
     * Tilt of the two arrow halves on the phone legend handle: UP while collapsed, DOWN while
     * expanded, STRAIGHT during a touch.
     */
    private enum eArrowDirection {
        UP,
        DOWN,
        STRAIGHT
    }

    /**
     * The fragment framework recreates fragments through this no-argument constructor, so state is
     * passed only in the arguments bundle.
     */
    public PoiFragment(){}

    /**
     * The bundle keys LAYER_ID and TAB_VISIBLE are the ones read back in onCreateView.
     */
    public static PoiFragment newInstance(long layerId, boolean isTabBarVisible) {
        PoiFragment fragment = new PoiFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("LAYER_ID", layerId);
        bundle.putBoolean("TAB_VISIBLE", isTabBarVisible);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.poi_fragment, container, false);

        // mColors, mDaoSession and the other m-prefixed members not declared here come from
        // MeaFragment.
        mLayout.setBackgroundColor(mColors.getBackgroundColor());
        mLoadingBar = (ProgressBar) mLayout.findViewById(net.caldetra.mea.schaeffler.R.id.loadingProgressCircle);

        // With no arguments, layer id 0 is used and the tab bar is treated as hidden.
        long layerId = 0;
        if (getArguments() != null) {
            layerId = getArguments().getLong("LAYER_ID", 0);
            mTabBar = getArguments().getBoolean("TAB_VISIBLE", false);
        }

        MatomoTracker.INSTANCE.trackPoi(layerId);

        // The POIs and the layer are loaded here because generateLegendLayout, addPoiImage and
        // addPoiPoints, all called from onStart, read them.
        mPOIList = PoiQueries.getInstance().getPoiForLayer(layerId);
        mPoiLayer = mDaoSession.getPoiLayerDao().loadDeep(layerId);

        // The map is the layer size plus a border on both sides: width 1000 and border 450 give
        // 1900.
        LAYER_WIDTH = mPoiLayer.getWidth().intValue() + (BITMAP_BORDER * 2);
        LAYER_HEIGHT = mPoiLayer.getHeight().intValue() + (BITMAP_BORDER * 2);

        return mLayout;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The legend runs first because the delayed deep-link open in addPoiImage clicks a marker,
        // and that click looks up the row in mLegendMap.
        generateLegendLayout();

        // The image is only set up while the fragment is marked visible to the user; a later
        // download callback also reaches addPoiImage.
        if(getUserVisibleHint()) {
            addPoiImage();
        }

        FileDownloadController.INSTANCE.setFileDownloadListener(this);
        offlineDataListener = true;

        // Allows rotation in every direction; a switch to landscape is handled in
        // onConfigurationChanged.
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

        // The tutorial dialog is shown only while this preference says so, and the preference is
        // updated before the dialog is built.
        if(mGlobalPreferences.getOpenPoiTutorial()){
            mGlobalPreferences.setOpenPoiTutorial();
            LayoutInflater factory = LayoutInflater.from(mActivity);
            View tutorialView = factory.inflate(R.layout.dialog_poi_tutorial, null, false);
            MeaRegularTextView pinchToZoomText = (MeaRegularTextView) tutorialView.findViewById(R.id.pinchToZoomText);
            MeaRegularTextView showHideText = (MeaRegularTextView) tutorialView.findViewById(R.id.showHideText);

            pinchToZoomText.setTextColor(mColors.getFontColor());
            pinchToZoomText.setText(L.get(LKey.POI_LBL_TUTORIAL_PINCH_ZOOM));

            showHideText.setTextColor(mColors.getFontColor());
            showHideText.setText(L.get(LKey.POI_LBL_TUTORIAL_SHOW_HIDE));

            // The helper is configured first, and createDialog then builds the dialog from that
            // configuration.
            MeaDialogHelper.get().setContentView(tutorialView)
                    .setTitle(L.get(LKey.POI_LBL_TUTORIAL_HEADLINE))
                    .setPositiveButton(L.get(LKey.GENERAL_BTN_CONTINUE));
            MeaDialogHelper.createDialog(null).show();
        }
    }

    /**
     * Rebuilds the legend rows from mPOIList and fills mLegendMap. On phones it also sizes the
     * bottom sheet so that only its label shows while collapsed, and attaches the drag handling.
     * Must run after onCreateView, because it reads mLayout and mPOIList.
     */
    private void generateLegendLayout() {
        mLegendLayout = (RelativeLayout) mLayout.findViewById(net.caldetra.mea.schaeffler.R.id.legendLayout);

        // Tablets show the legend in a scroll view with a lighter background; phones tint the two
        // arrow halves of the sheet handle instead.
        if(Utils.isTablet(mActivity)) {
            mLayout.findViewById(R.id.legendScrollView).setBackgroundColor(mColors.getLighterBackgroundColor());
        }else{
            mLegendLayout.findViewById(R.id.left).getBackground().setColorFilter(mColors.getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);
            mLegendLayout.findViewById(R.id.right).getBackground().setColorFilter(mColors.getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);
        }

        MeaRegularTextView legendLabel = (MeaRegularTextView) mLayout.findViewById(net.caldetra.mea.schaeffler.R.id.legendLabel);
        legendLabel.setText(L.get(LKey.POI_LBL_LEGEND));
        legendLabel.setTextColor(mColors.getLighterFontColor());

        LinearLayout legendInnerLayout = (LinearLayout) mLayout.findViewById(R.id.legendInnerLayout);
        LinearLayout legendContainer = (LinearLayout) mLayout.findViewById(R.id.legendContainer);
        // Clearing first keeps repeated onStart calls from duplicating rows; mLegendMap entries
        // are overwritten by id.
        legendContainer.removeAllViews();

        // The inner layout is null-checked because not every layout variant may contain it.
        if(legendInnerLayout != null) {
            legendInnerLayout.setBackgroundColor(mColors.getLighterBackgroundColor());
        }
        boolean resized = false;

        for(Poi poi : mPOIList){
            View legendItem = mActivity.getLayoutInflater().inflate(R.layout.item_poi_legend, legendContainer, false);

            RelativeLayout poiItemLabel = (RelativeLayout) legendItem.findViewById(R.id.poiItemLabel);
            MeaRegularTextView poiName = (MeaRegularTextView) legendItem.findViewById(R.id.poiName);
            MeaRegularTextView labelText = (MeaRegularTextView) legendItem.findViewById(R.id.labelText);
            MeaCostumIconTextView labelIcon = (MeaCostumIconTextView) legendItem.findViewById(R.id.labelIcon);

            // The label background is a LayerDrawable: the outer layer takes the POI color and the
            // inner one the lighter background, giving a colored ring.
            LayerDrawable ld = (LayerDrawable) poiItemLabel.getBackground();

            GradientDrawable cooperateBackground = (GradientDrawable) ld.findDrawableByLayerId(R.id.cooperateBackground);
            GradientDrawable lighterBackground = (GradientDrawable) ld.findDrawableByLayerId(R.id.lighterBackground);

            lighterBackground.setColor(mColors.getLighterBackgroundColor());

            // An empty color falls back to the corporate link color; a non-empty string is read by
            // Color.parseColor, which throws IllegalArgumentException on a format it does not
            // know.
            if(Utils.hasContent(poi.getColor())){
                cooperateBackground.setColor(Color.parseColor(poi.getColor()));
            }else{
                cooperateBackground.setColor(mColors.getCorporateLinkColor());
            }

            legendItem.setBackgroundColor(mColors.getLighterBackgroundColor());

            // In accessibility mode the map and decorative views are kept out of focus and the
            // rows become the focus targets. addPoiPoints builds no markers in this mode, so rows
            // navigate straight to the POI's target instead of opening a marker.
            if (AccessibilityHelper.Companion.isAccessibilityEnabled(mActivity)){
                 AccessibilityHelper.Companion.blockFocus(labelText);
                 AccessibilityHelper.Companion.blockFocus(labelIcon);
                 AccessibilityHelper.Companion.blockFocus(mLegendLayout);

                if (Utils.isTablet(mActivity) == false) {
                    AccessibilityHelper.Companion.blockFocus(mLayout.findViewById(R.id.overlay));
                }

                AccessibilityHelper.Companion.blockFocus(mLayout.findViewById(R.id.poiImage));

                // Rows with neither a reference nor a location id get no description and no click
                // listener.
                if(Utils.hasContent(poi.getReference()) || poi.getLocationId() != null) {
                    if (poi.getType().equals(DEEPLINK)) {
                        legendItem.setContentDescription(poi.getName() + ", " + L.get(LKey.POI_LBL_OPEN_DEEPLINK));
                    } else if (poi.getType().equals(ROOM)) {
                        legendItem.setContentDescription(poi.getName() + ", " + L.get(LKey.POI_LBL_OPEN_DEEPLINK));
                    } else if (poi.getType().equals(EXHIBITOR)) {
                        legendItem.setContentDescription(poi.getName() + ", " + L.get(LKey.POI_LBL_OPEN_EXHIBITOR));
                    }

                    legendItem.setOnClickListener(v -> {
                        // Any other type, such as none, does nothing when tapped.
                        switch (poi.getType()) {
                            case DEEPLINK:
                                mViewController.deepLinkNavigation(poi.getReference());
                                break;
                            case EXHIBITOR:
                                // The reference is parsed as an exhibitor id, so a non-numeric
                                // reference throws NumberFormatException here.
                                mViewController.changeFragment(ExhibitorDetailFragment.newInstance(Long.valueOf(poi.getReference())), true, true, false);
                                break;
                            case ROOM:
                                // Room POIs link to an agenda deeplink built from a fixed path
                                // with the location id appended.
                                String deeplink = Utils.generateDeeplink("agenda/all/all/0/1/0/0/1/room/" + poi.getLocationId());
                                mViewController.deepLinkNavigation(deeplink);
                                break;
                        }
                    });
                }
            }else {
                // Before the image is loaded there are no markers, so the tap is ignored until
                // mPoiImage is set.
                legendItem.setOnClickListener(v -> {
                    if (mPoiImage != null) {
                        // The marker is forced visible even if markers are toggled off, and
                        // clicking its pin opens it; the close handler hides it again.
                        mMarkerMap.get(poi.getId()).setVisibility(View.VISIBLE);
                        mMarkerMap.get(poi.getId()).findViewById(R.id.pinDetailLayout).callOnClick();

                        if(!Utils.isTablet(mActivity)) {
                            // On phones the sheet slides back to its collapsed Y, so the opened
                            // marker is not covered.
                            mLegendLayout.animate().y(mViewYPosition).setDuration(250).start();

                            manipulateLegendArrow(eArrowDirection.UP);
                        }

                        hightlightLegendItem(legendContainer, legendItem, poi.getColor());

                        if(!Utils.isTablet(mActivity)) {
                            animateOverlay(false);
                        }
                    }
                });
            }


            // Labels longer than three characters are read as a hexadecimal character code and
            // shown with the icon font; e.g. "0041" becomes 65, shown as 'A'. Shorter labels are
            // shown as bold text. A longer label that is not valid hexadecimal throws
            // NumberFormatException.
            if(poi.getLabel().length() > 3) {
                labelIcon.setVisibility(View.VISIBLE);
                labelText.setVisibility(View.GONE);

                if(Utils.hasContent(poi.getColor())){
                    labelIcon.setTextColor(Color.parseColor(poi.getColor()));
                }else {
                    labelIcon.setTextColor(mColors.getCorporateLinkColor());
                }
                labelIcon.setText(String.valueOf((char) Integer.valueOf(Integer.parseInt(poi.getLabel(),16)).intValue()));
            }else{
                labelIcon.setVisibility(View.GONE);
                labelText.setVisibility(View.VISIBLE);

                if(Utils.hasContent(poi.getColor())){
                    labelText.setTextColor(Color.parseColor(poi.getColor()));
                }else {
                    labelText.setTextColor(mColors.getCorporateLinkColor());
                }
                labelText.setText(poi.getLabel());
                labelText.setTypeface(TypeFaces.bold);
            }

            poiName.setTextColor(mColors.getFontColor());
            poiName.setText(poi.getName());

            mLegendMap.put(poi.getId(), legendItem);

            legendContainer.addView(legendItem);
        }

        // Phone sheet sizing, e.g. at density 3 with a 1920 px screen, a 168 px title bar, no tab
        // bar and 150 px rows: maxHeight = 1920 - 75 - 168 - 0 - 147 = 1530.
        if(!Utils.isTablet(mActivity)) {
            int size = mPOIList.size();
            int relativeMargin = (int) Utils.convertDpToPixel(25);
            int marginTitleBar = getResources().getDimensionPixelSize(R.dimen.titleBarHeight);
            int marginSmartTabBar;
            if (mTabBar) {
                marginSmartTabBar = getResources().getDimensionPixelSize(R.dimen.smarttab_height);
            } else {
                marginSmartTabBar = 0;
            }
            int itemSize = getResources().getDimensionPixelSize(R.dimen.poi_legend_item_height);
            int labelSize = (int) Utils.convertDpToPixel(56);
            int reserve = (int) Utils.convertDpToPixel(49);
            int bottomPadding = (int) Utils.convertDpToPixel(49);

            int maxHeight, wrappedHeight, contentHeight;

            // The space the sheet may use is the screen height minus the title bar, the tab bar, a
            // 25dp margin and a 49dp reserve.
            maxHeight = AppSettings.screenHeight - relativeMargin - marginTitleBar - marginSmartTabBar - reserve;
            contentHeight = (size * itemSize);
            // Natural sheet height: label, one row height per POI, and bottom padding; 5 POIs give
            // 168 + 750 + 147 = 1065.
            wrappedHeight = labelSize + contentHeight + bottomPadding;

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLegendLayout.getLayoutParams();

            // A sheet taller than maxHeight is capped, and its negative bottom margin leaves only
            // the label plus 1dp on screen; 12 POIs give wrapped 2115 > 1530, so height 1530 and
            // margin -1530 + 168 + 3 = -1359.
            if (wrappedHeight > maxHeight) {
                params.height = maxHeight;
                params.bottomMargin = (int) (-maxHeight + labelSize + Utils.convertDpToPixel(1));
                resized = true;
            } else {
                // A sheet that fits is pushed down by its rows and padding, so again only the
                // label shows; 5 POIs give a margin of -897.
                params.bottomMargin = -(contentHeight + bottomPadding);
                resized = false;
            }

            mLegendLayout.setLayoutParams(params);

            // Top Y of the fully expanded sheet when it fits: with the numbers above, 1920 - 1065
            // - 75 - 168 = 612.
            float mNotResizedMaxHeight = AppSettings.screenHeight - (wrappedHeight) - relativeMargin - marginTitleBar - marginSmartTabBar;

            // Effectively final copies, so the anonymous touch listener can read them.
            boolean finalResized = resized;
            float finalMNotResizedMaxHeight = mNotResizedMaxHeight;
            // The listener separates a tap from a drag using a 10 px threshold. A tap toggles the
            // sheet between collapsed and expanded. A drag moves the sheet with the finger, within
            // its limits, and on release snaps it open or shut depending on how far it went.
            mLegendLayout.setOnTouchListener(new View.OnTouchListener() {
                private boolean isOnClick;
                float mDownY;

                private final float SCROLL_THRESHOLD = 10;

                float dY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // The collapsed position is taken on the first touch, so it assumes
                            // the sheet is collapsed at that moment.
                            if (mViewYPosition == 0) {
                                mViewYPosition = v.getY();
                            }

                            // dY is the offset between the sheet top and the finger, so while
                            // dragging the sheet keeps that offset instead of jumping its top to
                            // the finger.
                            dY = v.getY() - event.getRawY();
                            mDownY = event.getY();

                            manipulateLegendArrow(eArrowDirection.STRAIGHT);

                            isOnClick = true;

                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (isOnClick && Math.abs(mDownY - event.getY()) > SCROLL_THRESHOLD) {
                                isOnClick = false;
                            }

                            if (!isOnClick) {
                                if (finalResized) {
                                    // A capped sheet may rise to just below the title bar; one
                                    // that fits may rise only to its expanded top. Neither can go
                                    // below its collapsed Y.
                                    if (event.getRawY() + dY >= marginTitleBar && event.getRawY() + dY <= mViewYPosition) {
                                        v.animate().y(event.getRawY() + dY).setDuration(0).start();
                                    }
                                } else {
                                    if (event.getRawY() + dY >= finalMNotResizedMaxHeight && event.getRawY() + dY <= mViewYPosition) {
                                        v.animate().y(event.getRawY() + dY).setDuration(0).start();
                                    }
                                }
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            if (isOnClick) {
                                // The sheet counts as collapsed only when its Y equals the stored
                                // collapsed Y exactly; in that case a tap expands it, otherwise it
                                // collapses.
                                if (mViewYPosition == mLegendLayout.getY()) {
                                    if (finalResized) {
                                        animateLegendView(marginTitleBar);
                                    } else {
                                        animateLegendView(finalMNotResizedMaxHeight);
                                    }

                                    animateOverlay(true);

                                    manipulateLegendArrow(eArrowDirection.DOWN);
                                } else {
                                    animateLegendView(mViewYPosition);

                                    animateOverlay(false);

                                    manipulateLegendArrow(eArrowDirection.UP);
                                }
                            } else {
                                // A capped sheet opens when its top is released above labelSize +
                                // maxHeight / 2; with maxHeight 1530 and a 168 px label, that is Y
                                // 933.
                                if (finalResized) {
                                    int locationTop = (int) (event.getRawY() + dY);
                                    int openHeight = maxHeight / 2;

                                    if (locationTop <= labelSize + openHeight) {
                                        animateLegendView(marginTitleBar);

                                        animateOverlay(true);

                                        manipulateLegendArrow(eArrowDirection.DOWN);
                                    } else {
                                        animateLegendView(mViewYPosition);

                                        animateOverlay(false);

                                        manipulateLegendArrow(eArrowDirection.UP);
                                    }
                                } else {
                                    int locationTop = (int) (event.getRawY() + dY);

                                    // A sheet that fits opens when released more than half its
                                    // height above the collapsed Y, with the label height added
                                    // back; collapsed Y 1500 and wrapped 1065 give 1500 - 532 +
                                    // 168 = 1136.
                                    if (locationTop <= mViewYPosition - (wrappedHeight) / 2 + labelSize) {
                                        animateLegendView(finalMNotResizedMaxHeight);

                                        animateOverlay(true);

                                        manipulateLegendArrow(eArrowDirection.DOWN);
                                    } else {
                                        animateLegendView(mViewYPosition);

                                        animateOverlay(false);

                                        manipulateLegendArrow(eArrowDirection.UP);
                                    }
                                }
                            }

                            break;
                        // Other actions are not consumed.
                        default:
                            return false;
                    }
                    return true;
                }
            });

            // With accessibility on, the sheet opens fully, dims the map, and loses its touch
            // listener, so it stays expanded.
            if(AccessibilityHelper.Companion.isAccessibilityEnabled(mActivity)){
                if(resized){
                    animateLegendView(marginTitleBar);
                    animateOverlay(true);
                    manipulateLegendArrow(eArrowDirection.DOWN);
                }else{
                    animateLegendView(mNotResizedMaxHeight);
                    animateOverlay(true);
                    manipulateLegendArrow(eArrowDirection.DOWN);
                }
                mLegendLayout.setOnTouchListener(null);
            }
        }
    }

    /**
     * The parameter shadows the field of the same name; the sheet slides to the given Y over 250
     * ms.
     */
    private void animateLegendView(float mViewYPosition) {
        mLegendLayout.animate().y(mViewYPosition).setDuration(250).start();
    }

    /**
     * Acts only when the requested state differs from the current one, so repeated calls start no
     * new fade. Showing fades the dim overlay to 25% and keeps it there, and a tap on the overlay
     * collapses the sheet. Hiding fades it out and sets it GONE when the fade ends.
     */
    private void animateOverlay(final boolean show) {
        final RelativeLayout overlay = (RelativeLayout) mLayout.findViewById(R.id.overlay);
        if((show && overlay.getVisibility() == View.GONE) || (!show && overlay.getVisibility() == View.VISIBLE)) {

            // The overlay is made visible for the fade-out too, so that animation is actually
            // drawn.
            overlay.setVisibility(View.VISIBLE);
            overlay.clearAnimation();

            AlphaAnimation anim;
            if (show) {
                anim = new AlphaAnimation(0.00f, 0.25f);
                overlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        animateLegendView(mViewYPosition);

                        animateOverlay(false);
                    }
                });
                // Fill-after keeps the 25% dim once the fade-in ends.
                anim.setFillAfter(true);
            } else {
                anim = new AlphaAnimation(0.25f, 0.00f);
            }

            anim.setDuration(250);
            anim.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    if (!show) {
                        // The click listener is removed when the fade-out ends, so a hidden
                        // overlay cannot collapse the sheet.
                        overlay.setOnClickListener(null);
                        overlay.setVisibility(View.GONE);
                    }
                }
            });
            overlay.startAnimation(anim);
        }
    }

    /**
     * Rotates the two arrow halves by 15 degrees in opposite directions to form a chevron, or
     * resets both to 0.
     */
    private void manipulateLegendArrow(eArrowDirection mDirection){
        View left = mLegendLayout.findViewById(R.id.left);
        View right = mLegendLayout.findViewById(R.id.right);

        switch (mDirection){
            case UP:
                left.setRotation(-15);
                right.setRotation(15);
                break;
            case DOWN:
                left.setRotation(15);
                right.setRotation(-15);
                break;
            case STRAIGHT:
                left.setRotation(0);
                right.setRotation(0);
                break;
            default:
                break;
        }
    }

    /**
     * Keeps at most one highlighted row, found by its "checked" tag. The previous row's
     * backgrounds and label color are reset, then the given row is highlighted. A null legendItem
     * only clears the highlight; the close icon uses this.
     */
    private void hightlightLegendItem(LinearLayout legendContainer, View legendItem, String color){
        View lastSelected = legendContainer.findViewWithTag("checked");

        if(lastSelected != null) {
            lastSelected.setBackgroundColor(mColors.getLighterBackgroundColor());
            lastSelected.setTag("");

            LayerDrawable notSelectedLayerDrawable = (LayerDrawable) lastSelected.findViewById(R.id.poiItemLabel).getBackground();

            GradientDrawable notselectedLighterBackground = (GradientDrawable) notSelectedLayerDrawable.findDrawableByLayerId(R.id.lighterBackground);
            notselectedLighterBackground.setColor(mColors.getLighterBackgroundColor());

            if (lastSelected.findViewById(R.id.labelIcon).getVisibility() == View.VISIBLE) {
                if(Utils.hasContent(color)){
                    ((TextView) lastSelected.findViewById(R.id.labelIcon)).setTextColor(Color.parseColor(color));
                }else {
                    ((TextView) lastSelected.findViewById(R.id.labelIcon)).setTextColor(mColors.getCorporateLinkColor());
                }
            } else {
                if(Utils.hasContent(color)){
                    ((TextView) lastSelected.findViewById(R.id.labelText)).setTextColor(Color.parseColor(color));
                }else {
                    ((TextView) lastSelected.findViewById(R.id.labelText)).setTextColor(mColors.getCorporateLinkColor());
                }
            }
        }

        if(legendItem != null) {
            // The selected row gets the link color at 15% alpha; its inner label background takes
            // the POI color and the label text takes the lighter background color, inverting the
            // colors.
            legendItem.setBackgroundColor(mColors.changeAlpha(mColors.getCorporateLinkColor(), 0.15f));
            legendItem.setTag("checked");

            LayerDrawable selectedLayerDrawable = (LayerDrawable) legendItem.findViewById(R.id.poiItemLabel).getBackground();
            GradientDrawable selectedLighterBackground = (GradientDrawable) selectedLayerDrawable.findDrawableByLayerId(R.id.lighterBackground);

            if(Utils.hasContent(color)){
                selectedLighterBackground.setColor(Color.parseColor(color));
            }else {
                selectedLighterBackground.setColor(mColors.getCorporateLinkColor());
            }

            if (legendItem.findViewById(R.id.labelIcon).getVisibility() == View.VISIBLE) {
                ((TextView) legendItem.findViewById(R.id.labelIcon)).setTextColor(mColors.getLighterBackgroundColor());
            } else {
                ((TextView) legendItem.findViewById(R.id.labelText)).setTextColor(mColors.getLighterBackgroundColor());
            }
        }
    }

    /**
     * Public because fileDownloadIsFinished also calls it; each run reconfigures the map and
     * rebuilds the markers.
     */
    public void addPoiImage() {
        FloatingActionButton markerVisible = (FloatingActionButton) mLayout.findViewById(R.id.markerVisible);
        markerVisible.getDrawable().setColorFilter(mColors.getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);
        markerVisible.setBackgroundTintList(ColorStateList.valueOf(mColors.getLighterBackgroundColor()));

        // The visibility button is hidden in accessibility mode because no markers are built.
        if (AccessibilityHelper.Companion.isAccessibilityEnabled(mActivity)){
            markerVisible.setVisibility(View.GONE);
        }

        // An empty image path, or the text "null", means the layer has no image: only the spinner
        // is hidden and no map is built.
        if (!mPoiLayer.getImage().isEmpty() && !mPoiLayer.getImage().equals("null")) {
            String imageUrl = Endpoints.INSTANCE.getC_BASE_URL() + mPoiLayer.getImage();

            mImagePath = new StringBuilder();
            // The cache file name is the hashCode of the full image URL, under CachedPictures in
            // the app root directory.
            mImagePath.append(AppSettings.rootDir).append("/CachedPictures/").append(imageUrl.hashCode());
            File fImage = new File(String.valueOf(mImagePath));

            // When the cached file is missing, the download is started and addPoiImage runs again
            // from fileDownloadIsFinished once it is done; mPoiImage is only set with the markers.
            if (fImage.exists()) {
                mPoiImage = (TileView) mLayout.findViewById(R.id.poiImage);
                mImageUri = Uri.fromFile(fImage);

                // size of the virtual image
                mPoiImage.setSize(LAYER_WIDTH, LAYER_HEIGHT);
                // Zoom is limited to between 0.5 and 5 times the layer size.
                mPoiImage.setScaleLimits(0.5f, 5);
                mPoiImage.setBitmapProvider(new BitmapProviderGlide());
                mPoiImage.setShouldUpdateDetailLevelWhileZooming(false);
                // With MinimumScaleMode NONE, the 0.5 limit holds even when the map would then be
                // smaller than the view.
                mPoiImage.setMinimumScaleMode(ZoomPanLayout.MinimumScaleMode.NONE);
                // There is one detail level at scale 1, with a tile one pixel larger than the map,
                // so the whole map falls in a single tile and the provider returns the whole
                // bordered bitmap for it.
                mPoiImage.addDetailLevel(1.0f, mImageUri.toString(), LAYER_WIDTH + 1, LAYER_HEIGHT + 1);

                // Markers are added after setSize, so their coordinates share the map's pixel
                // space.
                addPoiPoints();

                // After 200 ms the spinner is hidden, and either the deep-linked marker is opened
                // or the view is centered near the horizontal middle at the bottom edge, at scale
                // 1.2. A width of 1900 gives x of about 954.8.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Utils.runInUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mLoadingBar.setVisibility(View.GONE);

                                if(mOpenPoi != null && mPoiFromDeeplink != -1){
                                    mOpenPoi.findViewById(R.id.pinDetailLayout).callOnClick();
                                }else {
                                    mPoiImage.slideToAndCenterWithScale(LAYER_WIDTH / 1.99, LAYER_HEIGHT, 1.2f);
                                }
                            }
                        });
                    }
                }, 200);
            }else{
                loadImage(imageUrl);
            }

            // The button toggles every marker between VISIBLE and INVISIBLE, which keeps each
            // marker's place in layout. Its icon shows the action it offers next, and the color
            // filter is reapplied because a new drawable is set.
            markerVisible.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPoiVisible = !mPoiVisible;

                    for(View marker : mMarkerMap.values()){
                        if(mPoiVisible){
                            marker.setVisibility(View.VISIBLE);
                        }else{
                            marker.setVisibility(View.INVISIBLE);
                        }
                    }

                    if(mPoiVisible){
                        markerVisible.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.pw_invisible));
                    }else{
                        markerVisible.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.pw_visible));
                    }

                    markerVisible.getDrawable().setColorFilter(mColors.getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);

                }
            });

        }else{
            mLoadingBar.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the image download; when it finishes, fileDownloadIsFinished calls addPoiImage,
     * which then finds the cached file.
     */
    private void loadImage(final String imageUrl){
        FileDownloadController.INSTANCE.downloadFileFromCMS(imageUrl, eFileType.IMAGE, false);
    }

    /**
     * Removes all existing markers from the map before building new ones, so repeated addPoiImage
     * runs do not stack markers. In accessibility mode it stops after that cleanup. Each marker
     * starts as a small round pin and expands into a bubble when its pin is clicked.
     */
    private void addPoiPoints() {
        if(mMarkerMap == null) {
            mMarkerMap = new HashMap<>();

        }else{
            for(View marker : mMarkerMap.values()){
                mPoiImage.removeMarker(marker);
            }

            mMarkerMap.clear();
        }

        if (AccessibilityHelper.Companion.isAccessibilityEnabled(mActivity)) {
            return;
        }

        for (final Poi current : mPOIList) {
            // Inflated with mLayout as parent only to get layout params; the view is not attached
            // there.
            final View marker = mActivity.getLayoutInflater().inflate(R.layout.poi_marker_item, (ViewGroup) mLayout, false);

            RelativeLayout pinDetailLayout = (RelativeLayout) marker.findViewById(R.id.pinDetailLayout);
            // mutate gives this marker its own drawable state, so corner and color changes do not
            // reach other markers inflated from the same resource.
            LayerDrawable ld = (LayerDrawable) pinDetailLayout.getBackground().mutate();

            GradientDrawable cooperateBackground = (GradientDrawable) ld.findDrawableByLayerId(R.id.cooperateBackground);
            GradientDrawable lighterBackground = (GradientDrawable) ld.findDrawableByLayerId(R.id.lighterBackground);

            if(Utils.hasContent(current.getColor())){
                cooperateBackground.setColor(Color.parseColor(current.getColor()));
            }else {
                cooperateBackground.setColor(mColors.getCorporateLinkColor());
            }
            lighterBackground.setColor(mColors.getLighterBackgroundColor());

            final RelativeLayout layout = (RelativeLayout) marker.findViewById(R.id.pinDetailLayout);

            MeaCostumIconTextView labelIconText = (MeaCostumIconTextView) marker.findViewById(R.id.poiIconLabel);
            MeaRegularTextView labelTextText = (MeaRegularTextView) marker.findViewById(R.id.poiTextLabel);

            MeaRegularTextView labelName = (MeaRegularTextView) marker.findViewById(R.id.labelName);
            final MeaRegularTextView labelDeepLink = (MeaRegularTextView) marker.findViewById(R.id.poiDeeplink);

            MeaIcoMoonTextView arrow = (MeaIcoMoonTextView) marker.findViewById(R.id.deeplinkArrow);

            MeaDivider divider = (MeaDivider) marker.findViewById(R.id.divider);

            ImageView triangle = (ImageView) marker.findViewById(R.id.triangle);

            ImageView closeIcon = (ImageView) marker.findViewById(net.caldetra.mea.schaeffler.R.id.closeIcon);
            closeIcon.setContentDescription(L.get(LKey.GENERAL_BTN_CLOSE));

            layout.bringToFront();

            if(Utils.hasContent(current.getColor())){
                triangle.setColorFilter(Color.parseColor(current.getColor()));
            }else {
                triangle.setColorFilter(mColors.getCorporateLinkColor());
            }

            if(current.getLabel().length() > 3){
                labelIconText.setVisibility(View.VISIBLE);
                labelTextText.setVisibility(View.GONE);

                if(Utils.hasContent(current.getColor())){
                    labelIconText.setTextColor(Color.parseColor(current.getColor()));
                }else {
                    labelIconText.setTextColor(mColors.getCorporateLinkColor());
                }
                labelIconText.setText(String.valueOf((char) Integer.valueOf(Integer.parseInt(current.getLabel(),16)).intValue()));
            }else{
                labelIconText.setVisibility(View.GONE);
                labelTextText.setVisibility(View.VISIBLE);

                if(Utils.hasContent(current.getColor())){
                    labelTextText.setTextColor(Color.parseColor(current.getColor()));
                }else {
                    labelTextText.setTextColor(mColors.getCorporateLinkColor());
                }
                labelTextText.setText(current.getLabel());
                labelTextText.setTypeface(TypeFaces.bold);
            }

            labelName.setText(current.getName());

            if(Utils.hasContent(current.getColor())){
                labelName.setTextColor(Color.parseColor(current.getColor()));
            }else {
                labelName.setTextColor(mColors.getCorporateLinkColor());
            }

            // measure(0, 0) measures without limits, giving natural text widths even for a GONE
            // label. E.g. 200 + 40 + 0 + 90 = 330 px at density 3 becomes the divider width.
            labelName.measure(0, 0);
            labelTextText.measure(0, 0);
            labelIconText.measure(0, 0);

            final int origDeeplinkWidth = (int) ((labelName.getMeasuredWidth()
                    + labelTextText.getMeasuredWidth()
                    + labelIconText.getMeasuredWidth())
                    + Utils.convertDpToPixel(30));

            marker.findViewById(R.id.divider).getLayoutParams().width = origDeeplinkWidth;

            // The && binds tighter than ||: a reference that is not blank and not "null", or any
            // location id, enables the deep-link line.
            if (!current.getReference().trim().isEmpty()&&!current.getReference().equals("null") || current.getLocationId() != null) {
                if(Utils.hasContent(current.getColor())){
                    labelDeepLink.setTextColor(Color.parseColor(current.getColor()));
                }else {
                    labelDeepLink.setTextColor(mColors.getCorporateLinkColor());
                }

                // Room POIs get their deep-link text on the pin click, because that text depends
                // on whether the room has events.
                switch (current.getType()) {
                    case DEEPLINK:
                        labelDeepLink.setText(L.get(LKey.POI_LBL_OPEN_DEEPLINK));
                        break;
                    case EXHIBITOR:
                        labelDeepLink.setText(L.get(LKey.POI_LBL_OPEN_EXHIBITOR));
                        break;
                }

                if(Utils.hasContent(current.getColor())){
                    arrow.setTextColor(Color.parseColor(current.getColor()));
                }else {
                    arrow.setTextColor(mColors.getCorporateLinkColor());
                }

                labelDeepLink.disableColorChange();

                // Taps on the link are tracked with the layer and POI ids, then navigate by type
                // as the legend rows do.
                labelDeepLink.setOnClickListener(v -> {
                    MatomoTracker.INSTANCE.trackPoiClick(current.getPoiLayer_id(), current.getId());

                    switch (current.getType()) {
                        case DEEPLINK:
                            mViewController.deepLinkNavigation(current.getReference());
                            break;
                        case EXHIBITOR:
                            mViewController.changeFragment(ExhibitorDetailFragment.newInstance(Long.valueOf(current.getReference())), true, true, false);
                            break;
                        case ROOM:
                            String deeplink = Utils.generateDeeplink("agenda/all/all/0/1/0/0/1/room/" + current.getLocationId());
                            mViewController.deepLinkNavigation(deeplink);
                            break;
                    }
                });
            }

            // Opening a marker closes any other open one without its zoom-out, highlights the
            // matching legend row, and zooms to this marker at scale 2. It then widens the divider
            // if the link text is wider than the saved width, shows the name, close icon and link
            // parts, and squares off the bubble corners.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOpenPoi != null && mOpenPoi != marker) {
                        mMakeCloseAnimation = false;

                        mOpenPoi.findViewById(net.caldetra.mea.schaeffler.R.id.closeIcon).callOnClick();
                    }

                    // The row must exist in mLegendMap, so generateLegendLayout has to run before
                    // any marker is clicked.
                    hightlightLegendItem((LinearLayout) mLegendMap.get(current.getId()).getParent(), mLegendMap.get(current.getId()), current.getColor());

                    marker.bringToFront();

                    moveToMarkerAndScale(marker, 2f);

                    // A room with no events gets the generic deep-link text; a room with events
                    // gets the room text.
                    if (current.getType().equals("room") && BlockQueries.getInstance().getEventsByRooms(current.getLocationId()).size() == 0) {
                        labelDeepLink.setText(L.get(LKey.POI_LBL_OPEN_DEEPLINK));
                    } else if (current.getType().equals("room")) {
                        labelDeepLink.setText(L.get(LKey.POI_LBL_OPEN_ROOM));
                    }

                    labelDeepLink.measure(0, 0);

                    // When the link text is wider than the saved width, the divider grows to fit
                    // it plus 15dp, and the close icon moves right of the divider with a -30dp
                    // margin.
                    if (labelDeepLink.getMeasuredWidth() > origDeeplinkWidth) {
                        marker.findViewById(R.id.divider).getLayoutParams().width = (int) (labelDeepLink.getMeasuredWidth() + Utils.convertDpToPixel(15));

                        ((RelativeLayout.LayoutParams) closeIcon.getLayoutParams()).leftMargin = -(int) Utils.convertDpToPixel(30);
                        ((RelativeLayout.LayoutParams) closeIcon.getLayoutParams()).removeRule(RelativeLayout.RIGHT_OF);
                        ((RelativeLayout.LayoutParams) closeIcon.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, R.id.divider);
                    }

                    labelName.setVisibility(View.VISIBLE);
                    closeIcon.setVisibility(View.VISIBLE);

                    // Link parts are shown when the reference has content, or when there is a
                    // location id and the type is not none.
                    if (Utils.hasContent(current.getReference()) || (current.getLocationId() != null && current.getType().equals(NONE) == false)) {
                        labelDeepLink.setVisibility(View.VISIBLE);
                        divider.setVisibility(View.VISIBLE);
                        arrow.setVisibility(View.VISIBLE);
                    }

                    // The open bubble uses 6dp outer corners and 4dp inner corners; the close
                    // handler restores 17dp round corners for the pin.
                    float corners = Utils.convertDpToPixel(6);

                    cooperateBackground.setCornerRadius(corners);
                    lighterBackground.setCornerRadius(Utils.convertDpToPixel(4));

                    LayerDrawable shadowLayersList = (LayerDrawable) ld.findDrawableByLayerId(R.id.shadowLayerList);

                    for(int i = 0; i < shadowLayersList.getNumberOfLayers(); i++){
                        ((GradientDrawable) shadowLayersList.getDrawable(i)).setCornerRadius(corners);
                    }

                    // Recording this marker lets the next opened marker close it.
                    mOpenPoi = marker;
                }
            });

            if(Utils.hasContent(current.getColor())){
                closeIcon.setColorFilter(Color.parseColor(current.getColor()));
            }else {
                closeIcon.setColorFilter(mColors.getCorporateLinkColor());
            }

            // Closing clears the legend highlight, hides the detail parts, and restores the round
            // pin corners. When mMakeCloseAnimation is true, the map zooms out to 1.2 from the
            // center after 250 ms. A marker forced visible from the legend is hidden again if
            // markers are toggled off, and the deep-link id is cleared once its marker has been
            // closed.
            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hightlightLegendItem((LinearLayout) mLegendMap.get(current.getId()).getParent(), null, current.getColor());

                    labelName.setVisibility(View.GONE);
                    closeIcon.setVisibility(View.GONE);
                    labelDeepLink.setVisibility(View.GONE);
                    marker.findViewById(R.id.divider).setVisibility(View.GONE);
                    marker.findViewById(R.id.deeplinkArrow).setVisibility(View.GONE);

                    float corners = Utils.convertDpToPixel(17);

                    cooperateBackground.setCornerRadius(corners);
                    lighterBackground.setCornerRadius(corners);

                    LayerDrawable shadowLayersList = (LayerDrawable) ld.findDrawableByLayerId(R.id.shadowLayerList);

                    for(int i = 0; i < shadowLayersList.getNumberOfLayers(); i++){
                        ((GradientDrawable) shadowLayersList.getDrawable(i)).setCornerRadius(corners);
                    }

                    if (mMakeCloseAnimation) {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Utils.runInUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mPoiImage.smoothScaleFromCenter(1.2f);

                                        if(!mPoiVisible){
                                            marker.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                });
                            }
                        }, 250);
                    }

                    mMakeCloseAnimation = true;
                    mOpenPoi = null;

                    if(!mPoiVisible){
                        marker.setVisibility(View.INVISIBLE);
                    }

                    if(mPoiFromDeeplink != -1 && current.getId().equals(mPoiFromDeeplink)){
                        mPoiFromDeeplink = -1;
                    }
                }
            });

            mMarkerMap.put(current.getId(), marker);

            // The anchor -0.5, -1 centers the marker horizontally with its bottom on the POI
            // point; a POI at (400, 250) with a 450 px border is placed at (850, 700).
            mPoiImage.addMarker(marker, current.getX().intValue() + BITMAP_BORDER, current.getY().intValue() + BITMAP_BORDER, -0.5f, -1f);

            // The deep-linked marker is remembered so the delayed step in addPoiImage can open it.
            if(mPoiFromDeeplink != -1 && current.getId().equals(mPoiFromDeeplink)){
                mOpenPoi = marker;
            }
        }
    }

    /**
     * Must be called before addPoiPoints runs, otherwise no marker is recorded to open.
     */
    public void deeplinkPoi(long poiId) {
        this.mPoiFromDeeplink = poiId;
    }

    /**
     * The marker's layout params hold its position at scale 1. Multiplying by the target scale
     * gives the point to center on at that scale; x 850 at scale 2 gives 1700.
     */
    private void moveToMarkerAndScale(View marker, float scaleFactor){
        int tmpOffsetX = ((MarkerLayout.LayoutParams) marker.getLayoutParams()).x;
        int tmpOffsetY = ((MarkerLayout.LayoutParams) marker.getLayoutParams()).y;

        int offsetX = FloatMathHelper.scale(tmpOffsetX, scaleFactor);
        int offsetY = FloatMathHelper.scale(tmpOffsetY, scaleFactor);

        mPoiImage.slideToAndCenterWithScale(offsetX, offsetY, scaleFactor);
    }

    /**
     * Each tile request reads the cached layer image at the layer's size and wraps it in the
     * border. With the single detail level, that one tile is the whole map.
     */
    public class BitmapProviderGlide implements BitmapProvider {
        @Override
        public Bitmap getBitmap(final Tile tile, Context context) {
            Bitmap tmpImg = ImageLoader.loadLargeBitmap(mImagePath.toString(), mPoiLayer.getWidth(), mPoiLayer.getHeight());

            return addBitmapBorder(tmpImg, BITMAP_BORDER);
        }
    }

    /**
     * Creates a bitmap two borders wider and taller, fills it with the background color, and draws
     * the image offset by BITMAP_BORDER on both axes; 1000x800 with 450 gives 1900x1700. RGB_565
     * stores no alpha.
     */
    private Bitmap addBitmapBorder(Bitmap bmp, int border) {
        Bitmap cont = Bitmap.createBitmap(bmp.getWidth() + (border*2), bmp.getHeight() + (border*2), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(cont);
        canvas.drawColor(mColors.getBackgroundColor());
        canvas.drawBitmap(bmp, BITMAP_BORDER, BITMAP_BORDER, null);
        return cont;
    }

    @Override
    public void offlineDataRequestIsFinished() {
        if(mActivity != null && !mActivity.isDestroyed()){

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // A switch to landscape while the fragment is visible opens ImageActivity for the same
        // layer id.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && getUserVisibleHint()) {
            Intent intent = new Intent(mActivity, ImageActivity.class);
            intent.putExtra("LAYER_ID", mPoiLayer.getId());
            mActivity.startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        // The listener is removed before destruction, so a later download does not call
        // addPoiImage on this fragment.
        FileDownloadController.INSTANCE.removeFileDownloadListener(this);

        super.onDestroy();
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void setName(String mName) {
    }
}
