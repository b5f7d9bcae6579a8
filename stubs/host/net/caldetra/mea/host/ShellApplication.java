package net.caldetra.mea.host;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import net.caldetra.mea.Main;

import org.robolectric.Robolectric;

/**
 * Host stand-in: the app's own Application (Main), which first writes the app's server setting (the
 * CMS, marketplace and media URLs of the instance settings point at the server stand-in that the host
 * started, system property mea.server) and installs the device's key store. As on a device, the
 * content providers of the app's manifest start before it, and the networks carry their type names.
 */
public class ShellApplication extends Main {

    @Override
    public void onCreate() {
        if (Boolean.getBoolean("mea.log")) {
            org.robolectric.shadows.ShadowLog.stream = System.err;
        }
        if (java.security.Security.getProvider("AndroidKeyStore") == null) {
            java.security.Security.addProvider(new DeviceKeyStore());
        }
        String server = System.getProperty("mea.server");
        if (server != null) {
            getSharedPreferences("prefsInstance", Context.MODE_PRIVATE).edit()
                    .putString("instaceUrl", server)
                    .putString("marketUrl", server)
                    .putString("mediaUrl", server)
                    .commit();
        }
        // As on a device, the app's default process is named after its package (WorkManager runs
        // work only there).
        if (getApplicationInfo().processName == null) {
            getApplicationInfo().processName = getPackageName();
        }
        installContentProviders();
        namedNetworks();
        GoogleMaps.install();
        super.onCreate();
    }

    /** Android starts the providers of the app's manifest before Application.onCreate. */
    @SuppressWarnings("unchecked")
    private void installContentProviders() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);
            if (info.providers != null) {
                for (ProviderInfo provider : info.providers) {
                    Robolectric.buildContentProvider((Class<? extends ContentProvider>) Class.forName(provider.name)).create(provider);
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The device's networks as a phone reports them: each carries its type name (WIFI, MOBILE). */
    private void namedNetworks() {
        android.net.ConnectivityManager manager =
                (android.net.ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        for (android.net.NetworkInfo info : manager.getAllNetworkInfo()) {
            org.robolectric.util.ReflectionHelpers.setField(info, "mTypeName",
                    info.getType() == android.net.ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
    }
}
