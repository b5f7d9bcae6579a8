/*
 * Orders page-element JSON objects ascending by the integer held in their "page_element_position"
 * string.
 */
package net.caldetra.mea.util.comparators;

import java.util.Comparator;

import org.json.JSONObject;

public class CustomPageComparator implements Comparator<JSONObject>{

	@Override
	public int compare(JSONObject _lhs, JSONObject _rhs) {

		// A missing key or a non-numeric value makes the pair compare as equal instead of
		// throwing.
		try {
			int lhsPosition = Integer.parseInt(_lhs.getString("page_element_position"));
			int rhsPosition = Integer.parseInt(_rhs.getString("page_element_position"));
			
			return lhsPosition < rhsPosition ? -1 : lhsPosition > rhsPosition ? 1 : 0;
		} catch(Exception e) {
			return 0;
		}
	}

}
