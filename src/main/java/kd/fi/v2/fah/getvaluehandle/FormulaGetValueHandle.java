/*
 * Evaluates an Excel-style formula against one row. Each variable named in the formula is a field
 * alias, read from the row at that alias's read position. Functions the formula calls are looked
 * up in the DAP function library and handed to the engine as instances. The formula text comes
 * either from a JSON-serialized template expression or as plain text. It is extracted, parsed and
 * scanned for functions again on every getValue call. compileFieldInfo reports the variable names
 * so callers know which fields a row must carry.
 */
package kd.fi.v2.fah.getvaluehandle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.botp.runtime.CRExpressionContext;
import kd.bos.entity.function.BOSUDFunction;
import kd.bos.entity.function.FunctionManage;
import kd.bos.entity.function.UDFunctionVisitor;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.formula.FormulaEngine;
import kd.bos.formula.excel.Expr;
import kd.fi.ai.VchTplExpression;
import kd.fi.ai.function.DapFunctionTypes;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSet;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSetData;
import kd.fi.v2.fah.models.event.eventrule.FieldAliasInfo;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;
import kd.fi.v2.fah.storage.impl.SupplementaryField;

/**
 * 表达式取值
 *
 */
public class FormulaGetValueHandle implements IGetValueHandle {

    /**
     * The JSON form of the expression, set only by the primary-expression constructor.
     */
    protected String expressionValue;
    /**
     * The plain formula text; it stays null when the JSON is blank or deserializes to null, and
     * then getValue returns null and compileFieldInfo returns an empty set.
     */
    private String formula;
    protected Map<String, Object> cacheMap = new HashMap<>(1000);

    public FormulaGetValueHandle(DynamicExtractFieldValueSetData config) {

        // Only the first value-set entry is used; an empty list throws IndexOutOfBoundsException.
        this(config.getFieldValueSetList().get(0).getExpressionValue(), true);

    }

    /**
     * 扩展表达式时，传入的是普通表达式
     */
    public FormulaGetValueHandle(String expressionValue, Boolean isPrimaryExpress) {
        // The Boolean is unboxed, so passing null throws NullPointerException.
        if (isPrimaryExpress) {
            this.expressionValue = expressionValue;
            compilePrimaryExpress();
        } else {
            formula = expressionValue;
        }
    }

    /***
     *
     * 序列化出来表达式，转成普通表达式
     *
     */
    private void compilePrimaryExpress() {
        if (StringUtils.isBlank(expressionValue)) {
            return;
        }
        VchTplExpression expression = SerializationUtils.fromJsonString(expressionValue, VchTplExpression.class);
        if (expression == null) {
            return;
        }

        formula = expression.getExpression();
    }

    /**
     * @throws KDBizException 公式解析失败时抛出
     */
    @Override
    public Object getValue(Object[] value, BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos) {
        Object result = null;
        if (StringUtils.isBlank(formula)) {
            return null;
        }

        String[] varStrings = new String[0];
        Expr parseFormula;
        Set<String> funcNames = new HashSet<>();

        // Variable extraction, parsing and the function-name scan share one try block, so a
        // failure in any of them is reported as a parse error.
        try {
            varStrings = FormulaEngine.extractVariables(formula);
            parseFormula = FormulaEngine.parseFormula(formula);
            UDFunctionVisitor visitor = new UDFunctionVisitor();
            parseFormula.accept(visitor);
            funcNames = visitor.getFuncNames();
        } catch (Throwable exp) {
            StringBuilder sb = new StringBuilder();
            sb.append(formula)
                    .append("  \r\n")
                    .append(String.format(ResManager.loadKDString("表达式解析出错：“%s”。", "FormulaGetValueHandle_0", "fi-ai-business"), exp.getMessage()));
            throw new KDBizException(exp, BosErrorCode.expressionParseFailed, sb.toString());
        }


        Map<String, Object> ctx = new HashMap<>(varStrings.length);
        for (String var : varStrings) {
            // The row must be laid out as the alias storage says: a variable reads the slot at its
            // alias's read position, not a slot of its own.
            Object valueData = value[fieldAliasInfos.get(var).getReadPos()];
            ctx.put(var, valueData);
        }

        try {

            // Stays null when the formula calls no function, and that null is what the engine
            // receives.
            BOSUDFunction[] funcInstances = null;
            FunctionManage funcLib = FunctionManage.get(DapFunctionTypes.get());
            CRExpressionContext expContext = new CRExpressionContext(null, null, null);

            if (!funcNames.isEmpty()) {
                List<BOSUDFunction> instances = new ArrayList<>();
                for (String funcName : funcNames) {
                    // Function names missing from the library are skipped without error; only
                    // known ones are instantiated, each with the same empty expression context.
                    if (funcLib.getFuncMap().containsKey(funcName)) {
                        BOSUDFunction instance = funcLib.getFuncMap().get(funcName).getInstance(expContext);
                        instances.add(instance);
                    }
                }
                funcInstances = instances.toArray(new BOSUDFunction[instances.size()]);
            }

            result = FormulaEngine.execExcelFormula(parseFormula, ctx, funcInstances);

        } catch (Throwable exp) {
            StringBuilder sb = new StringBuilder();
            sb.append(formula)
                    .append("  \r\n")
                    .append(String.format(ResManager.loadKDString("表达式取值出错：“%s”。", "FormulaGetValueHandle_1", "fi-ai-business"), exp.getMessage()));
            throw new KDBizException(exp, BosErrorCode.expressionParseFailed, sb.toString());
        }


        return result;
    }

    @Override
    public Map<String, Object> batchGetValue(Collection<Object[]> values, BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos) {
        return null;
    }

    @Override
    public boolean isBatchGetValue() {
        return true;
    }

    @Override
    public void preSupData(SupplementaryField sf) {

    }


    @Override
    public Set<String> compileFieldInfo() {
        // Nothing to report when there is no formula.
        if (StringUtils.isBlank(formula)) {
            return new HashSet<>();
        }

        Set<String> result = new HashSet<>(8);

        // Repeated variables collapse in the set, so each field name appears once.
        String[] varStrings = FormulaEngine.extractVariables(formula);    //获取表达式中引用的所有变量

        for (String var : varStrings) {
            result.add(var);
        }

        return result;

    }
}
