package belretix.client;

import java.sql.Types;

/**
 * Represents a list of supported table types.
 *
 */
public final class OdxCLJTableTypes extends OdxCLJResultSet {
	/**
	 * Initializes the result set with the table types data.
	 */
	protected OdxCLJTableTypes initialize() {
		// There are three fixed rows, numbered from 1, listed in the order given by
		// getValueString. Any other row number gives an empty string.
		setRowCount(3);
		setColumnCount(1);
		setColumnInfo(1, "TABLE_TYPE", Types.CHAR, 20);
		return this;
	}

	/**
	 * Fetches a value of the current table in a table types result set.
	 *
	 * @param column the current column number to get.
	 */
	protected String getValueString(int column) {
		switch (getRow()) {
		case 1: return "LOCAL TEMPORARY";
		case 2: return "SYSTEM TABLE";
		case 3: return "TABLE";
		default: break;
		}
		return "";
	}
}
