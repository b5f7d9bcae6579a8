package net.caldetra.mea.util.comparators;

import java.util.Comparator;

import net.caldetra.mea.model.greenDao.Convention;

/**
 * Conventions by ascending id.
 */
public class CoventionIdComperator implements Comparator<Convention> {

	@Override
	public int compare(Convention _lhs, Convention _rhs) {
		return Long.compare(_lhs.getId(), _rhs.getId());
	}
}
