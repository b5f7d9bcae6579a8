/*
 * Orders meta field options ascending by position, returning the plain difference, e.g. positions
 * 2 and 5 give -3.
 */
package net.caldetra.mea.util.comparators;

import java.util.Comparator;

import net.caldetra.mea.model.greenDao.MetaFieldOptions;

public class MetaFieldOptionComparator implements Comparator<MetaFieldOptions>{

	@Override
	public int compare(MetaFieldOptions _lhs, MetaFieldOptions _rhs) {
		return _lhs.getPosition().intValue() - _rhs.getPosition().intValue();
	}

}
