/*
 * Describes one item of a select list as a plain mutable record: each setter stores its value and
 * the matching getter returns it, with no checks on range or consistency.
 */
package belretix.oaobj;

public class OaoSelectList
{
  private int type;
  private String select_item;
  private String alias;
  private int datatype;
  private int length;
  private int usage;
  private int occurrences;
  private int offset;
  /**
   * The req_ fields form a second set of datatype, length, usage and offset values, plus options;
   * setting one set never changes the other, so both sets must be filled explicitly.
   */
  private int req_datatype;
  private int req_length;
  private int req_usage;
  private int req_options;
  private int req_offset;
  /**
   * data and null_indicator are both held as Strings; nothing here ties the null indicator to the
   * data value or clears one when the other is set.
   */
  private String data;
  private String null_indicator;
  
  /**
   * All int fields start at zero, while select_item, alias, data and null_indicator stay null
   * until their setters are called.
   */
  public OaoSelectList()
  {
    type = 0;
    datatype = 0;
    length = 0;
    usage = 0;
    occurrences = 0;
    offset = 0;
    req_datatype = 0;
    req_length = 0;
    req_usage = 0;
    req_options = 0;
    req_offset = 0;
  }
  
  public void setType( int val )
  {
    type = val;
  }
  
  public int getType()
  {
    return type;
  }
  
  public void setSelectItem( String val )
  {
    select_item = val;
  }
  
  public String getSelectItem()
  {
    return select_item;
  }
    
  public void setAlias( String val )
  {
    alias = val;
  }
  
  public String getAlias()
  {
    return alias;
  }
  
  public void setDatatype( int val )
  {
    datatype = val;
  }
  
  public int getDatatype()
  {
    return datatype;
  }
  
  public void setLength( int val )
  {
    length = val;
  }
  
  public int getLength()
  {
    return length;
  }
  
  public void setUsage( int val )
  {
    usage = val;
  }
  
  public int getUsage()
  {
    return usage;
  }
  
  public void setOccurrences( int val )
  {
    occurrences = val;
  }
  
  public int getOccurrences()
  {
    return occurrences;
  }
  
  public void setOffset( int val )
  {
    offset = val;
  }
  
  public int getOffset()
  {
    return offset;
  }
  
  public void setReqDatatype( int val )
  {
    req_datatype = val;
  }
  
  public int getReqDatatype()
  {
    return req_datatype;
  }
      
  public void setReqLength( int val )
  {
    req_length = val;
  }
  
  public int getReqLength()
  {
    return req_length;
  }
  
  public void setReqUsage( int val )
  {
    req_usage = val;
  }
  
  public int getReqUsage()
  {
    return req_usage;
  }
  
  public void setReqOptions( int val )
  {
    req_options = val;
  }
  
  public int getReqOptions()
  {
    return req_options;
  }
    
  public void setReqOffset( int val )
  {
    req_offset = val;
  }
  
  public int getReqOffset()
  {
    return req_offset;
  }
  
  public void setData( String val )
  {
    data = val;
  }
  
  public String getData()
  {
    return data;
  }
      
  public void setNullIndicator( String val )
  {
    null_indicator = val;
  }
  
  public String getNullIndicator()
  {
    return null_indicator;
  }
}
