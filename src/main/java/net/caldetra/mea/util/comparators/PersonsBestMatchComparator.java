/*
 * Orders persons by a match score per person ID, highest first, then by last name and first name,
 * ignoring case. The constructor stores the caller's map itself, so entries the caller changes
 * later affect comparisons.
 */
package net.caldetra.mea.util.comparators;

import java.util.Comparator;
import java.util.HashMap;

import net.caldetra.mea.model.greenDao.Person;

public class PersonsBestMatchComparator implements Comparator<Person> {
	private HashMap<String, Integer> mPersonMatchList;
	
	public PersonsBestMatchComparator(HashMap<String, Integer> _mPersonMatchList) {
		mPersonMatchList = _mPersonMatchList;
	}
	
	@Override
	public int compare(Person _lhs, Person _rhs) {

		// Every compared person's ID needs an entry in the map, because a missing one yields null
		// and unboxing it throws NullPointerException.
		if(mPersonMatchList.get(_lhs.getID()) < mPersonMatchList.get(_rhs.getID())) {
			return 1;
		} else if(mPersonMatchList.get(_lhs.getID()) > mPersonMatchList.get(_rhs.getID())) {
			return -1;
		} else {
			String lhsLastname = _lhs.getComperatorLastname();
			String rhsLastname = _rhs.getComperatorLastname();
			
			if (lhsLastname.compareToIgnoreCase(rhsLastname) != 0) {
				return lhsLastname.compareToIgnoreCase(rhsLastname);
			} else {
				return _lhs.getComperatorFirstname().compareToIgnoreCase(_rhs.getComperatorFirstname());
			}
		}
	}
}
