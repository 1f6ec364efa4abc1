// Stand-in for the platform's kd.bos.entity.botp.runtime.CRExpressionContext: the context formula functions are bound to.
package kd.bos.entity.botp.runtime;

public class CRExpressionContext {

    /** The callers bind no bill data, so nothing is kept. */
    public CRExpressionContext(Object dataEntity, Object entityType, Object option) {
    }
}
