// Stand-in for the Matomo analytics SDK's Tracker (org.matomo.sdk). Analytics are not rebuilt:
// each hit is completed with the site id and user id it was given and written to the log; none
// is sent.
package org.matomo.sdk;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private static final String TAG = "Matomo";

    private final String apiUrl;
    private final int siteId;
    private String userId;
    private long dispatchInterval = 120 * 1000;

    Tracker(Matomo matomo, String apiUrl, int siteId) {
        this.apiUrl = apiUrl;
        this.siteId = siteId;
    }

    public Tracker setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public long getDispatchInterval() {
        return dispatchInterval;
    }

    public void setDispatchInterval(long dispatchInterval) {
        this.dispatchInterval = dispatchInterval;
    }

    /** Takes one hit as query parameters, as TrackHelper builds it. */
    public void track(Map<String, String> hit) {
        hit.put("idsite", String.valueOf(siteId));
        if (userId != null) {
            hit.put("uid", userId);
        }
        Log.i(TAG, apiUrl + " " + hit);
    }
}
