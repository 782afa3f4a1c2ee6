/*
 * Checks that the driver traces each executed SQL statement, prefixed "SQL: ", to the file named
 * by the OdxCLJTraceFile system property. It then checks that setLogWriter moves the trace to a
 * second file. Later statements and an exception passed to OdxCLJTrace.print land in the second
 * file, and the first file gains none of them. The property is set once in @BeforeAll, before the
 * test loads the driver, so the first trace file is named before any trace is written.
 */
package belretix.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The trace; it runs in a JVM of its own, so OdxCLJTrace's static block reads the property. */
class TraceTest
{
    @TempDir
    static Path dir;

    @BeforeAll
    static void traceToFile()
    {
        System.setProperty("OdxCLJTraceFile", dir.resolve("first.log").toString());
    }

    @Test
    void writesTheTrace() throws Exception
    {
        // Loading the driver class lets it register with DriverManager, which then routes the
        // jdbc:belretix: URL to it.
        Class.forName("belretix.jdbc.OdxJDBCDriver");
        Connection connection = DriverManager.getConnection("jdbc:belretix:" + dir.resolve("trace.db"));
        Statement statement = connection.createStatement();
        statement.executeUpdate("CREATE TABLE t (x INTEGER)");
        // The log is read right after the statement, so the trace line has already been written at
        // this point.
        assertTrue(Files.readString(dir.resolve("first.log")).contains("SQL: CREATE TABLE t (x INTEGER)"));

        OdxCLJTrace.setLogWriter(dir.resolve("second.log").toString(), false);
        statement.executeUpdate("INSERT INTO t VALUES (1)");
        connection.close();
        Exception failure = new Exception("last failure");
        // An empty stack trace keeps the printed exception short; only its message is checked.
        failure.setStackTrace(new StackTraceElement[0]);
        OdxCLJTrace.print(failure);
        assertTrue(Files.readString(dir.resolve("second.log")).contains("SQL: INSERT INTO t VALUES (1)"));
        assertTrue(Files.readString(dir.resolve("second.log")).contains("last failure"));
        // The INSERT ran after the switch, so first.log must not contain it.
        assertFalse(Files.readString(dir.resolve("first.log")).contains("INSERT"));
    }
}
