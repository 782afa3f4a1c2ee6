/*
 * Registers itself with DriverManager when the class loads, accepts URLs whose first two
 * colon-separated fields are "jdbc" and "belretix" in any letter case, and opens an
 * OdxJDBCConnection with the text after the second colon. Version numbers come from OdxCLJStatus,
 * and closeConnectionPooling closes the connection manager.
 */
package belretix.jdbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import belretix.client.OdxCLJConnectionMgr;
import belretix.client.OdxCLJException;
import belretix.client.OdxCLJStatus;
import belretix.client.OdxCLJTrace;

/**<pre>
 <p>Title: {@link belretix.jdbc.OdxJDBCDriver}
 <p>Description:  JDBC TYPE-4 implementation of OdxJDBCDriver.

 <p>Example URLs:

   "jdbc:belretix:dbhost"
   "jdbc:belretix:dbhost.example:51002"

 </pre>
 */
public final class OdxJDBCDriver implements Driver {

    //--------------------------------------------------------------------------

    static {
        // A registration failure is traced rather than rethrown, so loading the class still
        // succeeds but the driver is then absent from DriverManager.
        try {
            OdxCLJTrace.print("Loading OdxJDBC class...");
            DriverManager.registerDriver(new OdxJDBCDriver());
        } catch (SQLException ex) {
            OdxCLJTrace.print("Unable to load or register OdxJDBC driver");
            OdxCLJTrace.print(ex);
        } // try
    } // initializer

    //--------------------------------------------------------------------------

    private static String getSubName(String url) {

        String retVal;

        retVal = "";

        // Takes everything after the second colon: "jdbc:belretix:dbhost.example:51002" gives
        // "dbhost.example:51002"; with fewer than two colons the result is "".
        int firstColon = url.indexOf(':');
        if (firstColon >= 0) {

            int secondColon = url.indexOf(':', firstColon + 1);
            if (secondColon >= 0) {

                retVal = url.substring(secondColon + 1);

            } // if

        } // if

        return retVal;
    } // getSubName

    //--------------------------------------------------------------------------
    // "implements java.sql.Driver"
    //--------------------------------------------------------------------------
    public Connection connect(String url, Properties info) throws SQLException {

        OdxCLJTrace.print("Driver." + "connect(" + url + ")");

        // A URL that fails the protocol check throws DL_MSG_UNKNOWN_URL before any connection
        // object is made.
        if (!acceptsURL(url)) {
            throw new OdxCLJException(OdxCLJException.DL_MSG_UNKNOWN_URL);
        }

        OdxJDBCConnection connection = new OdxJDBCConnection();
        // The connection is opened with the sub-name only, not the full URL.
        connection.open(getSubName(url), info);
        return connection;
    } // connect

    public boolean acceptsURL(String url) {
        OdxCLJTrace.print("Driver." + "acceptsURL(" + url + ")");

        int i;

        String protocol = "";
        // A URL with no colon leaves protocol empty and is rejected.
        i = url.indexOf(':');
        if (i >= 0) {
            protocol = url.substring(0, i);
        }

        if (!protocol.equalsIgnoreCase("jdbc")) return false;

        String subprotocol = "";
        // The subprotocol must end at a second colon: "jdbc:belretix" alone gives an empty
        // subprotocol and is rejected, while "jdbc:belretix:dbhost" is accepted.
        int j = url.indexOf(':', i + 1);
        if (j >= 0) {
            subprotocol = url.substring(i + 1, j);
        }

        return subprotocol.equalsIgnoreCase("belretix");
    } // acceptsURL

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {

        OdxCLJTrace.print("Driver.getPropertyInfo(" + url + ")");

        // No connection properties are advertised.
        return new DriverPropertyInfo[0];

    } // getPropertyInfo

    public int getMajorVersion() {

        return OdxCLJStatus.MAJOR_VERSION;

    } // getMajorVersion

    //--------------------------------------------------------------------------

    public int getMinorVersion() {

        return OdxCLJStatus.MINOR_VERSION;

    } // getMinorVersion

    public boolean jdbcCompliant() {
        return true;
    } // jdbcCompliant

    //--------------------------------------------------------------------------

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    } // getParentLogger

    //--------------------------------------------------------------------------
    // "...other useful methods"
    //--------------------------------------------------------------------------

    public static void closeConnectionPooling() throws OdxCLJException {

        // Closes the shared connection manager for the whole process, not a single connection.
        OdxCLJConnectionMgr.close();

    } // closeConnectionPooling

    //--------------------------------------------------------------------------

} // JDBC factory object
