/*
 * Loads the unread notifications once, in the constructor, and serves them as adapter items. The
 * list is changed only at its front, by switchCards, which then refreshes the tile label and the
 * views. Each card view sets its own click listener. That listener writes the read mark to the
 * database and navigates, but it leaves the card in the stack until it is swiped away.
 */
package net.caldetra.mea.view.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.constants.NotificationConst;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.database.customQueries.NotificationQueries;
import net.caldetra.mea.model.greenDao.Notifications;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.fragments.MainMenuFragment;
import net.caldetra.mea.view.fragments.MeaFragment;
import net.caldetra.mea.view.fragments.NotificationFilterFragment;

/**
 * Cards of the unread notifications for the dashboard's swipe stack, the newest first as the query
 * gives them. The tile's label tells how many are unread. Tapping a card marks it read and opens
 * its link, or the notification center when it has none; switchCards drops the top card.
 */
public class NotificationDashboardAdapter extends BaseAdapter {

    private final Activity mActivity;
    /**
     * Only used to look up the unread count label; when that label is missing from the tile, the
     * count is simply not shown.
     */
    private final View mTile;
    private final MeaColor mColors = MeaColor.getInstance();
    /**
     * Index 0 is the top card of the stack; getItem and getView index straight into this list.
     */
    private final List<Notifications> mNotifications;

    public NotificationDashboardAdapter(Activity activity, View tile) {
        mActivity = activity;
        mTile = tile;
        // Loaded only here; the adapter never reloads it, so notifications that arrive later
        // appear only in a new adapter.
        mNotifications = NotificationQueries.getInstance().getUnreadNotifications();
        updateUnreadLabel();
    }

    /**
     * The card on top has been swiped away.
     */
    public void switchCards() {
        // An extra swipe on an empty stack only refreshes the label and the views.
        if (!mNotifications.isEmpty()) {
            mNotifications.remove(0);
        }
        updateUnreadLabel();
        notifyDataSetChanged();
    }

    private void updateUnreadLabel() {
        TextView label = mTile.findViewById(R.id.notificationUnreadMessagesLabel);
        if (label == null) {
            return;
        }
        if (mNotifications.isEmpty()) {
            label.setText(L.get(LKey.DASHBOARD_LBL_NO_UNREAD_MESSAGES));
        } else {
            String text = L.get(LKey.DASHBOARD_LBL_UNREAD_MESSAGES);
            String count = String.valueOf(mNotifications.size());
            // A "%@" placeholder in the localised text takes the count in place, e.g. "%@ new"
            // with 3 unread gives "3 new"; text without it gets the count and a space put in
            // front.
            label.setText(text.contains("%@") ? text.replace("%@", count) : count + " " + text);
        }
    }

    @Override
    public int getCount() {
        return mNotifications.size();
    }

    @Override
    public Object getItem(int position) {
        return mNotifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so after switchCards every remaining card's id drops by one.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled card is rebound in full, click listener included, so nothing of the
        // notification it showed before remains.
        View card = convertView != null ? convertView : mActivity.getLayoutInflater().inflate(R.layout.item_notification, parent, false);
        final Notifications notification = mNotifications.get(position);

        TextView type = card.findViewById(R.id.notificationTypeText);
        TextView timestamp = card.findViewById(R.id.notificationTimestampText);
        TextView message = card.findViewById(R.id.notificationText);

        // The stored type string is mapped to its enum, and the filter screen's name for that enum
        // is shown.
        NotificationConst.eNotificationType notificationType = Utils.getEnumFromString(NotificationConst.eNotificationType.class, notification.getType());
        type.setText(NotificationFilterFragment.getFilterNameFromEnum(notificationType, false));
        type.setTextColor(mColors.getLighterFontColor());
        timestamp.setText(Utils.changeTimeformatForToday(notification.getUnix_ts().toString(), true));
        timestamp.setTextColor(mColors.getLighterFontColor());

        // The bold title and a line break come before the message; with neither present the card's
        // text is empty.
        String text = "";
        if (Utils.hasContent(notification.getTitle())) {
            text = "<b>" + notification.getTitle() + "</b><br />";
        }
        if (Utils.hasContent(notification.getMessage())) {
            text += notification.getMessage();
        }
        message.setText(Utils.prepareContent(text));
        message.setTextColor(mColors.getFontColor());
        card.setBackgroundColor(mColors.getLighterBackgroundColor());
        // Screen readers get type, time and text as one announcement for the whole card.
        card.setContentDescription(type.getText() + ", " + timestamp.getText() + ", " + message.getText());
        AccessibilityHelper.Companion.setViewButtonRole(card);

        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marking comes first and does not take the card off the stack; only switchCards
                // removes cards.
                markRead(notification);
                if (Utils.hasContent(notification.getLink())) {
                    ViewController.getInstance().deepLinkNavigation(notification.getLink());
                } else {
                    // Without a link, the menu highlight is cleared, the notification center is
                    // opened, and then its menu entry is highlighted.
                    MainMenuFragment.getInstance().resetActiveEntry();
                    MeaFragment fragment = ViewController.getInstance().fragmentFactory("feature", "notification-center", "notification-center", null, true);
                    ViewController.getInstance().changeFragment(fragment, true, false);
                    MainMenuFragment.getInstance().setActiveStateForEntry("notification-center");
                }
            }
        });
        return card;
    }

    /**
     * Same marking as in the notification list: "needsync" until the server has it.
     */
    private void markRead(Notifications notification) {
        // A read_ts of null or of the string "null" counts as unread; any other value, "needsync"
        // included, skips the write, so repeated taps change nothing.
        if (notification.getRead_ts() == null || notification.getRead_ts().equals("null")) {
            notification.setRead_ts("needsync");
            DatabaseController.getDaoSession().getNotificationsDao().update(notification);
            MainMenuFragment.getInstance().updateMenuCounter();
        }
    }
}
