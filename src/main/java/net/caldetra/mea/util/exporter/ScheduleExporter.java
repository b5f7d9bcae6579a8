/*
 * Builds an HTML schedule from a list of events and offers it for sending by email through a
 * chooser. prepareEmailContent walks the list in order. Each time an event's day ID differs from
 * the previous event's, it writes a day banner, so an unsorted list repeats banners. It then
 * writes the title, categories, speakers, date, time and room, plus a separator chosen by whether
 * the next event shares the day. sendMail converts the finished text with Html.fromHtml and puts
 * it on a send intent.
 */
package net.caldetra.mea.util.exporter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;

import java.util.List;

import net.caldetra.mea.constants.Format;
import net.caldetra.mea.model.dataStructures.EventData;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;

public class ScheduleExporter {
	private static final String TAG = "ScheduleExporter";
	private Activity mActivity;

	public ScheduleExporter(Activity _activity) {
		mActivity = _activity;
	}
	
	/**
	 * Wraps the title in a style tag. The whole text is later passed through Html.fromHtml.
	 */
	private static String getEventTitleFormat(){
		return "<style=\"font-size:0.75rem;\">%s</style>";
	}
	
	/**
	 * The format always takes two %s arguments. With an end time it yields "start - end". Without
	 * one it yields a localized "from" prefix, then the start, then the second argument, which the
	 * caller passes as empty.
	 */
	private static String getEventTimeFormat(boolean _withEndTime) {
		String baseFormat = "<br>" + L.get(LKey.SCHEDULE_LBL_EXPORT_TIME) + ": ";
		baseFormat += !_withEndTime ? L.get(LKey.PLANNER_LBL_MAIL_FROM) + " " : "";
		baseFormat += "%s";
		baseFormat += _withEndTime ? " - %s" : "%s";
		return baseFormat;
	}
	
	private static String getEventLocationFormat() {
		return "<br>" + L.get(LKey.SCHEDULE_LBL_EXPORT_ROOM) + ": %s";
	}
	
	/**
	 * A plural label is used only for more than one entry, and a size of 0 or 1 picks the
	 * singular.
	 */
	private static String getSpeakerFormat(int _listSize) {
		return _listSize > 1 ? "<br>" + L.get(LKey.SCHEDULE_LBL_EXPORT_SPEAKERS) + ": %s" : "<br>" + L.get(LKey.SCHEDULE_LBL_EXPORT_SPEAKER) + ": %s";
	}
	
	private static String getCategoriesFormat(int _listSize) {
		return _listSize > 1 ? "<br>" + L.get(LKey.SCHEDULE_LBL_EXPORT_CATEGORIES) + ": %s" : "<br>" + L.get(LKey.SCHEDULE_LBL_EXPORT_CATEGORY) + ": %s";
	}
	
	public String prepareEmailContent(List<EventData> _eventList) {
		Long currentEventDayId = null;
		StringBuilder emailBuilder = new StringBuilder();
		
		for (int i = 0; i < _eventList.size(); i++) {
			EventData currentEventData = _eventList.get(i);
			
			String currentEventText = "";
			
			// For events on days 1, 1, 2, banners are written before the first and third events
			// only.
			if (currentEventDayId == null || currentEventData.mDay.getId() != currentEventDayId.longValue()) {
				String currentEventTextDay = "______________________________<br><br>" + String.format("%s", Format.convertDayFormat(currentEventData.mDay.getDay_date()));
				currentEventDayId = currentEventData.mDay.getId();
				currentEventTextDay += "<br>______________________________<br><br>";
				currentEventText += currentEventTextDay;
			}
			
			boolean hasEndTime = Utils.hasContent(currentEventData.mEndTime);
			
			currentEventText += String.format(getEventTitleFormat(), currentEventData.mEvent.getName());
			if (!currentEventData.mIsCustomEvent) {
				// Each part is added only when its string has content. The plural label depends on
				// the list size, not on the string.
				currentEventText += Utils.hasContent(currentEventData.blockCategoriesString) ? String.format(getCategoriesFormat(currentEventData.blockCategories.size()), currentEventData.blockCategoriesString) : "";
				currentEventText += Utils.hasContent(currentEventData.speakerStringExport) ? String.format(getSpeakerFormat(currentEventData.speakerListSize), currentEventData.speakerStringExport) : "";
			}
			currentEventText += "<br>";
			currentEventText += "<br>" + L.get(LKey.SCHEDULE_LBL_EXPORT_DATE) + ": " + String.format("%s", Format.convertDayFormat(currentEventData.mDay.getDay_date()));
			// Without an end time the second %s receives an empty string, so only the start
			// appears.
			currentEventText += String.format(getEventTimeFormat(hasEndTime), Format.convert(currentEventData.mStartTime, Format.eDateTimeFormats.time), hasEndTime ? Format.convert(currentEventData.mEndTime, Format.eDateTimeFormats.time) : "");
			// Only the first room is written, however many the event has.
			currentEventText += !currentEventData.mIsCustomEvent && !currentEventData.mRooms.isEmpty() ? String.format(getEventLocationFormat(), currentEventData.mRooms.get(0).getName()) : "";
			currentEventText += "<br>";
			
			// A rule line follows when the next event is on the same day, a single break when the
			// next event starts a new day, and a double break after the last event.
			if ((i + 1) < _eventList.size() && _eventList.get(i + 1).mDay.getId() == currentEventDayId.longValue()) {
				currentEventText += "______________________________";
				currentEventText += "<br><br>";
			} else if ((i + 1) < _eventList.size() && _eventList.get(i + 1).mDay.getId() != currentEventDayId.longValue()) {
				currentEventText += "<br>";
			} else if (i == _eventList.size() - 1) {
				currentEventText += "<br><br>";
			}
			
			emailBuilder.append(currentEventText);
		}
		// The footer is appended once, after all events, when the branding preference is on.
		if(GlobalPreferences.getInstance().getBrandingMeaFooter()) {
			emailBuilder.append(L.get(LKey.MAIL_LBL_DEFAULT_MEA_FOOTER)  + "<br>");
		}
		
		// The mail is sent as a side effect, and the method returns an empty string in every case.
		sendMail(emailBuilder.toString());
		
		return "";
	}
	
	private void sendMail(String _mailText) {
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
    	emailIntent.setData(Uri.parse("mailto:"));
    	emailIntent.setType("text/html");
    	// The subject comes from the localized planner mail subject.
    	emailIntent.putExtra(Intent.EXTRA_SUBJECT, L.get(LKey.PLANNER_LBL_MAIL_SUBJECT));
		
		// The HTML is converted to styled text before it is placed as EXTRA_TEXT.
		emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(_mailText));
    	
        // When no app can handle the intent, the failure is only logged at debug level and the
        // user is shown nothing.
        try {
        	mActivity.startActivity(Intent.createChooser(emailIntent, L.get(LKey.GENERAL_BTN_SEND)));
         } catch (ActivityNotFoundException _ex) {
        	Log.d(TAG, "There is no email client installed."); 
         }
	}
	
}
