// Stand-in for the platform's kd.bos.logging.Log.
package kd.bos.logging;

public interface Log {

    void info(String message);

    /** {@code {}} in the format takes the arguments in turn. */
    void info(String format, Object... args);
}
