/*
 * Lists the weather entries of one date, taken from a feed held in a static field set by
 * newInstance. The date comes from the arguments in onCreateView, and onStart filters the feed by
 * it before filling the list. After recreation, onActivityCreated replaces both the date and the
 * feed: it restores the saved date and reparses the last stored weather data, and it does this
 * before onStart runs the filter.
 */
package net.caldetra.mea.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.model.dataStructures.WeatherData;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.feeds.WeatherBitFeed;
import net.caldetra.mea.view.adapter.WeatherAdapter;

public class WeatherDetailFragment extends MeaFragment {

    /**
     * Static because a Bundle argument cannot hold the feed, so the most recent newInstance call
     * decides the feed for every instance.
     */
    private static WeatherBitFeed mFeed;
    private String mDate = "";
    private View mLayout;

    public WeatherDetailFragment() {}

    public static WeatherDetailFragment newInstance(String date, final WeatherBitFeed feed) {
        WeatherDetailFragment fragment = new WeatherDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putString("DATE", date);
        fragment.setArguments(arguments);
        mFeed = feed;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.weather_detail_fragment, container, false);
        mLayout.setBackgroundColor(mColors.getBackgroundColor());

        if (getArguments() != null)
            mDate = getArguments().getString("DATE");

        return mLayout;
    }

    @Override
    public void onStart() {
        super.onStart();

        List<WeatherData> weatherList = new ArrayList<>();

        if (mFeed != null) {
            for (WeatherData data : mFeed.mWeatherList) {
                // Exact string match on the date: entries whose date string differs in format are
                // left out, and an empty date yields an empty list.
                if (data.mDate.equals(mDate))
                    weatherList.add(data);
            }
        }

        ListView listView = mLayout.findViewById(R.id.weatherListView);
        listView.setDividerHeight(0);

        WeatherAdapter adapter = new WeatherAdapter(weatherList);
        listView.setAdapter(adapter);

        if (Utils.isTablet(mActivity)) {
            // On tablets the list is narrowed to a fixed 430 dp converted to pixels, instead of
            // filling the screen width.
            listView.getLayoutParams().width = (int) Utils.convertDpToPixel(430);
        }
    }

    /**
     * Keeps the selected date so the feed can be restored after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Nothing is saved for an empty date, so after recreation onActivityCreated keeps the date
        // read from the arguments and does not rebuild the feed.
        if (!mDate.isEmpty()) {
            outState.putString("date", mDate);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The key "date" differs from the argument key "DATE". It only exists when
        // onSaveInstanceState stored a non-empty date.
        if (savedInstanceState != null && savedInstanceState.containsKey("date")) {
            mDate = savedInstanceState.getString("date");
            mFeed = new WeatherBitFeed();
            mFeed.parseFeed(GlobalPreferences.getInstance().getLastWeatherData());
        }
    }

    public String getName() {
        return null;
    }
    public void setName(String name) {

    }
}
