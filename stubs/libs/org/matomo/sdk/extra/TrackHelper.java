// Stand-in for the Matomo analytics SDK's TrackHelper (org.matomo.sdk.extra): builds screen and
// event hits, with the visit variables set on it, and hands them to the logging Tracker.
package org.matomo.sdk.extra;

import org.matomo.sdk.Tracker;

import java.util.LinkedHashMap;
import java.util.Map;

public class TrackHelper {
    private CustomVariables visitVariables;

    private TrackHelper() {
    }

    public static TrackHelper track() {
        return new TrackHelper();
    }

    public TrackHelper visitVariables(CustomVariables variables) {
        visitVariables = variables;
        return this;
    }

    public Screen screen(String path) {
        return new Screen(path);
    }

    public EventBuilder event(String category, String action) {
        return new EventBuilder(category, action);
    }

    private Map<String, String> newHit() {
        Map<String, String> hit = new LinkedHashMap<>();
        if (visitVariables != null) {
            hit.put("_cvar", visitVariables.toString());
        }
        return hit;
    }

    public class Screen {
        private final String path;
        private String title;

        Screen(String path) {
            this.path = path;
        }

        public Screen title(String title) {
            this.title = title;
            return this;
        }

        public void with(Tracker tracker) {
            Map<String, String> hit = newHit();
            hit.put("url", path);
            if (title != null) {
                hit.put("action_name", title);
            }
            tracker.track(hit);
        }
    }

    public class EventBuilder {
        private final String category;
        private final String action;

        EventBuilder(String category, String action) {
            this.category = category;
            this.action = action;
        }

        /**
         * Unlike Matomo's EventBuilder, this one has no name or value setters, so each event hit
         * carries only the category and the action.
         */
        public void with(Tracker tracker) {
            Map<String, String> hit = newHit();
            hit.put("e_c", category);
            hit.put("e_a", action);
            tracker.track(hit);
        }
    }
}
