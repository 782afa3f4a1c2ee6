package belretix.client;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

// This class is used to manage allocated connections.  It may or may not
// pool connections depending on how the max pool size is set.  If the
// max pool size is 0, pooling is not enabled otherwise it is.
public final class OdxCLJConnectionMgr
{
    /**
     * Set only when ODXJDBC_MAXPOOLSIZE is nonzero; non-null means pooling is on.
     */
    private static OdxCLJConnectionMgr      m_singleton;
    /**
     * Largest number of statuses per pool key; fixed by the first createSingleton call.
     */
    private static int                      m_size;
    private HashMap                         m_connections;

    /**
     * OdxCLJConnectionMgr
     */
    private
    OdxCLJConnectionMgr()
    {
        m_connections = new HashMap();
    }

    /**
     * openConnection
     */
    private static OdxCLJStatus
    openConnection(String url, Properties options) throws OdxCLJException
    {
        OdxCLJStatus     ret = new OdxCLJStatus();
        ret.connect(url, options);
        return ret;
    }

    /**
     * createSingleton
     */
    private static synchronized void
    createSingleton(int size)
    {
        // Checked again under the lock so concurrent first calls build only one manager.
        if (m_singleton == null)
        {
            m_singleton = new OdxCLJConnectionMgr();
            m_size = size;
        }
    }

    /**
     * createKey
     */
    private String
    createKey(String url, Properties options)
    {
        String user, password;
        if (options != null)
        {
            user = options.getProperty("user");
            password = options.getProperty("password");
        }
        else
        {
            user = "";
            password = "";
        }
        String odbcOptions = OdxCLJStatus.makeOptionString(options);
        // Pools are keyed by URL, user, password and option string, so only statuses opened with
        // identical settings are shared.
        return new StringBuffer().append(url).append(";").append(user).
               append(";").append(password).append(";").append(odbcOptions).toString();
    }

    /**
     * lockConnection
     */
    private OdxCLJStatus
    lockConnection(String url, Properties options)
            throws OdxCLJException
    {
        OdxCLJStatus     status = null;
        OdxCLJPoolArray  pool;

        trace("lockConnection");
        String key = createKey(url, options);
        pool = (OdxCLJPoolArray)m_connections.get(key);
        if (pool != null)
            status = (OdxCLJStatus)pool.lock();
        else
            pool = new OdxCLJPoolArray();
        // no freed connection, create a new one if not too many
        if (status == null)
        {
            // The pool is full when every allowed status is in use; error 25535 is raised instead
            // of opening one more.
            if (pool.size() == m_size)
                throw new OdxCLJException(OdxCLJException.DL_MSG_NO_CONNECTION_AVAILABLE);
            status = openConnection(url, options);
            status.setKey(key);
            // The new status starts out locked, and the pool is stored under its key only after it
            // has connected.
            pool.addLock(status);
            m_connections.put(key, pool);
        }
        // return the status
        return status;
    }

    /**
     * unlockConnection
     */
    private void
    unlockConnection(OdxCLJStatus status)
            throws OdxCLJException
    {
        trace("unlockConnection");
        // find all connections for this key
        OdxCLJPoolArray pool = (OdxCLJPoolArray)m_connections.get(status.getKey());
        // A status with an unknown key, for example after close() cleared the pools, is not
        // unlocked.
        if (pool != null)
            pool.unlock(status);
    }

    /**
     * clear
     */
    private void
    clear() throws OdxCLJException
    {
        trace("clear");
        if (m_connections != null)
        {
            for (Iterator iter = m_connections.values().iterator();
                 iter.hasNext(); )
            {
                OdxCLJPoolArray pool = (OdxCLJPoolArray)iter.next();
                for (Iterator iter2 = pool.iterator(); iter2.hasNext(); )
                {
                    OdxCLJStatus status = (OdxCLJStatus)iter2.next();
                    // Every pooled status is disconnected, including ones still in use.
                    status.disconnect();
                }
                pool.clear();
            }
            m_connections.clear();
            // Nulled so this instance is not used again; close() also drops the singleton.
            m_connections = null;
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
     * getConnection
     */
    public static OdxCLJStatus
    getConnection(String url, Properties options) throws OdxCLJException
    {
        // create the singleton if it wasn't created
        if (m_singleton == null)
        {
            // The system property defaults to 0, which means no pooling and a new status on each
            // call.
            int maxPoolSize = Integer.getInteger("ODXJDBC_MAXPOOLSIZE", 0).intValue();
            if (maxPoolSize != 0)
                createSingleton(maxPoolSize);
        }
        // if pooling, then lock the connection
        if (isPooling())
        {
            // All pool lookups are serialized on the class, as HashMap is not thread-safe; close()
            // takes the same lock, so the singleton is checked again under it.
            synchronized (OdxCLJConnectionMgr.class)
            {
                if (isPooling())
                    return m_singleton.lockConnection(url, options);
            }
        }
        // open a new connection
        return openConnection(url, options);
    }

    /**
     * releaseConnection
     */
    public static void
    releaseConnection(OdxCLJStatus status) throws OdxCLJException
    {
        if (m_singleton == null)
        {
            // Without pooling, each status is owned by one caller and disconnected right away.
            status.disconnect();
        }
        else
        {
            synchronized (OdxCLJConnectionMgr.class)
            {
                // close() may have cleared the pools meanwhile; it disconnected the status then.
                if (m_singleton != null)
                    m_singleton.unlockConnection(status);
            }
        }
    }

    /**
     * close
     */
    public static void
    close() throws OdxCLJException
    {
        if (m_singleton != null)
        {
            synchronized (OdxCLJConnectionMgr.class)
            {
                // Checked again under the lock because another thread may have closed it first.
                if (m_singleton != null)
                {
                    m_singleton.clear();
                    m_singleton = null;
                }
            }
        }
    }

    /**
     * isPooling
     */
    public static boolean
    isPooling()
    {
        return m_singleton != null;
    }
}
