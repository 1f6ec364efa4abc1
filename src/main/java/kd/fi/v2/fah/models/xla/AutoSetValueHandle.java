/*
 * Pairs a value handle with a write index, both fixed in the constructor. The class is
 * Serializable, but the handle is typed only by an interface, so serializing also needs the
 * concrete handle to be serializable.
 */
package kd.fi.v2.fah.models.xla;

import java.io.Serializable;

import kd.fi.v2.fah.getvaluehandle.IGetValueHandle;

/**
 * 赋值方式：取值处理器及取到的值写入的位置
 */
public class AutoSetValueHandle implements Serializable {

    private static final long serialVersionUID = 1L;

    private final IGetValueHandle getValueHandle;

    private final int writeIndex;

    public AutoSetValueHandle(IGetValueHandle getValueHandle, int writeIndex) {
        this.getValueHandle = getValueHandle;
        this.writeIndex = writeIndex;
    }

    public IGetValueHandle getGetValueHandle() {
        return getValueHandle;
    }

    public int getWriteIndex() {
        return writeIndex;
    }
}
