// Stand-in for the other module's kd.fi.bd.util.filter.QFilterBuilder.
package kd.fi.bd.util.filter;

import java.util.Collections;

public class QFilterBuilder {

    /** {@code n} parameter marks, {@code ?,?,…}, without brackets. */
    public static String buildSQLParamHolder(int n) {
        return String.join(",", Collections.nCopies(n, "?"));
    }
}
