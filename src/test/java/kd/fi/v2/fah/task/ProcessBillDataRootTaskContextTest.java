/*
 * Tests ProcessBillDataRootTaskContext: the argument checks of both constructors, what each
 * constructor sets up, and iteration over the stages of task groups. It also covers the successor
 * map, which tells each task-group type which type follows it in the current parallel group.
 * setCurrentParallelTaskGrps fills that map, and entries from earlier calls stay unless a later
 * group overwrites them.
 */
package kd.fi.v2.fah.task;

import static kd.fi.v2.fah.task.enums.FahTaskGrpTypeEnum.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.fi.v2.fah.task.context.request.ProcessBillDataRootTaskContext;
import kd.fi.v2.fah.task.enums.FahTaskGrpTypeEnum;
import kd.fi.v2.fah.task.params.input.ProcessBillDataRootTaskInputParam;

class ProcessBillDataRootTaskContextTest {

    @Test
    void constructorsCheckTheirInput() {
        // A null param, zero stages and an empty bill list are each rejected with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> new ProcessBillDataRootTaskContext(null));
        List<String> bills = Collections.singletonList("bill_a");
        FahTaskGrpTypeEnum[][] groups = {{Bill_To_Event_TaskGrp}};
        assertThrows(IllegalArgumentException.class,
                () -> new ProcessBillDataRootTaskContext(1L, new FahTaskGrpTypeEnum[0][], bills, false, 0));
        assertThrows(IllegalArgumentException.class,
                () -> new ProcessBillDataRootTaskContext(1L, groups, Collections.emptyList(), false, 0));

        // The direct constructor keeps the stage array as given and creates neither an error
        // context nor a task config. Only the param constructor creates an error context.
        ProcessBillDataRootTaskContext direct = new ProcessBillDataRootTaskContext(9L, groups, bills, true, 0);
        assertTrue(direct.isPreviewMode());
        assertSame(groups, direct.getIncludeTaskGrp());
        assertNull(direct.getErrorContext());
        assertNull(direct.getTaskConfig());

        ProcessBillDataRootTaskInputParam param = FahDataProcessTaskFactoryTest.rootParam(10L);
        ProcessBillDataRootTaskContext fromParam = new ProcessBillDataRootTaskContext(param);
        assertEquals(10L, fromParam.getRequestId());
        assertNotNull(fromParam.getErrorContext());
        // The iterator yields each stage array of the param in order, as the same instances.
        Iterator<FahTaskGrpTypeEnum[]> it = fromParam.getTaskGrpIterator();
        assertSame(param.getExecuteTaskGrp()[0], it.next());
        assertSame(param.getExecuteTaskGrp()[1], it.next());
        // A null stage array gives an empty iterator rather than an exception.
        assertFalse(new ProcessBillDataRootTaskContext(new ProcessBillDataRootTaskInputParam(11L, null, bills, false, 0))
                .getTaskGrpIterator().hasNext());

        // Deactivating a context does not mark it completed.
        fromParam.setActive(false);
        assertFalse(fromParam.isActive());
        assertFalse(fromParam.isCompleted());
    }

    @Test
    void successorMapOverGroups() {
        ProcessBillDataRootTaskContext context = new ProcessBillDataRootTaskContext(FahDataProcessTaskFactoryTest.rootParam(12L));
        // a single type is no group: the map stays unset
        context.setCurrentParallelTaskGrps(new FahTaskGrpTypeEnum[]{Bill_To_Event_TaskGrp});
        assertNull(context.getNextTaskTypeOnCurrentParallelGrp(Bill_To_Event_TaskGrp));

        // In a group of three, each type maps to the one after it, and the last maps to nothing.
        context.setCurrentParallelTaskGrps(new FahTaskGrpTypeEnum[]{Bill_Dispatch_TaskGrp, Bill_To_Event_TaskGrp, Event_To_XLA_TaskGrp});
        assertSame(Bill_To_Event_TaskGrp, context.getNextTaskTypeOnCurrentParallelGrp(Bill_Dispatch_TaskGrp));
        assertSame(Event_To_XLA_TaskGrp, context.getNextTaskTypeOnCurrentParallelGrp(Bill_To_Event_TaskGrp));
        assertNull(context.getNextTaskTypeOnCurrentParallelGrp(Event_To_XLA_TaskGrp));

        // a later group adds its chain, ends at its last type and keeps earlier entries
        context.setCurrentParallelTaskGrps(new FahTaskGrpTypeEnum[]{Event_To_XLA_TaskGrp, Bill_Dispatch_TaskGrp});
        // Event_To_XLA, last in the previous group, now gets Bill_Dispatch as successor.
        // Bill_Dispatch, last in this group, loses its earlier successor. Bill_To_Event is absent
        // from this group and keeps its old entry.
        assertSame(Bill_Dispatch_TaskGrp, context.getNextTaskTypeOnCurrentParallelGrp(Event_To_XLA_TaskGrp));
        assertNull(context.getNextTaskTypeOnCurrentParallelGrp(Bill_Dispatch_TaskGrp));
        assertSame(Event_To_XLA_TaskGrp, context.getNextTaskTypeOnCurrentParallelGrp(Bill_To_Event_TaskGrp));
    }
}
