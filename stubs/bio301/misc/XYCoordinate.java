// Working replacement for the maker's pair class: a key made of two parts.
package bio301.misc;

public class XYCoordinate {
  private Object x;
  private Object y;

  public XYCoordinate(Object x, Object y) {
    this.x = x;
    this.y = y;
  }

  public boolean equals(Object o) {
    if (!(o instanceof XYCoordinate)) {
      return false;
    }
    XYCoordinate other = (XYCoordinate) o;
    return x.equals(other.x) && y.equals(other.y);
  }

  public int hashCode() {
    return 31 * x.hashCode() + y.hashCode();
  }
}
