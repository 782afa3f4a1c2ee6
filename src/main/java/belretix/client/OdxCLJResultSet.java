package belretix.client;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.HashMap;

/**
 * Used as a result object of a query. New rows are obtained to next() where the 
 * iteration is positioned to the next row in the result set. Each row contains an 
 * array of columns obtained through a series of getColumnValue_Datatype() 
 * methods. 
 */
public class OdxCLJResultSet {
    /**
     * Column name to 1-based number cache, built lazily by getColumnNumber and dropped by close.
     */
    private HashMap m_columnNumbers;
    /**
     * Indexed from 0, so column n is at n - 1. Each entry is upper-cased by setColumnInfo.
     */
    private String[] m_columnNames;
    private int[] m_columnDatatypes;
    private int[] m_columnLengths;
    /**
     * Zero means values are not truncated. A positive value cuts string results to that many
     * characters.
     */
    private int m_maxFieldSize;
    private int m_maxRows;
    private int m_fetchSize;
    private int m_columnCount;
    /**
     * Cursor position. 0 is before the first row, 1..m_rowCount are rows, and anything above
     * m_rowCount is after the last row.
     */
    private int m_row;
    private int m_rowCount;
    private int m_fetchDirection;
    private int m_type;
    private int m_concurrency;
    /**
     * Cleared only by close. After that, every method that calls checkResultSet throws 25501.
     */
    private boolean m_open = true;
    /**
     * Set only by the String, Date, Time, Timestamp and Object getters. The numeric and boolean
     * getters leave it unchanged.
     */
    private boolean m_wasNull;
    /**
     * Shared empty string returned by the base value and metadata methods.
     */
    private static String m_blank = "";
    
    private int m_mode;
    private static final int QUERY  = 0;
    private static final int INSERT = 1;
    private static final int UPDATE = 2;
    
    /**
     * Instantiate a new JDBC query result set
     *
     */
    protected OdxCLJResultSet() {
        // Defaults describe a forward-only, read-only query cursor. Scrolling and updating need
        // setType and setConcurrency to be called first.
        m_fetchDirection = ResultSet.FETCH_FORWARD;
        m_type = ResultSet.TYPE_FORWARD_ONLY;
        m_concurrency = ResultSet.CONCUR_READ_ONLY;
        m_mode = QUERY;
        m_wasNull = false;
    }

    /**
     * Checks whether the result set is open.
     * @exception OdxCLJException if result set is already closed. 
     */
    protected void checkResultSet() throws OdxCLJException {
        if (!m_open) {
            throw new OdxCLJException(OdxCLJException.DL_MSG_NO_RESULT_SET);
        }
    }

    /**
     * Check whether the column number is out of bound
     * @exception OdxCLJException if column number is out of bound
     */
    protected void checkColumnNumber(int column) throws OdxCLJException {
        // Column numbers are 1-based. Both 0 and values past the column count are rejected.
        if (column > m_columnCount || column <= 0) {
            throw new OdxCLJException(OdxCLJException.DL_MSG_INVALID_COLUMN_NUMBER);
        }
    }

    /**
     * Check if there is valid row
     * @exception OdxCLJException if result set cursor is after last record
     */
    protected void checkRow() throws OdxCLJException {
        // Checked first, so a cursor past the end reports 25514 even in insert mode.
        if (isAfterLast()) {
            throw new OdxCLJException(OdxCLJException.DL_MSG_END_OF_DATA);
        } else if (!isInsertMode() && m_row == 0) {
            throw new OdxCLJException(OdxCLJException.DL_MSG_NO_FETCH);
        }
    }

    /**
     * Check whether result set is scrollable
     * @exception OdxCLJException if result set is not scrollable
     */
    protected void checkScrollable() throws OdxCLJException {
        if (m_type == ResultSet.TYPE_FORWARD_ONLY) {
            throw new OdxCLJException(OdxCLJException.DL_MSG_NO_SCROLLABLE_RESULTSET);
        }
    }

    /**
     * Check whether result set is updatable
     * @exception OdxCLJException if result set is not updatable
     */
    protected void checkUpdatable() throws OdxCLJException {
        if (m_concurrency == ResultSet.CONCUR_READ_ONLY) {
            throw new OdxCLJException(OdxCLJException.DL_MSG_NO_UPDATEABLE_RESULTSET);
        }
    }

    /**
     * Sets column count and prepares array for column information
     * @param columnCount Number of columns
     */
    protected void setColumnCount(int columnCount) {
        // Must be called before setColumnInfo. Calling it again replaces the arrays and drops any
        // column info already set.
        m_columnCount = columnCount;
        m_columnNames = new String[columnCount];
        m_columnDatatypes = new int[columnCount];
        m_columnLengths = new int[columnCount];
    }
    
    /**
     * Sets column name, value datatype, and value length of a particular column.
     * @param column Column number, starting from 1.
     * @param name Column name
     * @param datatype Value datatype
     * @param length Value length
     */
    protected void setColumnInfo(int column, String name, int datatype, int length) {
        // Converts the 1-based column number to an array index. This method does no bounds check.
        column--;
        // Upper-cased so that getColumnNumber, which upper-cases its argument, matches names
        // case-insensitively.
        m_columnNames[column] = name.toString().toUpperCase();
        m_columnDatatypes[column] = datatype;
        m_columnLengths[column] = length;
    }

    /**
     * Sets maximum rows
     * @param maxRows Maximum rows
     */
    protected void setMaxRows(int maxRows) {
        m_maxRows = maxRows;
    }
    
    /**
     * Sets maximum bytes for values
     * @param maxFieldSize Maximum bytes for values
     */
    protected void setMaxFieldSize(int maxFieldSize) {
        m_maxFieldSize = maxFieldSize;
    }
    
    /**
     * Sets result set type
     * @param type Result set type
     */
    protected void setType(int type) {
        m_type = type;
    }

    /**
     * Sets result set concurrency
     * @param concurrency Result set concurrency
     */
    protected void setConcurrency(int concurrency) {
        m_concurrency = concurrency;
    }

    /**
     * Sets number of rows in the result set
     * @param rowCount Number of rows in the result set
     */
    protected void setRowCount(int rowCount) {
        m_rowCount = rowCount;
    }
    
    /**
     * Sets new row position
     * @param row New row
     */
    protected void setRow(int row) {
        m_row = row;
    }

    /** 
     * Returns maximum rows
     * @return Maximum rows
     */
    protected int getMaxRows() {
        return m_maxRows;
    }
    
    /** 
     * Returns true if result set is in query mode
     * @return True if result set is in query mode
     */
    protected boolean isQueryMode() {
        return (m_mode == QUERY);
    }
    
    /** 
     * Returns true if result set is in update mode
     * @return True if result set is in update mode
     */
    protected boolean isUpdateMode() {
        return (m_mode == UPDATE);
    }
 
    /** 
     * Returns true if result set is in insert mode
     * @return True if result set is in insert mode
     */
    protected boolean isInsertMode() {
        return (m_mode == INSERT);
    }
 
    /** 
     * Sets query mode
     */
    protected void setQueryMode() {
        m_mode = QUERY;
    }
    
    /** 
     * Sets update mode
     */
    protected void setUpdateMode() {
        m_mode = UPDATE;
    }
 
    /** 
     * Sets insert mode
     */
    protected void setInsertMode() {
        m_mode = INSERT;
    }
    
    /** 
     * Returns current mode
     */
    protected int getMode() {
        return m_mode;
    }

    /** 
     * Sets current mode
     */
    protected void setMode(int mode) {
        m_mode = mode;
    }

    /**
     * Base value accessors return fixed blanks. The typed getters below read each column only
     * through these methods.
     */
    protected String getValueString(int column) {
        // Do nothing
        return m_blank;
    }
    
    protected String getValueString(int column, boolean trim) {
        // Do nothing
        return m_blank;
    }
    
    protected boolean getValueBoolean(int column) {
        // Do nothing
        return false;
    }

    protected int getValueInt(int column) {
        // Do nothing
        return 0;
    }

    protected double getValueDouble(int column) {
        // Do nothing
        return 0;
    }
    
    /**
     * The typed getters below treat a return of 0 as a SQL NULL, not as the epoch.
     */
    protected long getValueTimestamp(int column) {
        // Do nothing
        return 0;
    }

    /**
     * Returns the type of a column; always 0 here
     *
     * @param column Column number, starting from 1
     * @return Column type
     * @exception OdxCLJException Error if the result set is closed
     */
    public int getColumnType(int column) throws OdxCLJException {
        // Returns 0 for every column once the open check passes. The column number is not
        // validated here.
        checkResultSet();
        return 0;
    }
    
    /** 
     * Return the environment of a column
     */
    public String getColumnEnvironment(int column) throws OdxCLJException {
        checkResultSet();
        return m_blank;
    }
    
    /** 
     * Return the database of a column
     */
    public String getColumnDatabase(int column) throws OdxCLJException {
        checkResultSet();
        return m_blank;
    }

    /** 
     * Return table name of a column
     */
    public String getColumnTable(int column) throws OdxCLJException {
        checkResultSet();
        return m_blank;
    }

    /** 
     * Return the label of a column
     */
    public String getColumnLabel(int column) throws OdxCLJException {
        return getColumnName(column);
    }

    /** 
     * Return the alias of a column
     */
    public String getColumnAlias(int column) throws OdxCLJException {
        return getColumnName(column);
    }

    /** 
     * Return the number of occurrences of a column
     */
    public int getColumnOccurrences(int column) throws OdxCLJException {
        checkResultSet();
        return 1;
    }
    
    /** 
     * Used to determined whether a column is updatable
     */
    public boolean isReadOnly(int column) {
        return true;
    }

    /**
     * Determines if the last getColumnValue...(int column) method has got a NULL value
     */
    public boolean wasNull() {
        return m_wasNull;
    }

    /**
     * Moves to the next row and returns whether there are more rows in the 
     * result set to access.
     *
     * @return True if there are more rows to access
     */
    public boolean next() throws OdxCLJException {
        // The row is advanced before the check. With m_rowCount 0, the first call moves to row 1
        // and returns false. Each later call keeps incrementing past the end.
        m_row++;
        // Throws 25501 here if the result set is closed, but m_row has already moved by then.
        return !isAfterLast();
    }

    /**
     * Returns whether the cursor is before the first row.
     *
     * @return True if the cursor is before the first row
     */
    public boolean isBeforeFirst() throws OdxCLJException {
        checkResultSet();
        return m_row == 0;
    }

    /**
     * Returns whether the cursor is on the first row.
     *
     * @return True if the cursor is on the first row
     */
    public boolean isFirst() throws OdxCLJException {
        checkResultSet();
        return m_row == 1;
    }

    /**
     * Returns whether the cursor is after the last row.
     *
     * @return True if the cursor is after the last row
     */
    public boolean isAfterLast() throws OdxCLJException {
        checkResultSet();
        return m_row > m_rowCount;
    }

    /**
     * Returns whether the cursor is on the last row.
     *
     * @return True if the cursor is on the last row
     */
    public boolean isLast() throws OdxCLJException {
        checkResultSet();
        // With m_rowCount 0 this is true before the first next(), because both values are 0.
        return m_row == m_rowCount;
    }

    /**
     * Moving before the first row is not available here; always throws.
     */
    public void beforeFirst() throws OdxCLJException {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    /**
     * Moving after the last row is not available here; always throws.
     */
    public void afterLast() throws OdxCLJException {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    /**
     * Moving to the first row is not available here; always throws.
     */
    public boolean first() throws OdxCLJException {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    /**
     * Moving to the last row is not available here; always throws.
     */
    public boolean last() throws OdxCLJException {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    /**
     * Moving to a given row number is not available here; always throws.
     *
     * @param row Row number
     */
    public boolean absolute(int row) throws OdxCLJException {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    /**
     * Moving by a relative number of rows is not available here; always throws.
     *
     * @param row Number of rows to be moved
     */
    public boolean relative(int row) throws OdxCLJException {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    /**
     * Moving to the previous row is not available here; always throws.
     */
    public boolean previous() throws OdxCLJException {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    /**
     * Updating a column is not available here; always throws.
     *
     * @param column Column number, starting from 1
     * @param value Updated value
     */
    public void updateColumnValue(int column, String value) throws OdxCLJException {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    /**
     * Deleting a row is not available here; always throws.
     */
    public void deleteRow() throws OdxCLJException {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    /**
     * Cancelling row updates is not available here; always throws.
     */
    public void cancelRowUpdates() throws OdxCLJException {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    /**
     * Updating a row is not available here; always throws.
     */
    public void updateRow() throws OdxCLJException {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    /**
     * Moving to the insert row is not available here; always throws.
     */
    public void moveToInsertRow() throws OdxCLJException {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    /**
     * Inserting a row is not available here; always throws.
     */
    public void insertRow() throws OdxCLJException {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    /**
     * Moving to the current row is not available here; always throws.
     */
    public void moveToCurrentRow() throws OdxCLJException {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    /**
     * Returns column number of a column name.
     *
     * @param name Column name
     * @return Column number, starting from 1
     */
    public int getColumnNumber(String name) throws OdxCLJException {
        Integer columnNumber = null;
        int column;

        // Upper-casing matches the upper-cased names stored by setColumnInfo, so "name" and "NAME"
        // find the same column.
        name = name.toString().toUpperCase();

        // The map is created on the first lookup. The get is skipped then because an empty map
        // cannot hold the name.
        if (m_columnNumbers == null) {
            m_columnNumbers = new HashMap();
        } else {
            columnNumber = (Integer) m_columnNumbers.get(name);
        }

        if (columnNumber == null) {
            // Update the hashmap first
            for (column = m_columnNumbers.size() + 1; column <= m_columnCount; column++) {
                // Goes through getColumnName, so a closed result set throws 25501 here.
                String columnName = getColumnName(column);
                // A repeated name keeps its first column.
                if (!m_columnNumbers.containsKey(columnName)) {
                    m_columnNumbers.put(columnName, new Integer(column));
                }
                if (columnName.equals(name)) {
                    return column;
                }
            }
            // Reached only after every remaining column has been mapped. A later lookup of another
            // unknown name therefore skips the loop and throws at once.
            throw new OdxCLJException(OdxCLJException.DL_MSG_INVALID_COLUMN_NAME);
        } else {
            return columnNumber.intValue();
        }
    }

    /**
     * Returns a column name of the current row
     *
     * @param column Column number, starting from 1
     * @return Column name
     * @exception OdxCLJException Error if requested column is out of bound
     */
    public String getColumnName(int column) throws OdxCLJException {
        checkResultSet();
        checkColumnNumber(column);
        return m_columnNames[column - 1];
    }

    /**
     * Returns a column datatype of the current row
     *
     * @param column Column number, starting from 1
     * @return Column datatype
     * @exception OdxCLJException Error if requested column is out of bound
     */
    public int getColumnDatatype(int column) throws OdxCLJException {
        checkResultSet();
        checkColumnNumber(column);
        return m_columnDatatypes[column - 1];
    }

    /**
     * Returns a column length of the current row
     *
     * @param column Column number, starting from 1
     * @return Column length
     * @exception OdxCLJException Error if requested column is out of bound
     */
    public int getColumnLength(int column) throws OdxCLJException {
        checkResultSet();
        checkColumnNumber(column);
        return m_columnLengths[column - 1];
    }

    /**
     * Returns the display size of a column
     *
     * @param column Column number, starting from 1
     * @return Display size
     */
    public int getColumnDisplaySize(int column) throws OdxCLJException {
        checkResultSet();
        checkColumnNumber(column);

        // Character columns report their declared length. Every other datatype reports a fixed 32.
        switch (m_columnDatatypes[column - 1]) {
        case Types.CHAR:
        case Types.VARCHAR:
            return (m_columnLengths[column - 1]);
        default:
            // Fixed width used for all non-character datatypes.
            return (32);
        }

    }

    /**
     * Gets number of columns in the resultset
     *
     * @return Resultset column count
     */
    public int getColumnCount() {
        return m_columnCount;
    }

    /**
     * Gets current row number in the result set
     *
     * @return Current row number, starting from 0
     */
    public int getRow() {
        // 0 before the first next(). Values above the row count mean the cursor is past the end.
        return m_row;
    }

    /**
     * Returns the result set type
     *
     * @return Result set type
     */
    public int getType() {
        return m_type;
    }

    /**
     * Returns the result set concurrency
     *
     * @return Result set concurrency
     */
    public int getConcurrency() {
        return m_concurrency;
    }

    /**
     * Returns resultset fetch direction
     *
     * @return Resultset fetch direction
     */
    public int getFetchDirection() {
        return m_fetchDirection;
    }

    /**
     * Sets resultset fetch direction
     *
     * @param fetchDirection Resultset fetch direction
     */
    public void setFetchDirection(int fetchDirection) throws OdxCLJException {
        // A forward-only cursor accepts only FETCH_FORWARD. Scrollable types accept any direction
        // value.
        if (m_type == ResultSet.TYPE_FORWARD_ONLY 
                && fetchDirection != ResultSet.FETCH_FORWARD) {
            throw new OdxCLJException(OdxCLJException.DL_MSG_FETCH_FORWARD_ONLY);
        }
        m_fetchDirection = fetchDirection;
    }

    /**
     * Returns the fetch size of the result set
     *
     * @return The fetch size of the result set
     */
    public int getFetchSize() {
        return m_fetchSize;
    }

    /**
     * Sets resultset fetch size
     *
     * @param fetchSize Resultset fetch size
     */
    public void setFetchSize(int fetchSize) {
        m_fetchSize = fetchSize;
    }
    
    /**
     * Gets value of a column as a String
     *
     * @param column Column number, starting from 1
     * @return Value as a String
     * @exception OdxCLJException Error if current row is invalid
     */
    public String getColumnValueString(int column) throws OdxCLJException {

        String result = null;

        // Read before checkRow, so a closed result set or a bad column number reports 25501 or
        // 25503 before any row error.
        int columnDatatype = getColumnDatatype(column);

        checkRow();

        // Datatypes with no branch leave result null, so they read as SQL NULL and set wasNull.
        switch (columnDatatype) {

        case Types.ARRAY:
            break;

        case Types.BIGINT:
            // BIGINT is passed through as the text from getValueString, not converted to a number.
            result = getValueString(column);

            break;

        case Types.BINARY:
            break;

        case Types.BIT:
            result = String.valueOf(getValueBoolean(column));
            break;

        case Types.CHAR:
            result = getValueString(column);
            break;

        case Types.DECIMAL:
            break;

        case Types.DOUBLE:
            break;

        case Types.FLOAT:
            result = String.valueOf(getValueDouble(column));
            break;

        case Types.INTEGER:
            result = String.valueOf(getValueInt(column));
            break;

        case Types.LONGVARBINARY:
            break;

        case Types.LONGVARCHAR:
            break;

        case Types.NULL:
            break;

        case Types.NUMERIC:
            break;

        case Types.OTHER:
            break;

        case Types.REAL:
            result = String.valueOf(getValueDouble(column));
            break;

        case Types.SMALLINT:
            result = String.valueOf(getValueInt(column));
            break;

        case Types.TINYINT:
            result = String.valueOf(getValueInt(column));
            break;

        case Types.VARBINARY:
            break;

        case Types.VARCHAR:
            // VARCHAR values are fetched with trim set to true. CHAR values above are fetched
            // without it.
            result = getValueString(column, true);
            break;

        case Types.DATE: {
            long timestamp = getValueTimestamp(column);
            // A stored value of 0 means NULL, so no text is produced for it.
            if (timestamp != 0) {
                result = new Date(timestamp).toString();
            }
            break;
        }

        case Types.TIME: {
            long timestamp = getValueTimestamp(column);
            if (timestamp != 0) {
                result = new Time(timestamp).toString();
            }
            break;
        }

        case Types.TIMESTAMP: {
            long timestamp = getValueTimestamp(column);
            if (timestamp != 0) {
                result = new Timestamp(timestamp).toString();
            }
            break;
        }
        }

        // Truncates after conversion, so the limit also applies to formatted numbers and dates.
        // For example, a limit of 5 turns "ABCDEFG" into "ABCDE". A limit of 0 disables
        // truncation.
        if (m_maxFieldSize != 0 && result != null && result.length() > m_maxFieldSize) {
            result = result.substring(0, m_maxFieldSize);
        }
        // Set last, so a value cut to length still counts as non-null.
        m_wasNull = (result == null);

        return result;

    }

    /**
     * Gets value of a column as a boolean
     *
     * @param column Column number, starting from 1
     * @return Value as a boolean
     * @exception OdxCLJException Error if current row is invalid
     */
    public boolean getColumnValueBoolean(int column) throws OdxCLJException {

        // In this getter and the numeric ones, checkRow runs before getColumnDatatype. A bad row
        // is therefore reported before a bad column number.
        checkRow();

        switch (getColumnDatatype(column)) {

        case Types.ARRAY:
            return false;

        case Types.BIGINT:
            // Throws NumberFormatException if the text is not a valid long. Any nonzero value is
            // true.
            return (Long.parseLong(getValueString(column)) != 0);

        case Types.BINARY:
            return false;

        case Types.BIT:
            return getValueBoolean(column);

        case Types.CHAR:
            // Boolean.valueOf gives true only for "true" in any letter case. Every other text,
            // including null, gives false.
            return Boolean.valueOf(getValueString(column)).booleanValue();

        case Types.DECIMAL:
            return false;

        case Types.DOUBLE:
            return false;

        case Types.FLOAT:
            // Only an exact 0.0 is false. For example, 0.0001 reads as true.
            return (getValueDouble(column) == 0) ? false : true;

        case Types.INTEGER:
            return (getValueInt(column) == 0) ? false : true;

        case Types.LONGVARBINARY:
            return false;

        case Types.LONGVARCHAR:
            return false;

        case Types.NULL:
            return false;

        case Types.NUMERIC:
            return false;

        case Types.OTHER:
            return false;

        case Types.REAL:
            return (getValueDouble(column) == 0) ? false : true;

        case Types.SMALLINT:
            return (getValueInt(column) == 0) ? false : true;

        case Types.TINYINT:
            return (getValueInt(column) == 0) ? false : true;

        case Types.VARBINARY:
            return false;

        case Types.VARCHAR:
            return Boolean.valueOf(getValueString(column, true)).booleanValue();

        case Types.DATE:
            return false;

        case Types.TIME:
            return false;

        case Types.TIMESTAMP:
            return false;
        }

        // Datatypes not listed in the switch read as false.
        return false;

    }

    /**
     * Gets value of a column as a byte
     *
     * @param column Column number, starting from 1
     * @return Value as a byte
     * @exception OdxCLJException Error if current row is invalid
     */
    public byte getColumnValueByte(int column) throws OdxCLJException {

        checkRow();

        switch (getColumnDatatype(column)) {

        case Types.ARRAY:
            return 0;

        case Types.BIGINT:
            // Byte.parseByte throws NumberFormatException for text outside -128..127. For example,
            // "300" throws here, while an INTEGER 300 below wraps instead.
            return Byte.parseByte(getValueString(column));

        case Types.BINARY:
            return 0;

        case Types.BIT:
            return (byte) (getValueBoolean(column) == true ? 1 : 0);

        case Types.CHAR:
            return Byte.parseByte(getValueString(column));

        case Types.DECIMAL:
            return 0;

        case Types.DOUBLE:
            return 0;

        case Types.FLOAT:
            // The double is truncated toward zero to an int, then narrowed by keeping the low 8
            // bits. For example, 300.7 becomes 300, then 44.
            return (byte) getValueDouble(column);

        case Types.INTEGER:
            // Narrowing keeps the low 8 bits. For example, 300 becomes 44, and 255 becomes -1.
            return (byte) getValueInt(column);

        case Types.LONGVARBINARY:
            return 0;

        case Types.LONGVARCHAR:
            return 0;

        case Types.NULL:
            return 0;

        case Types.NUMERIC:
            return 0;

        case Types.OTHER:
            return 0;

        case Types.REAL:
            return (byte) getValueDouble(column);

        case Types.SMALLINT:
            return (byte) getValueInt(column);

        case Types.TINYINT:
            return (byte) getValueInt(column);

        case Types.VARBINARY:
            return 0;

        case Types.VARCHAR:
            return Byte.parseByte(getValueString(column, true));

        case Types.DATE:
            return 0;

        case Types.TIME:
            return 0;

        case Types.TIMESTAMP:
            return 0;
        }

        return 0;

    }

    /**
     * Gets value of a column as a short
     *
     * @param column Column number, starting from 1
     * @return Value as a short
     * @exception OdxCLJException Error if current row is invalid
     */
    public short getColumnValueShort(int column) throws OdxCLJException {

        checkRow();

        switch (getColumnDatatype(column)) {

        case Types.ARRAY:
            return 0;

        case Types.BIGINT:
            // Short.parseShort throws NumberFormatException for text outside -32768..32767.
            return Short.parseShort(getValueString(column));

        case Types.BINARY:
            return 0;

        case Types.BIT:
            return (short) (getValueBoolean(column) == true ? 1 : 0);

        case Types.CHAR:
            return Short.parseShort(getValueString(column));

        case Types.DECIMAL:
            return 0;

        case Types.DOUBLE:
            return 0;

        case Types.FLOAT:
            return (short) getValueDouble(column);

        case Types.INTEGER:
            // Narrowing keeps the low 16 bits. For example, 70000 becomes 4464.
            return (short) getValueInt(column);

        case Types.LONGVARBINARY:
            return 0;

        case Types.LONGVARCHAR:
            return 0;

        case Types.NULL:
            return 0;

        case Types.NUMERIC:
            return 0;

        case Types.OTHER:
            return 0;

        case Types.REAL:
            return (short) getValueDouble(column);

        case Types.SMALLINT:
            return (short) getValueInt(column);

        case Types.TINYINT:
            return (short) getValueInt(column);

        case Types.VARBINARY:
            return 0;

        case Types.VARCHAR:
            return Short.parseShort(getValueString(column, true));

        case Types.DATE:
            return 0;

        case Types.TIME:
            return 0;

        case Types.TIMESTAMP:
            return 0;
        }

        return 0;

    }

    /**
     * Gets value of a column as an int
     *
     * @param column Column number, starting from 1
     * @return Value as an int
     * @exception OdxCLJException Error if current row is invalid
     */
    public int getColumnValueInt(int column) throws OdxCLJException {

        checkRow();

        switch (getColumnDatatype(column)) {

        case Types.ARRAY:
            return 0;

        case Types.BIGINT:
            // A BIGINT above Integer.MAX_VALUE throws NumberFormatException. It is not wrapped.
            return Integer.parseInt(getValueString(column));

        case Types.BINARY:
            return 0;

        case Types.BIT:
            return (getValueBoolean(column) == true ? 1 : 0);

        case Types.CHAR:
            return Integer.parseInt(getValueString(column));

        case Types.DECIMAL:
            return 0;

        case Types.DOUBLE:
            return 0;

        case Types.FLOAT:
            // Truncates toward zero. For example, 3.9 becomes 3 and -3.9 becomes -3. Doubles past
            // the int range clamp to Integer.MIN_VALUE or Integer.MAX_VALUE.
            return (int) getValueDouble(column);

        case Types.INTEGER:
            return getValueInt(column);

        case Types.LONGVARBINARY:
            return 0;

        case Types.LONGVARCHAR:
            return 0;

        case Types.NULL:
            return 0;

        case Types.NUMERIC:
            return 0;

        case Types.OTHER:
            return 0;

        case Types.REAL:
            return (int) getValueDouble(column);

        case Types.SMALLINT:
            return getValueInt(column);

        case Types.TINYINT:
            return getValueInt(column);

        case Types.VARBINARY:
            return 0;

        case Types.VARCHAR:
            return Integer.parseInt(getValueString(column, true));

        case Types.DATE:
            return 0;

        case Types.TIME:
            return 0;

        case Types.TIMESTAMP:
            return 0;
        }

        return 0;

    }

    /**
     * Gets value of a column as a long
     *
     * @param column Column number, starting from 1
     * @return Value as a long
     * @exception OdxCLJException Error if current row is invalid
     */
    public long getColumnValueLong(int column) throws OdxCLJException {

        checkRow();

        switch (getColumnDatatype(column)) {

        case Types.ARRAY:
            return 0;

        case Types.BIGINT:
            return Long.parseLong(getValueString(column));

        case Types.BINARY:
            return 0;

        case Types.BIT:
            return (getValueBoolean(column) == true ? 1 : 0);

        case Types.CHAR:
            return Long.parseLong(getValueString(column));

        case Types.DECIMAL:
            return 0;

        case Types.DOUBLE:
            return 0;

        case Types.FLOAT:
            // Truncates toward zero. NaN becomes 0.
            return (long) getValueDouble(column);

        case Types.INTEGER:
            return getValueInt(column);

        case Types.LONGVARBINARY:
            return 0;

        case Types.LONGVARCHAR:
            return 0;

        case Types.NULL:
            return 0;

        case Types.NUMERIC:
            return 0;

        case Types.OTHER:
            return 0;

        case Types.REAL:
            return (long) getValueDouble(column);

        case Types.SMALLINT:
            return getValueInt(column);

        case Types.TINYINT:
            return getValueInt(column);

        case Types.VARBINARY:
            return 0;

        case Types.VARCHAR:
            return Long.parseLong(getValueString(column, true));

        case Types.DATE:
            return 0;

        case Types.TIME:
            return 0;

        case Types.TIMESTAMP:
            return 0;
        }

        return 0;

    }

    /**
     * Gets value of a column as a float
     *
     * @param column Column number, starting from 1
     * @return Value as a float
     * @exception OdxCLJException Error if current row is invalid
     */
    public float getColumnValueFloat(int column) throws OdxCLJException {

        checkRow();

        switch (getColumnDatatype(column)) {

        case Types.ARRAY:
            return 0;

        case Types.BIGINT:
            // Large BIGINT text loses precision as a float. For example, "16777217" parses to
            // 16777216.
            return Float.parseFloat(getValueString(column));

        case Types.BINARY:
            return 0;

        case Types.BIT:
            return (getValueBoolean(column) == true ? 1 : 0);

        case Types.CHAR:
            return Float.parseFloat(getValueString(column));

        case Types.DECIMAL:
            return 0;

        case Types.DOUBLE:
            return 0;

        case Types.FLOAT:
            // Narrowing to float can lose precision. Doubles beyond the float range become
            // infinity.
            return (float) getValueDouble(column);

        case Types.INTEGER:
            return getValueInt(column);

        case Types.LONGVARBINARY:
            return 0;

        case Types.LONGVARCHAR:
            return 0;

        case Types.NULL:
            return 0;

        case Types.NUMERIC:
            return 0;

        case Types.OTHER:
            return 0;

        case Types.REAL:
            return (float) getValueDouble(column);

        case Types.SMALLINT:
            return getValueInt(column);

        case Types.TINYINT:
            return getValueInt(column);

        case Types.VARBINARY:
            return 0;

        case Types.VARCHAR:
            return Float.parseFloat(getValueString(column, true));

        case Types.DATE:
            return 0;

        case Types.TIME:
            return 0;

        case Types.TIMESTAMP:
            return 0;
        }

        return 0;

    }

    /**
     * Gets value of a column as a double
     *
     * @param column Column number, starting from 1
     * @return Value as a double
     * @exception OdxCLJException Error if current row is invalid
     */
    public double getColumnValueDouble(int column) throws OdxCLJException {

        checkRow();

        switch (getColumnDatatype(column)) {

        case Types.ARRAY:
            return 0;

        case Types.BIGINT:
            return Double.parseDouble(getValueString(column));

        case Types.BINARY:
            return 0;

        case Types.BIT:
            return (getValueBoolean(column) == true ? 1 : 0);

        case Types.CHAR:
            return Double.parseDouble(getValueString(column));

        case Types.DECIMAL:
            return 0;

        case Types.DOUBLE:
            return 0;

        case Types.FLOAT:
            return getValueDouble(column);

        case Types.INTEGER:
            return getValueInt(column);

        case Types.LONGVARBINARY:
            return 0;

        case Types.LONGVARCHAR:
            return 0;

        case Types.NULL:
            return 0;

        case Types.NUMERIC:
            return 0;

        case Types.OTHER:
            return 0;

        case Types.REAL:
            return getValueDouble(column);

        case Types.SMALLINT:
            return getValueInt(column);

        case Types.TINYINT:
            return getValueInt(column);

        case Types.VARBINARY:
            return 0;

        case Types.VARCHAR:
            return Double.parseDouble(getValueString(column, true));

        case Types.DATE:
            return 0;

        case Types.TIME:
            return 0;

        case Types.TIMESTAMP:
            return 0;
        }

        return 0;

    }

    /**
     * Gets value of a column as a Date
     *
     * @param column Column number, starting from 1
     * @return Value as a Date
     * @exception OdxCLJException Error if current row is invalid
     */
    public Date getColumnValueDate(int column) throws OdxCLJException {

        Date date = null;

        checkRow();

        switch (getColumnDatatype(column)) {

        case Types.ARRAY:
            break;

        case Types.BIGINT:
            date = null;
            break;

        case Types.BINARY:
            break;

        case Types.BIT:
            date = null;
            break;

        case Types.CHAR:
            // Date.valueOf accepts only yyyy-[m]m-[d]d text. Any other form, such as a date with a
            // time part, throws IllegalArgumentException.
            date = Date.valueOf(getValueString(column));
            break;

        case Types.DECIMAL:
            break;

        case Types.DOUBLE:
            date = null;
            break;

        case Types.FLOAT:
            date = null;
            break;

        case Types.INTEGER:
            date = null;
            break;

        case Types.LONGVARBINARY:
            break;

        case Types.LONGVARCHAR:
            break;

        case Types.NULL:
            break;

        case Types.NUMERIC:
            break;

        case Types.OTHER:
            break;

        case Types.REAL:
            break;

        case Types.SMALLINT:
            date = null;
            break;

        case Types.TINYINT:
            date = null;
            break;

        case Types.VARBINARY:
            break;

        case Types.VARCHAR:
            date = Date.valueOf(getValueString(column, true));
            break;

        case Types.DATE: {
            long timestamp = getValueTimestamp(column);
            // A stored value of 0 is treated as NULL and leaves the result null.
            if (timestamp != 0) {
                date = new Date(timestamp);
            }
            break;
        }

        case Types.TIME: {
            long timestamp = getValueTimestamp(column);
            if (timestamp != 0) {
                // TIME and TIMESTAMP values keep their full instant inside the returned Date.
                date = new Date(timestamp);
            }
            break;
        }

        case Types.TIMESTAMP: {
            long timestamp = getValueTimestamp(column);
            if (timestamp != 0) {
                date = new Date(timestamp);
            }
            break;
        }
        }

        // Numeric and unlisted datatypes leave the result null, so they report wasNull as true.
        m_wasNull = (date == null);

        return date;

    }

    /**
     * Gets value of a column as a Time
     *
     * @param column Column number, starting from 1
     * @return Value as a Time
     * @exception OdxCLJException Error if current row is invalid
     */
    public Time getColumnValueTime(int column) throws OdxCLJException {

        Time time = null;

        checkRow();

        switch (getColumnDatatype(column)) {

        case Types.ARRAY:
            break;

        case Types.BIGINT:
            time = null;
            break;

        case Types.BINARY:
            break;

        case Types.BIT:
            time = null;
            break;

        case Types.CHAR:
            // Time.valueOf accepts only hh:mm:ss text. Any other form throws
            // IllegalArgumentException.
            time = Time.valueOf(getValueString(column));
            break;

        case Types.DECIMAL:
            break;

        case Types.DOUBLE:
            time = null;
            break;

        case Types.FLOAT:
            time = null;
            break;

        case Types.INTEGER:
            time = null;
            break;

        case Types.LONGVARBINARY:
            break;

        case Types.LONGVARCHAR:
            break;

        case Types.NULL:
            break;

        case Types.NUMERIC:
            break;

        case Types.OTHER:
            break;

        case Types.REAL:
            break;

        case Types.SMALLINT:
            time = null;
            break;

        case Types.TINYINT:
            time = null;
            break;

        case Types.VARBINARY:
            break;

        case Types.VARCHAR:
            time = Time.valueOf(getValueString(column, true));
            break;

        case Types.DATE: {
            long timestamp = getValueTimestamp(column);
            if (timestamp != 0) {
                // The date part of the instant is kept inside the Time object.
                time = new Time(timestamp);
            }
            break;
        }

        case Types.TIME: {
            long timestamp = getValueTimestamp(column);
            if (timestamp != 0) {
                time = new Time(timestamp);
            }
            break;
        }

        case Types.TIMESTAMP: {
            long timestamp = getValueTimestamp(column);
            if (timestamp != 0) {
                time = new Time(timestamp);
            }
            break;
        }
        }

        m_wasNull = (time == null);

        return time;

    }

    /**
     * Gets value of a column as a Timestamp
     *
     * @param column Column number, starting from 1
     * @return Value as a Timestamp
     * @exception OdxCLJException Error if current row is invalid
     */
    public Timestamp getColumnValueTimestamp(int column) throws OdxCLJException {

        Timestamp timestamp = null;

        checkRow();

        switch (getColumnDatatype(column)) {

        case Types.ARRAY:
            break;

        case Types.BIGINT:
            timestamp = null;
            break;

        case Types.BINARY:
            break;

        case Types.BIT:
            timestamp = null;
            break;

        case Types.CHAR:
            // Timestamp.valueOf needs yyyy-[m]m-[d]d hh:mm:ss[.f...]. A bare date throws
            // IllegalArgumentException.
            timestamp = Timestamp.valueOf(getValueString(column));
            break;

        case Types.DECIMAL:
            break;

        case Types.DOUBLE:
            timestamp = null;
            break;

        case Types.FLOAT:
            timestamp = null;
            break;

        case Types.INTEGER:
            timestamp = null;
            break;

        case Types.LONGVARBINARY:
            break;

        case Types.LONGVARCHAR:
            break;

        case Types.NULL:
            break;

        case Types.NUMERIC:
            break;

        case Types.OTHER:
            break;

        case Types.REAL:
            break;

        case Types.SMALLINT:
            timestamp = null;
            break;

        case Types.TINYINT:
            timestamp = null;
            break;

        case Types.VARBINARY:
            break;

        case Types.VARCHAR:
            timestamp = Timestamp.valueOf(getValueString(column, true));
            break;

        case Types.DATE: {
            long tvalue = getValueTimestamp(column);
            if (tvalue != 0) {
                timestamp = new Timestamp(tvalue);
            }
            break;
        }

        case Types.TIME: {
            long tvalue = getValueTimestamp(column);
            if (tvalue != 0) {
                timestamp = new Timestamp(tvalue);
            }
            break;
        }

        case Types.TIMESTAMP: {
            long tvalue = getValueTimestamp(column);
            if (tvalue != 0) {
                timestamp = new Timestamp(tvalue);
            }
            break;
        }
        }

        m_wasNull = (timestamp == null);

        return timestamp;

    }

    /**
     * Gets value of a column as an Object
     *
     * @param column Column number, starting from 1
     * @return Value as an Object
     * @exception OdxCLJException Error if current row is invalid
     */
    public Object getColumnValueObject(int column) throws OdxCLJException {

        Object value = null;

        // Read before checkRow, as in getColumnValueString, so column and closed errors are
        // reported first.
        int columnDatatype = getColumnDatatype(column);

        checkRow();

        switch (columnDatatype) {

        case Types.ARRAY:
            break;

        case Types.BIGINT:
            // Throws NumberFormatException if the BIGINT text is not a valid long.
            value = new Long(getValueString(column));
            break;

        case Types.BINARY:
            break;

        case Types.BIT:
            value = new Boolean(getValueBoolean(column));
            break;

        case Types.CHAR: {
            String valueString = getValueString(column);
            // Only character values are cut to m_maxFieldSize here. Numbers and dates are returned
            // in full.
            if (m_maxFieldSize != 0 && valueString != null && valueString.length() > m_maxFieldSize) {
                valueString = valueString.substring(0, m_maxFieldSize);
            }
            value = valueString;
            break;
        }

        case Types.DECIMAL:
            break;

        case Types.DOUBLE:
            break;

        case Types.FLOAT:
            value = new Double(getValueDouble(column));
            break;

        case Types.INTEGER:
            value = new Integer(getValueInt(column));
            break;

        case Types.LONGVARBINARY:
            break;

        case Types.LONGVARCHAR:
            break;

        case Types.NULL:
            break;

        case Types.NUMERIC:
            break;

        case Types.OTHER:
            break;

        case Types.REAL:
            // REAL is boxed as Float, narrowed from the double accessor.
            value = new Float((float) getValueDouble(column));
            break;

        case Types.SMALLINT:
            // Narrowing keeps the low 16 bits. For example, 70000 becomes 4464.
            value = new Short((short) getValueInt(column));
            break;

        case Types.TINYINT:
            // Narrowing keeps the low 8 bits. For example, 200 becomes -56.
            value = new Byte((byte) getValueInt(column));
            break;

        case Types.VARBINARY:
            break;

        case Types.VARCHAR: {
            String valueString = getValueString(column, true);
            if (m_maxFieldSize != 0 && valueString != null && valueString.length() > m_maxFieldSize) {
                valueString = valueString.substring(0, m_maxFieldSize);
            }
            value = valueString;
            break;
        }

        case Types.DATE: {
            long timestamp = getValueTimestamp(column);
            // A stored value of 0 is treated as NULL.
            if (timestamp != 0) {
                value = new Date(timestamp);
            }
            break;
        }

        case Types.TIME: {
            long timestamp = getValueTimestamp(column);
            if (timestamp != 0) {
                value = new Time(timestamp);
            }
            break;
        }

        case Types.TIMESTAMP: {
            long timestamp = getValueTimestamp(column);
            if (timestamp != 0) {
                value = new Timestamp(timestamp);
            }
            break;
        }
        }

        // Unlisted datatypes and zero temporal values report wasNull as true.
        m_wasNull = (value == null);

        return value;

    }

    /**
     * Closes database result set.
     */
    public void close() throws OdxCLJException {
        // The map is cleared and dropped, so a later getColumnNumber would rebuild it from
        // scratch.
        if (m_columnNumbers != null) {
            m_columnNumbers.clear();
            m_columnNumbers = null;
        }
        m_columnNames = null;
        m_columnDatatypes = null;
        m_columnLengths = null;
        m_maxFieldSize = 0;
        m_maxRows = 0;
        m_fetchSize = 0;
        m_columnCount = 0;
        // Counts are reset to 0. After close, getRow and getColumnCount return 0, and checked
        // methods throw 25501.
        m_row = 0;
        m_rowCount = 0;
        // Cleared last. No method sets it back to true, so closing is permanent for this object.
        m_open = false;
    }
}
