/*
 * Checked exception carrying a text message for these wrapper classes.
 */
package belretix.oaobj;

public class OaoException extends Exception {
  public OaoException() {
    super();
  }
  public OaoException(String strMsg) {
    super(strMsg);
  }
}
