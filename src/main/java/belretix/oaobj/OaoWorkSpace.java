/*
 * Wraps a native workspace reached through JNI methods and keeps Java-side track of the instances
 * it opens. A constructor obtains a non-negative native index, stored in m_wCppIndex; connect asks
 * the native side for an instance index, wraps it in an OaoInstance and records it in
 * m_vInstances. closeAllInstances disconnects every recorded instance and empties the list, and
 * finalize calls it before destroying the native workspace. While the index is -1,
 * getErrorMessage, closeAllInstances and finalize skip the native side.
 */
package belretix.oaobj;

import java.util.Enumeration;
import java.util.Vector;

public class OaoWorkSpace
{
  static
  {
    // Load failures are only printed, so the class still initializes; a later native call then
    // fails with an UnsatisfiedLinkError.
    try
    {
      // Load the ODXOAOJNI library. In a Sun environment this would be in a file
      // named "libodxoaojni.so"
      System.loadLibrary("odxoaojni");
    }
    catch (UnsatisfiedLinkError e)
    {
      System.err.println("Error: Either can't find odxoaojni library or error during load." + e);
    }
    catch (SecurityException e)
    {
      System.err.println("Can't Load oao Library...Security Violation" + e);
    }
  }

  public native int JWorkSpaceConstructor();
  public native int JWorkSpaceConstructor( String password, String user );
  public native int JWorkSpaceDestructor();
  public native int JWorkSpaceConnect( String name, String connString );
  public native String JWorkSpaceGetErrorMsg();

  /**
   * Holds the native index from the constructor, and -1 when no native workspace exists or after
   * finalize has destroyed it.
   */
  protected int		m_wCppIndex = -1;
  protected String	m_sPassword = "";
  protected String	m_sUser = "";
  /**
   * Holds each OaoInstance made by connect or added through insertInstance; removal finds
   * instances by reference, not by equals().
   */
  private Vector	m_vInstances = new Vector();
  
  public OaoWorkSpace()
    throws OaoException
  {
    // A negative result means native construction failed. The object then keeps the index -1, so
    // its finalizer destroys no native workspace.
    int wRetVal = JWorkSpaceConstructor();
    if ( wRetVal < 0 )
      throw new OaoException( "Error instantiating native OaoWorkSpace object." );
    m_wCppIndex = wRetVal;
  }

  public OaoWorkSpace( String password, String user )
    throws OaoException
  {
    m_sPassword = password;
    m_sUser = user;
    int wRetVal = JWorkSpaceConstructor(password, user);
    if ( wRetVal < 0 )
      throw new OaoException( "Error instantiating native OaoWorkSpace object." );
    m_wCppIndex = wRetVal;
  }

  public OaoInstance connect( String instance_name, String conn_string )
    throws OaoException
  {
    OaoInstance retVal = null;
    int wRetVal = -1;
    try
    {
      // A negative native result is not thrown as an error: connect then returns null and records
      // nothing in the list.
      wRetVal = JWorkSpaceConnect( instance_name, conn_string );
      if ( wRetVal >= 0 )
      {
        retVal = new OaoInstance( wRetVal );
        insertInstance(retVal);
      }
    }
    catch ( Exception e )
    {
      // Any Exception from the native call, the OaoInstance construction or the insertion is
      // rewrapped as an OaoException carrying its message.
      throw new OaoException( "Exception thrown [OaoWorkSpace.connect]: "+e.getMessage()+"." );
    }
    return retVal;
  }

  public String getErrorMessage()
    throws OaoException
  {
    String retVal = "";
    try
    {
      // Without a native workspace the empty string is returned and no native code is called.
      if ( m_wCppIndex >= 0 )
        retVal = new String(JWorkSpaceGetErrorMsg());
    }
    catch ( Exception e )
    {
      throw new OaoException( "Exception thrown [OaoWorkSpace.getErrorMessage]: "+e.getMessage()+"." );
    }
    return retVal;
  }

  public void finalize()
  {
    if ( m_wCppIndex >= 0 )
    {
      try
      {
        // Instances are disconnected before the native workspace is destroyed, and the index is
        // then set to -1, so a second call does nothing.
        closeAllInstances();
        JWorkSpaceDestructor();
        m_wCppIndex = -1;
        super.finalize();
      }
      catch ( Exception e )
      {
        System.out.println( "Exception thrown [OaoWorkSpace.finalize]: "+e.getMessage()+"." );
      }
      catch ( Throwable e )
      {
        System.out.println( "Throwable exception thrown [OaoWorkSpace.finalize]: "+e.getMessage()+"." );
      }
    }
  }

  public void insertInstance(OaoInstance instance)
  {
    try
    {
      int curr_used = m_vInstances.size();
      // Capacity grows by one only when the Vector is full; addElement stores the instance even if
      // it is already listed, so duplicates are kept.
      if(m_vInstances.capacity() <= curr_used)
        m_vInstances.ensureCapacity(curr_used + 1);
      m_vInstances.addElement(instance);
    }
    catch ( Exception e )
    {
      System.out.println( "Exception thrown [OaoWorkSpace.insertInstance]: "+e.getMessage()+"." );
    }
  }

  public void removeInstance(OaoInstance instance)
  {
    try
    {
      int curr_used = m_vInstances.size();
      int i;
      // Linear search by reference equality; only the first match is removed, and an absent
      // instance leaves the list unchanged.
      for(i = 0; i < curr_used; i++)
        if(m_vInstances.elementAt(i) == instance)
        {
          break;
        }
      if(i < curr_used)
      {
        m_vInstances.removeElementAt(i);
        // Storage is shrunk to the new size after each removal.
        m_vInstances.trimToSize();
      }
    }
    catch ( Exception e )
    {
      System.out.println( "Exception thrown [OaoWorkSpace.removeInstance]: "+e.getMessage()+"." );
    }
  }

  public void closeAllInstances()
  {
    // With an index of -1 nothing is disconnected and the list is left as it is.
    if ( m_wCppIndex >= 0 )
    	try
      	{
        	// Every instance is disconnected with the same empty options.
        	String disconnectOptions = "";
        	Enumeration instanceList = m_vInstances.elements();
        	while(instanceList.hasMoreElements())
        	{
          		OaoInstance curr_instance = (OaoInstance) instanceList.nextElement();
          		// A failed disconnect is printed, and the other instances are still disconnected.
          		try
          		{
          			curr_instance.disconnect( disconnectOptions );
          		}
          		catch(Exception e)
          		{
          			System.out.println( "OaoException thrown [OaoWorkSpace.closeAllInstances]: "+e.getMessage()+"." );
          		}
        	}
        	// The list is emptied even when some disconnects failed, so those instances are no
        	// longer tracked here.
        	m_vInstances.removeAllElements();
      		m_vInstances.trimToSize();
      	}
      	catch(Exception e)
      	{
        	System.out.println( "OaoException thrown [OaoWorkSpace.closeAllInstances]: "+e.getMessage()+"." );
      	}
  }
}
