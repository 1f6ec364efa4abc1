/*
 * Reads accounting rule data for voucher generation through QueryServiceHelper. Each method takes
 * a caller-built QFilter array and returns rows whose fields are named by the aliases in its
 * selector. The head query returns one rule record from fah_acctrule. The public-info and line
 * queries return collections from fah_evt_acctpublicinfo and fah_evt_acctline, which carry
 * acctrule and acctgroup IDs for linking back to the head.
 */
package kd.fi.v2.fah.dao;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * @Description: 仅用于查询制证时使用的记账规则数据
 */
public class FahAcctRuleDataDao {

    /**
     * 用于获取记账规则的主要设计信息
     */
    public static DynamicObject querySingleAcctRuleHead(QFilter[] filter) {
        // Aliases flatten referenced IDs, so callers read eventrule, creator, modifier and
        // sourcebill as plain ID fields; sourcebill is the ID of the event rule's group.
        String selector = "id,number,name,status,enable," +
                "eventrule.id eventrule," +
                "creator.id creator," +
                "modifier.id modifier,createtime,modifytime," +
                "eventrule.group.id sourcebill";
        return QueryServiceHelper.queryOne("fah_acctrule", selector, filter);
    }

    /**
     * 获取规则配置后的记账维度分组
     * 用于后续制证过程，获取规则配置的制证维度（账簿、期间、核算组织、凭证类型、参考信息等）
     */
    public static DynamicObjectCollection queryAcctPurpGroup (QFilter[] filter) {
        String selector = "id,acctgroup.acctpurpose.id acctpurpose,acctgroup.id acctgroup,acctorg,acctbook,acctdate,acctperiod,vouchertype," +
                " creator,bizdate,attachment,acctrule.id acctrule,groupmergerule.id groupmergerule,referenceinformation";
        return QueryServiceHelper.query("fah_evt_acctpublicinfo", selector, filter);
    }

    /**
     * 获取记账规则配置的制证行，按dseq升序排列
     */
    public static DynamicObjectCollection queryAcctRuleLineData(QFilter[] filter) {
        String selector = "id,acctgroup.acctpurpose.id acctpurpose,acctgroup.id acctgroup,dseq,eventlineruleid," +
                "acctdirection,amount,account,assgrp,summary,cashflowitem,quantity,measurement,unitprice,acctrule.id acctrule," +
                "biznumber,expiredate,currency,exchangerate,cashflowsupitem,cashflowitemassgrp,isneedmerge,amountreverse";
        // The dseq asc sort is what gives callers lines in configured sequence; without it the row
        // order is left to the database.
        return QueryServiceHelper.query("fah_evt_acctline", selector, filter, "dseq asc");
    }

}
