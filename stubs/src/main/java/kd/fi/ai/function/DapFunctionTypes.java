// Stand-in for the other module's kd.fi.ai.function.DapFunctionTypes: its formula function library, which holds no functions.
package kd.fi.ai.function;

import java.util.Collections;
import java.util.Map;

import kd.bos.entity.function.BOSUDFunction;

public class DapFunctionTypes {

    public static Map<String, BOSUDFunction> get() {
        return Collections.emptyMap();
    }
}
