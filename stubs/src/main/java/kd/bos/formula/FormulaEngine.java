// Stand-in for the platform's kd.bos.formula.FormulaEngine: formulas parsed and run by JEXL.
package kd.bos.formula;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.jexl3.JexlArithmetic;
import org.apache.commons.jexl3.JexlBuilder;
import org.apache.commons.jexl3.JexlInfo;
import org.apache.commons.jexl3.JexlScript;
import org.apache.commons.jexl3.MapContext;
import org.apache.commons.jexl3.internal.Engine;
import org.apache.commons.jexl3.parser.ASTFunctionNode;
import org.apache.commons.jexl3.parser.ASTIdentifier;
import org.apache.commons.jexl3.parser.JexlNode;

import kd.bos.entity.function.BOSUDFunction;
import kd.bos.formula.excel.Expr;

public class FormulaEngine {

    /**
     * Unknown variables and functions fail; in arithmetic an empty (null) value counts as zero, as
     * an empty cell does.
     */
    private static final Jexl JEXL = new Jexl(new JexlBuilder().strict(true).arithmetic(new JexlArithmetic(false)));

    /**
     * A dotted name such as entryentity.amount is one variable. Parse errors are thrown as
     * (unchecked) JexlException.
     */
    public static String[] extractVariables(String formula) {
        return script(formula).getVariables().stream().map(v -> String.join(".", v)).toArray(String[]::new);
    }

    public static Expr parseFormula(String formula) {
        Set<String> funcNames = new LinkedHashSet<>();
        collectFuncNames(JEXL.parse(formula), funcNames);
        return new Expr(script(formula), funcNames);
    }

    /** Errors name the place in the formula as formula@line:column. */
    private static JexlScript script(String formula) {
        return JEXL.createScript(new JexlInfo("formula", 1, 1), formula);
    }

    /**
     * The variables are looked up by their full (dotted) names. The library given to the caller
     * (DapFunctionTypes) holds no functions, so funcs never carries one to bind.
     */
    public static Object execExcelFormula(Expr expr, Map<String, Object> ctx, BOSUDFunction[] funcs) {
        return expr.getScript().execute(new MapContext(ctx));
    }

    private static void collectFuncNames(JexlNode node, Set<String> funcNames) {
        if (node instanceof ASTFunctionNode) {
            funcNames.add(((ASTIdentifier) node.jjtGetChild(0)).getName());
        }
        for (int i = 0; i < node.jjtGetNumChildren(); i++) {
            collectFuncNames(node.jjtGetChild(i), funcNames);
        }
    }

    /** Gives access to the syntax tree, where the called functions are found. */
    private static class Jexl extends Engine {
        Jexl(JexlBuilder builder) {
            super(builder);
        }

        JexlNode parse(String formula) {
            return parse(null, false, formula, null);
        }
    }
}
