/*
 * Key names for fields in push payload JSON, with nested groups for chat payloads and for a custom
 * extra-type key.
 */
package net.caldetra.mea.constants;

public class PushJsonDefinitions {
    
    /**
     * The constant name and its JSON key differ; the key string is what the payload uses.
     */
    public static final String NOTIFICATION_ID = "not_id";
    public static final String NAME = "name";
    public static final String TEXT = "text";
    public static final String LINK = "link";
    public static final String REFERENCE_ID = "reference_id";
    public static final String META = "meta";
    public static final String INSTANCE_ID = "instance_id";
    public static final String CONVENTION_ID = "convention_id";
    
    /**
     * Keys for chat push payloads: the sender's names, the sender and recipient IDs, and the chat
     * ID.
     */
    public static class ChatDefinitions {
        public static final String CHAT_PARTNER_FIRSTNAME = "from_firstname";
        public static final String CHAT_PARTNER_LASTNAME = "from_lastname";
        public static final String FROM_ID = "from_id";
        public static final String TO_ID = "to_id";
        public static final String CHAT_ID = "chat_id";
    }
    
    public static class CustomExtra {
        public static final String EXTRA_JSON_TYPE = "extra_json_type";
    }
}
