/*
 * Wraps a native connection identified by the handle m_wCppIndex and keeps a Vector of the
 * OaoCursor objects it opened. openCursor asks native code for a cursor handle, wraps it together
 * with the instance handle and registers the new cursor. disconnect first closes every registered
 * cursor, then disconnects natively and resets the handle to -1, after which openCursor returns
 * null. The row-insert and info methods forward to native code and rewrap any Exception as
 * OaoException.
 */
package belretix.oaobj;

import java.util.Enumeration;
import java.util.Vector;

public class OaoInstance {
  /**
   * Cursors registered by openCursor or insertCursor, compared by reference; removeCursor drops an
   * entry without closing it.
   */
  private Vector m_vCursors = new Vector();
  /**
   * Native connection handle, with -1 meaning not connected; disconnect resets it so that a later
   * disconnect or finalize does nothing.
   */
  protected int m_wCppIndex = -1;

  public native int JInstDisconnect(String strOptions);
  public native int JInstOpenCursor(String strOwner);
  public native String JInstGetErrorMsg();
  public native int JInstInsertRow(String strOptions, String strTable, Vector pairs);
  public native int JInstInsertRow(String strOptions, String strTable, Vector pairs, String strColumns);
  public native Vector JInstEnvironmentInfo();
  public native Vector JInstDatabaseInfo(String strLocation);
  public native Vector JInstTableInfo(String strOwner);
  public native Vector JInstColumnListInfo(String strOptions, String strTable);

  public OaoInstance() {
    m_wCppIndex = -1;
  }
  
  public OaoInstance(int wIndex) {
    m_wCppIndex = wIndex;
  }
  
  /**
   * At garbage collection it disconnects a still-connected instance, which also closes its
   * cursors; any failure is printed to stdout rather than thrown.
   */
  public void finalize() {
    if (m_wCppIndex >= 0) {
      try {
        disconnect("");
        super.finalize();
      } catch (OaoException obje) {
        System.out.println(new String("OaoException thrown [OaoInstance.finalize]: " + obje.getMessage() + "."));
      } catch (Throwable trwe) {
        System.out.println(new String("Throwable exception thrown [OaoInstance.finalize]: " + trwe.getMessage() + "."));
      }
    }
  }
  
  /**
   * If one closeCursor call throws, the loop stops and removeAllElements is skipped, so every
   * cursor stays registered, including any already closed; the error is only printed. A later call
   * closes them again, and already-closed cursors return 0 without native calls.
   */
  public void closeAllCursors() {
    if (m_wCppIndex >= 0 ) {
      OaoCursor objCurrCursor = null;
      String strOptions = "";
      Enumeration enumCursorVector = null;

      try {
        enumCursorVector = m_vCursors.elements();
        while (enumCursorVector.hasMoreElements() ) {
          objCurrCursor = (OaoCursor) enumCursorVector.nextElement();
          objCurrCursor.closeCursor(strOptions);
          objCurrCursor=null;
        }
        m_vCursors.removeAllElements();
        m_vCursors.trimToSize();
      } catch(Exception e) {
        System.out.println(new String("Exception thrown [OaoInstance.closeAllCursors]: " + e.getMessage() + "."));
      }
    }
  }
  
  /**
   * When not connected this returns null without throwing, whereas a negative native handle
   * throws. For example, if the native call returns 3 and this instance's handle is 0, the result
   * is OaoCursor(3, 0), which is added to m_vCursors.
   */
  public OaoCursor openCursor(String strOwner) throws OaoException {
    OaoCursor objCursor = null; 
    int nCursorIndex = -1;

    if (m_wCppIndex >= 0) {
      nCursorIndex = JInstOpenCursor(strOwner);
      if (nCursorIndex < 0 ) {
        throw new OaoException(new String("Error from JInstOpenCursor native method call."));
      }
    }
    if (nCursorIndex >= 0) {
      objCursor = new OaoCursor(nCursorIndex, m_wCppIndex);
      insertCursor(objCursor);
    }
  
    return objCursor;
  }
  
  /**
   * Cursors are closed before the native disconnect so that none is left holding an open native
   * cursor. If JInstDisconnect throws, the handle is not reset.
   */
  public int disconnect(String strOptions) throws OaoException  {
    int rc = 0;
  
    if (m_wCppIndex >= 0) {
      closeAllCursors();
      rc = JInstDisconnect(strOptions);
      m_wCppIndex = -1;
    }
  
    return rc;
  }

  /**
   * There is no duplicate check: a cursor inserted twice is listed twice. closeAllCursors then
   * closes it twice, and the second close is harmless because the first one reset its handle.
   */
  public void insertCursor(OaoCursor objCursor) {
    int size;

    try {
      size = m_vCursors.size();
      if (m_vCursors.capacity() <= size) {
        m_vCursors.ensureCapacity(size + 1);
      }
      m_vCursors.addElement(objCursor);
    } catch(Exception e) {
      System.out.println(new String("Exception thrown [OaoInstance.insertCursor]: " + e.getMessage() + "."));
    }
  }
  
  /**
   * Removes only the first entry that is the same object, then shrinks the Vector's capacity; it
   * neither closes the cursor nor reports whether a match was found.
   */
  public void removeCursor(OaoCursor objCursor)
  {
    int i, size;
    
    try {
      size = m_vCursors.size();
      for (i=0; i<size; i++) {
        if ((OaoCursor) m_vCursors.elementAt(i) == objCursor) {
          m_vCursors.removeElementAt(i);
          m_vCursors.trimToSize();
          break;
        }
      }
    } catch(Exception e) {
      System.out.println(new String("Exception thrown [OaoInstance.removeCursor]: " + e.getMessage() + "."));
    }
  }

  /**
   * Both overloads are unguarded and pass the table name and pairs Vector to native code as given;
   * the second adds a column-list string.
   */
  public int insertRow(String strOptions, String strTable, Vector pairs) throws OaoException  {
    try {
      return JInstInsertRow(strOptions, strTable, pairs);
    } catch (Exception e) {
      throw new OaoException(new String("Exception thrown [OaoInstance.insertRow]: " + e.getMessage() + "."));
    }
  }
  
  public int insertRow(String strOptions, String strTable, Vector pairs, String strColumns) throws OaoException  {
    try {
      return JInstInsertRow(strOptions, strTable, pairs, strColumns);
    } catch (Exception e) {
      throw new OaoException(new String("Exception thrown [OaoInstance.insertRow]: " + e.getMessage() + "."));
    }
  }

  /**
   * These info calls run even when not connected, because no handle check is made.
   */
  public Vector getColumnListInfo(String strOptions, String strTable) throws OaoException {
    try {
      return JInstColumnListInfo(strOptions, strTable);
    } catch (Exception e) {
      throw new OaoException(new String("Exception thrown [OaoInstance.getColumnListInfo]: " + e.getMessage() + "."));
    }
  }
  
  public Vector getEnvironmentInfo() throws OaoException {
    try {
      return JInstEnvironmentInfo();
    } catch(Exception e) {
      throw new OaoException(new String("Exception thrown [OaoInstance.getEnvironmentInfo]: " + e.getMessage() + "."));
    }
  }
  
  public Vector getDatabaseInfo(String strLocation) throws OaoException {
    try {
      return JInstDatabaseInfo(strLocation);
    } catch(Exception e) {
      throw new OaoException(new String("Exception thrown [OaoInstance.getDatabaseInfo]: " + e.getMessage() + "."));
    }
  }
  
  public Vector getTableInfo(String strOwner) throws OaoException {
    try {
      return JInstTableInfo(strOwner);
    } catch(Exception e) {
      throw new OaoException(new String("Exception thrown [OaoInstance.getTableInfo]: " + e.getMessage() + "."));
    }
  }
  
  public String getErrorMessage() throws OaoException {
    try {
      String strMsg = null;

      if (m_wCppIndex >= 0) {
        // The native result is copied, so a null from native code surfaces as OaoException through
        // the NullPointerException it causes.
        strMsg = new String(JInstGetErrorMsg());
      } else {
        strMsg = new String("");
      }
    
      return strMsg;
    } catch (Exception e) {
      throw new OaoException(new String("Exception thrown [OaoInstance.getErrorMessage]: " + e.getMessage() + "."));
    }
  }
}
