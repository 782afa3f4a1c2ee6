/*
 * Holds table-level values for a set of columns as private fields with one setter and one getter
 * each. No method reads another field, so the values can be set in any order and are never
 * cross-checked.
 */
package belretix.oaobj;

/**
 * Object for all columns in a table from Belretix.
 *
 */
public class OaoOaCols {
  private String env_name;
  private String db_name;
  private String tbl_name;
  /**
   * collist is held as one String; it is not split, and num_cols is not compared with it.
   */
  private String collist;
  /**
   * The six int fields start at 0 and are stored exactly as passed, negative values included.
   */
  private int    total_size = 0;
  private int    fetch_bufflen = 0;
  private int    fetch_char_bufflen = 0;
  private int    num_cols = 0;
  private int    cols_offset = 0;
  private int    col_size = 0;

  public void setEnvName(final String s) {
    env_name = s;
  }

  public void setDbName(final String s) {
    db_name = s;
  }

  public void setTblName(final String s) {
    tbl_name = s;
  }

  public void setCollist(final String s) {
    collist = s;
  }

  public void setTotalSize(final int i) {
    total_size = i;
  }

  public void setFetchBufflen(final int i) {
    fetch_bufflen = i;
  }

  public void setFetchCharBufflen(final int i) {
    fetch_char_bufflen = i;
  }

  public void setNumCols(final int i) {
    num_cols = i;
  }

  public void setColsOffset(final int i) {
    cols_offset = i;
  }

  public void setColSize(final int i) {
    col_size = i;
  }

  public String getEnvName() {
    return env_name;
  }

  public String getDbName() {
    return db_name;
  }

  public String getTblName() {
    return tbl_name;
  }

  public String getCollist() {
    return collist;
  }

  public int getTotalSize() {
    return total_size;
  }

  public int getFetchBufflen() {
    return fetch_bufflen;
  }

  public int getFetchCharBufflen() {
    return fetch_char_bufflen;
  }

  public int getNumCols() {
    return num_cols;
  }

  public int getColsOffset() {
    return cols_offset;
  }

  public int getColSize() {
    return col_size;
  }
}
