/*
 * Turns stored notifications into list rows, each showing a type label, a formatted timestamp, an
 * unread dot, an icon or picture and an HTML-formatted message. getView uses the notification type
 * to pick the row's look and its click action: push and system rows open a large notification
 * popup, chat rows open a chat with the sender, news rows open the news details (fetching offline
 * data first when the item is not stored yet) and reminder rows follow a deep link. Each click
 * handler first calls checkReadStatus, which writes a read marker to the database and refreshes
 * the menu counter. notifyDataSetChanged queries the list again, applying the notification
 * center's type filter when it has entries, and getCount and getItem read whatever list that query
 * returned.
 */
package net.caldetra.mea.view.adapter;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.constants.NotificationConst;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.NotificationController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.controll.refac.OfflineDataController;
import net.caldetra.mea.database.customQueries.NotificationQueries;
import net.caldetra.mea.model.greenDao.News;
import net.caldetra.mea.model.greenDao.Notifications;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.network.core.eLoadingType;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.MeaGlide;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.RoundedImageViewGlide;
import net.caldetra.mea.view.customViews.text.MeaMediumTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;
import net.caldetra.mea.view.fragments.ChatDetailFragment;
import net.caldetra.mea.view.fragments.MainMenuFragment;
import net.caldetra.mea.view.fragments.NewsDetailsFragment;
import net.caldetra.mea.view.fragments.NotificationCenterFragment;
import net.caldetra.mea.view.fragments.NotificationFilterFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationListViewAdapter extends MeaBaseAdapter {
    /**
     * Log tag, used only when a notification has a type the switch in getView does not handle.
     */
    private static final String TAG = "NotificationListViewAdapter";

    /**
     * Host activity, used for the layout inflater, drawable resources and the tablet check.
     */
    private Activity mActivity;
    /**
     * App-wide color palette; every row takes its text, background and tint colors from it.
     */
    private MeaColor mColors;

    /**
     * Reference id of the news item whose click started an offline data fetch. The fetch's success
     * callback reads it and then clears it. Because it is one shared field, a second click before
     * the fetch ends replaces it, so only the last clicked item opens.
     */
    private String mClickedNewsId;

    /**
     * Backing list for getView, getCount and getItem. notifyDataSetChanged replaces the whole
     * reference rather than editing the list in place.
     */
    private List<Notifications> mNotificationList;

    /**
     * Holds the child views of one inflated row and is stored as the row's tag, so a recycled row
     * is rebound without calling findViewById again.
     */
    static class ViewHolder {
        RelativeLayout entry;
        MeaMediumTextView type;
        MeaMediumTextView timestamp;
        RelativeLayout iconBackground;
        ImageView icon;
        RoundedImageViewGlide image;
        MeaRegularTextView message;
        View unreadIcon;
    }

    /**
     * Starts with the unfiltered list. The notification center filter is applied only once
     * notifyDataSetChanged runs.
     */
    public NotificationListViewAdapter(Activity activity) {
        this.mActivity = activity;
        mColors = MeaColor.getInstance();
        mNotificationList = NotificationQueries.getInstance().getNotificationList();
    }

    /**
     * Binds one row. Every visual property that differs between notifications is set again here,
     * because a recycled convertView still carries the previous row's state.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // The position must lie between 0 and getCount() - 1, since the item is read straight from
        // the backing list.
        final Notifications notification = mNotificationList.get(position);
        final ViewHolder holder;

        if (rowView == null) {
            // inflate new Layout
            LayoutInflater inflater = mActivity.getLayoutInflater();
            rowView = inflater.inflate(R.layout.item_notification, parent, false);

            // holder caches all frequently used elements
            holder = new ViewHolder();
            holder.type = (MeaMediumTextView) rowView.findViewById(R.id.notificationTypeText);
            holder.timestamp = (MeaMediumTextView) rowView.findViewById(R.id.notificationTimestampText);
            holder.iconBackground = (RelativeLayout) rowView.findViewById(R.id.notificationIconLayout);
            holder.icon = (ImageView) rowView.findViewById(R.id.notificationIcon);
            holder.image = (RoundedImageViewGlide) rowView.findViewById(R.id.notificationImage);
            holder.message = (MeaRegularTextView) rowView.findViewById(R.id.notificationText);
            holder.unreadIcon = rowView.findViewById(R.id.unreadIcon);
            // The item layout's root view is itself the entry, so its background and click
            // listener belong to the whole row.
            holder.entry = (RelativeLayout) rowView;

            rowView.setTag(holder);
        } else {
            // recycle layout
            holder = (ViewHolder) rowView.getTag();
        }

        // Gives screen readers a button role for the row, because the row acts as a click target.
        AccessibilityHelper.Companion.setViewButtonRole(rowView);

        // Colors are applied on every bind, so recycled rows follow the current palette.
        holder.message.setTextColor(mColors.getFontColor());
        holder.timestamp.setTextColor(mColors.getLighterFontColor());
        holder.type.setTextColor(mColors.getLighterFontColor());
        holder.entry.setBackgroundColor(mColors.getLighterBackgroundColor());

        // A null read timestamp means unread, and the dot is tinted with the link color. Both
        // branches set the dot's visibility, so a recycled row never keeps a stale dot.
        if (notification.getRead_ts() == null){
            holder.unreadIcon.getBackground().setColorFilter(mColors.getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);
            holder.unreadIcon.setVisibility(View.VISIBLE);
        }
        else{
            holder.unreadIcon.setVisibility(View.GONE);
        }

        // The same formatted timestamp goes on the row, into the accessibility description and
        // into the popup for push and system rows.
        final String timestamp = Utils.changeTimeformatForToday(notification.getUnix_ts().toString(),true);
        holder.timestamp.setText(timestamp);

        // messageContent collects HTML for display, while contentDescriptionString collects plain
        // text for screen readers. Both start with the title when it is non-empty.
        String messageContent = "";
        String contentDescriptionString = "";
        if (notification.getTitle() != null && !notification.getTitle().isEmpty()) {
            messageContent = "<b><font color='" + mColors.getFontColor() + "'>" + notification.getTitle() + "</font></b><br />";
            contentDescriptionString = notification.getTitle();
        }
        // The stored type string is mapped to the enum that drives the switch below.
        final NotificationConst.eNotificationType type = Utils.getEnumFromString(NotificationConst.eNotificationType.class, notification.getType());
        // The label is the same name the filter screen uses for this type.
        final String notificationType = NotificationFilterFragment.getFilterNameFromEnum(type, false);
        holder.type.setText(notificationType);

        // With the label "Chat", the timestamp "10:15" and the title "Hi", the description becomes
        // "Chat , 10:15, Hi". Each branch then appends ", " and its own text. An empty title
        // leaves a trailing ", ".
        contentDescriptionString = notificationType + " , " + timestamp + ", " + contentDescriptionString;

        // Every branch sets the icon or image visibility and a new click listener, so recycled
        // rows never keep the previous row's handler.
        switch (type) {
            // Push: the message is added in bold after the title line, and the row shows the push
            // icon on a tinted circle.
            case PUSH:
                holder.icon.setBackground(mActivity.getResources().getDrawable(R.drawable.ic_push));
                holder.iconBackground.getBackground().setColorFilter(mColors.getNotificationIconBackground(NotificationConst.eNotificationType.PUSH), PorterDuff.Mode.SRC_ATOP);
                if (notification.getMessage() != null && !notification.getMessage().isEmpty()) {
                    String filteredString = "<font color='" + mColors.getFontColor() + "'><b>" + notification.getMessage() + "</b></font>";
                    messageContent += filteredString;
                    contentDescriptionString += ", " + notification.getMessage();
                }
                // The click listener needs an effectively final copy, because messageContent is
                // reassigned earlier in the method. The popup then shows exactly the HTML built
                // for the row.
                final String finalPushMessage = messageContent;
                holder.message.setText(Utils.prepareContent(finalPushMessage), TextView.BufferType.SPANNABLE);
                // Long push text is cut with an ellipsis at the end of the visible lines.
                holder.message.setEllipsize(TextUtils.TruncateAt.END);
                holder.icon.setVisibility(View.VISIBLE);
                holder.image.setVisibility(View.GONE);
                holder.entry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //update the status
                        checkReadStatus(notification);

                        //Hide unread icon
                        holder.unreadIcon.setVisibility(View.GONE);

                        // The popup builder gets the type, the timestamp, the same HTML message
                        // and the stored link. The link may be null.
                        NotificationController.getBigModeInstance()
                                .setType(NotificationConst.eNotificationType.PUSH)
                                .setTimestamp(timestamp)
                                .setMessage(finalPushMessage)
                                .setDeepLink(notification.getLink())
                                .show();
                    }
                });
                break;
            // System rows are built like push rows, apart from their icon and tint and the
            // deep-link rewrite below.
            case SYSTEM:
                holder.icon.setBackground(mActivity.getResources().getDrawable(R.drawable.ic_system_24dp));
                holder.iconBackground.getBackground().setColorFilter(mColors.getNotificationIconBackground(NotificationConst.eNotificationType.SYSTEM), PorterDuff.Mode.SRC_ATOP);
                if (notification.getMessage() != null && !notification.getMessage().isEmpty()) {
                    String filteredString = "<font color='" + mColors.getFontColor() + "'><b>" + notification.getMessage() + "</b></font>";
                    messageContent += filteredString;
                    contentDescriptionString += ", " + notification.getMessage();
                }
                final String finalSystemMessage = messageContent;
                holder.message.setText(Utils.prepareContent(finalSystemMessage), TextView.BufferType.SPANNABLE);
                holder.icon.setVisibility(View.VISIBLE);
                holder.image.setVisibility(View.GONE);

                // point the password expiration deeplink at the profile of the current convention
                if(notification.getKey() != null){
                    // The only key handled is passwordExpiration, whose link is replaced with the
                    // profile link of the current convention. The change is made on the entity in
                    // place, so the database update in checkReadStatus also stores it when that
                    // update runs.
                    switch (notification.getKey()){
                        case "passwordExpiration":
                            notification.setLink("com.example.eventapp://" + GlobalPreferences.getInstance().getCurrentConventionString() + "/profile");
                            break;
                    }
                }

                holder.entry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //update the status
                        checkReadStatus(notification);

                        //Hide unread icon
                        holder.unreadIcon.setVisibility(View.GONE);

                        // Unlike push, the system message keeps the default ellipsizing.
                        NotificationController.getBigModeInstance().setType(NotificationConst.eNotificationType.SYSTEM)
                                .setTimestamp(timestamp)
                                .setMessage(finalSystemMessage)
                                .setDeepLink(notification.getLink()).show();
                    }
                });
                break;
            case CHAT:
                // If the payload is missing from_firstname or from_lastname, getString throws; the
                // exception is logged and the row shows only the title, with no image and no click
                // handler.
                try {
                    // Sender data comes from the notification's JSON payload. optString returns an
                    // empty string when from_id is missing, while getString throws when a name is
                    // missing.
                    JSONObject json = new JSONObject(notification.getJson());
                    final String id = json.optString("from_id");
                    String firstname = json.getString("from_firstname");
                    String lastname = json.getString("from_lastname");

                    // When the sender is stored locally, the stored names take the place of the
                    // payload names, so the row and the chat use the local profile.
                    Person sender = DatabaseController.getDaoSession().getPersonDao().load(id);

                    if (sender != null) {
                        firstname = sender.getFirstname();
                        lastname = sender.getLastname();
                    }

                    final String finalFirstname = firstname;
                    final String finalLastname = lastname;

                    // A sender is anonymous only when both the first and last name are empty. In
                    // that case the localized anonymous label takes the place of the name.
                    boolean sendFromAnonymousPerson = (firstname.isEmpty() && lastname.isEmpty()) ? true : false;
                    final boolean isAnonym = sendFromAnonymousPerson;

                    String name;
                    if (sendFromAnonymousPerson) {
                        name = "<b><font color='" + mColors.getFontColor() + "'>" + L.get(LKey.WOI_LBL_ANONYMOUS) + " " + L.get(LKey.NOTIFICATION_LBL_WROTE) + ":</font></b><br/>";
                        contentDescriptionString += ", " + L.get(LKey.WOI_LBL_ANONYMOUS) + " " + L.get(LKey.NOTIFICATION_LBL_WROTE);
                    } else {
                        // The name is HTML-encoded before it goes into the markup, so characters
                        // such as "<" appear as text and are not read as tags.
                        name = "<b><font color='" + mColors.getFontColor() + "'>" + TextUtils.htmlEncode(firstname + " " + lastname) + " " + L.get(LKey.NOTIFICATION_LBL_WROTE) + ":</font></b><br/>";
                        contentDescriptionString += ", " + firstname + " " + lastname + " " + L.get(LKey.NOTIFICATION_LBL_WROTE);
                    }

                    messageContent = name;
                    contentDescriptionString += ", " + notification.getMessage();

                    // The chat message is also HTML-encoded and shown in the lighter font color
                    // below the "wrote:" line.
                    String chatMessage = notification.getMessage() != null ? TextUtils.htmlEncode(notification.getMessage()) : null;
                    String filteredString = "<font color='" + mColors.getLighterFontColor() + "'>" + chatMessage + "</font>";
                    messageContent += filteredString;

                    holder.message.setText(Utils.prepareContent(messageContent));

                    // A thumbnail is requested only when the path is non-empty and is not the text
                    // "null". Otherwise the same request is made with the string "null", so the
                    // image view still gets a new load with the profile placeholder.
                    if (sender != null && !sender.getThumbnailPath().isEmpty() && !sender.getThumbnailPath().equals("null")) {
                        MeaGlide.with(rowView.getContext())
                                .load(sender.getThumbnailPath())
                                .apply(new RequestOptions()
                                                .placeholder(R.drawable.profile_placeholder)
                                                .dontAnimate()
                                )
                                .into(holder.image);
                    } else {
                        MeaGlide.with(rowView.getContext())
                                .load("null")
                                .apply(new RequestOptions()
                                                .placeholder(R.drawable.profile_placeholder)
                                                .dontAnimate()
                                )
                                .into(holder.image);
                    }

                    // Chat rows show the round sender picture in place of the type icon.
                    holder.image.setVisibility(View.VISIBLE);
                    holder.icon.setVisibility(View.GONE);

                    // handle on item click listener
                    holder.entry.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //update the status
                            checkReadStatus(notification);

                            //Hide unread icon
                            holder.unreadIcon.setVisibility(View.GONE);

                            // The chat opens with the payload's from_id and the resolved names.
                            // Anonymous senders are shown under the anonymous label and not under
                            // an empty name.
                            ChatDetailFragment chatDetailFragment = new ChatDetailFragment();
                            chatDetailFragment.setReceiverID(id);
                            chatDetailFragment.setReceiverFirstName(finalFirstname);
                            chatDetailFragment.setReceiverLastName(finalLastname);
                            if (isAnonym) {
                                chatDetailFragment.setReceiverName(L.get(LKey.WOI_LBL_ANONYMOUS));
                            } else {
                                chatDetailFragment.setReceiverName(finalFirstname + " " + finalLastname);
                            }
                            ViewController.getInstance().changeFragment(chatDetailFragment, true, true);
                        }
                    });
                } catch (JSONException e) {
                    // Fallback for an unreadable payload: the row shows only what was built before
                    // the failure, and clearing the listener stops a recycled row from keeping an
                    // old action.
                    Log.ex(e);
                    holder.message.setText(Utils.prepareContent(messageContent));
                    holder.image.setVisibility(View.GONE);
                    holder.icon.setVisibility(View.GONE);
                    holder.entry.setOnClickListener(null);
                }
                break;

            // News rows show the notification image when there is one and otherwise the news icon
            // on a tinted circle. Either way, both visibilities are set.
            case NEWS:
                if (notification.getImage() != null && Utils.hasContent(notification.getImage())) {
                    Glide.with(rowView.getContext())
                            .load(notification.getImage())
                            .apply(new RequestOptions()
                                    .dontAnimate()
                            )
                            .into(holder.image);
                    holder.icon.setVisibility(View.GONE);
                    holder.image.setVisibility(View.VISIBLE);
                } else {
                    holder.icon.setBackground(mActivity.getResources().getDrawable(R.drawable.ic_news_24dp));
                    holder.iconBackground.getBackground().setColorFilter(mColors.getNotificationIconBackground(NotificationConst.eNotificationType.NEWS), PorterDuff.Mode.SRC_ATOP);
                    holder.icon.setVisibility(View.VISIBLE);
                    holder.image.setVisibility(View.GONE);
                }
                if (notification.getMessage() != null && !notification.getMessage().isEmpty()) {
                    String filteredString = "<font color='" + mColors.getLighterFontColor() + "'>" + notification.getMessage() + "</font>";
                    messageContent += filteredString;
                }
                holder.message.setText(Utils.prepareContent(messageContent));

                contentDescriptionString += ", " + notification.getMessage();

                // handle usual on item click listener
                final News news = DatabaseController.getDaoSession().getNewsDao().load(Long.valueOf(notification.getReference_id()));

                // The news item is looked up while the row is bound, using reference_id parsed as
                // a Long, and the click handler captures the result. A non-numeric reference id
                // makes Long.valueOf throw during binding.
                holder.entry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //Hide unread icon
                        holder.unreadIcon.setVisibility(View.GONE);

                        //update the status
                        checkReadStatus(notification);

                        if (news != null) {
                            ViewController.getInstance().changeFragment(new NewsDetailsFragment(news), true, true);
                        } else {

                            // The id is kept in a field because the fetch result arrives later, in
                            // a callback.
                            mClickedNewsId = notification.getReference_id();

                            // Fetches offline data for the current convention. The success
                            // callback looks the news item up again, and the error callback does
                            // nothing, so a failed fetch opens nothing.
                            OfflineDataController.INSTANCE.fetchOfflineData(
                                    GlobalPreferences.getInstance().getCurrentConventionString(),
                                    eLoadingType.VIEW,
                                    (result) -> {
                                        // A callback that finds the field already cleared by an
                                        // earlier callback does nothing.
                                        if (Utils.hasContent(mClickedNewsId)) {
                                            News news = DatabaseController.getDaoSession().getNewsDao().load(Long.valueOf(mClickedNewsId));
                                            if (news != null) {
                                                ViewController.getInstance().changeFragment(new NewsDetailsFragment(news), true, true);
                                            }
                                            // The id is cleared after one attempt, whether or not
                                            // the item was found, so later callbacks do not open
                                            // it again.
                                            mClickedNewsId = null;
                                        }
                                        return null;
                                    },
                                    code -> {
                                        //do nothing
                                        return null;
                                    });

                        }
                    }
                });
                break;

            // Reminder rows add the message in the lighter color and show the reminder icon tinted
            // white on its own background color.
            case REMINDER:
                if (notification.getMessage() != null && !notification.getMessage().isEmpty()) {
                    String filteredString = "<font color='" + mColors.getLighterFontColor() + "'>" +
                            notification.getMessage() + "</font>";
                    messageContent += filteredString;
                    contentDescriptionString += ", " + notification.getMessage();
                }
                holder.icon.setBackground(mActivity.getResources().getDrawable(R.drawable.reminder_filled));
                holder.icon.getBackground().setColorFilter(holder.icon.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                holder.iconBackground.getBackground().setColorFilter(mColors.getNotificationIconBackground(NotificationConst.eNotificationType.REMINDER), PorterDuff.Mode.SRC_ATOP);
                holder.icon.setVisibility(View.VISIBLE);
                holder.image.setVisibility(View.GONE);
                holder.message.setText(Utils.prepareContent(messageContent), TextView.BufferType.SPANNABLE);
                holder.entry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //update the status
                        checkReadStatus(notification);

                        //Hide unread icon
                        holder.unreadIcon.setVisibility(View.GONE);

                        if (notification.getLink() == null){
                            ViewController.getInstance().deepLinkNavigation(Controller.getInstance().getCurrentActivity().getResources().getString(R.string.custom_schema) + "://" + GlobalPreferences.getInstance().getCurrentConventionString() + "/custom-event/" + notification.getReference_id());
                        }
                        else{
                            ViewController.getInstance().deepLinkNavigation(notification.getLink());
                        }
                    }
                });
                break;

            default:
                // Any other type is only logged. Here the row gets no new icon, message text or
                // click listener.
                Log.e(TAG , "Type not found");
                break;
        }

        // The description is set once every branch has added its part.
        holder.entry.setContentDescription(contentDescriptionString);

        // Called after the message text is final, so the helper sees the text that was actually
        // set.
        AccessibilityHelper.Companion.setEllipsizedTextToContentDescription(holder.message);

        // Additional listview decoration
        if (Utils.isTablet(mActivity)) {
            ((RelativeLayout.LayoutParams) holder.entry.findViewById(net.caldetra.mea.schaeffler.R.id.itemDivider).getLayoutParams()).setMargins((int) Utils.convertDpToPixel(20), (int) Utils.convertDpToPixel(10), (int) Utils.convertDpToPixel(16), 0);
        }

        // deco last entry
        if (position == mNotificationList.size() - 1) {
            ((RelativeLayout.LayoutParams) holder.entry.findViewById(net.caldetra.mea.schaeffler.R.id.itemDivider).getLayoutParams()).setMargins(0, (int) Utils.convertDpToPixel(15), 0, 0);
        } else {
            ((RelativeLayout.LayoutParams) holder.entry.findViewById(net.caldetra.mea.schaeffler.R.id.itemDivider).getLayoutParams()).setMargins((int) Utils.convertDpToPixel(22), (int) Utils.convertDpToPixel(15), 0, 0);
        }

        // The divider margins above are recalculated on every bind. The last row gets no left
        // inset, and every other row is indented 22dp, both with a 15dp top margin.
        return rowView;
    }

    /**
     * Queries the data again before observers are told, so the list view reads the new count and
     * items.
     */
    @Override
    public void notifyDataSetChanged() {
        // The filter is copied, so the query works on a snapshot of the notification center's
        // current selection.
        List<NotificationConst.eNotificationType> filteredList = new ArrayList<>(NotificationCenterFragment.getFilteredList());
        // A non-empty filter loads only the chosen types, and an empty filter loads every
        // notification.
        if (filteredList.size() > 0) {
            //filter has values -> list is filtered
            mNotificationList.clear();
            mNotificationList = NotificationQueries.getInstance().getFilteredNotificationList(filteredList);
        } else {
            mNotificationList = NotificationQueries.getInstance().getNotificationList();
        }

        // Observers are notified only after mNotificationList points at the new query result.
        super.notifyDataSetChanged();
    }

    /**
     * Marks a notification as read once. It acts only when the timestamp is null or the text
     * "null". After it writes "needsync", later clicks skip the database write and the refreshes.
     */
    private void checkReadStatus(Notifications currentNotification) {
        if(currentNotification.getRead_ts() == null || currentNotification.getRead_ts().equals("null")){
            //the status will be set to "needsync"
            currentNotification.setRead_ts("needsync");
            // Saves the marker so the row counts as read after a reload, then updates the menu
            // counter and calls the notification center's sendData.
            DatabaseController.getDaoSession().getNotificationsDao().update(currentNotification);
            //update the number in the menu
            MainMenuFragment.getInstance().updateMenuCounter();
            NotificationCenterFragment.sendData();
        }
    }

    @Override
    public int getCount() {
        // Reflects the list from the latest constructor call or notifyDataSetChanged.
        return mNotificationList.size();
    }

    @Override
    public Object getItem(int position) {
        return mNotificationList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows are told apart by position through getItem.
        return 0;
    }
}
