/*
 * Exposes the column metadata of one Belretix result set through the JDBC ResultSetMetaData
 * interface. Names, labels, table, schema, catalog, display size, type and read-only state are
 * read from the wrapped OdxCLJResultSet on each call, so nothing is cached here. Other answers,
 * such as precision, scale and nullability, are fixed constants. Signedness, type name and Java
 * class name are all derived by switching on the single type code from getColumnDatatype.
 */
package belretix.jdbc;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

import belretix.client.OdxCLJException;
import belretix.client.OdxCLJResultSet;
import belretix.client.OdxCLJTrace;

/**
 * The belretix JDBC result set metadata implementation.
 * 
 * @see java.sql.ResultSetMetaData
 */
public final class OdxJDBCResultSetMetaData implements ResultSetMetaData
{

    /**
     * The underlying Belretix Access result set.
     */
    private OdxCLJResultSet m_oaResultSet;

    /**
     * Constructs the metadata with data from the given 
     * <code>oaResultSet</code> parameter.
     * 
     * @param oaResultSet
     *        the Belretix Access result set
     */
    protected OdxJDBCResultSetMetaData(OdxCLJResultSet oaResultSet)
    {
        // trace
        OdxCLJTrace.print(this,null);
        // set member variables
        m_oaResultSet = oaResultSet;
    }
    
    /**
     * Dumps the object for debugging.
     */
    protected void dump()
    {
        // insert debug dump
        OdxCLJTrace.print("Inside " + this);
        // Prints the wrapped result set's string form, following the "Inside" line.
        OdxCLJTrace.print(" - " + m_oaResultSet);
    }
    
    // methods
    
    public int getColumnCount() throws SQLException
    {
        // Column count and every per-column lookup below go to the same wrapped result set, so
        // they describe its current columns.
        return m_oaResultSet.getColumnCount();
    }
    
    public boolean isAutoIncrement(int column) throws SQLException
    {
        // This and the other constant answers never read the column index, so an out-of-range
        // column does not throw here.
        return false;
    }
    
    public boolean isCaseSensitive(int column) throws SQLException
    {
        return false;
    }
    
    public boolean isSearchable(int column) throws SQLException
    {
        return true;
    }
    
    public boolean isCurrency(int column) throws SQLException
    {
        return false;
    }
  
    public int isNullable(int column) throws SQLException
    {
        // Every column reports unknown nullability, whatever the server holds.
        return ResultSetMetaData.columnNullableUnknown;
    }
    
    public boolean isSigned(int column) throws SQLException
    {
        // Uses the same type code that getColumnType returns, so signedness always agrees with the
        // reported type.
        int type = m_oaResultSet.getColumnDatatype(column);
        
        switch (type)
        {
        // Only these integer and floating codes count as signed; any other code, such as CHAR or
        // DATE, falls to the default and returns false.
        case Types.BIGINT:
        case Types.INTEGER:
        case Types.SMALLINT:
        case Types.TINYINT:
        case Types.FLOAT:
        case Types.REAL:
            return true;
        default:
            return false;
        }
    }

    public int getColumnDisplaySize(int column) throws SQLException
    {
        return m_oaResultSet.getColumnDisplaySize(column);
    }
    
    public String getColumnLabel(int column) throws SQLException
    {
        return m_oaResultSet.getColumnLabel(column);
    }
    
    public String getColumnName(int column) throws SQLException
    {
        return m_oaResultSet.getColumnName(column);
    }
    
    public String getSchemaName(int column) throws SQLException
    {
        // The schema name is the column's database as reported by the Belretix result set.
        return m_oaResultSet.getColumnDatabase(column);
    }
    
    public int getPrecision(int column) throws SQLException
    {
        // Precision and scale are 0 for every column, numeric or not.
        return 0;
    }
    
    public int getScale(int column) throws SQLException
    {
        return 0;
    }
    
    public String getTableName(int column) throws SQLException
    {
        return m_oaResultSet.getColumnTable(column);
    }
    
    public String getCatalogName(int column) throws SQLException
    {
        // The catalog name is the column's environment.
        return m_oaResultSet.getColumnEnvironment(column);
    }
    
    public int getColumnType(int column) throws SQLException
    {
        return m_oaResultSet.getColumnDatatype(column);
    }

    public String getColumnTypeName(int column) throws SQLException
    {
        // Goes through getColumnType so that the type name is derived from the same code the
        // caller sees.
        int type = getColumnType(column);
        
        switch (type)
        {
        // Widths collapse into one name. For example, SMALLINT and BIGINT both give "INTEGER", and
        // REAL gives "FLOAT".
        case Types.TINYINT:
        case Types.SMALLINT:
        case Types.INTEGER:
        case Types.BIGINT:
            return "INTEGER";
        case Types.FLOAT:
        case Types.REAL:
            return "FLOAT";
        case Types.CHAR:
            return "CHAR";
        case Types.VARCHAR:
            return "VARCHAR";
        case Types.BINARY:
            return "BINARY";
        case Types.BIT:
            return "BOOLEAN";
        case Types.DATE:
            return "DATE";
        case Types.TIME:
            return "TIME";
        case Types.TIMESTAMP:
            // TIMESTAMP is named "DATETIME" and BIT is named "BOOLEAN", not by their JDBC names.
            return "DATETIME";
        default:
            // Unlisted codes yield the string "UNKNOWN", whereas getColumnClassName returns null
            // for them.
            return "UNKNOWN";
        }
    }
    
    public boolean isReadOnly(int column) throws SQLException
    {
        return m_oaResultSet.isReadOnly(column);
    }
    
    public boolean isWritable(int column) throws SQLException
    {
        // The exact negation of isReadOnly, so for any column exactly one of the two is true.
        return !m_oaResultSet.isReadOnly(column);
    }
    
    public boolean isDefinitelyWritable(int column) throws SQLException
    {
        // False even when isWritable reports true.
        return false;
    }
  
    public String getColumnClassName(int column) throws SQLException
    {
        // FLOAT maps to Double while REAL maps to Float, and BINARY reports byte[]. Any unlisted
        // type returns null, so callers must handle a null class name.
        int type = getColumnType(column);
        
        switch (type)
        {
        case Types.TINYINT:
            return "java.lang.Byte";
        case Types.SMALLINT:
            return "java.lang.Short";
        case Types.INTEGER:
            return "java.lang.Integer";
        case Types.BIGINT:
            return "java.lang.Long";
        case Types.FLOAT:
            return "java.lang.Double";
        case Types.REAL:
            return "java.lang.Float";
        case Types.CHAR:
        case Types.VARCHAR:
            return "java.lang.String";
        case Types.BINARY:
            // The name of byte[].class is the JVM array name "[B", not the source spelling
            // "byte[]".
            return byte[].class.getName();
        case Types.BIT:
            return "java.lang.Boolean";
        case Types.DATE:
            return "java.sql.Date";
        case Types.TIME:
            return "java.sql.Time";
        case Types.TIMESTAMP:
            return "java.sql.Timestamp";
        default:
            return null;
        }
    }
    
    /**
     * The metadata wraps no other object: it unwraps only to the interfaces it implements itself.
     */
    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        return iface.isInstance(this);
    }
    
    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        // is this object of the requested type?
        if (iface.isInstance(this))
            return iface.cast(this);
        // Any interface this object does not implement throws rather than returning null.
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }
    
}
