/*
 * Holds the intent action names and extra keys for notification clean-up, push and chat intents.
 * The action names share a scheme prefix read from the application's string resources, so the
 * prefix follows the build's resources.
 */
package net.caldetra.mea.constants;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;

public final class IntentDefinitions {

    public static final String TARGET_OVERVIEW = "overview";
    
    /**
     * Read once when the class initializes, so Controller must already hold the current
     * application before any constant here is first used.
     */
    public static final String customScheme = Controller.getInstance().getCurrentApplication().getResources().getString(R.string.custom_schema);

    public static final class CleanUp {

        /**
         * Each action is the scheme plus a suffix for one notification kind.
         */
        public static final String NEWS_NOTIFICATION_ACTION = customScheme + ".news_notification";
        public static final String CHAT_NOTIFICATION_ACTION = customScheme + ".chat_notification";
        public static final String REMINDER_NOTIFICATION_ACTiON = customScheme + ".reminder_notification";

    }
    
    public static final class Push {
        
        public static final String ACTION = customScheme + ".push";
        
        /**
         * Extra keys carry no prefix and are used together with ACTION.
         */
        public static final String TITLE = "title";
        public static final String MESSAGE = "message";
        public static final String IMAGE = "image";
        public static final String LINK = "link";
        public static final String KEY = "key";
        public static final String TYPE = "type";
        public static final String BIG_MODE = "big_mode";
        public static final String UX_TS = "ux_ts";
        public static final String IS_TEMP = "is_temp";
        public static final String CONVENTION_ID = "convention_id";
        public static final String NOTIFICATION_ID ="notification_id";
        public static final String PUSH_ID ="push_id";
    }
    
    public static final class Chat {
        
        public static final String ACTION = customScheme + ".chatAction";
        
        public static final String CHAT_ID = "chat_id";
        public static final String MESSAGE = "message";
        public static final String FROM_ID ="from_id";
        
    }
}
