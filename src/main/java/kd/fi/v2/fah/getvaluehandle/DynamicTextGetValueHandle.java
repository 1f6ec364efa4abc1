package kd.fi.v2.fah.getvaluehandle;

/**
 * 动态文本取值 (摘要): the expression is evaluated as a formula.
 */
public class DynamicTextGetValueHandle extends FormulaGetValueHandle {

    public DynamicTextGetValueHandle(String expressionValue) {
        super(expressionValue, true);
    }
}
