// Stand-in for the platform's kd.bos.formula.excel.Expr: a parsed formula (a JEXL script) and the functions it calls.
package kd.bos.formula.excel;

import java.util.Set;

import org.apache.commons.jexl3.JexlScript;

import kd.bos.entity.function.UDFunctionVisitor;

public class Expr {

    private final JexlScript script;
    private final Set<String> funcNames;

    public Expr(JexlScript script, Set<String> funcNames) {
        this.script = script;
        this.funcNames = funcNames;
    }

    public JexlScript getScript() {
        return script;
    }

    public void accept(UDFunctionVisitor visitor) {
        visitor.getFuncNames().addAll(funcNames);
    }
}
