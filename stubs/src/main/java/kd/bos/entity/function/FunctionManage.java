// Stand-in for the platform's kd.bos.entity.function.FunctionManage: a library of formula functions by name.
package kd.bos.entity.function;

import java.util.Map;

public class FunctionManage {

    private final Map<String, BOSUDFunction> funcMap;

    private FunctionManage(Map<String, BOSUDFunction> funcMap) {
        this.funcMap = funcMap;
    }

    public static FunctionManage get(Map<String, BOSUDFunction> funcTypes) {
        return new FunctionManage(funcTypes);
    }

    public Map<String, BOSUDFunction> getFuncMap() {
        return funcMap;
    }
}
