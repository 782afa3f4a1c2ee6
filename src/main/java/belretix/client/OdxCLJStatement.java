package belretix.client;

import java.sql.ResultSet;
import java.util.Properties;

/**
 * Statement objects are used for executing static SQL statements and
 * returning the results. Only one ResultSet per Statement can be open
 * at any one time. Therefore, if reading from one ResultSet is
 * interleaved with reading from another, each must have been generated
 * by different Statements. All statement execute methods implicitly
 * close a statements current ResultSet if an open one exists.
 *
 */
public final class OdxCLJStatement {
    /** Connection that created the statement. */
    private OdxCLJConnection m_creator;
    /** Connection used to execute the statement. */
    private OdxCLJConnection m_connection;
    /** Current result set. */
    private OdxCLJDataResultSet m_resultSet;
    /** Status of the connection used to execute the statement. */
    private OdxCLJStatus m_status;
    /** Number of rows affected by the last statement. */
    private int m_updateCount;
    /** Qualification counts for the last statement. */
    private int[] m_qualifyCounts;
    /** CPU time from the last statement. */
    private int m_cpuTime;
    /** Elapsed time from the last statement. */
    private int m_elapsedTime;
    /** Number of seconds to wait before timing out during execution. */
    private int m_queryTimeout;
    /** Maximum number of rows that the result set can contain. */
    private int m_maxRows;
    /** Maximum number of characters that can be contained in a column. */
    private int m_maxFieldSize;
    /** Number of rows to fetch at a time. */
    private int m_fetchSize;
    /** Type of result sets returned by this statement. */
    private int m_resultSetType;
    /** Type of concurrency for the result sets returned by this statement. */
    private int m_resultSetConcurrency;
    /** Direction result sets should be fetched. */
    private int m_fetchDirection;
    /** Flag indicating whether this statement is open. */
    private boolean m_open;

    /**
     * Creates the statement.
     *
     * @param creator the connection that created the statement.
     */
    protected OdxCLJStatement(OdxCLJConnection creator) {
        // Tracing with a null message logs only the object, because the object is not fully set up
        // yet.
        trace(null);
        m_creator = creator;
        m_resultSetType = ResultSet.TYPE_FORWARD_ONLY;
        m_resultSetConcurrency = ResultSet.CONCUR_READ_ONLY;
        m_fetchDirection = ResultSet.FETCH_FORWARD;
        // The three slots are the immediate, parent and pre-intersect counts, filled by executeSQL
        // from the status in that order.
        m_qualifyCounts = new int[3];
        // A statement is open from creation until clear() runs; no code reopens it.
        m_open = true;
    }

    /**
     * Checks if the statement is open.
     *
     * @exception OdxCLJException when the statement is closed.
     */
    private void checkStatement() throws OdxCLJException {
        // Every public call that touches the result or the cursor must pass this check first, so
        // using a statement after close() fails with 25504 rather than reaching a released
        // connection.
        if (!m_open) {
            // Statement is closed
            throw new OdxCLJException(OdxCLJException.DL_MSG_STATEMENT_IS_CLOSED);
        }
    }

    /**
     * Closes the previous result set if one exists.
     *
     * @exception OdxCLJException when closing of the result set fails.
     */
    private void clearResultSet() throws OdxCLJException {
        trace("clearResultSet");
        // Closing only when set lets this run more than once, for example from both executeSQL and
        // clear().
        if (m_resultSet != null) {
            m_resultSet.close();
            // The reference is dropped so getResultSet returns null until the next execute makes a
            // new one.
            m_resultSet = null;
        }
    }

    /**
     * Clears the previous qualification counts and times.
     */
    private void clearCounts() {
        // The slots are zeroed in place instead of replacing the array, so an array handed out
        // earlier by getQualifyCounts shows the new values.
        m_qualifyCounts[0] = 0;
        m_qualifyCounts[1] = 0;
        m_qualifyCounts[2] = 0;
        m_cpuTime = 0;
        m_elapsedTime = 0;
    }

    /**
     * Locks the connection if not already locked.
     *
     * @exception OdxCLJException when the connection cannot be locked.
     */
    private void lockConnection() throws OdxCLJException {
        trace("lockConnection");
        // The connection is locked once and then kept across executions until unlockConnection
        // runs; repeat calls do nothing.
        if (m_connection == null) {
            m_connection = m_creator.lockConnection();
            m_status = m_connection.getStatus();
            // A cursor value of 0 means the shared status has no open cursor yet, so one is opened
            // before the first execute on it.
            if (m_status.getStatusCursor() == 0) {
                m_status.openCursor();
            }
        }
    }

    /**
     * Unlocks the connection.
     */
    protected void unlockConnection() throws OdxCLJException {
        trace("unlockConnection");
        // The connection and status are cleared together so a later lockConnection locks a fresh
        // one from the creator.
        if (m_connection != null) {
            m_creator.unlockConnection(m_connection);
            m_connection = null;
            m_status = null;
        }
    }

    /**
     * Closes the result set and marks the statement as closed.
     */
    protected void clear() throws OdxCLJException {
        trace("clear");
        clearResultSet();
        // The statement is marked closed after the result set is closed, so a failure while
        // closing the result set leaves the statement open.
        m_open = false;
    }

    protected void setResultSetType(int type) {
        // Scroll-sensitive is stored as scroll-insensitive
        if (type == ResultSet.TYPE_SCROLL_SENSITIVE) {
            type = ResultSet.TYPE_SCROLL_INSENSITIVE;
        }
        m_resultSetType = type;
    }

    protected void setResultSetConcurrency(int concurrency) {
        m_resultSetConcurrency = concurrency;
    }

    /**
     * Writes a message to the trace.
     *
     * @param message the message to log.
     */
    private void trace(String message) {
        OdxCLJTrace.print(this, message);
    }

    public int getQueryTimeout() {
        return m_queryTimeout;
    }

    public void setQueryTimeout(int timeout) {
        m_queryTimeout = timeout;
    }

    public int getMaxRows() {
        return m_maxRows;
    }

    public void setMaxRows(int maxRows) {
        m_maxRows = maxRows;
    }

    public int getMaxFieldSize() {
        return m_maxFieldSize;
    }

    public void setMaxFieldSize(int size) {
        m_maxFieldSize = size;
    }

    public int getResultSetType() {
        return m_resultSetType;
    }

    public int getResultSetConcurrency() {
        return m_resultSetConcurrency;
    }

    public int getFetchDirection() {
        return m_fetchDirection;
    }

    public void setFetchDirection(int direction) {
        m_fetchDirection = direction;
    }

    public int getFetchSize() {
        return m_fetchSize;
    }

    public void setFetchSize(int fetchSize) throws OdxCLJException {
        // The fetch size must be zero or more and, when a row limit is set (maxRows not 0), no
        // larger than it. For example, with maxRows 100, 50 is accepted and 150 raises 25516.
        if (fetchSize >= 0
                && (m_maxRows == 0 || fetchSize <= m_maxRows)) {
            m_fetchSize = fetchSize;
        } else {
            // Invalid fetch size
            throw new OdxCLJException(OdxCLJException.DL_MSG_INCORRECT_FETCH_SIZE);
        }
    }

    public int getUpdateCount() {
        return m_updateCount;
    }

    /**
     * Returns the total qualification counts from the last statement.
     *
     * @return the total qualification counts.
     */
    public int[] getQualifyCounts() {
        // This returns the live array, so the caller sees it change on the next execute, and a
        // write by the caller changes what this statement reports.
        return m_qualifyCounts;
    }

    /**
     * Returns the immediate qualification count from the last statement.
     *
     * @return the immediate qualification count.
     */
    public int getQualifyingCount() {
        return m_qualifyCounts[0];
    }

    /**
     * Returns the total parent qualification count from the last statement.
     * <p>
     * Parent qualification counts include matches that are removed by
     * intersection. The number returned here would always be greater than or
     * the same as the number returned from <code>getQualifyingCount</code>.
     *
     * @return the total parent qualification count.
     */
    public int getParentCount() {
        return m_qualifyCounts[1];
    }

    /**
     * Returns the total pre-intersect qualification count from the last statement.
     * <p>
     * Pre-intersect qualification counts include matches that are removed by
     * intersection. The number returned here would always be greater than or
     * the same as the number returned from <code>getQualifyingCount</code>.
     *
     * @return the total pre-intersect qualification count.
     */
    public int getPreIntersectCount() {
        return m_qualifyCounts[2];
    }

    /**
     * Get the CPU time of the last statement.
     *
     * @return The CPU time of the last statement
     */
    public int getCPUTime() {
        return m_cpuTime;
    }

    /**
     * Get the elapsed time of the last statement.
     *
     * @return The elapsed time of the last statement
     */
    public int getElapsedTime() {
        return m_elapsedTime;
    }

    /**
     * Executes a statement.
     *
     * @param sql the SQL statement.
     * @param properties the execution options.
     * @return the result set, or null if the statement produced none.
     * @exception OdxCLJException when the connection experiences a problem.
     * @exception OdxCLJException when an exception occurs.
     */
    public OdxCLJResultSet executeSQL(String sql, Properties properties)
            throws OdxCLJException {
        trace("executeSQL");
        checkStatement();
        // The connection must be locked before the previous result set is closed and the counts
        // cleared, because m_status is only set by lockConnection.
        lockConnection();			// Lock the connection
        clearResultSet();			// Close previous result set
        clearCounts();				// Clear update count
        // The query timeout is passed on; 0 leaves it out of the option string.
        m_status.execute(sql, properties, m_queryTimeout);
        trace("Statement ID: " + m_status.getStatusStatementId());
        trace("Column Count: " + m_status.getStatusColumnCount());
        // Statement id 6, and id 4 with columns, produce a result set
        if (m_status.getStatusStatementId() != 6
                && (m_status.getStatusStatementId() != 4
                || m_status.getStatusColumnCount() == 0)) {
            m_updateCount = m_status.getStatusCount();
            // On the count-only path, the record count is reported both as the update count and as
            // the immediate qualification count.
            m_qualifyCounts[0] = m_status.getStatusCount();
            m_qualifyCounts[1] = m_status.getStatusParentCount();
            m_qualifyCounts[2] = m_status.getStatusPreIntersectCount();
            m_cpuTime = m_status.getStatusCPUTime();
            m_elapsedTime = m_status.getStatusElapsedTime();
            OdxCLJTrace.print("Updated: " + m_updateCount);
        } else {
            // The result set reads rows through the same status and cursor, so it relies on the
            // connection staying locked while it is in use.
            m_resultSet = new OdxCLJDataResultSet(this, m_status, m_creator.getEndian());
            // Settings are copied into the result set only at creation, so changes made later on
            // the statement apply from the next execute. initialize() reads the row limit.
            m_resultSet.setMaxRows(m_maxRows);
            m_resultSet.initialize();
            m_resultSet.setMaxFieldSize(m_maxFieldSize);
            m_resultSet.setFetchSize(m_fetchSize);
            m_resultSet.setFetchDirection(m_fetchDirection);
            m_resultSet.setType(m_resultSetType);
            m_resultSet.setConcurrency(m_resultSetConcurrency);
            // Id 4 with columns gives both rows and counts, so its counts are recorded as well.
            if (m_status.getStatusStatementId() == 4) {
                m_updateCount = m_status.getStatusCount();
                m_qualifyCounts[0] = m_status.getStatusCount();
                m_qualifyCounts[1] = m_status.getStatusParentCount();
                m_qualifyCounts[2] = m_status.getStatusPreIntersectCount();
                m_cpuTime = m_status.getStatusCPUTime();
                m_elapsedTime = m_status.getStatusElapsedTime();
            }
        }
        // This is null on the count-only path, because clearResultSet ran before the execute.
        return m_resultSet;
    }

    /**
     * Retrieves the current result as a ResultSet object.
     *
     * @return the current result as a ResultSet object or null if the result is
     * an update count or there are no more results.
     * @exception OdxCLJException when the statement is no longer open.
     */
    public OdxCLJResultSet getResultSet() throws OdxCLJException {
        checkStatement();
        return m_resultSet;
    }

    /**
     * Cancels execution of the last executed statement.
     *
     * @exception OdxCLJException when the statement is no longer open.
     * @exception OdxCLJException when the statement cannot be cancelled.
     */
    public void cancel() throws OdxCLJException {
        trace("cancel");
        checkStatement();
        // m_status is only set while a connection is locked; before the first execute there is
        // nothing to cancel.
        if (m_status != null) {
            m_status.cancel();
        }
    }

    /**
     * Closes the statement.
     *
     * @exception OdxCLJException when the statement cannot be closed.
     */
    public void close() throws OdxCLJException {
        trace("close");
        // Order matters: the result set is closed and the statement marked closed first, then the
        // connection goes back to the creator, and only then is the statement freed.
        clear();
        unlockConnection();
        m_creator.freeStatement(this);
    }
}
