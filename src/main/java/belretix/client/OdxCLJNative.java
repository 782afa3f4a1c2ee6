/*
 * Binds the client to its JNI library and exposes the native entry points as static methods, with
 * a pure-Java type-name lookup alongside. Loading the class picks one of two library names from a
 * system property, loads that library and calls the native initialize, so every other method here
 * depends on that static block having run. Most calls take an int[] status. Metadata calls return
 * opaque byte arrays that are read back with matching count and value calls. Query output is
 * described, fetched into a caller buffer, then decoded or updated column by column.
 */
package belretix.client;

import java.sql.Types;

public final class OdxCLJNative {

    // Field indexes for getter and setter methods
    protected static final int RSI_TYPE = 1;
    protected static final int RSI_ENVIRONMENT = 2;
    protected static final int RSI_DATABASE = 3;
    protected static final int RSI_TABLE = 4;
    protected static final int RSI_COLUMN = 5;
    protected static final int RSI_LABEL = 6;
    protected static final int RSI_ALIAS = 7;
    protected static final int RSI_DATATYPE = 8;
    protected static final int RSI_LENGTH = 9;
    protected static final int RSI_OCCUR = 10;

    // Table type bits for getTableInfo
    protected static final int GTI_TABLE = 1;
    /**
     * Each table type is a distinct bit, so types are combined with OR; GTI_TABLE | GTI_SYSTEM
     * gives 5, which has the table and system bits set but not the local temp bit.
     */
    protected static final int GTI_LOCAL_TEMP = 2;
    protected static final int GTI_SYSTEM = 4;
    protected static final int GTI_ALL = 7; // (GTI_TABLE | GTI_LOCAL_TEMP | GTI_SYSTEM)

    static {
        String libraryName;

        // Boolean.getBoolean reads a system property rather than parsing a string: it is true only
        // when the property OdxOALocal is set to "true", ignoring case, so an unset property or
        // any other value loads odxcljni.
        if (Boolean.getBoolean("OdxOALocal"))
            libraryName = "odxcloajni";
        else
            libraryName = "odxcljni";
        // System.loadLibrary maps the name to the platform's file name and searches
        // java.library.path; if the library is missing, class initialization fails with an
        // UnsatisfiedLinkError and no method of this class can be used afterwards.
        System.loadLibrary(libraryName);

        // Runs once per class load and finishes before any other method here can be entered,
        // because static initialization completes before the class is usable.
        initialize();
    }

    protected static native void initialize();
    /**
     * Returns an int[] of the kind the other calls take as status; that same array is handed back
     * to native code on each later call.
     */
    protected static native int[] createStatus();
    /**
     * Resolves a message from an error code alone, unlike getErrorMessage, which takes a status
     * array.
     */
    protected static native String getStaticErrorMessage(int errorCode);
    protected static native String getErrorMessage(int[] status);
    /**
     * A true return signals failure; the error text is then read back from the status with
     * getErrorMessage.
     */
    protected static native boolean connect(String dataSourceName, String options, int[] status,
                                            String user, String password);
    protected static native String getVersion(int[] status);
    protected static native String getSyscatName(int[] status);
    /**
     * The environment info comes back as a byte array that getEnvironmentName then reads.
     */
    protected static native byte[] getEnvironmentInfo(int[] status);
    protected static native String getEnvironmentName(byte[] environmentInfo);
    /**
     * Database, table, column, index and component info all follow one pattern: a call with the
     * status returns an opaque byte array, a Count call on that array gives the number of rows,
     * and Value calls read one field of one row by row and field index.
     */
    protected static native byte[] getDatabaseInfo(int[] status);
    protected static native int getDatabaseInfoCount(byte[] databaseInfo);
    protected static native String getDatabaseInfoValue(byte[] databaseInfo,
                                                        int row,
                                                        int fieldIndex);
    /**
     * tableType is a bit mask built from the GTI_ constants; GTI_ALL sets all three bits.
     */
    protected static native byte[] getTableInfo(int[] status,
                                                String environment,
                                                String databaseName,
                                                String tablePattern,
                                                int    tableType);
    protected static native int getTableInfoCount(byte[] tableInfo);
    protected static native String getTableInfoValue(byte[] tableInfo,
                                                     int    row,
                                                     int    fieldIndex);
    protected static native byte[] getColumnInfo(int[]  status,
                                                 String environment,
                                                 String database,
                                                 String table,
                                                 String column);
    protected static native int getColumnInfoCount(byte[] columnInfo);
    protected static native String getColumnInfoValueString(
                                                 byte[] columnInfo,
                                                 int row,
                                                 int fieldIndex);
    protected static native int getColumnInfoValueInt(byte[] columnInfo,
                                                 int row,
                                                 int fieldIndex);
    /**
     * Index and component info each have String and int readers; the caller picks one per field,
     * as OdxCLJIndexInfo and OdxCLJIndexComponentInfo do by column number.
     */
    protected static native byte[] getIndexInfo(int[]  status,
                                                String environment,
                                                String database,
                                                String table,
                                                boolean unique,
                                                boolean approximate);
    protected static native int getIndexInfoCount(byte[] indexInfo);
    protected static native String getIndexInfoValueString(byte[] indexInfo,
                                                 int row,
                                                 int fieldIndex);
    protected static native int getIndexInfoValueInt(byte[] indexInfo,
                                                 int row,
                                                 int fieldIndex);
    protected static native byte[] getComponentInfo(int[]  status,
                                                String environment,
                                                String database,
                                                String table,
                                                String index);
    protected static native int getComponentInfoCount(byte[] componentInfo);
    protected static native String getComponentInfoValueString(byte[] componentInfo,
                                                 int row,
                                                 int fieldIndex);
    protected static native int getComponentInfoValueInt(byte[] componentInfo,
                                                 int row,
                                                 int fieldIndex);
    /**
     * Neither call returns row data; rows are copied into a caller-supplied buffer by the fetch
     * calls.
     */
    protected static native boolean openCursor(int[] status);
    protected static native boolean executeSQL(String command,
                                               String options,
                                               int[] status);
    /**
     * Returns a byte array describing the current result, of the kind passed as resultSetInfo to
     * isResultSetUpdatable, the getResultSetInfo readers and the column readers and updaters.
     */
    protected static native byte[] describe(int[] status);
    protected static native byte[] describeQualify(int[] status);
    protected static native byte[] describeKeyword(int[] status);
    protected static native boolean isResultSetUpdatable(byte[] resultSetInfo,
                                                         int columnCount,
                                                         int[] status);
    /**
     * fieldIndex selects the descriptor field and columnIndex the column; the Int and String
     * variants return that field as the named Java type.
     */
    protected static native int getResultSetInfoInt(
                                    byte[] resultSetInfo,
                                    int fieldIndex,
                                    int columnIndex);
    protected static native String getResultSetInfoString(
                                    byte[] resultSetInfo,
                                    int fieldIndex,
                                    int columnIndex);
    /**
     * The three fetch variants go with describe, describeQualify and describeKeyword in that
     * order; call each after its own describe call.
     */
    protected static native boolean fetch(byte[] fetchBuffer,
                                          int fetchCount,
                                          int[] status);
    protected static native boolean fetchQualify(byte[] fetchBuffer,
                                          int fetchCount,
                                          int[] status);
    protected static native  boolean fetchKeyword(byte[] fetchBuffer,
                                          int fetchCount,
                                          int[] status);
    /**
     * The column readers find a value in the caller's fetchBuffer from the row number and rowSize,
     * using resultSetInfo for the column. The endian argument is passed only to the int, double
     * and timestamp readers and updaters, never to the string or boolean ones.
     */
    protected static native String getColumnValueString(
                                      byte[] fetchBuffer,
                                      byte[] resultSetInfo,
                                      int row,
                                      int columnIndex,
                                      int rowSize);
    protected static native boolean getColumnValueBoolean(
                                      byte[] fetchBuffer,
                                      byte[] resultSetInfo,
                                      int row,
                                      int columnIndex,
                                      int rowSize);
    protected static native int getColumnValueInt(
                                      byte[] fetchBuffer,
                                      byte[] resultSetInfo,
                                      int row,
                                      int columnIndex,
                                      int rowSize,
                                      int endian);
    protected static native double getColumnValueDouble(
                                      byte[] fetchBuffer,
                                      byte[] resultSetInfo,
                                      int row,
                                      int columnIndex,
                                      int rowSize,
                                      int endian);
    /**
     * Timestamps cross the native boundary as an int array rather than a Java date object, both
     * when read here and when written by updateColumnValueTimestamp.
     */
    protected static native int[] getColumnValueTimestamp(
                                    byte[] fetchBuffer,
                                    byte[] resultSetInfo,
                                    int row,
                                    int columnIndex,
                                    int rowSize,
                                    int endian);
    /**
     * The update calls write into the caller's fetch buffer; row size and endian must match the
     * buffer as fetched.
     */
    protected static native void updateColumnValueString(
                                    byte[] fetchBuffer,
                                    byte[] resultSetInfo,
                                    int row,
                                    int columnIndex,
                                    int rowSize,
                                    String value);
    protected static native void updateColumnValueBoolean(
                                    byte[] fetchBuffer,
                                    byte[] resultSetInfo,
                                    int row,
                                    int columnIndex,
                                    int rowSize,
                                    boolean value);
    protected static native void updateColumnValueInt(
                                    byte[] fetchBuffer,
                                    byte[] resultSetInfo,
                                    int row,
                                    int columnIndex,
                                    int rowSize,
                                    int value,
                                    int endian);
    protected static native void updateColumnValueDouble(
                                    byte[] fetchBuffer,
                                    byte[] resultSetInfo,
                                    int row,
                                    int columnIndex,
                                    int rowSize,
                                    double value,
                                    int endian);
    protected static native void updateColumnValueTimestamp(
                                    byte[] fetchBuffer,
                                    byte[] resultSetInfo,
                                    int row,
                                    int columnIndex,
                                    int rowSize,
                                    int[] value,
                                    int endian);
    /**
     * cancel, closeCursor and disconnect act on the status alone, and each returns a boolean flag,
     * as connect does.
     */
    protected static native boolean cancel(int[] status);
    protected static native boolean closeCursor(int[] status);
    protected static native boolean disconnect(int[] status);

    // This class is not constructed, it serves as a container
    // of static methods linked to the native library
    private OdxCLJNative()
    {
    }

    /**
     * Maps a java.sql.Types code to a display name; any code without a case, such as Types.NUMERIC
     * or Types.LONGVARCHAR, gives "UNKNOWN". OdxCLJIndexComponentInfo uses this for its TYPE_NAME
     * column.
     */
    protected static String getTypeName(int dataType) {
        String value;

        switch (dataType) {
        case Types.ARRAY:
            value = "ARRAY";
            break;
        // Some names differ from the Types constant names: BIGINT reads as "BIG INTEGER", CHAR as
        // "CHARACTER", and SMALLINT and TINYINT get a space before INTEGER.
        case Types.BIGINT:
            value = "BIG INTEGER";
            break;
        case Types.BINARY:
            value = "BINARY";
            break;
        case Types.BLOB:
            value = "BLOB";
            break;
        case Types.CHAR:
            value = "CHARACTER";
            break;
        case Types.CLOB:
            value = "CLOB";
            break;
        case Types.DATE:
            value = "DATE";
            break;
        case Types.DECIMAL:
            value = "DECIMAL";
            break;
        case Types.DOUBLE:
            value = "DOUBLE";
            break;
        case Types.FLOAT:
            value = "FLOAT";
            break;
        case Types.INTEGER:
            value = "INTEGER";
            break;
        case Types.REAL:
            value = "REAL";
            break;
        case Types.SMALLINT:
            value = "SMALL INTEGER";
            break;
        case Types.TIME:
            value = "TIME";
            break;
        case Types.TIMESTAMP:
            value = "TIMESTAMP";
            break;
        case Types.TINYINT:
            value = "TINY INTEGER";
            break;
        case Types.BIT:
            value = "BIT";
            break;
        case Types.VARCHAR:
            value = "VARCHAR";
            break;
        default:
            value = "UNKNOWN";
            break;
        }

        return value;
    }

}
