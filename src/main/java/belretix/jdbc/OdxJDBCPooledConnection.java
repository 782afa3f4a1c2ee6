/*
 * Holds one physical OdxJDBCConnection opened through OdxJDBCDriver and hands out new logical
 * OdxJDBCConnection handles that all share it. logicalClose sends every registered
 * ConnectionEventListener a connectionClosed event that names this object. close ends the physical
 * connection. Statement listeners are not supported, and both of their methods throw.
 */
package belretix.jdbc;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

import belretix.client.OdxCLJException;
import belretix.client.OdxCLJTrace;

/** <pre>
 <p>Title: {@link belretix.jdbc.OdxJDBCPooledConnection}</p>
 <p>Description: JDBC TYPE-4 implementation of the javax.sql.PooledConnection interface.</p>
 </pre>
 * @see belretix.jdbc.OdxJDBCConnection
 */
public final class OdxJDBCPooledConnection implements PooledConnection
{

  /**
   * The physical connection, opened in the constructor and closed in this class only by close.
   */
  private OdxJDBCConnection m_jdbcConnection;
  /**
   * Raw list of ConnectionEventListeners; every access to it is synchronized on the list itself.
   */
  private ArrayList         m_listeners;

  public OdxJDBCPooledConnection(String url, Properties info)
    throws SQLException
  {

    trace(null);
    m_listeners = new ArrayList();

    // the physical connection, shared by every logical connection handed out
    m_jdbcConnection = (OdxJDBCConnection)new OdxJDBCDriver().connect(url, info);

  } // constructor

  //--------------------------------------------------------------------------

  private void trace(String text)
  {
    OdxCLJTrace.print(this, text);
  }

  //--------------------------------------------------------------------------

  protected void logicalClose()
  {

    trace("logicalClose");

    // One event, with this pooled connection as its source, is shared by all the listeners.
    ConnectionEvent event = new ConnectionEvent(this);
    ArrayList listeners;

    // a listener may remove itself while it is told
    synchronized (m_listeners)
    {

      // Calls happen outside the lock on this copy, so a listener added or removed during a
      // callback only changes who hears later events.
      listeners = new ArrayList(m_listeners);

    } // synchronized

    Iterator iter = listeners.iterator();
    while (iter.hasNext())
    {

      ((ConnectionEventListener)iter.next()).connectionClosed(event);

    } // while

  } // logicalClose

  //--------------------------------------------------------------------------
  // "implements javax.sql.PooledConnection"
  //--------------------------------------------------------------------------

  public Connection getConnection()
    throws SQLException
  {

    trace("getConnection");

    // No new handle is given out once the physical connection is closed, by close or any other
    // way.
    if (m_jdbcConnection.isClosed())
      throw new OdxCLJException(OdxCLJException.DL_MSG_CONNECTION_NOT_OPEN);

    // Each call makes a fresh handle, so two callers get two objects over the same physical
    // session.
    OdxJDBCConnection rval = new OdxJDBCConnection();
    rval.setConnections(this,
                        m_jdbcConnection);
    return rval;

  } // getConnection

  //--------------------------------------------------------------------------

  public void close()
    throws SQLException
  {

    trace("close");

    // Checked so that a second close does nothing; listeners are not notified here.
    if (!m_jdbcConnection.isClosed())
      m_jdbcConnection.close();

  } // close

  //--------------------------------------------------------------------------

  public void addConnectionEventListener(ConnectionEventListener listener)
  {

    synchronized (m_listeners)
    {

      // Duplicates are kept, so a listener added twice hears each event twice, and one remove
      // drops only its first copy.
      m_listeners.add(listener);

    } // synchronized

  } // addConnectionEventListener

  //--------------------------------------------------------------------------

  public void removeConnectionEventListener(ConnectionEventListener listener)
  {

    synchronized (m_listeners)
    {

      m_listeners.remove(listener);

    } // synchronized

  } // removeConnectionEventListener

  //--------------------------------------------------------------------------

  public void addStatementEventListener(StatementEventListener listener)
  {

    // the interface allows no SQLException here: 25500 travels as the cause
    throw new UnsupportedOperationException(new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED));

  } // addStatementEventListener

  //--------------------------------------------------------------------------

  public void removeStatementEventListener(StatementEventListener listener)
  {

    // As with adding, statement events are never delivered; the not-implemented error travels as
    // the cause.
    throw new UnsupportedOperationException(new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED));

  } // removeStatementEventListener

  //--------------------------------------------------------------------------

} // belretix.jdbc.OdxJDBCPooledConnection
