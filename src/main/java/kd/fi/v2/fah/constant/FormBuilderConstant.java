/*
 * String identifiers of the business event application and of the finance cloud.
 */
package kd.fi.v2.fah.constant;

public class FormBuilderConstant {

    /** 业务事件单据所在的应用 */
    public static final String BIZ_APP_ID = "fah";

    /** 财务云 */
    public static final String CLOUD_FI_ID = "fi";
}
