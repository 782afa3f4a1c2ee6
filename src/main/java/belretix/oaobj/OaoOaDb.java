/*
 * Holds the values describing one database as private fields, each with a setter and a getter that
 * touch only that field. Nothing is derived, validated or cross-checked, so calls can come in any
 * order and an unset String reads as null.
 */
package belretix.oaobj;

/**
 * Object for a database from Belretix.
 */
public class OaoOaDb {
  private int    number = 0;
  private String env_name;
  private String name;
  private String physical;
  private String index_prefix;
  /**
   * tpi_enabled is an int, not a boolean: it starts at 0 and any value passed, such as 2 or -1, is
   * kept unchanged.
   */
  private int    tpi_enabled = 0;
  /**
   * type with type_desc and classification with classification_desc are set independently; a new
   * code leaves its description as it was.
   */
  private int    type = 0;
  private String type_desc;
  private int    classification = 0;
  private String classification_desc;
  private String version;
  /**
   * The user and password Strings are stored and returned as passed, with no transformation in
   * this class.
   */
  private String def_uclass_user;
  private String def_uclass_password;
  /**
   * total_size, num_tbl_names, tbl_names_offset and tbl_name_size start at 0; the class holds no
   * table names itself, so nothing checks num_tbl_names against a list.
   */
  private int    total_size = 0;
  private int    num_tbl_names = 0;
  private int    tbl_names_offset = 0;
  private int    tbl_name_size = 0;

  public void setEnvName(final String s) {
    env_name = s;
  }

  public void setName(final String s) {
    name = s;
  }

  public void setPhysical(final String s) {
    physical = s;
  }

  public void setIndexPrefix(final String s) {
    index_prefix = s;
  }

  public void setTypeDesc(final String s) {
    type_desc = s;
  }

  public void setClassificationDesc(final String s) {
    classification_desc = s;
  }

  public void setVersion(final String s) {
    version = s;
  }

  public void setDefUclassUser(final String s) {
    def_uclass_user = s;
  }

  public void setDefUclassPassword(final String s) {
    def_uclass_password = s;
  }

  public void setNumber(final int i) {
    number = i;
  }

  public void setTpiEnabled(final int i) {
    tpi_enabled = i;
  }

  public void setType(final int i) {
    type = i;
  }

  public void setClassification(final int i) {
    classification = i;
  }

  public void setTotalSize(final int i) {
    total_size = i;
  }

  public void setNumTblNames(final int i) {
    num_tbl_names = i;
  }

  public void setTblNamesOffset(final int i) {
    tbl_names_offset = i;
  }

  public void setTblNameSize(final int i) {
    tbl_name_size = i;
  }

  public String getEnvName() {
    return env_name;
  }

  public String getName() {
    return name;
  }

  public String getPhysical() {
    return physical;
  }

  public String getIndexPrefix() {
    return index_prefix;
  }

  public String getTypeDesc() {
    return type_desc;
  }

  public String getClassificationDesc() {
    return classification_desc;
  }

  public String getVersion() {
    return version;
  }

  public String getDefUclassUser() {
    return def_uclass_user;
  }

  public String getDefUclassPassword() {
    return def_uclass_password;
  }

  public int getNumber() {
    return number;
  }

  public int getTpiEnabled() {
    return tpi_enabled;
  }

  public int getType() {
    return type;
  }

  public int getClassification() {
    return classification;
  }

  public int getTotalSize() {
    return total_size;
  }

  public int getNumTblNames() {
    return num_tbl_names;
  }

  public int getTblNamesOffset() {
    return tbl_names_offset;
  }

  public int getTblNameSize() {
    return tbl_name_size;
  }
}
