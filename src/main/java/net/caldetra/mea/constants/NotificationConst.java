/*
 * Two enums: one for how a notification's view is laid out, and one for which kind of event a
 * notification reports.
 */
package net.caldetra.mea.constants;

public class NotificationConst {

    public enum NotificationViewType {
        Default,
        BigMode,
        Both,
        None,
        XOR
    }

    public enum eNotificationType {
        PUSH,
        SYSTEM,
        CHAT,
        NEWS,
        SWITCH_CONVENTION,
        INFO,
        REMINDER
    }
    
}
