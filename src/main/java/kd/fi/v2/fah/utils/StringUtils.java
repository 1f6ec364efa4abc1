/*
 * Delegates to String.join, so {"a", "b"} with "," gives "a,b".
 */
package kd.fi.v2.fah.utils;

public class StringUtils {

    public static String join(String[] values, String separator) {
        return String.join(separator, values);
    }
}
