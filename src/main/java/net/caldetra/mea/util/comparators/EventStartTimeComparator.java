/*
 * Orders events chronologically by day date, then start time, then end time, then case-insensitive
 * event name. Dates and times are compared as strings, so the order holds only while their text
 * sorts the same way as the values it encodes.
 */
package net.caldetra.mea.util.comparators;

import java.util.Comparator;

import net.caldetra.mea.model.dataStructures.EventData;
import net.caldetra.mea.util.Utils;

public class EventStartTimeComparator implements Comparator<EventData> {

	@Override
	public int compare(EventData _lhs, EventData _rhs) {
		if (_lhs.mDay.getDay_date().compareTo(_rhs.mDay.getDay_date()) == 0) {
			if (_lhs.mStartTime.compareTo(_rhs.mStartTime) == 0) {
				// At an equal start, an event without an end time sorts before one that has one.
				// With both present the earlier end wins, and the name breaks any remaining tie.
				if (Utils.hasContent(_lhs.mEndTime) && Utils.hasContent(_rhs.mEndTime)) {
					if (_lhs.mEndTime.compareTo(_rhs.mEndTime) == 0) {
						return _lhs.mEvent.getName().compareToIgnoreCase(_rhs.mEvent.getName());
					} else { 
						return _lhs.mEndTime.compareTo(_rhs.mEndTime);
					}
				} else if (Utils.hasContent(_lhs.mEndTime)  && !Utils.hasContent(_rhs.mEndTime)) {
					//rhs.endtime < lhs.endtime
					return 1;
				} else if (!Utils.hasContent(_lhs.mEndTime)  && Utils.hasContent(_rhs.mEndTime)) {
					//lhs.endtime < rhs.endtime
					return -1;
				} else {
					return _lhs.mEvent.getName().compareToIgnoreCase(_rhs.mEvent.getName());
				}
			} else {
				return _lhs.mStartTime.compareTo(_rhs.mStartTime);
			}
		} else {
			return _lhs.mDay.getDay_date().compareTo(_rhs.mDay.getDay_date());
		}
	}


}
