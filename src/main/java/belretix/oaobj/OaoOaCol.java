/*
 * Holds the attributes of one column as private fields, each with a plain setter and getter that
 * touch only that field. It carries every member of OaoOaBasicCol plus physical, prompt, heading
 * and label, but does not extend that class and has no method converting between the two, so
 * copying one into the other means calling each pair by hand. Since no method depends on another,
 * calls can come in any order. Instances are mutable and have no synchronization.
 */
package belretix.oaobj;

/**
 * Object for a column from Belretix.
 *
 */
public class OaoOaCol {
  /**
   * Int fields start at 0, and that value is indistinguishable from an explicit setNumber(0) or
   * setLength(0).
   */
  private int     number = 0;
  private String  name;
  private int     type = 0;
  private String  type_desc;
  /**
   * physical is kept separately from name; setting one never fills the other, and both stay null
   * until set.
   */
  private String  physical;
  /**
   * datatype and datatype_desc, like type with type_desc and usage with usage_desc, are
   * independent, so a caller must set both members of each pair for them to agree.
   */
  private int     datatype = 0;
  private String  datatype_desc;
  private int     length = 0;
  private int     occurs = 0;
  private int     scale = 0;
  private int     precision = 0;
  private int     usage = 0;
  private String  usage_desc;
  private String  options;

  /**
   * The odx group has its own datatype, length, occurs, scale, precision, options and format, but
   * no usage. A base scale of 2 does not flow into odx_scale, which stays 0 unless setOdxScale is
   * called.
   */
  private int     odx_datatype = 0;
  private String  odx_datatype_desc;
  private int     odx_length = 0;
  private int     odx_occurs = 0;
  private int     odx_scale = 0;
  private int     odx_precision = 0;
  private String  odx_options;
  private String  odx_format;

  /**
   * The ext group mirrors the base values including usage and ext_usage_desc; none of them fall
   * back to the base values when unset.
   */
  private int     ext_datatype = 0;
  private String  ext_datatype_desc;
  private int     ext_length = 0;
  private int     ext_occurs = 0;
  private int     ext_scale = 0;
  private int     ext_precision = 0;
  private int     ext_usage = 0;
  private String  ext_usage_desc;
  private String  ext_options;

  /**
   * prompt, heading and label are three unrelated Strings; a null label does not fall back to
   * heading or prompt, and none of them defaults to name.
   */
  private String  prompt;
  private String  heading;
  private String  label;

  /**
   * Simple and composite key counts for belretix, imsam and native are stored separately; no total
   * or consistency check exists, so a caller adds the six values itself.
   */
  private int     num_simple_belretix_keys = 0;
  private int     num_simple_imsam_keys = 0;
  private int     num_simple_native_keys = 0;
  private int     num_composite_belretix_keys = 0;
  private int     num_composite_imsam_keys = 0;
  private int     num_composite_native_keys = 0;

  /**
   * Each setter stores its argument as given, accepting null, empty or negative values without
   * checks.
   */
  public void setName(final String s) {
    name = s;
  }

  public void setTypeDesc(final String s) {
    type_desc = s;
  }

  public void setPhysical(final String s) {
    physical = s;
  }

  public void setDatatypeDesc(final String s) {
    datatype_desc = s;
  }

  public void setUsageDesc(final String s) {
    usage_desc = s;
  }

  public void setOptions(final String s) {
    options = s;
  }

  public void setOdxDatatypeDesc(final String s) {
    odx_datatype_desc = s;
  }

  public void setOdxOptions(final String s) {
    odx_options = s;
  }

  public void setOdxFormat(final String s) {
    odx_format = s;
  }

  public void setExtDatatypeDesc(final String s) {
    ext_datatype_desc = s;
  }

  public void setExtUsageDesc(final String s) {
    ext_usage_desc = s;
  }

  public void setExtOptions(final String s) {
    ext_options = s;
  }

  public void setPrompt(final String s) {
    prompt = s;
  }

  public void setHeading(final String s) {
    heading = s;
  }

  public void setLabel(final String s) {
    label = s;
  }

  public void setNumber(final int i) {
    number = i;
  }

  public void setType(final int i) {
    type = i;
  }

  public void setDatatype(final int i) {
    datatype = i;
  }

  public void setLength(final int i) {
    length = i;
  }

  public void setOccurs(final int i) {
    occurs = i;
  }

  public void setScale(final int i) {
    scale = i;
  }

  public void setPrecision(final int i) {
    precision = i;
  }

  public void setUsage(final int i) {
    usage = i;
  }

  public void setOdxDatatype(final int i) {
    odx_datatype = i;
  }

  public void setOdxLength(final int i) {
    odx_length = i;
  }

  public void setOdxOccurs(final int i) {
    odx_occurs = i;
  }

  public void setOdxScale(final int i) {
    odx_scale = i;
  }

  public void setOdxPrecision(final int i) {
    odx_precision = i;
  }

  public void setExtDatatype(final int i) {
    ext_datatype = i;
  }

  public void setExtLength(final int i) {
    ext_length = i;
  }

  public void setExtOccurs(final int i) {
    ext_occurs = i;
  }

  public void setExtScale(final int i) {
    ext_scale = i;
  }

  public void setExtPrecision(final int i) {
    ext_precision = i;
  }

  public void setExtUsage(final int i) {
    ext_usage = i;
  }

  public void setNumSimpleBelretixKeys(final int i) {
    num_simple_belretix_keys = i;
  }

  public void setNumSimpleImsamKeys(final int i) {
    num_simple_imsam_keys = i;
  }

  public void setNumSimpleNativeKeys(final int i) {
    num_simple_native_keys = i;
  }

  public void setNumCompositeBelretixKeys(final int i) {
    num_composite_belretix_keys = i;
  }

  public void setNumCompositeImsamKeys(final int i) {
    num_composite_imsam_keys = i;
  }

  public void setNumCompositeNativeKeys(final int i) {
    num_composite_native_keys = i;
  }

  /**
   * Getters return the stored field as is, including null for an unset String and 0 for an unset
   * int.
   */
  public String getName() {
    return name;
  }

  public String getTypeDesc() {
    return type_desc;
  }

  public String getPhysical() {
    return physical;
  }

  public String getDatatypeDesc() {
    return datatype_desc;
  }

  public String getUsageDesc() {
    return usage_desc;
  }

  public String getOptions() {
    return options;
  }

  public String getOdxDatatypeDesc() {
    return odx_datatype_desc;
  }

  public String getOdxOptions() {
    return odx_options;
  }

  public String getOdxFormat() {
    return odx_format;
  }

  public String getExtDatatypeDesc() {
    return ext_datatype_desc;
  }

  public String getExtUsageDesc() {
    return ext_usage_desc;
  }

  public String getExtOptions() {
    return ext_options;
  }

  public String getPrompt() {
    return prompt;
  }

  public String getHeading() {
    return heading;
  }

  public String getLabel() {
    return label;
  }

  public int getNumber() {
    return number;
  }

  public int getType() {
    return type;
  }

  public int getDatatype() {
    return datatype;
  }

  public int getLength() {
    return length;
  }

  public int getOccurs() {
    return occurs;
  }

  public int getScale() {
    return scale;
  }

  public int getPrecision() {
    return precision;
  }

  public int getUsage() {
    return usage;
  }

  public int getOdxDatatype() {
    return odx_datatype;
  }

  public int getOdxLength() {
    return odx_length;
  }

  public int getOdxOccurs() {
    return odx_occurs;
  }

  public int getOdxScale() {
    return odx_scale;
  }

  public int getOdxPrecision() {
    return odx_precision;
  }

  public int getExtDatatype() {
    return ext_datatype;
  }

  public int getExtLength() {
    return ext_length;
  }

  public int getExtOccurs() {
    return ext_occurs;
  }

  public int getExtScale() {
    return ext_scale;
  }

  public int getExtPrecision() {
    return ext_precision;
  }

  public int getExtUsage() {
    return ext_usage;
  }

  public int getNumSimpleBelretixKeys() {
    return num_simple_belretix_keys;
  }

  public int getNumSimpleImsamKeys() {
    return num_simple_imsam_keys;
  }

  public int getNumSimpleNativeKeys() {
    return num_simple_native_keys;
  }

  public int getNumCompositeBelretixKeys() {
    return num_composite_belretix_keys;
  }

  public int getNumCompositeImsamKeys() {
    return num_composite_imsam_keys;
  }

  public int getNumCompositeNativeKeys() {
    return num_composite_native_keys;
  }
}
