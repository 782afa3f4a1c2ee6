/*
 * Exercises the belretix JDBC driver through DriverManager and the java.sql interfaces. It covers
 * update statements, queries, scrolling, updatable result sets, prepared parameters, batches,
 * limits, QUALIFY counts, metadata, pooled connections and blobs. Before each test, open()
 * connects to a new file in the per-test directory and fills a five-row people table; close()
 * closes the connection afterwards. Failures are checked through assertCode by vendor error code,
 * so each 255xx number below is the code the driver reports for that case.
 */
package belretix.jdbc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.SequenceInputStream;
import java.nio.file.Path;
import java.sql.BatchUpdateException;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.rowset.serial.SerialBlob;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

import belretix.client.OdxCLJResultSet;

/** The driver's jobs, through DriverManager, each against a fresh database file. */
class JdbcDriverTest
{
    @TempDir
    Path dir;

    String url;
    /**
     * Filled in open() and reused by the tests that open further connections to the same url.
     */
    Properties props = new Properties();
    /**
     * Replaced by reportsStatementAndConnectionErrors after it closes the original, so close()
     * always has a connection to close.
     */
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
        // name is CHAR(10), so values come back padded to ten characters, as runsQueries checks
        // with "Ann       ". Bob's score is NULL.
        statement.executeUpdate("CREATE TABLE people (id INTEGER, name CHAR(10), age INTEGER, score FLOAT)");
        // Rows by id: Ann 31, Bob 25, Cid 47, Dee 52, Eve 19. Most tests count rows from this
        // data; for example age > 30 matches Ann, Cid and Dee.
        statement.executeUpdate("INSERT INTO people VALUES (1, 'Ann', 31, 1.5), (2, 'Bob', 25, NULL),"
                                + " (3, 'Cid', 47, 3.5), (4, 'Dee', 52, 4.5), (5, 'Eve', 19, 5.5)");
    }

    @AfterEach
    void close() throws Exception
    {
        connection.close();
    }

    /**
     * Fails the test if call throws nothing or throws anything other than SQLException; otherwise
     * it compares the exception's vendor error code.
     */
    static void assertCode(int code, Executable call)
    {
        assertEquals(code, assertThrows(SQLException.class, call).getErrorCode());
    }

    /**
     * Reads the result set to its end and joins the trimmed name of each row, which strips the
     * CHAR padding. Callers only pass rows whose name is set, since a null name would fail at
     * trim.
     */
    String names(ResultSet rows) throws SQLException
    {
        StringBuilder names = new StringBuilder();
        while (rows.next())
            names.append(rows.getString("name").trim());
        return names.toString();
    }

    /** A stream whose first read returns only the first part. */
    static InputStream twoParts(String first, String second)
    {
        // SequenceInputStream.read(byte[]) returns bytes from only one underlying stream per call.
        // The later checks for "abcd" and "1234" therefore show that the driver reads a stream
        // parameter until it has the stated length.
        return new SequenceInputStream(new ByteArrayInputStream(first.getBytes()), new ByteArrayInputStream(second.getBytes()));
    }

    @Test
    void connects() throws Exception
    {
        // The catalog is the path of the database file.
        assertEquals(dir.resolve("test.db").toString(), connection.getCatalog());
        // Calling connect directly with another subprotocol gives error 25517 instead of a
        // connection.
        assertCode(25517, () -> new OdxJDBCDriver().connect("jdbc:other:" + dir.resolve("x.db"), props));
        // A URL with nothing after the prefix fails to connect.
        assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:belretix:", props));
    }

    @Test
    void runsUpdateStatements() throws Exception
    {
        // Cid (47) and Dee (52) match; Cid becomes 48, which the SELECT at the end of this test
        // relies on.
        assertEquals(2, statement.executeUpdate("UPDATE people SET age = age + 1 WHERE age > 40"));
        assertEquals(1, statement.executeUpdate("DELETE FROM people WHERE id = 5"));
        // execute returns false for a statement with no result set; the count and the null result
        // set are then read separately.
        assertFalse(statement.execute("INSERT INTO people (id, name) VALUES (6, 'Fay')"));
        assertEquals(1, statement.getUpdateCount());
        assertNull(statement.getResultSet());
        assertTrue(statement.execute("SELECT name FROM people WHERE age = 48"));
        assertEquals("Cid", names(statement.getResultSet()));
        // Turning auto-commit off is refused with 25509.
        assertCode(25509, () -> connection.setAutoCommit(false));
    }

    @Test
    void runsQueries() throws Exception
    {
        // Bob's name is set to NULL so that the second row tests reading a SQL NULL.
        statement.executeUpdate("UPDATE people SET name = NULL WHERE id = 2");
        ResultSet rows = statement.executeQuery("SELECT id, name, score FROM people WHERE id <= 2 ORDER BY id");
        assertTrue(rows.next());
        assertEquals(1, rows.getInt(1));
        // The label lookup ignores case, and the CHAR(10) value keeps its padding.
        assertEquals("Ann       ", rows.getString("NAME"));
        assertEquals(1.5, rows.getDouble("score"));
        assertTrue(rows.next());
        assertNull(rows.getString(2));
        // wasNull reports on the most recent getter, here the null name.
        assertTrue(rows.wasNull());
        assertFalse(rows.next());

        ResultSetMetaData meta = rows.getMetaData();
        assertEquals(3, meta.getColumnCount());
        // The column name is reported as NAME in upper case, while the table name below keeps its
        // case.
        assertEquals("NAME", meta.getColumnName(2));
        assertEquals(Types.CHAR, meta.getColumnType(2));
        assertEquals("FLOAT", meta.getColumnTypeName(3));
        assertEquals("people", meta.getTableName(1));

        // Both columns carry the label id.
        ResultSet twice = statement.executeQuery("SELECT a.id, b.id FROM people a, people b WHERE a.id = 1 AND b.id = 2");
        twice.next();
        assertCode(25506, () -> twice.getInt("nothing"));
        // With two columns labelled id, the lookup gives the first one, a.id, which is 1.
        assertEquals(1, twice.getInt("id"));
    }

    @Test
    void scrollsAcrossRowsets() throws Exception
    {
        Statement scroll = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        // With a fetch size of 2, the five rows arrive in blocks of two. Moving from row 3 back to
        // row 2 therefore crosses from the second block into the first.
        scroll.setFetchSize(2);
        ResultSet rows = scroll.executeQuery("SELECT id FROM people ORDER BY id");
        rows.next();
        rows.next();
        rows.next();
        assertTrue(rows.previous());
        assertEquals(2, rows.getInt(1));
        assertFalse(rows.isLast());
        assertEquals(2, rows.getInt(1));
        assertTrue(rows.absolute(5));
        assertEquals(5, rows.getInt(1));
        assertTrue(rows.relative(-3));
        assertEquals(2, rows.getInt(1));
        // absolute(-2) counts from the end: in five rows, -2 is the fourth row, id 4.
        assertTrue(rows.absolute(-2));
        assertEquals(4, rows.getInt(1));
        assertTrue(rows.first());
        assertEquals(1, rows.getInt(1));
        assertTrue(rows.last());
        assertEquals(5, rows.getInt(1));
        rows.afterLast();
        assertTrue(rows.isAfterLast());
        // previous from after the last row lands on the last row, id 5.
        assertTrue(rows.previous());
        assertEquals(5, rows.getInt(1));

        ResultSet forward = statement.executeQuery("SELECT id FROM people");
        forward.next();
        // A plain statement is forward-only, so previous fails with 25534.
        assertCode(25534, forward::previous);
    }

    @Test
    void updatesThroughResultSets() throws Exception
    {
        Statement update = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
        // Row 1 is Ann (id 1) and row 2 is Bob (id 2).
        ResultSet rows = update.executeQuery("SELECT id, name FROM people WHERE id <= 2 ORDER BY id");
        rows.next();
        rows.updateString("name", "Amy");
        rows.updateInt(1, 10);
        // Both changes, the new name and id 10, are written by a single updateRow, and the row
        // reads back the new values.
        rows.updateRow();
        assertEquals("Amy", rows.getString(2).trim());
        rows.moveToInsertRow();
        rows.updateInt(1, 7);
        rows.updateString(2, "Gus");
        rows.insertRow();
        // Back on row 1, so next moves to Bob, and deleteRow removes him.
        rows.moveToCurrentRow();
        rows.next();
        rows.deleteRow();

        // Bob is gone, Ann is now Amy and Gus was inserted, giving Amy, Cid, Dee, Eve, Gus in name
        // order.
        assertEquals("AmyCidDeeEveGus", names(statement.executeQuery("SELECT name FROM people ORDER BY name")));
        assertEquals("Amy", names(statement.executeQuery("SELECT name FROM people WHERE id = 10")));

        statement.executeUpdate("CREATE TABLE notes (id INTEGER, name VARCHAR(20), day DATE)");
        statement.executeUpdate("INSERT INTO notes VALUES (1, 'a', '2024-03-05')");
        ResultSet notes = update.executeQuery("SELECT id, name FROM notes");
        notes.next();
        notes.updateString(2, "b");
        // Two updateRow calls in a row on the same row must each find it; the final query sees c,
        // the second value.
        notes.updateRow();
        notes.updateString(2, "c");
        notes.updateRow();
        // This result set also selects the DATE column day, which no update touches; changing id
        // still finds the row, since id 2 then holds name c.
        notes = update.executeQuery("SELECT id, day FROM notes");
        notes.next();
        notes.updateInt(1, 2);
        notes.updateRow();
        assertEquals("c", names(statement.executeQuery("SELECT name FROM notes WHERE id = 2")));
    }

    @Test
    void bindsPreparedParameters() throws Exception
    {
        statement.executeUpdate("CREATE TABLE things (id INTEGER, name TEXT, price FLOAT, made DATE, data TEXT, n INTEGER)");
        PreparedStatement insert = connection.prepareStatement("INSERT INTO things VALUES (?, ?, ?, ?, ?, ?)");
        insert.setInt(1, 1);
        // The quote and the backslash must survive binding; the query below finds the row by the
        // same string.
        insert.setString(2, "O'Neil \\ Co");
        insert.setDouble(3, 2.25);
        insert.setDate(4, Date.valueOf("2024-01-15"));
        // Bytes including 0 and a negative value go into a TEXT column and are read back unchanged
        // by getBytes.
        insert.setBytes(5, new byte[] { 0, 1, -2, 127 });
        insert.setObject(6, 42);
        assertEquals(1, insert.executeUpdate());
        // Parameters keep their values between executions, so row 2 differs only in id and in its
        // null data.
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

        PreparedStatement more = connection.prepareStatement("INSERT INTO things (id, name, data, price) VALUES (?, ?, ?, ?)");
        more.setInt(1, 3);
        // Each stream delivers its four bytes in two reads, which the driver must join.
        more.setCharacterStream(2, new InputStreamReader(twoParts("ab", "cd")), 4);
        more.setBinaryStream(3, twoParts("12", "34"), 4);
        // Scale 2 stores "2.567" as 2.57, which is read back at the end of this block.
        more.setObject(4, "2.567", Types.DECIMAL, 2);
        more.executeUpdate();
        more.setInt(1, 4);
        // A null string or byte array binds SQL NULL. Parameter 4 still holds its earlier value.
        more.setString(2, null);
        more.setBytes(3, null);
        more.executeUpdate();
        rows = statement.executeQuery("SELECT name, data, price FROM things WHERE id > 2 ORDER BY id");
        rows.next();
        assertEquals("abcd", rows.getString(1));
        assertArrayEquals("1234".getBytes(), rows.getBytes(2));
        assertEquals(2.57, rows.getDouble(3));
        rows.next();
        assertNull(rows.getString(1));
        assertNull(rows.getBytes(2));

        // Executing while a parameter is still unset fails with 25518.
        assertCode(25518, () -> connection.prepareStatement("SELECT * FROM things WHERE id = ?").executeQuery());
        // query has one parameter, so index 2 is out of range (25519).
        assertCode(25519, () -> query.setInt(2, 1));
    }

    @Test
    void runsBatches() throws Exception
    {
        statement.addBatch("INSERT INTO people (id) VALUES (6)");
        statement.addBatch("DELETE FROM people WHERE id > 4");
        // The INSERT adds id 6, then the DELETE removes ids 5 and 6, giving counts 1 and 2.
        assertArrayEquals(new int[] { 1, 2 }, statement.executeBatch());
        statement.addBatch("DELETE FROM people WHERE id = 1");
        // executeBatch leaves the batch empty, so only the new DELETE runs here.
        assertArrayEquals(new int[] { 1 }, statement.executeBatch());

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
        // A SELECT in a batch fails the whole call as a BatchUpdateException with code 25515.
        BatchUpdateException failed = assertThrows(BatchUpdateException.class, statement::executeBatch);
        assertEquals(25515, failed.getErrorCode());
        // Running the statement's batch again gives 25522, the same code as the empty batch of a
        // new statement on the next line.
        assertCode(25522, statement::executeBatch);
        assertCode(25522, () -> connection.createStatement().executeBatch());
    }

    @Test
    void appliesStatementLimits() throws Exception
    {
        statement.setMaxRows(2);
        statement.setMaxFieldSize(2);
        // Max rows 2 keeps Ann and Bob, and max field size 2 cuts each name to two characters.
        assertEquals("AnBo", names(statement.executeQuery("SELECT name FROM people ORDER BY id")));
        // A fetch size of 3 is refused with 25516 while max rows is 2.
        assertCode(25516, () -> statement.setFetchSize(3));

        statement.setQueryTimeout(1);
        // The recursive query never ends on its own, so only the one-second timeout can stop it,
        // which surfaces as SQLException.
        assertThrows(SQLException.class, () -> statement.executeQuery(
            "WITH RECURSIVE n(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM n) SELECT COUNT(*) FROM n"));
    }

    @Test
    void reportsStatementAndConnectionErrors() throws Exception
    {
        SQLException failed = assertThrows(SQLException.class, () -> statement.executeQuery("SELECT * FROM nowhere"));
        // The database engine's error passes through with a nonzero code and its own message text.
        assertTrue(failed.getErrorCode() != 0 && failed.getMessage().contains("no such table"), failed.getMessage());
        // A DELETE through executeQuery fails with 25501.
        assertCode(25501, () -> statement.executeQuery("DELETE FROM people WHERE id = 0"));
        Statement closed = connection.createStatement();
        closed.close();
        assertCode(25504, () -> closed.executeQuery("SELECT * FROM people"));
        connection.close();
        // Closing an already closed connection does not throw.
        connection.close();
        assertCode(25502, connection::createStatement);
        // A new connection takes the field, so close() after the test closes an open one.
        connection = DriverManager.getConnection(url, props);
    }

    @Test
    void reportsResultSetErrors() throws Exception
    {
        ResultSet rows = statement.executeQuery("SELECT id, name FROM people");
        // Reading before the first next fails with 25533.
        assertCode(25533, () -> rows.getString(1));
        rows.next();
        assertCode(25503, () -> rows.getString(3));
        assertCode(25506, () -> rows.getString("nothing"));
        // A forward-only result set refuses FETCH_REVERSE with 25505.
        assertCode(25505, () -> rows.setFetchDirection(ResultSet.FETCH_REVERSE));
        // A result set from a plain statement is read-only, so updating fails with 25536.
        assertCode(25536, () -> rows.updateString(2, "Zed"));

        Statement update = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
        ResultSet updatable = update.executeQuery("SELECT id, name FROM people");
        updatable.next();
        // updateRow before any column has been changed gives 25539.
        assertCode(25539, updatable::updateRow);
        // insertRow while not on the insert row gives 25538.
        assertCode(25538, updatable::insertRow);
        updatable.moveToInsertRow();
        // deleteRow while on the insert row gives 25540.
        assertCode(25540, updatable::deleteRow);
        rows.close();
        // A closed result set reports 25501.
        assertCode(25501, rows::isFirst);
    }

    @Test
    void reportsQualifyCounts() throws Exception
    {
        // QUALIFY and its counts are available only through the driver's own statement class,
        // hence the cast.
        OdxJDBCStatement qualify = (OdxJDBCStatement)statement;
        assertFalse(qualify.execute("QUALIFY people WHERE age > 30"));
        // Ann (31), Cid (47) and Dee (52) qualify, so the update count is 3. The array and the
        // three separate getters all report the same 3.
        assertEquals(3, qualify.getUpdateCount());
        assertArrayEquals(new int[] { 3, 3, 3 }, qualify.getQualifyCounts());
        assertEquals(3, qualify.getQualifyingCount());
        assertEquals(3, qualify.getParentCount());
        assertEquals(3, qualify.getPreIntersectCount());

        // QUALIFY with a column list returns rows like a SELECT, and still sets the qualifying
        // count.
        assertEquals("AnnCidDee", names(qualify.executeQuery("QUALIFY id, name, age FROM people WHERE age > 30 ORDER BY id")));
        assertEquals(3, qualify.getQualifyingCount());

        statement.executeUpdate("INSERT INTO people (id, name) VALUES (6, 'Ann')");
        // The second Ann makes five name groups (Ann, Bob, Cid, Dee, Eve), so the qualifying count
        // is 5 while Ann's group counts 2.
        ResultSet keywords = qualify.executeQuery("QUALIFY name, COUNT(*) FROM people GROUP BY name ORDER BY name");
        keywords.next();
        assertEquals("Ann", keywords.getString(1).trim());
        assertEquals(2, keywords.getInt(2));
        assertEquals(5, qualify.getQualifyingCount());
    }

    @Test
    void describesTheDatabase() throws Exception
    {
        statement.executeUpdate("CREATE INDEX by_age ON people (age)");
        statement.executeUpdate("CREATE INDEX by_name_age ON people (name, age)");
        DatabaseMetaData meta = connection.getMetaData();

        ResultSet catalogs = meta.getCatalogs();
        catalogs.next();
        // The first catalog row is sqlite_master; the second is the database file path, which
        // matches getCatalog.
        assertEquals("sqlite_master", catalogs.getString(1));
        catalogs.next();
        assertEquals(connection.getCatalog(), catalogs.getString("TABLE_CAT"));
        ResultSet schemas = meta.getSchemas();
        schemas.next();
        assertEquals("main", schemas.getString("TABLE_SCHEM"));

        ResultSet tables = meta.getTables(null, null, "peo%", null);
        assertTrue(tables.next());
        assertEquals("people", tables.getString("TABLE_NAME"));
        assertEquals("TABLE", tables.getString("TABLE_TYPE"));
        // The database has no views, so a VIEW-only search finds nothing.
        assertFalse(meta.getTables(null, null, "%", new String[] { "VIEW" }).next());
        ResultSet types = meta.getTableTypes();
        types.next();
        types.next();
        types.next();
        assertEquals("TABLE", types.getString(1));

        // The pattern n% matches only name, whose size 10 comes from CHAR(10).
        ResultSet columns = meta.getColumns(null, null, "people", "n%");
        columns.next();
        assertEquals("name", columns.getString("COLUMN_NAME"));
        assertEquals(Types.CHAR, columns.getInt("DATA_TYPE"));
        assertEquals(10, columns.getInt("COLUMN_SIZE"));
        assertFalse(columns.next());

        ResultSet indexes = meta.getIndexInfo(null, null, "people", false, false);
        indexes.next();
        assertEquals("by_age", indexes.getString("INDEX_NAME"));
        assertEquals(101, indexes.getInt("TYPE"));
        indexes.next();
        assertEquals("by_name_age", indexes.getString("INDEX_NAME"));
        assertEquals(102, indexes.getInt("TYPE"));

        // The driver's own result set is reached through getOaConnection; its columns are read by
        // position rather than by java.sql name.
        OdxCLJResultSet components = ((OdxJDBCConnection)connection).getOaConnection()
            .getIndexComponents(null, null, "people", "by_name_age");
        components.next();
        assertEquals("name", components.getColumnValueString(5));
        assertEquals(0, components.getColumnValueInt(9));
        components.next();
        assertEquals("age", components.getColumnValueString(5));
        assertEquals(10, components.getColumnValueInt(9));
    }

    @Test
    void handsOutPooledConnections() throws Exception
    {
        // Built directly from url and props, without DriverManager.
        OdxJDBCPooledConnection pooled = new OdxJDBCPooledConnection(url, props);
        List<ConnectionEvent> closed = new ArrayList<>();
        pooled.addConnectionEventListener(new ConnectionEventListener()
        {
            public void connectionClosed(ConnectionEvent event) { closed.add(event); }
            public void connectionErrorOccurred(ConnectionEvent event) { }
        });
        Connection first = pooled.getConnection();
        first.createStatement().executeUpdate("DELETE FROM people WHERE id > 1");
        first.close();
        // Closing the handle fires exactly one connectionClosed event and marks the handle closed.
        assertEquals(1, closed.size());
        assertTrue(first.isClosed());

        Connection second = pooled.getConnection();
        // The second handle sees the delete made through the first, so only Ann remains.
        assertEquals("Ann", names(second.createStatement().executeQuery("SELECT name FROM people")));
        pooled.close();
        // After the pooled connection is closed, it hands out nothing and reports 25502.
        assertCode(25502, pooled::getConnection);
    }

    @Test
    void readsBlobs() throws Exception
    {
        byte[] stored = { 10, 11, 12, 13, 14, 15, 16, 17, 18, 19 };
        statement.executeUpdate("CREATE TABLE files (id INTEGER, data TEXT)");
        PreparedStatement insert = connection.prepareStatement("INSERT INTO files VALUES (?, ?)");
        insert.setInt(1, 1);
        // The bytes are stored in a TEXT column and then copied to row 2 through getBlob and
        // setBlob.
        insert.setBytes(2, stored);
        insert.executeUpdate();
        ResultSet rows = statement.executeQuery("SELECT data FROM files");
        rows.next();
        insert.setInt(1, 2);
        insert.setBlob(2, rows.getBlob(1));
        insert.executeUpdate();

        rows = statement.executeQuery("SELECT data FROM files WHERE id = 2");
        rows.next();
        Blob blob = rows.getBlob("data");
        assertEquals(10, blob.length());
        assertArrayEquals(stored, blob.getBinaryStream().readAllBytes());
        assertArrayEquals(stored, blob.getBytes(1, (int)blob.length()));
        // Blob positions start at 1: the fifth byte is 14, and three bytes from there are 14, 15,
        // 16.
        assertArrayEquals(new byte[] { 14, 15, 16 }, blob.getBytes(5, 3));
        // The pattern 13, 14 starts at the fourth byte.
        assertEquals(4, blob.position(new SerialBlob(new byte[] { 13, 14 }), 1));
        // Position 11 lies past the ten stored bytes, so reading there fails with 25521.
        assertCode(25521, () -> blob.getBytes(11, 1));
    }
}
