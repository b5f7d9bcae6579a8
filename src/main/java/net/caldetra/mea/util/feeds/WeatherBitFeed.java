/*
 * Parses a JSON weather feed into a list of WeatherData entries, plus a headline, an image value
 * and a day count from its "info" object. parseFeed reads "info" first, so mShowDays is set before
 * the per-entry loop uses it. For each entry in "data" it fills a WeatherData from "main" and the
 * first element of "weather", then calcDateDayTimeFromTimestamp formats date, weekday and time by
 * the preferred date format. That step also collects distinct dates and weekdays, up to mShowDays
 * of them, into the two public lists.
 */
package net.caldetra.mea.util.feeds;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.caldetra.mea.constants.Format;
import net.caldetra.mea.model.dataStructures.WeatherData;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherBitFeed {
    public List<WeatherData> mWeatherList = new ArrayList<>();
    public List<String> mWeatherDateList = new ArrayList<>();
    public List<String> mWeatherDayList = new ArrayList<>();
    public String mCity = "";
    public String mCityImage = "";
    private static final String TAG = "WeatherBitFeed";
    public int mShowDays = 0;


    /**
     * Clears only mWeatherList, so the date and day lists keep what earlier calls added; the
     * returned flag is false whether or not parsing succeeds.
     */
    public boolean parseFeed(String weatherFeed) {
        mWeatherList.clear();
        try {
            JSONObject feed = new JSONObject(weatherFeed);
            JSONObject info = feed.optJSONObject("info");

            mCity  = info.optString("weather_headline", "");
            mCityImage = info.optString("weather_image", "");
            // Read before the loop because calcDateDayTimeFromTimestamp caps the date list by this
            // value; 0 when absent, which leaves the date lists unchanged.
            mShowDays = info.optInt("weather_days", 0);

            JSONArray feedData = feed.optJSONArray("data");
            if (feedData != null) {
                for (int i = 0; i < feedData.length(); i++) {
                    JSONObject weather = feedData.getJSONObject(i);
                    JSONObject main = weather.getJSONObject("main");
                    JSONArray weatherArray = weather.optJSONArray("weather");
                    JSONObject weather_desc = weatherArray.getJSONObject(0);
                    WeatherData weatherData = new WeatherData();
                    weatherData.setTemp(main.optDouble("temp", 0));
                    weatherData.setMinTemp(main.optDouble("temp_min", 0));
                    weatherData.setMaxTemp(main.optDouble("temp_max", 0));
                    // "dt" is in seconds and Date wants milliseconds, so a dt of 60 becomes 60000.
                    weatherData.mTimeStamp = weather.optLong("dt", 0) * 1000;
                    weatherData.mIcon = weather_desc.optString("icon");
                    weatherData.weatherDesc = weather_desc.optString("description");

                    calcDateDayTimeFromTimestamp(weatherData);
                    mWeatherList.add(weatherData);
                }
            }

        } catch (JSONException e) {
            // A JSONException stops the loop, so mWeatherList keeps the entries parsed before the
            // failing one.
            Log.ex(e);
        }

        return false;
    }

    private void calcDateDayTimeFromTimestamp(WeatherData weatherData) {
        Date date = new Date(weatherData.mTimeStamp);
        SimpleDateFormat dateFormat;
        SimpleDateFormat timeFormat;
        SimpleDateFormat dayFormat;
        // "DMY" picks the German patterns and weekday names; any other setting picks the English
        // ones.
        if (GlobalPreferences.getInstance().getDateFormat().equals("DMY")) {
            dateFormat = Format.DATE_FORMAT_GER_S;
            timeFormat = Format.TIME_FORMAT_GER;
            dayFormat = Format.createSimpleDateFormat("EEEE", Locale.GERMAN);
        } else {
            dateFormat = Format.DATE_FORMAT_ENG_S;
            timeFormat = Format.TIME_FORMAT_ENG_FULL_H;
            dayFormat = Format.createSimpleDateFormat("EEEE", Locale.ENGLISH);
        }
        weatherData.mDate = dateFormat.format(date);
        weatherData.mDay = dayFormat.format(date);

        weatherData.mTime = timeFormat.format(date);

        // Each new date is recorded once, together with its weekday, in matching positions of both
        // lists. With mShowDays 3 and eight entries per day, only the first three distinct dates
        // are kept.
        if(!mWeatherDateList.contains(weatherData.mDate)){
            if(mWeatherDateList.size() < mShowDays){
                mWeatherDateList.add(weatherData.mDate);
                mWeatherDayList.add(weatherData.mDay);
            }
        }
    }


}
