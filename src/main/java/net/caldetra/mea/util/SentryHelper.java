/*
 * Collects breadcrumb messages and joins them into one text block, and holds fixed category names
 * for breadcrumbs. BreadCrumbBuilder keeps messages in order in a per-instance list, while the
 * static helpers work on a single message or an array.
 */
package net.caldetra.mea.util;

import java.util.ArrayList;
import java.util.List;

public final class SentryHelper {
    private static final String TAG = "SentryHelper";

    /**
     * Accumulates messages in insertion order; add and clear return the builder so calls can be
     * chained, e.g. add("a").add("b").build().
     */
    public static class BreadCrumbBuilder implements BreadCrumbMsgBuilder {

        private List<String> breadCrumbMsgList = new ArrayList<>();

        /**
         * Builds the breadcrumbs msgs into one string.
         *
         * @return BreadCrumMsg
         */
        @Override
        public String build() {
            // Appends each stored message followed by a line break.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < breadCrumbMsgList.size(); i++) {
                sb.append(breadCrumbMsgList.get(i));
                if (i < breadCrumbMsgList.size()) {
                    sb.append("\n");
                }
            }
            return sb.toString();
        }

        /**
         * @param breadCrumbMsg msg of breadcrumb entry.
         * @return BreadCrumbBuilder
         */
        @Override
        public BreadCrumbBuilder add(String breadCrumbMsg) {
            breadCrumbMsgList.add(breadCrumbMsg);
            return this;
        }

        @Override
        public BreadCrumbBuilder clear() {
            breadCrumbMsgList.clear();
            return this;
        }
    }

    /**
     * Appends a linebreak to the given message
     */
    public static String prepareBreadCrumbMsg(String msg) {
        // Example: "Login" becomes "Login\n"; a null msg gives "null\n" through string
        // concatenation.
        return msg + "\n";
    }

    /**
     * Generates one String content of all the given strings including line breaks
     */
    public static String generateBreadCrumbContent(String[] breadCrumbContent) {
        // An empty array yields an empty string; a null array throws on the length check.
        if(breadCrumbContent.length == 0){
            return "";
        } else {
            StringBuilder outBuilder = new StringBuilder();
            // Each element is appended followed by a line break, in array order.
            for (int i = 0; i < breadCrumbContent.length; i++){
                outBuilder.append(breadCrumbContent[i]);
                if(i < breadCrumbContent.length){
                    outBuilder.append("\n");
                }
            }
            return outBuilder.toString();
        }
    }

    /**
     * Category labels for breadcrumbs, read as compile-time constants through the class name
     * without creating an instance.
     */
    public final class Categories {
        public static final String USER = "User";
        public static final String APPLICATION = "Application";
        public static final String APP_START = "AppStart";
        public static final String NAVIGATION = "Navigation";
        public static final String MEA_CONTEXT = "MeaContext";
        public static final String CONV_SYNC = "ConventionSync";
        public static final String DEEPLINK = "Deeplink";
        public static final String LIFE_CYCLE = "LifeCycle";
        public static final String NETWORK = "Network";
        public static final String SYNC = "Sync";
        public static final String IMPORTS = "Imports";
    }


}
