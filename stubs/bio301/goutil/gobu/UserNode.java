// Stand-in for the host program's user node: a typed, named node of the host's tree, held as the
// user object of a DefaultMutableTreeNode.
package bio301.goutil.gobu;

public class UserNode {
  String type;
  private String name;

  public UserNode(String type, String name) {
    this.type = type;
    this.name = name;
  }

  public String getNodeName() {
    return name;
  }

  public boolean equals(Object o) {
    if (!(o instanceof UserNode)) {
      return false;
    }
    UserNode other = (UserNode) o;
    return type.equals(other.type) && name.equals(other.name);
  }

  public int hashCode() {
    return 31 * type.hashCode() + name.hashCode();
  }

  public String toString() {
    return "[" + type + "] " + name;
  }
}
