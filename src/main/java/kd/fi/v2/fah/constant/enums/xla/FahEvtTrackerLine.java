/*
 * The write index comes from ordinal, so FSRCBILLTYPE is 0 and FREQUESTID is 8; inserting or
 * moving a constant shifts every later index.
 */
package kd.fi.v2.fah.constant.enums.xla;

/**
 * 事件追踪分录 t_fah_evt_tracker_line 的列，写入位置即列序
 */
public enum FahEvtTrackerLine {
    FSRCBILLTYPE,
    FSRCBILLID,
    FSRCBILLENTRYID,
    FXLAHEADERID,
    FXLALINEID,
    FGLHEADERID,
    FGLLINEID,
    FREVERSEFLAG,
    FREQUESTID;

    public int getWriteIndex() {
        return ordinal();
    }
}
