/*
 * Evaluates a reference field by turning its JSON-serialized expression into plain formula text
 * and delegating to a formula handle built from it. When the config is null, its expression is
 * blank, or the JSON deserializes to null, no formula handle is built. In that case it yields null
 * values and needs no fields.
 */
package kd.fi.v2.fah.getvaluehandle;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.fi.ai.VchTplExpression;
import kd.fi.v2.fah.models.event.eventrule.FieldAliasInfo;
import kd.fi.v2.fah.models.xla.ReferenceFieldConfig;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;
import kd.fi.v2.fah.storage.impl.SupplementaryField;

/**
 * 引用字段
 *
 */
public class ReferenceGetValueHandle implements IGetValueHandle {
    private ReferenceFieldConfig config;
    /**
     * Null unless the constructor obtained formula text; getValue and compileFieldInfo check it
     * before delegating.
     */
    private FormulaGetValueHandle handle;
    protected Map<String, Object> cacheMap = new HashMap<>(1000);
    public ReferenceGetValueHandle(ReferenceFieldConfig config) {
        this.config = config;
        String src_expression = compilePrimaryExpress();
        if(src_expression != null){
            // The JSON is already unwrapped here, so the formula handle receives plain text and is
            // told it is not a primary expression.
            handle = new FormulaGetValueHandle(src_expression, false);

        }


    }


    /***
     *
     * 序列化出来表达式，转成普通表达式
     *
     */
    private String compilePrimaryExpress() {
        if (config == null || StringUtils.isBlank(config.getExpress())) {
            return null;
        }
        VchTplExpression expression = SerializationUtils.fromJsonString(config.getExpress(), VchTplExpression.class);
        if (expression == null) {
            return null;
        }
        return expression.getExpression();
    }


    /**
     * @throws KDBizException 公式解析失败时抛出
     */
    @Override
    public Object getValue(Object[] value, BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos) {
        if (handle != null) {
            // The row must carry the formula's variables at their alias read positions; parse and
            // evaluation errors surface as KDBizException from the formula handle.
            return handle.getValue(value, fieldAliasInfos);
        }

        return null;
    }

    @Override
    public Map<String, Object> batchGetValue(Collection<Object[]> values, BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos) {
        return null;
    }

    @Override
    public boolean isBatchGetValue() {
        return false;
    }

    @Override
    public void preSupData(SupplementaryField sf) {

    }


    @Override
    public Set<String> compileFieldInfo() {
        if(handle!= null){
            // Reports the formula's variable names, so the row is loaded with the fields the
            // delegated formula reads.
            return handle.compileFieldInfo();
        }
        return new HashSet<>();
    }
}
