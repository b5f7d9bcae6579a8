/*
 * Bootstraps the app process as its Application subclass. In onCreate it first keeps itself as a
 * static context, then updates the security provider through Play Services, initialises the
 * Controller and the typefaces, and wires the network controller to its listener singletons. On
 * Android N and later it also turns off StrictMode's file-URI check. Sentry crash reporting is
 * started last, and only when the user has enabled it in the global preferences.
 */
package net.caldetra.mea;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.StrictMode;
import android.util.Base64;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.joshdholtz.sentry.Sentry;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.TimeZone;

import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.network.HttpErrorHandlerImpl;
import net.caldetra.mea.network.NetworkListenerImpl;
import net.caldetra.mea.network.SessionRecoveryImpl;
import net.caldetra.mea.network.core.NetworkController;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.TypeFaces;

import org.json.JSONException;

public class Main extends Application {

	/**
	 * Set at the start of onCreate and null before it, so getContext must not be relied on
	 * earlier.
	 */
	private static Context mApplicationContext;
	private final static String TAG = "Main";

	@Override
	public void onCreate() {
		super.onCreate();
		mApplicationContext = this;

        // Both Play Services failures, repairable or unavailable, are only logged, so startup
        // carries on with the existing provider.
        try {
            ProviderInstaller.installIfNeeded(getApplicationContext());
        } catch (GooglePlayServicesRepairableException e) {
            Log.ex(e);
        } catch (GooglePlayServicesNotAvailableException e) {
            Log.ex(e);
        }

        Log.d(TAG, "Start Application");

		Controller.getInstance().initialize(this);
		TypeFaces.INSTANCE.initialize(this);
		initNetwork();

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
			try {
				final Method method = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
				method.invoke(null);
			} catch (final Exception e) {
				Log.ex(e);
			}
		}

		// Crash reporting is opt-in, so nothing is sent to Sentry unless this preference is true
		// at startup.
		if(GlobalPreferences.getInstance().getUserEnabledCrashReporting()){
			initSentry();
		}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
	
	public static Context getContext(){
		return mApplicationContext;
	}


	/**
	 * Registers three listener singletons with the NetworkController, then gives
	 * SessionRecoveryImpl the controller's own recovery callback, so each of the two holds a
	 * reference to the other.
	 */
	public void initNetwork(){
		NetworkController.INSTANCE.setNetworkListener(NetworkListenerImpl.INSTANCE);
		NetworkController.INSTANCE.setHttpErrorListener(HttpErrorHandlerImpl.INSTANCE);
		NetworkController.INSTANCE.setSessionRecoveryListener(SessionRecoveryImpl.INSTANCE);
		SessionRecoveryImpl.INSTANCE.setSessionRecoveryCallback(NetworkController.INSTANCE.getSessionRecoveryCallback());
	}

	public void initSentry(){
		// The Sentry DSN is kept Base64-encoded and decoded at startup with the platform's default
		// charset.
		Sentry.init(this,new String(Base64.decode("aHR0cHM6Ly82NDMyOGQzMWJjNzU0ZWMzOGQ5YTI3ODc5Y2VhNWYxNTo5NGJmOTUxNzgwYzk0MDFlOTA1NmI3ZDY5ZTdlNjRmMkBzZW50cnkucGxhenoubmV0LzQ=",Base64.DEFAULT)));
		Sentry.usingTlsModification = true;

		// Runs for each captured event. All four values are read before any tag is added, so if a
		// package lookup fails the event gets none of these tags, but it is still returned and
		// sent.
		Sentry.setCaptureListener(eventBuilder -> {
			String version;
			String versionCode;
			String identifier;
			String timezone;
			try {
				version = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
				versionCode = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
				identifier = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).packageName);
				// The argument false asks for the standard-time name rather than the
				// daylight-saving one, in short form.
				timezone = Calendar.getInstance().getTimeZone().getDisplayName(false, TimeZone.SHORT);

				eventBuilder.getTags().put("version",version);
				eventBuilder.getTags().put("versionCode",versionCode);
				eventBuilder.getTags().put("identifier",identifier);
				eventBuilder.getTags().put("platform","android");
				eventBuilder.getTags().put("timezone",timezone);
			} catch (final JSONException | PackageManager.NameNotFoundException e) {
				Log.ex(e);
			}

			return eventBuilder;
		});
	}

}
