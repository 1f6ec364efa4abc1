/*
 * Tests two duties of FahJobContext. First, it registers itself by request id, and close() only
 * drops that entry once neither the main-task flag nor the write-back-task flag is set. Second, it
 * sends start, detail and end log lines to an attached FahBgTaskLogger. The logging test uses a
 * recording stub, so the exact order of messages and task-lifecycle calls can be compared.
 */
package kd.fi.v2.fah.job;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.fi.v2.fah.log.FahBgTaskLogger;

class FahJobContextTest {

    @Test
    void contextIsRegisteredByRequestAndRemovedOnlyWhenNoTaskUsesIt() {
        FahJobContext context = new FahJobContext();
        context.setRequestId(30L);
        // The lookup is keyed by the id passed to setRequestId; a null id, or an id never set,
        // finds nothing.
        assertSame(context, FahJobContext.getIFahJobContext(30L));
        assertNull(FahJobContext.getIFahJobContext(null));
        assertNull(FahJobContext.getIFahJobContext(31L));

        // the main task flag starts on
        context.close();
        // close() with the main flag still on leaves the context registered.
        assertSame(context, FahJobContext.getIFahJobContext(30L));
        context.setMainTaskUsing(false);
        context.setWriteBackTaskUsing(true);
        // The write-back flag alone also keeps the registration; only with both flags off does the
        // last close() remove it.
        context.close();
        assertSame(context, FahJobContext.getIFahJobContext(30L));
        context.setWriteBackTaskUsing(false);
        context.close();
        assertNull(FahJobContext.getIFahJobContext(30L));
    }

    @Test
    void logsGoThroughTheBgTaskLogger() {
        List<String> written = new ArrayList<>();
        FahBgTaskLogger logger = new FahBgTaskLogger() {
            @Override
            public void addDetailEntry(String detail) {
                written.add(detail);
            }

            @Override
            public void createNewTask() {
                written.add("<new task>");
            }

            @Override
            public void updateTaskToEnd() {
                written.add("<end>");
            }
        };
        FahJobContext context = new FahJobContext();
        context.setFahBgTaskLogger(logger);

        context.addStartLog("bill_a", 3);
        context.addDetailEntry("bill_b", 4);
        context.addEndLog();
        // Expected order: the start log becomes a prefixed detail entry followed by createNewTask.
        // The detail entry writes the same start text for bill_b and 4, also prefixed. The end log
        // writes its text without the prefix and then calls updateTaskToEnd.
        assertEquals(Arrays.asList(FahBgTaskLogger.appendPrefixInfo("任务开始，单据类型：“bill_a”，数量：“3”。"), "<new task>",
                FahBgTaskLogger.appendPrefixInfo("任务开始，单据类型：“bill_b”，数量：“4”。"), "任务结束。", "<end>"), written);
    }
}
