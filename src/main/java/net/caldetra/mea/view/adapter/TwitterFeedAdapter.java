/*
 * Shows an array of tweets in a list, alternating two row layouts by even and odd position. Every
 * call inflates a fresh row and ignores convertView, then fills it with the tweet's HTML text with
 * tappable links, a "name, time" line, and the user's image loaded by Glide into a rounded view.
 * Colors come from the shared color settings and the 12- or 24-hour choice from global
 * preferences.
 */
package net.caldetra.mea.view.adapter;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;

import java.util.Date;
import java.util.Locale;

import net.caldetra.mea.R;
import net.caldetra.mea.constants.Format;
import net.caldetra.mea.model.refac.twitter.TwitterMessages;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.MeaGlide;
import net.caldetra.mea.view.customViews.RoundedImageViewGlide;

public class TwitterFeedAdapter extends ArrayAdapter<TwitterMessages>{

    private static final String TAG = "TwitterFeedAdapter";
    
    /**
     * The same array handed to the superclass; getView reads it directly by position.
     */
    private final TwitterMessages[] mFeeds;
    private LayoutInflater mInflater;
    private GlobalPreferences mGlobalPreferences;
    private MeaColor mColors;

    public TwitterFeedAdapter(Context context, TwitterMessages[] values) {
        super(context, R.layout.item_twitter_even, values);
        this.mFeeds = values;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mGlobalPreferences = GlobalPreferences.getInstance();
        this.mColors = MeaColor.getInstance();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view;
        // Even positions use the even layout and odd positions the odd one; since no view is
        // reused, a row never keeps the wrong layout.
        if(position%2 == 0){
            view = mInflater.inflate(R.layout.item_twitter_even, parent, false);
        } else {
            view = mInflater.inflate(R.layout.item_twitter_odd, parent, false);
        }
        TextView feedText = (TextView) view.findViewById(R.id.feedText);
        feedText.setTextColor(mColors.getFontColor());
        feedText.setBackgroundColor(mColors.getLighterBackgroundColor());
        feedText.setText(Html.fromHtml(mFeeds[position].getText()));

        feedText.setLinkTextColor(mColors.getCorporateLinkColor());
        // LinkMovementMethod makes the links parsed from the HTML text respond to taps.
        feedText.setMovementMethod(LinkMovementMethod.getInstance());
        TextView feedTimeText = (TextView) view.findViewById(R.id.feedTimeText);
        feedTimeText.setTextColor(mColors.getLighterFontColor());

        String time = "";
        Date date = null;
        if(mFeeds[position] != null){
            // The timestamp is in seconds; Date expects milliseconds since the epoch.
            date = new Date(mFeeds[position].getUnixTimestamp() * 1000L);
        }

        try{
            if(date != null){
                // Preference "24" gives times like 14:05:09 with a German locale; any other value
                // gives 2:05:09 PM with an English locale.
                if(mGlobalPreferences.getTimeFormat().equals("24")){
                    time = Format.createSimpleDateFormat("HH:mm:ss", Locale.GERMAN).format(date);
                } else {
                    time = Format.createSimpleDateFormat("h:mm:ss a", Locale.ENGLISH).format(date);
                }
            }
        } catch (Exception e){
            Log.e(TAG, "error while parsing date");
            time = mFeeds[position].getTimestamp();
        }

        // The subtitle is the user's name, a comma, then the formatted time, which stays empty
        // when no date was built.
        feedTimeText.setText(mFeeds[position].getUser().getName() +", "+ time);

        RoundedImageViewGlide gravatar = (RoundedImageViewGlide) view.findViewById(androidx.media.R.id.icon);
        gravatar.setBorderColor(mColors.getSeparatorColor());

        MeaGlide.with(view.getContext())
                .load(mFeeds[position].getUser().getImage())
                .apply(new RequestOptions().dontAnimate())
                .into(gravatar);

        return view;
    }
}
