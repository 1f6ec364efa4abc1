/*
 * Each column's write index is its declaration position, so reordering the constants changes where
 * values are written.
 */
package kd.fi.v2.fah.constant.enums.xla;

/**
 * 事件追踪表头 t_fah_evt_tracker 的列，写入位置即列序
 */
public enum FahEvtTrackerHead {
    FSRCBILLTYPE,
    FSRCBILLID,
    FXLAHEADERID,
    FGLHEADERID,
    FREVERSEFLAG,
    FSRCSYSTYPE,
    FREQUESTID;

    public int getWriteIndex() {
        return ordinal();
    }
}
