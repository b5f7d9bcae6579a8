/*
 * Shows one stored custom page whose content is built at runtime from the page's data.
 * Constructors either look up the CustomPage for the current convention by key (exact match first,
 * then a case-insensitive raw query) or take a page directly. onCreate reports a page view, and
 * onCreateView inflates the layout and can hide the title bar. Each onResume clears the container,
 * builds a fresh GenericContentGenerator and renders the page data. onPause frees that generator.
 * initDeepLinkParams can replace the page from a deep-link path.
 */
package net.caldetra.mea.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.model.greenDao.CustomPage;
import net.caldetra.mea.model.greenDao.CustomPageDao;
import net.caldetra.mea.util.GenericContentGenerator;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MatomoTracker;

/**
 * Fragment that shows a custom page whose content is generated from the page's stored data.
 */
public class GenericCustomPageFragment extends MeaFragment {

	/**
	 * Static, so every instance of this fragment shares one name: setName on any instance changes
	 * getName for all.
	 */
	private static String mName;

	private static final String TAG = "GenericCustomPageFragment";

	// Views
	private LinearLayout mGenericContentContainer;
	/**
	 * Created anew in every onResume; cleanUp in onPause calls into it, so it must have been set
	 * by an earlier onResume.
	 */
	private GenericContentGenerator mContentCreator;
	private ProgressBar mProgress;

	/**
	 * Stays null when no lookup matched, and onResume then calls errorHandling instead of
	 * rendering.
	 */
	private CustomPage mCustomPage;
	/**
	 * Defaults to true; only the two-argument constructor can turn the title bar off.
	 */
	private boolean mShowTitlebar = true;
	/**
	 * True only when the page is passed in directly; onResume then shows a back button instead of
	 * the menu button.
	 */
	private boolean mVisibleBackButton;

	public GenericCustomPageFragment() {
	}

	public GenericCustomPageFragment(String pagekey) {
		// Stored page keys carry the convention string as a suffix: key "info" with convention
		// "12" matches Page_key "info12" and Convention_id "12". When nothing matches, unique()
		// yields null and the fallback below runs.
		mCustomPage = mDaoSession.getCustomPageDao().queryBuilder().where(CustomPageDao.Properties.Page_key.eq(pagekey + mGlobalPreferences.getCurrentConventionString()), CustomPageDao.Properties.Convention_id.eq(mGlobalPreferences.getCurrentConventionString())).build().unique();
		if (mCustomPage == null) {
			// Same two values as the query above, but the page key is compared with COLLATE
			// NOCASE, so "Info12" also matches "info12". The argument order follows the
			// placeholders: convention id first, then the suffixed key.
			String whereClause = "WHERE " + CustomPageDao.Properties.Convention_id.columnName + "=? AND " + CustomPageDao.Properties.Page_key.columnName + "=? COLLATE NOCASE";
			String[] args = new String[]{mGlobalPreferences.getCurrentConventionString(), pagekey + mGlobalPreferences.getCurrentConventionString()};
			try {
				// get(0) throws on an empty result; the catch only logs, leaving mCustomPage null.
				mCustomPage = mDaoSession.getCustomPageDao().queryRaw(whereClause, args).get(0);
				Log.d(TAG, mCustomPage.toString());
			} catch (Exception e) {
				Log.ex(e);
			}
		}
	}

	/**
	 * Same two-step lookup as the single-key constructor, plus the title bar flag.
	 */
	public GenericCustomPageFragment(String page_key, boolean showTitlebar) {
		mShowTitlebar = showTitlebar;
		mCustomPage = mDaoSession.getCustomPageDao().queryBuilder().where(CustomPageDao.Properties.Page_key.eq(page_key + mGlobalPreferences.getCurrentConventionString()), CustomPageDao.Properties.Convention_id.eq(mGlobalPreferences.getCurrentConventionString())).build().unique();
		if (mCustomPage == null) {
			String whereClause = "WHERE " + CustomPageDao.Properties.Convention_id.columnName + "=? AND " + CustomPageDao.Properties.Page_key.columnName + "=? COLLATE NOCASE";
			String[] args = new String[]{mGlobalPreferences.getCurrentConventionString(), page_key + mGlobalPreferences.getCurrentConventionString()};
			try {
				mCustomPage = mDaoSession.getCustomPageDao().queryRaw(whereClause, args).get(0);
				Log.d(TAG, mCustomPage.toString());
			} catch (Exception e) {
				Log.ex(e);
			}
		}
	}

	/**
	 * No database lookup here; the given page is shown as is, with a back button.
	 */
	public GenericCustomPageFragment(CustomPage customPage) {
		mCustomPage = customPage;
		mVisibleBackButton = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tracking is skipped when no page was found.
		if (mCustomPage!=null) {
			MatomoTracker.INSTANCE.trackPageView(mCustomPage.getPage_id());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");

		View v = inflater.inflate(R.layout.generic_custom_page, container, false);
		v.setBackgroundColor(mColors.getBackgroundColor());

		// Views
		mProgress = v.findViewById(R.id.loadingIndicator);
		mGenericContentContainer = v.findViewById(R.id.genericContentContainer);

		// Only hides the title bar from the layout with GONE; the layout itself is unchanged.
		if (!mShowTitlebar) {
			View titleBar = v.findViewById(R.id.titleBar);
			titleBar.setVisibility(View.GONE);
		}

		return v;
	}

	@Override
	public void onStart() {
		Log.d(TAG, "onStart");

		super.onStart();
	}

	@Override
	public void onResume() {

		// Clear all Views from container
		mGenericContentContainer.removeAllViews();

		// Create new object of generator with injected container
		mContentCreator = new GenericContentGenerator(mGenericContentContainer, mActivity);

		// The container is emptied and a new generator is made before this point on every resume,
		// so coming back to the fragment does not stack a second copy of the content.
		if (mCustomPage != null) {

			setTitle(mCustomPage.getPage_name());
			if (mVisibleBackButton) {
				enableBackButton();
			}
			else {
				enableMenuButton();
			}

			// The indicator hides the container while generateContent runs synchronously on this
			// same call, and the container is shown again right after.
			showLoadingIndicator();
			mContentCreator.generateContent(mCustomPage.getData());
			hideLoadingIndicator();

		} else {

			errorHandling();
		}

		super.onResume();

	}

	@Override
	public void onPause() {
		Log.d(TAG, "onPause");

		// Relies on the generator created in onResume, which always runs before onPause.
		cleanUp();

		super.onPause();
	}

	/**
	 * fills fragment initialization params to apply deeplinks.
	 * @param s String for evaluation
	 */
	@Override
	public boolean initDeepLinkParams(String s) {
		// A path such as "page/about" splits into ["page", "about"], and "about" becomes the key;
		// a path with no "/" gives one segment and returns false.
		String[] deepLinkPathSegments = s.split("/");
		if (deepLinkPathSegments.length < 2) {
			return false;
		}
		String key = deepLinkPathSegments[1];

		// First tries the key with the convention suffix, without a convention-id condition, and
		// takes the first hit. Failing that, it treats the raw segment as a page id. True is
		// returned even when neither matches, leaving mCustomPage as it was.
		List<CustomPage> customPageList = mDaoSession.getCustomPageDao().queryBuilder().where(
				CustomPageDao.Properties.Page_key.eq(key + mGlobalPreferences.getCurrentConventionString())
		).list();
		if (!customPageList.isEmpty()) {
			mCustomPage = customPageList.get(0);
		}
		else {
			customPageList = mDaoSession.getCustomPageDao().queryBuilder().where(
					CustomPageDao.Properties.Page_id.eq(key)
			).list();
			if (!customPageList.isEmpty()) {
				mCustomPage = customPageList.get(0);
			}
		}
		return true;
	}

	private void showLoadingIndicator() {
		mGenericContentContainer.setVisibility(View.GONE);
		mProgress.setVisibility(View.VISIBLE);
	}

	private void hideLoadingIndicator() {
		mProgress.setVisibility(View.GONE);
		mGenericContentContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Frees the memory held by the content generator
	 */
	private void cleanUp() {
		mContentCreator.freeMemoryOfGenerator();
	}

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public void setName(String name) {
		mName = name;
	}

}
