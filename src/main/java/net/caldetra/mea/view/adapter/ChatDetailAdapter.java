/*
 * Renders a chat conversation as bubbles, using one of two row layouts depending on whether the
 * sender id equals the current user's person id. The user's own photo URL is resolved once in the
 * constructor, and other members' photos are looked up per row through PersonDao, both loaded with
 * Glide and a placeholder. addMsg appends to the shared message list and remembers the position,
 * so updateReadStatus can later mark that sent message read. getView then shows this by
 * recolouring unread own bubbles. A date header appears on the first message of each day, found by
 * comparing with the previous message's formatted date.
 */
package net.caldetra.mea.view.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.caldetra.mea.R;
import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.model.greenDao.Chat;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.model.greenDao.PersonDao;
import net.caldetra.mea.model.refac.profile.Profile;
import net.caldetra.mea.network.core.Endpoints;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.LinkToWebView;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.MeaGlide;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.customViews.RoundedImageViewGlide;

public class ChatDetailAdapter extends ArrayAdapter<Chat> {

	private static final String TAG = "ChatDetailAdapter";

	private final Context mContext;
	private final List<Chat> mMessages;
	private LayoutInflater mInflater;
	/**
	 * Positions of messages appended through addMsg that are still awaiting a read confirmation;
	 * updateReadStatus checks only these.
	 */
	private List<Integer> mAddedMsg = new ArrayList<>();
	private PersonDao mPersonDao;
	private Profile me;
	private String mMyID;
	private String mMyPhotoUrl;
	private MeaColor mColors = MeaColor.getInstance();
	private GlobalPreferences mGlobalPreferences;
	/**
	 * The stored profile must be set, since its person id is read directly.
	 */
	public ChatDetailAdapter(Context context, List<Chat> values) {
		super(context, R.layout.item_twitter_even, values);
		mContext = context;
		mGlobalPreferences = GlobalPreferences.getInstance();
		mPersonDao = DatabaseController.getDaoSession().getPersonDao();
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMessages = values;
		me = UserPreferences.INSTANCE.getProfile();
		mMyID = me.getPersonId();
		// A stored Person's photo path wins. Otherwise the profile photo is used unless it equals
		// the bare base URL, in which case null is kept and passed to Glide together with the
		// placeholder.
		if (mPersonDao.load(mMyID) == null) {
			if (me.getPhoto() != null
					&& !me.getPhoto().equals(Endpoints.INSTANCE.getC_BASE_URL())) {
				mMyPhotoUrl = me.getPhoto();
			} else {
				mMyPhotoUrl = null;
			}
		} else {
			mMyPhotoUrl = mPersonDao.load(mMyID).getFotoPath();
		}
	}
	
	// return null if not found
	private String getFriendPhotoUrl(String memberID) {
		Person p = mPersonDao.load(memberID);
		if (p == null) {
			return null;
		}
		return p.getFotoPath();
	}
	
	/**
	 * Does not call notifyDataSetChanged, so the caller must refresh. Example: with 4 messages,
	 * the new one is stored and position 4 is recorded.
	 */
	public void addMsg(Chat chatMsg) {
		mMessages.add(chatMsg);
		mAddedMsg.add(mMessages.size() - 1);
	}
	
	/**
	 * Matches are collected first and removed after the loop, because removing from mAddedMsg
	 * inside the for-each would throw ConcurrentModificationException. Matched positions are
	 * dropped so later calls skip them. No view refresh happens here.
	 */
	public void updateReadStatus(long customMsgID) {
		List<Integer> toBeRemoved = new ArrayList<>();
		for (Integer i : mAddedMsg) {
			// set chat to read when received by receiver and msg is from me.
			if (mMessages.get(i).getMessageID() == customMsgID && mMessages.get(i).getFromID().equals(mMyID)) {
				mMessages.get(i).setReadMsg(true);
				toBeRemoved.add(i);
			}
		}
		mAddedMsg.removeAll(toBeRemoved);
	}
	
	/**
	 * Two types make ListView hand each row back only to rows of the same layout; getItemViewType
	 * must stay within 0 (own) and 1 (others).
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		Chat chatItem = mMessages.get(position);
		boolean isMe = chatItem.getFromID().equals(mMyID);
		if (isMe) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View rowView = null;
		ViewHolder viewHolder = null;

		Chat chatItem = mMessages.get(position);
		String memberId = chatItem.getFromID();
		int TYPE = getItemViewType(position) ;

		// A recycled convertView always has the layout of this position's type, so its cached
		// holder fits.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			if (TYPE == 0) {
				rowView = mInflater.inflate(R.layout.item_chat_detail_me, parent, false);
			} else {
				rowView = mInflater.inflate(R.layout.item_chat_detail_receiver, parent, false);
			}
			viewHolder.imageView = rowView.findViewById(androidx.media.R.id.icon);
			viewHolder.feedText = rowView.findViewById(R.id.feedText);
			viewHolder.timeText = rowView.findViewById(R.id.feedTimeText);
			viewHolder.dateText = rowView.findViewById(R.id.date);
			rowView.setTag(viewHolder);
		} else {
			rowView = convertView;
			viewHolder = (ViewHolder) rowView.getTag();
		}

		// The click listener is reset on every bind, so an own row never keeps a profile link left
		// over from a previous use.
		displayImage(memberId, viewHolder.imageView);

		viewHolder.feedText.setText(Utils.prepareContent(chatItem.getText()));
		// Auto-linking is turned off before Linkify, so only web URLs become links, and taps on
		// them go through LinkToWebView with the fragment manager and the current convention.
		viewHolder.feedText.setAutoLinkMask(0);
		viewHolder.feedText.setTextIsSelectable(false);
		viewHolder.feedText.setSelected(false);
		Linkify.addLinks(viewHolder.feedText, Linkify.WEB_URLS);
		viewHolder.feedText.setMovementMethod(new LinkToWebView(ViewController.getFragmentManager(), "ChatDetail", "ConventionId: " + mGlobalPreferences.getCurrentConventionString()));
		viewHolder.timeText.setTextColor(mColors.getCorporateLinkColor());
		viewHolder.timeText.setText(parseTime(chatItem.getUnix_ts()));
		
		// mutate() gives this row's background its own state, so the colour filter does not tint
		// other bubbles sharing the same drawable. Own unread messages use the placeholder colour;
		// read ones use the corporate colours.
		if (TYPE == 0) {
			if(!chatItem.getReadMsg() && chatItem.getFromID().equals(mMyID)) {
				viewHolder.feedText.getBackground().mutate().setColorFilter(mColors.getInputPlaceholderColor(), PorterDuff.Mode.SRC_ATOP);
				viewHolder.feedText.setTextColor(mColors.getFontColor());
				viewHolder.feedText.setLinkTextColor(mColors.getFontColor());
			} else {
				viewHolder.feedText.getBackground().mutate().setColorFilter(mColors.getCorporateBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
				viewHolder.feedText.setTextColor(mColors.getCorporateContrastColor());
				viewHolder.feedText.setLinkTextColor(mColors.getCorporateContrastColor());
			}

		} else {
			viewHolder.feedText.getBackground().mutate().setColorFilter(mColors.getLighterBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
			viewHolder.feedText.setTextColor(mColors.getFontColor());
		}
		// The header is hidden on other rows, so a recycled view does not keep a date from the
		// message it showed before.
		if(isFirstMessageInDay(position, chatItem)){
			viewHolder.dateText.setTextColor(mColors.getCorporateLinkColor());
			viewHolder.dateText.setVisibility(View.VISIBLE);
			viewHolder.dateText.setText(parseChatDate(chatItem.getUnix_ts()));
		}
		else{
			viewHolder.dateText.setVisibility(View.GONE);
		}

		return rowView;
	}

	private void displayImage(String memberID, RoundedImageViewGlide imageView) {
		imageView.setBorderColor(mColors.getSeparatorColor());
		imageView.setBorderWidth(0f);
		imageView.setOval(false);
		imageView.setCornerRadius(6f);
		if (memberID.equals(mMyID)) {
			MeaGlide.with(mContext).load(mMyPhotoUrl)
					.apply(new RequestOptions()
							.placeholder(R.drawable.profile_placeholder)
							.dontAnimate())
					.into(imageView);
			imageView.setOnClickListener(null);
		} else {
			MeaGlide.with(mContext).load(getFriendPhotoUrl(memberID))
					.apply(new RequestOptions()
							.placeholder(R.drawable.profile_placeholder)
							.dontAnimate())
					.into(imageView);
			imageView.setOnClickListener(view -> {
				String conv = GlobalPreferences.getInstance().getCurrentConventionString();
				String deeplink = conv + "/person-detail" + "/" + memberID;
				ViewController.getInstance().deepLinkNavigation(deeplink);
			});
		}
	}

	/**
	 * Position 0 always gets a header. Otherwise, a header appears when the previous and current
	 * messages format to different Format.DATE_FORMAT strings.
	 */
	private boolean isFirstMessageInDay(int position, Chat currentChatDetail) {
		// Check First Item of List
		if(position <= 0) {
			return true;
		}
		// Get Last and Current Chat date and compare
		// If false: set date view visible and fill date value to the view
		Chat lastChatDetail = mMessages.get(position - 1);
		String lastChatDate = parseDate(lastChatDetail.getUnix_ts());
		String currentChatDate = parseDate(currentChatDetail.getUnix_ts());
		boolean result = lastChatDate.equals(currentChatDate);
		return !result;
	}

	private String parseDate(long unixDate){
		Date convertedDate = new Date(unixDate);
		return Format.DATE_FORMAT.format(convertedDate);
	}
	
	/**
	 * The timestamp is treated as milliseconds. It is written with ORIGIN_DATE_TIME_FORMAT, parsed
	 * back with the fixed pattern, and then formatted as 24-hour or 12-hour time depending on the
	 * preference. Any failure in this round trip logs and returns the raw number as text.
	 */
	private String parseTime(long date) {
		SimpleDateFormat original = Format.createSimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		SimpleDateFormat after;
		String rettime = null;
		try {
			Date convertedDate = new Date(date);
			String string_rawDate = Format.ORIGIN_DATE_TIME_FORMAT.format(convertedDate);
			Date final_date = original.parse(string_rawDate);

			if (mGlobalPreferences.getTimeFormat().equals("24")) {
				after = Format.TIME_FORMAT_GER;
			} else {
				after = Format.TIME_FORMAT_ENG;
			}

			rettime = after.format(final_date);
			
		} catch (Exception e) {
			Log.e(TAG, "error while parsing time");
			Log.ex(e);
			rettime = String.valueOf(date);
		}

		return rettime;
	}

	/**
	 * "DMY" picks German month names with an unpadded day; anything else gives English names with
	 * a two-digit day. Unlike parseTime, only ParseException falls back to the raw number.
	 */
	private String parseChatDate(long date){
		Date convertedDate = null;
		SimpleDateFormat original = Format.createSimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		SimpleDateFormat after;
		try {
			convertedDate = new Date(date);
			String string_rawDate = Format.ORIGIN_DATE_TIME_FORMAT.format(convertedDate);
			Date final_date = original.parse(string_rawDate);

			if(mGlobalPreferences.getDateFormat().equals("DMY")) {
				after = Format.createSimpleDateFormat("MMMM d, yyyy", Locale.GERMAN);
			} else{
				after = Format.createSimpleDateFormat("MMMM dd, yyyy", Locale.ENGLISH);
			}
			return after.format(final_date);

		} catch (ParseException e) {
			Log.w(TAG, "Can not parse timestamp: " + e.getMessage());
			return String.valueOf(date);
		}
	}
	
	/**
	 * Caches the four views looked up once per inflated row, so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		RoundedImageViewGlide imageView;
		TextView feedText;
		TextView timeText;
		TextView dateText;
	}
	
}
