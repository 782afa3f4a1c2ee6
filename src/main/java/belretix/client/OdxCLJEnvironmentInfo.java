/*
 * Presents two catalog names as a fixed two-row, one-column result set: initialize copies the
 * syscat and environment names from the status, and getValueString returns one of them according
 * to the current row.
 */
package belretix.client;

import java.sql.Types;

/**
Single-column result set of catalog names (TABLE_CAT): the syscat and the environment.
*/
public final class OdxCLJEnvironmentInfo extends OdxCLJResultSet{

    private String m_syscatName;
    private String m_envName;

    protected OdxCLJEnvironmentInfo initialize (OdxCLJStatus status) throws OdxCLJException{
        m_syscatName = status.getSyscatName ();
        m_envName = status.getEnvironmentName ();
        setRowCount (2);
        setColumnCount (1);
        setColumnInfo (1, "TABLE_CAT", Types.CHAR, 32);
        return this;
        }

    protected String getValueString   (int i){
        switch (getRow ()){
            case 1:
                return (m_syscatName);
            case 2:
                return (m_envName);
            // The column index is not read; row 0 or any row past 2 gives null.
            default:
                return (null);
            }
        }

    public void close () throws OdxCLJException{
        super.close ();
        m_syscatName = m_envName = null;
        }
    }
