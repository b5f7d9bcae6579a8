package net.caldetra.mea.host;

import android.content.Context;

import net.caldetra.mea.Main;

/**
 * The app's own Application (Main), started by the host stand-in after the host has written the
 * app's server setting: the CMS and marketplace URLs of the instance settings point at the server
 * stand-in that the host started (system property mea.server), and the device's key store is there.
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
                    .commit();
        }
        super.onCreate();
    }
}
