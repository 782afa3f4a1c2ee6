/*
 * Emulates prepared statements on the client by splitting the SQL at each "?" into literal pieces
 * and keeping one rendered SQL text per placeholder. Each setter checks the 1-based index and
 * stores its value already written as SQL text: numbers in decimal form, strings, dates and times
 * quoted with quotes and backslashes escaped, bytes as quoted Base64, and NULL as the bare
 * keyword. Executing, or adding to a batch, joins pieces and values into one SQL string and passes
 * it to the OdxJDBCStatement methods this class extends, and every placeholder must be set first.
 * Values stay set across executions until clearParameters or addBatch clears them.
 */
package belretix.jdbc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;

import belretix.client.OdxCLJConnection;
import belretix.client.OdxCLJException;

/**<pre>
     <p>Title: {@link belretix.jdbc.OdxJDBCPreparedStatement}
     <p>Description: JDBC TYPE-4 implementation of PreparedStatement.
     - Notes:

- .setX(byte[]) uses BASE64 to encode value to SQL text string
</pre>
 */
public final class OdxJDBCPreparedStatement extends OdxJDBCStatement implements PreparedStatement
{

    /**
     * One rendered SQL literal per placeholder, in order; a null entry means that parameter is
     * still unset.
     */
    private String[] m_values;
    /**
     * The SQL text around the placeholders; it always holds exactly one more piece than m_values
     * has entries.
     */
    private ArrayList m_sqls;

    protected OdxJDBCPreparedStatement(OdxJDBCConnection connection)
    {

        super(connection);

    } // constructor

    //--------------------------------------------------------------------------

    protected void initialize(OdxCLJConnection connection,
                              String sql,
                              int resultSetType,
                              int resultSetConcurrency)
            throws SQLException
    {

        // The base statement is set up first; only then is the SQL split, and until that split
        // checkSQL rejects execution.
        initialize(connection,
                resultSetType,
                resultSetConcurrency);

        prepareStatement(sql);

    } // initialize

    //--------------------------------------------------------------------------

    private void prepareStatement(String sql)
    {

        // Example: "SELECT * FROM t WHERE a=? AND b=?" yields pieces "SELECT * FROM t WHERE a=", "
        // AND b=" and "" and a value array of length 2.
        m_sqls = new ArrayList();
        while (true)
        {

            int index = sql.indexOf("?");
            if (index < 0)
            {

                m_sqls.add(sql);
                // n placeholders give n + 1 pieces, so the array has one slot per placeholder; SQL
                // with no "?" gets a zero-length array.
                m_values = new String[m_sqls.size() - 1];
                break;

            } // if

            // A "?" at the very start produces an empty leading piece, keeping pieces and
            // placeholders aligned.
            if (index == 0)
            {

                m_sqls.add("");

            }
            else
            {

                m_sqls.add(sql.substring(0,
                        index));

            } // if

            // When "?" is the last character the rest becomes "", so the next pass adds an empty
            // final piece.
            if (index < sql.length() - 1)
            {

                sql = sql.substring(index + 1);

            }
            else
            {

                sql = "";

            } // if

        } // while

    } // prepareStatement

    //--------------------------------------------------------------------------

    private String combineSQL()
            throws SQLException
    {

        int i;
        StringBuffer retVal = new StringBuffer();
        // With two values the output is piece 0, value 0, piece 1, value 1, and then piece 2 after
        // the loop.
        for (i = 0; i < m_values.length; ++i)
        {

            // A single unset placeholder aborts the whole build with DL_MSG_VALUE_NEEDED, so
            // nothing is sent.
            if (m_values[i] == null)
                throw new OdxCLJException(OdxCLJException.DL_MSG_VALUE_NEEDED);

            retVal.append((String) m_sqls.get(i));
            retVal.append(m_values[i]);

        } // for

        // After the loop i equals m_values.length, which is the index of the last piece.
        retVal.append((String) m_sqls.get(i));

        return retVal.toString();

    } // combineSQL

    //--------------------------------------------------------------------------

    private void checkSQL()
            throws SQLException
    {

        if (m_sqls == null)
            throw new OdxCLJException(OdxCLJException.DL_MSG_NO_PREPARED_SQL);

    } // checkSQL

    //--------------------------------------------------------------------------

    private void checkIndex(int i)
            throws SQLException
    {

        checkSQL();
        // Valid indexes run from 1 to the placeholder count; SQL without placeholders rejects
        // every index.
        if ((i <= 0) || (i > m_values.length))
            throw new OdxCLJException(OdxCLJException.DL_MSG_INCORRECT_PARAM_INDEX);

    } // checkIndex

    //--------------------------------------------------------------------------

    private static String fixString(String value)
    {

        // Wraps the text in single quotes and puts a backslash before each quote or backslash:
        // O'Brien becomes 'O\'Brien' and a\b becomes 'a\\b'.
        StringBuffer retVal = new StringBuffer();
        retVal.append("'");
        for (int i = 0; i < value.length(); i++)
        {

            char c = value.charAt(i);
            if ((c == '\'') || (c == '\\'))
                retVal.append('\\');
            retVal.append(c);

        } // for

        retVal.append("'");

        return retVal.toString();

    } // fixString

    //--------------------------------------------------------------------------

    public ResultSet executeQuery()
            throws SQLException
    {

        checkSQL();
        // The SQL is rebuilt on each execution from the values set at that moment.
        return super.executeQuery(combineSQL());

    } // executeQuery

    //--------------------------------------------------------------------------

    public int executeUpdate()
            throws SQLException
    {

        checkSQL();
        return super.executeUpdate(combineSQL());

    } // executeUpdate

    //--------------------------------------------------------------------------

    public void setNull(int parameterIndex, int sqlType)
            throws SQLException
    {

        checkIndex(parameterIndex);
        // The SQL type is ignored; the unquoted keyword NULL is stored.
        m_values[parameterIndex - 1] = "NULL";

    } // setNull

    //--------------------------------------------------------------------------

    public void setBoolean(int parameterIndex, boolean x)
            throws SQLException
    {

        checkIndex(parameterIndex);
        // Booleans become the unquoted numbers 1 and 0.
        m_values[parameterIndex - 1] = (x ? "1" : "0");

    } // setBoolean

    //--------------------------------------------------------------------------

    public void setByte(int parameterIndex, byte x)
            throws SQLException
    {

        checkIndex(parameterIndex);
        m_values[parameterIndex - 1] = String.valueOf(x);

    } // setByte

    //--------------------------------------------------------------------------

    public void setShort(int parameterIndex, short x)
            throws SQLException
    {

        checkIndex(parameterIndex);
        m_values[parameterIndex - 1] = String.valueOf(x);

    } // setShort

    //--------------------------------------------------------------------------

    public void setInt(int parameterIndex, int x)
            throws SQLException
    {

        checkIndex(parameterIndex);
        m_values[parameterIndex - 1] = String.valueOf(x);

    } // setInt

    //--------------------------------------------------------------------------

    public void setLong(int parameterIndex, long x)
            throws SQLException
    {

        checkIndex(parameterIndex);
        m_values[parameterIndex - 1] = String.valueOf(x);

    } // setLong

    //--------------------------------------------------------------------------

    public void setFloat(int parameterIndex, float x)
            throws SQLException
    {

        checkIndex(parameterIndex);
        // Java's own text form is used, so large or special values can appear as, for example,
        // 1.0E10 or NaN.
        m_values[parameterIndex - 1] = String.valueOf(x);

    } // setFloat

    //--------------------------------------------------------------------------

    public void setDouble(int parameterIndex, double x)
            throws SQLException
    {

        checkIndex(parameterIndex);
        m_values[parameterIndex - 1] = String.valueOf(x);

    } // setDouble

    //--------------------------------------------------------------------------

    public void setBigDecimal(int parameterIndex, BigDecimal x)
            throws SQLException
    {

        checkIndex(parameterIndex);
        // toString may use exponent notation, so new BigDecimal("1E+3") is stored as 1E+3; null
        // becomes the keyword NULL.
        m_values[parameterIndex - 1] = (x == null) ? "NULL" : x.toString();

    } // setBigDecimal

    //--------------------------------------------------------------------------

    public void setString(int parameterIndex, String x)
            throws SQLException
    {

        checkIndex(parameterIndex);
        // A null string becomes the unquoted keyword NULL; any other string is quoted and escaped.
        m_values[parameterIndex - 1] = (x == null) ? "NULL" : fixString(x);

    } // setString

    //--------------------------------------------------------------------------

    public void setBytes(int parameterIndex, byte[] x)
            throws SQLException
    {

        checkIndex(parameterIndex);
        // Bytes are Base64-encoded and then quoted through setString: {1, 2, 3} becomes 'AQID';
        // Base64 text has no quotes or backslashes, so escaping changes nothing.
        setString(parameterIndex,
                (x == null) ? null : Base64.getEncoder().encodeToString(x));

    } // setBytes

    //--------------------------------------------------------------------------

    public void setDate(int parameterIndex, Date x)
            throws SQLException
    {

        checkIndex(parameterIndex);
        // Date.toString gives the yyyy-mm-dd form, which is then quoted.
        m_values[parameterIndex - 1] = (x == null) ? "NULL" : fixString(x.toString());

    } // setDate

    //--------------------------------------------------------------------------

    public void setTime(int parameterIndex, Time x)
            throws SQLException
    {

        checkIndex(parameterIndex);
        // Time.toString gives hh:mm:ss, quoted.
        m_values[parameterIndex - 1] = (x == null) ? "NULL" : fixString(x.toString());

    } // setTime

    //--------------------------------------------------------------------------

    public void setTimestamp(int parameterIndex, Timestamp x)
            throws SQLException
    {

        checkIndex(parameterIndex);
        // Timestamp.toString gives date, time and fractional seconds separated by a space, quoted.
        m_values[parameterIndex - 1] = (x == null) ? "NULL" : fixString(x.toString());

    } // setTimestamp

    //--------------------------------------------------------------------------

    public void setAsciiStream(int parameterIndex, InputStream x, int length)
            throws SQLException
    {

        checkIndex(parameterIndex);
        // The buffer is exactly length bytes; readNBytes blocks until that many are read or the
        // stream ends, and any unfilled tail stays as zero bytes in the value.
        byte[] data = new byte[length];
        try
        {

            x.readNBytes(data, 0, length);
            // ISO-8859-1 maps each byte to one character, so the text has exactly length
            // characters before escaping.
            m_values[parameterIndex - 1] = fixString(new String(data, "8859_1"));

        }
        catch (IOException ex)
        {

            throw new OdxCLJException(ex);

        } // try

    } // setAsciiStream

    //--------------------------------------------------------------------------

    public void setUnicodeStream(int parameterIndex, InputStream x, int length)
            throws SQLException
    {

        checkIndex(parameterIndex);
        byte[] data = new byte[length];
        try
        {

            x.readNBytes(data, 0, length);
            // Bytes are decoded as UTF-8, so the character count can be smaller than length.
            m_values[parameterIndex - 1] = fixString(new String(data, "UTF8"));

        }
        catch (IOException ex)
        {

            throw new OdxCLJException(ex);

        } // try

    } // setUnicodeStream

    //--------------------------------------------------------------------------

    public void setBinaryStream(int parameterIndex, InputStream x, int length)
            throws SQLException
    {

        checkIndex(parameterIndex);
        byte[] data = new byte[length];
        try
        {

            x.readNBytes(data, 0, length);

        }
        catch (IOException ex)
        {

            throw new OdxCLJException(ex);

        } // try

        // The raw bytes then take the Base64 path of setBytes.
        setBytes(parameterIndex,
                data);

    } // setBinaryStream

    //--------------------------------------------------------------------------

    public void clearParameters()
            throws SQLException
    {

        int i;
        // Resets every placeholder to unset, so each must be set again before the next execution.
        for (i = 0; i < m_values.length; ++i)
            m_values[i] = null;

    } // clearParameters

    //--------------------------------------------------------------------------

    public void setObject(int parameterIndex, Object x, int targetSqlType, int scale)
            throws SQLException
    {

        // Each branch converts x and delegates to a typed setter, which does the index check.
        switch (targetSqlType)
        {

            case Types.LONGVARBINARY:
            case Types.VARBINARY:
            case Types.BINARY:
            case Types.BLOB:

                // Blobs are streamed and end up Base64-encoded like any byte array.
                if (x instanceof Blob)
                {

                    setBlob(parameterIndex,
                            (Blob) x);

                }
                else if (x instanceof byte[])
                {

                    setBytes(parameterIndex,
                            (byte[]) x);

                }
                else if (x instanceof Serializable)
                {

                    // Other serializable objects are written with Java object serialization and
                    // the resulting bytes are stored as Base64.
                    try
                    {

                        ByteArrayOutputStream byteOutStream = new ByteArrayOutputStream();
                        ObjectOutputStream out = new ObjectOutputStream(byteOutStream);
                        out.writeObject(x);
                        out.flush();

                        setBytes(parameterIndex,
                                byteOutStream.toByteArray());
                    }
                    catch (IOException ex)
                    {

                        throw new OdxCLJException(ex);

                    } // try

                }
                else
                {

                    throw new OdxCLJException(OdxCLJException.DL_MSG_UNKNOWN_OBJECT_TYPE);

                } // if

                break;

            case Types.LONGVARCHAR:
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP:

                // Character, date and time types all use x.toString(), quoted and escaped by
                // setString.
                setString(parameterIndex,
                        x.toString());
                break;

            case Types.BIT:
                // Only text equal to "true" in any letter case gives 1; anything else, including
                // "1", gives 0.
                setBoolean(parameterIndex,
                        Boolean.valueOf(x.toString()).booleanValue());
                break;

            case Types.DECIMAL:
            case Types.NUMERIC:

                // Rounds to the given scale half-up: x = 2.345 with scale 2 gives 2.35.
                BigDecimal val = new BigDecimal(x.toString());
                val = val.setScale(scale, RoundingMode.HALF_UP);
                setBigDecimal(parameterIndex,
                        val);
                break;

            case Types.INTEGER:
                // Text that is not a whole number, such as "1.5", makes parseInt throw
                // NumberFormatException rather than an SQLException.
                setInt(parameterIndex,
                        Integer.parseInt(x.toString()));
                break;

            case Types.SMALLINT:
                setShort(parameterIndex,
                        Short.parseShort(x.toString()));
                break;

            case Types.TINYINT:
                setByte(parameterIndex,
                        Byte.parseByte(x.toString()));
                break;

            case Types.BIGINT:
                setLong(parameterIndex,
                        Long.parseLong(x.toString()));
                break;

            case Types.REAL:
            case Types.FLOAT:
                setFloat(parameterIndex,
                        Float.parseFloat(x.toString()));
                break;

            case Types.DOUBLE:
                setDouble(parameterIndex,
                        Double.parseDouble(x.toString()));
                break;

            // These types are rejected outright with DL_MSG_OBJECT_NOT_SUPPORTED.
            case Types.OTHER:
            case Types.JAVA_OBJECT:
            case Types.DISTINCT:
            case Types.STRUCT:
            case Types.ARRAY:
            case Types.CLOB:
            case Types.REF:
                throw new OdxCLJException(OdxCLJException.DL_MSG_OBJECT_NOT_SUPPORTED);

        } // switch

    } // setObject

    //--------------------------------------------------------------------------

    public void setObject(int parameterIndex, Object x, int targetSqlType)
            throws SQLException
    {

        // Scale 0 means DECIMAL and NUMERIC values set through this overload are rounded to whole
        // numbers: 2.5 becomes 3.
        setObject(parameterIndex,
                x,
                targetSqlType,
                0);

    } // setObject

    //--------------------------------------------------------------------------

    public void setObject(int parameterIndex, Object x)
            throws SQLException
    {

        checkIndex(parameterIndex);

        // Numbers and booleans go through setString and are quoted, so 42 becomes '42', whereas
        // setInt stores an unquoted 42.
        if ((x instanceof Number) || (x instanceof Boolean))
        {

            setString(parameterIndex,
                    x.toString());

        }
        else if (x instanceof Date)
        {

            // Only java.sql.Date reaches this branch.
            setDate(parameterIndex,
                    (Date) x);

        }
        else if (x instanceof String)
        {

            setString(parameterIndex,
                    (String) x);

        }
        else if (x instanceof StringBuffer)
        {

            setString(parameterIndex,
                    x.toString());

        }
        else
        {

            // Anything else is treated as binary; a null x matches no instanceof test, so it ends
            // in DL_MSG_UNKNOWN_OBJECT_TYPE.
            setObject(parameterIndex,
                    x,
                    Types.BINARY);

        } // if

    } // setObject

    //--------------------------------------------------------------------------

    public boolean execute()
            throws SQLException
    {

        checkSQL();
        // The rebuilt SQL goes to the base class's execute, which decides what the boolean result
        // means.
        return super.execute(combineSQL());

    } // execute

    //--------------------------------------------------------------------------

    public void addBatch()
            throws SQLException
    {

        // Building the SQL first means a missing value throws before anything is queued; clearing
        // afterwards forces every parameter of the next row to be set again.
        super.addBatch(combineSQL());
        clearParameters();

    } // addBatch

    //--------------------------------------------------------------------------

    public void setCharacterStream(int parameterIndex, Reader reader, int length)
            throws SQLException
    {

        checkIndex(parameterIndex);
        char[] data = new char[length];
        try
        {

            // a reader may hand over fewer characters than asked for in one call
            int count = 0;
            int read;
            while ((count < length) && ((read = reader.read(data, count, length - count)) >= 0))
                count += read;

        }
        catch (IOException ex)
        {

            throw new OdxCLJException(ex);

        } // try

        // Characters are quoted and escaped like a string.
        m_values[parameterIndex - 1] = fixString(new String(data));

    } // setCharacterStream

    //--------------------------------------------------------------------------

    public void setRef(int i, Ref x)
            throws SQLException
    {

        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);

    } // setRef

    //--------------------------------------------------------------------------

    public void setBlob(int i, Blob x)
            throws SQLException
    {

        checkIndex(i);

        long len = x.length();
        // Values longer than Integer.MAX_VALUE bytes are rejected, since the copy buffer is an
        // int-sized array.
        if (len > Integer.MAX_VALUE)
            throw new OdxCLJException(OdxCLJException.DL_MSG_BINARY_TOO_LONG);

        // try-with-resources closes the blob's stream once its bytes have been copied.
        try (InputStream stream = x.getBinaryStream())
        {

            // The copy goes through setBinaryStream and then setBytes, so the blob is stored as
            // quoted Base64.
            setBinaryStream(i,
                    stream,
                    (int) len);

        }
        catch (IOException ex)
        {

            throw new OdxCLJException(ex);

        } // try

    } // setBlob

    //--------------------------------------------------------------------------

    public void setClob(int i, Clob x)
            throws SQLException
    {

        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);

    } // setClob

    //--------------------------------------------------------------------------

    public void setArray(int i, Array x)
            throws SQLException
    {

        checkIndex(i);
        // The array's toString text is stored as is, with no quoting or escaping.
        m_values[i - 1] = x.toString();

    } // setArray

    //--------------------------------------------------------------------------

    public ResultSetMetaData getMetaData()
            throws SQLException
    {

        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);

    } // getMetaData

    //--------------------------------------------------------------------------

    public void setDate(int parameterIndex, Date x, Calendar cal)
            throws SQLException
    {

        // The Calendar is ignored; the result matches the two-argument form.
        setDate(parameterIndex,
                x);

    } // setDate

    //--------------------------------------------------------------------------

    public void setTime(int parameterIndex, Time x, Calendar cal)
            throws SQLException
    {

        // The Calendar is ignored, as in setDate.
        setTime(parameterIndex,
                x);

    } // setTime

    //--------------------------------------------------------------------------

    public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal)
            throws SQLException
    {

        // The Calendar is ignored, as in setDate.
        setTimestamp(parameterIndex,
                x);

    } // setTimestamp

    //--------------------------------------------------------------------------

    public void setNull(int paramIndex, int sqlType, String typeName)
            throws SQLException
    {

        checkIndex(paramIndex);

        // The SQL type and type name are ignored; the unquoted keyword NULL is stored.
        m_values[paramIndex - 1] = "NULL";

    } // setNull

    //--------------------------------------------------------------------------

    public ParameterMetaData getParameterMetaData()
            throws SQLException
    {

        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);

    } // getParameterMetaData

    //--------------------------------------------------------------------------

    public void setAsciiStream(int parameterIndex, InputStream x)
            throws SQLException
    {

        // Stream and reader setters without a length, or with a long length, throw; only the
        // int-length forms above store a value.
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);

    } // setAsciiStream

    //--------------------------------------------------------------------------

    public void setAsciiStream(int parameterIndex, InputStream x, long length)
            throws SQLException
    {

        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);

    } // setAsciiStream

    //--------------------------------------------------------------------------

    public void setBinaryStream(int parameterIndex, InputStream x)
            throws SQLException
    {

        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);

    } // setBinaryStream

    //--------------------------------------------------------------------------

    public void setBinaryStream(int parameterIndex, InputStream x, long length)
            throws SQLException
    {

        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);

    } // setBinaryStream

    //--------------------------------------------------------------------------

    public void setBlob(int parameterIndex, InputStream inputStream)
            throws SQLException
    {

        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);

    } // setBlob

    //--------------------------------------------------------------------------

    public void setBlob(int parameterIndex, InputStream inputStream, long length)
            throws SQLException
    {

        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);

    } // setBlob

    //--------------------------------------------------------------------------

    public void setCharacterStream(int parameterIndex, Reader reader)
            throws SQLException
    {

        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);

    } // setCharacterStream

    //--------------------------------------------------------------------------

    public void setCharacterStream(int parameterIndex, Reader reader, long length)
            throws SQLException
    {

        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);

    } // setCharacterStream

    //--------------------------------------------------------------------------

    public void setClob(int parameterIndex, Reader reader)
            throws SQLException
    {

        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);

    } // setClob

    //--------------------------------------------------------------------------

    public void setClob(int parameterIndex, Reader reader, long length)
            throws SQLException
    {

        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);

    } // setClob

    //--------------------------------------------------------------------------

    public void setNCharacterStream(int parameterIndex, Reader value)
            throws SQLException
    {

        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);

    } // setNCharacterStream

    //--------------------------------------------------------------------------

    public void setNCharacterStream(int parameterIndex, Reader value, long length)
            throws SQLException
    {

        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);

    } // setNCharacterStream

    //--------------------------------------------------------------------------

    public void setNClob(int parameterIndex, NClob value)
            throws SQLException
    {

        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);

    } // setNClob

    //--------------------------------------------------------------------------

    public void setNClob(int parameterIndex, Reader reader)
            throws SQLException
    {

        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);

    } // setNClob

    //--------------------------------------------------------------------------

    public void setNClob(int parameterIndex, Reader reader, long length)
            throws SQLException
    {

        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);

    } // setNClob

    //--------------------------------------------------------------------------

    public void setNString(int parameterIndex, String value)
            throws SQLException
    {

        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);

    } // setNString

    //--------------------------------------------------------------------------

    public void setRowId(int parameterIndex, RowId x)
            throws SQLException
    {

        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);

    } // setRowId

    //--------------------------------------------------------------------------

    public void setSQLXML(int parameterIndex, SQLXML xmlObject)
            throws SQLException
    {

        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);

    } // setSQLXML

    //--------------------------------------------------------------------------

    public void setURL(int parameterIndex, URL x)
            throws SQLException
    {

        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);

    } // setURL

    //--------------------------------------------------------------------------

} // belretix.jdbc.OdxJDBCPreparedStatement
