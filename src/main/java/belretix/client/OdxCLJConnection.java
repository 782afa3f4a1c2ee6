/*
 * Wraps one database session, held as a status object from the connection manager, and hands out
 * statements and metadata result sets built on it. open connects and keeps the URL and options so
 * lockConnection can create sibling connections with the same settings. When the manager is not
 * pooling, those siblings are cached in a shared pool that also holds this connection. Created
 * statements are tracked so release can clear them before handing the status back to the manager.
 * close releases every connection recorded in the pool, and after release any call that goes
 * through checkConnection throws.
 */
package belretix.client;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

// This class is used to access a database.
public final class OdxCLJConnection
{
    /**
     * Set by open and reused by lockConnection to open sibling connections with the same settings.
     */
    private String               m_url;
    private Properties           m_options;
    /**
     * Holds this connection, added by open, and, when the manager is not pooling, the siblings
     * created by lockConnection. Every access synchronizes on this object.
     */
    private OdxCLJPoolArray      m_connections;
    /**
     * Statements created by createStatement. They are removed by freeStatement and cleared on
     * release, and every access synchronizes on the list.
     */
    private ArrayList            m_statements;
    /**
     * Null before connect and after release. checkConnection relies on this to reject calls on a
     * connection that is not open.
     */
    private OdxCLJStatus         m_status;

    /**
     * checkConnection
     */
    private void
    checkConnection() throws OdxCLJException
    {
        if (m_status == null)
            throw new OdxCLJException(OdxCLJException.DL_MSG_CONNECTION_NOT_OPEN);
    }

    /**
     * connect
     */
    private void
    connect(String url, Properties options) throws OdxCLJException
    {
        trace("connect");
        // On reconnect the previous status goes back to the manager before it is replaced, so the
        // old session is not left held.
        if (m_status != null)
            OdxCLJConnectionMgr.releaseConnection(m_status);
        m_status = OdxCLJConnectionMgr.getConnection(url, options);
    }

    /**
     * lockConnection
     */
    protected OdxCLJConnection
    lockConnection() throws OdxCLJException
    {
        OdxCLJConnection     ret;

        trace("lockConnection");
        // get a free connection if any
        synchronized (m_connections)
        {
            ret = (OdxCLJConnection)m_connections.lock();
        }
        // A null result from lock means no free cached connection, so a new one is opened with the
        // stored URL and options.
        if (ret == null)
        {
            // let the connection allocate a new one
            ret = new OdxCLJConnection();
            ret.connect(m_url, m_options);
            // cache the connection if it is not pooled
            if (!OdxCLJConnectionMgr.isPooling())
            {
                synchronized (m_connections)
                {
                    m_connections.addLock(ret);
                }
            }
        }
        return ret;
    }

    /**
     * unlockConnection
     */
    protected void
    unlockConnection(OdxCLJConnection connection) throws OdxCLJException
    {
        trace("unlockConnection");
        // release it if pooled
        if (OdxCLJConnectionMgr.isPooling() && connection != this)
        {
            connection.release();
        }
        else
        {
            // return to list of free connections
            synchronized (m_connections)
            {
                m_connections.unlock(connection);
            }
        }
    }

    /**
     * freeStatement
     */
    protected void
    freeStatement(OdxCLJStatement stmt)
    {
        trace("freeStatement");
        synchronized (m_statements)
        {
            m_statements.remove(stmt);
        }
    }

    /**
     * getEndian
     */
    protected int
    getEndian() throws OdxCLJException
    {
        checkConnection();
        return m_status.getEndian();
    }

    /**
     * getStatus
     */
    protected OdxCLJStatus
    getStatus()
    {
        return m_status;
    }

    /**
     * release
     */
    private void
    release() throws OdxCLJException
    {
        trace("release");
        // clear out all the statements
        synchronized (m_statements)
        {
            OdxCLJStatement      stmt;
            // Each statement is cleared before the list is emptied, so none keeps using the status
            // that is about to be given back.
            for (Iterator iter = m_statements.iterator(); iter.hasNext(); )
            {
                stmt = (OdxCLJStatement)iter.next();
                stmt.clear();
            }
            m_statements.clear();
        }
        // The null check makes release safe to repeat; a second call only clears the already empty
        // statement list.
        if (m_status != null)
        {
            OdxCLJConnectionMgr.releaseConnection(m_status);
            m_status = null;
        }
    }

    /**
     * trace
     */
    private void
    trace(String data)
    {
        OdxCLJTrace.print(this, data);
    }

    /**
     * OdxCLJConnection
     */
    public
    OdxCLJConnection()
    {
        trace(null);
        // The pool and statement list exist before open, so release and close work even if open
        // never succeeded.
        m_connections = new OdxCLJPoolArray();
        m_statements = new ArrayList();
    }

    /**
     * open
     */
    public void
    open(String url, Properties options) throws OdxCLJException
    {
        trace("open");
        // connect runs before the URL and options are stored, so a failed connect leaves m_url
        // unset and this connection out of the pool.
        connect(url, options);
        m_url = url;
        // The caller's options become the defaults of a new Properties, so getProperty still finds
        // them and later changes here do not touch the caller's object.
        m_options = new Properties(options);
        // add this connection to the list of connections
        synchronized (m_connections)
        {
            m_connections.add(this);
        }
    }

    /**
     * isReadOnly
     */
    public boolean
    isReadOnly() throws OdxCLJException
    {
        checkConnection();
        return m_status.getReadOnly();
    }

    /**
     * createStatement
     */
    public OdxCLJStatement
    createStatement(int resultSetType, int resultSetConcurrency)
            throws OdxCLJException
    {
        trace("createStatement");
        checkConnection();
        // The statement keeps a reference back to this connection and is tracked so that release
        // can clear it.
        OdxCLJStatement ret = new OdxCLJStatement(this);
        ret.setResultSetType(resultSetType);
        ret.setResultSetConcurrency(resultSetConcurrency);
        synchronized (m_statements)
        {
            m_statements.add(ret);
        }
        return ret;
    }

    /**
     * close
     */
    public void
    close() throws OdxCLJException
    {
        trace("close");
        synchronized (m_connections)
        {
            // Every tracked connection is released, including this one, and the pool is then
            // emptied so that later lockConnection calls open fresh connections.
            for (Iterator iter = m_connections.iterator(); iter.hasNext(); )
            {
                OdxCLJConnection connection = (OdxCLJConnection)iter.next();
                connection.release();
            }
            m_connections.clear();
        }
    }

    /**
     * getURL
     */
    public String
    getURL()
    {
        return m_url;
    }

    /**
     * getUserName
     */
    public String
    getUserName()
    {
        // This gives an empty string before open, and null if the options had no user entry.
        return m_options != null ? m_options.getProperty("user") : "";
    }

    /**
     * getVersion
     */
    public String
    getVersion() throws OdxCLJException
    {
        checkConnection();
        return m_status.getVersion();
    }

    /**
     * getEnvironmentName
     */
    public String
    getEnvironmentName() throws OdxCLJException
    {
        checkConnection();
        return m_status.getEnvironmentName();
    }

    /**
     * getEnvironment
     */
    public OdxCLJResultSet
    getEnvironment() throws OdxCLJException
    {
        checkConnection();
        // Each metadata call builds a new result set bound to the current status; no result set is
        // cached or shared.
        return new OdxCLJEnvironmentInfo().initialize(m_status);
    }

    /**
     * getDatabases
     */
    public OdxCLJResultSet
    getDatabases() throws OdxCLJException
    {
        checkConnection();
        return new OdxCLJDatabaseInfo().initialize(m_status);
    }

    /**
     * getTables
     */
    public OdxCLJResultSet
    getTables(String catalog, String schemaPattern, String tableNamePattern,
              String[] types) throws OdxCLJException
    {
        checkConnection();
        return new OdxCLJTableInfo().initialize(m_status, catalog, schemaPattern,
                tableNamePattern, types);
    }

    /**
     * getTableTypes
     */
    public OdxCLJResultSet
    getTableTypes() throws OdxCLJException
    {
        checkConnection();
        return new OdxCLJTableTypes().initialize();
    }

    /**
     * getColumns
     */
    public OdxCLJResultSet
    getColumns(String catalog, String schemaPattern, String tableNamePattern,
               String columnNamePattern) throws OdxCLJException
    {
        checkConnection();
        return new OdxCLJColumnInfo().initialize(m_status, catalog, schemaPattern,
                                   tableNamePattern, columnNamePattern);
    }

    /**
     * getIndexes
     */
    public OdxCLJResultSet
    getIndexes(String catalog, String schema, String table, boolean unique,
               boolean approximate) throws OdxCLJException
    {
        return new OdxCLJIndexInfo().initialize(m_status, catalog, schema,
                                                table, unique, approximate);
    }

    /**
     * getIndexComponents
     */
    public OdxCLJResultSet
    getIndexComponents(String catalog, String schema, String table,
                       String index) throws OdxCLJException
    {
        return new OdxCLJIndexComponentInfo().initialize(m_status, catalog, schema,
                                                table, index);
    }
}
