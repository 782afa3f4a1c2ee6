/*
 * Presents column descriptions from a native lookup by catalog, schema, table and column as an
 * 18-column result set shaped like JDBC column metadata. initialize fetches a native buffer
 * through the status object, takes the row count from it and declares each column's name, SQL type
 * and width. The inherited row cursor then drives getValueString and getValueInt, which either
 * read the current row from that buffer or return fixed values. close drops the buffer after the
 * base class closes.
 */
package belretix.client;

import java.sql.DatabaseMetaData;
import java.sql.Types;

// This class has all the information for a column
public final class OdxCLJColumnInfo extends OdxCLJResultSet
{
    /**
     * Native buffer of column descriptions, read only through OdxCLJNative helpers with the
     * current row and a column index; it is null after close.
     */
    private byte []m_columnInfo;

    /**
     * initialize
     */
    protected OdxCLJColumnInfo
    initialize(OdxCLJStatus status, String catalog, String schema, String table,
               String column) throws OdxCLJException
    {
        m_columnInfo = status.getColumnInfo(catalog, schema, table, column);
        // The row count comes from the native buffer, so a lookup that matches nothing gives a
        // result set with zero rows.
        setRowCount(OdxCLJNative.getColumnInfoCount(m_columnInfo));
        setColumnCount(18);
        setColumnInfo(1, "TABLE_CAT", Types.CHAR, 32);
        setColumnInfo(2, "TABLE_SCHEM", Types.CHAR, 32);
        setColumnInfo(3, "TABLE_NAME", Types.CHAR, 32);
        setColumnInfo(4, "COLUMN_NAME", Types.CHAR, 32);
        setColumnInfo(5, "DATA_TYPE", Types.SMALLINT, 2);
        setColumnInfo(6, "TYPE_NAME", Types.CHAR, 32);
        setColumnInfo(7, "COLUMN_SIZE", Types.INTEGER, 4);
        setColumnInfo(8, "BUFFER_LENGTH", Types.SMALLINT, 2);
        setColumnInfo(9, "DECIMAL_DIGITS", Types.INTEGER, 4);
        setColumnInfo(10, "NUM_PREC_RADIX", Types.INTEGER, 4);
        setColumnInfo(11, "NULLABLE", Types.INTEGER, 4);
        setColumnInfo(12, "REMARKS", Types.CHAR, 60);
        setColumnInfo(13, "COLUMN_DEF", Types.CHAR, 32);
        setColumnInfo(14, "SQL_DATA_TYPE", Types.INTEGER, 4);
        setColumnInfo(15, "SQL_DATETIME_SUB", Types.INTEGER, 4);
        setColumnInfo(16, "CHAR_OCTET_LENGTH", Types.INTEGER, 4);
        setColumnInfo(17, "ORDINAL_POSITION", Types.INTEGER, 4);
        setColumnInfo(18, "IS_NULLABLE", Types.CHAR, 4);
        return this;
    }

    /**
     * getValueString
     */
    protected String
    getValueString(int col)
    {
        // Only columns 1 to 4 come straight from the buffer, read at the same index; column 6 is
        // derived and the rest are fixed.
        switch (col)
        {
        // string values
        case 1:
        case 2:
        case 3:
        case 4:
            return OdxCLJNative.getColumnInfoValueString(
                        m_columnInfo, getRow(), col);
        // TYPE_NAME is derived from this row's DATA_TYPE integer (column 5), so the two columns
        // always agree.
        case 6:
            return OdxCLJNative.getTypeName(OdxCLJNative.getColumnInfoValueInt(
                        m_columnInfo, getRow(), 5));
        case 12:
        case 13:
            return null;
        // IS_NULLABLE is the empty string, which matches the unknown nullability reported for
        // column 11 in getValueInt.
        case 18:
            return "";
        // all others are no cols (since we don't need 'em)
        default:
            return null;
        }
    }

    /**
     * getValueInt
     */
    protected int
    getValueInt(int col)
    {
        // Columns 5, 7, 9 and 16 read integers from the buffer at the same index; every other
        // column returns a fixed value.
        switch (col)
        {
            // int values
            case 5:
            case 7:
            case 9:
            case 16:
                return OdxCLJNative.getColumnInfoValueInt(m_columnInfo,
                            getRow(), col);
            // don't care
            case 8:
            case 14:
            case 15:
                return 0;
            case 10:
                return 10;
            case 11:
                return DatabaseMetaData.columnNullableUnknown;
            case 17:
                // ORDINAL_POSITION reports the cursor's current row number rather than a value
                // stored in the buffer.
                return getRow();
            // all others are no cols (so we don't need 'em)
            default:
                return 0;
        }
    }

    /**
     * close
     */
    public void
    close() throws OdxCLJException
    {
        // The base close runs first, and then the native buffer is dropped.
        super.close();
        m_columnInfo = null;
    }
}
