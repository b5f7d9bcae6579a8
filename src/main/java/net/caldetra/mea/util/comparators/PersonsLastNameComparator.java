/*
 * Orders persons alphabetically by last name, ignoring case, and by first name when last names
 * match. It uses the same comparator name getters as the tie-break of the best-match ordering.
 */
package net.caldetra.mea.util.comparators;

import java.util.Comparator;

import net.caldetra.mea.model.greenDao.Person;

public class PersonsLastNameComparator implements Comparator<Person> {

	@Override
	public int compare(Person _lhs, Person _rhs) {
		String lhsLastname = _lhs.getComperatorLastname();
		String rhsLastname = _rhs.getComperatorLastname();
		
		if (lhsLastname.compareToIgnoreCase(rhsLastname) != 0) {
			return lhsLastname.compareToIgnoreCase(rhsLastname);
		} else {
			return _lhs.getComperatorFirstname().compareToIgnoreCase(_rhs.getComperatorFirstname());
		}
	}

}
