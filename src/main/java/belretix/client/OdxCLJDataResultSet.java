package belretix.client;

import java.sql.ResultSet;
import java.sql.Types;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * <tt>OdxCLJDataResultSet</tt> stores the result of an SQL statement using the OdxCLJDriver.
 * Unlike an SQL query, some SQL statements do not return a result set.
 * <P>
 * {@link belretix.client.OdxCLJResultSet OdxCLJResultSet} indicates the context a data value is stored.
 * The data value access depends on this state.
 * For example, data stored from a query allows operations such as the {@link #next() next()}
 * method where the data stored from an insert allows operations such as {@link #updateRow() updateRow()} method.
 * Using contexts, the {@link #getValueString(int) getValueString(int)} method can support different data access operations.
 * <P>
 * {@link belretix.client.OdxCLJResultSet OdxCLJResultSet} indicates the type of cursor used for data retrieval.
 * The server provides a forward-only cursor.
 * However, this class provides a limited scrollable cursor by buffering the forward-only data flow
 * from the server.
 * A drawback with this method is that a large amount of data may be stored by the client.
 * The advantage is that some data operations can be supported.
 * <P>
 * Rows are brought from the server to the client in blocks (also called rowsets).
 * For scrollable result sets these rowsets are kept in a list.
 * <P>
 * The number of rows per rowset is the fetch size if one is set; otherwise it is
 * derived from a default buffer size and the row length, with a minimum row count.
 */
public final class OdxCLJDataResultSet extends OdxCLJResultSet {


    /**
     * Row length in bytes. It is the stride of a row in m_fetchBuffer and the divisor in
     * calcRowsRequested, so it must be positive before that runs.
     */
    private int m_rowSize;  // length of row.

    // Used for rowset cache.
    private ArrayList m_rowset;      // Rowset storage.
    private int m_rowsetIndex;       // Current rowset.
    private byte[] m_fetchBuffer;   // Location to store fetched rowset.
    /**
     * Row capacity of m_fetchBuffer. While it equals m_fetchRowRequest the buffer is reused for
     * the next fetch. Scrollable sets reset it to 0 so every fetch gets a new array.
     */
    private int m_bufferRowCount;
    /**
     * With the default, a 200-byte row gives 48000 / 200 = 240 rows per fetch, and a 2000-byte row
     * gives 24, which is raised to m_minRowsToFetch.
     */
    private int m_bufferSizeDefault = 48000;    // Buffer size default.
    private int m_fetchRowRequest;  // Row count request.
    private int m_minRowsToFetch = 32;  // Minimum row count request.
    private int m_fetchRowCount;     // Row count fetch.
    /**
     * 1-based absolute number of the first row held in m_fetchBuffer. The row's position in the
     * buffer is getRow() - m_fetchStartRow + 1.
     */
    private int m_fetchStartRow;     // Start row of rowset.
    /**
     * Zero means the total is not known yet. It becomes known at the first short fetch, or from a
     * nonzero max rows value in initialize.
     */
    private int m_totalRowCount;

    //Used for updating rows.
    private String[] m_updateBuffer;     // Used to store pending updates.
    private boolean[] m_updateFlags;     // Used to store pending update column flags.
    /**
     * Zero until the first executeUpdate opens a separate cursor. close releases that cursor.
     */
    private int m_updateCursor;     // Used for updates.

    private byte[] m_selectList;
    private int m_endian;
    private OdxCLJStatus m_status;     // Used for fetching rowset.
    private OdxCLJStatement m_statement;
    private boolean m_keywordRetrieval;
    private boolean m_qualifyRetrieval;

    /**
     * Constructor for BelreTix JDBC.
     */
    protected OdxCLJDataResultSet(OdxCLJStatement statement, OdxCLJStatus status, int serverEndian) {
        super();
        m_statement = statement;
        m_status = status;
        m_endian = serverEndian;
    }

    /*
      Describe the result columns, set the concurrency and the fetch parameters.
      */
    protected void initialize() throws OdxCLJException {
        int maxColumnNumber;

        maxColumnNumber = m_status.getStatusColumnCount();
        if (maxColumnNumber == 0) {
            throw new OdxCLJException(OdxCLJException.DL_MSG_NO_RESULT_SET);
        }
        setColumnCount(maxColumnNumber);

        // With statement id 4, two columns select keyword retrieval and any other count selects
        // qualify retrieval. Both force read-only concurrency and change which fetch call next
        // uses.
        if (m_status.getStatusStatementId() == 4) {
            if (m_status.getStatusColumnCount() == 2) {
                m_keywordRetrieval = true;
                m_selectList = m_status.describeKeyword();
            } else {
                m_qualifyRetrieval = true;
                m_selectList = m_status.describeQualify();
            }
            setConcurrency(ResultSet.CONCUR_READ_ONLY);
        } else {
            m_selectList = m_status.describe();
            if (getConcurrency() == ResultSet.CONCUR_UPDATABLE) {
                if (!m_status.isUpdatable(m_selectList, maxColumnNumber)) {
                    setConcurrency(ResultSet.CONCUR_READ_ONLY);
                }
            }
        }

        // This must be set before calcRowsRequested, which divides by it.
        m_rowSize = m_status.getStatusBufferLength();
        for (int i = 1; i <= maxColumnNumber; i++) {
            // Fields: 5 = column name, 8 = data type, 9 = data length.
            setColumnInfo(i,
                    OdxCLJNative.getResultSetInfoString(m_selectList, OdxCLJNative.RSI_COLUMN, i),
                    OdxCLJNative.getResultSetInfoInt(m_selectList, OdxCLJNative.RSI_DATATYPE, i),
                    OdxCLJNative.getResultSetInfoInt(m_selectList, OdxCLJNative.RSI_LENGTH, i));
        }

        m_fetchRowRequest = calcRowsRequested();
        m_fetchStartRow = 1;
        // Presetting the total makes next stop at the row limit before the server runs out of
        // rows.
        if (getMaxRows() != 0) {
            m_totalRowCount = getMaxRows();
        }
    }

    /*
      Get an integer from the select list.
      This method is used to retrieve column descriptions.
      */
    private int getResultSetInfoInt(int col, int field) throws OdxCLJException {
        checkResultSet();
        checkColumnNumber(col);
        return (OdxCLJNative.getResultSetInfoInt(m_selectList, field, col));
    }

    /*
      Get a string from the select list.
      This method is used to retrieve column descriptions.
      */
    private String getResultSetInfoString(int col, int field) throws OdxCLJException {
        checkResultSet();
        checkColumnNumber(col);
        return (OdxCLJNative.getResultSetInfoString(m_selectList, field, col));
    }

    /*
      BelreTix returns CHAR data padded; the value can optionally be trimmed.
      */
    protected String getValueString(int i) {
        return getValueString(i, false);
    }

    protected String getValueString(int i, boolean trim) {

        String value = null;

        // In query mode the value comes from the fetched row. For example, with a rowset starting
        // at row 65 and the cursor on row 70, the buffer row is 6. In update or insert mode it
        // comes from the pending string, or null before any update.
        if (isQueryMode()) {
            value = OdxCLJNative.getColumnValueString(m_fetchBuffer, m_selectList,
                    (getRow() - m_fetchStartRow + 1), i, m_rowSize);
            if (trim)
            {
                if (value != null) {
                    value = value.trim();
                }
            }
        } else {
            if (m_updateBuffer != null) {
                value = m_updateBuffer[i];
            }
        }
        return value;
    }

    protected boolean getValueBoolean(int i) {
        boolean value = false;

        // In update or insert mode a null pending value reads as false, and any text other than
        // "true" in any case also reads as false.
        if (isQueryMode()) {
            value = OdxCLJNative.getColumnValueBoolean(m_fetchBuffer, m_selectList,
                    (getRow() - m_fetchStartRow + 1), i, m_rowSize);
        } else {
            if (m_updateBuffer != null) {
                if (m_updateBuffer[i] != null) {
                    value = Boolean.valueOf(m_updateBuffer[i]).booleanValue();
                }
            }
        }
        return value;
    }

    protected int getValueInt(int i) {
        int value = 0;

        if (isQueryMode()) {
            value = OdxCLJNative.getColumnValueInt(m_fetchBuffer, m_selectList,
                    (getRow() - m_fetchStartRow + 1), i, m_rowSize, m_endian);
        } else {
            // Pending values are parsed as decimal text. Non-numeric text throws
            // NumberFormatException, and a null value reads as 0.
            if (m_updateBuffer != null) {
                if (m_updateBuffer[i] != null) {
                    value = Integer.valueOf(m_updateBuffer[i]).intValue();
                }
            }
        }
        return value;
    }

    protected double getValueDouble(int i) {
        double d = 0;

        if (isQueryMode()) {
            d = OdxCLJNative.getColumnValueDouble(
                    m_fetchBuffer, m_selectList, (getRow() - m_fetchStartRow + 1),
                    i, m_rowSize, m_endian);
        } else {
            if (m_updateBuffer != null) {
                if (m_updateBuffer[i] != null) {
                    d = Double.valueOf(m_updateBuffer[i]).doubleValue();
                }
            }
        }
        return d;
    }

    protected long getValueTimestamp(int i) {
        long l = 0;
        int[] t;
        Date date = null;

        if (isQueryMode()) {
            t = OdxCLJNative.getColumnValueTimestamp(m_fetchBuffer, m_selectList,
                    (getRow() - m_fetchStartRow + 1), i, m_rowSize, m_endian);
            if (t == null) {
                return (0);
            }
            // A timestamp with all seven fields zero is returned as 0, the same as a missing
            // value.
            if ((t[0] + t[1] + t[2] + t[3] + t[4] + t[5] + t[6]) == 0) {
                return (0);
            }
            // The fields are year, 1-based month, day, 24-hour hour, minute, second and
            // millisecond. Calendar months are 0-based, hence the -1. The time is built in the
            // default time zone.
            Calendar cal = Calendar.getInstance();
            cal.set(t[0], t[1] - 1, t[2], t[3], t[4], t[5]);
            cal.set(Calendar.MILLISECOND, t[6]);
            date = cal.getTime();
            l = date.getTime();
        } else {
            if (m_updateBuffer != null) {
                if (m_updateBuffer[i] != null) {
                    try {
                        // Pending values are parsed with the default-locale date format, so time
                        // of day is not kept. Unparseable text returns 0 rather than throwing.
                        date = DateFormat.getDateInstance().parse(m_updateBuffer[i]);
                    } catch (ParseException pe) {
                        return 0;
                    }
                    l = date.getTime();
                }
            }
        }
        return (l);
    }

    /*
      Calculate the number of rows to retrieve.
      */
    private int calcRowsRequested() {
        int rows;

        rows = getFetchSize();
        // An explicit fetch size wins over the buffer-size calculation.
        if (rows > 0) {
            return (rows);
        }

        rows = m_bufferSizeDefault / m_rowSize;
        if (rows < m_minRowsToFetch) {
            rows = m_minRowsToFetch;
        }
        return (rows);
    }

    /*
      Save current rowset.
      */
    private void saveRowset() {
        if (m_rowset == null) {
            m_rowset = new ArrayList();
        }
        // Each entry holds the buffer by reference together with its start row and row count. That
        // is why scrollable fetches never refill an array that is already stored.
        Object[] row = new Object[]{m_fetchBuffer,
                new Integer(m_fetchStartRow),
                new Integer(m_fetchRowCount)};
        m_rowset.add(row);
        m_rowsetIndex = m_rowset.size() - 1;
    }

    /*
      Make the given stored rowset current, fetching forward if it is not stored yet.
      */
    private void setRowset(int rowset) throws OdxCLJException {

        // Past the stored rowsets, this moves to the last stored rowset's final row and lets next
        // fetch and save more. If the data ends first, it returns without reaching the requested
        // rowset.
        if (rowset >= m_rowset.size()) {
            // place in last rowset and then fetch forward
            setRowset(m_rowset.size() - 1);
            while (true) {
                if (rowset < m_rowset.size()) {
                    break;
                }
                setRow(m_fetchStartRow + m_fetchRowCount - 1);
                if (!next()) {
                    return;
                }
            }
        }

        if (rowset != m_rowsetIndex) {
            Object[] row = (Object[]) m_rowset.get(rowset);
            m_fetchBuffer = (byte[]) row[0];
            m_fetchStartRow = ((Integer) row[1]).intValue();
            m_fetchRowCount = ((Integer) row[2]).intValue();
            m_rowsetIndex = rowset;
        }
    }

    private void traceInfo(String method) {
        OdxCLJTrace.print(method + getRow() + "," + m_fetchStartRow + "," + m_fetchRowCount
                + "," + m_rowsetIndex + "," + m_totalRowCount);
    }

    /**
     * The value is wrapped in single quotes, with quotes and backslashes escaped by a backslash.
     * For example, it's becomes 'it\'s'.
     */
    private static String fixString(String resultsString) {
        StringBuffer sb = new StringBuffer();

        sb.append("'");
        for (int i = 0; i < resultsString.length(); i++) {
            char current = resultsString.charAt(i);

            if ((current == '\'') || (current == '\\')) {
                sb.append('\\');
            }
            sb.append(current);
        }
        sb.append("'");
        return (sb.toString());
    }

    private String assembleWhere() throws OdxCLJException {
        StringBuffer sb = new StringBuffer();
        String s;
        boolean first = true;
        int mode;

        sb.append(" where ");
        mode = getMode();
        // Query mode makes getColumnValueString read the fetched row rather than pending updates,
        // so the where clause matches the row as stored. The mode is restored afterwards.
        setQueryMode();

        for (int i = 1; i <= getColumnCount(); i++) {
            if (first) {
                first = false;
            } else {
                sb.append(" and ");
            }

            // Every column goes into the condition. Null is compared to a single space, and other
            // values are trimmed because CHAR data comes back padded.
            s = getColumnValueString(i);
            sb.append("\"");
            sb.append(getColumnName(i));
            sb.append("\"");
            sb.append("=");

            if (s == null) {
                sb.append("' '");
            } else {
                sb.append(fixString(s.trim()));
            }
        }
        setMode(mode);

        return (sb.toString());
    }

    private int executeUpdate(String sql) throws OdxCLJException {
        int v = 0;
        // The update cursor is swapped into the shared status so the query cursor keeps its
        // position. The finally block restores the query cursor even when execute throws.
        int saveCursor = m_status.replaceStatusCursor(m_updateCursor);
        if (m_updateCursor == 0) {
            m_status.openCursor();
            m_updateCursor = m_status.getStatusCursor();
        }

        try {
            m_status.execute(sql, null, 0);
            // The affected row count is returned only when the statement produces no result
            // columns; otherwise it is 0.
            if (m_status.getStatusColumnCount() == 0) {
                v = m_status.getStatusCount();
            }
        } catch (OdxCLJException x) {
            throw x;
        } finally {
            m_status.replaceStatusCursor(saveCursor);
        }
        return (v);
    }

    /*
      Status COLTYPE.
     */
    public int getColumnType(int columnId) throws OdxCLJException {
        return (getResultSetInfoInt(columnId, OdxCLJNative.RSI_TYPE));
    }

    /*
      Status COLENV.
     */
    public String getColumnEnvironment(int columnId) throws OdxCLJException {
        return (getResultSetInfoString(columnId, OdxCLJNative.RSI_ENVIRONMENT));
    }

    /*
      Status COLDB.
     */
    public String getColumnDatabase(int columnId) throws OdxCLJException {
        return (getResultSetInfoString(columnId, OdxCLJNative.RSI_DATABASE));
    }

    /*
      Status COLTAB.
     */
    public String getColumnTable(int columnId) throws OdxCLJException {
        return (getResultSetInfoString(columnId, OdxCLJNative.RSI_TABLE));
    }

    /*
      Used by JDBC to access column labels.
      Status COLLABEL.
     */
    public String getColumnLabel(int columnId) throws OdxCLJException {
        return (getResultSetInfoString(columnId, OdxCLJNative.RSI_LABEL));
    }

    /*
      Status COLALIAS.
     */
    public String getColumnAlias(int columnId) throws OdxCLJException {
        return (getResultSetInfoString(columnId, OdxCLJNative.RSI_ALIAS));
    }

    /*
      Status COLDIMS.
     */
    public int getColumnOccurrences(int columnId) throws OdxCLJException {
        return (getResultSetInfoInt(columnId, OdxCLJNative.RSI_OCCUR));
    }

    /*
     * Sets the number of rows requested per fetch.
     * A size of zero restores the calculated default.
     */
    public void setFetchSize(int fetchsize) {
        traceInfo("setFetchSize: size: " + fetchsize);
        super.setFetchSize(fetchsize);
        // The new request size takes effect at the next fetch. Rows already buffered are not
        // refetched.
        if (fetchsize == 0) {
            m_fetchRowRequest = calcRowsRequested();
        } else {
            m_fetchRowRequest = fetchsize;
        }
    }

    /*
     * Always returns false.
     */
    public boolean isReadOnly(int columnIndex) {
        return false;
    }

    /*
     * Moves to the next row, from a stored rowset or by fetching from the server.
     */
    public boolean next() throws OdxCLJException {
        traceInfo("next: ");
        setQueryMode();
        // Once the total is known, the cursor moves past the end only once, to total + 1, and
        // after that next keeps returning false.
        if (m_totalRowCount != 0) {
            if (getRow() >= m_totalRowCount) {
                if (getRow() == m_totalRowCount) {
                    setRow(getRow() + 1);
                }
                return (false);
            }
        }

        setRow(getRow() + 1);
        // The row is still inside the current rowset, so no fetch is needed.
        if (getRow() < m_fetchStartRow + m_fetchRowCount) {
            return (true);
        }

        // Scrollable result sets keep their fetched rowsets.
        if (getType() != ResultSet.TYPE_FORWARD_ONLY) {
            // Reuse a stored rowset if one follows the current one.
            if (m_rowset != null) {
                if ((m_rowsetIndex + 1) < m_rowset.size()) {
                    setRowset(m_rowsetIndex + 1);
                    return (true);
                }
            }
            m_bufferRowCount = 0;
        }

        byte[] fetchBuffer = m_fetchBuffer;
        int startRow = m_fetchStartRow + m_fetchRowCount;

        // The 2 bytes beyond the rows are part of the buffer size handed to the fetch calls.
        if (m_bufferRowCount != m_fetchRowRequest) {
            fetchBuffer = new byte[(m_fetchRowRequest * m_rowSize) + 2];
            m_bufferRowCount = m_fetchRowRequest;
        }
        if (m_keywordRetrieval) {
            m_status.fetchKeyword(fetchBuffer, m_fetchRowRequest);
        } else if (m_qualifyRetrieval) {
            m_status.fetchQualify(fetchBuffer, m_fetchRowRequest);
        } else {
            m_status.fetch(fetchBuffer, m_fetchRowRequest);
        }

        int fetchCount = m_status.getStatusCount();
        OdxCLJTrace.print("Fetch Count: " + fetchCount);
        // An empty fetch keeps the previous buffer and rowset, so positioning on earlier rows
        // still works.
        if (fetchCount != 0) {
            m_fetchBuffer = fetchBuffer;
            m_fetchRowCount = fetchCount;
            m_fetchStartRow = startRow;
        }

        // Last fetch row.
        if (fetchCount < m_fetchRowRequest) {
            m_statement.unlockConnection();
            m_totalRowCount = (startRow + fetchCount) - 1;
            // A row limit set at initialize stays the total.
            if (getMaxRows() != 0 && getMaxRows() < m_totalRowCount) {
                m_totalRowCount = getMaxRows();
            }
            OdxCLJTrace.print("Total Row: " + m_totalRowCount);
        }

        if (fetchCount != 0) {
            if (getType() != ResultSet.TYPE_FORWARD_ONLY) {
                saveRowset();
            }
        } else {
            // With an empty result the cursor stays before the first row instead of on a row that
            // does not exist.
            if (getRow() == 1) {
                setRow(0);
            }
        }
        return (fetchCount != 0);
    }

    /*
     * Indicates whether the cursor is after the last row in this ResultSet.
     */
    public boolean isAfterLast() throws OdxCLJException {
        checkResultSet();
        // Before the total is known this is always false.
        return ((m_totalRowCount != 0) && (getRow() == (m_totalRowCount + 1)));
    }

    /*
     * Indicates whether the cursor is on the last row of this ResultSet.
     */
    public boolean isLast() throws OdxCLJException {
        traceInfo("isLast: ");
        if (isAfterLast()) {
            return (true);
        }

        // The probe may fetch from the server. Stepping back restores the row number, and for
        // scrollable sets the previous rowset when the probe crossed into the next one.
        boolean hasNext = next();
        setRow(getRow() - 1);
        // next may have moved on to the following stored rowset
        if (getRow() < m_fetchStartRow && getType() != ResultSet.TYPE_FORWARD_ONLY) {
            setRowset(m_rowsetIndex - 1);
        }
        return (!hasNext);
    }

    /*
     * Moves the cursor to the front of this ResultSet, just before the first row.
     * Has no effect if there are no rows in this ResultSet.
     */
    public void beforeFirst() throws OdxCLJException {
        traceInfo("beforeFirst: ");
        setQueryMode();
        checkResultSet();
        checkScrollable();
        // A cursor already before the first row is left as it is.
        if (getRow() == 0) {
            return;
        }
        if (m_rowsetIndex != 0) {
            // Going back to rowset 0 lets the next call to next read the stored first rowset
            // instead of fetching.
            setRowset(0);
        }
        setRow(0);
    }

    /*
     * Moves the cursor to the first row in this ResultSet.
     */
    public boolean first() throws OdxCLJException {
        traceInfo("first: ");
        setQueryMode();
        beforeFirst();
        return (next());
    }

    /*
     * Moves the cursor to the previous row in this ResultSet.
     */
    public boolean previous() throws OdxCLJException {
        traceInfo("previous: ");
        setQueryMode();
        checkResultSet();
        checkScrollable();

        // Row 1 or less moves to before the first row and returns false.
        if (getRow() <= 1) {
            if (getRow() == 1) {
                setRow(0);
            }
            return (false);
        }

        setRow(getRow() - 1);
        // Crossing below the current rowset steps back one stored rowset.
        if (getRow() < m_fetchStartRow) {
            setRowset(m_rowsetIndex - 1);
        }
        return (true);
    }

    /*
     * Moves the cursor to the given row number in this ResultSet.
     */
    public boolean absolute(int row) throws OdxCLJException {
        traceInfo("absolute: ");
        if (row < 0) {
            // A negative row counts from the end. With a total of 74, -1 gives 74 and -74 gives 1.
            // last reads forward until the total is known.
            last();
            row += m_totalRowCount + 1;
        } else {
            setQueryMode();
            checkResultSet();
            checkScrollable();

            if (getRow() == 0) {
                if (!next()) {
                    return (false);
                }
            }
        }
        // Step back through stored rowsets until the target row is not before the current one.
        while (true) {
            if (row < m_fetchStartRow) {
                setRowset(m_rowsetIndex - 1);
            } else {
                break;
            }
        }
        while (true) {
            if (row < (m_fetchStartRow + m_fetchRowCount)) {
                setRow(row);
                return (true);
            }
            setRowset(m_rowsetIndex + 1);

            // While the total is unknown, each step forward fetches another rowset. Once it is
            // known, a target beyond it leaves the cursor after the last row and returns false.
            if (m_totalRowCount == 0) {
                continue;
            }
            if (row > m_totalRowCount) {
                break;
            }
        }
        setRow(m_totalRowCount + 1);
        return (false);
    }

    /*
     * Moves the cursor a relative number of rows, either positive or negative.
     */
    public boolean relative(int rows) throws OdxCLJException {
        traceInfo("relative: ");
        setQueryMode();
        checkResultSet();
        checkScrollable();

        if (getRow() == 0) {
            return (false);
        }
        // A target of zero or less returns false without moving. A cursor before the first row
        // also returns false.
        rows += getRow();
        return ((rows <= 0) ? false : absolute(rows));
    }

    /*
     * Moves the cursor to the last row in this ResultSet object.
     */
    public boolean last() throws OdxCLJException {
        traceInfo("last: ");
        setQueryMode();
        checkResultSet();
        checkScrollable();

        if (getRow() == 0) {
            if (!next()) {
                return (false);
            }
        }
        // This reads and buffers every remaining rowset until a short fetch fixes the total.
        while (true) {
            if (m_totalRowCount == 0) {
                setRowset(m_rowsetIndex + 1);
            } else {
                break;
            }
        }
        return (absolute(m_totalRowCount));
    }

    /*
     * Moves the cursor to the end of this ResultSet object, just after the last row.
     */
    public void afterLast() throws OdxCLJException {
        traceInfo("afterLast: ");
        // After last, next sets the row to total + 1. An empty result leaves the cursor where it
        // is.
        if (last()) {
            next();
        }
    }

    /*
     * Deletes the current row from this ResultSet.
     */
    public void deleteRow() throws OdxCLJException {
        checkResultSet();
        checkUpdatable();
        if (isInsertMode()) {
            throw new OdxCLJException(OdxCLJException.DL_MSG_CANT_DELETE_INSERT);
        }

        // The table is taken from column 1, and the row is matched on all of its fetched column
        // values. The deleted row stays in the client buffer.
        if (executeUpdate("delete from " + getColumnTable(1) + assembleWhere()) == 0) {
            throw new OdxCLJException(OdxCLJException.DL_MSG_CANT_FIND_ROW_TO_DELETE);
        }
    }

    /*
     * Updates the designated column with a String value.
     */
    public void updateColumnValue(int columnIndex, String x) throws OdxCLJException {
        checkResultSet();
        checkUpdatable();
        checkColumnNumber(columnIndex);

        // The first update on a fetched row copies all its current values and clears the flags.
        // Later updates overwrite single columns. Arrays are sized count + 1 because column
        // indexes are 1-based and slot 0 is unused.
        if (isQueryMode()) {
            checkRow();
            if (m_updateBuffer == null) {
                m_updateBuffer = new String[getColumnCount() + 1];
                m_updateFlags = new boolean[getColumnCount() + 1];
            }
            for (int i = 1; i < m_updateBuffer.length; i++) {
                m_updateBuffer[i] = getColumnValueString(i);
                m_updateFlags[i] = false;
            }
            setUpdateMode();
        }
        if (m_updateBuffer == null) {
            throw new OdxCLJException(OdxCLJException.DL_MSG_INTERNAL_ERROR);
        }
        m_updateBuffer[columnIndex] = x;
        m_updateFlags[columnIndex] = true;
    }

    /*
     * Cancels all updates made to current row.
     */
    public void cancelRowUpdates() throws OdxCLJException {
        // Getters read the fetched row again. The next update in query mode overwrites every
        // pending value from that row.
        setQueryMode();
    }

    /*
     * Update the underlying database.
     */
    public void updateRow() throws OdxCLJException {
        if (!isUpdateMode()) {
            throw new OdxCLJException(OdxCLJException.DL_MSG_NO_UPDATE_ROW);
        }

        StringBuffer sb = new StringBuffer();
        boolean first = true;

        sb.append("update ");
        sb.append(getColumnTable(1));
        sb.append(" set ");
        // Only flagged columns go into the set clause, and a null value is written as a single
        // space.
        for (int i = 1; i < m_updateBuffer.length; i++) {
            if (m_updateFlags[i]) {
                if (first) {
                    first = false;
                } else {
                    sb.append(",");
                }
                sb.append("\"");
                sb.append(getColumnName(i));
                sb.append("\"");
                sb.append("=");
                if (m_updateBuffer[i] == null) {
                    sb.append("' '");
                } else {
                    sb.append(fixString(m_updateBuffer[i]));
                }
            }
        }
        if (first) {
            throw new OdxCLJException(OdxCLJException.DL_MSG_NO_UPDATE_ROW);
        }
        // The where clause uses the row's fetched values, not the new ones.
        sb.append(assembleWhere());
        if (executeUpdate(sb.toString()) == 0) {
            throw new OdxCLJException(OdxCLJException.DL_MSG_CANT_FIND_ROW_TO_UPDATE);
        }

        // Update result set info.
        int fetchArrayRow = (getRow() - m_fetchStartRow + 1);
        for (int i = 1; i < m_updateBuffer.length; i++) {
            if (m_updateFlags[i]) {
                switch (getColumnDatatype(i)) {
                    case Types.BIGINT:
                    case Types.CHAR:
                    case Types.VARCHAR:
                        OdxCLJNative.updateColumnValueString(
                                m_fetchBuffer, m_selectList, fetchArrayRow, i, m_rowSize, m_updateBuffer[i]);
                        break;
                    case Types.INTEGER:
                    case Types.SMALLINT:
                    case Types.TINYINT:
                        OdxCLJNative.updateColumnValueInt(
                                m_fetchBuffer, m_selectList, fetchArrayRow, i, m_rowSize,
                                (m_updateBuffer[i] == null) ? 0 : Integer.valueOf(m_updateBuffer[i]).intValue(),
                                m_endian);
                        break;
                    case Types.FLOAT:
                    case Types.REAL:
                        OdxCLJNative.updateColumnValueDouble(
                                m_fetchBuffer, m_selectList, fetchArrayRow, i, m_rowSize,
                                (m_updateBuffer[i] == null) ? 0 : Double.valueOf(m_updateBuffer[i]).doubleValue(),
                                m_endian);
                        break;
                    case Types.DATE:
                    case Types.TIME:
                    case Types.TIMESTAMP:
                        int[] t = null;
                        if (m_updateBuffer[i] != null) {
                            Calendar cal = Calendar.getInstance();
                            // A pending date here must be decimal milliseconds since the epoch. A
                            // null value passes a null field array.
                            cal.setTime(new java.sql.Date(Long.valueOf(m_updateBuffer[i]).longValue()));
                            // Same layout as read in getValueTimestamp: 1-based month, 24-hour clock.
                            t = new int[7];
                            t[0] = cal.get(Calendar.YEAR);
                            t[1] = cal.get(Calendar.MONTH) + 1;
                            t[2] = cal.get(Calendar.DATE);
                            t[3] = cal.get(Calendar.HOUR_OF_DAY);
                            t[4] = cal.get(Calendar.MINUTE);
                            t[5] = cal.get(Calendar.SECOND);
                            t[6] = cal.get(Calendar.MILLISECOND);
                        }
                        OdxCLJNative.updateColumnValueTimestamp(
                                m_fetchBuffer, m_selectList, fetchArrayRow, i, m_rowSize, t, m_endian);
                        break;
                    case Types.BIT:
                        OdxCLJNative.updateColumnValueBoolean(
                                m_fetchBuffer, m_selectList, fetchArrayRow, i, m_rowSize,
                                (m_updateBuffer[i] == null) ? false :
                                        Boolean.valueOf(m_updateBuffer[i]).booleanValue());
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /*
     * Moves the cursor to the insert row.
     */
    public void moveToInsertRow() throws OdxCLJException {
        setInsertMode();
        // Clearing the flags means only columns set after this call are inserted.
        if (m_updateBuffer != null) {
            // Clear all column values.
            for (int i = 1; i < m_updateBuffer.length; i++) {
                m_updateBuffer[i] = null;
                m_updateFlags[i] = false;
            }
        } else {
            m_updateBuffer = new String[getColumnCount() + 1];
            m_updateFlags = new boolean[getColumnCount() + 1];
        }
    }

    /*
     * Inserts the contents of the insert row into the database.
     */
    public void insertRow() throws OdxCLJException {
        if (!isInsertMode()) {
            throw new OdxCLJException(OdxCLJException.DL_MSG_NO_INSERT_ROW);
        }

        StringBuffer sb = new StringBuffer();
        boolean first = true;

        sb.append("insert into ");
        sb.append(getColumnTable(1));
        sb.append(" (");
        // The column list and the value list walk the same flags in the same order, so names and
        // values stay aligned.
        for (int i = 1; i < m_updateBuffer.length; i++) {
            if (m_updateFlags[i]) {
                if (first) {
                    first = false;
                } else {
                    sb.append(",");
                }
                sb.append("\"");
                sb.append(getColumnName(i));
                sb.append("\"");
            }
        }
        if (first) {
            throw new OdxCLJException(OdxCLJException.DL_MSG_NO_INSERT_ROW);
        }
        sb.append(") values (");
        first = true;
        for (int i = 1; i < m_updateBuffer.length; i++) {
            if (m_updateFlags[i]) {
                if (first) {
                    first = false;
                } else {
                    sb.append(",");
                }
                if (m_updateBuffer[i] == null) {
                    sb.append("' '");
                } else {
                    sb.append(fixString(m_updateBuffer[i]));
                }
            }
        }
        sb.append(")");
        // The affected row count is not checked, and the result set stays in insert mode.
        executeUpdate(sb.toString());
    }

    /*
     * Moves the cursor to the remembered cursor position, usually the current row.
     */
    public void moveToCurrentRow() throws OdxCLJException {
        setQueryMode();
    }


    /*
     * Close the data set and release its buffers, update cursor and references.
     */
    public void close() throws OdxCLJException {
        super.close();
        if (m_selectList != null) {
            m_selectList = null;
            m_fetchBuffer = null;
        }

        if (m_rowset != null) {
            m_rowset.clear();
            m_rowset = null;
        }

        m_updateBuffer = null;
        if (m_updateCursor != 0) {
            // The update cursor is closed by swapping it into the status and then restoring the
            // previous cursor.
            int saveCursor = m_status.replaceStatusCursor(m_updateCursor);
            m_status.closeCursor();
            m_status.replaceStatusCursor(saveCursor);
            m_updateCursor = 0;
        }
        m_status = null;
        m_statement = null;
    }

}
