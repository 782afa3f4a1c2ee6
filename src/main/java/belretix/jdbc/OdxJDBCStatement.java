package belretix.jdbc;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;

import belretix.client.OdxCLJConnection;
import belretix.client.OdxCLJException;
import belretix.client.OdxCLJResultSet;
import belretix.client.OdxCLJStatement;
import belretix.client.OdxCLJTrace;

/**
 * The belretix JDBC statement implementation.
 * 
 * @see java.sql.Statement
 * @see belretix.client.OdxCLJStatement
 */
public class  OdxJDBCStatement implements Statement
{


    /**
     * The underlying Belretix Access statement.
     */
    private OdxCLJStatement m_oaStatement;

    /**
     * The Connection that created this statement.
     */
    private Connection m_jdbcConnection;

    /**
     * The current result set or <code>null</code>.
     * There can only be one result set associated with a
     * <code>Statement</code>.
     */
    private OdxJDBCResultSet m_resultSet;

    /**
     * The current returned result set or <code>null</code>.
     * There can only be one returned result set associated with a
     * <code>Statement</code>.
     */
    private OdxJDBCResultSet m_returnedResultSet;
    
    /**
     * The current update count, the number of rows affected, or &minus;1.
     * There can only be one update count associated with a
     * <code>Statement</code>.
     */
    private int m_updateCount;
    
    /**
     * A batch of SQL commands or <code>null</code>.
     */
    private ArrayList m_sqlBatch;
    
    /**
     * Constructs the statement with the given Connection 
     * <code>jdbcConnection</code>.
     * Note that this constructor does not create a statement.
     * The <code>initialize()</code> method must be called.
     * 
     * @param jdbcConnection
     *        the parent Connection
     */
    protected OdxJDBCStatement(OdxJDBCConnection jdbcConnection)
    {
        // debug trace
        trace(null);
        // set member variables.

        m_jdbcConnection = jdbcConnection;
        // -1 means no update count is pending. Until initialize() runs, the Belretix statement is
        // null and checkStatement rejects the traced operations.
        m_updateCount = -1;


    }

    /**
     * Initializes the statement.
     * 
     * @param oaConnection
     *        the Connection
     * @param resultSetType
     *        the result set type
     * @param resultSetConcurrency
     *        the result set concurrency
     */
    protected void initialize(OdxCLJConnection oaConnection, int resultSetType,
                              int resultSetConcurrency)
        throws SQLException
    {
        // debug trace
        trace("initialize");
        // instantiate the statement
        m_oaStatement = oaConnection.createStatement(resultSetType,resultSetConcurrency);
    }
    
    /**
     * Checks the statement before allowing an operation.
     *
     * @exception SQLException
     *            if the statement is closed
     */
    private void checkStatement() throws SQLException
    {
        // is the statement not closed?
        if (m_oaStatement == null)
            throw new OdxCLJException(OdxCLJException.DL_MSG_STATEMENT_IS_CLOSED);
    }
    
    /**
     * Close the result set (update count) if open.
     *
     * @exception SQLException
     *            if the result set cannot be closed
     */
    private void closeResultSet() throws SQLException
    {
        // debug trace
        trace("closeResultSet");
        // is the result set open?
        if (m_resultSet != null)
        {
            // close result set
            m_resultSet.close();
            // discard closed result set
            m_resultSet = null;
        }
        // reset returned result set and update count
        m_returnedResultSet = null;
        // Resetting here keeps a count or returned result set from the previous execution from
        // being reported for the next one.
        m_updateCount = -1;
    }
 
    /**
     * Notifies the statement that the connection has been closed.
     *
     * @exception SQLException
     *            if the statement cannot be closed
     */
    protected void connectionClosed() throws SQLException
    {
        // debug trace
        trace("connectionClosed");
        // is the statement not closed?
        if (m_oaStatement != null)
        {
            // close statement
            close();
        }
    }
    
    /**
     * Method invoked to do location specific logging.
     * 
     * @param method
     *        the calling method
     */
    protected void trace(String method)
    {
        // trace this object and method
        OdxCLJTrace.print(this,method);
    }

    /**
     * Dumps the object for debugging.
     */
    protected void dump()
    {
        // insert debug dump
        OdxCLJTrace.print("Inside " + this);
        OdxCLJTrace.print(" - " + m_oaStatement);

        if (m_resultSet != null)
        {
            OdxCLJTrace.print(" - " + m_resultSet);
            m_resultSet.dump();
        }

    }
    
    // methods
    
    public ResultSet executeQuery(String SQL) throws SQLException
    {
        // trace statement method
        trace("executeQuery");
        // check statement
        checkStatement();
        // close result set
        closeResultSet();
        // run SQL statement
        OdxCLJResultSet resultSet = m_oaStatement.executeSQL(SQL,null);
        // verify result set was returned
        if (resultSet == null)
            throw new OdxCLJException(OdxCLJException.DL_MSG_NO_RESULT_SET);
        // instantiate a new result set
        m_resultSet = new OdxJDBCResultSet(this,resultSet);
        // return the result set
        return m_resultSet;
    }
    
    /**
     * Any result set the SQL produces is kept in m_resultSet so that executeBatch can detect it.
     * The update count is read only after the SQL has run.
     */
    public int executeUpdate(String SQL) throws SQLException
    {
        // trace statement method
        trace("executeUpdate");
        // check statement
        checkStatement();
        // close result set
        closeResultSet();
        // run SQL statement
        OdxCLJResultSet resultSet = m_oaStatement.executeSQL(SQL,null);
        // keep result set if returned
        if (resultSet != null)
        {
            // instantiate a new result set
            m_resultSet = new OdxJDBCResultSet(this,resultSet);
        }
        // get update count
        m_updateCount = m_oaStatement.getUpdateCount();
        // return the update count
        return m_updateCount;
    }
    
    /**
     * close() checks the statement first, so closing twice throws; connectionClosed() avoids this
     * by closing only when still open. The result set is closed before the Belretix statement it
     * depends on.
     */
    public void close() throws SQLException
    {
        // trace statement method
        trace("close");
        // check statement
        checkStatement();
        // close result set
        closeResultSet();
        // close Belretix statement
        m_oaStatement.close();
        // discard handle to closed Belretix statement
        m_oaStatement = null;
        // discard handle to parent connection
        m_jdbcConnection = null;
    }
    
    /**
     * These delegating getters and setters skip checkStatement and need an open statement, because
     * m_oaStatement is null after close().
     */
    public int getMaxFieldSize() throws SQLException
    {
        return m_oaStatement.getMaxFieldSize();
    }
    
    public void setMaxFieldSize(int size) throws SQLException
    {
        m_oaStatement.setMaxFieldSize(size);
    }
    
    public int getMaxRows() throws SQLException
    {
        return m_oaStatement.getMaxRows();
    }
    
    public void setMaxRows(int rows) throws SQLException
    {
        m_oaStatement.setMaxRows(rows);
    }
    
    /**
     * Escape processing is rejected with an exception whatever the argument.
     */
    public void setEscapeProcessing(boolean enable) throws SQLException
    {
        throw new OdxCLJException(
            OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }
    
    public int getQueryTimeout() throws SQLException
    {
        return m_oaStatement.getQueryTimeout();
    }
    
    public void setQueryTimeout(int seconds) throws SQLException
    {
        m_oaStatement.setQueryTimeout(seconds);
    }
    
    public void cancel() throws SQLException
    {
        // trace statement method
        trace("cancel");
        // check statement
        checkStatement();
        // The finally block closes the result set whether or not cancel succeeds. The catch
        // rethrows the exception unchanged.
        try
        {
            // cancel the pending operation
            m_oaStatement.cancel();
        }
        catch (OdxCLJException e)
        {
            // transfer exception
            throw e;
        }
        finally
        {
            // close result set
            closeResultSet();
        }
    }
    
    /**
     * Warnings are not collected, so this always returns null and clearWarnings() does nothing.
     */
    public SQLWarning getWarnings() throws SQLException
    {
        return null;
    }

    public void clearWarnings() throws SQLException
    {
    }
    
    /**
     * Cursor names are rejected with an exception.
     */
    public void setCursorName(String name) throws SQLException
    {
        // trace statement method
        trace("setCursorName");
        throw new OdxCLJException(
            OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }
  
    /**
     * After this call, exactly one of the update count or the returned result set is set. The
     * other keeps the reset value from closeResultSet().
     */
    public boolean execute(String SQL) throws SQLException
    {
        // trace statement method
        trace("execute");
        // check statement
        checkStatement();
        // close result set
        closeResultSet();
        // run SQL statement
        OdxCLJResultSet resultSet = m_oaStatement.executeSQL(SQL,null);
        // record returned value
        if (resultSet == null)
        {
            // issue update count
            m_updateCount = m_oaStatement.getUpdateCount();
        }
        else
        {
            // instantiate a new result set
            m_resultSet = new OdxJDBCResultSet(this,resultSet);
            // remember returned result set
            m_returnedResultSet = m_resultSet;
        }
        // return true if a result set was returned
        return resultSet != null;
    }
    
    /**
     * The result set is handed out only once, and a second call returns null. It stays in
     * m_resultSet and is closed by the next execution or by close().
     */
    public ResultSet getResultSet() throws SQLException
    {
        // trace statement method
        trace("getResultSet");
        // check statement
        checkStatement();
        // get the returned result set
        OdxJDBCResultSet resultSet = m_returnedResultSet;
        // discard the returned result set
        m_returnedResultSet = null;
        // return the returned result set
        return resultSet;
    }

    /**
     * The count is also handed out once: a second call returns -1.
     */
    public int getUpdateCount() throws SQLException
    {
        // trace statement method
        trace("getUpdateCount");
        // check statement
        checkStatement();
        // get current update count
        int count = m_updateCount;
        // discard the update count
        m_updateCount = -1;
        // return the update count
        return count;
    }
    
    // extension methods
    
    public int[] getQualifyCounts() throws SQLException
    {
        // trace statement method
        trace("getQualifyCounts");
        // check statement
        checkStatement();
        // get the most recently completed operation's qualify counts
        return m_oaStatement.getQualifyCounts();
    }
    
    public int getQualifyingCount() throws SQLException
    {
        // trace statement method
        trace("getQualifyingCount");
        // check statement
        checkStatement();
        // get the most recently completed operation's qualify count
        return m_oaStatement.getQualifyingCount();
    }

    public int getParentCount() throws SQLException
    {
        // trace statement method
        trace("getParentCount");
        // check statement
        checkStatement();
        // get the most recently completed operation's parent count
        return m_oaStatement.getParentCount();
    }

    public int getPreIntersectCount() throws SQLException
    {
        // trace statement method
        trace("getPreIntersectCount");
        // check statement
        checkStatement();
        // get the most recently completed operation's pre intersect count
        return m_oaStatement.getPreIntersectCount();
    }

    public int getCPUTime() throws SQLException
    {
        // trace statement method
        trace("getCPUTime");
        // check statement
        checkStatement();
        // get the most recently completed operation's server cpu time
        return m_oaStatement.getCPUTime();
    }

    public int getElapsedTime() throws SQLException
    {
        // trace statement method
        trace("getElapsedTime");
        // check statement
        checkStatement();
        // get the most recently completed operation's server elapsed time
        return m_oaStatement.getElapsedTime();
    }

    /**
     * Nothing is advanced or closed here. This returns true only while a result set from execute()
     * has not yet been fetched with getResultSet().
     */
    public boolean getMoreResults() throws SQLException
    {
        return m_returnedResultSet != null;
    }
    
    public void setFetchDirection(int direction) throws SQLException
    {
        m_oaStatement.setFetchDirection(direction);
    }
    
    public int getFetchDirection() throws SQLException
    {
        return m_oaStatement.getFetchDirection();
    }
    
    public void setFetchSize(int rows) throws SQLException
    {
        m_oaStatement.setFetchSize(rows);
    }
    
    public int getFetchSize() throws SQLException
    {
        return m_oaStatement.getFetchSize();
    }
    
    public int getResultSetConcurrency() throws SQLException
    {
        return m_oaStatement.getResultSetConcurrency();
    }
    
    public int getResultSetType() throws SQLException
    {
        return m_oaStatement.getResultSetType();
    }

    public void addBatch(String SQL) throws SQLException
    {
        // allocate batch array
        if (m_sqlBatch == null)
        {
            // Double-checked so that concurrent first calls allocate only one list. Later
            // additions lock on the list itself.
            synchronized (this)
            {
                // allocate batch array
                if (m_sqlBatch == null)
                    m_sqlBatch = new ArrayList();
            }
        }
        // save SQL statement
        synchronized (m_sqlBatch)
        {
            m_sqlBatch.add(SQL);
        }
    }
    
    /**
     * Clearing with no batch allocated does nothing.
     */
    public void clearBatch() throws SQLException
    {
        // is there a batch allocated?
        if (m_sqlBatch != null)
        {
            // truncate batch
            synchronized (m_sqlBatch)
            {
                m_sqlBatch.clear();
            }
        }
    }

    /**
     * A never-allocated batch and an empty batch both throw the same error.
     */
    public int[] executeBatch() throws SQLException
    {
        // is there a batch?
        if (m_sqlBatch == null)
            throw new OdxCLJException(OdxCLJException.DL_MSG_NO_SQL_IN_BATCH);
        // allocate result
        int result[];
        // iterator for the SQL
        Iterator iterator;
        // save exception
        SQLException exception;
        // index for updates
        int index;
        // lock the batch
        synchronized (m_sqlBatch)
        {
            // is there a batch?
            if (m_sqlBatch.size() == 0)
                throw new OdxCLJException(OdxCLJException.DL_MSG_NO_SQL_IN_BATCH);
            // allocate result
            result = new int[m_sqlBatch.size()];
            // get an iterator over a copy of the SQL, so the batch may change while it runs
            iterator = new ArrayList(m_sqlBatch).iterator();
            exception = null;
            index = 0;
        }
        try
        {
            // iterate over the SQL
            while (iterator.hasNext())
            {
                // execute an update statement
                result[index] = executeUpdate((String)iterator.next());
                // did the SQL generate a result set?
                if (m_resultSet != null)
                {
                    // A statement that returns a result set stops the batch. The counts array
                    // covers the earlier statements, and the remaining entries stay zero. For a
                    // batch of 3 where the second returns rows, the array is {n, 0, 0}.
                    OdxCLJException oaException =
                        new OdxCLJException(OdxCLJException.DL_MSG_RESULT_SET_IN_BATCH);
                    exception = new BatchUpdateException(oaException.getMessage(),
                                                         oaException.getSQLState(),
                                                         oaException.getErrorCode(),
                                                         result);
                    // The original exception is chained so that its state and code stay reachable.
                    exception.setNextException(oaException);
                    break;
                }
                // increment the index
                index++;
            }
        }
        catch (SQLException jdbcException)
        {
            // Any SQL failure is wrapped the same way, with counts filled up to the failing
            // statement and the cause chained.
            exception = new BatchUpdateException(jdbcException.getMessage(),
                                                 jdbcException.getSQLState(),
                                                 jdbcException.getErrorCode(),
                                                 result);
            exception.setNextException(jdbcException);
        }
        clearBatch();
        // throw the exception if generated
        if (exception != null)
            throw exception;
        // return the result
        return result;
    }

    /**
     * This is null after close().
     */
    public Connection getConnection() throws SQLException
    {
        return m_jdbcConnection;
    }
    
    // later JDBC methods
    
    /**
     * Generated keys, several open results, holdability, pooling and closing on completion are
     * not supported: each throws.
     */
    public ResultSet getGeneratedKeys() throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }
    
    public boolean execute(String SQL, int autoGeneratedKeys) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }
    
    public boolean execute(String SQL, int[] columnIndexes) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }
    
    public boolean execute(String SQL, String[] columnNames) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }
    
    public int executeUpdate(String SQL, int autoGeneratedKeys) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }
    
    public int executeUpdate(String SQL, int[] columnIndexes) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }
    
    public int executeUpdate(String SQL, String[] columnNames) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }
    
    public boolean getMoreResults(int current) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }
    
    public int getResultSetHoldability() throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }
    
    public boolean isPoolable() throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }
    
    public void setPoolable(boolean poolable) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }
    
    public boolean isCloseOnCompletion() throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }
    
    public void closeOnCompletion() throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }
    
    /**
     * The statement is closed once close() has discarded the Belretix statement.
     */
    public boolean isClosed() throws SQLException
    {
        return m_oaStatement == null;
    }
    
    /**
     * A statement wraps no other object: it unwraps only to the interfaces it implements itself.
     */
    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        return iface.isInstance(this);
    }
    
    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        // is this object of the requested type?
        if (iface.isInstance(this))
            return iface.cast(this);
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }
    
}
