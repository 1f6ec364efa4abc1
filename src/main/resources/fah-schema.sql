-- SQLDAO: tables named by the SQL of FahGroupMergeDataDao, FahEventRuleDao, FahAiTrackerDao and the event trackers
CREATE TABLE t_fah_evt_tracker (
    fsrc_billtype VARCHAR(255),
    fsrc_billid BIGINT,
    fxla_header_id BIGINT,
    fgl_header_id BIGINT,
    freverseflag VARCHAR(255),
    fsrcsystype VARCHAR(255),
    frequestid BIGINT
);
CREATE TABLE t_fah_evt_tracker_line (
    fsrc_billtype VARCHAR(255),
    fsrc_billid BIGINT,
    fsrc_billentryid BIGINT,
    fxla_header_id BIGINT,
    fxla_line_id BIGINT,
    fgl_header_id BIGINT,
    fgl_line_id BIGINT,
    freverseflag VARCHAR(255),
    frequestid BIGINT
);
CREATE TABLE t_fah_xla_merge_custflds (
    fid BIGINT,
    fsrcbilltype VARCHAR(255),
    fcustomfield VARCHAR(255),
    fcustomfielddesc VARCHAR(255)
);
CREATE TABLE t_fah_xla_vch_rewrtrule (
    fid BIGINT,
    fseq INT,
    fsrcfieldkey VARCHAR(255),
    ffieldset VARCHAR(255),
    ffieldsetval VARCHAR(255),
    ffieldsettype VARCHAR(255),
    fdatatype VARCHAR(255),
    fsrcfieldenable CHAR(1) DEFAULT '0'
);
CREATE TABLE t_fah_event_header (
    fid BIGINT PRIMARY KEY,
    fsrc_billtype VARCHAR(255),
    fsrc_billid BIGINT,
    fstatus VARCHAR(255),
    fevtlinecnt INT DEFAULT 0,
    fcreatestage VARCHAR(255),
    fcreatestatus VARCHAR(255),
    fhashcode VARCHAR(255),
    fhashcodecomp VARCHAR(255),
    fpositiveeffestatus VARCHAR(255),
    freverseflag VARCHAR(255),
    fcustomflag VARCHAR(255),
    fruleid BIGINT,
    fsourceentry VARCHAR(255),
    fsourceentryid BIGINT
);
CREATE TABLE t_fah_event_line (
    fentryid BIGINT PRIMARY KEY,
    fid BIGINT,
    fseq INT,
    flinetypeid BIGINT,
    fsourceentry VARCHAR(255),
    fsrcbillentryid BIGINT,
    fsrclineruleid BIGINT,
    famount DECIMAL(23,10),
    fcurrencyid BIGINT,
    fbizlinestatus VARCHAR(255),
    fhashcode VARCHAR(255),
    fhashcodecomp VARCHAR(255),
    ffieldnumber VARCHAR(255),
    fcustomflag VARCHAR(255)
);
CREATE TABLE t_fah_event_line_tmp (
    fentryid BIGINT PRIMARY KEY,
    fid BIGINT,
    fseq INT,
    flinetypeid BIGINT,
    fsourceentry VARCHAR(255),
    fsrcbillentryid BIGINT,
    fsrclineruleid BIGINT,
    famount DECIMAL(23,10),
    fcurrencyid BIGINT
);
CREATE TABLE t_fah_ae_headers (
    fid BIGINT PRIMARY KEY,
    fsrceventid BIGINT,
    fsrc_billtype VARCHAR(255),
    fsrc_billid BIGINT,
    fstatus VARCHAR(255),
    fvoucherstatus VARCHAR(255),
    fmergeruleid BIGINT,
    frequestid BIGINT
);
CREATE TABLE t_fah_ae_headers_tmp (
    fid BIGINT PRIMARY KEY,
    fsrc_billid BIGINT,
    fstatus VARCHAR(255),
    frequestid BIGINT
);
CREATE TABLE t_fah_ae_lines (
    fentryid BIGINT PRIMARY KEY,
    fid BIGINT,
    fsrc_billentryid BIGINT
);
CREATE TABLE t_fah_request_task (
    fid BIGINT PRIMARY KEY,
    fstatus VARCHAR(255)
);
CREATE TABLE t_fah_task_skip_bills (
    frequestid BIGINT,
    fsrcbillid BIGINT
);
CREATE TABLE t_fah_task_fail_bills (
    frequestid BIGINT,
    fsrcbillid BIGINT
);
CREATE TABLE t_fah_voucher_if (
    fid BIGINT PRIMARY KEY,
    fstatus VARCHAR(255),
    fnumber VARCHAR(255),
    fbooktypeid BIGINT,
    fbookid BIGINT,
    forgid BIGINT,
    fperiodid BIGINT,
    ftypeid BIGINT,
    fbillstatus VARCHAR(255),
    fdescription VARCHAR(255),
    fbizdate TIMESTAMP,
    fbookeddate TIMESTAMP,
    fcreatorid BIGINT,
    fcreatetime TIMESTAMP,
    fsourcetype VARCHAR(255),
    fsourcesys VARCHAR(255),
    fattachments INT,
    fsourcebilltype VARCHAR(255),
    fsourcebillid BIGINT,
    fvdescription VARCHAR(255),
    fdebitlocamount DECIMAL(23,10),
    fcreditlocamount DECIMAL(23,10),
    floccurrency BIGINT,
    fmergegrpkey VARCHAR(4000),
    frequestid BIGINT,
    fgrpkeyhash BIGINT,
    fsourcebillno VARCHAR(255)
);
CREATE TABLE t_fah_voucherentry_if (
    fentryid BIGINT PRIMARY KEY,
    fid BIGINT,
    faccountid BIGINT,
    fcurrencyid BIGINT,
    flocalexchangerate DECIMAL(23,10),
    fmeasureunitid BIGINT,
    fassgrpid BIGINT,
    foriginaldebit DECIMAL(23,10),
    foriginalcredit DECIMAL(23,10),
    flocaldebit DECIMAL(23,10),
    flocalcredit DECIMAL(23,10),
    fquantity DECIMAL(23,10),
    fprice DECIMAL(23,10),
    fseq INT,
    fdescription VARCHAR(255),
    fentrydc INT,
    fmaincfitemid BIGINT,
    fmaincfassgrpid BIGINT,
    fsuppcfitemid BIGINT,
    fsuppcfamount DECIMAL(23,10),
    fmaincfamount DECIMAL(23,10),
    fexpiredate TIMESTAMP,
    fbusinessnum VARCHAR(255),
    forgid BIGINT,
    fperiodid BIGINT,
    fgrpkeyhash BIGINT,
    flinetypeid BIGINT,
    fismerge CHAR(1) DEFAULT '0'
);
CREATE TABLE t_fah_reference_field (
    fid BIGINT PRIMARY KEY,
    fname VARCHAR(255),
    fseq INT,
    fevtruleid BIGINT,
    fevtlineid BIGINT DEFAULT 0,
    fevtlinetypeid BIGINT DEFAULT 0,
    fbilltype VARCHAR(255),
    freffieldcfgid BIGINT
);

-- REGBILL: tables of the project's entities (src/main/resources/entities)
CREATE TABLE t_fah_acctrule (
    fid BIGINT PRIMARY KEY,
    fnumber VARCHAR(255),
    fname VARCHAR(255),
    fstatus VARCHAR(255) DEFAULT 'C',
    fenable CHAR(1) DEFAULT '1',
    feventruleid BIGINT DEFAULT 0,
    fcreatorid BIGINT DEFAULT 0,
    fmodifierid BIGINT DEFAULT 0,
    fcreatetime TIMESTAMP,
    fmodifytime TIMESTAMP
);
CREATE TABLE t_fah_evt_acctpublicinfo (
    fid BIGINT PRIMARY KEY,
    facctruleid BIGINT DEFAULT 0,
    facctgroupid BIGINT DEFAULT 0,
    fgroupmergeruleid BIGINT DEFAULT 0,
    facctorg BIGINT DEFAULT 0,
    facctbook BIGINT DEFAULT 0,
    facctdate BIGINT DEFAULT 0,
    facctperiod BIGINT DEFAULT 0,
    fvouchertype BIGINT DEFAULT 0,
    fcreator BIGINT DEFAULT 0,
    fbizdate BIGINT DEFAULT 0,
    fattachment BIGINT DEFAULT 0,
    freferenceinformation BIGINT DEFAULT 0
);
CREATE TABLE t_fah_evt_acctline (
    fid BIGINT PRIMARY KEY,
    facctruleid BIGINT DEFAULT 0,
    facctgroupid BIGINT DEFAULT 0,
    fdseq INT DEFAULT 0,
    feventlineruleid BIGINT DEFAULT 0,
    facctdirection VARCHAR(255),
    famount BIGINT DEFAULT 0,
    faccount BIGINT DEFAULT 0,
    fassgrp BIGINT DEFAULT 0,
    fsummary BIGINT DEFAULT 0,
    fcashflowitem BIGINT DEFAULT 0,
    fquantity BIGINT DEFAULT 0,
    fmeasurement BIGINT DEFAULT 0,
    funitprice BIGINT DEFAULT 0,
    fbiznumber BIGINT DEFAULT 0,
    fexpiredate BIGINT DEFAULT 0,
    fcurrency BIGINT DEFAULT 0,
    fexchangerate BIGINT DEFAULT 0,
    fcashflowsupitem BIGINT DEFAULT 0,
    fcashflowitemassgrp BIGINT DEFAULT 0,
    fisneedmerge CHAR(1) DEFAULT '0',
    famountreverse CHAR(1) DEFAULT '0'
);
CREATE TABLE t_fah_acctgroup (
    fid BIGINT PRIMARY KEY,
    facctpurposeid BIGINT DEFAULT 0
);
CREATE TABLE t_fah_groupmerge (
    fid BIGINT PRIMARY KEY,
    fnumber VARCHAR(255),
    fname VARCHAR(255),
    fgroup VARCHAR(255),
    fbookdatesummary CHAR(1) DEFAULT '0',
    fbizdatesummary CHAR(1) DEFAULT '0',
    fcreatorsummary CHAR(1) DEFAULT '0',
    fbillnosummary CHAR(1) DEFAULT '0',
    fcustomfieldsummary CHAR(1) DEFAULT '0',
    fexchangerate CHAR(1) DEFAULT '0',
    funitprice CHAR(1) DEFAULT '0',
    fdc CHAR(1) DEFAULT '0',
    fpasstogl CHAR(1) DEFAULT '0',
    fsummarytype VARCHAR(255),
    fdescription VARCHAR(255),
    fcustomfieldop VARCHAR(255),
    fcustomfielden VARCHAR(4000)
);
CREATE TABLE t_fah_evt_gen_rule (
    fid BIGINT PRIMARY KEY,
    fgroupid VARCHAR(255),
    fenable CHAR(1) DEFAULT '1',
    fmodifytime TIMESTAMP
);
CREATE TABLE t_fah_evt_gen_rule_line (
    fentryid BIGINT PRIMARY KEY,
    fid BIGINT,
    fentry_linetypeid BIGINT DEFAULT 0,
    fsourceentry VARCHAR(255),
    famount BIGINT DEFAULT 0
);
CREATE TABLE t_fah_evt_rule_rel (
    fdetailid BIGINT PRIMARY KEY,
    fentryid BIGINT,
    fevtrule_relid BIGINT DEFAULT 0,
    fbilltype_relid VARCHAR(255),
    frelationtype VARCHAR(255),
    frelationdetails VARCHAR(4000)
);
CREATE TABLE t_fah_dynextfld_valset (
    fid BIGINT PRIMARY KEY,
    fbranchid BIGINT DEFAULT 0,
    fdynextfldid BIGINT DEFAULT 0,
    fruleid BIGINT DEFAULT 0,
    fbranchseq INT DEFAULT 0,
    fgroupseq INT DEFAULT 0,
    fmappinggroupid BIGINT DEFAULT 0,
    fasstactid BIGINT DEFAULT 0,
    ffilterruledata VARCHAR(4000),
    fgetvaluetype VARCHAR(255),
    fexpressionvalue VARCHAR(4000),
    foutputdatatype VARCHAR(255),
    ftextvalue VARCHAR(4000),
    frefbaseprop VARCHAR(255),
    fassistprop VARCHAR(255),
    fismultibranch CHAR(1) DEFAULT '0',
    fisasstact CHAR(1) DEFAULT '0',
    fisretrievefromparent CHAR(1) DEFAULT '0'
);
CREATE TABLE t_fah_regbill (
    fid BIGINT PRIMARY KEY,
    fenable CHAR(1) DEFAULT '1',
    fsrcbilltypeid VARCHAR(255),
    fsrcappid VARCHAR(255),
    fsrcbillorgfield VARCHAR(255),
    fsrcbillstatusfield VARCHAR(255),
    fwritebackplugin VARCHAR(255)
);
CREATE TABLE t_fah_regbill_keyfield (
    fentryid BIGINT PRIMARY KEY,
    fid BIGINT,
    fsrcbillstatusval VARCHAR(255),
    fsrcbilldatefieldnum VARCHAR(255),
    fevtstatusfieldnum VARCHAR(255)
);
CREATE TABLE t_fah_ext_datamodel (
    fid BIGINT PRIMARY KEY,
    fnumber VARCHAR(255),
    fname VARCHAR(255),
    fgroupid BIGINT DEFAULT 0,
    flatestversion CHAR(1) DEFAULT '1',
    fstatus VARCHAR(255) DEFAULT 'C',
    fappversion CHAR(1) DEFAULT '1',
    ftablename VARCHAR(255)
);
CREATE TABLE t_fah_ext_datamodel_group (
    fid BIGINT PRIMARY KEY,
    fname VARCHAR(255)
);
CREATE TABLE t_fah_dispatch_rule (
    fid BIGINT PRIMARY KEY,
    fsrcbilltypeid VARCHAR(255)
);

-- XLA: what the XLA loaders read and the first commit names no place for (README: added fields and tables)
CREATE TABLE t_fah_dynextfld (
    fid BIGINT PRIMARY KEY,
    fnumber VARCHAR(255)
);
CREATE TABLE t_fah_bizdimgrptype (
    fid BIGINT PRIMARY KEY,
    fnumber VARCHAR(255),
    fname VARCHAR(255)
);
