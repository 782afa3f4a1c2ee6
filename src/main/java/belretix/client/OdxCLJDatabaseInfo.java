/*
 * Exposes schema names as a one-column result set: initialize takes an info buffer from the status
 * and sets the row count from it, and getValueString reads values from that buffer.
 */
package belretix.client;

import java.sql.Types;

/**
Single-column result set of schema names (TABLE_SCHEM).
*/
public final class OdxCLJDatabaseInfo extends OdxCLJResultSet{

    private byte[] m_databaseInfo;

    protected OdxCLJDatabaseInfo initialize (OdxCLJStatus status) throws OdxCLJException{
        m_databaseInfo = status.getDatabaseInfo ();
        setRowCount (OdxCLJNative.getDatabaseInfoCount (m_databaseInfo));
        setColumnCount (1);
        setColumnInfo (1, "TABLE_SCHEM", Types.CHAR, 32);
        return this;
        }

    protected String getValueString   (int i){
        // The value comes from the buffer set by initialize, at the current cursor row.
        return (OdxCLJNative.getDatabaseInfoValue (m_databaseInfo, getRow (), i));
        }

    public void close () throws OdxCLJException{
        super.close ();
        m_databaseInfo = null;
        }
    }
