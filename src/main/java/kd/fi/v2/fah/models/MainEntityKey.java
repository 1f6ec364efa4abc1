/*
 * Serializable holder of three key field names, with Lombok-generated accessors, equals and
 * hashCode.
 */
package kd.fi.v2.fah.models;

import java.io.Serializable;

import lombok.Data;

/**
 * 取数查询中单据头、分录及子分录的主键字段
 */
@Data
public class MainEntityKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mainKey;
    private String entryKey;
    private String subEntryKey;
}
