/*
 * Holds the state of one background job run and keeps each live context in a static map keyed by
 * request ID, so other code can look it up by that ID. Setting the request ID registers the
 * context, and close drops it only after the main, business-data and write-back flags are all
 * cleared. The start, end and detail log helpers write messages through the attached
 * FahBgTaskLogger, which must be set before any of them is called.
 */
package kd.fi.v2.fah.job;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.fi.v2.fah.log.FahBgTaskLogger;

public class FahJobContext implements IFahJobContext {

    private static final Log logger = LogFactory.getLog(FahJobContext.class);

    //按请求ID缓存作业上下文
    private static final Map<Long, IFahJobContext> MEM_CACHE = new ConcurrentHashMap<>(8);

    private Long requestId;

    //未初始化，则认为还未结束
    private boolean mainTaskUsing = true;

    /**
     * Together with mainTaskUsing and writeBackTaskUsing, this gates close(); these two flags
     * start out false.
     */
    private boolean bizDataTaskUsing;

    private boolean writeBackTaskUsing;

    private AtomicInteger partitionGrpCode;

    private boolean fisPreview;

    private int bigEntrySizeConfig;

    private FahBgTaskLogger fahBgTaskLogger;

    @Override
    public FahBgTaskLogger getFahBgTaskLogger() {
        return fahBgTaskLogger;
    }

    public void setFahBgTaskLogger(FahBgTaskLogger fahBgTaskLogger) {
        this.fahBgTaskLogger = fahBgTaskLogger;
    }

    public void addStartLog(String billType,int size){
        //操作日志
        String msg = FahBgTaskLogger.appendPrefixInfo(
                String.format(ResManager.loadKDString("任务开始，单据类型：“%1$s”，数量：“%2$d”。",
                        "FahJobContext_01",
                        "fi-ai-business"), billType, size));
        fahBgTaskLogger.addDetailEntry(msg);
        // Pairs with addEndLog, which closes this task through updateTaskToEnd.
        fahBgTaskLogger.createNewTask();
    }

    public void addEndLog(){
        fahBgTaskLogger.addDetailEntry(ResManager.loadKDString("任务结束。",
                "FahJobContext_02", "fi-ai-business"));
        fahBgTaskLogger.updateTaskToEnd();
    }

    /**
     * Writes the same localized start message as addStartLog but creates no new task, so it can be
     * called repeatedly within a task already started.
     */
    public void addDetailEntry(String billType,int size){
        //操作日志
        String msg = FahBgTaskLogger.appendPrefixInfo(
                String.format(ResManager.loadKDString("任务开始，单据类型：“%1$s”，数量：“%2$d”。",
                        "FahJobContext_01",
                        "fi-ai-business"), billType, size));
        fahBgTaskLogger.addDetailEntry(msg);
    }

    @Override
    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
        // Registration happens here, so getIFahJobContext finds a context only once its ID is set.
        // ConcurrentHashMap rejects null keys, so a null ID throws NullPointerException, and a
        // repeated ID replaces the context cached before it.
        putInCache(this);
    }

    public static IFahJobContext getIFahJobContext(final Long requestId) {
        // ConcurrentHashMap.get throws on a null key, so a null ID is answered with null before
        // the lookup.
        if (null == requestId) {
            return null;
        }
        return MEM_CACHE.get(requestId);
    }

    public static synchronized IFahJobContext removeCache(final Long requestId) {
        logger.info("FahJobContext.removeCache MEM_CACHE: {}, requestId: {}, requestIdSet: {}",
                MEM_CACHE.size(), requestId, MEM_CACHE.keySet());
        // Returns the removed context, or null if none was cached for this ID.
        return MEM_CACHE.remove(requestId);
    }

    //加锁进入
    public static synchronized void putInCache(IFahJobContext fahJobContext) {
        MEM_CACHE.put(fahJobContext.getRequestId(), fahJobContext);
        logger.info("FahJobContext.putInCache MEM_CACHE: {}, requestIdSet: {}",
                MEM_CACHE.size(), MEM_CACHE.keySet());
    }

    public static synchronized void removeAllCache() {
        MEM_CACHE.clear();
    }

    public void close() {
        // mainTaskUsing starts true, so close does nothing until setMainTaskUsing(false) has been
        // called, even if the other two flags were never set.
        if (!mainTaskUsing && !bizDataTaskUsing && !writeBackTaskUsing) {
            removeCache(this.requestId);
        }
    }

    public boolean getFisPreview() {
        return fisPreview;
    }

    public void setFisPreview(boolean fisPreview) {
        this.fisPreview = fisPreview;
    }

    public int getBigEntrySizeConfig() {
        return bigEntrySizeConfig;
    }

    public void setBigEntrySizeConfig(int bigEntrySizeConfig) {
        this.bigEntrySizeConfig = bigEntrySizeConfig;
    }

    public AtomicInteger getPartitionGrpCode() {
        return partitionGrpCode;
    }

    public void setPartitionGrpCode(AtomicInteger partitionGrpCode) {
        this.partitionGrpCode = partitionGrpCode;
    }

    public void setBizDataTaskUsing(boolean bizDataTaskUsing) {
        this.bizDataTaskUsing = bizDataTaskUsing;
    }

    public void setWriteBackTaskUsing(boolean writeBackTaskUsing) {
        this.writeBackTaskUsing = writeBackTaskUsing;
    }

    public void setMainTaskUsing(boolean mainTaskUsing) {
        this.mainTaskUsing = mainTaskUsing;
    }
}
