// Stand-in for the other module's kd.fi.ai.util.DapBuildVoucherCommonUtil.
package kd.fi.ai.util;

import java.util.ArrayList;
import java.util.List;

public class DapBuildVoucherCommonUtil {

    /** Cuts the list into batches of at most {@code size} items, in order. */
    public static <T> List<List<T>> splitbatch(List<T> list, int size) {
        List<List<T>> batches = new ArrayList<>();
        for (int i = 0; i < list.size(); i += size) {
            batches.add(new ArrayList<>(list.subList(i, Math.min(i + size, list.size()))));
        }
        return batches;
    }
}
