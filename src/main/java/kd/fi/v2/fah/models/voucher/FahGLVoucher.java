/*
 * Mutable holder for one voucher header row of the interface table, with its book, period, dates,
 * local totals, source bill references, merge and grouping keys, and its entry rows.
 */
package kd.fi.v2.fah.models.voucher;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 接口表 t_fah_voucher_if 中的凭证
 */
@Getter
@Setter
public class FahGLVoucher {
    /**
     * Primitive, so an unset id reads as 0, while the other boxed ids stay null until set.
     */
    private long id;
    private String number;
    private Long booktypeId;
    private Long bookId;
    private Long orgId;
    private Long periodId;
    private Long vchTypeId;
    private String billStatus;
    private String description;
    private Date bizDate;
    private Date bookedDate;
    private Date createTime;
    private Long creatorId;
    private Long modifierId;
    private Date modifyTime;
    private String sourceSys;
    private String sourceType;
    private String sourceBill;
    private Long sourceBillId;
    private Integer attachment;
    private String vdescription;
    private BigDecimal debitlocamount;
    private BigDecimal creditlocamount;
    private Long localcur;
    private String mergeKey;
    private Long requestId;
    private Long grpKeyHashCode;
    private String sourcebillno;
    /**
     * Null until set, because no list is created here.
     */
    private List<FahGLVoucherEntry> entryRows;
}
