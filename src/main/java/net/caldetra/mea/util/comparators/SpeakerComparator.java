package net.caldetra.mea.util.comparators;

import java.util.Comparator;

import net.caldetra.mea.model.greenDao.EventsHaveSpeakers;

public class SpeakerComparator implements Comparator<EventsHaveSpeakers> {

	@Override
	public int compare(EventsHaveSpeakers lhs, EventsHaveSpeakers rhs) {

		// This compares the boxed positions by reference, so equal values outside the small cached
		// range fall through to compareTo, which then returns 0 without a name tie-break.
		if (lhs.getPosition() == rhs.getPosition()) {
			return lhs.getPerson().getLastname().compareToIgnoreCase(rhs.getPerson().getLastname());
		} else {
			return lhs.getPosition().compareTo(rhs.getPosition());
		}
	}

}
