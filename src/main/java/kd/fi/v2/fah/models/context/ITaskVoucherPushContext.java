/*
 * Exposes the two batch lists that a voucher push task reads and fills.
 */
package kd.fi.v2.fah.models.context;

import java.util.List;

import kd.fi.v2.fah.models.voucher.FahGLVoucher;

/**
 * 凭证推送任务的上下文：下一批待加载的凭证 id 与当前批已加载的凭证
 */
public interface ITaskVoucherPushContext {

    List<Long> getNextBatchIds();

    List<FahGLVoucher> getCurrBatchSrcVoucher();
}
