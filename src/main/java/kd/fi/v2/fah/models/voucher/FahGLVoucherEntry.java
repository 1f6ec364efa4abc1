/*
 * Mutable holder for one voucher entry row of the interface table: account, currency and rate,
 * original and local debit and credit, quantity and price, cash flow items and grouping data.
 */
package kd.fi.v2.fah.models.voucher;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * 接口表 t_fah_voucherentry_if 中的凭证分录，id 为所属凭证 id
 */
@Getter
@Setter
public class FahGLVoucherEntry {
    /**
     * Primitive, so it reads 0 until set; the entry's own id is entryId.
     */
    private long id;
    private Long entryId;
    private Long accountId;
    private Long oriCurrencyId;
    private BigDecimal localExchangeRate;
    private Long unitId;
    private Long assgrpId;
    private BigDecimal oriCredit;
    private BigDecimal oriDebit;
    private BigDecimal localCredit;
    private BigDecimal localDebit;
    private BigDecimal qty;
    private BigDecimal price;
    private Integer seq;
    private String description;
    private Integer dcDirectory;
    private Long maincfitemID;
    private BigDecimal maincfamount;
    private BigDecimal supcfamount;
    private Long supcfitemID;
    private Long maincfassgrp;
    private Date expireDate;
    private String businessNum;
    private Long forgid;
    private Long fperiodid;
    private Long grpKeyHash;
    private Long lineTypeId;
    /**
     * Boxed, so a value that was never set is null rather than false.
     */
    private Boolean merge;
}
