/*
 * Database routes for DB calls; the DAOs and caches here use FI.
 */
package kd.fi.v2.fah.constant;

import kd.bos.db.DBRoute;

public class FAHCommonConstant {

    /** 智能会计平台库 */
    public static final DBRoute AI = DBRoute.of("ai");

    /** 财务库 */
    public static final DBRoute FI = DBRoute.of("fi");
}
