package net.caldetra.mea.model.dataStructures;

import java.util.Map;

import net.caldetra.mea.constants.NotificationConst;
import net.caldetra.mea.constants.PushJsonDefinitions;

import org.json.JSONObject;

/**
 * A push message as the worker handles it: read from the data of the message, completed from the
 * local database, and handed on to the notification views.
 */
public class PushData {

    public NotificationConst.eNotificationType mType;
    public Long mNotificationId;
    public String mReferenceId;
    public Long mConventionId;
    public String mTitle;
    public String mMessage;
    /** The text of the message as sent; the body of a chat message. */
    public String mText;
    public String mOriginMsg;
    public String mLink;
    public String mMeta;
    public String mImagePath;
    /** Every value of the message, e.g. the chat partner's names. */
    public JSONObject mExtraPushDataJson;
    /** When the push arrived, in unix seconds. */
    public Long timeStamp;

    /** The message lacks what its type needs (the convention, a chat's notification id). */
    public boolean inValidPush;
    public boolean needOfflineSync;
    public boolean needUserDataSync;

    /**
     * @param timeStamp unix seconds of the push; null takes the present time
     */
    public PushData(NotificationConst.eNotificationType type, Map<String, String> data, Long timeStamp) {
        mType = type;
        mNotificationId = parseLong(data.get(PushJsonDefinitions.NOTIFICATION_ID));
        mReferenceId = data.get(PushJsonDefinitions.REFERENCE_ID);
        mConventionId = parseLong(data.get(PushJsonDefinitions.CONVENTION_ID));
        mTitle = data.get(PushJsonDefinitions.NAME);
        mText = data.get(PushJsonDefinitions.TEXT);
        mMessage = mText;
        mOriginMsg = mText;
        mLink = data.get(PushJsonDefinitions.LINK);
        mMeta = data.get(PushJsonDefinitions.META);
        mExtraPushDataJson = new JSONObject(data);
        this.timeStamp = timeStamp != null ? timeStamp : System.currentTimeMillis() / 1000L;

        inValidPush = mConventionId == null
                || (type == NotificationConst.eNotificationType.CHAT && mNotificationId == null);
    }

    /**
     * True while the data the push refers to still has to be fetched.
     */
    public boolean needSync() {
        return needOfflineSync || needUserDataSync;
    }

    private static Long parseLong(String value) {
        if (value == null) {
            return null;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
