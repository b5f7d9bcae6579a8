/*
 * Backs a product list: each row shows a product's name, teaser, thumbnail and a distance icon
 * chosen from the product's distance. The constructor and updateProductList both run
 * reorderElements, which fills missing distances and sorts the shared list in place before posting
 * a refresh to the main thread. Tapping a row looks up a custom page whose page id equals the
 * product's detail page id and shows it in place of the main view; rows without such a page get no
 * click listener. updateDistanceIndicators reloads the products of the current convention straight
 * from the database.
 */
package net.caldetra.mea.view.adapter;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.request.RequestOptions;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.CustomPage;
import net.caldetra.mea.model.greenDao.CustomPageDao;
import net.caldetra.mea.model.greenDao.Product;
import net.caldetra.mea.model.greenDao.ProductDao;
import net.caldetra.mea.network.core.Endpoints;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.MeaGlide;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.fragments.GenericCustomPageFragment;

import org.greenrobot.greendao.query.QueryBuilder;

public class ProductListViewAdapter extends BaseAdapter {

    private Activity mActivity;
    /**
     * Holds the caller's list itself, so the sorting and distance writes in reorderElements, and
     * the clear in updateDistanceIndicators, act on that same list.
     */
    private List<Product> mProductList;
    private int mLayoutResourceId;
    private FragmentManager mFragmentManager;
    private MeaColor mColors;
    private Handler mMainHandler;

    // Distance thresholds for the distance indicator
    private final float IMMEDIATE = 0.5f;
    /**
     * A distance up to IMMEDIATE (0.5) counts as close, up to NEAR (3) as near, and any larger
     * finite value as far away.
     */
    private final float NEAR = 3f;

    private String mFarAway;
    private String mNear;
    private String mClose;

    private GlobalPreferences mGlobalPreferences;

    /**
     * Caches a row's child views; it is stored as the row's tag so a recycled row skips the
     * findViewById lookups.
     */
    static class ViewHolder {
        TextView name;
        TextView teaser;
        ImageView distanceIndicator;
        ImageView backgroundDistanceIndicator;
        TextView distanceIndicatorText;
        ImageView image;
        LinearLayout listEntry;
        ImageView backgroundArrow;
        LinearLayout productWrapper;
    }

    public ProductListViewAdapter(Activity activity, int layoutResourceId, FragmentManager manager, List<Product> data) {
        this.mActivity = activity;
        mGlobalPreferences = GlobalPreferences.getInstance();
        //Get Color Instance
        mColors = MeaColor.getInstance();
        this.mLayoutResourceId = layoutResourceId;
        this.mFragmentManager = manager;
        // notifyDataSetChanged is posted through this handler on the activity's main looper, so
        // the list refresh runs on the UI thread.
        mMainHandler = new Handler(mActivity.getMainLooper());
        mProductList = data;

        mFarAway = L.get(LKey.PRODUCTS_LBL_FAR);
        mNear = L.get(LKey.PRODUCTS_LBL_NEAR);
        mClose = L.get(LKey.PRODUCTS_LBL_CLOSE);

        // The list must not be null here, since reorderElements iterates it without a null check.
        reorderElements();
    }

    public void updateProductList(List<Product> list) {
        mProductList = list;
        reorderElements();
    }

    @Override
    public int getCount() {
        return mProductList == null ? 0 : mProductList.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return null and 0 for every position, so products are only reached
        // through mProductList.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;

        Product product = mProductList.get(position);

        if (row == null) {
            LayoutInflater inflater = mActivity.getLayoutInflater();
            row = inflater.inflate(mLayoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) row.findViewById(R.id.productName);
            holder.teaser = (TextView) row.findViewById(R.id.productTeaser);
            holder.distanceIndicator = (ImageView) row.findViewById(R.id.distanceIndicator);
            holder.backgroundDistanceIndicator = (ImageView) row.findViewById(R.id.distanceIndicatorBackground);
            holder.distanceIndicatorText = (TextView) row.findViewById(R.id.distanceText);
            holder.backgroundArrow = (ImageView) row.findViewById(R.id.productImageArrowBackground);
            holder.image = (ImageView) row.findViewById(R.id.productImage);
            holder.listEntry = (LinearLayout) row.findViewById(R.id.listEntryLinLayout);
            holder.productWrapper = (LinearLayout) row.findViewById(R.id.productWrapper);
            //Set background Color
            GradientDrawable listBackground = (GradientDrawable) holder.productWrapper.getBackground();
            listBackground.setColor(mColors.getLighterBackgroundColor());

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        holder.name.setText(Html.fromHtml(product.getName()));
        //Set Text Color
        holder.name.setTextColor(mColors.getFontColor());

        // Paragraph tags are removed before the text goes to Utils.prepareContent with the product
        // id; getTeaser must not return null.
        String teaserText = product.getTeaser().replace("<p>", "");
        teaserText = teaserText.replace("</p>", "");

        holder.teaser.setText(Utils.prepareContent(teaserText, Long.valueOf(product.getId())));
        holder.teaser.setTextColor(mColors.getFontColor());
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.teaser.getLayoutParams();
        float customPx = 75;
        // Converts a fixed 75dp teaser height to pixels, e.g. 150px on a screen with density 2.0.
        int dps = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, customPx,
                mActivity.getResources().getDisplayMetrics());
        params.height = dps;
        holder.teaser.setLayoutParams(params);

        // Reset margins and visibility for Proximity Indicator
        holder.distanceIndicatorText.setVisibility(View.GONE);
        holder.distanceIndicator.setVisibility(View.GONE);
        holder.backgroundDistanceIndicator.setVisibility(View.GONE);
        holder.teaser.setVisibility(View.VISIBLE);
        int padding = (int) mActivity.getResources().getDimension(R.dimen.productsNameFirstItemPadding);
        params = (LinearLayout.LayoutParams) holder.name.getLayoutParams();
        params.topMargin = padding;
        params.bottomMargin = padding;
        holder.name.setLayoutParams(params);

        holder.teaser.setMaxLines(3);
        holder.teaser.setEllipsize(TextUtils.TruncateAt.END);

        showImage(holder, product);
        prepareClickListener(holder, product);
        crateDistanceIndicator(position, holder);

        return row;
    }

    /**
     * A result of -1 hides the icon; any other result is a drawable id that is set and shown.
     */
    private void crateDistanceIndicator(int position, ViewHolder holder) {
        Float distance = mProductList.get(position).getDistance();

        int proximity = calculateDistanceType(distance, holder);

        if (proximity == -1) {
            holder.distanceIndicator.setVisibility(View.GONE);
        } else {
            holder.distanceIndicator.setImageResource(calculateDistanceType(distance, holder));
            holder.distanceIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the icon drawable id and, as a side effect, sets the label text. For 2.0: it is
     * above 0.5 and at most 3, so the near label and R.drawable.within are used. Float.MAX_VALUE
     * fails the last test and gives -1, so products marked by reorderElements show no icon.
     */
    private int calculateDistanceType(Float distance, ViewHolder holder) {
        if (distance == null) {
            holder.distanceIndicatorText.setText("");
            return -1;
        } else if (distance <= IMMEDIATE) {
            holder.distanceIndicatorText.setText(mClose);
            return R.drawable.near;
        } else if (distance <= NEAR) {
            holder.distanceIndicatorText.setText(mNear);
            return R.drawable.within;
        } else if (distance < Float.MAX_VALUE) {
            holder.distanceIndicatorText.setText(mFarAway);
            return R.drawable.outside;
        } else {
            holder.distanceIndicatorText.setText("");
            return -1;
        }
    }

    private void showImage(final ViewHolder holder, final Product product) {
        String imageUrl = null;
        // Thumbnails are relative paths appended to the base URL; a null thumbnail or the literal
        // text "null" leaves imageUrl null, which is passed to load unchanged.
        if (product.getThumbnail() != null && !product.getThumbnail().equalsIgnoreCase("null"))
            imageUrl = Endpoints.INSTANCE.getC_BASE_URL() + product.getThumbnail();

        MeaGlide.with(mActivity)
                .load(imageUrl)
                .apply(new RequestOptions().placeholder(R.drawable.imageplaceholder).dontAnimate())
                .into(holder.image);
    }

    private void prepareClickListener(ViewHolder holder, final Product entry) {
        // Runs a database query on every getView call; the same builder is listed again inside
        // onClick, so the page opened is the first match at click time.
        QueryBuilder<CustomPage> qb = DatabaseController.getDaoSession().getCustomPageDao().queryBuilder();
        qb.where(CustomPageDao.Properties.Page_id.eq(entry.getDetailPageId()));

        if (qb.list().isEmpty()) {
            holder.listEntry.setOnClickListener(null);
        } else {

            holder.listEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GenericCustomPageFragment newPage = new GenericCustomPageFragment(qb.list().get(0));
                    // Replacing mainView and adding to the back stack lets back navigation return
                    // to the list.
                    mFragmentManager.beginTransaction()
                            .replace(R.id.mainView, newPage)
                            .addToBackStack("custom page")
                            .commit();

                }
            });
        }
    }

    public void reorderElements() {
        //Set distance on null to float max value
        for (Product product : mProductList) {
            if (product.getDistance() == null) {
                // Writes Float.MAX_VALUE into the product objects themselves, so the change stays
                // after the adapter is done with them.
                product.setDistance(Float.MAX_VALUE);
            }
        }
        // Sort mProductList by sort value
        Collections.sort(mProductList, new Comparator<Product>() {
            @Override
            public int compare(Product lhs, Product rhs) {
                // Sorts ascending by sort value; every product needs a non-null sort value or the
                // comparison throws.
                return lhs.getSort().compareTo(rhs.getSort());
            }
        });
        // Notify data set changed on the main thread
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Unlike updateProductList, this does not call reorderElements, so the new list keeps query
     * order and null distances stay null, which calculateDistanceType also turns into a hidden
     * icon.
     */
    public void updateDistanceIndicators() {
        // Empties the list object held before the reload, which may be the one a caller passed in.
        mProductList.clear();
        mProductList = DatabaseController.getDaoSession().getProductDao().queryBuilder()
                .where(ProductDao.Properties.Convention_id.eq(mGlobalPreferences.getCurrentConventionString())).list();
        //Update list view on the main thread
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }
}
