package net.caldetra.mea.util.comparators;

import java.util.Comparator;

import net.caldetra.mea.model.dataStructures.WOIPostData;

/**
 * Newest post first.
 */
public class WOIPostTimeComparator implements Comparator<WOIPostData> {

	@Override
	public int compare(WOIPostData _lhs, WOIPostData _rhs) {
		return Long.compare(_rhs.mUnixTs, _lhs.mUnixTs);
	}
}
