package belretix.jdbc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

/** The driver's jobs, through DriverManager, each against a fresh database file. */
class JdbcDriverTest
{
    @TempDir
    Path dir;

    String url;
    Properties props = new Properties();
    Connection connection;
    Statement statement;

    @BeforeEach
    void open() throws Exception
    {
        Class.forName("belretix.jdbc.OdxJDBCDriver");
        url = "jdbc:belretix:" + dir.resolve("test.db");
        props.setProperty("user", "tester");
        props.setProperty("password", "secret");
        connection = DriverManager.getConnection(url, props);
        statement = connection.createStatement();
        statement.executeUpdate("CREATE TABLE people (id INTEGER, name CHAR(10), age INTEGER, score FLOAT)");
        statement.executeUpdate("INSERT INTO people VALUES (1, 'Ann', 31, 1.5), (2, 'Bob', 25, NULL),"
                                + " (3, 'Cid', 47, 3.5), (4, 'Dee', 52, 4.5), (5, 'Eve', 19, 5.5)");
    }

    @AfterEach
    void close() throws Exception
    {
        connection.close();
    }

    static void assertCode(int code, Executable call)
    {
        assertEquals(code, assertThrows(SQLException.class, call).getErrorCode());
    }

    String names(ResultSet rows) throws SQLException
    {
        StringBuilder names = new StringBuilder();
        while (rows.next())
            names.append(rows.getString("name").trim());
        return names.toString();
    }

    @Test
    void connects() throws Exception
    {
        assertEquals(dir.resolve("test.db").toString(), connection.getCatalog());
        assertCode(25517, () -> new OdxJDBCDriver().connect("jdbc:other:" + dir.resolve("x.db"), props));
    }

    @Test
    void runsUpdateStatements() throws Exception
    {
        assertEquals(2, statement.executeUpdate("UPDATE people SET age = age + 1 WHERE age > 40"));
        assertEquals(1, statement.executeUpdate("DELETE FROM people WHERE id = 5"));
        assertFalse(statement.execute("INSERT INTO people (id, name) VALUES (6, 'Fay')"));
        assertEquals(1, statement.getUpdateCount());
        assertNull(statement.getResultSet());
        assertTrue(statement.execute("SELECT name FROM people WHERE age = 48"));
        assertEquals("Cid", names(statement.getResultSet()));
        assertCode(25509, () -> connection.setAutoCommit(false));
    }

    @Test
    void runsQueries() throws Exception
    {
        statement.executeUpdate("UPDATE people SET name = NULL WHERE id = 2");
        ResultSet rows = statement.executeQuery("SELECT id, name, score FROM people WHERE id <= 2 ORDER BY id");
        assertTrue(rows.next());
        assertEquals(1, rows.getInt(1));
        assertEquals("Ann       ", rows.getString("NAME"));
        assertEquals(1.5, rows.getDouble("score"));
        assertTrue(rows.next());
        assertNull(rows.getString(2));
        assertTrue(rows.wasNull());
        assertFalse(rows.next());

        ResultSetMetaData meta = rows.getMetaData();
        assertEquals(3, meta.getColumnCount());
        assertEquals("NAME", meta.getColumnName(2));
        assertEquals(Types.CHAR, meta.getColumnType(2));
        assertEquals("FLOAT", meta.getColumnTypeName(3));
        assertEquals("people", meta.getTableName(1));
    }

    @Test
    void scrollsAcrossRowsets() throws Exception
    {
        Statement scroll = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        scroll.setFetchSize(2);
        ResultSet rows = scroll.executeQuery("SELECT id FROM people ORDER BY id");
        rows.next();
        rows.next();
        rows.next();
        assertTrue(rows.previous());
        assertEquals(2, rows.getInt(1));
        assertTrue(rows.absolute(5));
        assertEquals(5, rows.getInt(1));
        assertTrue(rows.relative(-3));
        assertEquals(2, rows.getInt(1));
        assertTrue(rows.first());
        assertEquals(1, rows.getInt(1));
        assertTrue(rows.last());
        assertEquals(5, rows.getInt(1));
        rows.afterLast();
        assertTrue(rows.isAfterLast());
        assertTrue(rows.previous());
        assertEquals(5, rows.getInt(1));

        ResultSet forward = statement.executeQuery("SELECT id FROM people");
        forward.next();
        assertCode(25534, forward::previous);
    }

    @Test
    void updatesThroughResultSets() throws Exception
    {
        Statement update = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
        ResultSet rows = update.executeQuery("SELECT id, name FROM people WHERE id <= 2 ORDER BY id");
        rows.next();
        rows.updateString("name", "Amy");
        rows.updateInt(1, 10);
        rows.updateRow();
        assertEquals("Amy", rows.getString(2).trim());
        rows.moveToInsertRow();
        rows.updateInt(1, 7);
        rows.updateString(2, "Gus");
        rows.insertRow();
        rows.moveToCurrentRow();
        rows.next();
        rows.deleteRow();

        assertEquals("AmyCidDeeEveGus", names(statement.executeQuery("SELECT name FROM people ORDER BY name")));
        assertEquals("Amy", names(statement.executeQuery("SELECT name FROM people WHERE id = 10")));
    }

    @Test
    void bindsPreparedParameters() throws Exception
    {
        statement.executeUpdate("CREATE TABLE things (id INTEGER, name TEXT, price FLOAT, made DATE, data TEXT, n INTEGER)");
        PreparedStatement insert = connection.prepareStatement("INSERT INTO things VALUES (?, ?, ?, ?, ?, ?)");
        insert.setInt(1, 1);
        insert.setString(2, "O'Neil \\ Co");
        insert.setDouble(3, 2.25);
        insert.setDate(4, Date.valueOf("2024-01-15"));
        insert.setBytes(5, new byte[] { 0, 1, -2, 127 });
        insert.setObject(6, 42);
        assertEquals(1, insert.executeUpdate());
        insert.setInt(1, 2);
        insert.setNull(5, Types.VARCHAR);
        insert.executeUpdate();

        PreparedStatement query = connection.prepareStatement("SELECT * FROM things WHERE name = ? ORDER BY id");
        query.setString(1, "O'Neil \\ Co");
        ResultSet rows = query.executeQuery();
        rows.next();
        assertEquals(2.25, rows.getDouble("price"));
        assertEquals(Date.valueOf("2024-01-15"), rows.getDate("made"));
        assertArrayEquals(new byte[] { 0, 1, -2, 127 }, rows.getBytes("data"));
        assertEquals(42, rows.getInt("n"));
        rows.next();
        assertNull(rows.getBytes("data"));

        assertCode(25518, () -> connection.prepareStatement("SELECT * FROM things WHERE id = ?").executeQuery());
        assertCode(25519, () -> query.setInt(2, 1));
    }

    @Test
    void runsBatches() throws Exception
    {
        statement.addBatch("INSERT INTO people (id) VALUES (6)");
        statement.addBatch("DELETE FROM people WHERE id > 4");
        assertArrayEquals(new int[] { 1, 2 }, statement.executeBatch());

        PreparedStatement insert = connection.prepareStatement("INSERT INTO people (id, name) VALUES (?, ?)");
        insert.setInt(1, 8);
        insert.setString(2, "Hal");
        insert.addBatch();
        insert.setInt(1, 9);
        insert.setString(2, "Ida");
        insert.addBatch();
        assertArrayEquals(new int[] { 1, 1 }, insert.executeBatch());

        statement.clearBatch();
        statement.addBatch("SELECT * FROM people");
        BatchUpdateException failed = assertThrows(BatchUpdateException.class, statement::executeBatch);
        assertEquals(25515, failed.getErrorCode());
        assertCode(25522, () -> connection.createStatement().executeBatch());
    }

    @Test
    void appliesStatementLimits() throws Exception
    {
        statement.setMaxRows(2);
        statement.setMaxFieldSize(2);
        assertEquals("AnBo", names(statement.executeQuery("SELECT name FROM people ORDER BY id")));
        assertCode(25516, () -> statement.setFetchSize(3));

        statement.setQueryTimeout(1);
        assertThrows(SQLException.class, () -> statement.executeQuery(
            "WITH RECURSIVE n(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM n) SELECT COUNT(*) FROM n"));
    }
}
