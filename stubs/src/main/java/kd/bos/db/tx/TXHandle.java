// Stand-in for the platform's kd.bos.db.tx.TXHandle: closing commits unless markRollback() was called.
package kd.bos.db.tx;

import java.sql.Connection;
import java.sql.SQLException;

public class TXHandle implements AutoCloseable {

    final Connection connection;
    /** The handle that owns the connection; null when this one does. */
    private final TXHandle owner;
    private boolean rollback;

    TXHandle(Connection connection) {
        this.connection = connection;
        this.owner = null;
    }

    TXHandle(TXHandle owner) {
        this.connection = owner.connection;
        this.owner = owner;
    }

    public void markRollback() {
        if (owner != null) {
            owner.markRollback();
        } else {
            rollback = true;
        }
    }

    @Override
    public void close() {
        if (owner != null) {
            return;
        }
        TX.end(this);
        try {
            if (rollback) {
                connection.rollback();
            } else {
                connection.commit();
            }
            connection.close();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
