/*
 * Checks that with ODXJDBC_MAXPOOLSIZE set to 1, closing a connection keeps its native connection
 * and the next getConnection reuses it. A temporary table that survives the close proves the
 * reuse. Asking for a second connection while the only pooled one is in use fails with error
 * 25535. After the property is cleared and closeConnectionPooling is called, two connections can
 * be open at once. Neither of them sees the temporary table.
 */
package belretix.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Pooling of native connections by OdxCLJConnectionMgr; it runs in a JVM of its own. */
class ConnectionPoolingTest
{
    @TempDir
    Path dir;

    @Test
    void poolsNativeConnections() throws Exception
    {
        String url = "jdbc:belretix:" + dir.resolve("pool.db");
        Properties props = new Properties();
        props.setProperty("user", "tester");
        Class.forName("belretix.jdbc.OdxJDBCDriver");
        // Set before the first getConnection, so the limit of one applies to every connection this
        // test opens until it is cleared.
        System.setProperty("ODXJDBC_MAXPOOLSIZE", "1");

        // A temporary table lives only in the native connection that made it.
        Connection first = DriverManager.getConnection(url, props);
        first.createStatement().executeUpdate("CREATE TEMP TABLE scratch (x INTEGER)");
        first.close();
        Connection again = DriverManager.getConnection(url, props);
        // This query succeeds only if again was given the same native connection that first
        // created scratch in.
        again.createStatement().executeQuery("SELECT * FROM scratch").close();
        // The single pooled connection is held by again, so one more request fails.
        assertEquals(25535, assertThrows(SQLException.class,
                                         () -> DriverManager.getConnection(url, props)).getErrorCode());
        again.close();

        System.clearProperty("ODXJDBC_MAXPOOLSIZE");
        // Pooling is closed after the property is cleared, so the connections below are not
        // limited to one.
        OdxJDBCDriver.closeConnectionPooling();
        Connection fresh = DriverManager.getConnection(url, props);
        Connection other = DriverManager.getConnection(url, props);
        // fresh has a new native connection, so the temporary table from the pooled one is gone.
        assertThrows(SQLException.class, () -> fresh.createStatement().executeQuery("SELECT * FROM scratch"));
        fresh.close();
        other.close();
    }
}
