/*
 * Shows an error screen and a toast, then moves on after a fixed delay. If the fragment was built
 * with the convention flag, it clears the convention and opens the convention overview. Otherwise
 * a logged-in user is sent to the dashboard and everyone else to the splash screen with the
 * convention cleared. onCreateView builds the timer, onResume chooses the target, disables the
 * header buttons and starts the timer, and onPause cancels it.
 */
package net.caldetra.mea.view.fragments;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import net.caldetra.mea.R;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.view.fragments.convention.overview.ConventionOverviewFragment;
import net.caldetra.mea.view.fragments.splashscreen.SplashScreenFragment;

public class ErrorFragment extends MeaFragment {
	/**
	 * Delay in milliseconds before redirecting; it is also used as the tick interval, so only
	 * onFinish matters.
	 */
	private static final long REDIRECT_TO_START_TIME = 2500L;
	private static final String TAG = "ErrorFragment";
	private String mName;
	/**
	 * Set only through the one-argument constructor; when true it takes priority over every other
	 * redirect.
	 */
	private boolean mRedirectToConventionPage = false;
	/**
	 * Set in onResume when a user is logged in and the convention flag is off, and never reset, so
	 * a later resume keeps sending to the dashboard.
	 */
	private boolean mRedirectToStartPage = false;

	private CountDownTimer mTransitionTimer;

	public ErrorFragment() {

	}

	public ErrorFragment(boolean redirectToConventionPage) {
		mRedirectToConventionPage = redirectToConventionPage;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");

		View layout = inflater.inflate(R.layout.error_fragment, container, false);

		layout.setBackgroundColor(mColors.getBackgroundColor());

        mTransitionTimer = new CountDownTimer(REDIRECT_TO_START_TIME, REDIRECT_TO_START_TIME) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                // Branches are checked in order: convention flag, then not logged in (splash
                // screen), then the dashboard.
                if (mRedirectToConventionPage) {
                    mGlobalPreferences.clearConventionHistory();
                    mGlobalPreferences.setCurrentConvention("");
                    mViewController.changeFragment(new ConventionOverviewFragment(), false, false);
                } else if (!mRedirectToStartPage) {
                    mGlobalPreferences.clearConventionHistory();
                    mGlobalPreferences.setCurrentConvention("");
                    mViewController.changeFragment(SplashScreenFragment.newInstance(), false, false);
                } else {
                    mViewController.changeFragment(new DashboardFragment(), false, false);
                }
            }
        };
		return layout;
	}

	@Override
	public void onResume() {
		Log.d(TAG, "onResume");
		mViewController.closeMenu();
		disableBackButton();
		disableRightMultiPurposeButton();
		disableLeftMultiPurposeButton();
		disableMenuButton();
		// In convention mode the localization is reset and the convention emptied at once, before
		// the timer repeats the clearing on finish.
		if (UserManager.INSTANCE.isLoggedIn() && !mRedirectToConventionPage) {
			mRedirectToStartPage = true;
		} else if(mRedirectToConventionPage){
			L.resetLocalization();
			GlobalPreferences.getInstance().setCurrentConvention("");
		}

		// Started here and cancelled in onPause, so each resume waits the full 2500 ms again.
		mTransitionTimer.start();

        if (mRedirectToConventionPage) {
            // The toast text depends only on the convention flag, not on where the redirect will
            // go.
            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.errorConvention), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
        }

		super.onResume();
	}

	@Override
	public void onPause() {
		Log.d(TAG, "onPause");
		mTransitionTimer.cancel();
		super.onPause();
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
