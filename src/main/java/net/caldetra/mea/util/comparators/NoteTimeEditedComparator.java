/*
 * Orders notes ascending by their time value, and notes with equal times by their event's name,
 * ignoring case.
 */
package net.caldetra.mea.util.comparators;

import java.util.Comparator;

import net.caldetra.mea.model.greenDao.Note;

public class NoteTimeEditedComparator implements Comparator<Note> {

	@Override
	public int compare(Note _lhs, Note _rhs) {

		if (_lhs.getTime().compareTo(_rhs.getTime()) != 0) {
			return _lhs.getTime().compareTo(_rhs.getTime());	
		} else {
			return _lhs.getEvent().getName().compareToIgnoreCase(_rhs.getEvent().getName());
		}
	}

}
