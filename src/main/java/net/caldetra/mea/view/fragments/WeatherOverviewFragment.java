/*
 * Shows a weather screen with a banner for the current conditions and a tabbed pager of per-day
 * detail pages, all driven by one shared WeatherBitFeed. On start, any weather data cached in the
 * global preferences is parsed and rendered at once, and a fresh fetch is always started. When
 * that fetch succeeds, the preferences are parsed again and the whole view is rebuilt.
 * fillCurrentView fills the banner, then creates a new WeatherPagerAdapter over the feed's date
 * and day lists and binds it to the tab bar. The static icon helpers turn a weather icon code into
 * a drawable by building a resource name.
 */
package net.caldetra.mea.view.fragments;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.request.RequestOptions;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.refac.WeatherController;
import net.caldetra.mea.model.dataStructures.WeatherData;
import net.caldetra.mea.network.core.Endpoints;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.util.LinkToWebView;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaGlide;
import net.caldetra.mea.util.SmartTabUtil;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.feeds.WeatherBitFeed;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.activities.MainActivity;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

public class WeatherOverviewFragment extends MeaFragment {

    private static final String TAG = "WeatherOverviewFragment";

    /**
     * Created lazily in onStart and kept across restarts, so the cached parse and later network
     * parses reuse the same lists that the pager adapter reads.
     */
    private WeatherBitFeed mWeatherFeed;
    /**
     * Set through setName and shown as the screen title in onStart.
     */
    private String mName;
    private View mLayout;
    /**
     * Replaced by a new adapter on every fillCurrentView call, so it is null only before the first
     * render.
     */
    private WeatherPagerAdapter mWeatherAdapter;
    /**
     * Shown only when no cached weather exists, and hidden by either fetch callback.
     */
    private ProgressBar mProgressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.weather_fragment, container, false);
        mLayout.setBackgroundColor(mColors.getBackgroundColor());
        mProgressBar = mLayout.findViewById(R.id.weatherProgressCircle);

        return mLayout;
    }

    @Override
    public void onStart() {
        super.onStart();

        setTitle(mName);
        enableMenuButton();

        if (mWeatherFeed == null) {
            mWeatherFeed = new WeatherBitFeed();
        }

        // Sizes the banner to a 21:9 aspect ratio of the screen width. Multiplying before dividing
        // keeps integer precision, e.g. 1080 * 9 = 9720, and 9720 / 21 = 462 px.
        int bgWidth = AppSettings.screenWidth;
        int bgHeight = bgWidth * 9/21;

        RelativeLayout currentLayout = mLayout.findViewById(R.id.currentLayout);
        ImageView weatherImage = mLayout.findViewById(R.id.weatherImage);
        ImageView shadowOverlay = mLayout.findViewById(R.id.shadowOverlay);

        // The container, image and shadow share one height so that the overlay exactly covers the
        // background image.
        currentLayout.getLayoutParams().height = bgHeight;
        weatherImage.getLayoutParams().height = bgHeight;
        shadowOverlay.getLayoutParams().height = bgHeight;

        // With a cached feed the user sees the last known weather right away and no spinner. The
        // request below still runs in both branches to refresh it.
        if (!mGlobalPreferences.getLastWeatherData().isEmpty()) {
            mProgressBar.setVisibility(View.GONE);
            mWeatherFeed.parseFeed(mGlobalPreferences.getLastWeatherData());
            fillCurrentView();
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        sendWeatherRequest();
    }

    /**
     * Renders the banner from the feed's first list entry, then rebuilds the pager and tab bar. It
     * must run after parseFeed, because it reads only the feed's fields.
     */
    private void fillCurrentView() {
        ImageView backgroundImage = mLayout.findViewById(R.id.weatherImage);
        MeaRegularTextView currentLabel = mLayout.findViewById(R.id.currentLabel);
        MeaRegularTextView cityName = mLayout.findViewById(R.id.cityName);

        ImageView currentIcon = mLayout.findViewById(R.id.currentIcon);
        MeaRegularTextView currentTemp = mLayout.findViewById(R.id.currentTemp);
        MeaRegularTextView currentWeatherDesc = mLayout.findViewById(R.id.currentWeatherDesc);

        // The city image path from the feed is relative and is resolved against the configured
        // base URL. Animation and transformation are turned off so the image is drawn as
        // delivered.
        String bgUrl = Endpoints.INSTANCE.getC_BASE_URL() + mWeatherFeed.mCityImage;
        MeaGlide.with(this)
                .load(bgUrl)
                .apply(new RequestOptions().dontAnimate().dontTransform())
                .into(backgroundImage);

        // An empty list leaves the banner labels untouched, although the background image and
        // pager are still set up.
        if(mWeatherFeed.mWeatherList.size() > 0) {
            WeatherData weatherData = mWeatherFeed.mWeatherList.get(0);

            currentLabel.setText(L.get(LKey.WEATHER_LBL_CURRENT));

            currentLabel.setTextColor(Color.WHITE);

            cityName.fitTextToBox(true);
            cityName.setTextColor(Color.WHITE);
            cityName.setText(mWeatherFeed.mCity);

            currentWeatherDesc.setText(weatherData.weatherDesc);
            currentWeatherDesc.setTextColor(Color.WHITE);

            Drawable icon = setWeatherIcons(weatherData);
            currentIcon.setImageDrawable(icon);

            // The temperature unit from the preferences follows the degree sign, so the text shows
            // the number, then "°", then whatever getTempFormat returns.
            String temperature =  Utils.convertNumberToString(weatherData.mTemp, 0, 0);
            temperature += "°" + mGlobalPreferences.getTempFormat();

            currentTemp.setText(temperature);
            currentTemp.setTextColor(Color.WHITE);

        }

        if(mWeatherAdapter != null) {
            mWeatherAdapter.notifyDataSetChanged();
        }

        // The attribution link is added only on tablets. Its movement method opens taps through
        // LinkToWebView, which receives the fragment manager, a title, and a string built from the
        // current convention.
        if(Utils.isTablet(mActivity)) {
            MeaRegularTextView poweredByLabel = mLayout.findViewById(R.id.poweredBy);
            String poweredByContent = "Powered by <a href='https://openweathermap.com'>openweathermap.com</a>";
            poweredByLabel.setText(Utils.prepareContent(poweredByContent));
            poweredByLabel.setLinkTextColor(mColors.getCorporateLinkColor());
            poweredByLabel.setMovementMethod(new LinkToWebView(mActivity.getSupportFragmentManager(), "Weather", "convention id: " + mGlobalPreferences.getCurrentConventionString()));
        }


        // A new adapter is built from the feed as it stands now, so the page count follows the
        // current length of the date list.
        ViewPager viewPager = mLayout.findViewById(R.id.weatherViewPager);
        mWeatherAdapter = new WeatherPagerAdapter(getChildFragmentManager(), mWeatherFeed);
        viewPager.setAdapter(mWeatherAdapter);

        SmartTabLayout weatherTabBar = mLayout.findViewById(R.id.viewpagertabWeather);

        // Turns off the slide-out menu, so horizontal swipes on this screen go to the pager.
        mViewController.setSlideOutMenuEnabled(false);

        /*
         * Styling
         * */

        weatherTabBar.setBackgroundColor(mColors.getCorporateBackgroundColor());
        weatherTabBar.setViewPager(viewPager);
        weatherTabBar.setDividerColors(mColors.getSeparatorColor());
        weatherTabBar.setSelectedIndicatorColors(mColors.getCorporateBackgroundColor());

        // Only page selection matters: the tab colours are recomputed whenever the selected page
        // changes.
        weatherTabBar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changeTextColor(weatherTabBar, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The pager starts on page 0, so the first tab is highlighted to match before any
        // selection event occurs.
        changeTextColor(weatherTabBar, 0);

        SmartTabUtil.INSTANCE.setTypeface(weatherTabBar);
    }

    /**
     * Fetches weather for the current convention. The success callback reads the data back from
     * the global preferences rather than from its argument. Both callbacks check getActivity so
     * that a fragment that is no longer attached does not touch views or show a toast. The lambdas
     * return null because their functional type requires a return value.
     */
    private void sendWeatherRequest() {
        WeatherController.INSTANCE.fetchWeather(
                mGlobalPreferences.getCurrentConventionString(),
                (n) -> {
                    if (getActivity() != null) {
                        mWeatherFeed.parseFeed(mGlobalPreferences.getLastWeatherData());
                        fillCurrentView();
                        mProgressBar.setVisibility(View.GONE);
                    }
                    return null;
                },(n) -> {
                    if (getActivity() != null) {
                        Toast.makeText(mActivity, L.get(LKey.WEATHER_LBL_PLACEHOLDER_WEATHER), Toast.LENGTH_SHORT).show();
                        mProgressBar.setVisibility(View.GONE);
                    }
                    return null;
                });
    }


    /**
     * Treats the tab layout's first child as the tab strip and each of that strip's children as a
     * TextView. The tab at index gets the font colour on the lighter background, and every other
     * tab gets the corporate contrast and background colours.
     */
    private void changeTextColor(SmartTabLayout tabStrip, int index) {
        LinearLayout tabTitle = ((LinearLayout) tabStrip.getChildAt(0));

        for(int i = 0; i < tabTitle.getChildCount(); i++) {
            TextView view = (TextView) tabTitle.getChildAt(i);

            if(i == index) {
                view.setTextColor(mColors.getFontColor());
                view.setBackgroundColor(mColors.getLighterBackgroundColor());
            } else {
                view.setTextColor(mColors.getCorporateContrastColor());
                view.setBackgroundColor(mColors.getCorporateBackgroundColor());
            }
        }
    }

    /**
     * Maps a two-digit condition code with a day or night suffix to the name of a bundled drawable
     * by appending the matching code to "w". For example, "10n" becomes "wr01n" and "03d" becomes
     * "wu00d". Codes 09 and 10 share the rain icon. An unrecognised code is logged and the lookup
     * then uses "w" alone.
     */
    public static Drawable setWeatherIcons(WeatherData currentWeatherData) {
        Drawable currentWeatherDrawable = null;
        String weatherIconCode = "w";
        switch (currentWeatherData.mIcon) {
            case "01d":
                weatherIconCode += "c01d";
                break;
            case "01n":
                weatherIconCode += "c01n";
                break;
            case "02d":
                weatherIconCode += "c02d";
                break;
            case "02n":
                weatherIconCode += "c02n";
                break;
            case "03d":
                weatherIconCode += "u00d";
                break;
            case "03n":
                weatherIconCode += "u00n";
                break;
            case "04d":
                weatherIconCode += "c04d";
                break;
            case "04n":
                weatherIconCode += "c04n";
                break;
            case "09d":
            case "10d":
                weatherIconCode += "r01d";
                break;
            case "09n":
            case "10n":
                weatherIconCode += "r01n";
                break;
            case "11d":
                weatherIconCode += "t01d";
                break;
            case "11n":
                weatherIconCode += "t01n";
                break;
            case "13d":
                weatherIconCode += "s01d";
                break;
            case "13n":
                weatherIconCode += "s01n";
                break;
            case "50d":
                weatherIconCode += "a01d";
                break;
            case "50n":
                weatherIconCode += "a01n";
                break;
            default:
                Log.ee(TAG, "unhandled weather icon! " + currentWeatherData.mIcon);
                break;
        }
        currentWeatherDrawable = Utils.getResourceDrawable(weatherIconCode);


        return currentWeatherDrawable;
    }


    /**
     * Collapses a family of detailed codes to one representative icon per category and day or
     * night. For example, "s04n" becomes "ws01n", "f01d" becomes "wr01d" and "c03d" becomes
     * "wc02d". An unmatched code leaves the name as "w". The drawable is found by name through
     * getIdentifier using the current activity, which must be a MainActivity. A result of 0 means
     * no such resource exists, and the method then returns null.
     */
    public static Drawable setWeatherIcon(WeatherData currentWeatherData) {
        // Dynamic image loading
        String weatherIconId = "w";
        switch (currentWeatherData.mIcon) {
            case "c02d":
                weatherIconId += "c02d";
                break;
            case "c03d":
                weatherIconId += "c02d";
                break;
            case "c02n":
                weatherIconId += "c02n";
                break;
            case "c03n":
                weatherIconId += "c02n";
                break;
            case "s01d":
            case "s02d":
            case "s03d":
            case "s04d":
            case "s05d":
            case "s06d":
                weatherIconId += "s01d";
                break;
            case "s01n":
            case "s02n":
            case "s03n":
            case "s04n":
            case "s05n":
            case "s06n":
                weatherIconId += "s01n";
                break;
            case "u00d":
                weatherIconId += "u00d";
                break;
            case "u00n":
                weatherIconId += "u00n";
                break;
            case "d01d":
            case "d02d":
            case "d03d":
            case "r04d":
            case "r05d":
            case "r06d":
            case "r01d":
            case "r02d":
            case "r03d":
            case "f01d":
                weatherIconId += "r01d";
                break;
            case "d01n":
            case "d02n":
            case "d03n":
            case "r04n":
            case "r05n":
            case "r06n":
            case "r01n":
            case "r02n":
            case "r03n":
            case "f01n":
                weatherIconId += "r01n";
                break;
            case "t01d":
            case "t02d":
            case "t03d":
            case "t04d":
            case "t05d":
                weatherIconId += "t01d";
                break;
            case "t01n":
            case "t02n":
            case "t03n":
            case "t04n":
            case "t05n":
                weatherIconId += "t01n";
                break;
            case "a01d":
            case "a02d":
            case "a03d":
            case "a04d":
            case "a05d":
            case "a06d":
                weatherIconId += "a01d";
                break;
            case "a01n":
            case "a02n":
            case "a03n":
            case "a04n":
            case "a05n":
            case "a06n":
                weatherIconId += "a01n";
                break;
            case "c01d":
                weatherIconId += "c01d";
                break;
            case "c01n":
                weatherIconId += "c01n";
                break;
            case "c04d":
                weatherIconId += "c04d";
                break;
            case "c04n":
                weatherIconId += "c04n";
                break;
        }
        MainActivity activity = (MainActivity) Controller.getInstance().getCurrentActivity();
        int currentWeatherId = activity.getResources().getIdentifier(weatherIconId, "drawable", activity.getPackageName());
        Drawable weatherIcon;

        if(currentWeatherId != 0){
            weatherIcon = activity.getResources().getDrawable(currentWeatherId);
            return weatherIcon;
        }

        return null;
    }

    /**
     * Feeds one WeatherDetailFragment per forecast date. It keeps the same list instances as the
     * feed, so a later parse into those lists changes what the adapter reports.
     */
    public static class WeatherPagerAdapter extends FragmentPagerAdapter {

        List<String> mDateList = new ArrayList<>();
        List<String> mDayList = new ArrayList<>();
        WeatherBitFeed mFeed;

        public WeatherPagerAdapter(FragmentManager supportFragmentManager, WeatherBitFeed feed) {
            super(supportFragmentManager);
            // Index i of the date list and of the day list must describe the same day, and the day
            // list must be at least as long, because getPageTitle reads both at the same position.
            mDateList = feed.mWeatherDateList;
            mDayList = feed.mWeatherDayList;
            mFeed = feed;
        }

        @Override
        public int getCount() {
            // The date list alone decides how many pages and tabs exist.
            return mDateList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets its date string and the whole feed, so the detail fragment can pick
            // out that date's entries.
            return WeatherDetailFragment.newInstance(mDateList.get(position), mFeed);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The first page is labelled with the localised "today" text instead of its weekday.
            // Each title is a bold first line with the date below, rendered from HTML through
            // Utils.prepareContent.
            if (position == 0) {
                String title = "<b>" + L.get(LKey.WEATHER_LBL_TODAY) + "</b><br/>" + mDateList.get(position);
                return Utils.prepareContent(title);
            }

            String title = "<b>" + mDayList.get(position) + "</b><br/>" + mDateList.get(position);
            return Utils.prepareContent(title);
        }

    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        this.mName = name;
    }
}
