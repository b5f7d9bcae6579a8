/*
 * Answers connectivity questions and runs WiFi scans through the system ConnectivityManager and
 * WifiManager. Both come from the application context captured when the singleton is first built,
 * which needs the Controller to have a current activity at that moment. The connection checks walk
 * every NetworkInfo entry and match type names ignoring case. startWifiNetworkScan starts a scan
 * and registers a receiver that stores the latest results, which getWifiNetworks then returns.
 */
package net.caldetra.mea.controll.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;

import net.caldetra.mea.controll.Controller;

public class MeaConnectionManager {

    private static MeaConnectionManager sInstance;

    // references & containers
    private Context mAppContext;
    /**
     * Set on the first scan while WiFi is connected; later scans reuse it instead of registering
     * another.
     */
    private BroadcastReceiver mScanReceiver;
    private ConnectivityManager mConnectivityManager;
    private WifiManager mWifiManager;
    /**
     * Null until the first scan-results broadcast arrives after startWifiNetworkScan; each later
     * broadcast replaces the list.
     */
    private List<ScanResult> mWifiScanResults;

    public static MeaConnectionManager getInstance() {
        // Not synchronized; the first call captures the application context of whatever activity
        // is current and keeps it for the process lifetime.
        if (sInstance == null) sInstance = new MeaConnectionManager();
        return sInstance;
    }

    private MeaConnectionManager() {
        mWifiScanResults = null;
        // Throws NullPointerException if no activity is current when the singleton is first
        // created.
        mAppContext = Controller.getInstance().getCurrentActivity().getApplicationContext();
        mConnectivityManager = (ConnectivityManager) mAppContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        mWifiManager = (WifiManager) mAppContext.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * ETHERNET returns at once, while WIFI and MOBILE only set flags over the whole array; for
     * example, [MOBILE connected, WIFI disconnected] gives true, and an empty array gives false.
     */
    public boolean isNetworkConnected() {
        NetworkInfo network[] = mConnectivityManager.getAllNetworkInfo();
        boolean wifiConnected = false;
        boolean mobileConnected = false;

        for (NetworkInfo networkInfo : network) {
            if ((networkInfo.getTypeName().equalsIgnoreCase("WIFI")) && networkInfo.isConnected()) {
                wifiConnected = true;
            }
            if ((networkInfo.getTypeName().equalsIgnoreCase("MOBILE")) && networkInfo.isConnected()) {
                mobileConnected = true;
            }
            if ((networkInfo.getTypeName().equalsIgnoreCase("ETHERNET")) && networkInfo.isConnected()) {
                return true;
            }
        }
        return wifiConnected || mobileConnected;
    }

    /**
     * Scans the whole array without stopping early; true if any WIFI entry is connected.
     */
    public boolean isWifiConnected() {
        boolean connected = false;
        NetworkInfo network[] = mConnectivityManager.getAllNetworkInfo();
        for (NetworkInfo networkInfo : network) {
            if ((networkInfo.getTypeName().equalsIgnoreCase("WIFI")) && networkInfo.isConnected()) {
                connected = true;
            }
        }
        return connected;
    }

    /**
     * Same as isWifiConnected, matching "MOBILE" entries instead.
     */
    public boolean isMobileConnected() {
        boolean connected = false;
        NetworkInfo network[] = mConnectivityManager.getAllNetworkInfo();
        for (NetworkInfo networkInfo : network) {
            if ((networkInfo.getTypeName().equalsIgnoreCase("MOBILE")) && networkInfo.isConnected()) {
                connected = true;
            }
        }
        return connected;
    }

    public boolean isWifiEnabled() {
        return mWifiManager.isWifiEnabled();
    }

    public void openWifiNetworkSelector() {
        Intent wifiNetworkSelector = new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK);
        Controller.getInstance().getCurrentActivity().startActivity(wifiNetworkSelector);
    }

    public void startWifiNetworkScan() {
        // With WiFi not connected no scan starts, and getWifiNetworks keeps returning the earlier
        // results or null.
        if (isWifiConnected()) {
            mWifiManager.startScan();
            // A new receiver is built on every call but kept only if none is registered yet;
            // otherwise the existing one picks up the results.
            BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    mWifiScanResults = mWifiManager.getScanResults();
                }
            };
            // Only one receiver is registered, on the application context, for the manager's lifetime.
            if (mScanReceiver == null) {
                mScanReceiver = broadcastReceiver;
                mAppContext.registerReceiver(mScanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            }
        }
    }

    /**
     * May return null, and returns the manager's own list reference without copying it.
     */
    public List<ScanResult> getWifiNetworks() {
        return mWifiScanResults;
    }
}
