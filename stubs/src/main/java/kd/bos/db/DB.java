// Stand-in for the platform's kd.bos.db.DB: JDBC on one H2 database for every route.
package kd.bos.db;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.algo.DataSet;
import kd.bos.db.tx.TX;

public class DB {

    /** The database URL is a setting: system property {@code fah.db.url}, in memory by default. */
    private static final String URL = System.getProperty("fah.db.url", "jdbc:h2:mem:fah;DB_CLOSE_DELAY=-1");
    private static final String[] SCHEMA_SCRIPTS = {"host-schema.sql", "fah-schema.sql"};
    private static final AtomicLong ID_SEQ = new AtomicLong(System.currentTimeMillis() * 1000);
    private static boolean schemaReady;

    public interface ResultSetHandler<T> {
        T handle(ResultSet resultSet) throws Exception;
    }

    @FunctionalInterface
    private interface Work<T> {
        T run(Connection connection) throws Exception;
    }

    /**
     * The first connection also runs each schema script found on the classpath and skips any that
     * is missing, which the platform's DB does not do.
     */
    public static synchronized Connection openConnection() {
        try {
            Connection connection = DriverManager.getConnection(URL, "sa", "");
            if (!schemaReady) {
                schemaReady = true;
                for (String script : SCHEMA_SCRIPTS) {
                    runScript(connection, script);
                }
            }
            return connection;
        } catch (SQLException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void runScript(Connection connection, String script) throws IOException, SQLException {
        try (InputStream in = DB.class.getClassLoader().getResourceAsStream(script)) {
            if (in == null) {
                return;
            }
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            try (Statement st = connection.createStatement()) {
                for (String sql : text.split(";\\s*(\\r?\\n|$)")) {
                    if (!sql.replaceAll("(?m)^\\s*--.*$", "").isBlank()) {
                        st.execute(sql);
                    }
                }
            }
        }
    }

    private static <T> T run(Work<T> work) {
        Connection bound = TX.currentConnection();
        try {
            if (bound != null) {
                return work.run(bound);
            }
            try (Connection connection = openConnection()) {
                return work.run(connection);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    private static PreparedStatement prepare(Connection connection, String sql, Object[] params) throws SQLException {
        PreparedStatement ps = connection.prepareStatement(sql);
        bind(ps, params);
        return ps;
    }

    private static void bind(PreparedStatement ps, Object[] params) throws SQLException {
        for (int i = 0; params != null && i < params.length; i++) {
            Object value = params[i];
            if (value instanceof Boolean) {
                value = (Boolean) value ? "1" : "0";
            } else if (value instanceof java.util.Date && !(value instanceof Timestamp)) {
                value = new Timestamp(((java.util.Date) value).getTime());
            }
            ps.setObject(i + 1, value);
        }
    }

    public static DataSet queryDataSet(String algoKey, DBRoute route, String sql) {
        return queryDataSet(algoKey, route, sql, new Object[0]);
    }

    public static DataSet queryDataSet(String algoKey, DBRoute route, SqlBuilder sql) {
        return queryDataSet(algoKey, route, sql.getSql(), sql.getParams());
    }

    public static DataSet queryDataSet(String algoKey, DBRoute route, String sql, Object[] params) {
        return run(connection -> {
            try (PreparedStatement ps = prepare(connection, sql, params); ResultSet rs = ps.executeQuery()) {
                return new DataSet(rs);
            }
        });
    }

    public static <T> T query(DBRoute route, SqlBuilder sql, ResultSetHandler<T> handler) {
        return run(connection -> {
            try (PreparedStatement ps = prepare(connection, sql.getSql(), sql.getParams()); ResultSet rs = ps.executeQuery()) {
                return handler.handle(rs);
            }
        });
    }

    public static void execute(DBRoute route, String sql, Object... params) {
        run(connection -> {
            try (PreparedStatement ps = prepare(connection, sql, params)) {
                return ps.executeUpdate();
            }
        });
    }

    public static void execute(DBRoute route, SqlBuilder sql) {
        execute(route, sql.getSql(), sql.getParams());
    }

    public static int[] executeBatch(DBRoute route, String sql, List<Object[]> paramsList) {
        return run(connection -> {
            try (PreparedStatement ps = connection.prepareStatement(sql)) {
                for (Object[] params : paramsList) {
                    bind(ps, params);
                    ps.addBatch();
                }
                return ps.executeBatch();
            }
        });
    }

    /**
     * The table name is ignored here, so every table draws from one counter in this process that
     * is seeded from the clock, while the platform issues ids for the named table.
     */
    public static long[] genLongIds(String table, int count) {
        long[] ids = new long[count];
        for (int i = 0; i < count; i++) {
            ids[i] = ID_SEQ.incrementAndGet();
        }
        return ids;
    }
}
