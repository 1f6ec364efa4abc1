/*
 * Holds the state of one general ledger voucher push task. It keeps a tracker made from the
 * request id, plus the reversal status and pre-save threshold fixed at construction. It also has
 * two mutable lists, for the next batch of ids and the current batch of vouchers. The getters
 * return these lists directly, so callers fill and clear them in place.
 */
package kd.fi.v2.fah.models.context;

import java.util.ArrayList;
import java.util.List;

import kd.fi.v2.fah.constant.enums.event.EventReverseStatusEnum;
import kd.fi.v2.fah.models.voucher.FahGLVoucher;

/**
 * 推送总账凭证任务的上下文
 */
public class GLTaskVoucherPushContext implements ITaskVoucherPushContext {

    private final VoucherPushTracker tracker;
    private final EventReverseStatusEnum reverseStatusEnum;
    /** 追踪数据预存的行数阈值 */
    private final int preSaveMaxSize;
    private final List<Long> nextBatchIds = new ArrayList<>();
    private final List<FahGLVoucher> currBatchSrcVoucher = new ArrayList<>();

    public GLTaskVoucherPushContext(Long requestId, EventReverseStatusEnum reverseStatusEnum, int preSaveMaxSize) {
        this.tracker = new VoucherPushTracker(requestId);
        this.reverseStatusEnum = reverseStatusEnum;
        this.preSaveMaxSize = preSaveMaxSize;
    }

    public VoucherPushTracker getTracker() {
        return tracker;
    }

    public EventReverseStatusEnum getReverseStatusEnum() {
        return reverseStatusEnum;
    }

    public int getPreSaveMaxSize() {
        return preSaveMaxSize;
    }

    @Override
    public List<Long> getNextBatchIds() {
        return nextBatchIds;
    }

    @Override
    public List<FahGLVoucher> getCurrBatchSrcVoucher() {
        return currBatchSrcVoucher;
    }
}
