/*
 * Wraps one native cursor, identified by the integer handle m_wCppIndex, and forwards each wrapper
 * call to a matching JNI method. A handle of -1 means no native cursor. The guarded methods test
 * the handle first and, when it is -1, return a default or throw instead of calling native code.
 * closeCursor sets the handle back to -1, so after a close the guarded methods stop reaching
 * native code. Cursors normally come from OaoInstance.openCursor, which passes both the cursor
 * handle and the instance handle. A caller then qualifies or selects rows, fetches them, moves
 * through them and finally closes.
 */
package belretix.oaobj;

import java.util.Vector;

public class OaoCursor {
	/**
	 * Native cursor handle, with -1 meaning unbound; no method here ever sets it to anything other
	 * than -1 after construction.
	 */
	private int m_wCppIndex = -1;
	/**
	 * Handle of the owning OaoInstance, which OaoInstance.openCursor supplies through the
	 * two-argument constructor; it stays -1 for the other constructors.
	 */
	private int m_wInstanceCppIndex = -1;
	protected int columnCount;
	protected int fetchCount;
	private String owner;
	protected String toOwner;
	protected int qualifyCount;
	/**
	 * Consecutive int codes from 0 to 31; being public static final compile-time constants they
	 * are inlined into callers, so renumbering them requires recompiling every class that uses
	 * them.
	 */
	public static final int CURSOR_INSTANCE  = 0;
	public static final int CURSOR_SCOPE  = 1;
	public static final int CURSOR_ACCESS  = 2;
	public static final int CURSOR_ODX_OPTIMIZATION  = 3;
	public static final int CURSOR_IMS_OPTIMIZATION  = 4;
	public static final int CURSOR_NATIVE_OPTIMIZATION  = 5;
	public static final int CURSOR_TOTAL_SIZE  = 6;
	public static final int CURSOR_MOST_RECENT_COUNT  = 7;
	public static final int CURSOR_COUNT_UP_TO_DATE  = 8;
	public static final int CURSOR_CURSOR_STATE  = 9;
	public static final int CURSOR_SUMMARY_OFFSET  = 10;
	public static final int CURSOR_NUM_QUALIFICATION_STEPS  = 11;
	public static final int CURSOR_QUALIFICATION_STEPS_OFFSET  = 12;
	public static final int CURSOR_QUALIFICATION_STEP_SIZE  = 13;
	public static final int CURSOR_NUM_RETRIEVAL_STEPS  = 14;
	public static final int CURSOR_RETRIEVAL_STEPS_OFFSET  = 15;
	public static final int CURSOR_RETRIEVAL_STEP_SIZE  = 16;
	public static final int CURSOR_SQL_STMT_OFFSET  = 17;
	public static final int CURSOR_SQL_STMT_SIZE  = 18;
	public static final int CURSOR_REQ_ODX_OPTIMIZATION  = 19;
	public static final int CURSOR_REQ_IMS_OPTIMIZATION  = 20;
	public static final int CURSOR_REQ_NATIVE_OPTIMIZATION  = 21;
	public static final int CURSOR_SELECT_LIST_OPTIM  = 22;
	public static final int CURSOR_WHERE_CLAUSE_OPTIM  = 23;
	public static final int CURSOR_ORDER_BY_OPTIM  = 24;
	public static final int CURSOR_AGGREGATE_GROUP_OPTIM  = 25;
	public static final int CURSOR_EXPECTED_COUNT  = 26;
	public static final int CURSOR_COUNT_IS_RELIABLE  = 27;
	public static final int CURSOR_COMPLEX_BELRETIX_FILTERS  = 28;
	public static final int CURSOR_NON_BELRETIX_FILTERS  = 29;
	public static final int CURSOR_MULTIPLE_TABLES  = 30;
	public static final int CURSOR_CARTESIAN_PRODUCTS  = 31;
	
	/**
	 * These bodies are bound through JNI at runtime; a missing binding raises
	 * UnsatisfiedLinkError, an Error that the catch (Exception) wrappers below do not convert into
	 * OaoException.
	 */
	public native int JCursorCloseCursor(String strOptions);
	public native int JCursorQualifyRows(String strOwner, String strTables, String strConditions, String strOptions);
	public native int JCursorQualifyRowCount();
	public native int JCursorSelectColumns(String strColumns, String strInto, String strFrom, String strOptions);
	public native int JCursorFetchRows(int wRowCount, String strOptions);
	public native int JCursorFetchRowCount();
	public native Vector JCursorGetColumns(String strOwner);
        public native Vector JCursorGetCursorInfo(String strOptions);
        public native int JCursorExecSQL(String strSql, String strOptions);
	public native Vector JCursorGetColumns(String strOwner, int wTableIndex);
	public native String JCursorGetErrorMsg();
	public native void JCursorMoveFirst();
	public native void JCursorMoveLast();
	public native int JCursorMoveNext();
	public native int JCursorMoveNext(int wRowOffset);
	public native int JCursorMovePrevious();
	public native int JCursorMovePrevious(int wRowOffset);
	public native Vector JCursorDescribeColumns();
	public native int JCursorColumnCount();
	public native Vector JCursorGetMetaData();
	public native int JCursorDeleteRow();
	public native int JCursorDeleteRow( int wRowOrdinal );
	public native int JCursorDeleteRow( String strOptions );
	public native int JCursorDeleteRow( int wRowOrdinal, String strOptions );
	public native int JCursorUpdateRow(String strOptions, Vector pairs);
	public native int JCursorUpdateRow(String strOptions, Vector pairs, int wRowOrdinal);
	public native int JCursorUpdateRow(String strOptions, Vector pairs, String options);
	public native int JCursorUpdateRow(String strOptions, Vector pairs, int wRowOrdinal, String options);
	public native int JCursorJoinTables( String strFromTable, String strToTable,
				   String strWhereClause1, String strWhereClause2 );
	public native int JCursorJoinTables( String strFromTable, String strToTable,
				   String strWhereClause1, String strWhereClause2,
				   String strOptions );
	public native int JCursorDeleteWhere( String strOptions, String strTable );
	public native int JCursorDeleteWhere( String strOptions, String strTable, String strWhereClause );
	public native int JCursorExportFile(String strSourceTable, String strDestinationFile);
	public native int JCursorExportFile(String strSourceTable, String strDestinationFile, String strOptions);
	public native void JCursorSetOwner(String strOwner);
  
	/**
	 * Leaves the cursor unbound, so every guarded method returns its default, and nothing in this
	 * class can bind it later.
	 */
	public OaoCursor() throws OaoException {
		m_wCppIndex = -1;
	}
  
	public OaoCursor(int wCppIndex) throws OaoException {
		m_wCppIndex = wCppIndex;
	}
  
	/**
	 * Used by OaoInstance.openCursor; neither constructor validates its arguments, so a negative
	 * wCppIndex yields an unbound cursor.
	 */
	public OaoCursor(int wCppIndex, int wInstanceCppIndex) throws OaoException {
		m_wCppIndex = wCppIndex;
		m_wInstanceCppIndex = wInstanceCppIndex;
	}
  
	/**
	 * Runs at garbage collection and closes a still-open native cursor. Failures are printed to
	 * stdout rather than thrown, because the JVM ignores exceptions thrown from finalize.
	 * Object.finalize is called only on this open-handle path.
	 */
	public void finalize() {
		if (m_wCppIndex >= 0) {
			try {
				closeCursor("");
				super.finalize();
			} catch(OaoException obje) {
				System.out.println(new String("OaoException thrown [OaoCursor.finalize]: " + obje.getMessage() + "."));
			} catch(Throwable trwe) {
				System.out.println(new String("Throwable exception thrown [OaoCursor.finalize]: " + trwe.getMessage() + "."));
			}
		}
	}

	/**
	 * Unguarded wrapper: it calls native code even when the handle is -1. Any Exception is
	 * rethrown as OaoException carrying only the message text, so the original stack trace is
	 * lost. The other wrappers that use try/catch without the handle check follow the same
	 * pattern.
	 */
	public Vector getCursorInfo(String strOptions) throws OaoException {
		try {
			return JCursorGetCursorInfo(strOptions);
		} catch (Exception e) {
			throw new OaoException(new String("Exception thrown [OaoCursor.getCursorInfo]: " + e.getMessage() + "."));
		}
	}
	
	public int execSQL(String sql, String strOptions) throws OaoException {
		try {
			return JCursorExecSQL(sql, strOptions);
		} catch (Exception e) {
			throw new OaoException(new String("Exception thrown [OaoCursor.execSQL]: " + e.getMessage() + "."));
		} 
	}

	/**
	 * The handle reset makes a second call return 0 without touching native code. If
	 * JCursorCloseCursor throws, the reset is skipped and the exception propagates unwrapped,
	 * because there is no catch here.
	 */
	public int closeCursor(String strOptions) throws OaoException {
		int rc = 0;
	  
		if (m_wCppIndex >= 0) {
			rc = JCursorCloseCursor(strOptions);
			m_wCppIndex = -1;
		}
	  
		return rc;
	}

	/**
	 * Returns -1 when unbound, while qualifyRowCount and selectColumns return 0, so for those two
	 * an unbound cursor cannot be told apart from a native result of 0. Native exceptions pass
	 * through unwrapped.
	 */
	public int qualifyRows(String strOwner, String strTables, String strConditions, String strOptions) throws OaoException {
		int rc = -1;
		if (m_wCppIndex >= 0) {
			rc = JCursorQualifyRows(strOwner,strTables,strConditions,strOptions);
		}
		return rc;
	}

	public int qualifyRowCount() throws OaoException {
		int rc = 0;
  
		if (m_wCppIndex >= 0) {
			rc = JCursorQualifyRowCount();
		}
	  
		return rc;
	}

	public int selectColumns(String strColumns, String strInto, String strFrom, String strOptions) throws OaoException {
		int rc = 0;
	  
		if (m_wCppIndex >= 0) {
			rc = JCursorSelectColumns(strColumns, strInto, strFrom, strOptions);
		}

		return rc;
	}

	/**
	 * The only guarded method that throws OaoException when the cursor is unbound instead of
	 * returning a default.
	 */
	public int fetchRows(int wRowCount, String strOptions) throws OaoException {
		if (m_wCppIndex >= 0) {
			return JCursorFetchRows(wRowCount,strOptions);
		}
	  
		throw new OaoException(new String("Error during OaoCursor.fetchRows. Object index not found."));
	}

	/**
	 * It declares no checked exception; an unbound cursor yields 0, and any runtime exception from
	 * native code propagates as is.
	 */
	public int fetchRowCount() {
		int wCount = 0;
		if (m_wCppIndex >= 0) {
			wCount = JCursorFetchRowCount();
		}
		return wCount;
	}

	public Vector getColumns(String strOwner) throws OaoException {
		try {
			return JCursorGetColumns(strOwner);
		} catch (Exception e) {
			throw new OaoException(new String("Exception thrown [OaoCursor.getColumns]: " + e.getMessage() + "."));
		}
	}

	public Vector getColumns(String strOwner, int wTableIndex) throws OaoException {
		try {
			return JCursorGetColumns(strOwner, wTableIndex);
		} catch (Exception e) {
			throw new OaoException(new String("Exception thrown [OaoCursor.getColumns]: " + e.getMessage() + "."));
		}
	}

	public String getErrorMessage() throws OaoException
	{
		try {
			String strMsg = null;
			if (m_wCppIndex >= 0) {
				// The native string is copied with new String; a null from native code would make
				// that copy throw NullPointerException, which the catch turns into OaoException.
				strMsg = new String(JCursorGetErrorMsg());
			} else {
				// An unbound cursor reports an empty message rather than null, so callers can
				// concatenate it without a null check.
				strMsg = new String("");
			}
			return strMsg;
		} catch (Exception e) {
			throw new OaoException(new String("Exception thrown [OaoCursor.getErrorMessage]: " + e.getMessage() + "."));
		}
	}

	/**
	 * Silently does nothing when unbound; moveLast behaves the same way.
	 */
	public void moveFirst() throws OaoException
	{
		try{
			if (m_wCppIndex >= 0) {
				JCursorMoveFirst();
			}
		} catch (Exception e) {
			throw new OaoException(new String("Exception thrown [OaoCursor.moveFirst]: " + e.getMessage() + "."));
		}
	}

	public void moveLast() throws OaoException
	{
		try {
			if (m_wCppIndex >= 0) {
				JCursorMoveLast();
			}
		} catch (Exception e) {
			throw new OaoException(new String("Exception thrown [OaoCursor.moveLast]: " + e.getMessage() + "."));
		}
	}

	/**
	 * The native result is returned from inside the try, so the trailing -1 is reached only when
	 * the handle is -1. The offset overloads and both movePrevious methods follow the same shape.
	 */
	public int moveNext() throws OaoException {
		try {
			if (m_wCppIndex >= 0) {
				return JCursorMoveNext();
			}
		} catch (Exception e) {
			throw new OaoException(new String("Exception thrown [OaoCursor.moveNext]: " + e.getMessage() + "."));
		}
		return -1;
	}

	public int moveNext(int wRowOffset) throws OaoException {
		try {
			if (m_wCppIndex >= 0) {
				return JCursorMoveNext(wRowOffset);
			}
		} catch (Exception e) {
			throw new OaoException(new String("Exception thrown [OaoCursor.moveNext]: " + e.getMessage() + "."));
		}
		return -1;
	}

	public int movePrevious() throws OaoException {
		try {
			if (m_wCppIndex >= 0) {
				 return JCursorMovePrevious();
			}
		} catch (Exception e) {
			throw new OaoException(new String("Exception thrown [OaoCursor.movePrevious]: " + e.getMessage() + "."));
		}
		return -1;
	}

	public int movePrevious(int wRowOffset) throws OaoException {
		try {
			if (m_wCppIndex >= 0) {
				return JCursorMovePrevious(wRowOffset);
			}
		} catch (Exception e) {
			throw new OaoException(new String("Exception thrown [OaoCursor.movePrevious]: " + e.getMessage() + "."));
		}
		return -1;
	}

	public Vector describeColumns() throws OaoException {
		try {
			return JCursorDescribeColumns();
		} catch (Exception e) {
			throw new OaoException(new String("Exception thrown [OaoCursor.describeColumns]: " + e.getMessage() + "."));
		}
	}

	/**
	 * This method returns the native column count, or -1 when unbound; it shares its name with the
	 * protected field columnCount but never reads or writes that field.
	 */
	public int columnCount() throws OaoException {
		try {
			if (m_wCppIndex >= 0) {
				return JCursorColumnCount();
			}
		} catch (Exception e) {
			throw new OaoException(new String("Exception thrown [OaoCursor.columnCount]: " + e.getMessage() + "."));
		}
		return -1;
	}

	/**
	 * There are four overloads, one for each native deleteRow signature, chosen by whether a row
	 * ordinal and an options string are supplied. Each one returns -1 when unbound and wraps
	 * native exceptions.
	 */
	public int deleteRow() throws OaoException {
		try {
			if (m_wCppIndex >= 0) {
				return JCursorDeleteRow();
			}
		} catch (Exception e) {
			throw new OaoException(new String("Exception thrown [OaoCursor.deleteRow]: " + e.getMessage() + "."));
		}
		return -1;
	}

	public int deleteRow( int wRowOrdinal ) throws OaoException {
		try {
			if (m_wCppIndex >= 0) {
				return JCursorDeleteRow( wRowOrdinal );
			}
		} catch (Exception e) {
			throw new OaoException(new String("Exception thrown [OaoCursor.deleteRow]: " + e.getMessage() + "."));
		}
		return -1;
	}

	public int deleteRow( String strOptions ) throws OaoException {
		try {
			if (m_wCppIndex >= 0) {
				return JCursorDeleteRow( strOptions );
			}
		} catch (Exception e) {
			throw new OaoException(new String("Exception thrown [OaoCursor.deleteRow]: " + e.getMessage() + "."));
		}
		return -1;
	}

	public int deleteRow( int wRowOrdinal, String strOptions ) throws OaoException {
		try {
			if (m_wCppIndex >= 0) {
				return JCursorDeleteRow( wRowOrdinal, strOptions );
			}
		} catch (Exception e) {
			throw new OaoException(new String("Exception thrown [OaoCursor.deleteRow]: " + e.getMessage() + "."));
		}
		return -1;
	}

	/**
	 * Unguarded; the pairs Vector is passed to native code as given, with no check here on its
	 * contents or size. The overloads differ only in the optional row ordinal and the trailing
	 * options string.
	 */
	public int updateRow(String strOptions, Vector pairs, int wRowOrdinal) throws OaoException {
		try {
			return JCursorUpdateRow(strOptions, pairs, wRowOrdinal);
		} catch (Exception e) {
			throw new OaoException(new String("Exception thrown [OaoCursor.updateRow]: " + e.getMessage() + "."));
		}
	}

	public int updateRow(String strOptions, Vector pairs) throws OaoException {
		try {
			return JCursorUpdateRow(strOptions, pairs);
		} catch (Exception e) {
			throw new OaoException(new String("Exception thrown [OaoCursor.updateRow]: " + e.getMessage() + "."));
		}
	}

	/**
	 * Both parameters are Strings; the first is strOptions and the second options, and they reach
	 * native code in that order.
	 */
	public int updateRow(String strOptions, Vector pairs, String options) throws OaoException {
		try {
			return JCursorUpdateRow(strOptions, pairs, options);
		} catch (Exception e) {
			throw new OaoException(new String("Exception thrown [OaoCursor.updateRow]: " + e.getMessage() + "."));
		}
	}

	public int updateRow(String strOptions, Vector pairs, int wRowOrdinal, String options) throws OaoException {
		try {
			return JCursorUpdateRow(strOptions, pairs, wRowOrdinal, options);
		} catch (Exception e) {
			throw new OaoException(new String("Exception thrown [OaoCursor.updateRow]: " + e.getMessage() + "."));
		}
	}

	/**
	 * Unguarded pass-through of the two table names and two where-clause strings; the
	 * five-argument form adds an options string.
	 */
	public int joinTables( String strFromTable, String strToTable,
				   String strWhereClause1, String strWhereClause2 ) throws OaoException {
		try {
			return JCursorJoinTables( strFromTable, strToTable, strWhereClause1, strWhereClause2 );
		} catch (Exception e) {
			throw new OaoException(new String("Exception thrown [OaoCursor.joinTables]: " + e.getMessage() + "."));
		}
	}

	public int joinTables( String strFromTable, String strToTable,
				   String strWhereClause1, String strWhereClause2,
				   String strOptions ) throws OaoException {
		try {
			return JCursorJoinTables( strFromTable, strToTable, strWhereClause1, strWhereClause2, strOptions );
		} catch (Exception e) {
			throw new OaoException(new String("Exception thrown [OaoCursor.joinTables]: " + e.getMessage() + "."));
		}
	}

	/**
	 * Unguarded; the two-argument form sends no where clause and the three-argument form adds one.
	 */
	public int deleteWhere( String strOptions, String strTable ) throws OaoException {
		try {
			return JCursorDeleteWhere( strOptions, strTable );
		} catch (Exception e) {
			throw new OaoException(new String("Exception thrown [OaoCursor.deleteWhere]: " + e.getMessage() + "."));
		}
	}

	public int deleteWhere( String strOptions, String strTable, String strWhereClause ) throws OaoException {
		try {
			return JCursorDeleteWhere( strOptions, strTable, strWhereClause );
		} catch (Exception e) {
			throw new OaoException(new String("Exception thrown [OaoCursor.deleteWhere]: " + e.getMessage() + "."));
		}
	}

	/**
	 * Unguarded; the source table and destination path reach native code unchanged, with no path
	 * checks here.
	 */
	public int exportFile(String strSourceTable, String strDestinationFile) throws OaoException {
		try {
			return JCursorExportFile(strSourceTable, strDestinationFile);
		} catch (Exception e) {
			throw new OaoException(new String("Exception thrown [OaoCursor.exportFile]: " + e.getMessage() + "."));
		}
	}

	public int exportFile(String strSourceTable, String strDestinationFile, String strOptions) throws OaoException {
		try {
			return JCursorExportFile(strSourceTable, strDestinationFile, strOptions);
		} catch (Exception e) {
			throw new OaoException(new String("Exception thrown [OaoCursor.exportFile]: " + e.getMessage() + "."));
		}
	}

	public Vector getMetaData() throws OaoException {
		try {
			return JCursorGetMetaData();
		} catch (Exception e) {
			throw new OaoException(new String("Exception thrown [OaoCursor.getMetaData]: " + e.getMessage() + "."));
		}
	}

	/**
	 * The owner is set only on the native side; this call is not guarded by the handle check.
	 */
	public void setOwner(String strOwner) throws OaoException {
		try {
			JCursorSetOwner(strOwner);
		} catch (Exception e) {
			throw new OaoException(new String("Exception thrown [OaoCursor.setOwner]: " + e.getMessage() + "."));
		}
	}
}
