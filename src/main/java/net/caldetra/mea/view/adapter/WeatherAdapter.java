/*
 * Lists weather entries, one row each with time, icon, and maximum and minimum temperature in the
 * user's temperature unit. On phones the constructor appends a null entry to the given list, and a
 * null entry is drawn as a row that hides the weather views and shows a provider credit whose link
 * is handled by LinkToWebView. Rows are recycled through a ViewHolder, so each bind sets the
 * visibility of every view both ways.
 */
package net.caldetra.mea.view.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.model.dataStructures.WeatherData;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.LinkToWebView;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.activities.MainActivity;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;
import net.caldetra.mea.view.fragments.WeatherOverviewFragment;

public class WeatherAdapter extends BaseAdapter {

    private static final String TAG = "WeatherAdapter";
    private List<Double> debugTemp = new ArrayList<Double>(){};

    /**
     * The caller's own list; on phones the constructor appends to it, so the caller sees the extra
     * null entry.
     */
    private List<WeatherData> mWeatherDataList;
    private MeaColor mColors;
    private MainActivity mActivity;
    private GlobalPreferences mGlobalPreferences;

    public WeatherAdapter(List<WeatherData> weatherDataList){
        this.mGlobalPreferences = GlobalPreferences.getInstance();
        this.mWeatherDataList = weatherDataList;
        this.mColors = MeaColor.getInstance();
        // The current activity must be a MainActivity or the cast throws; it supplies the inflater
        // and the support fragment manager.
        this.mActivity = (MainActivity) Controller.getInstance().getCurrentActivity();
        // phones get an extra last row for the "powered by" note
        if(! Utils.isTablet(mActivity)) {
            // The appended null makes getCount and getItem include the credit row as the last
            // position.
            mWeatherDataList.add(null);
        }
    }

    @Override
    public int getCount() {
        return mWeatherDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mWeatherDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        ViewHolder holder;
        // Null for the appended credit row.
        WeatherData weatherEntry = mWeatherDataList.get(position);

        if(convertView == null){
            convertView = mActivity.getLayoutInflater().inflate(R.layout.item_weather, viewGroup, false);
            convertView.setBackgroundColor(mColors.getLighterBackgroundColor());
            holder = new ViewHolder();
            holder.entry = convertView;

            holder.time = (MeaRegularTextView) convertView.findViewById(R.id.time);
            holder.icon = (ImageView) convertView.findViewById(androidx.media.R.id.icon);
            holder.maxTemp = (MeaRegularTextView) convertView.findViewById(R.id.maxTemp);
            holder.minTemp = (MeaRegularTextView) convertView.findViewById(R.id.minTemp);
            holder.poweredBy = (MeaRegularTextView) convertView.findViewById(R.id.poweredBy);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if(weatherEntry != null){

            // Colors and visibility are set on every bind because a recycled view may last have
            // shown the credit row.
            holder.entry.setBackgroundColor(mColors.getLighterBackgroundColor());
            holder.time.setText(weatherEntry.mTime);
            holder.time.setTextColor(mColors.getFontColor());

            // The icon background is the corporate background color at 15% alpha.
            holder.icon.setBackgroundColor(mColors.changeAlpha(mColors.getCorporateBackgroundColor(), 0.15f));
            holder.icon.setImageDrawable(WeatherOverviewFragment.setWeatherIcons(weatherEntry));

            // Each temperature reads as the number text from convertNumberToString, then "°", then
            // the unit string from preferences.
            holder.maxTemp.setText(Utils.convertNumberToString(weatherEntry.maxTemp, 0, 0) + "°" + mGlobalPreferences.getTempFormat());
            holder.maxTemp.setTextColor(mColors.getFontColor());
            holder.minTemp.setText(Utils.convertNumberToString(weatherEntry.minTemp, 0, 0) + "°" + mGlobalPreferences.getTempFormat());
            holder.minTemp.setTextColor(mColors.getLighterFontColor());

            holder.time.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.VISIBLE);
            holder.maxTemp.setVisibility(View.VISIBLE);
            holder.minTemp.setVisibility(View.VISIBLE);
            holder.poweredBy.setVisibility(View.GONE);

        } else {
            holder.poweredBy.setText(Utils.prepareContent("Powered by <a href='https://openweathermap.com'>openweathermap.com</a>"));
            holder.poweredBy.setLinkTextColor(mColors.getCorporateLinkColor());
            // Link taps in the credit go through LinkToWebView with the support fragment manager,
            // the "Weather" label and the current convention id.
            holder.poweredBy.setMovementMethod(new LinkToWebView(mActivity.getSupportFragmentManager(),"Weather","convention id: " + GlobalPreferences.getInstance().getCurrentConventionString()));

            holder.time.setVisibility(View.GONE);
            holder.icon.setVisibility(View.GONE);
            holder.maxTemp.setVisibility(View.GONE);
            holder.minTemp.setVisibility(View.GONE);
            holder.poweredBy.setVisibility(View.VISIBLE);
        }



        return convertView;

    }

    /**
     * Caches the row's views on its tag, including the credit text that only the null entry shows.
     */
    static class ViewHolder{
        View entry;
        MeaRegularTextView time;
        ImageView icon;
        MeaRegularTextView maxTemp;
        MeaRegularTextView minTemp;
        MeaRegularTextView poweredBy;
    };
}
