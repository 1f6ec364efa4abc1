// Stand-in for the platform's kd.bos.logging.logback.LogbackFactory: the same logs as LogFactory.
package kd.bos.logging.logback;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class LogbackFactory {

    public static Log getLog(Class<?> type) {
        return LogFactory.getLog(type);
    }
}
