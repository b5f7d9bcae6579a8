/*
 * Inflates one row per EventData into the given container in list order. Each row shows times, a
 * live badge, title, speakers, rooms and an optional reminder. Each row opens either the custom
 * schedule or the event details screen when clicked. Alongside the visible texts a single content
 * description is built per row for accessibility. Rows are only appended; nothing here clears the
 * container first.
 */
package net.caldetra.mea.util;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daimajia.swipe.SwipeLayout;

import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.database.customQueries.ReminderQueries;
import net.caldetra.mea.model.dataStructures.EventData;
import net.caldetra.mea.model.greenDao.Reminder;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.MeaLinearLayout;
import net.caldetra.mea.view.customViews.text.MeaCostumIconTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;
import net.caldetra.mea.view.fragments.CustomScheduleFragment;
import net.caldetra.mea.view.fragments.EventDetailsFragment;

public class SubSessionHelper {

	/**
	 * parentBlockId is only tested for null; when it is set, each child's reminder is looked up by
	 * that child's own block id.
	 */
	public static void generateSubSessionViewList(List<EventData> eventDataList, ViewGroup container, Long parentBlockId) {
		for (int i = 0; i < eventDataList.size(); i++) {

			final EventData mEventData = eventDataList.get(i);

			Reminder reminder = null;
			if(parentBlockId != null){

			/* Get a reminder instance for the current block (child) */
				reminder = ReminderQueries.getInstance().getReminderForBlock(mEventData.mBlock.getId());
			}

			LayoutInflater inflater = Controller.getInstance().getCurrentActivity().getLayoutInflater();

			View itemView = inflater.inflate(R.layout.item_event_subsession, container, false);

			MeaRegularTextView startTime = itemView.findViewById(R.id.startTime);
			View timeDivider = itemView.findViewById(R.id.timeDivider);
			MeaRegularTextView endTime = itemView.findViewById(R.id.endTime);
			LinearLayout reminderLayout = itemView.findViewById(R.id.reminderLayout);
			ImageView reminderIcon = itemView.findViewById(R.id.reminderIcon);
			MeaRegularTextView reminderTime = itemView.findViewById(R.id.reminderTime);
			MeaRegularTextView currentlyRunning = itemView.findViewById(R.id.currentlyRunning);
			MeaRegularTextView eventTitle = itemView.findViewById(R.id.eventTitle);
			MeaRegularTextView eventSpeaker = itemView.findViewById(R.id.eventSpeaker);
			LinearLayout eventLocationList = itemView.findViewById(R.id.roomLayout);

			MeaLinearLayout eventListItem = itemView.findViewById(R.id.eventListItem);

			SwipeLayout swiper = itemView.findViewById(R.id.swipeLayout);
			// Swiping is switched off so the row acts as a plain clickable item.
			swiper.setSwipeEnabled(false);


			// The reminder is shown only for upcoming events, with its span in minutes, e.g. "10
			// min".
			if(reminder != null && mEventData.isUpcoming()){
		/* If there is a reminder for the current block, get the time span and display it */
				reminderLayout.setVisibility(View.VISIBLE);
				reminderIcon.setColorFilter(MeaColor.getInstance().getReminderColor());
				reminderTime.setText(reminder.getRemindSpan() + " min");
				reminderTime.setTextColor(MeaColor.getInstance().getReminderColor());
				reminderTime.setTypeface(TypeFaces.bold);
			}else{
				reminderLayout.setVisibility(View.GONE);
			}

			// Collects the spoken description in the same order as the visible fields: time, live
			// label, title, speakers, first room.
			String content = "";

			/* If no end time is set, the block
			* happens somewhere during the day */
			if(!Utils.hasContent(mEventData.mBlock.getEnd())){

				// Without an end time only one start label is shown; the divider and end time are
				// hidden.
				timeDivider.setVisibility(View.GONE);
				endTime.setVisibility(View.GONE);

				/* Remove the placeholder from the localisation*/
				String localisationString = L.get(LKey.EVENTS_LBL_TIME_FROM);
				// The "from" text has its placeholder replaced by nothing and is trimmed, so it
				// becomes a label on its own line above the start time.
				localisationString = Utils.replaceInFormat(localisationString, "").trim();

				String startTimeString = localisationString + "\n" + Format.convert(mEventData.mStartTime, Format.eDateTimeFormats.time);

				startTime.setText(startTimeString);
				content += startTimeString;
			}else{

				String startTimeString = Format.convert(mEventData.mStartTime, Format.eDateTimeFormats.time);
				String endTimeString = Format.convert(mEventData.mEndTime, Format.eDateTimeFormats.time);

				startTime.setVisibility(View.VISIBLE);
				startTime.setText(startTimeString);
				startTime.setTextColor(MeaColor.getInstance().getFontColor());

				timeDivider.setVisibility(View.VISIBLE);
				timeDivider.setBackgroundColor(MeaColor.getInstance().getFontColor());

				endTime.setVisibility(View.VISIBLE);
				endTime.setTextColor(MeaColor.getInstance().getFontColor());
				endTime.setText(endTimeString);

				// The description reads e.g. "10:00 -11:00", with a space only before the dash.
				content += startTimeString + " -" + endTimeString;
			}

			if(mEventData.isRunning()){

				currentlyRunning.setVisibility(View.VISIBLE);
				currentlyRunning.setText(L.get(LKey.SCHEDULE_LBL_LIVE));
				currentlyRunning.setTypeface(TypeFaces.bold);
				currentlyRunning.setTextColor(MeaColor.getInstance().getCorporateContrastColor());
				// The badge background is mutated before tinting so that rows sharing the same
				// drawable keep their own color.
				currentlyRunning.getBackground().mutate().setColorFilter(MeaColor.getInstance().getCorporateBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
				content += ", " + L.get(LKey.SCHEDULE_LBL_LIVE);
			}else{
				currentlyRunning.setVisibility(View.GONE);
			}

			eventTitle.setText(mEventData.mEvent.getName());
			eventTitle.setTextColor(MeaColor.getInstance().getFontColor());

			content += ", " + mEventData.mEvent.getName();

			if(Utils.hasContent(mEventData.mSpeakers)){
				eventSpeaker.setVisibility(View.VISIBLE);
				eventSpeaker.setText(mEventData.mSpeakers);
				eventSpeaker.setTextColor(MeaColor.getInstance().getFontColor());
				content += ", " + mEventData.mSpeakers;
			}else{
				eventSpeaker.setVisibility(View.GONE);
			}

			// One room view is added per room; only the first shows the position marker.
			if(!mEventData.mRooms.isEmpty()){
				eventLocationList.setVisibility(View.VISIBLE);
				for (int j = 0; j < mEventData.mRooms.size(); j++){

					LayoutInflater roomInflater = Controller.getInstance().getCurrentActivity().getLayoutInflater();
					View roomView = roomInflater.inflate(R.layout.room_layout, eventLocationList, false);
					MeaCostumIconTextView roomIcon = roomView.findViewById(R.id.roomIcon);
					MeaRegularTextView roomName = roomView.findViewById(R.id.roomName);

					if(j == 0) {
						roomView.findViewById(R.id.positionIcon).setVisibility(View.VISIBLE);
					}else{
						roomView.findViewById(R.id.positionIcon).setVisibility(View.GONE);
					}
					roomName.setText(mEventData.mRooms.get(j).getName());
					roomName.setTextColor(MeaColor.getInstance().getLighterFontColor());
					roomName.setTextSize(12);
					roomIcon.setTextSize(12);
					if (!mEventData.mRooms.get(j).getIcon().trim().isEmpty()) {
						roomIcon.setVisibility(View.VISIBLE);
						// The stored icon is a hexadecimal character code turned into a single
						// char for the icon font, e.g. "e900" becomes U+E900; the color string
						// goes through Color.parseColor.
						roomIcon.setText(String.valueOf((char) Integer.parseInt(mEventData.mRooms.get(j).getIcon().trim(), 16)));
						roomIcon.setTextColor(Color.parseColor(mEventData.mRooms.get(j).getColor()));
						roomIcon.setContentDescription(L.get(LKey.GENERAL_LBL_LOCATION) + ":");
					} else {
						roomIcon.setVisibility(View.GONE);
					}

					eventLocationList.addView(roomView);
				}

				// Only the first room's name enters the description, even when several rooms are
				// shown.
				content += ", " + mEventData.mRooms.get(0).getName();
			}else{
				eventLocationList.setVisibility(View.GONE);
			}

			/* Set the background color */
			if(mEventData.mIsBooked || mEventData.mIsInPlaner){
				// Booked or planned events get the corporate background color passed through
				// changeAlpha with 0.15f; other rows keep the layout's background.
				MeaColor mColors = MeaColor.getInstance();
				eventListItem.setBackgroundColor(mColors.changeAlpha(mColors.getCorporateBackgroundColor(),0.15f));
			}

			eventListItem.enableColorChange();
			if(mEventData.mIsCustomEvent){
				// Custom events open CustomScheduleFragment for that event's id and day, marked as
				// not coming from a list.
				eventListItem.setOnClickListener(v -> {
					CustomScheduleFragment customScheduleFrament = new CustomScheduleFragment(mEventData.mCustomEvent.getId(),mEventData.mDay);
					customScheduleFrament.setComingFromList(false);
					ViewController.getInstance().changeFragment(customScheduleFrament, true, false);
				});

			}else {

				eventListItem.setOnClickListener(v -> {

					// Regular events first hide the keyboard, then open the details for the event
					// together with this specific block.
					Utils.hideKeyboard(v, Controller.getInstance().getCurrentActivity());

					EventDetailsFragment eventDetailsFragment = new EventDetailsFragment(mEventData.mEvent.getId(), mEventData.mBlock.getId());
					ViewController.getInstance().changeFragment(eventDetailsFragment, true, true);

				});
			}

			// hide the divider of the last item
			if(i == eventDataList.size()-1){
				// Only the last row loses its divider, so no line follows the final item.
				itemView.findViewById(R.id.divider).setVisibility(View.GONE);
			}

			eventListItem.setContentDescription(content);

			// Gives the row a button role for accessibility services once its description is set.
			AccessibilityHelper.Companion.setViewButtonRole(eventListItem);

			container.addView(itemView);
		}
	}
}
