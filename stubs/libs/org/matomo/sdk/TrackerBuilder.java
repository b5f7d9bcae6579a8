// Stand-in for the Matomo analytics SDK (org.matomo.sdk): builds the logging Tracker stand-in for
// one server address and site id.
package org.matomo.sdk;

public class TrackerBuilder {
    private final String apiUrl;
    private final int siteId;

    private TrackerBuilder(String apiUrl, int siteId) {
        this.apiUrl = apiUrl;
        this.siteId = siteId;
    }

    public static TrackerBuilder createDefault(String apiUrl, int siteId) {
        return new TrackerBuilder(apiUrl, siteId);
    }

    public Tracker build(Matomo matomo) {
        return new Tracker(matomo, apiUrl, siteId);
    }
}
