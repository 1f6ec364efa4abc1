/*
 * Holds a registered source bill's settings; Lombok generates a getter and a setter for each
 * field.
 */
package kd.fi.v2.fah.dto;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 系统登记信息（fah_regbill）：原始单据类型及其组织、状态字段与关键字段分录
 */
@Getter
@Setter
public class FahRegBillDTO {

    private long id;

    private String enable;

    private String srcBillType;

    private String srcAppId;

    private String srcBillOrgField;

    private String srcBillStatusField;

    private String writeBackPlugin;

    private List<FahRegBillEntryDTO> entry;

    public void addEntryDTO(FahRegBillEntryDTO entryDTO) {
        // entry has no initializer here, so a list must be given through setEntry before entries
        // are added.
        entry.add(entryDTO);
    }
}
