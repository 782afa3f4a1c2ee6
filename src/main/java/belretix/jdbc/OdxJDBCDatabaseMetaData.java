/*
 * Answers java.sql.DatabaseMetaData questions for one OdxJDBCConnection. The result-set methods
 * for catalogs, schemas, tables, table types, columns and indexes pass their arguments unchanged
 * to the OdxCLJConnection and wrap its answer in a new OdxJDBCResultSet; the other result-set
 * methods throw the not-implemented error. URL, user, read-only state and product version are
 * asked of that connection on each call. All other answers are fixed in the code, some depending
 * only on their arguments, and nothing is cached here.
 */
package belretix.jdbc;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;

import belretix.client.OdxCLJConnection;
import belretix.client.OdxCLJException;
import belretix.client.OdxCLJStatus;
import belretix.client.OdxCLJTrace;

/**
 * The belretix JDBC database metadata implementation.
 * 
 * @see java.sql.DatabaseMetaData
 * @see belretix.client.OdxCLJConnection
 */
public final class OdxJDBCDatabaseMetaData implements DatabaseMetaData
{

    /**
     * The Connection that created this metadata.
     */
    private OdxJDBCConnection m_jdbcConnection;

    /**
     * The underlying Belretix Access connection.
     */
    private OdxCLJConnection m_oaConnection;

    /**
     * Constructs the metadata of the given Connection <code>connection</code>.
     * 
     * @param connection
     *        the parent Connection
     * @param oaConnection
     *        the Belretix Access connection
     */
    protected OdxJDBCDatabaseMetaData(OdxJDBCConnection connection, OdxCLJConnection oaConnection)
    {
        // debug trace
        trace(null);
        // set member variables
        m_jdbcConnection = connection;
        // Both references are stored as given, with no null check; a null Belretix connection
        // would only show when a delegating method is called.
        m_oaConnection = oaConnection;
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

    // metadata result sets

    /**
     * The catalogs are the Belretix environments and the schemas its databases. Each result set
     * has no statement.
     */
    public ResultSet getCatalogs() throws SQLException
    {
        // trace metadata method
        trace("getCatalogs");
        // Each call builds a new result set from a fresh request, so two calls give independent
        // cursors over the rows as they were at call time.
        return new OdxJDBCResultSet(null, m_oaConnection.getEnvironment());
    }

    public ResultSet getSchemas() throws SQLException
    {
        // trace metadata method
        trace("getSchemas");
        // This form lists every database; the two-argument getSchemas below throws instead, so a
        // caller wanting a filtered list must filter these rows itself.
        return new OdxJDBCResultSet(null, m_oaConnection.getDatabases());
    }

    public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern,
                               String[] types) throws SQLException
    {
        // trace metadata method
        trace("getTables");
        // All four arguments go through untouched, so pattern syntax, null handling and type names
        // are whatever OdxCLJConnection.getTables accepts; JdbcExample passes % with null types to
        // list every table.
        return new OdxJDBCResultSet(null, m_oaConnection.getTables(catalog, schemaPattern,
                                                                   tableNamePattern, types));
    }

    public ResultSet getTableTypes() throws SQLException
    {
        // trace metadata method
        trace("getTableTypes");
        // Takes no arguments and asks the connection again on every call.
        return new OdxJDBCResultSet(null, m_oaConnection.getTableTypes());
    }

    public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern,
                                String columnNamePattern) throws SQLException
    {
        // trace metadata method
        trace("getColumns");
        // As with getTables, patterns reach the connection unchanged; getSearchStringEscape below
        // reports no escape string to use within them.
        return new OdxJDBCResultSet(null, m_oaConnection.getColumns(catalog, schemaPattern,
                                                                    tableNamePattern,
                                                                    columnNamePattern));
    }

    public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique,
                                  boolean approximate) throws SQLException
    {
        // trace metadata method
        trace("getIndexInfo");
        // unique and approximate are passed on as they are; the Belretix connection decides what
        // they filter.
        return new OdxJDBCResultSet(null, m_oaConnection.getIndexes(catalog, schema, table,
                                                                    unique, approximate));
    }

    /**
     * The Belretix connection has no call for the other metadata result sets: each throws.
     */
    public ResultSet getProcedures(String catalog, String schemaPattern,
                                   String procedureNamePattern) throws SQLException
    {
        // Throws on every call, whatever the arguments, so a caller probing for procedures must
        // catch the exception rather than expect an empty result set.
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public ResultSet getProcedureColumns(String catalog, String schemaPattern,
                                         String procedureNamePattern, String columnNamePattern)
        throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException
    {
        // Unlike getSchemas() above, this filtered form is not mapped to the connection.
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public ResultSet getColumnPrivileges(String catalog, String schema, String table,
                                         String columnNamePattern) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public ResultSet getTablePrivileges(String catalog, String schemaPattern,
                                        String tableNamePattern) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope,
                                          boolean nullable) throws SQLException
    {
        // Both getBestRowIdentifier and getPrimaryKeys throw, so metadata gives no way to pick a
        // unique row key; getRowIdLifetime below reports no row ids either.
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public ResultSet getVersionColumns(String catalog, String schema, String table)
        throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public ResultSet getPrimaryKeys(String catalog, String schema, String table)
        throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public ResultSet getImportedKeys(String catalog, String schema, String table)
        throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public ResultSet getExportedKeys(String catalog, String schema, String table)
        throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public ResultSet getCrossReference(String parentCatalog, String parentSchema,
                                       String parentTable, String foreignCatalog,
                                       String foreignSchema, String foreignTable)
        throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public ResultSet getTypeInfo() throws SQLException
    {
        // getTypeInfo throws too, so the SQL types a column may use are not reported through
        // metadata.
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern,
                             int[] types) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern)
        throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern)
        throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern,
                                   String attributeNamePattern) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public ResultSet getClientInfoProperties() throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public ResultSet getFunctions(String catalog, String schemaPattern,
                                  String functionNamePattern) throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public ResultSet getFunctionColumns(String catalog, String schemaPattern,
                                        String functionNamePattern, String columnNamePattern)
        throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public ResultSet getPseudoColumns(String catalog, String schemaPattern,
                                      String tableNamePattern, String columnNamePattern)
        throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    // connection and product

    public Connection getConnection() throws SQLException
    {
        // Returns the JDBC connection that built this object, not the Belretix connection, so
        // callers stay in the JDBC layer.
        return m_jdbcConnection;
    }

    public String getURL() throws SQLException
    {
        // Asked of the Belretix connection on each call and never stored here, as are the user
        // name, read-only state and product version below.
        return m_oaConnection.getURL();
    }

    public String getUserName() throws SQLException
    {
        return m_oaConnection.getUserName();
    }

    public boolean isReadOnly() throws SQLException
    {
        return m_oaConnection.isReadOnly();
    }

    public String getDatabaseProductName() throws SQLException
    {
        // A fixed product name, while the version text below comes from the live connection.
        return "Belretix";
    }

    public String getDatabaseProductVersion() throws SQLException
    {
        return m_oaConnection.getVersion();
    }

    /**
     * The product version is only known as text, so its numbers are not reported.
     */
    public int getDatabaseMajorVersion() throws SQLException
    {
        // Throws rather than parsing the text of getDatabaseProductVersion; version details must
        // be read from that string.
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public int getDatabaseMinorVersion() throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    public String getDriverName() throws SQLException
    {
        // A fixed name that matches the simple name of the driver class JdbcExample loads.
        return "OdxJDBCDriver";
    }

    public String getDriverVersion() throws SQLException
    {
        // The version text and the two numbers below all come from OdxCLJStatus, so they are set
        // outside this class.
        return OdxCLJStatus.VERSION;
    }

    public int getDriverMajorVersion()
    {
        return OdxCLJStatus.MAJOR_VERSION;
    }

    public int getDriverMinorVersion()
    {
        return OdxCLJStatus.MINOR_VERSION;
    }

    /**
     * The driver is written to the JDBC 2.0 level (see OdxJDBCConnection).
     */
    public int getJDBCMajorVersion() throws SQLException
    {
        // Paired with getJDBCMinorVersion below, which returns 0, to report level 2.0.
        return 2;
    }

    public int getJDBCMinorVersion() throws SQLException
    {
        return 0;
    }

    /**
     * The driver's exceptions carry no SQL state.
     */
    public int getSQLStateType() throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    // transactions: the connection always runs with autocommit on and TRANSACTION_NONE

    public boolean supportsTransactions() throws SQLException
    {
        // With no transactions reported, every transaction capability below answers false and only
        // TRANSACTION_NONE is offered as an isolation level.
        return false;
    }

    public int getDefaultTransactionIsolation() throws SQLException
    {
        return Connection.TRANSACTION_NONE;
    }

    public boolean supportsTransactionIsolationLevel(int level) throws SQLException
    {
        // Only TRANSACTION_NONE passes: asking for TRANSACTION_READ_COMMITTED, for example,
        // returns false.
        return level == Connection.TRANSACTION_NONE;
    }

    public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException
    {
        return false;
    }

    public boolean supportsDataManipulationTransactionsOnly() throws SQLException
    {
        return false;
    }

    public boolean dataDefinitionCausesTransactionCommit() throws SQLException
    {
        return false;
    }

    public boolean dataDefinitionIgnoredInTransactions() throws SQLException
    {
        return false;
    }

    public boolean supportsMultipleTransactions() throws SQLException
    {
        return false;
    }

    public boolean supportsOpenCursorsAcrossCommit() throws SQLException
    {
        // Neither cursors nor statements are reported to stay open across commit or rollback; all
        // four of these answers are false.
        return false;
    }

    public boolean supportsOpenCursorsAcrossRollback() throws SQLException
    {
        return false;
    }

    public boolean supportsOpenStatementsAcrossCommit() throws SQLException
    {
        return false;
    }

    public boolean supportsOpenStatementsAcrossRollback() throws SQLException
    {
        return false;
    }

    public boolean supportsSavepoints() throws SQLException
    {
        return false;
    }

    public boolean autoCommitFailureClosesAllResultSets() throws SQLException
    {
        return false;
    }

    // statements and result sets: batches, scrolling and updating are supported

    public boolean supportsBatchUpdates() throws SQLException
    {
        return true;
    }

    public boolean supportsResultSetType(int type) throws SQLException
    {
        // Two of the three JDBC result set types pass; TYPE_SCROLL_SENSITIVE returns false, so a
        // scrolling caller must ask for TYPE_SCROLL_INSENSITIVE.
        return type == ResultSet.TYPE_FORWARD_ONLY || type == ResultSet.TYPE_SCROLL_INSENSITIVE;
    }

    public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException
    {
        // The type is checked first: (TYPE_FORWARD_ONLY, CONCUR_UPDATABLE) returns true, while
        // (TYPE_SCROLL_SENSITIVE, CONCUR_READ_ONLY) returns false because the type fails before
        // the concurrency is looked at.
        return supportsResultSetType(type)
            && (concurrency == ResultSet.CONCUR_READ_ONLY
                || concurrency == ResultSet.CONCUR_UPDATABLE);
    }

    public boolean supportsResultSetHoldability(int holdability) throws SQLException
    {
        // No holdability value is accepted, whatever is passed, and getResultSetHoldability below
        // throws.
        return false;
    }

    /**
     * Result set holdability is not reported, as in OdxJDBCStatement.
     */
    public int getResultSetHoldability() throws SQLException
    {
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

    /**
     * An update is written into the fetched row; deletes and inserts are not shown.
     */
    public boolean ownUpdatesAreVisible(int type) throws SQLException
    {
        // The type argument is ignored, so this answers true for every type, including
        // TYPE_SCROLL_SENSITIVE, which supportsResultSetType rejects.
        return true;
    }

    public boolean ownDeletesAreVisible(int type) throws SQLException
    {
        return false;
    }

    public boolean ownInsertsAreVisible(int type) throws SQLException
    {
        return false;
    }

    public boolean othersUpdatesAreVisible(int type) throws SQLException
    {
        // Changes made by others are reported invisible, and no update, delete or insert is
        // reported detected, for any type.
        return false;
    }

    public boolean othersDeletesAreVisible(int type) throws SQLException
    {
        return false;
    }

    public boolean othersInsertsAreVisible(int type) throws SQLException
    {
        return false;
    }

    public boolean updatesAreDetected(int type) throws SQLException
    {
        return false;
    }

    public boolean deletesAreDetected(int type) throws SQLException
    {
        return false;
    }

    public boolean insertsAreDetected(int type) throws SQLException
    {
        return false;
    }

    public boolean supportsPositionedDelete() throws SQLException
    {
        return false;
    }

    public boolean supportsPositionedUpdate() throws SQLException
    {
        // Positioned update, positioned delete and SELECT FOR UPDATE are all reported unsupported,
        // leaving updatable result sets and plain statements for changing rows.
        return false;
    }

    public boolean supportsSelectForUpdate() throws SQLException
    {
        return false;
    }

    public boolean supportsMultipleResultSets() throws SQLException
    {
        return false;
    }

    public boolean supportsMultipleOpenResults() throws SQLException
    {
        return false;
    }

    public boolean supportsGetGeneratedKeys() throws SQLException
    {
        // No generated keys are offered, so generatedKeyAlwaysReturned below is false as well.
        return false;
    }

    public boolean generatedKeyAlwaysReturned() throws SQLException
    {
        return false;
    }

    public boolean supportsNamedParameters() throws SQLException
    {
        return false;
    }

    public boolean supportsStatementPooling() throws SQLException
    {
        return false;
    }

    public boolean locatorsUpdateCopy() throws SQLException
    {
        return false;
    }

    public RowIdLifetime getRowIdLifetime() throws SQLException
    {
        // ROWID_UNSUPPORTED tells callers not to use RowId values with this driver.
        return RowIdLifetime.ROWID_UNSUPPORTED;
    }

    // procedures: there are no stored procedures

    public boolean supportsStoredProcedures() throws SQLException
    {
        return false;
    }

    public boolean allProceduresAreCallable() throws SQLException
    {
        return false;
    }

    public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException
    {
        return false;
    }

    public String getProcedureTerm() throws SQLException
    {
        // A term is still returned although stored procedures are reported unsupported, since this
        // method must return a string.
        return "procedure";
    }

    // names: catalog = environment, schema = database; names are stored upper case

    public String getCatalogTerm() throws SQLException
    {
        // Together with getSchemaTerm, this maps the JDBC catalog and schema onto the Belretix
        // environment and database, the rows that getCatalogs and getSchemas return.
        return "environment";
    }

    public String getSchemaTerm() throws SQLException
    {
        return "database";
    }

    public String getCatalogSeparator() throws SQLException
    {
        // A qualified name is reported as catalog first, then a dot, although every
        // supportsCatalogsIn answer below is false.
        return ".";
    }

    public boolean isCatalogAtStart() throws SQLException
    {
        return true;
    }

    public String getIdentifierQuoteString() throws SQLException
    {
        // Names are quoted with the double quote, but storesUpperCaseQuotedIdentifiers reports
        // that quoted names are stored upper case too, so quoting does not keep their case.
        return "\"";
    }

    public String getSearchStringEscape() throws SQLException
    {
        // No escape string is reported for the name patterns that getTables and getColumns take.
        return "";
    }

    public String getExtraNameCharacters() throws SQLException
    {
        return "";
    }

    public boolean supportsMixedCaseIdentifiers() throws SQLException
    {
        return false;
    }

    public boolean storesUpperCaseIdentifiers() throws SQLException
    {
        // By this answer, a table created as city is stored as CITY, so callers should expect
        // upper-case names in metadata rows.
        return true;
    }

    public boolean storesLowerCaseIdentifiers() throws SQLException
    {
        return false;
    }

    public boolean storesMixedCaseIdentifiers() throws SQLException
    {
        return false;
    }

    public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException
    {
        return false;
    }

    public boolean storesUpperCaseQuotedIdentifiers() throws SQLException
    {
        return true;
    }

    public boolean storesLowerCaseQuotedIdentifiers() throws SQLException
    {
        return false;
    }

    public boolean storesMixedCaseQuotedIdentifiers() throws SQLException
    {
        return false;
    }

    public boolean supportsSchemasInDataManipulation() throws SQLException
    {
        // Schemas, here databases, are reported unusable as qualifiers in every statement kind;
        // the catalog answers below are the same.
        return false;
    }

    public boolean supportsSchemasInProcedureCalls() throws SQLException
    {
        return false;
    }

    public boolean supportsSchemasInTableDefinitions() throws SQLException
    {
        return false;
    }

    public boolean supportsSchemasInIndexDefinitions() throws SQLException
    {
        return false;
    }

    public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException
    {
        return false;
    }

    public boolean supportsCatalogsInDataManipulation() throws SQLException
    {
        return false;
    }

    public boolean supportsCatalogsInProcedureCalls() throws SQLException
    {
        return false;
    }

    public boolean supportsCatalogsInTableDefinitions() throws SQLException
    {
        return false;
    }

    public boolean supportsCatalogsInIndexDefinitions() throws SQLException
    {
        return false;
    }

    public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException
    {
        return false;
    }

    // SQL

    public String getSQLKeywords() throws SQLException
    {
        // Empty lists: no extra keywords or function names are advertised, so tools that build
        // JDBC escape calls from these lists find none.
        return "";
    }

    public String getNumericFunctions() throws SQLException
    {
        return "";
    }

    public String getStringFunctions() throws SQLException
    {
        return "";
    }

    public String getSystemFunctions() throws SQLException
    {
        return "";
    }

    public String getTimeDateFunctions() throws SQLException
    {
        return "";
    }

    public boolean allTablesAreSelectable() throws SQLException
    {
        return true;
    }

    public boolean nullsAreSortedHigh() throws SQLException
    {
        return false;
    }

    public boolean nullsAreSortedLow() throws SQLException
    {
        // Of the four NULL-order answers only this one is true: NULLs sort below every value, so
        // they come first in ascending order and last in descending order.
        return true;
    }

    public boolean nullsAreSortedAtStart() throws SQLException
    {
        return false;
    }

    public boolean nullsAreSortedAtEnd() throws SQLException
    {
        return false;
    }

    public boolean nullPlusNonNullIsNull() throws SQLException
    {
        // true: an expression that combines NULL with a non-NULL value yields NULL.
        return true;
    }

    public boolean usesLocalFiles() throws SQLException
    {
        return false;
    }

    public boolean usesLocalFilePerTable() throws SQLException
    {
        return false;
    }

    public boolean supportsAlterTableWithAddColumn() throws SQLException
    {
        return false;
    }

    public boolean supportsAlterTableWithDropColumn() throws SQLException
    {
        return false;
    }

    public boolean supportsColumnAliasing() throws SQLException
    {
        // Column aliases are reported supported, while table correlation names below are not.
        return true;
    }

    public boolean supportsConvert() throws SQLException
    {
        return false;
    }

    public boolean supportsConvert(int fromType, int toType) throws SQLException
    {
        return false;
    }

    public boolean supportsTableCorrelationNames() throws SQLException
    {
        return false;
    }

    public boolean supportsDifferentTableCorrelationNames() throws SQLException
    {
        return false;
    }

    public boolean supportsExpressionsInOrderBy() throws SQLException
    {
        // ORDER BY is reported to take only selected columns, with no expressions, and GROUP BY is
        // not supported at all; JdbcExample orders by the selected id.
        return false;
    }

    public boolean supportsOrderByUnrelated() throws SQLException
    {
        return false;
    }

    public boolean supportsGroupBy() throws SQLException
    {
        return false;
    }

    public boolean supportsGroupByUnrelated() throws SQLException
    {
        return false;
    }

    public boolean supportsGroupByBeyondSelect() throws SQLException
    {
        return false;
    }

    public boolean supportsLikeEscapeClause() throws SQLException
    {
        return false;
    }

    public boolean supportsNonNullableColumns() throws SQLException
    {
        return false;
    }

    public boolean supportsMinimumSQLGrammar() throws SQLException
    {
        // Only the minimum grammar is claimed; the core and extended grammars and every ANSI-92
        // level are false.
        return true;
    }

    public boolean supportsCoreSQLGrammar() throws SQLException
    {
        return false;
    }

    public boolean supportsExtendedSQLGrammar() throws SQLException
    {
        return false;
    }

    public boolean supportsANSI92EntryLevelSQL() throws SQLException
    {
        return false;
    }

    public boolean supportsANSI92IntermediateSQL() throws SQLException
    {
        return false;
    }

    public boolean supportsANSI92FullSQL() throws SQLException
    {
        return false;
    }

    public boolean supportsIntegrityEnhancementFacility() throws SQLException
    {
        return false;
    }

    public boolean supportsOuterJoins() throws SQLException
    {
        // No outer joins of any kind are reported, and below, no subqueries and no UNION either.
        return false;
    }

    public boolean supportsFullOuterJoins() throws SQLException
    {
        return false;
    }

    public boolean supportsLimitedOuterJoins() throws SQLException
    {
        return false;
    }

    public boolean supportsSubqueriesInComparisons() throws SQLException
    {
        return false;
    }

    public boolean supportsSubqueriesInExists() throws SQLException
    {
        return false;
    }

    public boolean supportsSubqueriesInIns() throws SQLException
    {
        return false;
    }

    public boolean supportsSubqueriesInQuantifieds() throws SQLException
    {
        return false;
    }

    public boolean supportsCorrelatedSubqueries() throws SQLException
    {
        return false;
    }

    public boolean supportsUnion() throws SQLException
    {
        return false;
    }

    public boolean supportsUnionAll() throws SQLException
    {
        return false;
    }

    // limits: 0 means no known limit

    public int getMaxBinaryLiteralLength() throws SQLException
    {
        return 0;
    }

    public int getMaxCharLiteralLength() throws SQLException
    {
        return 0;
    }

    public int getMaxColumnNameLength() throws SQLException
    {
        return 0;
    }

    public int getMaxColumnsInGroupBy() throws SQLException
    {
        return 0;
    }

    public int getMaxColumnsInIndex() throws SQLException
    {
        return 0;
    }

    public int getMaxColumnsInOrderBy() throws SQLException
    {
        return 0;
    }

    public int getMaxColumnsInSelect() throws SQLException
    {
        return 0;
    }

    public int getMaxColumnsInTable() throws SQLException
    {
        return 0;
    }

    public int getMaxConnections() throws SQLException
    {
        // The number of connections is not capped by this answer.
        return 0;
    }

    public int getMaxCursorNameLength() throws SQLException
    {
        return 0;
    }

    public int getMaxIndexLength() throws SQLException
    {
        return 0;
    }

    public int getMaxSchemaNameLength() throws SQLException
    {
        return 0;
    }

    public int getMaxProcedureNameLength() throws SQLException
    {
        return 0;
    }

    public int getMaxCatalogNameLength() throws SQLException
    {
        return 0;
    }

    public int getMaxRowSize() throws SQLException
    {
        return 0;
    }

    public boolean doesMaxRowSizeIncludeBlobs() throws SQLException
    {
        // Only matters once getMaxRowSize reports a limit; it now reports 0.
        return false;
    }

    public int getMaxStatementLength() throws SQLException
    {
        return 0;
    }

    public int getMaxStatements() throws SQLException
    {
        return 0;
    }

    public int getMaxTableNameLength() throws SQLException
    {
        return 0;
    }

    public int getMaxTablesInSelect() throws SQLException
    {
        return 0;
    }

    public int getMaxUserNameLength() throws SQLException
    {
        return 0;
    }

    // wrapper

    /**
     * The metadata wraps no other object: it unwraps only to the interfaces it implements itself.
     */
    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        // DatabaseMetaData.class gives true and Connection.class gives false, since only this
        // object's own types count.
        return iface.isInstance(this);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        // is this object of the requested type?
        if (iface.isInstance(this))
            return iface.cast(this);
        // Any type this object does not implement throws the not-implemented error instead of
        // returning another object.
        throw new OdxCLJException(OdxCLJException.DL_MSG_NOT_IMPLEMENTED);
    }

}
