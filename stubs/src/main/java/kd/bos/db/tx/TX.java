// Stand-in for the platform's kd.bos.db.tx.TX: thread-bound transactions on the H2 database.
package kd.bos.db.tx;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.Deque;

import kd.bos.db.DB;

public class TX {

    private static final ThreadLocal<Deque<TXHandle>> HANDLES = ThreadLocal.withInitial(ArrayDeque::new);

    /** Joins the thread's transaction, or opens one. */
    public static TXHandle required() {
        TXHandle current = HANDLES.get().peek();
        return current != null ? new TXHandle(current) : requiresNew();
    }

    /** Always opens a transaction of its own. */
    public static TXHandle requiresNew() {
        Connection connection = DB.openConnection();
        try {
            connection.setAutoCommit(false);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        TXHandle handle = new TXHandle(connection);
        HANDLES.get().push(handle);
        return handle;
    }

    public static Connection currentConnection() {
        TXHandle current = HANDLES.get().peek();
        return current == null ? null : current.connection;
    }

    static void end(TXHandle handle) {
        HANDLES.get().remove(handle);
    }
}
