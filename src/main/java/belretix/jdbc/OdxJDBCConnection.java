/*
 * Adapts an OdxCLJConnection client connection to java.sql.Connection, either as a connection
 * opened directly by the driver or as a logical handle over a pooled physical connection.
 * Statements it creates are recorded so that close() can notify each one before the link is let
 * go. A handle tied to a pooled connection only tells the pool and forgets its link, while a
 * standalone one closes the client connection. Being closed means the client connection reference
 * is null, which checkConnection turns into an exception for operations that need the server.
 * Transaction settings are fixed: autocommit on, isolation TRANSACTION_NONE, no rollback.
 */
package belretix.jdbc;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import belretix.client.OdxCLJConnection;
import belretix.client.OdxCLJException;
import belretix.client.OdxCLJTrace;

/** <pre>
 <p>Title: {@link belretix.jdbc.OdxJDBCConnection}</p>
 <p>Description: JDBC TYPE-4 implementation for ODBC Java.sql.Connection interface.</p>
 </pre>
 * @see belretix.jdbc.OdxJDBCPooledConnection
 */
public final class OdxJDBCConnection implements Connection
{

  /**
   * Null until open or setConnections runs and again after close; isClosed and checkConnection
   * rely only on this reference.
   */
  private OdxCLJConnection m_oaConnection;
  /**
   * Built on the first getMetaData call and then reused for the life of this object.
   */
  private DatabaseMetaData m_dbMetaData;
  /**
   * Set only by setConnections; when non-null, close hands the physical connection back to the
   * pool instead of closing it.
   */
  private OdxJDBCPooledConnection m_pooledConnection;
  /**
   * Holds every OdxJDBCStatement and OdxJDBCPreparedStatement created here; all adds and the
   * close-time sweep synchronize on this list.
   */
  private ArrayList               m_jdbcStatements;
  /**
   * Stored and returned as given; nothing else in this class reads it.
   */
  private Map                     m_typeMap;

  protected OdxJDBCConnection()
  {
    // Traces creation with no message text.
    trace(null);
    m_jdbcStatements      = new ArrayList();

    m_typeMap = new HashMap();
  }

  /**
   * Receives the URL text after the driver prefix and opens a new client connection of its own.
   */
  protected void open(String url, Properties info)
    throws SQLException
  {
    trace("initialize");

    m_oaConnection = new OdxCLJConnection();
    m_oaConnection.open(url, info);
  }

  /**
   * Makes this handle share the physical client connection of jdbcConnection; because the link is
   * shared, close on this handle must not close it, which the non-null pooled reference ensures.
   */
  protected void setConnections(OdxJDBCPooledConnection pooledConnection,
                                OdxJDBCConnection jdbcConnection)
  {

    trace("initialize(pooledConnection)");

    m_pooledConnection = pooledConnection;
    m_oaConnection = jdbcConnection.getOaConnection();

  } // setConnections

  //--------------------------------------------------------------------------

  protected OdxCLJConnection getOaConnection()
  {

    return m_oaConnection;

  } // getOaConnection

  //--------------------------------------------------------------------------

  protected void checkConnection()
    throws SQLException
  {

    // Every method needing the server calls this first, so using a closed or unopened connection
    // fails with DL_MSG_CONNECTION_NOT_OPEN.
    if (m_oaConnection == null)
      throw new OdxCLJException(OdxCLJException.DL_MSG_CONNECTION_NOT_OPEN);

  } // checkConnection

  //--------------------------------------------------------------------------

  protected void clearConnection()
  {

    // Drops the reference without closing the client connection, so the object reads as closed
    // while the physical link stays usable elsewhere.
    m_oaConnection = null;

  } // clearConnection

  //--------------------------------------------------------------------------

  private void closeStatements()
    throws SQLException
  {

    trace("closeStatements");

    Iterator iter;

    // Holding the list lock for the whole sweep keeps createStatement or prepareStatement from
    // adding to it while it is iterated.
    synchronized (m_jdbcStatements)
    {

      iter = m_jdbcStatements.iterator();
      while (iter.hasNext())
      {

        OdxJDBCStatement statement = (OdxJDBCStatement)iter.next();
        // Tells each statement its connection is going away, while the client connection is still
        // referenced.
        statement.connectionClosed();

      } // while

      // Empties the list so closed statements are not kept reachable from this object.
      m_jdbcStatements.clear();

    } // synchronized

  } // closeStatements

  //--------------------------------------------------------------------------

  private void closeConnection()
    throws SQLException
  {

    trace("closeConnection");

    // The client connection is closed first; if that throws, the reference is kept and the
    // connection still reports open.
    m_oaConnection.close();
    // Nulling the reference is what makes isClosed return true.
    m_oaConnection = null;

  } // closeConnection

  //--------------------------------------------------------------------------

  private void trace(String text)
  {
    OdxCLJTrace.print(this, text);
  }

  //--------------------------------------------------------------------------

  protected void finalize()
    throws SQLException,
    Throwable
  {

    // Because close returns at once for a closed connection, an object closed explicitly does no
    // further work here.
    close();
    super.finalize();

  } // finalize


  //--------------------------------------------------------------------------

  protected void dump()
  {

    // Prints this object, its client connection, and then each registered statement's own dump.
    OdxCLJTrace.print("Inside " + this);
    OdxCLJTrace.print(" - " + m_oaConnection);

    for (int i = 0; i < m_jdbcStatements.size(); i++)
    {

      OdxJDBCStatement statement = (OdxJDBCStatement)m_jdbcStatements.get(i);
      statement.dump();

    } // for

  } // dump

  //--------------------------------------------------------------------------
  // Standard JDBC configuration
  //--------------------------------------------------------------------------

  public Statement createStatement()
    throws SQLException
  {

    // Defaults to a forward-only, read-only result set type.
    return createStatement(ResultSet.TYPE_FORWARD_ONLY,
                           ResultSet.CONCUR_READ_ONLY);

  } // createStatement

  //--------------------------------------------------------------------------

  public PreparedStatement prepareStatement(String sql)
    throws SQLException
  {

    // Same defaults as createStatement, applied to a prepared statement.
    return prepareStatement(sql,
                            ResultSet.TYPE_FORWARD_ONLY,
                            ResultSet.CONCUR_READ_ONLY);

  } // prepareStatement

  //--------------------------------------------------------------------------

  public CallableStatement prepareCall(String sql)
    throws SQLException
  {

    // Delegates to the three-argument form, which always throws DL_MSG_NO_STORED_PROCEDURE, so
    // this call throws too.
    return prepareCall(sql,
                       ResultSet.TYPE_FORWARD_ONLY,
                       ResultSet.CONCUR_READ_ONLY);

  } // prepareCall

  //--------------------------------------------------------------------------

  public String nativeSQL(String sql)
    throws SQLException
  {

    trace("nativeSQL");
    // The SQL is returned unchanged; no driver-specific rewriting happens.
    return sql;

  } // nativeSQL

  //--------------------------------------------------------------------------

  public void setAutoCommit(boolean autocommit)
    throws SQLException
  {

    // ASSUMPTION: server always runs with autocommit on

    if (autocommit == false)
      throw new OdxCLJException(OdxCLJException.DL_MSG_ALWAYS_AUTO_COMMIT);

  } // setAutoCommit

  //--------------------------------------------------------------------------

  public boolean getAutoCommit()
  {

    // ASSUMPTION: always true
    return true;

  } // getAutoCommit

  //--------------------------------------------------------------------------

  public void commit()
  {

    // ASSUMPTION: server always runs with autocommit on
    // ASSUMPTION: have to call even though autocommit is true

  } // commit

  //--------------------------------------------------------------------------

  public void rollback()
    throws SQLException
  {

    // ASSUMPTION: server always runs with autocommit on

    throw new OdxCLJException(OdxCLJException.DL_MSG_NO_ROLLBACK);

  } // rollback

  //--------------------------------------------------------------------------

  public void close()
    throws SQLException
  {

    // Statements are notified before the link is released, so they see the connection still open
    // while they clean up.
    trace("close");

    // closing a closed connection does nothing
    if (isClosed())
      return;

    closeStatements();

    // A pooled handle must leave the shared physical connection open for reuse.
    if (m_pooledConnection != null)
    {

      // Informs the owning pooled connection that this logical handle is finished.
      m_pooledConnection.logicalClose();
      // Only this handle becomes closed; the shared client connection is not closed here.
      clearConnection();

    }
    else
    {

      // A standalone connection owns its client connection and closes it.
      closeConnection();

    } // if

  } // close

  //--------------------------------------------------------------------------

  public boolean isClosed()
  {

    return m_oaConnection == null;

  } // isClosed

  //--------------------------------------------------------------------------

  public DatabaseMetaData getMetaData()
    throws SQLException
  {

    trace("getMetaData");

    // Metadata can only be built while the connection is open.
    checkConnection();
    if (m_dbMetaData == null)
    {

      // The metadata object gets both this connection and the client connection it holds at this
      // moment.
      m_dbMetaData = new OdxJDBCDatabaseMetaData(this,
                                                 m_oaConnection);

    }
    return m_dbMetaData;

  } // getMetaData

  //--------------------------------------------------------------------------

  public void setReadOnly(boolean readOnly)
    throws SQLException
  {

    // ASSUMPTION: Always read/write

    if (readOnly)
    {

      // Only read-only mode is rejected; setReadOnly(false) is accepted silently.
      throw new OdxCLJException(OdxCLJException.DL_MSG_NO_MODIFIED_ACCESS);

    } // if

  } // setReadOnly

  //--------------------------------------------------------------------------

  public boolean isReadOnly()
  {

    // ASSUMPTION: Always read/write

    return false;

  } // isReadOnly

  //--------------------------------------------------------------------------

  public void setCatalog(String catalog)
  {

    // ASSUMPTION: NULL op

  } // setCatalog

  //--------------------------------------------------------------------------

  public String getCatalog()
    throws SQLException
  {

    // The catalog is the client connection's environment name; setCatalog ignores its argument, so
    // it never changes this result.
    checkConnection();
    return m_oaConnection.getEnvironmentName();

  } // getCatalog

  //--------------------------------------------------------------------------

  public void setTransactionIsolation(int level)
    throws SQLException
  {

    // ASSUMPTION: Always TRANSACTION_NONE

    if (level != Connection.TRANSACTION_NONE)
      throw new OdxCLJException(OdxCLJException.DL_MSG_NO_TRANSACTION);

  } // setTransactionIsolation

  //--------------------------------------------------------------------------

  public int getTransactionIsolation()
  {

    // ASSUMPTION: Always TRANSACTION_NONE

    return Connection.TRANSACTION_NONE;

  } // getTransactionIsolation

  //--------------------------------------------------------------------------

  public SQLWarning getWarnings()
  {

    // No warnings are collected, so this always returns null and clearWarnings has nothing to
    // clear.
    return null;

  } // getWarnings

  //--------------------------------------------------------------------------

  public void clearWarnings()
  {


  } // clearWarnings

  //--------------------------------------------------------------------------
  // Version "2.0" conformance classes
  //--------------------------------------------------------------------------

  public Statement createStatement(int resultSetType,
                                   int resultSetConcurrency)
    throws SQLException
  {

    // Builds an OdxJDBCStatement with a back-reference to this connection and registers it for
    // close-time notification.
    trace("createStatement");

    checkConnection();
    // The result set type and concurrency are passed through unchecked to the statement's
    // initialize.
    OdxJDBCStatement rval = new OdxJDBCStatement(this);
                         rval.initialize(m_oaConnection,
                                         resultSetType,
                                         resultSetConcurrency);

    // Registration is guarded by the same lock closeStatements takes.
    synchronized (m_jdbcStatements)
    {

      m_jdbcStatements.add(rval);

    } // synchronized

    return rval;

  } // createStatement

  //--------------------------------------------------------------------------

  public PreparedStatement prepareStatement(String sql,
                                            int resultSetType,
                                            int resultSetConcurrency)
    throws SQLException
  {

    // Unlike createStatement, this path is not traced; otherwise it follows the same check, build
    // and register steps.
    checkConnection();
    OdxJDBCPreparedStatement rval = new OdxJDBCPreparedStatement(this);
                             // Initialization also splits the SQL at its placeholders, so a
                             // prepared statement is ready for setters on return.
                             rval.initialize(m_oaConnection,
                                             sql,
                                             resultSetType,
                                             resultSetConcurrency);

    synchronized (m_jdbcStatements)
    {

      m_jdbcStatements.add(rval);

    } // synchronized

    return rval;

  } // prepareStatement

  //--------------------------------------------------------------------------

  public CallableStatement prepareCall(String sql,
                                       int resultSetType,
                                       int resultSetConcurrency)
    throws SQLException
  {

    trace("prepareCall");

    // Every prepareCall overload ends in an exception; stored procedure calls are not available
    // through this connection.
    throw new OdxCLJException(OdxCLJException.DL_MSG_NO_STORED_PROCEDURE);

  } // prepareCall

  //--------------------------------------------------------------------------

  public Map getTypeMap()
  {
    // Returns the same map instance, so a caller's changes to it are visible through later calls.
    return m_typeMap;
  }

  //--------------------------------------------------------------------------

  public void setTypeMap(Map typeMap)
  {
    // The reference is stored as given, null included, and returned unchanged by getTypeMap.
    m_typeMap = typeMap;
  }

  //--------------------------------------------------------------------------
  // Later JDBC versions
  //--------------------------------------------------------------------------

  public Statement createStatement(int resultSetType,
                                   int resultSetConcurrency,
                                   int resultSetHoldability)
    throws SQLException
  {

    // Holdability overloads throw even though the two-argument form works; callers must use the
    // form without holdability.
    throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);

  } // createStatement

  //--------------------------------------------------------------------------

  public PreparedStatement prepareStatement(String sql,
                                            int resultSetType,
                                            int resultSetConcurrency,
                                            int resultSetHoldability)
    throws SQLException
  {

    throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);

  } // prepareStatement

  //--------------------------------------------------------------------------

  public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys)
    throws SQLException
  {

    throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);

  } // prepareStatement

  //--------------------------------------------------------------------------

  public PreparedStatement prepareStatement(String sql, int[] columnIndexes)
    throws SQLException
  {

    throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);

  } // prepareStatement

  //--------------------------------------------------------------------------

  public PreparedStatement prepareStatement(String sql, String[] columnNames)
    throws SQLException
  {

    throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);

  } // prepareStatement

  //--------------------------------------------------------------------------

  public CallableStatement prepareCall(String sql,
                                       int resultSetType,
                                       int resultSetConcurrency,
                                       int resultSetHoldability)
    throws SQLException
  {

    throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);

  } // prepareCall

  //--------------------------------------------------------------------------

  public Array createArrayOf(String typeName, Object[] elements)
    throws SQLException
  {

    throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);

  } // createArrayOf

  //--------------------------------------------------------------------------

  public Blob createBlob()
    throws SQLException
  {

    throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);

  } // createBlob

  //--------------------------------------------------------------------------

  public Clob createClob()
    throws SQLException
  {

    throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);

  } // createClob

  //--------------------------------------------------------------------------

  public NClob createNClob()
    throws SQLException
  {

    throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);

  } // createNClob

  //--------------------------------------------------------------------------

  public SQLXML createSQLXML()
    throws SQLException
  {

    throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);

  } // createSQLXML

  //--------------------------------------------------------------------------

  public Struct createStruct(String typeName, Object[] attributes)
    throws SQLException
  {

    throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);

  } // createStruct

  //--------------------------------------------------------------------------

  public Properties getClientInfo()
    throws SQLException
  {

    throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);

  } // getClientInfo

  //--------------------------------------------------------------------------

  public String getClientInfo(String name)
    throws SQLException
  {

    throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);

  } // getClientInfo

  //--------------------------------------------------------------------------

  public void setClientInfo(Properties properties)
    throws SQLClientInfoException
  {

    // only SQLClientInfoException may be thrown here: 25500 travels inside it
    OdxCLJException ex = new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    // The map of properties that failed to be set is passed empty.
    throw new SQLClientInfoException(ex.getMessage(), ex.getSQLState(), ex.getErrorCode(),
                                     new HashMap(), ex);

  } // setClientInfo

  //--------------------------------------------------------------------------

  public void setClientInfo(String name, String value)
    throws SQLClientInfoException
  {

    // Builds the same exception as the Properties form, carrying the message, SQL state and error
    // code of the not-implemented OdxCLJException.
    OdxCLJException ex = new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    throw new SQLClientInfoException(ex.getMessage(), ex.getSQLState(), ex.getErrorCode(),
                                     new HashMap(), ex);

  } // setClientInfo

  //--------------------------------------------------------------------------

  public String getSchema()
    throws SQLException
  {

    throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);

  } // getSchema

  //--------------------------------------------------------------------------

  public void setSchema(String schema)
    throws SQLException
  {

    throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);

  } // setSchema

  //--------------------------------------------------------------------------

  public boolean isValid(int timeout)
    throws SQLException
  {

    throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);

  } // isValid

  //--------------------------------------------------------------------------

  public int getHoldability()
    throws SQLException
  {

    throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);

  } // getHoldability

  //--------------------------------------------------------------------------

  public void setHoldability(int holdability)
    throws SQLException
  {

    throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);

  } // setHoldability

  //--------------------------------------------------------------------------

  public int getNetworkTimeout()
    throws SQLException
  {

    throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);

  } // getNetworkTimeout

  //--------------------------------------------------------------------------

  public void setNetworkTimeout(Executor executor, int milliseconds)
    throws SQLException
  {

    throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);

  } // setNetworkTimeout

  //--------------------------------------------------------------------------

  public void abort(Executor executor)
    throws SQLException
  {

    throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);

  } // abort

  //--------------------------------------------------------------------------

  public Savepoint setSavepoint()
    throws SQLException
  {

    throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);

  } // setSavepoint

  //--------------------------------------------------------------------------

  public Savepoint setSavepoint(String name)
    throws SQLException
  {

    throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);

  } // setSavepoint

  //--------------------------------------------------------------------------

  public void releaseSavepoint(Savepoint savepoint)
    throws SQLException
  {

    throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);

  } // releaseSavepoint

  //--------------------------------------------------------------------------

  public void rollback(Savepoint savepoint)
    throws SQLException
  {

    throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);

  } // rollback

  //--------------------------------------------------------------------------

  public boolean isWrapperFor(Class<?> iface)
    throws SQLException
  {

    // True for any class or interface this object is itself an instance of, such as Connection; no
    // wrapped delegate is consulted.
    return iface.isInstance(this);

  } // isWrapperFor

  //--------------------------------------------------------------------------

  public <T> T unwrap(Class<T> iface)
    throws SQLException
  {

    // Only this object itself can be unwrapped; any other type reports not implemented.
    if (iface.isInstance(this))
      return iface.cast(this);
    throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);

  } // unwrap

  //--------------------------------------------------------------------------

} // JDBC main object
