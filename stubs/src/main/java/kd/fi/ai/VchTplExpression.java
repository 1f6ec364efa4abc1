// Stand-in for the other module's kd.fi.ai.VchTplExpression: an expression as stored in JSON ({"expression": "..."}).
package kd.fi.ai;

public class VchTplExpression {

    private String expression;

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }
}
