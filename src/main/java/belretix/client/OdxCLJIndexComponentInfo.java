/*
 * Presents the components of one index as a read-only metadata result set with 11 columns.
 * initialize fetches an opaque byte array through the status, takes the row count from it and
 * declares the column names and types. The getters then read the current row, given by getRow,
 * back out of that array through native calls. close drops the array after the base class has
 * closed.
 */
package belretix.client;

import java.sql.Types;

public final class OdxCLJIndexComponentInfo extends OdxCLJResultSet {

    private byte[] m_componentInfo;

    public static final int tableIndexBelretix = 101;
    public static final int tableIndexCompositeBelretix = 102;

    protected OdxCLJIndexComponentInfo initialize(OdxCLJStatus status,
                                              String environment,
                                              String database,
                                              String table,
                                              String index)
        throws OdxCLJException
    {
        m_componentInfo = status.getComponentInfo(environment, database,
                                                  table, index);
        setRowCount(OdxCLJNative.getComponentInfoCount(m_componentInfo));
        setColumnCount(11);

        // For the columns read directly, the column number is passed unchanged as the native field
        // index, so this order has to match the layout of the native component info.
        setColumnInfo(1, "TABLE_CAT", Types.CHAR, 32);
        setColumnInfo(2, "TABLE_SCHEM", Types.CHAR, 32);
        setColumnInfo(3, "TABLE_NAME", Types.CHAR, 32);
        setColumnInfo(4, "INDEX_NAME", Types.CHAR, 32);
        setColumnInfo(5, "COLUMN_NAME", Types.CHAR, 32);
        setColumnInfo(6, "DATA_TYPE", Types.INTEGER, 2);
        setColumnInfo(7, "TYPE_NAME", Types.CHAR, 32);
        setColumnInfo(8, "COLUMN_SIZE", Types.INTEGER, 4);
        setColumnInfo(9, "START_BYTE", Types.INTEGER, 4);
        setColumnInfo(10, "COMPONENT_SIZE", Types.INTEGER, 4);
        setColumnInfo(11, "TYPECAST", Types.INTEGER, 4);

        return this;
    }

    protected String getValueString(int columnIndex)
    {
        String value;

        switch (columnIndex) {
        // Unlisted columns, including the integer ones, give null here; the integer values come
        // from getValueInt.
        default:
            value = null;
            break;

        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
            value = OdxCLJNative.getComponentInfoValueString(m_componentInfo, getRow(),
                                                      columnIndex);
            break;

        // TYPE_NAME is not stored; it is derived from the DATA_TYPE field 6, so a data type equal
        // to Types.INTEGER gives "INTEGER" and an unmapped code gives "UNKNOWN".
        case 7:
            value = OdxCLJNative.getTypeName(OdxCLJNative.getComponentInfoValueInt(
                        m_componentInfo, getRow(), 6));
            break;
        }

        return value;
    }

    protected int getValueInt(int columnIndex)
    {
        int value;

        switch (columnIndex) {
        // Non-integer columns read as 0 through this getter.
        default:
            value = 0;
            break;

        case 6:
        case 8:
        case 9:
        case 10:
        case 11:
            value = OdxCLJNative.getComponentInfoValueInt(m_componentInfo, getRow(),
                                                    columnIndex);
            break;
        }

        return value;
    }

    public void close()
        throws OdxCLJException
    {
        super.close();
        m_componentInfo = null;
    }

}
