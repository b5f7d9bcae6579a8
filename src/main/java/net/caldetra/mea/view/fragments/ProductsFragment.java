/*
 * Lists the products of the current convention, loaded through greenDao by the convention id
 * stored in the global preferences, in a ListView with an intro header and a footer. When the list
 * is empty, a placeholder text replaces it. onCreateView loads the products and onStart builds the
 * adapter from them, so this order is required. offlineDataRequestIsFinished reloads the products
 * and passes the new list to the same adapter. Each start also triggers a version check through
 * UpdateManager.
 */
package net.caldetra.mea.view.fragments;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.manager.UpdateManager;
import net.caldetra.mea.model.greenDao.Product;
import net.caldetra.mea.model.greenDao.ProductDao;
import net.caldetra.mea.util.PermissionHelper;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.adapter.ProductListViewAdapter;
import net.caldetra.mea.view.customViews.text.MeaCondensedLightTextView;
import net.caldetra.mea.view.customViews.text.MeaLightTextView;

public class ProductsFragment extends MeaFragment {
	private final String TAG = "ProductsFragment";

	private View mSpinnerWrap;
	private ProductListViewAdapter mProductAdapter;
	private ListView mProductList;
    private List<Product> mProductListElements;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private MeaCondensedLightTextView mIntroText, mIntroTitle;
	/**
	 * Static, so setName on any instance changes the title shown by every instance.
	 */
	private static String mName;
    private PermissionHelper mPermissionHelper = new PermissionHelper();
    /**
     * True when at least one loaded product has a non-zero region id. An empty result leaves the
     * previous value unchanged.
     */
    private static boolean sProductHaveRegion;
    /**
     * mPullToRefresh is set to false by disableRefreshing.
     */
    private boolean mFirstRanging = true, mPullToRefresh = true;
    private Runnable mSpinnerRunnable, mSwipeRefreshRunnable;

    public interface RangingCallback{
        void callback(boolean permissionResult);
    }

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.products, container, false);
        v.setBackgroundColor(mColors.getBackgroundColor());

		mProductList = (ListView) v.findViewById(R.id.productsListView);
		mSpinnerWrap = v.findViewById(R.id.spinner);
		mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeContainer);
        // Header and footer are inflated without a parent and added here, before onStart sets the
        // adapter.
        View header = mActivity.getLayoutInflater().inflate(R.layout.products_header, null);
        View footer = mActivity.getLayoutInflater().inflate(R.layout.products_footer, null);
        mIntroText = (MeaCondensedLightTextView) header.findViewById(R.id.productsIntro);
        mIntroTitle = (MeaCondensedLightTextView) header.findViewById(R.id.productsIntroHeader);
        mProductList.addHeaderView(header);
        mProductList.addFooterView(footer);
        setProductHaveRegion();

		return v;
	}

	@Override
	public void onStart() {
        enableMenuButton();
		setTitle(mName);
		offlineDataListener = true;

		// Both runnables are recreated on each start; the spinner one is removed again in
		// onDestroyView.
		mSpinnerRunnable = new Runnable() {
			@Override
			public void run() {
				mSpinnerWrap.setVisibility(View.GONE);
			}
		};

        mSwipeRefreshRunnable = new Runnable() {
            @Override
            public void run() {
                disableRefreshing();
            }
        };

        //set Placeholder if list empty
        MeaLightTextView mNoProductsText = (MeaLightTextView) getView().findViewById(R.id.noProductsText);


        // mProductListElements is assigned in setProductHaveRegion, which onCreateView runs.
        if(mProductListElements.size() == 0){
            mNoProductsText.setText(L.get(LKey.PRODUCTS_LBL_PLACEHOLDER));
            mNoProductsText.setVisibility(View.VISIBLE);
            mProductList.setVisibility(View.GONE);
        }else{
            mNoProductsText.setVisibility(View.GONE);
            mProductList.setVisibility(View.VISIBLE);
        }
		// The colour is set, but a height of 0 keeps the divider from being drawn.
		mProductList.setDivider(new ColorDrawable(mColors.getSeparatorColor()));
		mProductList.setDividerHeight(0);
        enableSaveListViewPosition(mProductList);

		// The adapter receives the same list instance that setProductHaveRegion produced.
		mProductAdapter = new ProductListViewAdapter(mActivity, R.layout.item_product, getFragmentManager(), mProductListElements);
		mProductList.setAdapter(mProductAdapter);

        // A pull only stops the indicator at once; it does not reload the data.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        UpdateManager.INSTANCE.checkVersion();


		super.onStart();
	}

	@Override
	public void onDestroyView() {
		// Removes the spinner runnable in case it was posted, so it cannot touch the view after
		// the view is gone.
		mSpinnerWrap.removeCallbacks(mSpinnerRunnable);
		super.onDestroyView();
	}

	@Override
	public void offlineDataRequestIsFinished() {

		// The callback can arrive after the activity is gone, so the guard skips the reload in
		// that case.
		if(mActivity != null && !mActivity.isDestroyed()){
			setProductHaveRegion();
			MeaLightTextView mNoProductsText = (MeaLightTextView) getView().findViewById(R.id.noProductsText);
			if(mProductListElements.size() == 0){
                mNoProductsText.setText(L.get(LKey.PRODUCTS_LBL_PLACEHOLDER));
				mNoProductsText.setVisibility(View.VISIBLE);
				mProductList.setVisibility(View.GONE);
			}else{
				mNoProductsText.setVisibility(View.GONE);
				mProductList.setVisibility(View.VISIBLE);
			}
			// Passes the list from the query above to the adapter.
			mProductAdapter.updateProductList(mProductListElements);
		}

	}

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public void setName(String n) {
		this.mName = n;
	}

    /**
     * The indicator is switched off on the UI thread, while the flag is cleared at once on the
     * calling thread.
     */
    private void disableRefreshing(){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        mPullToRefresh = false;
    }

    /**
     * Example: region ids [0, 5] first set the flag to false, then set it to true and stop at the
     * second product; [0, 0] leaves it false.
     */
    private void setProductHaveRegion(){
        mProductListElements = mDaoSession.getProductDao().queryBuilder().where(ProductDao.Properties.Convention_id.eq(mGlobalPreferences.getCurrentConventionString())).list();
        for(final Product product : mProductListElements) {
            if (product.getProductRegionID() != 0) {
                sProductHaveRegion = true;
                break;
            } else {
                sProductHaveRegion = false;
            }
        }
    }


}
