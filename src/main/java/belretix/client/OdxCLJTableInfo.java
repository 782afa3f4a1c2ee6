package belretix.client;

import java.sql.Types;

/**
 * Represents a list of tables in an Belretix catalog.
 *
 */
public final class OdxCLJTableInfo
        extends OdxCLJResultSet {
	/** Table information data. */
	private byte[] m_tableInfo;

	/**
	 * Initializes the result set with the table information data.
	 */
	protected OdxCLJTableInfo initialize(OdxCLJStatus status, String catalog,
	        String schema, String table, String[] types) throws OdxCLJException {
		int mask;
		// A null types array means all table types. A non-null array with no known names gives
		// mask 0 and an empty result, with no native call. Matching ignores case, and unknown
		// names are skipped.
		if (types != null) {
		    // Convert the string array into a bit field
		    mask = 0;
		    for (int i = 0; i < types.length; i++) {
		        if (types[i].equalsIgnoreCase("TABLE")) {
		            // TABLE sets bit 1, LOCAL TEMPORARY bit 2 and SYSTEM TABLE bit 4, so all three
		            // give mask 7.
		            mask |= OdxCLJNative.GTI_TABLE;
		        } else if (types[i].equalsIgnoreCase("SYSTEM TABLE")) {
		            mask |= OdxCLJNative.GTI_SYSTEM;
		        } else if (types[i].equalsIgnoreCase("LOCAL TEMPORARY")) {
		            mask |= OdxCLJNative.GTI_LOCAL_TEMP;
		        }
		    }
		} else {
		    // All table types
		    mask = OdxCLJNative.GTI_ALL;
		}
		if (mask == 0) {
		    setRowCount(0);
		} else {
		    m_tableInfo = status.getTableInfo(catalog, schema, table, mask);
		    setRowCount(OdxCLJNative.getTableInfoCount(m_tableInfo));
		}
		// Set columns in the table
		setColumnCount(5);
		setColumnInfo( 1, "TABLE_CAT", Types.CHAR, 32);
		setColumnInfo( 2, "TABLE_SCHEM", Types.CHAR, 32);
		setColumnInfo( 3, "TABLE_NAME", Types.CHAR, 32);
		setColumnInfo( 4, "TABLE_TYPE", Types.CHAR, 20);
		setColumnInfo( 5, "REMARKS", Types.CHAR, 60);
		return this;
	}

	/**
	 * Fetches a value of the current table in a table information result set.
	 *
	 * @param column the current column number to get.
	 */
	protected String getValueString(int column) {
		// Column 5 (REMARKS) is never read from the native data.
		if (column == 5) {
		    // Remarks are always empty.
		    return "";
		}
		return OdxCLJNative.getTableInfoValue(m_tableInfo, getRow(), column);
	}

	public void close() throws OdxCLJException {
		super.close();
		// Dropped after super.close(), so the data stays available while the base class closes.
		m_tableInfo = null;
	}
}
