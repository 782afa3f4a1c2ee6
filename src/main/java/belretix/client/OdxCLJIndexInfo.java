/*
 * Builds a read-only 13-column index metadata result set for one table. initialize obtains an
 * opaque byte array through the status, passing on the unique and approximate flags, and sets the
 * row count from it. The typed getters then map each column to one of three things: a native read
 * of the current row, a value computed from a native field, or a fixed empty value. close releases
 * the array after the base class has closed.
 */
package belretix.client;

import java.sql.Types;

public final class OdxCLJIndexInfo extends OdxCLJResultSet {

    private byte[] m_indexInfo;

    public static final int tableIndexBelretix = 101;
    public static final int tableIndexCompositeBelretix = 102;

    protected OdxCLJIndexInfo initialize(OdxCLJStatus status,
                                     String   environment,
                                     String   database,
                                     String   table,
                                     boolean  unique,
                                     boolean  approximate)
        throws OdxCLJException
    {
        m_indexInfo = status.getIndexInfo(environment, database, table,
                                          unique, approximate);
        setRowCount(OdxCLJNative.getIndexInfoCount(m_indexInfo));
        setColumnCount(13);

        setColumnInfo(1, "TABLE_CAT", Types.CHAR, 32);
        setColumnInfo(2, "TABLE_SCHEM", Types.CHAR, 32);
        setColumnInfo(3, "TABLE_NAME", Types.CHAR, 32);
        setColumnInfo(4, "NON_UNIQUE", Types.BIT, 2);
        setColumnInfo(5, "INDEX_QUALIFIER", Types.CHAR, 32);
        setColumnInfo(6, "INDEX_NAME", Types.CHAR, 32);
        setColumnInfo(7, "TYPE", Types.INTEGER, 2);
        setColumnInfo(8, "ORDINAL_POSITION", Types.INTEGER, 2);
        setColumnInfo(9, "COLUMN_NAME", Types.CHAR, 32);
        setColumnInfo(10, "ASC_OR_DESC", Types.CHAR, 2);
        setColumnInfo(11, "CARDINALITY", Types.INTEGER, 4);
        setColumnInfo(12, "PAGES", Types.INTEGER, 4);
        setColumnInfo(13, "FILTER_CONDITION", Types.CHAR, 60);

        return this;
    }

    protected String getValueString(int columnIndex)
    {
        String value;
        value = null;

        // INDEX_QUALIFIER, COLUMN_NAME and FILTER_CONDITION, like any column not listed, read as
        // null.
        switch (columnIndex) {
        case 5:
        case 9:
        case 13:
            break;

        // ASC_OR_DESC is derived from native field 10: a zero value gives null and any other value
        // gives "A".
        case 10:
            int type = OdxCLJNative.getIndexInfoValueInt(m_indexInfo, getRow(),
                                             columnIndex);
            if (type == 0)
                break;
            value = "A";
            break;

        // These columns read strings straight from the native array, using the column number as
        // the field index.
        case 1:
        case 2:
        case 3:
        case 6:
            value = OdxCLJNative.getIndexInfoValueString(m_indexInfo, getRow(),
                                             columnIndex);
            break;
        }

        return value;
    }

    protected boolean getValueBoolean(int columnIndex)
    {
        boolean value;
        value = false;

        switch (columnIndex) {
        case 4:
            // non_unique is always reported as true
            value = true;
            break;
        }

        return value;
    }

    protected int getValueInt(int columnIndex)
    {
        int value;
        value = 0;

        // ORDINAL_POSITION, CARDINALITY and PAGES, like any unlisted column, read as 0.
        switch (columnIndex) {
        case 8:
        case 11:
        case 12:
            break;

        // TYPE maps native field 7 onto the two class constants: 0 gives tableIndexBelretix (101),
        // and any other value gives tableIndexCompositeBelretix (102).
        case 7:
            int type = OdxCLJNative.getIndexInfoValueInt(m_indexInfo, getRow(),
                                             columnIndex);
            value = (type == 0 ? tableIndexBelretix : tableIndexCompositeBelretix);
            break;
        }

        return value;
    }

    public void close()
        throws OdxCLJException
    {
        super.close();
        m_indexInfo = null;
    }

}
