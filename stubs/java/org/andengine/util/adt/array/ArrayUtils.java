// Stand-in for AndEngine's ArrayUtils: array helpers.
package org.andengine.util.adt.array;

import java.util.List;

public final class ArrayUtils {
    public static int[] toIntArray(final List<Integer> pList) {
        final int[] result = new int[pList.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = pList.get(i);
        }
        return result;
    }
}
