// Stand-in for the platform's kd.bos.algo.DataSet: the rows a query read, in memory.
package kd.bos.algo;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class DataSet implements Iterable<Row>, AutoCloseable {

    private final List<Row> rows;
    private int cursor;

    public DataSet(ResultSet rs) throws SQLException {
        this(new ArrayList<>());
        ResultSetMetaData meta = rs.getMetaData();
        String[] labels = new String[meta.getColumnCount()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = meta.getColumnLabel(i + 1);
        }
        while (rs.next()) {
            Object[] values = new Object[labels.length];
            for (int i = 0; i < labels.length; i++) {
                values[i] = rs.getObject(i + 1);
            }
            rows.add(new Row(labels, values));
        }
    }

    private DataSet(List<Row> rows) {
        this.rows = rows;
    }

    public boolean hasNext() {
        return cursor < rows.size();
    }

    public Row next() {
        return rows.get(cursor++);
    }

    @Override
    public Iterator<Row> iterator() {
        return rows.iterator();
    }

    /** Sorts by fields such as {@code "fseq asc"} or {@code "fid desc"}; nulls first. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public DataSet orderBy(String[] fields) {
        Comparator<Row> order = (a, b) -> 0;
        for (String field : fields) {
            String[] parts = field.trim().split("\\s+");
            Comparator<Row> byField = Comparator.comparing(r -> (Comparable) r.get(parts[0]), Comparator.nullsFirst(Comparator.naturalOrder()));
            order = order.thenComparing(parts.length > 1 && "desc".equalsIgnoreCase(parts[1]) ? byField.reversed() : byField);
        }
        List<Row> sorted = new ArrayList<>(rows);
        sorted.sort(order);
        return new DataSet(sorted);
    }

    /**
     * Closing does nothing here, because the rows already sit in a list in memory; the platform's
     * DataSet releases the resources behind it when it is closed.
     */
    @Override
    public void close() {
    }
}
