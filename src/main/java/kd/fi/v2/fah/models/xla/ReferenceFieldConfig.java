package kd.fi.v2.fah.models.xla;

/**
 * 参照字段配置: of what it is built from, only the expression is read.
 */
public class ReferenceFieldConfig {

    private final String express;

    public ReferenceFieldConfig(Long id, String number, String fieldName, String express, String fieldType, String valueSource) {
        this.express = express;
    }

    /**
     * The expression as a VchTplExpression json.
     */
    public String getExpress() {
        return express;
    }
}
