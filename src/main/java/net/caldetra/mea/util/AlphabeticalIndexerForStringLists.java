/*
 * Provides section positions for a list of strings, using 27 sections, A–Z plus "#" for items that
 * start with a digit. Each section maps to the index of the first item with that initial. A
 * section with no items takes the position of the nearest earlier section that has one.
 */
package net.caldetra.mea.util;

import android.widget.SectionIndexer;

import java.util.Arrays;
import java.util.List;

public class AlphabeticalIndexerForStringLists implements SectionIndexer {

    private List<String> mListOfStringItems;
    /**
     * Must list the same sections in the same order as mSections, because getSections returns this
     * array while positions are indexed through mSections.
     */
    private String[] mSectionArray = new String[]{"A", "B", "C",
            "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O",
            "P", "Q", "R", "S", "T", "U",
            "V", "W", "X", "Y", "Z", "#"};
    private int mSectionCount;
    private int mItemCount;

    private int[] mPositionsArray;
    private boolean[] mAlreadyIncluded;
    private String mSections = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

    public AlphabeticalIndexerForStringLists(List<String> stringList) {

        this.mListOfStringItems = stringList;
        this.mItemCount = stringList.size();

        mSectionCount = mSections.length();

        mPositionsArray = new int[mSectionCount];
        mAlreadyIncluded = new boolean[mSectionCount];

        Arrays.fill(mPositionsArray, -1);
        Arrays.fill(mAlreadyIncluded, false);
        initPositions();

    }


    @Override
    public int getPositionForSection(int section) {

        return mPositionsArray[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        return mSectionArray;
    }

    private void initPositions() {
        String sectionItem;
        for (int i = 0; i < mItemCount; i++) {
            // Blank items are skipped. The first char is upper-cased and any digit becomes "#". A
            // char not in mSections, such as "Ä", is ignored.
            if (!mListOfStringItems.get(i).trim().isEmpty()) {

                sectionItem = mListOfStringItems.get(i).trim().substring(0, 1).toUpperCase();


                for (int j = 0; j < 10; j++) {
                    String number = String.valueOf(j);
                    if (sectionItem.equals(number)) {
                        sectionItem = "#";
                    }

                }


                if (mSections.contains(sectionItem)) {
                    // Only the first index found for a section is kept; later items with the same
                    // initial do not change it.
                    if (!mAlreadyIncluded[mSections.indexOf(sectionItem)]) {
                        mPositionsArray[mSections.indexOf(sectionItem)] = i;
                        mAlreadyIncluded[mSections.indexOf(sectionItem)] = true;
                    }

                }

            }

        }

        // Fills empty sections forward. For example, A=0, B=-1, C=5 becomes A=0, B=0, C=5. Leading
        // empty sections take 0 and trailing ones take the last index found.
        int prev = 0;
        for (int j = 0; j < mPositionsArray.length; j++) {
            if (mPositionsArray[j] != -1) {
                prev = mPositionsArray[j];
            }
            mPositionsArray[j] = prev;
        }

    }
}
