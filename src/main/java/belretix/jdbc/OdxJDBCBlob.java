/*
 * Holds binary large object contents entirely in memory as one byte array, filled either by
 * copying a caller's array or by draining an input stream. All reads (length, byte ranges, a
 * stream over the whole buffer and pattern search) work from that buffer and its recorded length,
 * with positions counted from 1 as java.sql.Blob does. Writing, truncating, freeing and
 * partial-stream methods throw OdxCLJException. The no-argument constructor leaves the buffer
 * unset until setInputStream fills it.
 */
package belretix.jdbc;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;

import belretix.client.OdxCLJException;

/** <p>Title: {@link belretix.jdbc.OdxJDBCBlob}</p>
 * <p>Description: JDBC TYPE-4 underlying class for ODX Java.sql.Blob implementation.</p>
 * @see belretix.jdbc.OdxJDBCPreparedStatement
 */
public final class OdxJDBCBlob implements Blob
{

  /**
   * Whole blob content; both fill paths give this object its own array, so no caller holds a
   * reference to it.
   */
  private byte[] m_data;
  /**
   * Kept equal to m_data.length whenever m_data is set; stored as long to match the Blob.length()
   * signature.
   */
  private long m_length;

  //--------------------------------------------------------------------------

  protected OdxJDBCBlob()
  {

  } // constructor

  // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

  protected OdxJDBCBlob(byte[] data)
  {

    // Copies the bytes, so later changes to the caller's array do not alter this blob.
    m_data = new byte[data.length];
    System.arraycopy(data,
                     0,
                     m_data,
                     0,
                     data.length);
    m_length = data.length;

  } // constructor

  //--------------------------------------------------------------------------

  protected void setInputStream(InputStream inputStream)
    throws SQLException
  {
    // pull stream into internal buffer

    try
    {

      int         li_bytesRead;
      ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(10 * 1024);
      BufferedInputStream   bufferedInputStream = new BufferedInputStream(inputStream);
      byte[]      abuf          = new byte[10 * 1024];

      // Reads up to 10240 bytes per call until read returns -1 at end of stream; only the count
      // actually read each time is appended, so a short read adds no stale bytes.
      li_bytesRead = bufferedInputStream.read(abuf,
                                              0,
                                              abuf.length);
      while (li_bytesRead != -1)
      {
        byteArrayOutputStream.write(abuf,
                                    0,
                                    li_bytesRead);
        abuf = new byte[10 * 1024];
        li_bytesRead = bufferedInputStream.read(abuf,
                                                0,
                                                abuf.length);
      }

      // toByteArray returns an exact-size array; an empty stream gives a zero-length buffer and a
      // length of 0.
      m_data = byteArrayOutputStream.toByteArray();
      m_length = m_data.length;

    }
    catch (IOException ex)
    {

      // Any read failure is rethrown wrapped in OdxCLJException, and m_data is left as it was
      // before the call.
      throw new OdxCLJException(ex);

    } // try

  } // setInputStream

  //--------------------------------------------------------------------------

  public long length()
    throws SQLException
  {

    return m_length;

  } // length

  //--------------------------------------------------------------------------

  public byte[] getBytes(long pos, int length)
    throws SQLException
  {

    // positions count from 1
    pos--;
    // After the decrement pos is 0-based: with a 10-byte blob, pos 10 becomes 9 and is accepted,
    // while pos 11 becomes 10 and is rejected.
    if (pos >= m_length)
      throw new OdxCLJException(OdxCLJException.DL_MSG_INCORRECT_START_POS);

    // Clamps the request to the bytes left: 10-byte blob, pos 8 (index 7), length 5 gives 3 bytes,
    // indices 7 to 9.
    if (length > m_length - pos)
      length = (int)(m_length - pos);

    byte[] retVal = new byte[length];
    System.arraycopy(m_data,
                     (int)pos,
                     retVal,
                     0,
                     length);

    return retVal;

  } // getBytes

  //--------------------------------------------------------------------------

  public InputStream getBinaryStream()
    throws SQLException
  {

    // The stream reads straight from the internal buffer and always covers the whole blob.
    return new ByteArrayInputStream(m_data);

  } // getBinaryStream

  //--------------------------------------------------------------------------

  /** <p>Returns the 1-based position of pattern at or after start, or -1.</p>
   */
  public long position(byte[] pattern,
                       long start)
    throws SQLException
  {

    // Converts the 1-based start to a 0-based index into m_data.
    int offset = (int)(start - 1);
    int patternOffset;
    int baseOffset;

    // Stops once fewer bytes remain than the pattern holds, so the inner comparison never reads
    // past the end: 5 data bytes and a 2-byte pattern try offsets 0 to 3.
    while ((offset < m_data.length) && (pattern.length <= (m_data.length - offset)))
    {

	    // 	check if the values match
	    if (m_data[offset] == pattern[0])
	    {

	      // now check the rest of the value
	      patternOffset = 1;
	      // First bytes already match, so comparison resumes one past them in both arrays.
	      baseOffset = offset + 1;

	      boolean matches = true;
	      while (patternOffset < pattern.length)
      	{

	        if (m_data[baseOffset] != pattern[patternOffset])
	        {

		        // they do not match
		        matches = false;
		        break;

	        } // if

	        ++baseOffset;
	        ++patternOffset;

	      } // while

	      // The 0-based offset is turned back into a 1-based position: a match at index 0 returns
	      // 1.
	      if (matches)
	      {

	        // found pattern
	        return offset + 1;

        } // if

      } // if

      ++offset;

    } // while

    return -1;

  } // position

  //--------------------------------------------------------------------------

  public long position(Blob pattern,
                       long start)
    throws SQLException
  {

    // Takes the pattern blob's whole content from position 1 and searches with the byte-array
    // form.
    return position(pattern.getBytes(1L, (int)pattern.length()),
                    start);

  } // position

  //--------------------------------------------------------------------------

  public InputStream getBinaryStream(long pos, long length)
    throws SQLException
  {

    throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);

  } // getBinaryStream

  //--------------------------------------------------------------------------

  public OutputStream setBinaryStream(long pos)
    throws SQLException
  {

    throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);

  } // setBinaryStream

  //--------------------------------------------------------------------------

  public int setBytes(long pos, byte[] bytes)
    throws SQLException
  {

    throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);

  } // setBytes

  //--------------------------------------------------------------------------

  public int setBytes(long pos, byte[] bytes, int offset, int len)
    throws SQLException
  {

    throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);

  } // setBytes

  //--------------------------------------------------------------------------

  public void truncate(long len)
    throws SQLException
  {

    throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);

  } // truncate

  //--------------------------------------------------------------------------

  public void free()
    throws SQLException
  {

    throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);

  } // free

  //--------------------------------------------------------------------------

} // belretix.jdbc.OdxJDBCBlob
