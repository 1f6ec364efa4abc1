/*
 * Records the set of source ids that each merged voucher and each merged voucher entry came from.
 * Both maps can be inverted on demand for lookup by source id, and the sets absorb repeated pairs.
 */
package kd.fi.v2.fah.models.context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 记录本次请求中合并后的凭证（分录）由哪些会计引擎数据（分录）生成
 */
public class VoucherPushTracker {

    private final Long requestId;
    private final Map<Long, Set<Long>> vchIdToXlaIds = new HashMap<>();
    private final Map<Long, Set<Long>> vchEntryIdToXlaEntryIds = new HashMap<>();

    public VoucherPushTracker(Long requestId) {
        this.requestId = requestId;
    }

    public Long getRequestId() {
        return requestId;
    }

    public void trackVoucher(Long vchId, Long xlaId) {
        vchIdToXlaIds.computeIfAbsent(vchId, k -> new HashSet<>()).add(xlaId);
    }

    public void trackVoucherEntry(Long vchEntryId, Long xlaEntryId) {
        vchEntryIdToXlaEntryIds.computeIfAbsent(vchEntryId, k -> new HashSet<>()).add(xlaEntryId);
    }

    /** 会计引擎数据id -> 合并后凭证id */
    public Map<Long, Long> buildXlaIdToMergedVchIdMap() {
        return invert(vchIdToXlaIds);
    }

    /** 会计引擎分录id -> 合并后凭证分录id */
    public Map<Long, Long> buildXlaEntryIdToMergedVchEntryIdMap() {
        return invert(vchEntryIdToXlaEntryIds);
    }

    /**
     * If one source id is tracked under two targets, the target visited last wins, and HashMap
     * iteration order decides which that is. Example: voucher 10 tracked from xla 1 and 2 gives
     * {1=10, 2=10}.
     */
    private static Map<Long, Long> invert(Map<Long, Set<Long>> map) {
        Map<Long, Long> result = new HashMap<>();
        map.forEach((target, srcIds) -> srcIds.forEach(srcId -> result.put(srcId, target)));
        return result;
    }
}
