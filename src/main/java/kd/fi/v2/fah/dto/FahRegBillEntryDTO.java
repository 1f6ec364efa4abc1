/*
 * Holds one key-field row, filled only through the all-args constructor in field order and read
 * through getters.
 */
package kd.fi.v2.fah.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 系统登记信息的关键字段分录行：允许的单据状态、单据日期字段、事件状态字段
 */
@Getter
@AllArgsConstructor
public class FahRegBillEntryDTO {

    private String srcBillStatusVal;

    private String srcBillDateFieldNum;

    private String evtStatusFieldNum;
}
