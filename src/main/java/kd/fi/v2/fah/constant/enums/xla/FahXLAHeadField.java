/*
 * Pairs each head field code with an index from 0 to 3. The index is stored rather than derived
 * from declaration order, so a new constant needs its own index chosen.
 */
package kd.fi.v2.fah.constant.enums.xla;

/**
 * 凭证头字段：字段编码及其在凭证头数据行中的写入位置
 */
public enum FahXLAHeadField {

    FTYPEID("ftypeid", 0),
    FCREATORID("fcreatorid", 1),
    FATTACHMENTS("fattachments", 2),
    FDESCRIPTION("fdescription", 3);

    private final String number;
    private final int index;

    FahXLAHeadField(String number, int index) {
        this.number = number;
        this.index = index;
    }

    public String getNumber() {
        return number;
    }

    public int getIndex() {
        return index;
    }
}
