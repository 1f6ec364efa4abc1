-- SQLDAO: the other module's voucher tracker, business voucher and write-back config tables
CREATE TABLE t_ai_daptracker (
    fid BIGINT PRIMARY KEY,
    fbilltype VARCHAR(255),
    fsourcebillid BIGINT,
    fvoucherid BIGINT,
    forgid BIGINT,
    fperiodid BIGINT
);
CREATE TABLE t_ai_daptrackerentry (
    fentryid BIGINT PRIMARY KEY,
    fid BIGINT
);
CREATE TABLE t_ai_bizvoucher (
    fid BIGINT PRIMARY KEY,
    forgid BIGINT,
    fglvoucherid BIGINT,
    fperiodid BIGINT,
    fbookeddate TIMESTAMP,
    fbizdate TIMESTAMP
);
CREATE TABLE t_ai_bizvoucherentry (
    fentryid BIGINT PRIMARY KEY,
    fid BIGINT
);
CREATE TABLE t_ai_bizvouchersubentry (
    fdetailid BIGINT PRIMARY KEY,
    fentryid BIGINT
);
CREATE TABLE t_ai_dapconfig (
    fid BIGINT PRIMARY KEY,
    fbillentity VARCHAR(255),
    fwritebackplugin VARCHAR(255)
);

-- REGBILL: tables of the host's entities (stubs/src/main/resources/entities); bill types, apps and clouds are keyed by their number
CREATE TABLE t_bos_entityobject (
    fid VARCHAR(255) PRIMARY KEY,
    fname VARCHAR(255)
);
CREATE TABLE t_bos_devportal_bizapp (
    fid VARCHAR(255) PRIMARY KEY,
    fname VARCHAR(255),
    fbizcloudid VARCHAR(255)
);
CREATE TABLE t_bos_devportal_bizcloud (
    fid VARCHAR(255) PRIMARY KEY,
    fname VARCHAR(255)
);
