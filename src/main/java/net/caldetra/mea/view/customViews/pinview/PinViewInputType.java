/*
 * Lists the three pin input kinds and maps an XML integer ordinal back to its constant.
 */
package net.caldetra.mea.view.customViews.pinview;

import java.util.HashMap;
import java.util.Map;

public enum PinViewInputType {
    textOnly,
    numberOnly,
    textAndNumbers;

    private static Map<Integer, PinViewInputType> map = new HashMap<>();
    static {
        for(PinViewInputType e : values()){
            map.put(e.ordinal(), e);
        }
    }

    /**
     * Returns null for any id other than 0, 1 or 2.
     */
    public static PinViewInputType getInputTypeByOrdinal(int id){
        return map.get(id);
    }

}
