/*
 * Pairs each voucher line field code with a write index, one per constant, from FLOCAL_CREDIT at 0
 * to FMAINCF_ASSGRPID at 14, so a row holding every field needs 15 slots. The indexes are set by
 * hand rather than taken from ordinal. Adding a field means choosing an unused index, and the
 * highest index plus one is the row size.
 */
package kd.fi.v2.fah.constant.enums.xla;

/**
 * 凭证分录字段：字段编码及其在分录数据行中的写入位置
 */
public enum FahXLALineField {

    FLOCAL_CREDIT("flocal_credit", 0),
    FLOCAL_DEBIT("flocal_debit", 1),
    FCURRENCYID("fcurrencyid", 2),
    FLOCAL_EXCHANGERATE("flocal_exchangerate", 3),
    FACCOUNTID("faccountid", 4),
    FASSGRPID("fassgrpid", 5),
    FDESCRIPTION("fdescription", 6),
    FQUANTITY("fquantity", 7),
    FMEASUREUNITID("fmeasureunitid", 8),
    FPRICE("fprice", 9),
    FBUSINESSNUM("fbusinessnum", 10),
    FEXPIRE_DATE("fexpire_date", 11),
    FMAINCF_ITEMID("fmaincf_itemid", 12),
    FSUPCF_ITEMID("fsupcf_itemid", 13),
    FMAINCF_ASSGRPID("fmaincf_assgrpid", 14);

    private final String number;
    private final int writeIndex;

    FahXLALineField(String number, int writeIndex) {
        this.number = number;
        this.writeIndex = writeIndex;
    }

    public String getNumber() {
        return number;
    }

    public int getWriteIndex() {
        return writeIndex;
    }
}
