/*
 * Runs a short session against the database file named by the sole argument. One workspace
 * connects and one cursor drops, creates and fills the table city, then counts the PT rows and
 * selects two columns. The loop fetches two rows at a time and prints each column as alias=value.
 * Each cursor call returns an int code, which check turns into an exception when it is negative;
 * insertRow codes are checked against the instance's own error message instead.
 */
import belretix.oaobj.OaoCursor;
import belretix.oaobj.OaoException;
import belretix.oaobj.OaoInstance;
import belretix.oaobj.OaoSelectList;
import belretix.oaobj.OaoWorkSpace;
import java.util.Arrays;
import java.util.Vector;

/**
 * Connects to the database file given as argument, creates and fills a table, qualifies some of
 * its rows, then selects, fetches and prints them column by column.
 */
public class OaoExample {
  public static void main(String[] args) throws OaoException {
    if (args.length != 1) {
      System.err.println("usage: OaoExample DATABASE-FILE");
      System.exit(2);
    }
    OaoWorkSpace ws = new OaoWorkSpace();
    OaoInstance db = ws.connect(args[0], "");
    if (db == null)
      throw new OaoException("cannot connect: " + ws.getErrorMessage());
    OaoCursor cur = db.openCursor("");

    check(cur, cur.execSQL("DROP TABLE IF EXISTS city", ""));
    check(cur, cur.execSQL("CREATE TABLE city (name VARCHAR(30), country CHAR(2), people INTEGER)", ""));
    check(cur, cur.execSQL("INSERT INTO city VALUES ('Lisbon', 'PT', 545000), ('Lyon', 'FR', 522000)", ""));
    // The first insertRow gives column name and value pairs in one vector; the second gives bare
    // values with the column names in its fourth argument and null for people.
    if (db.insertRow("", "city", new Vector<>(Arrays.asList("name", "Porto", "country", "PT", "people", "232000"))) < 0
        || db.insertRow("", "city", new Vector<>(Arrays.asList("Faro", "PT", null)), "name,country,people") < 0)
      throw new OaoException(db.getErrorMessage());

    int qualified = check(cur, cur.qualifyRows("", "city", "country = 'PT'", ""));
    System.out.println(qualified + " of the cities are in PT");
    check(cur, cur.selectColumns("name,people", "city,inhabitants", "city", ""));
    // Fetches keep going while fetchRows reports a positive count; the inner do-while walks the
    // rows of each batch until moveNext stops returning 0.
    while (check(cur, cur.fetchRows(2, "")) > 0) {
      do {
        StringBuilder line = new StringBuilder();
        for (Object o : cur.describeColumns()) {
          OaoSelectList col = (OaoSelectList) o;
          line.append(String.format("  %s=%s", col.getAlias(),
              "-1".equals(col.getNullIndicator()) ? "NULL" : col.getData()));
        }
        System.out.println(line.toString().trim());
      } while (cur.moveNext() == 0);
    }
    ws.closeAllInstances();
  }

  /** Returns rc, or throws the cursor's error when it is -1. */
  static int check(OaoCursor cur, int rc) throws OaoException {
    // Any negative code throws; zero and positive counts, such as the number of rows qualifyRows
    // returns, are passed back to the caller.
    if (rc < 0)
      throw new OaoException(cur.getErrorMessage());
    return rc;
  }
}
