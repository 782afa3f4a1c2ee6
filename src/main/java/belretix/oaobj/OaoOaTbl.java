/*
 * Holds the catalog values of one table as a plain mutable record: each setter stores its argument
 * unchanged and the matching getter returns it. Besides names and type values, it carries five
 * sets of count, offset and size ints, for constants, parent table names, child table names,
 * columns and indexes. No method checks a field or derives one field from another, so a caller
 * filling the record must keep related fields consistent itself.
 */
package belretix.oaobj;

public class OaoOaTbl
{
  /**
   * env_name and db_name are plain strings; the record holds no reference to an environment
   * object, so matching a table to one is left to the caller.
   */
  private String env_name;
  private String db_name;
  private int	 number;
  private String name;
  private String physical;
  /**
   * type and type_desc are set independently, so setType does not update type_desc; the same holds
   * for odx_table_type and odx_table_type_desc.
   */
  private int	 type;
  private String type_desc;
  private String tidmap;
  private int	 record_length;
  private int	 rowid_datatype;
  private int	 rowid_length;
  /**
   * recno_is_seq_asc and odx_installed are kept as int, not boolean, so any value set is returned
   * as is, with no mapping to true or false.
   */
  private int	 recno_is_seq_asc;
  private int	 odx_installed;
  private int	 odx_record_length;
  private int	 odx_table_type;
  private String odx_table_type_desc;
  /**
   * The four total_*_idxs counts are stored apart from num_idxs; nothing here sums them or
   * compares the total with it.
   */
  private int	 total_native_idxs;
  private int	 total_belretix_idxs;
  private int	 total_omnidexdomain_idxs;
  private int	 total_imsam_idxs;
  private int	 total_size;
  /**
   * In each count, offset and size triple the three values have their own setters; changing a
   * count neither moves its offset nor alters its size, and negative values are accepted.
   */
  private int	 num_consts;
  private int	 consts_offset;
  private int	 const_size;
  private int	 num_parent_tbl_names;
  private int	 parent_tbl_names_offset;
  private int	 parent_tbl_name_size;
  private int	 num_child_tbl_names;
  private int	 child_tbl_names_offset;
  private int	 child_tbl_name_size;
  private int	 num_cols;
  private int	 cols_offset;
  private int	 col_size;
  private int	 num_idxs;
  private int	 idxs_offset;
  private int	 idx_size;

  /**
   * Every int field starts at zero; the seven String fields stay null until their setters run, so
   * getters for unset names return null.
   */
  public OaoOaTbl()
  {
    number = 0;
    type = 0; 
    record_length = 0; 
    rowid_datatype = 0;
    rowid_length = 0; 
    recno_is_seq_asc = 0; 
    odx_installed = 0;
    odx_record_length = 0; 
    odx_table_type = 0; 
    total_native_idxs = 0; 
    total_belretix_idxs = 0; 
    total_omnidexdomain_idxs = 0; 
    total_imsam_idxs = 0;
    total_size = 0;
    num_consts = 0;
    consts_offset = 0;
    const_size = 0; 
    num_parent_tbl_names = 0; 
    parent_tbl_names_offset = 0;
    parent_tbl_name_size = 0; 
    num_child_tbl_names = 0; 
    child_tbl_names_offset = 0;
    child_tbl_name_size = 0;
    num_cols = 0; 
    cols_offset = 0; 
    col_size = 0;
    num_idxs = 0; 
    idxs_offset = 0; 
    idx_size = 0;
  }
  
  public void setEnvName( String val )
  {
    env_name = val;
  }
  
  public void setDbName( String val )
  {
    db_name = val;
  }
  
  public void setName( String val )
  {
    name = val;
  }
  
  public void setPhysical( String val )
  {
    physical = val;
  }
  
  public void setTypeDesc( String val )
  {
    type_desc = val;
  }
  
  public void setTidmap( String val )
  {
    tidmap = val;
  }
  
  public void setOdxTableTypeDesc( String val )
  {
    odx_table_type_desc = val;
  }
  
  public void setNumber( int val )
  {
    number = val;
  }
  
  public void setType( int val )
  {
    type = val;
  }
  
  public void setRecordLength( int val )
  {
    record_length = val;
  }
  
  public void setRowidDatatype( int val )
  {
    rowid_datatype = val;
  }
  
  public void setRowidLength( int val )
  {
    rowid_length = val;
  }

  public void setRecnoIsSeqAsc( int val )
  {
    recno_is_seq_asc = val;
  }
  
  public void setOdxInstalled( int val )
  {
    odx_installed = val;
  }
  
  public void setOdxRecordLength( int val )
  {
    odx_record_length = val;
  }
  
  public void setOdxTableType( int val )
  {
    odx_table_type = val;
  }
  
  public void setTotalNativeIdxs( int val )
  {
    total_native_idxs = val;
  }
  
  public void setTotalBelretixIdxs( int val )
  {
    total_belretix_idxs = val;
  }
  
  public void setTotalOmnidexdomainIdxs( int val )
  {
    total_omnidexdomain_idxs = val;
  }
  
  public void setTotalImsamIdxs( int val )
  {
    total_imsam_idxs = val;
  }
  
  public void setTotalSize( int val )
  {
    total_size = val;
  }
  
  /**
   * For example, setNumConsts(3) on a new record leaves getConstsOffset() and getConstSize() at
   * zero until they are set as well.
   */
  public void setNumConsts( int val )
  {
    num_consts = val;
  }
  
  public void setConstsOffset( int val )
  {
    consts_offset = val;
  }
  
  public void setConstSize( int val )
  {
    const_size = val;
  }
  
  public void setNumParentTblNames( int val )
  {
    num_parent_tbl_names = val;
  }
  
  public void setParentTblNamesOffset( int val )
  {
    parent_tbl_names_offset = val;
  }
  
  public void setParentTblNameSize( int val )
  {
    parent_tbl_name_size = val;
  }
  
  public void setNumChildTblNames( int val )
  {
    num_child_tbl_names = val;
  }
  
  public void setChildTblNamesOffset( int val )
  {
    child_tbl_names_offset = val;
  }
  
  public void setChildTblNameSize( int val )
  {
    child_tbl_name_size = val;
  }
  
  public void setNumCols( int val )
  {
    num_cols = val;
  }
  
  public void setColsOffset( int val )
  {
    cols_offset = val;
  }
  
  public void setColSize( int val )
  {
    col_size = val;
  }
  
  public void setNumIdxs( int val )
  {
    num_idxs = val;
  }
  
  public void setIdxsOffset( int val )
  {
    idxs_offset = val;
  }
  
  public void setIdxSize( int val )
  {
    idx_size = val;
  }
  
  public String getEnvName()
  {
    return env_name;
  }
  
  public String getDbName()
  {
    return db_name;
  }
  
  public String getName()
  {
    return name;
  }
  
  public String getPhysical()
  {
    return physical;
  }
  
  public String getTypeDesc()
  {
    return type_desc;
  }
  
  public String getTidmap()
  {
    return tidmap;
  }
  
  public String getOdxTableTypeDesc()
  {
    return odx_table_type_desc;
  }
  
  public int getNumber()
  {
    return number;
  }
  
  public int getType()
  {
    return type;
  }
  
  public int getRecordLength()
  {
    return record_length;
  }
  
  public int getRowidDatatype()
  {
    return rowid_datatype;
  }
  
  public int getRowidLength()
  {
    return rowid_length;
  }
  
  public int getRecnoIsSeqAsc()
  {
    return recno_is_seq_asc;
  }
  
  public int getOdxInstalled()
  {
    return odx_installed;
  }
  
  public int getOdxRecordLength()
  {
    return odx_record_length;
  }
  
  public int getOdxTableType()
  {
    return odx_table_type;
  }
  
  public int getTotalNativeIdxs()
  {
    return total_native_idxs;
  }
  
  public int getTotalBelretixIdxs()
  {
    return total_belretix_idxs;
  }
  
  public int getTotalOmnidexdomainIdxs()
  {
    return total_omnidexdomain_idxs;
  }
  
  public int getTotalImsamIdxs()
  {
    return total_imsam_idxs;
  }
  
  public int getTotalSize()
  {
    return total_size;
  }
  
  public int getNumConsts()
  {
    return num_consts;
  }
  
  public int getConstsOffset()
  {
    return consts_offset;
  }
  
  public int getConstSize()
  {
    return const_size;
  }
  
  public int getNumParentTblNames()
  {
    return num_parent_tbl_names;
  }
  
  public int getParentTblNamesOffset()
  {
    return parent_tbl_names_offset;
  }
  
  public int getParentTblNameSize()
  {
    return parent_tbl_name_size;
  }
  
  public int getNumChildTblNames()
  {
    return num_child_tbl_names;
  }
  
  public int getChildTblNamesOffset()
  {
    return child_tbl_names_offset;
  }
  
  public int getChildTblNameSize()
  {
    return child_tbl_name_size;
  }
  
  public int getNumCols()
  {
    return num_cols;
  }
  
  public int getColsOffset()
  {
    return cols_offset;
  }
  
  public int getColSize()
  {
    return col_size;
  }
  
  public int getNumIdxs()
  {
    return num_idxs;
  }
  
  public int getIdxsOffset()
  {
    return idxs_offset;
  }
  
  public int getIdxSize()
  {
    return idx_size;
  }
}
