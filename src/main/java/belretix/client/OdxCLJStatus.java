package belretix.client;

import java.util.Enumeration;
import java.util.Properties;

/**
 * Contains the status of an Belretix operation.
 *
 */
public class OdxCLJStatus {
	/** Driver version. */
	public static final String VERSION = "1.15";

	/** Driver major version. */
	public static final int MAJOR_VERSION = 1;

	/** Driver minor version. */
	public static final int MINOR_VERSION = 15;
	
	/** Shared Belretix status. */
	private int[] m_oaStatus;

	/** Client generated connection key. */
	private String m_key;

	/** Endianess for this connection. */
	private int m_endian;

	/** Version string. */
	private String m_oaVersion;

	/** Is system catelog read only. */
	private boolean m_readOnly;

	/** Syscat name. */
	private String m_syscatName;

	/** Environment name. */
	private String m_environmentName;

	/** Environment information. */
	private byte[] m_environmentInfo;

	/**
	 * Creates the status.
	 */
	protected OdxCLJStatus() {
		// The status is an int array made by the native layer and handed to every native call,
		// which reads and writes it in place.
		m_oaStatus = OdxCLJNative.createStatus();
	}

	/**
	 * Gets the raw Belretix status.
	 *
	 * @return Returns the status.
	 */
	private int[] getStatus() {
		return m_oaStatus;
	}

	/**
	 * Sets the raw Belretix status.
	 *
	 * @param status the new status.
	 */
	private void setStatus(int[] status) {
		m_oaStatus = status;
	}

	/**
	 * Gets the error code associated with the status.
	 *
	 * @return the error code from the status.
	 */
	protected int getErrorCode() {
		// Slot 0 holds the error code; nonzero means the last native call failed.
		return m_oaStatus[0];
	}

	/**
	 * Gets the record count from the status.
	 *
	 * @return the record count from the status.
	 */
	protected int getStatusCount() {
		return m_oaStatus[3];
	}

	/**
	 * Gets the buffer length used by the plugin.
	 * <p>
	 * NOTE: This value reflects the size of the buffer for the current
	 * connection.
	 *
	 * @return the length of the buffer in the plugin.
	 */
	public int getStatusBufferLength() {
		return m_oaStatus[4];
	}

	/**
	 * Gets the instance key for this connection.
	 * <p>
	 * NOTE: If this value is 0, the connection has been closed.
	 *
	 * @return the plugin provided instance key for this connection.
	 */
	protected int getStatusInstance() {
		// Slot 5 is the instance key; disconnect sets it to 0.
		return m_oaStatus[5];
	}

	/**
	 * Gets the cursor for the connection.
	 *
	 * @return the cursor associated with the connection.
	 */
	protected int getStatusCursor() {
		// Slot 6 is the cursor, and 0 means no cursor is open. It is read by lockConnection and
		// closeCursor.
		return m_oaStatus[6];
	}

	/**
	 * Get the status's execution CPU time.
	 *
	 * @return The execution CPU time
	 */
	protected int getStatusCPUTime() {
		return m_oaStatus[8];
	}

	/**
	 * Get the status's execution elapsed time.
	 *
	 * @return The execution elapsed time
	 */
	protected int getStatusElapsedTime() {
		return m_oaStatus[9];
	}

	/**
	 * Gets the total parent qualification count from the status.
     * <p>
     * Parent qualification counds include matches that are removed by
     * intersection. The number returned here would always be greater than
     * or the same as the number returned from <code>getStatusCount</code>.
	 *
	 * @return the records qualified by the last cursor operation.
	 */
	protected int getStatusParentCount() {
		return m_oaStatus[10];
	}

	/**
	 * Returns true if the database is read only.
	 *
	 * @return true if the databases is in read only mode.
	 */
	protected boolean getStatusReadOnly() {
	    // This reads slot 10, the same slot as getStatusParentCount, so its meaning depends on
	    // which call filled the status last. connect reads it straight after connecting.
	    return m_oaStatus[10] != 0;
	}

	/**
     * Gets the pre-intersect count from the last execution that produced
     * a result set.
     * <p>
	 * Pre-intersect counds include matches that are removed by
     * intersection. The number returned here would always be greater than
     * or the same as the number returned from <code>getStatusCount</code>.
     *
	 * @return the pre-intersect count from the last query result.
	 */
	protected int getStatusPreIntersectCount() {
		return m_oaStatus[11];
	}

	/**
	 * Gets the column count for the last received statement.
	 *
	 * @return the column count for the last received statement.
	 */
	protected int getStatusColumnCount() {
		return m_oaStatus[12];
	}

	/**
	 * Gets the statement id for the last received statement.
	 *
	 * @return the statement id for the last received statement.
	 */
	protected int getStatusStatementId() {
		return m_oaStatus[13];
	}

	/**
	 * Gets the endian type of the database which the plugin executes.
	 *
	 * @return the endian type of the database which the plugin executes.
	 */
	protected int getStatusEndian() {
	    return m_oaStatus[14];
	}

    /**
     * Replaces the cursor in the status with the cursor provided.  Returns
     * the old cursor.
     *
     * @param cursor the new cursor to hold in the status.
     * @return the old cursor.
     */
    protected int replaceStatusCursor(int cursor) {
        int oldCursor = m_oaStatus[6];
        // The cursor slot is swapped in place, letting one status take turns holding different
        // cursors.
        m_oaStatus[6] = cursor;
        return oldCursor;
    }

	/**
	 * Gets the endianess of the current connection.
	 *
	 * @return the endianess of the current connection.
	 */
	protected int getEndian() {
	    return m_endian;
	}

	/**
	 * Sets the endianess of the current connection.
	 *
	 * @param endian the endianess of the current connection.
	 */
	protected void setEndian(int endian) {
	    m_endian = endian;
	}

	/**
	 * Returns true if the database is read only.
	 *
	 * @return true if the databases is in read only mode.
	 */
	protected boolean getReadOnly() {
	    return m_readOnly;
	}

	/**
	 * Sets the database as read only.
	 *
	 * @param flag true if the database is in read only mode.
	 */
	protected void setReadOnly(boolean flag) {
	    m_readOnly = flag;
	}

	/**
	 * Gets the key associated with this connection.
	 *
	 * @return the key associated with this connection.
	 */
	protected String getKey() {
	    return m_key;
	}

	/**
	 * Sets the key associated with this connection.
	 *
	 * @param key the key associated with this connection.
	 */
	protected void setKey(String key) {
	    m_key = key;
	}

	/**
     * Gets the error message associated with the status.
     *
     * @return the error message associated with the status.
     */
    protected String getErrorMessage() {
        return OdxCLJNative.getErrorMessage(m_oaStatus);
    }

    /**
     * Gets the error message associated with the error code.
     *
     * @param code the error code to translate.
     * @return the error message associated with the code.
     */
    protected static String getErrorMessage(int code) {
        return OdxCLJNative.getStaticErrorMessage(code);
    }

	/**
	 * Writes a message to the trace.
	 *
	 * @param m the message to log.
	 */
	private void trace(String m) {
		OdxCLJTrace.print(this, m);
	}

	/**
     * Creates the option string to be passed to the plugin.  The option
     * string is comprised of all the properties that are defined in the
     * connection properties object.
     */
    protected static String makeOptionString(Properties props) {
        // A null property set gives an empty option string, as does a set whose only names are
        // user and password.
        if (props == null) {
            return "";
        }
    	StringBuffer options = new StringBuffer();
    	String name;
        Enumeration propNames = props.propertyNames();
        while (propNames.hasMoreElements()) {
        	name = (String)propNames.nextElement();
        	// Make sure to filter out the user and password that are
        	// valid properties, but should not be passed to the plugin.
        	if (name.equalsIgnoreCase("user")
        	        || name.equalsIgnoreCase("password")) {
        		continue;
        	}
            String value = props.getProperty(name);
            // For example, the props {a=1, b=x} give ",a='1',b='x'", in the order of
            // propertyNames(). Each pair starts with a comma, and values are written between
            // single quotes exactly as given.
            if (value != null) {
                // Add the parameter separator
                options.append(",").append(name)
                .append("='").append(value)
                .append("'");
            }
        }
        if (options.length() == 0) {
            return "";
        } else {
            return options.toString();
        }
    }

	/**
	 * Sets up the connection to the Belretix system interface.
	 *
	 * @param databaseName the database to connect to.
	 * @param props the connection properties.
	 * @exception OdxCLJException when an exception occurs.
	 */
	protected void connect(String databaseName, Properties props)
	        throws OdxCLJException {
		trace("connect");
		String user = "";
		String password = "";
		// With null props the user and password stay empty strings. With props set but a name
		// missing, getProperty gives null, and that null is passed on.
		if (props != null) {
		    user = props.getProperty("user");
		    password = props.getProperty("password");
		}
		// Connect to the syscat and create the virtual machine
		if (OdxCLJNative.connect(databaseName, makeOptionString(props),
		        m_oaStatus, user, password)) {
            throw new OdxCLJException(this);
        }
        trace("jniConnect: " + getStatusInstance());

		// Get the environment info
		trace("jniGetEnvironmentInfo");
		m_environmentInfo = OdxCLJNative.getEnvironmentInfo(m_oaStatus);
        // Check to make sure we didnt get an error
        if (getErrorCode() != 0) {
			// The code is saved before disconnect, because disconnect can overwrite slot 0.
			int errorCode = getErrorCode();
			// Disconnect to clean up
			trace("jniDisconnect");
			OdxCLJNative.disconnect(m_oaStatus);
			// Pass the error code
			throw new OdxCLJException(errorCode);
		}

	   	// Record endian setting
	    setEndian(getStatusEndian());
	    // The endian and read-only values are copied into fields now, because slots 14 and 10 may
	    // be overwritten by later calls.
	    setReadOnly(getStatusReadOnly());
	}

	/**
	 * Initializes a new connection to be used for SQL.
	 *
	 * @exception OdxCLJException when an exception occurs.
	 */
	protected void openCursor() throws OdxCLJException {
		trace("openCursor: " + getStatusInstance());
		if (OdxCLJNative.openCursor(m_oaStatus)) {
            throw new OdxCLJException(this);
        }
		trace("jniOpenCursor: " + getStatusCursor());
	}

	/**
	 * Executes the SQL statement.
	 *
	 * @param stm the statement to execute.
	 * @exception OdxCLJException when an exception occurs.
	 */
	protected void execute(String stm, Properties props, int timeout)
	        throws OdxCLJException {
		trace("execute: " + getStatusCursor());
		// Build the option string
		String options = makeOptionString(props);
		// A timeout of 0 means none. Otherwise, for example, the options ",a='1'" with a timeout
		// of 30 become ",a='1' TIMEOUT=30", with a space instead of a comma before it.
		if (timeout != 0) {
			options = options + " TIMEOUT=" + timeout;
		}
		// Prepare and execute the statement
		OdxCLJTrace.print("SQL: " + stm);
		if (OdxCLJNative.executeSQL(stm, options, m_oaStatus)) {
			OdxCLJTrace.print("Exception occurred.");
            throw new OdxCLJException(this);
        }
		OdxCLJTrace.print("No exception.");
	}

	/**
	 * Gets the description of the table for the last statement.
	 *
	 * @return the description of the table for the statement.
	 * @exception OdxCLJException when an exception occurs.
	 */
	protected byte[] describe() throws OdxCLJException {
		trace("describe: " + getStatusCursor());
	    // Get the description
	    byte[] schema = OdxCLJNative.describe(m_oaStatus);
	    // Check result code
	    if (getErrorCode() != 0) {
	        throw new OdxCLJException(this);
        }
	    // Check schema integrity
	    if (schema == null) {
            throw new OdxCLJException(OdxCLJException.DL_MSG_NO_RESULT_SET);
        }
	    return schema;
	}

	/**
     * Gets the table qualification description for the last statement.
     *
     * @return the table qualification description for the statement.
     * @exception OdxCLJException when an exception occurs.
     */
	protected byte[] describeQualify() throws OdxCLJException {
		trace("describe: " + getStatusCursor());
	    // Get the description
	    byte[] schema = OdxCLJNative.describeQualify(m_oaStatus);
	    // Check result code
	    if (getErrorCode() != 0) {
	        throw new OdxCLJException(this);
        }
	    // Check schema integrity
	    if (schema == null) {
            throw new OdxCLJException(OdxCLJException.DL_MSG_NO_RESULT_SET);
        }
	    return schema;
	}

    /**
     * Gets the keyword description for the last statement.
     *
     * @return the keyword description for the statement.
     * @exception OdxCLJException when an exception occurs.
     */
	protected byte[] describeKeyword() throws OdxCLJException {
		trace("describe: " + getStatusCursor());
	    // Get the description
	    byte[] schema = OdxCLJNative.describeKeyword(m_oaStatus);
	    // Check result code
	    if (getErrorCode() != 0) {
	        throw new OdxCLJException(this);
        }
	    // Check schema integrity
	    if (schema == null) {
            throw new OdxCLJException(OdxCLJException.DL_MSG_NO_RESULT_SET);
        }
	    return schema;
	}

	/**
	 * Checks if the columns are updatable.
	 *
	 * @param schema a byte [] which contains the schema to use.
	 * @param columnCount the number of columns in the schema.
	 * @return true if the columns are updatable, otherwise false.
	 */
	protected boolean isUpdatable(byte[] schema, int columnCount) {
		return OdxCLJNative.isResultSetUpdatable(schema, columnCount, m_oaStatus);
	}

	/**
	 * Fetches the next row into the buffer.
	 *
	 * @param buffer the byte [] the rows are fetched into.
	 * @param rowCount the number of rows to fetch.
	 * @exception OdxCLJException when an exception occurs.
	 */
	protected void fetch(byte[] buffer, int rowCount) throws OdxCLJException {
		trace("fetch: " + getStatusCursor());
		if (OdxCLJNative.fetch(buffer, rowCount, m_oaStatus)) {
            throw new OdxCLJException(this);
        }
	}

    /**
     * Fetches the table qualification data into the table qualification
     * buffer.
     *
     * @param buffer the byte [] the rows are fetched into.
     * @param rowCount the number of rows to fetch.
     * @exception OdxCLJException when an exception occurs.
     */
	protected void fetchQualify(byte[] buffer, int rowCount) throws OdxCLJException {
		trace("fetchQualify: " + getStatusCursor());
		if (OdxCLJNative.fetchQualify(buffer, rowCount, m_oaStatus)) {
            throw new OdxCLJException(this);
        }
	}

    /**
     * Fetches the keyword data into the buffer.
     *
     * @param buffer the byte [] the rows are fetched into.
     * @param rowCount the number of rows to fetch.
     * @exception OdxCLJException when an exception occurs.
     */
	protected void fetchKeyword(byte[] buffer, int rowCount) throws OdxCLJException {
		trace("fetchKeyword: " + getStatusCursor());
		if (OdxCLJNative.fetchKeyword(buffer, rowCount, m_oaStatus)) {
            throw new OdxCLJException(this);
        }
	}

	/**
	 * Cancels the current operation on the cursor.
	 *
	 * @exception OdxCLJException when an exception occurs.
	 */
	protected void cancel() throws OdxCLJException {
		trace("cancel" + getStatusCursor());
		if (OdxCLJNative.cancel(m_oaStatus)) {
            throw new OdxCLJException(this);
        }
	}

	/**
	 * Gets the version string.
	 *
	 * @return the version string.
	 */
	protected String getVersion() {
		trace("getVersion: " + getStatusCursor());
		// The version is fetched from the native layer once, then cached for the life of this
		// status.
		if (m_oaVersion == null) {
			m_oaVersion = OdxCLJNative.getVersion(m_oaStatus);
		}
		return m_oaVersion;
	}

	/**
	 * Gets the syscat name.
	 *
	 * @return the syscat name.
	 * @exception OdxCLJException when an exception occurs.
	 */
	protected String getSyscatName() throws OdxCLJException {
		// Cached after the first success; a null result throws and leaves the cache empty, so the
		// next call tries again.
		if (m_syscatName == null) {
			trace("getSyscatName" + getStatusInstance());
			m_syscatName = OdxCLJNative.getSyscatName(m_oaStatus);
			// Check syscat name integrity
			if (m_syscatName == null) {
	            throw new OdxCLJException(this);
            }
		}
		return m_syscatName;
	}

	/**
	 * Gets the environment name.
	 *
	 * @return the environment name.
	 * @exception OdxCLJException when an exception occurs.
	 */
	protected String getEnvironmentName() throws OdxCLJException {
		if (m_environmentName == null) {
			trace("getEnvironmentName" + getStatusInstance());
			// This reads from the environment info saved at connect, not from the status array.
			m_environmentName = OdxCLJNative.getEnvironmentName(m_environmentInfo);
			// Check environment name integrity
			if (m_environmentName == null) {
                throw new OdxCLJException(this);
            }
		}
		return m_environmentName;
	}

	/**
	 * Gets the database information.
	 *
	 * @return the database information.
	 * @exception OdxCLJException when an exception occurs.
	 */
	protected byte[] getDatabaseInfo() throws OdxCLJException {
		trace("getDatabaseInfo: " + getStatusInstance());
		byte[] result = OdxCLJNative.getDatabaseInfo(m_oaStatus);
	    // Check result code
		if (getErrorCode() != 0) {
            throw new OdxCLJException(this);
        }
	    return result;
	}

	/**
	 * Gets the table information.
	 *
	 * @param catalog table reference
	 * @param schema table reference
	 * @param table table reference
	 * @param mask result table mask
	 * @return table information
	 * @exception OdxCLJException
	 */
	protected byte[] getTableInfo(String catalog, String schema,
	        String table, int mask) throws OdxCLJException {
		trace("getTableInfo: " + getStatusInstance());
		byte[] result = OdxCLJNative.getTableInfo(m_oaStatus, catalog,
		        schema, table, mask);
	    // Check result code
		if (getErrorCode() != 0) {
            throw new OdxCLJException(this);
        }
	    return result;
	}

	/**
	 * Gets the column information.
	 *
	 * @param catalog table reference
	 * @param schema table reference
	 * @param table table reference
	 * @param column result column
	 * @return column information
	 * @exception OdxCLJException
	 */
	protected byte[] getColumnInfo(String catalog, String schema,
	        String table, String column) throws OdxCLJException {
		trace("getColumnInfo: " + getStatusInstance());
		byte[] result = OdxCLJNative.getColumnInfo(m_oaStatus, catalog,
		        schema, table, column);
	    // Check result code
		if (getErrorCode() != 0) {
            throw new OdxCLJException(this);
        }
	    return result;
	}

	/**
	 * Gets the index information.
	 *
	 * @param catalog table reference
	 * @param schema table reference
	 * @param table table reference
	 * @param unique flag
	 * @param approximate flag
	 * @return index information
	 * @exception OdxCLJException
	 */
	protected byte[] getIndexInfo(String catalog, String schema,
	        String table, boolean unique,
	        boolean approximate) throws OdxCLJException {
		trace("getIndexInfo: " + getStatusInstance());
		byte[] result = OdxCLJNative.getIndexInfo(m_oaStatus, catalog,
		        schema, table, unique, approximate);
	    // Check result code
		if (getErrorCode() != 0) {
            throw new OdxCLJException(this);
        }
	    return result;
	}

	/**
	 * Gets the component information.
	 *
	 * @param catalog table reference
	 * @param schema table reference
	 * @param table table reference
	 * @param index specified index
	 * @return index information
	 * @exception OdxCLJException
	 */
	protected byte[] getComponentInfo(String catalog, String schema,
	        String table, String index) throws OdxCLJException {
		trace("getComponentInfo: " + getStatusInstance());
		byte[] result = OdxCLJNative.getComponentInfo(m_oaStatus, catalog,
		        schema, table, index);
	    // Check result code
		if (getErrorCode() != 0) {
            throw new OdxCLJException(this);
        }
	    return result;
	}

	/**
	 * Closes the current cursor on the current connection.
	 *
	 * @exception OdxCLJException when an exception occurs.
	 */
	protected void closeCursor() throws OdxCLJException {
		trace("closeCursor: " + getStatusCursor());
		// Only close an open cursor
		if (getStatusCursor() != 0) {
			if (OdxCLJNative.closeCursor(m_oaStatus)) {
	            throw new OdxCLJException(this);
            }
		}
	}

	/**
	 * Closes the connection to the Belretix system interface.
	 *
	 * @exception OdxCLJException when an exception occurs.
	 */
	protected void disconnect() throws OdxCLJException {
		trace("disconnect: " + getStatusInstance() + "," + getStatusCursor());
		// Close the cursor before disconnecting; the disconnect runs even if that fails
		try {
			closeCursor();
		} finally {
			// Disconnect
			if (OdxCLJNative.disconnect(m_oaStatus)) {
	            throw new OdxCLJException(this);
	        }
		}
		// Clear the error code, instance and cursor
		m_oaStatus[0] = 0;
        m_oaStatus[5] = 0;
        m_oaStatus[6] = 0;
	}

}
