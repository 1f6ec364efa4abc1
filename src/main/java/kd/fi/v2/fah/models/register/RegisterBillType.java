/*
 * Records a registered bill type with its date and org field names; clone makes a shallow copy,
 * and every field is a String.
 */
package kd.fi.v2.fah.models.register;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 已登记的原始单据类型：单据日期字段与组织字段
 */
@Getter
@AllArgsConstructor
public class RegisterBillType implements Cloneable, Serializable {

    private String billType;

    private String dateField;

    private String orgField;

    @Override
    public RegisterBillType clone() {
        try {
            return (RegisterBillType) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen because the class implements Cloneable; the checked exception still
            // has to be handled.
            throw new IllegalStateException(e);
        }
    }
}
