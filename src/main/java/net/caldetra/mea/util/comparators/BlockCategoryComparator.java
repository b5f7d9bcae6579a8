/*
 * Orders block categories ascending by position, a string parsed to an int on every comparison.
 */
package net.caldetra.mea.util.comparators;

import java.util.Comparator;

import net.caldetra.mea.model.greenDao.BlockCategory;

public class BlockCategoryComparator implements Comparator<BlockCategory> {

	@Override
	public int compare(BlockCategory lhs, BlockCategory rhs) {

		// A null or non-numeric position makes parseInt throw, which ends the sort.
		int lhsPosition = Integer.parseInt(lhs.getPosition());
		int rhsPosition = Integer.parseInt(rhs.getPosition());
		return Integer.compare(lhsPosition, rhsPosition);
	}

}
