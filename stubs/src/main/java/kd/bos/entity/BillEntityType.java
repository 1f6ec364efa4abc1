// Stand-in for the platform's kd.bos.entity.BillEntityType: a main entity with a bill-number field.
package kd.bos.entity;

public class BillEntityType extends MainEntityType {

    private final String billNo;

    public BillEntityType(String name, String table, String key, String billNo) {
        super(name, table, key);
        this.billNo = billNo;
    }

    public String getBillNo() {
        return billNo;
    }
}
