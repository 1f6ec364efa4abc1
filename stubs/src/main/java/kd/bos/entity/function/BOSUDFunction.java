// Stand-in for the platform's kd.bos.entity.function.BOSUDFunction: a user-defined formula function of a library.
package kd.bos.entity.function;

import kd.bos.entity.botp.runtime.CRExpressionContext;

public interface BOSUDFunction {

    /** The instance of this function bound to the context of one evaluation. */
    BOSUDFunction getInstance(CRExpressionContext ctx);
}
