/*
 * Shows photo albums as pages of a ViewPager, one AlbumFragment per album, with a tab bar above
 * them. The album list comes from GalleryQueries sorted by position: all albums, the albums in a
 * JSON array of IDs, or the albums selected by a deep-link string parsed in initDeepLinkParams. A
 * deep link can also choose the tab to open and queue a forward link to a photo detail. onStart
 * rebuilds the adapter each time, shows tabs only for more than one album, selects mAlbumPosition
 * and then runs any queued link once. The album count and the name are kept in static fields, so
 * they are shared by all instances.
 */
package net.caldetra.mea.view.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.database.customQueries.GalleryQueries;
import net.caldetra.mea.model.greenDao.Photo;
import net.caldetra.mea.model.greenDao.PhotoAlbum;
import net.caldetra.mea.model.greenDao.PhotoDao;
import net.caldetra.mea.model.greenDao.PhotoHavePhotoAlbum;
import net.caldetra.mea.model.greenDao.PhotoHavePhotoAlbumDao;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaGlideModule;
import net.caldetra.mea.util.SmartTabUtil;
import net.caldetra.mea.util.TypeFaces;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONException;

public class GalleryFragment extends MeaFragment {
    private static final String TAG = "GalleryFragment";
    private boolean mFromDashboard;

    private AlbumPagerAdapter adapter;
    private ViewPager albumPager;
    private List<PhotoAlbum> mAlbumList;
    /**
     * Static, so setName on one instance changes the name returned by every instance.
     */
    private static String mName;
    private View mLayout;
    private boolean mHistoryAccess = false;
    private String mForwardQuery = "";
    /**
     * Index into mAlbumList of the tab to open; deep links set it, and page selection updates it.
     */
    private int mAlbumPosition;
    /**
     * Album count from the most recent onStart of any instance, read through getAlbumCount.
     */
    private static int sAlbumListSize;

    public GalleryFragment() {
        mAlbumList = new ArrayList<>();
        GalleryQueries.getInstance().setSort(GalleryQueries.eGallerySort.position);
        // Passing null here is the same call the deep-link "all" mode uses to load every album.
        mAlbumList = GalleryQueries.getInstance().getAlbumByIds(null);
        this.mAlbumPosition = 0;
    }

    public GalleryFragment(String photoAlbumIDs) {
        List<Long> mIDs = new ArrayList<>();
        mAlbumList = new ArrayList<>();
        // The literal string "null" means no IDs, so an empty list is queried. For malformed JSON,
        // IDs read before the error are kept and the error is only logged.
        if (!photoAlbumIDs.equals("null")) {
            try {
                JSONArray albums = new JSONArray(photoAlbumIDs);
                for (int i = 0; i < albums.length(); i++) {
                    mIDs.add(albums.getLong(i));
                }
            } catch (JSONException e) {
                Log.ex(e);
            }
        }
        GalleryQueries.getInstance().setSort(GalleryQueries.eGallerySort.position);
        this.mAlbumList.addAll(GalleryQueries.getInstance().getAlbumByIds(mIDs));
        this.mAlbumPosition = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        mLayout = inflater.inflate(R.layout.gallery, container, false);
        mLayout.setBackgroundColor(mColors.getDarkerBackgroundColor());

        return mLayout;
    }

    /**
     * Sets each tab's text to the regular typeface. If a tab wraps to more than two lines, even
     * distribution is switched off and onStart is run again to rebuild the tabs.
     */
    private void removeTextViewBold(SmartTabLayout smartTabLayout) {
        LinearLayout layout = (LinearLayout) smartTabLayout.getChildAt(0);
        for (int i = 0; i < layout.getChildCount(); i++) {
            TextView tabTextView = (TextView) layout.getChildAt(i);
            if (tabTextView.getLineCount() > 2) {
                Log.e(TAG, "getLineCounter over 2 lines in " + i + " Tab");
                smartTabLayout.setDistributeEvenly(false);
                this.onStart();
            }
            tabTextView.setTypeface(TypeFaces.regular);
        }
    }

    /**
     * The selected tab gets the full font color, and the others get the same RGB with half the
     * alpha; for example, alpha 255 becomes 127 by integer division.
     */
    private void changeTextColor(SmartTabLayout smartTabLayout, int selectedTab) {
        LinearLayout layout = (LinearLayout) smartTabLayout.getChildAt(0);
        for (int i = 0; i < layout.getChildCount(); i++) {
            TextView tabTextView = (TextView) layout.getChildAt(i);
            if (i == selectedTab) {
                tabTextView.setTextColor(mColors.getFontColor());
            } else {
                tabTextView.setTextColor(Color.argb(Color.alpha(mColors.getFontColor()) / 2, Color.red(mColors.getFontColor()), Color.green(mColors.getFontColor()), Color.blue(mColors.getFontColor())));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");

        // Arguments are read on every start; without a "fromDashboard" entry the flag stays false
        // and the menu button is shown instead of back.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            this.mFromDashboard = bundle.getBoolean("fromDashboard");
        }
        if (!mFromDashboard) {
            this.enableMenuButton();
        } else {
            this.enableBackButton();
        }

        this.setTitle(L.get(LKey.GALLERY_NAV_ITEM_TITLE));

        albumPager = (ViewPager) mLayout.findViewById(R.id.galleryViewPager);
        // A new adapter is created on each start and shares the same mAlbumList reference.
        this.adapter = new AlbumPagerAdapter(getChildFragmentManager(), mAlbumList);
        albumPager.setAdapter(adapter);

        final SmartTabLayout albumTabBar = mLayout.findViewById(net.caldetra.mea.schaeffler.R.id.viewpagertab);
        albumTabBar.setDividerColors(mColors.getSeparatorColor());
        albumTabBar.setBackgroundColor(mColors.getLighterBackgroundColor());


        // Stored before the branch, so the count is updated even when the tab bar is hidden.
        sAlbumListSize = mAlbumList.size();
        // Tabs are shown only for two or more albums; with zero or one album the bar is hidden and
        // the pager alone is used.
        if (mAlbumList.size() > 1) {
            mViewController.setSlideOutMenuEnabled(false);
            albumTabBar.setViewPager(albumPager);
            albumTabBar.setSelectedIndicatorColors(mColors.getCorporateBackgroundColor());
            albumTabBar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

                @Override
                public void onPageSelected(int selectedTab) {
                    changeTextColor(albumTabBar, selectedTab);
                    mAlbumPosition = selectedTab;
                }

                @Override
                public void onPageScrollStateChanged(int state) {}
            });

            // Tab 0 is colored first, then the saved tab is clicked to move the pager and colored
            // directly, so an index restored from a deep link is highlighted.
            changeTextColor(albumTabBar, 0);
            albumTabBar.getTabAt(mAlbumPosition).callOnClick();
            changeTextColor(albumTabBar, mAlbumPosition);

            SmartTabUtil.INSTANCE.setTypeface(albumTabBar);
        } else {
            albumTabBar.setVisibility(View.GONE);
        }

        // The flag is cleared before navigating, so the queued detail link is followed only once
        // and not on later starts.
        if(mHistoryAccess) {
            mHistoryAccess = false;
            mViewController.deepLinkNavigation(mForwardQuery);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;

    }

    /**
     * Parses a link split on "/": part 1 is "all" or dash-separated album IDs, part 2 an album to
     * open, part 3 a photo. For example, "gallery/3-7/7/42" loads albums 3 and 7, opens the tab of
     * album 7 and queues "gallery-detail/3-7/7/42". Any exception, such as a non-numeric ID,
     * returns false, and fields set before the failure keep their new values.
     */
    @Override
    public boolean initDeepLinkParams(String initParamsString){
        Log.d(TAG, "resolve deeplink");
        try {
            // Reset first, so a link that names no album or an unknown one opens the first tab.
            mAlbumPosition = 0;

            String[] initStringParts = initParamsString.split("/");
            GalleryQueries.getInstance().setSort(GalleryQueries.eGallerySort.position);
            // A bare prefix with no "/" also counts as "all".
            boolean fullMode = initStringParts.length == 1 || (initStringParts.length > 1 && initStringParts[1].equals("all"));
            // whether the album given in the deep link was found
            boolean albumFound = false;

            if (fullMode) {
                mAlbumList = GalleryQueries.getInstance().getAlbumByIds(null);
                if (initStringParts.length > 2) {
                    for (int i = 0; i < mAlbumList.size(); i++) {
                        if (mAlbumList.get(i) != null &&
                                mAlbumList.get(i).getId() == Long.parseLong(initStringParts[2])) {
                            mAlbumPosition = i;
                            albumFound = true;
                            break;
                        }
                    }
                }

            } else {
                List<Long> albumIds = new ArrayList<>();
                // expected certain numbers
                String[] entries = initStringParts[1].split("-");
                for (int i = 0; i < entries.length; i++) {
                    albumIds.add(Long.parseLong(entries[i]));
                }

                // Falls back to all albums when no ID was parsed.
                if (albumIds.isEmpty()) {
                    mAlbumList = GalleryQueries.getInstance().getAlbumByIds(null);
                } else {
                    // IDs are sorted before the query; the index found below is taken from the
                    // list the query returns, which is sorted by position.
                    Collections.sort(albumIds);
                    mAlbumList = GalleryQueries.getInstance().getAlbumByIds(albumIds);

                    // Here the album is matched by comparing part 2 as text with the ID, so no
                    // parsing error can occur in this loop.
                    if (initStringParts.length >= 3) {
                        for (int i = 0; i < mAlbumList.size(); i++) {
                            if (mAlbumList.get(i) != null &&
                                    initStringParts[2].equals(String.valueOf(mAlbumList.get(i).getId()))) {
                                // The position is the index of the album in the loaded list.
                                mAlbumPosition = i;
                                albumFound = true;
                                break;
                            }
                        }
                    }
                }
            }

            // Detail forwarding needs exactly four parts, an album that was found in the loaded
            // list and a photo that exists in that album.
            if(initStringParts.length == 4) {
                boolean imageExists = GalleryQueries.getInstance().doesPictureExist(Long.parseLong(initStringParts[2]), Long.parseLong(initStringParts[3]));
                if(albumFound && imageExists) {
                    mHistoryAccess = true;
                    mForwardQuery = initStringParts[0] + "-detail/" + initStringParts[1] + "/" + initStringParts[2] + "/" + initStringParts[3];
                }
            }

            return true;
        } catch (Exception e) {
            Log.e(TAG, "exception occurred");
            Log.ex(e);
            return false;
        }
    }

    /**
     * Returns 0 until some instance has run onStart.
     */
    public static int getAlbumCount() {
        return sAlbumListSize;
    }

    /**
     * Creates one AlbumFragment per album in list order and builds an HTML tab title with the
     * album name and photo count.
     */
    public static class AlbumPagerAdapter extends FragmentPagerAdapter {
        private List<PhotoAlbum> mAlbumList;

        public AlbumPagerAdapter(FragmentManager supportFragmentManager, List<PhotoAlbum> albumList) {
            super(supportFragmentManager);
            this.mAlbumList = albumList;
        }

        @Override
        public int getCount() {
            // Reads the list passed in, so it matches the fragment's mAlbumList at the time the
            // adapter was created.
            return mAlbumList.size();
        }

        @Override
        public Fragment getItem(int position) {
            AlbumFragment albumFragment;

            albumFragment = AlbumFragment.newInstance(mAlbumList.get(position).getId());
            return albumFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            List<Photo> photos = new ArrayList<>();
            QueryBuilder<Photo> qb = DatabaseController.getDaoSession().getPhotoDao().queryBuilder();
            qb.where(PhotoDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionString()));

            qb.join(PhotoDao.Properties.Id, PhotoHavePhotoAlbum.class, PhotoHavePhotoAlbumDao.Properties.Photo_id).where(PhotoHavePhotoAlbumDao.Properties.PhotoAlbum_id.eq(mAlbumList.get(position).getId()));
            // The count shown in the title comes from getPhotosByAlbumId for this album.
            photos.addAll(GalleryQueries.getInstance().getPhotosByAlbumId(mAlbumList.get(position).getId()));

            String pictureText;
            String nameClosing;
            // Exactly one photo uses the singular label and a shorter closing tag. For example, 5
            // photos give the bold name, a line break, then "5" and the plural label in small
            // text.
            if(photos.size() == 1) {
                pictureText = L.get(LKey.GALLERY_LBL_PICTURE);
                nameClosing = "</b> <br/><small>";
            } else {
                pictureText = L.get(LKey.GALLERY_LBL_PICTURES);
                nameClosing = "</nobr></b> <br/><small>";
            }
            StringBuilder titleBuilder = new StringBuilder();
            titleBuilder.append("<b>");
            titleBuilder.append(mAlbumList.get(position).getName());
            titleBuilder.append(nameClosing);
            titleBuilder.append(photos.size());
            titleBuilder.append(" ");
            titleBuilder.append(pictureText);
            titleBuilder.append("</small>");

            return Utils.prepareContent(titleBuilder.toString());

        }
    }


    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy");
        super.onDestroy();
        // The image memory cache is cleared after the base class has finished destroying the
        // fragment.
        MeaGlideModule.clearGlideMemCache();
    }
}
