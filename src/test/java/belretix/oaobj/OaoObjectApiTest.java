/*
 * Tests the object API. OaoWorkSpace.connect opens a database file as an OaoInstance, which opens
 * OaoCursor objects. Cursors run SQL, qualify rows, join, select columns, fetch in blocks, move,
 * change data and export. Each test gets a new workspace, instance and cursor on its own file, and
 * close() finalizes the workspace afterwards. Most failures come back as -1 with the engine's text
 * in getErrorMessage. Some calls instead throw OaoException or return null.
 */
package belretix.oaobj;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs of the object API, each on a fresh database file. */
class OaoObjectApiTest {
  @TempDir Path dir;
  String db;
  OaoWorkSpace ws;
  OaoInstance in;
  OaoCursor cur;

  @BeforeEach
  void connect() throws OaoException {
    db = dir.resolve("t.db").toString();
    ws = new OaoWorkSpace();
    in = ws.connect(db, "");
    cur = in.openCursor("");
  }

  @AfterEach
  void close() {
    // finalize is called directly to release the workspace and its native side after each test.
    ws.finalize();
  }

  /** Runs each statement through the cursor. */
  void sql(String... statements) throws OaoException {
    // A negative return means failure, and the cursor's error message becomes the assertion text.
    for (String s : statements)
      assertTrue(cur.execSQL(s, "") >= 0, cur.getErrorMessage());
  }

  static Vector<String> vec(String... items) {
    return new Vector<>(Arrays.asList(items));
  }

  /** The data of the current row, column by column. */
  static List<String> row(OaoCursor c) throws OaoException {
    List<String> r = new ArrayList<>();
    for (Object o : c.describeColumns())
      r.add(((OaoSelectList) o).getData());
    return r;
  }

  /** All rows of a query, read in one block. */
  List<List<String>> query(String select) throws OaoException {
    List<List<String>> rows = new ArrayList<>();
    // For a SELECT, execSQL returns the row count n. fetchRows(100) must then bring all n rows, so
    // a query used here may return at most 100 rows.
    int n = cur.execSQL(select, "");
    assertEquals(n, cur.fetchRows(100, ""));
    // moveNext steps after each row is read, including once past the last row, whose result is
    // ignored.
    for (int i = 0; i < n; i++, cur.moveNext())
      rows.add(row(cur));
    return rows;
  }

  void family() throws OaoException {
    // Three parents and four children; parent 1 has two children, and child 30's note is NULL. The
    // key, NOT NULL and index are checked by the metadata tests.
    sql("CREATE TABLE parent (id INTEGER PRIMARY KEY, name VARCHAR(20) NOT NULL)",
        "CREATE TABLE child (id INTEGER, pid INTEGER, note TEXT)",
        "CREATE INDEX child_pid ON child (pid)",
        "INSERT INTO parent VALUES (1, 'a'), (2, 'b'), (3, 'c')",
        "INSERT INTO child VALUES (10, 1, 'x'), (11, 1, 'y'), (20, 2, 'x'), (30, 3, NULL)");
  }

  @Test
  void connectsWithBothConstructorsAndReportsAFileThatCannotBeOpened() throws OaoException {
    assertEquals(0, in.disconnect(""));
    // The two-argument constructor must also give a workspace that connects and opens cursors.
    OaoWorkSpace other = new OaoWorkSpace("secret", "me");
    OaoInstance again = other.connect(db, "");
    assertNotNull(again);
    assertNotNull(again.openCursor(""));
    assertEquals(0, again.disconnect(""));
    other.finalize();
    OaoWorkSpace next = new OaoWorkSpace();
    // Finalizing other a second time, after next was built, must leave next usable, as the connect
    // below checks.
    other.finalize();
    assertNotNull(next.connect(db, ""));

    // A workspace that the native side cannot build is finalized without destroying another one.
    List<OaoWorkSpace> spaces = new ArrayList<>(Arrays.asList(ws, next));
    try {
      // Workspaces are built until the native side refuses one; every workspace built before that
      // must still connect afterwards.
      for (;;)
        spaces.add(new OaoWorkSpace());
    } catch (OaoException full) {
      System.gc();
      System.runFinalization();
    }
    for (OaoWorkSpace s : spaces) {
      OaoInstance i = s.connect(db, "");
      assertNotNull(i);
      i.disconnect("");
      // ws is skipped because close() finalizes it after the test.
      if (s != ws)
        s.finalize();
    }

    // A file in a directory that does not exist gives null, and the engine's message is kept on
    // the workspace.
    assertNull(ws.connect(dir.resolve("missing/t.db").toString(), ""));
    assertTrue(ws.getErrorMessage().contains("unable to open database file"), ws.getErrorMessage());
  }

  @Test
  void describesTheCatalog() throws OaoException {
    family();
    Vector envs = in.getEnvironmentInfo();
    assertEquals(1, envs.size());
    OaoOaEnv env = (OaoOaEnv) envs.get(0);
    // The environment's physical name is the database file path.
    assertEquals(db, env.getPhysical());
    assertEquals(1, env.getNumDbNames());

    OaoOaDb main = (OaoOaDb) in.getDatabaseInfo("").get(0);
    assertEquals("main", main.getName());
    assertEquals(db, main.getPhysical());
    assertEquals(2, main.getNumTblNames());

    // The owner argument, empty or "me", does not change the two tables found.
    assertEquals(2, in.getTableInfo("").size());
    Vector tables = in.getTableInfo("me");
    assertEquals(2, tables.size());
    OaoOaTbl child = (OaoOaTbl) tables.get(0);
    assertEquals("child", child.getName());
    assertEquals(3, child.getNumCols());
    assertEquals(1, child.getNumIdxs());
    assertEquals(16, child.getRecordLength());

    // The vector holds an OaoOaCols for each table followed by its columns. Here that is parent's
    // entry, id and name, then child's entry and its three columns: 1 + 2 + 1 + 3 = 7.
    Vector lists = in.getColumnListInfo("", "parent, child");
    OaoOaCols parent = (OaoOaCols) lists.get(0);
    assertEquals("id,name", parent.getCollist());
    assertEquals(2, parent.getNumCols());
    assertEquals(28, parent.getFetchBufflen());
    OaoOaBasicCol name = (OaoOaBasicCol) lists.get(2);
    assertEquals(2, name.getNumber());
    assertEquals("name", name.getName());
    assertEquals(Types.VARCHAR, name.getDatatype());
    assertEquals(20, name.getLength());
    assertEquals("id,pid,note", ((OaoOaCols) lists.get(3)).getCollist());
    assertEquals(7, lists.size());

    // An unknown table in the list throws, and the message names it.
    assertThrows(OaoException.class, () -> in.getColumnListInfo("", "parent,nosuch"));
    assertEquals("no such table: nosuch", in.getErrorMessage());
  }

  @Test
  void qualifiesRowsAndJoinsThemToAChildTable() throws OaoException {
    family();
    // Names b and c qualify, so the count is 2.
    assertEquals(2, cur.qualifyRows("", "parent", "name <> 'a'", ""));
    assertEquals(2, cur.qualifyRowCount());
    // The children of parents 2 and 3 are 20 and 30, so the join gives 2 rows.
    assertEquals(2, cur.joinTables("parent", "child", "id", "pid"));
    assertEquals(2, cur.qualifyRowCount());
    cur.selectColumns("id", "", "child", "");
    // Selecting from child after the join fetches just the two joined rows, the first being id 20.
    assertEquals(2, cur.fetchRows(10, ""));
    assertEquals(List.of("20"), row(cur));

    // Only the pairs (1, 10) and (2, 20) meet both conditions.
    assertEquals(2, cur.qualifyRows("", "parent,child", "parent.id = child.pid AND note = 'x'", ""));
    Vector info = cur.getCursorInfo("");
    assertEquals(1, info.get(OaoCursor.CURSOR_MULTIPLE_TABLES));
    assertEquals(2, info.get(OaoCursor.CURSOR_MOST_RECENT_COUNT));

    // An unknown column gives -1, and the message names it.
    assertEquals(-1, cur.qualifyRows("", "parent", "nosuch = 1", ""));
    assertEquals("no such column: nosuch", cur.getErrorMessage());
  }

  @Test
  void selectsFetchesInBlocksMovesAndDescribes() throws OaoException {
    family();
    // The second argument gives aliases, which describeColumns reports below.
    assertEquals(0, cur.selectColumns("id, name", "key, label", "parent", ""));
    assertEquals(2, cur.columnCount());
    assertEquals(-1, cur.selectColumns("id, nosuch", "", "parent", ""));
    assertEquals("no such column: nosuch", cur.getErrorMessage());
    cur.selectColumns("id, name", "key, label", "parent", "");
    // Only two of the three parents arrive in this block; the third waits for the next fetchRows.
    assertEquals(2, cur.fetchRows(2, ""));
    assertEquals(2, cur.fetchRowCount());
    assertEquals(List.of("1", "a"), row(cur));
    assertEquals(0, cur.moveNext());
    assertEquals(List.of("2", "b"), row(cur));
    // moveNext at the last row of the block returns -1.
    assertEquals(-1, cur.moveNext());
    assertEquals(0, cur.movePrevious(1));
    // movePrevious() at the first row returns -1.
    assertEquals(-1, cur.movePrevious());
    cur.moveLast();
    assertEquals(List.of("2", "b"), row(cur));
    cur.moveFirst();
    assertEquals(List.of("1", "a"), row(cur));

    OaoSelectList id = (OaoSelectList) cur.describeColumns().get(0);
    assertEquals("id", id.getSelectItem());
    assertEquals("key", id.getAlias());
    assertEquals(Types.INTEGER, id.getDatatype());
    OaoMetaData name = (OaoMetaData) cur.getMetaData().get(1);
    assertEquals("parent", name.getTableName());
    assertEquals("name", name.getFieldName());
    assertEquals(Types.VARCHAR, name.getJdbcFieldType());
    assertEquals(20, name.getFieldLength());
    // name is declared NOT NULL and id is the primary key, which the metadata reports as non-null
    // and key.
    assertTrue(name.getFieldNonNull());
    assertTrue(((OaoMetaData) cur.getMetaData().get(0)).getFieldKey());
    OaoOaCol col = (OaoOaCol) cur.getColumns("").get(1);
    assertEquals("name", col.getName());
    assertEquals(Types.VARCHAR, col.getDatatype());
    assertEquals(2, cur.getCursorInfo("").get(OaoCursor.CURSOR_CURSOR_STATE));

    // The next block continues after the first, so only row 3 is left; once all rows are fetched,
    // fetchRows returns 0.
    assertEquals(1, cur.fetchRows(2, ""));
    assertEquals(List.of("3", "c"), row(cur));
    assertEquals(0, cur.fetchRows(2, ""));

    sql("CREATE INDEX child_note ON child (note)");
    cur.selectColumns("note", "", "child", "");
    cur.fetchRows(4, "");
    cur.moveLast();
    // The last fetched row's note is NULL, which the null indicator reports as "-1".
    assertEquals("-1", ((OaoSelectList) cur.describeColumns().get(0)).getNullIndicator());
  }

  @Test
  void changesData() throws OaoException {
    sql("CREATE TABLE t (id INTEGER, name TEXT)");
    // Without a column list, the vector alternates column names and values.
    assertEquals(1, in.insertRow("", "t", vec("id", "1", "name", "one")));
    // With a column list, the vector holds only values, in that column order.
    assertEquals(1, in.insertRow("", "t", vec("2", "two"), "id,name"));
    assertEquals(1, in.insertRow("", "t", vec("3", null), "id, name"));
    // "nosuch" is taken as a column name, so the insert fails with the engine's message.
    assertEquals(-1, in.insertRow("", "t", vec("nosuch", "1")));
    assertEquals("table t has no column named nosuch", in.getErrorMessage());
    assertEquals(0, cur.execSQL("CREATE TABLE u (x)", ""));

    cur.selectColumns("id", "", "t", "");
    assertEquals(3, cur.fetchRows(3, ""));
    // With no row number, the update applies to the current row, row 1. The name column can be set
    // even though only id was selected.
    assertEquals(1, cur.updateRow("", vec("name", "uno")));
    // Row numbers count within the fetched block: 2 is the row with id 2, and 4 lies past the
    // three fetched rows, so it fails.
    assertEquals(1, cur.deleteRow(2));
    assertEquals(1, cur.updateRow("", vec("name", "tres"), 3));
    assertEquals(-1, cur.deleteRow(4));
    assertEquals(List.of(List.of("1", "uno"), List.of("3", "tres")), query("SELECT id, name FROM t"));

    // Only row 3 has id > 2.
    assertEquals(1, cur.deleteWhere("", "t", "id > 2"));
    assertEquals(2, cur.execSQL("INSERT INTO t VALUES (4, 'd'), (5, 'e')", ""));
    assertEquals(2, cur.execSQL("UPDATE t SET name = 'z' WHERE id >= 4", ""));
    assertEquals(List.of(List.of("1", "uno"), List.of("4", "z"), List.of("5", "z")),
        query("SELECT id, name FROM t ORDER BY id"));
    assertEquals(-1, cur.deleteRow());
    // With no condition, every remaining row goes: ids 1, 4 and 5.
    assertEquals(3, cur.deleteWhere("", "t"));
    assertEquals(-1, cur.execSQL("SELECT nosuch FROM t", ""));
    assertEquals("no such column: nosuch", cur.getErrorMessage());
  }

  @Test
  void exportsTheQualifiedRows() throws Exception {
    family();
    Path out = dir.resolve("child.csv");
    // Children 10, 11 and 20 have pid < 3.
    assertEquals(3, cur.qualifyRows("", "child", "pid < 3", ""));
    // Each exported row is one comma-separated line.
    assertEquals(3, cur.exportFile("child", out.toString()));
    assertEquals(List.of("10,1,x", "11,1,y", "20,2,x"), Files.readAllLines(out));
    // The qualified set belongs to child, so parent exports all three rows, replacing the earlier
    // file content.
    assertEquals(3, cur.exportFile("parent", out.toString(), ""));
    assertEquals(List.of("1,a", "2,b", "3,c"), Files.readAllLines(out));

    // An unwritable path gives -1 and the operating system's message.
    assertEquals(-1, cur.exportFile("child", dir.resolve("missing/c.csv").toString()));
    assertTrue(cur.getErrorMessage().contains("No such file or directory"), cur.getErrorMessage());
  }

  @Test
  void closedCursorsAndInstancesFallBack() throws OaoException {
    family();
    OaoCursor other = in.openCursor("");
    cur.qualifyRows("", "parent", "", "");
    // Both cursors are closed: cur's calls return -1 or throw, and other reports 0 rows and cannot
    // move.
    in.closeAllCursors();
    assertEquals(-1, cur.qualifyRows("", "parent", "", ""));
    assertEquals(0, other.qualifyRowCount());
    assertEquals(-1, other.moveNext());
    assertThrows(OaoException.class, () -> cur.fetchRows(1, ""));
    assertThrows(OaoException.class, () -> cur.describeColumns());

    // The instance still opens new cursors after closeAllCursors.
    OaoCursor fresh = in.openCursor("");
    assertEquals(0, fresh.qualifyRowCount());
    ws.closeAllInstances();
    // Once every instance is closed, the cursor's calls fall back to -1, and the old instance
    // opens no cursor. The workspace itself can still connect.
    assertEquals(-1, fresh.columnCount());
    assertNull(in.openCursor(""));
    assertNotNull(ws.connect(db, "").openCursor(""));
  }

  @Test
  void aQualifiedSetFiltersOnlyItsOwnCursorAndTable() throws OaoException {
    family();
    OaoCursor other = in.openCursor("");
    // The qualified set is tied to cur and parent, so other still fetches all three parents and
    // cur on child fetches all four children.
    assertEquals(1, cur.qualifyRows("", "parent", "id = 2", ""));
    other.selectColumns("id", "", "parent", "");
    assertEquals(3, other.fetchRows(5, ""));
    cur.selectColumns("id", "", "child", "");
    assertEquals(4, cur.fetchRows(5, ""));
    cur.selectColumns("id", "", "parent", "");
    assertEquals(1, cur.fetchRows(5, ""));
    assertEquals(List.of("2"), row(cur));
  }
}
