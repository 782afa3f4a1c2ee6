/*
 * Reports driver errors as SQLException, carrying a numeric vendor code and message text, with the
 * constants giving the codes this client raises, numbered one after another from 25500 to 25542.
 * Each of the three constructors fills the SQLException reason and vendor code from a different
 * source and leaves the SQLState null. Each then passes the finished exception to
 * OdxCLJTrace.print, so every instance is traced when it is constructed, whether or not it is
 * later thrown.
 */
package belretix.client;

import java.sql.SQLException;

public class OdxCLJException extends SQLException
{

	/**
	 * Vendor codes passed to the int constructor and returned by getErrorCode; the text for each
	 * code is looked up through OdxCLJStatus.getErrorMessage rather than stored here.
	 */
	public static final int DL_MSG_NOT_IMPLEMENTED               = 25500;
	public static final int DL_MSG_NO_RESULT_SET                 = 25501;
	public static final int DL_MSG_CONNECTION_NOT_OPEN           = 25502;
	public static final int DL_MSG_INVALID_COLUMN_NUMBER         = 25503;
	public static final int DL_MSG_STATEMENT_IS_CLOSED           = 25504;
	public static final int DL_MSG_FETCH_FORWARD_ONLY            = 25505;
	public static final int DL_MSG_INVALID_COLUMN_NAME           = 25506;
	public static final int DL_MSG_NO_STORED_PROCEDURE           = 25507;
	public static final int DL_MSG_NO_ROLLBACK                   = 25508;
	public static final int DL_MSG_ALWAYS_AUTO_COMMIT            = 25509;
	public static final int DL_MSG_NO_MODIFIED_ACCESS            = 25510;
	public static final int DL_MSG_NO_TRANSACTION                = 25511;
	public static final int DL_MSG_REUSE_CLOSED_CONNECTION       = 25512;
	public static final int DL_MSG_NO_PREPARED_SQL               = 25513;
	public static final int DL_MSG_END_OF_DATA                   = 25514;
	public static final int DL_MSG_RESULT_SET_IN_BATCH           = 25515;
	public static final int DL_MSG_INCORRECT_FETCH_SIZE          = 25516;
	public static final int DL_MSG_UNKNOWN_URL                   = 25517;
	public static final int DL_MSG_VALUE_NEEDED                  = 25518;
	public static final int DL_MSG_INCORRECT_PARAM_INDEX         = 25519;
	public static final int DL_MSG_BINARY_TOO_LONG               = 25520;
	public static final int DL_MSG_INCORRECT_START_POS           = 25521;
	public static final int DL_MSG_NO_SQL_IN_BATCH               = 25522;
	public static final int DL_MSG_UNKNOWN_OBJECT_TYPE           = 25523;
	public static final int DL_MSG_OBJECT_NOT_SUPPORTED          = 25524;
	public static final int DL_MSG_NO_DATABASE_IN_DS             = 25525;
	public static final int DL_MSG_INCORRECT_USERNAME            = 25526;
	public static final int DL_MSG_INCORRECT_PASSWORD            = 25527;
	public static final int DL_MSG_USERNAME_REQUIRED             = 25528;
	public static final int DL_MSG_PASSWORD_REQUIRED             = 25529;
	public static final int DL_MSG_DS_ALREADY_OPEN               = 25530;
	public static final int DL_MSG_DATASOURCE_CLOSED             = 25531;
	public static final int DL_MSG_CONNECTION_MGR_CLOSED         = 25532;
	public static final int DL_MSG_NO_FETCH                      = 25533;
	public static final int DL_MSG_NO_SCROLLABLE_RESULTSET       = 25534;
	public static final int DL_MSG_NO_CONNECTION_AVAILABLE       = 25535;
	public static final int DL_MSG_NO_UPDATEABLE_RESULTSET       = 25536;
	public static final int DL_MSG_INTERNAL_ERROR                = 25537;
	public static final int DL_MSG_NO_INSERT_ROW                 = 25538;
	public static final int DL_MSG_NO_UPDATE_ROW                 = 25539;
	public static final int DL_MSG_CANT_DELETE_INSERT            = 25540;
	public static final int DL_MSG_CANT_FIND_ROW_TO_DELETE       = 25541;
	public static final int DL_MSG_CANT_FIND_ROW_TO_UPDATE       = 25542;

	/**
	 * Copies the message and code the status holds at this moment; later changes to the status do
	 * not change this exception.
	 */
	public OdxCLJException(OdxCLJStatus status)
	{
		super(status.getErrorMessage(), null, status.getErrorCode());
		OdxCLJTrace.print(this);
	}

	/**
	 * Looks the message up from the code alone; for example DL_MSG_END_OF_DATA yields
	 * getErrorCode() 25514 with that code's text and a null SQLState.
	 */
	public OdxCLJException(int errorCode)
	{
		super(OdxCLJStatus.getErrorMessage(errorCode), null, errorCode);
		OdxCLJTrace.print(this);
	}

    /**
     * Keeps only the wrapped exception's message, which may itself be null, and the original is
     * not attached as the cause; the vendor code is 0, which matches none of the constants above.
     */
    public OdxCLJException(Exception e)
    {
        super(e.getMessage(), null, 0);
        OdxCLJTrace.print(this);
    }

}
