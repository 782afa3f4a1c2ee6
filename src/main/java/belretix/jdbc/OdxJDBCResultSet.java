/*
 * Adapts a Belretix Access result set to the JDBC ResultSet interface, mostly by forwarding each
 * call to the wrapped OdxCLJResultSet held in m_oaResultSet. Every column-name overload resolves
 * the name with findColumn and then calls the matching column-number overload, so reads and writes
 * by name take the same path as reads by number. Values the wrapped set does not read directly are
 * derived from its string value: decimals are parsed, bytes are Base64-decoded, and streams and
 * readers are built in memory over the whole value. Column updates go through updateColumnValue,
 * while row changes such as updateRow and insertRow are forwarded as separate calls. Calls with no
 * counterpart in the wrapped set throw the not-implemented exception.
 */
package belretix.jdbc;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Base64;
import java.util.Calendar;
import java.util.Map;

import belretix.client.OdxCLJException;
import belretix.client.OdxCLJResultSet;
import belretix.client.OdxCLJTrace;

/**
 * The belretix JDBC result set implementation.
 * 
 * @see java.sql.ResultSet
 * @see belretix.client.OdxCLJResultSet
 */
public final class OdxJDBCResultSet implements ResultSet
{

    /**
     * The underlying Belretix Access result set.
     */
    private OdxCLJResultSet m_oaResultSet;

    /**
     * The Statement that produced this result set, or <code>null</code>
     * for a metadata result set.
     */
    private OdxJDBCStatement m_statement;

    /**
     * Constructs the result set over the given Belretix Access result set
     * <code>oaResultSet</code>.
     * 
     * @param statement
     *        the parent Statement, or <code>null</code> for metadata
     * @param oaResultSet
     *        the Belretix Access result set
     */
    protected OdxJDBCResultSet(OdxJDBCStatement statement, OdxCLJResultSet oaResultSet)
    {
        // debug trace
        trace(null);
        // set member variables
        m_statement = statement;
        // Neither field is reassigned anywhere in this class, so the wrapper stays bound to one
        // wrapped result set and one parent statement for its whole life. Every delegating method
        // dereferences m_oaResultSet, so a null argument here would surface as a
        // NullPointerException on the first call, not in the constructor.
        m_oaResultSet = oaResultSet;
    }

    /**
     * Method invoked to do location specific logging.
     * 
     * @param method
     *        the calling method
     */
    protected void trace(String method)
    {
        // trace this object and method
        OdxCLJTrace.print(this,method);
    }

    /**
     * Dumps the object for debugging.
     */
    protected void dump()
    {
        // insert debug dump
        OdxCLJTrace.print("Inside " + this);
        // Printing the wrapped result set next to this wrapper shows in a dump which Belretix
        // Access object the JDBC calls are being forwarded to.
        OdxCLJTrace.print(" - " + m_oaResultSet);
    }

    // methods

    public boolean next() throws SQLException
    {
        // This class keeps no row state of its own, so every getter and updater below acts on
        // whatever row the wrapped result set is positioned on after next or the cursor methods.
        return m_oaResultSet.next();
    }

    /**
     * The Belretix result set stays referenced after close(), so later calls report its own
     * closed error (25501).
     */
    public void close() throws SQLException
    {
        // trace result set method
        trace("close");
        // close Belretix result set
        m_oaResultSet.close();
    }

    /**
     * The derived getters such as getBigDecimal, getBytes and the stream getters make exactly one
     * read on the wrapped set, their getString call, so wasNull after them is answered about that
     * string read.
     */
    public boolean wasNull() throws SQLException
    {
        // Nothing is cached here; the answer comes from the wrapped result set each time it is
        // asked.
        return m_oaResultSet.wasNull();
    }

    /**
     * This is null for a metadata result set.
     */
    public Statement getStatement() throws SQLException
    {
        // The object returned is the same instance passed to the constructor, so callers can
        // compare it by identity with the statement they executed.
        return m_statement;
    }

    public ResultSetMetaData getMetaData() throws SQLException
    {
        // trace result set method
        trace("getMetaData");
        // A new metadata object is built on every call, but each one wraps the same Belretix
        // result set, so two calls return distinct objects describing the same columns.
        return new OdxJDBCResultSetMetaData(m_oaResultSet);
    }

    public int findColumn(String columnName) throws SQLException
    {
        // Every by-name getter and updater calls this again, so a loop reading by name repeats the
        // lookup per value; resolving once with findColumn and using the number overloads avoids
        // that. A lookup failure is raised by getColumnNumber before any value is read.
        return m_oaResultSet.getColumnNumber(columnName);
    }

    public SQLWarning getWarnings() throws SQLException
    {
        // Warnings are never reported by this result set, whatever the wrapped set has seen, so
        // callers always see null here.
        return null;
    }

    /**
     * Does nothing, which matches getWarnings: there is no warning chain to clear.
     */
    public void clearWarnings() throws SQLException
    {
    }

    // getters by column number

    public String getString(int column) throws SQLException
    {
        // This string read is the base for getBigDecimal, getBytes, getBlob and all the stream and
        // reader getters, so the exact text the wrapped set returns, blanks included, decides what
        // those methods produce.
        return m_oaResultSet.getColumnValueString(column);
    }

    public boolean getBoolean(int column) throws SQLException
    {
        // The typed getters from here to getObject pass straight through; how a column converts to
        // the type and what is returned for a null value are decided by the matching
        // getColumnValue method of the wrapped set.
        return m_oaResultSet.getColumnValueBoolean(column);
    }

    public byte getByte(int column) throws SQLException
    {
        return m_oaResultSet.getColumnValueByte(column);
    }

    public short getShort(int column) throws SQLException
    {
        return m_oaResultSet.getColumnValueShort(column);
    }

    public int getInt(int column) throws SQLException
    {
        return m_oaResultSet.getColumnValueInt(column);
    }

    public long getLong(int column) throws SQLException
    {
        return m_oaResultSet.getColumnValueLong(column);
    }

    public float getFloat(int column) throws SQLException
    {
        return m_oaResultSet.getColumnValueFloat(column);
    }

    public double getDouble(int column) throws SQLException
    {
        return m_oaResultSet.getColumnValueDouble(column);
    }

    public Date getDate(int column) throws SQLException
    {
        return m_oaResultSet.getColumnValueDate(column);
    }

    public Time getTime(int column) throws SQLException
    {
        return m_oaResultSet.getColumnValueTime(column);
    }

    public Timestamp getTimestamp(int column) throws SQLException
    {
        return m_oaResultSet.getColumnValueTimestamp(column);
    }

    public Object getObject(int column) throws SQLException
    {
        // The Java type of the returned object is chosen by the wrapped set; this class adds no
        // mapping of its own.
        return m_oaResultSet.getColumnValueObject(column);
    }

    /**
     * The calendar is ignored, as in OdxJDBCPreparedStatement.
     */
    public Date getDate(int column, Calendar cal) throws SQLException
    {
        return getDate(column);
    }

    public Time getTime(int column, Calendar cal) throws SQLException
    {
        // As with getDate, the result is exactly what getTime(column) returns; no zone shift from
        // cal is applied.
        return getTime(column);
    }

    public Timestamp getTimestamp(int column, Calendar cal) throws SQLException
    {
        // The nanosecond part and zone of the result come from getTimestamp(column) alone.
        return getTimestamp(column);
    }

    /**
     * Decimals are read from the string value; CHAR values come back padded with blanks, so the
     * text is trimmed first.
     */
    public BigDecimal getBigDecimal(int column) throws SQLException
    {
        // A null column value short-circuits to null; otherwise any text that does not parse as a
        // decimal makes the BigDecimal constructor throw NumberFormatException.
        String value = getString(column);
        // For example, a CHAR value "12.50   " is trimmed to "12.50" and gives a BigDecimal of
        // 12.50 with scale 2; exponent forms such as "1E+3" parse as well.
        return (value == null) ? null : new BigDecimal(value.trim());
    }

    public BigDecimal getBigDecimal(int column, int scale) throws SQLException
    {
        BigDecimal value = getBigDecimal(column);
        // RoundingMode.DOWN cuts toward zero: 12.789 with scale 2 gives 12.78 and -12.789 gives
        // -12.78, while a larger scale only pads zeros, so 12.5 with scale 3 gives 12.500.
        return (value == null) ? null : value.setScale(scale, RoundingMode.DOWN);
    }

    /**
     * Binary values are stored as the Base64 text that OdxJDBCPreparedStatement.setBytes writes.
     */
    public byte[] getBytes(int column) throws SQLException
    {
        String value = getString(column);
        // Trimming drops CHAR padding before decoding; for example "AQID" padded with blanks
        // decodes to the three bytes 1, 2 and 3. Text that is not valid Base64 makes the decoder
        // throw IllegalArgumentException rather than a SQLException.
        return (value == null) ? null : Base64.getDecoder().decode(value.trim());
    }

    public Blob getBlob(int column) throws SQLException
    {
        byte[] value = getBytes(column);
        // The whole value is decoded into memory first, and the Blob is built over that array; a
        // null column gives a null Blob, not an empty one.
        return (value == null) ? null : new OdxJDBCBlob(value);
    }

    /**
     * The streams read the whole value at once; each is null when the value is null.
     */
    public InputStream getAsciiStream(int column) throws SQLException
    {
        String value = getString(column);
        // ISO_8859_1 gives one byte per character, so "é" becomes a single byte; characters
        // outside that set are replaced by String.getBytes with a replacement byte.
        return (value == null) ? null
            : new ByteArrayInputStream(value.getBytes(StandardCharsets.ISO_8859_1));
    }

    public InputStream getUnicodeStream(int column) throws SQLException
    {
        String value = getString(column);
        // UTF-8 is used here, so a character such as "é" becomes two bytes, unlike the single byte
        // from getAsciiStream for the same text.
        return (value == null) ? null
            : new ByteArrayInputStream(value.getBytes(StandardCharsets.UTF_8));
    }

    public InputStream getBinaryStream(int column) throws SQLException
    {
        byte[] value = getBytes(column);
        // The stream carries the Base64-decoded bytes from getBytes, not the raw stored text, so
        // it fails the same way getBytes does on text that is not Base64.
        return (value == null) ? null : new ByteArrayInputStream(value);
    }

    public Reader getCharacterStream(int column) throws SQLException
    {
        String value = getString(column);
        // Unlike getBigDecimal and getBytes, the text is not trimmed here, so CHAR padding reaches
        // the reader.
        return (value == null) ? null : new StringReader(value);
    }

    // getters by column name

    public String getString(String columnName) throws SQLException
    {
        // Each by-name getter calls findColumn first, so an unknown name fails before any value is
        // read, and the result is the same as calling the number overload with the resolved
        // column.
        return getString(findColumn(columnName));
    }

    public boolean getBoolean(String columnName) throws SQLException
    {
        return getBoolean(findColumn(columnName));
    }

    public byte getByte(String columnName) throws SQLException
    {
        return getByte(findColumn(columnName));
    }

    public short getShort(String columnName) throws SQLException
    {
        return getShort(findColumn(columnName));
    }

    public int getInt(String columnName) throws SQLException
    {
        return getInt(findColumn(columnName));
    }

    public long getLong(String columnName) throws SQLException
    {
        return getLong(findColumn(columnName));
    }

    public float getFloat(String columnName) throws SQLException
    {
        return getFloat(findColumn(columnName));
    }

    public double getDouble(String columnName) throws SQLException
    {
        return getDouble(findColumn(columnName));
    }

    public Date getDate(String columnName) throws SQLException
    {
        return getDate(findColumn(columnName));
    }

    public Time getTime(String columnName) throws SQLException
    {
        return getTime(findColumn(columnName));
    }

    public Timestamp getTimestamp(String columnName) throws SQLException
    {
        return getTimestamp(findColumn(columnName));
    }

    public Object getObject(String columnName) throws SQLException
    {
        return getObject(findColumn(columnName));
    }

    public Date getDate(String columnName, Calendar cal) throws SQLException
    {
        // The calendar is dropped at this point, so the by-name calendar variants behave exactly
        // like the plain by-name getters.
        return getDate(findColumn(columnName));
    }

    public Time getTime(String columnName, Calendar cal) throws SQLException
    {
        return getTime(findColumn(columnName));
    }

    public Timestamp getTimestamp(String columnName, Calendar cal) throws SQLException
    {
        return getTimestamp(findColumn(columnName));
    }

    public BigDecimal getBigDecimal(String columnName) throws SQLException
    {
        return getBigDecimal(findColumn(columnName));
    }

    public BigDecimal getBigDecimal(String columnName, int scale) throws SQLException
    {
        // The scale travels on to the number overload, so the same cut toward zero applies as
        // there.
        return getBigDecimal(findColumn(columnName), scale);
    }

    public byte[] getBytes(String columnName) throws SQLException
    {
        return getBytes(findColumn(columnName));
    }

    public Blob getBlob(String columnName) throws SQLException
    {
        return getBlob(findColumn(columnName));
    }

    public InputStream getAsciiStream(String columnName) throws SQLException
    {
        return getAsciiStream(findColumn(columnName));
    }

    public InputStream getUnicodeStream(String columnName) throws SQLException
    {
        return getUnicodeStream(findColumn(columnName));
    }

    public InputStream getBinaryStream(String columnName) throws SQLException
    {
        return getBinaryStream(findColumn(columnName));
    }

    public Reader getCharacterStream(String columnName) throws SQLException
    {
        return getCharacterStream(findColumn(columnName));
    }

    // cursor

    public boolean isBeforeFirst() throws SQLException
    {
        // The cursor tests and moves from here down pass straight through; which moves are allowed
        // depends on the type the wrapped set reports from getType, since this class checks
        // nothing.
        return m_oaResultSet.isBeforeFirst();
    }

    public boolean isAfterLast() throws SQLException
    {
        return m_oaResultSet.isAfterLast();
    }

    public boolean isFirst() throws SQLException
    {
        return m_oaResultSet.isFirst();
    }

    public boolean isLast() throws SQLException
    {
        return m_oaResultSet.isLast();
    }

    public void beforeFirst() throws SQLException
    {
        m_oaResultSet.beforeFirst();
    }

    public void afterLast() throws SQLException
    {
        m_oaResultSet.afterLast();
    }

    public boolean first() throws SQLException
    {
        return m_oaResultSet.first();
    }

    public boolean last() throws SQLException
    {
        return m_oaResultSet.last();
    }

    public int getRow() throws SQLException
    {
        return m_oaResultSet.getRow();
    }

    public boolean absolute(int row) throws SQLException
    {
        // Both the meaning of negative row numbers and the return value for a row outside the set
        // are decided by the wrapped result set.
        return m_oaResultSet.absolute(row);
    }

    public boolean relative(int rows) throws SQLException
    {
        return m_oaResultSet.relative(rows);
    }

    public boolean previous() throws SQLException
    {
        return m_oaResultSet.previous();
    }

    public void setFetchDirection(int direction) throws SQLException
    {
        // Direction and fetch size are stored and checked only by the wrapped set; this wrapper
        // keeps no copy, so getFetchDirection and getFetchSize always report what the wrapped set
        // holds.
        m_oaResultSet.setFetchDirection(direction);
    }

    public int getFetchDirection() throws SQLException
    {
        return m_oaResultSet.getFetchDirection();
    }

    public void setFetchSize(int rows) throws SQLException
    {
        m_oaResultSet.setFetchSize(rows);
    }

    public int getFetchSize() throws SQLException
    {
        return m_oaResultSet.getFetchSize();
    }

    public int getType() throws SQLException
    {
        // Type and concurrency come from the wrapped set, which is where the updatable behaviour
        // used by the update methods below is settled.
        return m_oaResultSet.getType();
    }

    public int getConcurrency() throws SQLException
    {
        return m_oaResultSet.getConcurrency();
    }

    // updates by column number

    /**
     * Every value is passed on as a string, null for a null value. Dates and times go as their
     * milliseconds, which OdxCLJDataResultSet.updateRow reads back with Long.valueOf.
     */
    public void updateNull(int column) throws SQLException
    {
        // Passing null rather than an empty string is what marks the column as SQL NULL for the
        // wrapped set.
        m_oaResultSet.updateColumnValue(column, null);
    }

    public void updateBoolean(int column, boolean x) throws SQLException
    {
        // A boolean goes as the text "true" or "false".
        m_oaResultSet.updateColumnValue(column, String.valueOf(x));
    }

    public void updateByte(int column, byte x) throws SQLException
    {
        m_oaResultSet.updateColumnValue(column, String.valueOf(x));
    }

    public void updateShort(int column, short x) throws SQLException
    {
        m_oaResultSet.updateColumnValue(column, String.valueOf(x));
    }

    public void updateInt(int column, int x) throws SQLException
    {
        m_oaResultSet.updateColumnValue(column, String.valueOf(x));
    }

    public void updateLong(int column, long x) throws SQLException
    {
        m_oaResultSet.updateColumnValue(column, String.valueOf(x));
    }

    public void updateFloat(int column, float x) throws SQLException
    {
        // Float.toString may use exponent form: 1.5f gives "1.5" but 1e10f gives "1.0E10", and the
        // wrapped set receives that text unchanged.
        m_oaResultSet.updateColumnValue(column, String.valueOf(x));
    }

    public void updateDouble(int column, double x) throws SQLException
    {
        m_oaResultSet.updateColumnValue(column, String.valueOf(x));
    }

    public void updateBigDecimal(int column, BigDecimal x) throws SQLException
    {
        // BigDecimal.toString may also use exponent form, for example "1E+3"; getBigDecimal parses
        // that form back, so the value survives a round trip through this class.
        m_oaResultSet.updateColumnValue(column, (x == null) ? null : String.valueOf(x));
    }

    public void updateString(int column, String x) throws SQLException
    {
        // The string goes through unchanged, with no trimming or padding, so any padding is left
        // to the wrapped set.
        m_oaResultSet.updateColumnValue(column, x);
    }

    /**
     * Bytes are stored as Base64 text, as OdxJDBCPreparedStatement.setBytes does, so getBytes
     * reads them back.
     */
    public void updateBytes(int column, byte[] x) throws SQLException
    {
        // For example the bytes 1, 2 and 3 are written as "AQID", which getBytes decodes back to
        // the same three bytes.
        m_oaResultSet.updateColumnValue(column,
            (x == null) ? null : Base64.getEncoder().encodeToString(x));
    }

    public void updateDate(int column, Date x) throws SQLException
    {
        // The milliseconds since the epoch are sent, so a Date one day after the epoch is written
        // as "86400000".
        m_oaResultSet.updateColumnValue(column, (x == null) ? null : String.valueOf(x.getTime()));
    }

    public void updateTime(int column, Time x) throws SQLException
    {
        // A Time one second after the epoch is written as "1000"; only the millisecond count is
        // passed on.
        m_oaResultSet.updateColumnValue(column, (x == null) ? null : String.valueOf(x.getTime()));
    }

    public void updateTimestamp(int column, Timestamp x) throws SQLException
    {
        // Timestamp.getTime keeps only whole milliseconds, so with nanos of 123456789 the 123
        // milliseconds are sent and the remaining 456789 nanoseconds are dropped.
        m_oaResultSet.updateColumnValue(column, (x == null) ? null : String.valueOf(x.getTime()));
    }

    public void updateObject(int column, Object x, int scale) throws SQLException
    {
        // The scale is ignored and the value is passed on unchanged through updateObject(column,
        // x).
        updateObject(column, x);
    }

    public void updateObject(int column, Object x) throws SQLException
    {
        // Objects are sent as their toString text with no special case for dates, so a
        // java.sql.Date one day after the epoch goes as "1970-01-02" here but as "86400000"
        // through updateDate.
        m_oaResultSet.updateColumnValue(column, (x == null) ? null : String.valueOf(x));
    }

    // updates by column name

    public void updateNull(String columnName) throws SQLException
    {
        // Each by-name updater resolves the column with findColumn and then delegates, so the
        // encoding rules of the number overloads apply unchanged.
        updateNull(findColumn(columnName));
    }

    public void updateBoolean(String columnName, boolean x) throws SQLException
    {
        updateBoolean(findColumn(columnName), x);
    }

    public void updateByte(String columnName, byte x) throws SQLException
    {
        updateByte(findColumn(columnName), x);
    }

    public void updateShort(String columnName, short x) throws SQLException
    {
        updateShort(findColumn(columnName), x);
    }

    public void updateInt(String columnName, int x) throws SQLException
    {
        updateInt(findColumn(columnName), x);
    }

    public void updateLong(String columnName, long x) throws SQLException
    {
        updateLong(findColumn(columnName), x);
    }

    public void updateFloat(String columnName, float x) throws SQLException
    {
        updateFloat(findColumn(columnName), x);
    }

    public void updateDouble(String columnName, double x) throws SQLException
    {
        updateDouble(findColumn(columnName), x);
    }

    public void updateBigDecimal(String columnName, BigDecimal x) throws SQLException
    {
        updateBigDecimal(findColumn(columnName), x);
    }

    public void updateString(String columnName, String x) throws SQLException
    {
        updateString(findColumn(columnName), x);
    }

    public void updateBytes(String columnName, byte[] x) throws SQLException
    {
        updateBytes(findColumn(columnName), x);
    }

    public void updateDate(String columnName, Date x) throws SQLException
    {
        updateDate(findColumn(columnName), x);
    }

    public void updateTime(String columnName, Time x) throws SQLException
    {
        updateTime(findColumn(columnName), x);
    }

    public void updateTimestamp(String columnName, Timestamp x) throws SQLException
    {
        updateTimestamp(findColumn(columnName), x);
    }

    public void updateObject(String columnName, Object x, int scale) throws SQLException
    {
        // Here too the scale is dropped before delegating, matching the number overload.
        updateObject(findColumn(columnName), x);
    }

    public void updateObject(String columnName, Object x) throws SQLException
    {
        updateObject(findColumn(columnName), x);
    }

    // row changes

    public void updateRow() throws SQLException
    {
        // trace result set method
        trace("updateRow");
        // This class holds no pending values; the column updates made above were already handed to
        // the wrapped set, which applies them to the current row on this call.
        m_oaResultSet.updateRow();
    }

    public void insertRow() throws SQLException
    {
        // trace result set method
        trace("insertRow");
        // The usual sequence of moveToInsertRow, update calls, insertRow and then moveToCurrentRow
        // is forwarded call by call, and this wrapper keeps no insert-row state of its own to
        // check it.
        m_oaResultSet.insertRow();
    }

    public void deleteRow() throws SQLException
    {
        // trace result set method
        trace("deleteRow");
        // The wrapped set decides how the cursor stands after the row is removed.
        m_oaResultSet.deleteRow();
    }

    public void moveToInsertRow() throws SQLException
    {
        // trace result set method
        trace("moveToInsertRow");
        // After this call the column updaters write to the insert row of the wrapped set, because
        // they always act on whatever row it is positioned on.
        m_oaResultSet.moveToInsertRow();
    }

    public void moveToCurrentRow() throws SQLException
    {
        // trace result set method
        trace("moveToCurrentRow");
        // Returns the wrapped cursor from the insert row to the row it was on before
        // moveToInsertRow.
        m_oaResultSet.moveToCurrentRow();
    }

    public void cancelRowUpdates() throws SQLException
    {
        // trace result set method
        trace("cancelRowUpdates");
        // Discarding pending values is done entirely by the wrapped set, since no copy of them
        // exists in this wrapper.
        m_oaResultSet.cancelRowUpdates();
    }

    // not supported

    /**
     * The Belretix result set has no call for these: each throws.
     */
    public void refreshRow() throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public boolean rowUpdated() throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public boolean rowInserted() throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public boolean rowDeleted() throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public String getCursorName() throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public int getHoldability() throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    /**
     * Whether this result set has been closed cannot be asked here; close instead leaves later
     * calls to fail with the wrapped set's own closed error.
     */
    public boolean isClosed() throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public Object getObject(int column, Map<String, Class<?>> map) throws SQLException
    {
        // Both type-map variants throw, so custom type mapping is not available; getObject without
        // a map returns the wrapped set's own object.
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public Object getObject(String columnName, Map<String, Class<?>> map) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public <T> T getObject(int column, Class<T> type) throws SQLException
    {
        // The typed getObject overloads throw even for simple target types, so callers need the
        // specific getters such as getString or getInt instead.
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public <T> T getObject(String columnName, Class<T> type) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public Ref getRef(int column) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public Ref getRef(String columnName) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public Clob getClob(int column) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public Clob getClob(String columnName) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public Array getArray(int column) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public Array getArray(String columnName) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public URL getURL(int column) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public URL getURL(String columnName) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public RowId getRowId(int column) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public RowId getRowId(String columnName) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public NClob getNClob(int column) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public NClob getNClob(String columnName) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public SQLXML getSQLXML(int column) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public SQLXML getSQLXML(String columnName) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public String getNString(int column) throws SQLException
    {
        // Unlike getString, the national-character getters throw, so national text has to be read
        // with getString or getCharacterStream.
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public String getNString(String columnName) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public Reader getNCharacterStream(int column) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public Reader getNCharacterStream(String columnName) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    /**
     * Stream, reader and object updates are not supported either.
     */
    public void updateAsciiStream(int column, InputStream x, int length) throws SQLException
    {
        // Since every stream update throws, binary data can only be written through updateBytes,
        // which stores it as the Base64 text that getBytes, getBlob and getBinaryStream read back.
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public void updateAsciiStream(String columnName, InputStream x, int length) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public void updateAsciiStream(int column, InputStream x, long length) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public void updateAsciiStream(String columnName, InputStream x, long length) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public void updateAsciiStream(int column, InputStream x) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public void updateAsciiStream(String columnName, InputStream x) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public void updateBinaryStream(int column, InputStream x, int length) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public void updateBinaryStream(String columnName, InputStream x, int length) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public void updateBinaryStream(int column, InputStream x, long length) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public void updateBinaryStream(String columnName, InputStream x, long length) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public void updateBinaryStream(int column, InputStream x) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public void updateBinaryStream(String columnName, InputStream x) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public void updateCharacterStream(int column, Reader x, int length) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public void updateCharacterStream(String columnName, Reader x, int length) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public void updateCharacterStream(int column, Reader x, long length) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public void updateCharacterStream(String columnName, Reader x, long length) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public void updateCharacterStream(int column, Reader x) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public void updateCharacterStream(String columnName, Reader x) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public void updateNCharacterStream(int column, Reader x, long length) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public void updateNCharacterStream(String columnName, Reader x, long length) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public void updateNCharacterStream(int column, Reader x) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public void updateNCharacterStream(String columnName, Reader x) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public void updateBlob(int column, Blob x) throws SQLException
    {
        // Although getBlob works, writing a Blob throws; use updateBytes with the Blob's bytes
        // instead.
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public void updateBlob(String columnName, Blob x) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public void updateBlob(int column, InputStream x, long length) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public void updateBlob(String columnName, InputStream x, long length) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public void updateBlob(int column, InputStream x) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public void updateBlob(String columnName, InputStream x) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public void updateClob(int column, Clob x) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public void updateClob(String columnName, Clob x) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public void updateClob(int column, Reader x, long length) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public void updateClob(String columnName, Reader x, long length) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public void updateClob(int column, Reader x) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public void updateClob(String columnName, Reader x) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public void updateNClob(int column, NClob x) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public void updateNClob(String columnName, NClob x) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public void updateNClob(int column, Reader x, long length) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public void updateNClob(String columnName, Reader x, long length) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public void updateNClob(int column, Reader x) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public void updateNClob(String columnName, Reader x) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public void updateArray(int column, Array x) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public void updateArray(String columnName, Array x) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public void updateRef(int column, Ref x) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public void updateRef(String columnName, Ref x) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public void updateRowId(int column, RowId x) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public void updateRowId(String columnName, RowId x) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public void updateNString(int column, String x) throws SQLException
    {
        // National strings can only be written through updateString, which passes the text to the
        // wrapped set unchanged.
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public void updateNString(String columnName, String x) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public void updateSQLXML(int column, SQLXML x) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public void updateSQLXML(String columnName, SQLXML x) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    // wrapper

    /**
     * A result set wraps no other object: it unwraps only to the interfaces it implements itself.
     */
    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        // For example ResultSet.class and OdxJDBCResultSet.class both give true, while
        // OdxCLJResultSet.class gives false because the wrapped set is not exposed; a null iface
        // throws NullPointerException.
        return iface.isInstance(this);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        // is this object of the requested type?
        if (iface.isInstance(this))
            return iface.cast(this);
        // Any interface this object does not implement ends here, including the wrapped
        // OdxCLJResultSet, so unwrap and isWrapperFor always agree.
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

}
