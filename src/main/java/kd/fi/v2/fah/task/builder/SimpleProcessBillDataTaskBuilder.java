/*
 * Builds a task by reflection: it finds a public one-argument constructor of the task class whose
 * parameter type accepts the given input and invokes it with that input.
 */
package kd.fi.v2.fah.task.builder;

import java.lang.reflect.Constructor;

import kd.fi.v2.fah.task.common.IFahDataWorkTask;
import kd.fi.v2.fah.task.params.input.IProcessBillDataTaskInputParam;

/**
 * 以输入参数调用任务类接受该参数的单参构造函数创建任务
 */
public class SimpleProcessBillDataTaskBuilder<T extends IFahDataWorkTask> implements IDataProcessTaskBuilder {

    protected final Class<T> taskClass;

    public SimpleProcessBillDataTaskBuilder(Class<T> taskClass) {
        this.taskClass = taskClass;
    }

    /**
     * 任务类没有接受该参数的构造函数时返回空
     */
    @Override
    public T buildTaskInstance(IProcessBillDataTaskInputParam inputParam) {
        // getConstructors lists only public constructors, in no set order, and the first
        // compatible one is used.
        for (Constructor<?> constructor : taskClass.getConstructors()) {
            // isInstance is false for null, so a null input always returns null.
            if (constructor.getParameterCount() == 1 && constructor.getParameterTypes()[0].isInstance(inputParam)) {
                try {
                    return taskClass.cast(constructor.newInstance(inputParam));
                } catch (ReflectiveOperationException e) {
                    // Any reflection failure, including an exception thrown inside the
                    // constructor, becomes an unchecked exception naming the task class.
                    throw new IllegalStateException("Error on Build Task: " + taskClass.getName(), e);
                }
            }
        }
        return null;
    }
}
