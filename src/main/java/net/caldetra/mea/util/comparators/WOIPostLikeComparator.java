/*
 * Orders posts by like count, most liked first. Equal counts fall back to the time comparator,
 * which is built once in the constructor and reused.
 */
package net.caldetra.mea.util.comparators;

import java.util.Comparator;

import net.caldetra.mea.model.dataStructures.WOIPostData;

public class WOIPostLikeComparator implements Comparator<WOIPostData>{
	private WOIPostTimeComparator mTimeComparator;
	
	public WOIPostLikeComparator() {
		mTimeComparator = new WOIPostTimeComparator();
	}
	
	@Override
	public int compare(WOIPostData _lhs, WOIPostData _rhs) {
		
		// Subtracting lhs from rhs reverses the order, e.g. 10 likes against 3 gives -7, so the
		// 10-like post comes first.
		int likeDifference = _rhs.mLikes - _lhs.mLikes;
		
		if(likeDifference != 0) {
			return likeDifference;
		} else {
			return mTimeComparator.compare(_lhs, _rhs);
		}
	}
 
}
