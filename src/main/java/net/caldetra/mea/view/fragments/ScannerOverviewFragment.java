/*
 * Hosts the scanner screen as a pager of scanner pages, one for each scanner type enabled in
 * global preferences, of which QR code is the only type. onCreateView rebuilds the type list, and
 * onStart wires up the pager, the tab bar and the optional info button before the camera is
 * started with a delay. The fragment also listens to the big-mode notification view and stops the
 * QR camera while a notification is open, then starts it again on close. The selected tab index
 * and the screen name are static, so they are shared by every instance of this fragment.
 */
package net.caldetra.mea.view.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.constants.NotificationConst;
import net.caldetra.mea.controll.NotificationController;
import net.caldetra.mea.interfaces.INotification;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.SmartTabUtil;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;

public class ScannerOverviewFragment extends MeaFragment implements INotification.INotificationView {

    private View mLayout;
    private static final String TAG = "ScannerOverviewFragment";

    /**
     * Ordered list of enabled scanner types; the same list object is handed to the pager adapter,
     * so page positions and indexes here match.
     */
    private List<ScannerType> mTabbedNavigation = new ArrayList<ScannerType>();
    /**
     * Static, so it is shared across instances; reset to 0 in each onCreateView and updated on
     * every page change.
     */
    private static int mCurrentSelection;
    /**
     * Static, so the name set on one instance is the title shown by all of them.
     */
    private static String mName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        mLayout = inflater.inflate(R.layout.scanner_overview_fragment, container, false);
        mLayout.setBackgroundColor(mColors.getBackgroundColor());
        mCurrentSelection = 0;

        mTabbedNavigation.clear();

        // The QR code type is added only when the preference enables it; otherwise the list stays
        // empty and the pager has no pages.
        if (mGlobalPreferences.getScannerTypeQRCode()) {
            mTabbedNavigation.add(ScannerType.qrcode);
        }

        return mLayout;
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
        enableMenuButton();
        setTitle(mName);
        final ViewPager scannerPager = (ViewPager) mLayout.findViewById(R.id.scannerViewPager);
        // Keeps at most one page on each side alive besides the visible one.
        scannerPager.setOffscreenPageLimit(1);
        ScannerPagerAdapter scannerViewPagerAdapter = new ScannerPagerAdapter(getChildFragmentManager(), mTabbedNavigation);
        scannerPager.setAdapter(scannerViewPagerAdapter);
        final SmartTabLayout scannerTabBar = (SmartTabLayout) mLayout.findViewById(R.id.viewpagertabScanner);

        // Tabs are only worth showing for two or more types; with one or none the bar is hidden.
        if (mTabbedNavigation.size() > 1) {

            // Turns off the slide-out menu while tabs are shown.
            mViewController.setSlideOutMenuEnabled(false);
            scannerTabBar.setBackgroundColor(mColors.getLighterBackgroundColor());
            scannerTabBar.setDistributeEvenly(true);
            scannerTabBar.setViewPager(scannerPager);
            scannerTabBar.setDividerColors(mColors.getSeparatorColor());
            scannerTabBar.setSelectedIndicatorColors(mColors.getCorporateBackgroundColor());

            scannerTabBar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    changeTextColor(scannerTabBar, position);
                    mCurrentSelection = position;
                    // Switching pages starts the logic of the newly selected type after its delay.
                    triggerLogic(mTabbedNavigation.get(position));
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixel) {}

                @Override
                public void onPageScrollStateChanged(int state) {}
            });

            changeTextColor(scannerTabBar, 0);
            // Simulates a click on the stored tab so the pager lands there, then recolours the
            // tabs for that selection.
            scannerTabBar.getTabAt(mCurrentSelection).callOnClick();
            changeTextColor(scannerTabBar, mCurrentSelection);
            SmartTabUtil.INSTANCE.setTypeface(scannerTabBar);
        } else {
            scannerTabBar.setVisibility(View.GONE);
        }

        // Starts the first type's logic even without tabs, as long as any type is enabled.
        if (!mTabbedNavigation.isEmpty()) {
            triggerLogic(mTabbedNavigation.get(0));
        }

        // Treats a missing value, an empty string and the literal text "null" all as having no
        // info text.
        if (mGlobalPreferences.getScannerInfoText() != null && !mGlobalPreferences.getScannerInfoText().isEmpty() && !mGlobalPreferences.getScannerInfoText().equals("null")) {

            final NotificationController nc = NotificationController.getBigModeInstance();
            // Registers for notification open and close events, which drive stopping and
            // restarting the camera below.
            nc.addNotificationViewListener(this);
            enableRightMultiPurposeButton(R.drawable.imprint, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opening the info clears the show-info flag for the current convention before
                    // the notification is built and shown.
                    if (mGlobalPreferences.getShowScannerInfo()) mGlobalPreferences.setShowScannerInfo(false, mGlobalPreferences.getCurrentConventionString());
                    nc.setType(NotificationConst.eNotificationType.INFO).setTitle(L.get(LKey.ALERT_TITLE_ADVICE)).setMessage(mGlobalPreferences.getScannerInfoText());
                    nc.show();
                }
            });
        }
        // The base onStart runs after all of this setup.
        super.onStart();
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String pName) {
        mName = pName;
    }

    /**
     * Builds one page per entry in the shared type list; fragments are created on demand by the
     * FragmentStatePagerAdapter base.
     */
    public static class ScannerPagerAdapter extends FragmentStatePagerAdapter {

        List<ScannerType> mTabbedNavigation = new ArrayList<ScannerType>();

        public ScannerPagerAdapter(FragmentManager fm, List<ScannerType> pTypes) {
            super(fm);
            mTabbedNavigation = pTypes;
        }

        @Override
        public int getCount() {
            return mTabbedNavigation.size();
        }

        @Override
        public Fragment getItem(int position) {

            // Only the QR code type has a page; any other value falls through to null.
            switch (mTabbedNavigation.get(position)) {

                case qrcode:
                    return new QRCodeScannerFragment();
            }
            return null;
        }


        @Override
        public CharSequence getPageTitle(int position) {

            // Tab titles come from localization; an unknown type gets an empty title.
            switch (mTabbedNavigation.get(position)) {

                case qrcode:
                    return L.get(LKey.SCANNER_LBL_QR_SCANNER);
            }

            return "";
        }

    }

    /**
     * Takes the first child of the tab layout as the strip of tab views and casts each of its
     * children to TextView; the selected one gets the full font colour, the others a desaturated
     * version of it at factor 0.25.
     */
    private void changeTextColor(SmartTabLayout scannerTabBar, int pPosition) {
        LinearLayout smartTabStrip = (LinearLayout) scannerTabBar.getChildAt(0);

        for (int i = 0; i < smartTabStrip.getChildCount(); i++) {

            TextView tv = (TextView) smartTabStrip.getChildAt(i);

            if (i == pPosition) {
                tv.setTextColor(mColors.getFontColor());
            } else {
                tv.setTextColor(mColors.changeColorSaturation(mColors.getFontColor(), 0.25F));
            }
        }
    }

    /**
     * Waits 300 ms on the calling thread's Handler before starting the camera, so its Looper must
     * be running.
     */
    private void triggerLogic(final ScannerType pType) {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                switch (pType) {

                    case qrcode:
                        QRCodeScannerFragment.startCamera();
                        break;
                }
            }
        }, 300);
    }

    @Override
    public void onNotificationOpened(NotificationConst.NotificationViewType viewType) {

        // The bounds check keeps an empty list or an out-of-range stored index from throwing; the
        // camera is only touched when the current tab is the QR scanner.
        if (mCurrentSelection < mTabbedNavigation.size() && mTabbedNavigation.get(mCurrentSelection).equals(ScannerType.qrcode)) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Runs on the UI thread because notification callbacks may come from
                    // elsewhere.
                    QRCodeScannerFragment.stopCamera();
                }
            });
        }
    }

    @Override
    public void onNotificationClosed(NotificationConst.NotificationViewType viewType) {

        // Mirrors onNotificationOpened: the camera is started again once the notification closes.
        if (mCurrentSelection < mTabbedNavigation.size() && mTabbedNavigation.get(mCurrentSelection).equals(ScannerType.qrcode)) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    QRCodeScannerFragment.startCamera();
                }
            });
        }
    }

    @Override
    public void onNotificationViewAlreadyInUse(NotificationConst.NotificationViewType viewType) {}

    /**
     * Scanner types known to this screen; each needs a case in getItem, getPageTitle and
     * triggerLogic.
     */
    public enum ScannerType {
        qrcode,
    }

}
