package belretix.oaobj;

/**
 * Object for an metadata object from Belretix.
 *
 */
public class OaoMetaData {
  /** Table name */
  private String m_sTableName;

  /** Field name */
  private String m_sFieldName;

  /** Field type */
  private int m_iFieldType = 0;

  /** Field length */
  private int m_iFieldLength = 0;

  /** JDBC Field type */
  private int m_iJdbcFieldType = 0;

  /** JDBC Field length */
  private int m_iJdbcFieldLength = 0;

  /** True if field cannot be NULL */
  private boolean m_bFieldNonNull = false;

  /** True if field is a key field */
  private boolean m_bFieldKey = false;

  /**
   * Set the table name on this field.
   *
   * @param s
   *          The table name
   */
  public void setTableName(String s) {
    // Stored as given with no check, so null or an empty name is kept and later returned unchanged
    // by getTableName.
    m_sTableName = s;
  }

  /**
   * Get the table name on this field.
   *
   * @return The table name
   */
  public String getTableName() {
    return m_sTableName;
  }

  /**
   * Set the field name on this field.
   *
   * @param s
   *          The field name
   */
  public void setFieldName(String s) {
    m_sFieldName = s;
  }

  /**
   * Get the name of this field.
   *
   * @return Field name
   */
  public String getFieldName() {
    return m_sFieldName;
  }

  /**
   * Set the Belretix field type.
   *
   * @param i
   *          The Belretix field type
   */
  public void setFieldType(int i) {
    // The Belretix type code and the JDBC type code are held separately; setting one never changes
    // the other, so callers must set both to keep them consistent.
    m_iFieldType = i;
  }

  /**
   * Get the Belretix field type.
   *
   * @return The Belretix field type
   */
  public int getFieldType() {
    return m_iFieldType;
  }

  /**
   * Set the length of this field.
   *
   * @param i
   *          The length of this field
   */
  public void setFieldLength(int i) {
    // No range check: a negative or zero length is stored as is, and 0 is also the value before
    // any call.
    m_iFieldLength = i;
  }

  /**
   * Get the length of this field.
   *
   * @return The length of this field
   */
  public int getFieldLength() {
    return m_iFieldLength;
  }

  /**
   * Set the JDBC field type.
   *
   * @param i
   *          The JDBC field type
   */
  public void setJdbcFieldType(int i) {
    // Starts at 0 until set, so a 0 read back cannot tell an unset JDBC type from one set to 0.
    m_iJdbcFieldType = i;
  }

  /**
   * Get the JDBC field type.
   *
   * @return The JDBC field type
   */
  public int getJdbcFieldType() {
    return m_iJdbcFieldType;
  }

  /**
   * Set the JDBC length of this field.
   *
   * @param i
   *          The JDBC length of this field
   */
  public void setJdbcFieldLength(int i) {
    m_iJdbcFieldLength = i;
  }

  /**
   * Get the JDBC length of this field.
   *
   * @return The JDBC length of this field
   */
  public int getJdbcFieldLength() {
    return m_iJdbcFieldLength;
  }

  /**
   * Set if this data field cannot be NULL.
   *
   * @param b
   *          True if field cannot be NULL
   */
  public void setFieldNonNull(boolean b) {
    // Defaults to false, so a field is treated as nullable until this is called with true.
    m_bFieldNonNull = b;
  }

  /**
   * Get if this data field cannot be NULL.
   *
   * @return True if field cannot be NULL
   */
  public boolean getFieldNonNull() {
    return m_bFieldNonNull;
  }

  /**
   * Set if this data field is a key field.
   *
   * @param b
   *          True if this field is a key field
   */
  public void setFieldKey(boolean b) {
    // Defaults to false; the key flag and the non-null flag are independent and nothing here makes
    // one imply the other.
    m_bFieldKey = b;
  }

  /**
   * Get if this data field is a key field.
   *
   * @return True if this field is a key field
   */
  public boolean getFieldKey() {
    return m_bFieldKey;
  }
}
