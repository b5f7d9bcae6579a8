/*
 * Fills a GridView with image tiles for the sponsors of one category, read through the sponsor
 * queries, and follows a sponsor's link when its tile is tapped. The display code picks the column
 * count and tile size in configGridView, which runs on every refresh and again each time position
 * 0 is bound, so sizes come from the column width the grid reports at that moment. Tiles are
 * recycled through a ViewHolder, so each bind resets the image, description and click listener.
 * Link failures reported back through the view controller's notifier show a toast and send a
 * warning event to Sentry.
 */
package net.caldetra.mea.view.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.request.RequestOptions;
import com.joshdholtz.sentry.Sentry;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.database.customQueries.SponsorQueries;
import net.caldetra.mea.interfaces.LinkNotifier;
import net.caldetra.mea.model.greenDao.Sponsor;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.MeaGlide;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;

public class SponsorImageAdapter extends BaseAdapter {

    private static final String TAG = "SponsorImageAdapter";
    private long mCatId;
    private Context mContext;
    private Activity mActivity;
    private List<Sponsor> mSponsorsList;
    private GridView mParent;
    /**
     * Tile size used for newly inflated tiles; rebuilt in configGridView from the grid's current
     * column width.
     */
    private AbsListView.LayoutParams mParams;
    /**
     * Image padding derived from mParams in configGridView: 7.5% of tile width left and right, 15%
     * of tile height top and bottom.
     */
    private int mLeftRightPadding;
    private int mTopBottomPadding;
    /**
     * Display mode code: "m", "s", "l", or any other value for the two-column fallback.
     */
    private String mDisplaySponsor;


    /**
     * Keeps the activity for inflating and tablet checks and its application context for
     * resources; loads data at once, so the grid passed in is already resized and given its column
     * count here.
     */
    public SponsorImageAdapter(Activity activity, long catId, GridView g, String display){
        mCatId = catId;
        mActivity = activity;
        mContext = activity.getApplicationContext();
        mParent = g;
        mSponsorsList = new ArrayList<>();
        mDisplaySponsor = display;
        refreshData();
    }

    /**
     * Refills the existing list in place instead of swapping the object, resizes the grid for the
     * new data, then tells the grid to redraw.
     */
    public void refreshData(){
        mSponsorsList.clear();
        mSponsorsList.addAll(SponsorQueries.getInstance().getSponsorByCategoryId(mCatId));
        configGridView();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if(mSponsorsList != null){
            return mSponsorsList.size();
        } else{
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // An empty list gives null; on a non-empty list an out-of-range position throws from
        // List.get.
        if(mSponsorsList.size() != 0){
            return mSponsorsList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private void configGridView(){
        // Tiles are square by default, width and height both the grid's column width; only "m"
        // replaces this.
        mParams = new AbsListView.LayoutParams(getColumnWidth(), getColumnWidth());

        switch (mDisplaySponsor){
            case "m": // one column, items are half as high as wide
                mParent.setNumColumns(1);
                int sponsorImageMargin = mContext.getResources().getDimensionPixelSize(R.dimen.sponsorImageBoxMargin);
                sponsorImageMargin=sponsorImageMargin/2;
                // Example: a 600 px column with a 20 px margin dimension gives "m" tiles 600 wide
                // and 600/2 - 10 = 290 high.
                mParams = new GridView.LayoutParams(getColumnWidth(), (getColumnWidth()/2) - sponsorImageMargin);
                break;
            case "s":
                // In "s" mode tablets get three columns and phones two.
                if(Utils.isTablet(mActivity)){
                    mParent.setNumColumns(3);
                } else {
                    mParent.setNumColumns(2);
                }
                break;
            case "l":
                mParent.setNumColumns(1);
                break;
            default: //default fallback gridview
                mParent.setNumColumns(2);
                break;
        }

        // Example: a 300 x 300 tile gives 45 px top and bottom and 22 px left and right, since the
        // cast truncates 22.5.
        mTopBottomPadding = (int) (mParams.height * 0.15);
        mLeftRightPadding = (int) (mParams.width * 0.075);

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        // Sizing is recomputed when the first cell is bound; recycled views keep the params and
        // padding set when they were inflated, so only new views pick up the change.
        if(position == 0){
            configGridView();
        }

        final Sponsor sponsor = mSponsorsList.get(position);

        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(R.layout.item_sponsor, parent, false);
            holder = new ViewHolder();

            // Size, background, scaling and padding are applied only when a view is first
            // inflated.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mParams.width,mParams.height);
            
            holder.img = (ImageView) convertView.findViewById(R.id.sponsorImg);
            
            holder.img.setBackgroundResource(R.drawable.sponsor_rounded_corner);
            holder.img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.img.setPadding(mLeftRightPadding, mTopBottomPadding, mLeftRightPadding, mTopBottomPadding);
            holder.img.setAdjustViewBounds(true);
            holder.img.setLayoutParams(params);

            convertView.setTag(holder);

        } else{
            holder = (ViewHolder)convertView.getTag();
        }

        // A picture field holding the literal text "null" shows the local placeholder logo;
        // otherwise Glide loads the picture, showing a placeholder meanwhile and skipping the
        // fade-in.
        if(! sponsor.getPic().equals("null")){

            MeaGlide.with(convertView.getContext())
                   .load(sponsor.getPic())
                   .apply(new RequestOptions()
                                  .placeholder(R.drawable.placeholder)
                                  .dontAnimate())
                   .into(holder.img);
        } else {
            holder.img.setImageResource(R.drawable.logoplatzhalter);
        }

        holder.img.setContentDescription(sponsor.getTitle());

        // A listener is only set when there is a link. Otherwise any listener left on a recycled
        // view is cleared.
        if(sponsor.getLink()!= null && !sponsor.getLink().isEmpty() && !sponsor.getLink().equals("null")) {
            holder.img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The notifier is registered on each tap, so an invalid-link report from the
                    // view controller is tied to this sponsor's id.
                    ViewController.getInstance().setLinkNotifier(new LinkNotifier() {
                        @Override
                        public void invalidLink(String link, Exception... e) {
                            handleError(link, sponsor.getId(), e);
                        }
                    });
                    // Links containing the app's custom scheme are split on "://" and the part
                    // after it goes to deep-link navigation, for example "<scheme>://events/5"
                    // passes "events/5"; https links open in an in-app fragment; anything else
                    // goes to an external ACTION_VIEW intent.
                    if(sponsor.getLink().contains(mActivity.getResources().getString(R.string.custom_schema))){

                        String[] linkArray = sponsor.getLink().split("://");

                        ViewController.getInstance().deepLinkNavigation(linkArray[1]);
                    }else if(sponsor.getLink().contains("https://")){
                        ViewController.getInstance().changeFragment(sponsor.getLink(), false, false, true);
                    }else{

                        // When no installed app handles the URI, startActivity throws
                        // ActivityNotFoundException, which is turned into a user message instead
                        // of a crash.
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sponsor.getLink()));
                            Controller.getInstance().getCurrentActivity().startActivity(intent);
                        }catch (ActivityNotFoundException e){
                            Utils.showNoActivityFound();
                        }
                    }
                }
            });
        } else {
            holder.img.setOnClickListener(null);
        }


        return convertView;
    }

    private int getColumnWidth() {
        return mParent.getColumnWidth();
    }

    /**
     * Shows a generic error toast on the current activity, then sends one Sentry warning whose
     * message holds the sponsor id, convention id, link, and each given exception followed by its
     * stack frames, one per line.
     */
    private void handleError(String link, long sponsorId, Exception... e){
        Toast.makeText(Controller.getInstance().getCurrentActivity(), L.get(LKey.ALERT_TITLE_ERROR), Toast.LENGTH_SHORT).show();

        StringBuilder sb = new StringBuilder();
        sb.append("Sponsor: " + sponsorId);

        String conventionId = "Convention id: " + GlobalPreferences.getInstance().getCurrentConventionString();

        sb.append(conventionId);
        sb.append("\n" + link + "\n");

        StringBuilder stackTrace = new StringBuilder();
        // Called with no exceptions, the varargs array is empty and the loop adds nothing.
        if(e != null){

            for(Exception exception: e){
                stackTrace.append(exception + "\n");
                for(int i = 0; i < exception.getStackTrace().length; i++){
                    stackTrace.append(exception.getStackTrace()[i] + "\n");
                }
            }
        }

        Sentry.captureEvent(
                new Sentry.SentryEventBuilder()
                        .setMessage("Invalid link: " + sb + stackTrace)
                        .setLevel(Sentry.SentryEventLevel.WARNING));

    }


    /**
     * Holds the tile's image view on the row view's tag so recycled views skip the lookup.
     */
    static class ViewHolder {
        ImageView img;
    }
}
