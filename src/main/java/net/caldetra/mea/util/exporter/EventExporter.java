/*
 * Hands one event to a calendar app through an insert intent offered in a chooser. The day date is
 * joined with the start and end times and parsed as "yyyy-MM-dd HH:mm". Title, room list, all-day
 * flag and begin and end milliseconds are then put as extras. One static intent, configured once
 * in the static block, is reused by every export, and each call overwrites the same five extras.
 */
package net.caldetra.mea.util.exporter;

import android.app.Activity;
import android.content.Intent;
import android.provider.CalendarContract;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import net.caldetra.mea.constants.Format;
import net.caldetra.mea.model.dataStructures.EventData;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;

public class EventExporter {
	private static final String TAG = "EventExporter";
	private static Intent calIntent;
	
	static {
		// ACTION_INSERT on the events content URI asks for a new calendar event.
		calIntent = new Intent(Intent.ACTION_INSERT);
		calIntent.setData(CalendarContract.Events.CONTENT_URI);
	}
	
	
	
	public static void export(Activity _activity, EventData _eventData) {
		
		String beginDateString = _eventData.mDay.getDay_date() + " " + _eventData.mStartTime;
		String endDateString = Utils.hasContent(_eventData.mEndTime) ? _eventData.mDay.getDay_date() + " " + _eventData.mEndTime : null;
		
		Date beginDate = null;
		Date endDate = null;
		
		// Only a failed begin time aborts the export. If only the end fails to parse, endDate
		// stays null and the event is exported as having no end time.
		try {
			beginDate = Format.createSimpleDateFormat("yyyy-MM-dd HH:mm").parse(beginDateString);
			if(endDateString != null) {
				endDate = Format.createSimpleDateFormat("yyyy-MM-dd HH:mm").parse(endDateString);
			}
		} catch (ParseException e) {
			Log.ee(TAG, "error while parsing timings of event during event export");
			Log.ex(e);
			if(beginDate == null) {
				return;
			}
		}
		
		calIntent.putExtra(CalendarContract.Events.TITLE, _eventData.mEvent.getName());
		
		String rooms = "";
		// Room names are joined with ", ", so rooms A and B give "A, B", and no rooms gives an
		// empty location.
		for(int i = 0; i < _eventData.mRooms.size(); i++) {
			rooms += _eventData.mRooms.get(i).getName();
			if(i != _eventData.mRooms.size() - 1) {
				rooms += ", ";
			}
		}
		
		calIntent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false);
		calIntent.putExtra(CalendarContract.Events.EVENT_LOCATION, rooms);
		
		GregorianCalendar cal = new GregorianCalendar();
		// getTimeInMillis returns the instant of the parsed Date. The zone set here changes field
		// values, not that millisecond result.
		cal.setTimeZone(TimeZone.getTimeZone(Format.getConventionTimeZone()));
		cal.setTime(beginDate);
		calIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, cal.getTimeInMillis());
		
		if(endDate != null) {
			cal.setTime(endDate);
		} else {
			// without an end time the event lasts until midnight of the following day
			Calendar endCal = Calendar.getInstance();
			endCal.setTime(beginDate);
			endCal.add(Calendar.DATE, 1);
			// Both HOUR and HOUR_OF_DAY are zeroed along with minute and second, so a 14:30 start
			// ends at 00:00:00 the next day.
			endCal.set(Calendar.HOUR, 0);
			endCal.set(Calendar.MINUTE, 0);
			endCal.set(Calendar.SECOND, 0);
			endCal.set(Calendar.HOUR_OF_DAY, 0);
			
			cal.setTime(endCal.getTime());
		}
		calIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, cal.getTimeInMillis());
		
		// The chooser title uses the localized send label, and the user picks which app receives
		// the insert.
		_activity.startActivity(Intent.createChooser(calIntent, L.get(LKey.GENERAL_BTN_SEND)));

		
	}
}
