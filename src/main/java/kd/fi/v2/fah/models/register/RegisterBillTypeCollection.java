/*
 * Indexes registered bill types by bill type name in a HashMap.
 */
package kd.fi.v2.fah.models.register;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 已登记的原始单据类型，按单据类型查找
 */
public class RegisterBillTypeCollection implements Serializable {

    private final Map<String, RegisterBillType> billTypes = new HashMap<>();

    public void add(RegisterBillType billType) {
        // A second entry with the same bill type replaces the first.
        billTypes.put(billType.getBillType(), billType);
    }

    public RegisterBillType getRegisterBillType(String billType) {
        // Returns null for a bill type that was never added.
        return billTypes.get(billType);
    }
}
