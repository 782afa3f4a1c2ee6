/*
 * Holds one environment's descriptive values as a plain mutable record: each setter stores its
 * argument unchanged and the matching getter returns it, with no validation, conversion or link
 * between fields.
 */
package belretix.oaobj;

public class OaoOaEnv
{
  private int	    number;
  private String    name;
  private String    physical;
  private String    title;
  private String    version;
  private String    scope;
  private String    access;
  private String    env_access;
  private String    user;
  private String    password;
  /**
   * The three wildcard characters are independent values; nothing here stops two of them from
   * holding the same char.
   */
  private char	    wildcard_any_char;
  private char	    wildcard_single_char;
  private char	    wildcard_single_digit;
  /**
   * precedence and precedence_desc are set separately, so changing one leaves the other as it was.
   */
  private int	    precedence;
  private String    precedence_desc;
  private int	    total_size;
  /**
   * num_db_names, db_names_offset and db_name_size are three independent ints; nothing here checks
   * that they agree with each other or with total_size, and negative values are accepted.
   */
  private int	    num_db_names;
  private int	    db_names_offset;
  private int	    db_name_size;
  
  public OaoOaEnv()
  {
  	number = 0;
 	precedence = 0; 
	total_size = 0;
	num_db_names = 0;
	db_names_offset = 0;
	db_name_size = 0;
  }
  
  public void setName( String val )
  {
    name = val;
  }
  
  public void setPhysical( String val )
  {
    physical = val ;
  }

  public void setTitle( String val )
  {
    title = val;
  }

  public void setVersion( String val )
  {
    version = val ;
  }

  public void setScope( String val )
  {
    scope = val;
  }

  public void setAccess( String val )
  {
    access = val ;
  }

  public void setEnvAccess( String val )
  {
    env_access = val;
  }

  public void setUser( String val )
  {
    user = val ;
  }

  /**
   * A null argument is stored as is, and getPassword then returns null.
   */
  public void setPassword( String val )
  {
    password = val;
  }

  public void setWildcardAnyChar( char val )
  {
    wildcard_any_char = val;
  }

  public void setWildcardSingleChar( char val )
  {
    wildcard_single_char = val;
  }

  public void setWildcardSingleDigit( char val )
  {
    wildcard_single_digit = val;
  }

  public void setPrecedenceDesc( String val )
  {
    precedence_desc = val;
  }

  public void setNumber( int val )
  {
    number = val;
  }

  public void setPrecedence( int val )
  {
    precedence = val;
  }

  public void setTotalSize( int val )
  {
    total_size = val;
  }

  public void setNumDbNames( int val )
  {
    num_db_names = val;
  }

  public void setDbNamesOffset( int val )
  {
    db_names_offset = val;
  }
  
  public void setDbNameSize( int val )
  {
    db_name_size = val;
  }

  public String getName()
  {
    return name;
  }
  
  public String getPhysical()
  {
    return physical ;
  }

  public String getTitle()
  {
    return title;
  }

  public String getVersion()
  {
    return version ;
  }

  public String getScope()
  {
    return scope;
  }

  public String getAccess()
  {
    return access ;
  }

  public String getEnvAccess()
  {
    return env_access;
  }

  public String getUser()
  {
    return user ;
  }

  public String getPassword()
  {
    return password;
  }

  public char getWildcardAnyChar()
  {
    return wildcard_any_char;
  }

  public char getWildcardSingleChar()
  {
    return wildcard_single_char;
  }

  public char getWildcardSingleDigit()
  {
    return wildcard_single_digit;
  }

  public String getPrecedenceDesc()
  {
    return precedence_desc;
  }

  public int getNumber()
  {
    return number;
  }

  public int getPrecedence()
  {
    return precedence;
  }

  public int getTotalSize()
  {
    return total_size;
  }
  
  public int getNumDbNames()
  {
    return num_db_names;
  }
  
  public int getDbNamesOffset()
  {
    return db_names_offset;
  }
  
  public int getDbNameSize()
  {
    return db_name_size;
  }
}
