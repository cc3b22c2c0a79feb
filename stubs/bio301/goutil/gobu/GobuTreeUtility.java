// Stand-in for the host program's tree search over DefaultMutableTreeNodes.
package bio301.goutil.gobu;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

public class GobuTreeUtility {
  /**
   * The UserNodes in node's subtree, node included, in preorder, whose type is the template's.
   * depth is how many levels below node are searched, 0 for no limit; sameName also asks for the
   * template's name.
   */
  public static Set searchSubUserTreeForSameType(DefaultMutableTreeNode node, UserNode template, int depth, boolean sameName) {
    Set set = new LinkedHashSet();
    for (Iterator it = findTreeNodes(node, template, depth, sameName).iterator(); it.hasNext();) {
      set.add(((DefaultMutableTreeNode) it.next()).getUserObject());
    }
    return set;
  }

  /**
   * For each UserNode found as above, the Set of the UserNodes of type childType among its
   * children, in child order.
   */
  public static Map searchSubUserTreeForSameTypeWithType(DefaultMutableTreeNode node, String childType, UserNode template, int depth, boolean sameName) {
    Map map = new LinkedHashMap();
    for (Iterator it = findTreeNodes(node, template, depth, sameName).iterator(); it.hasNext();) {
      DefaultMutableTreeNode hit = (DefaultMutableTreeNode) it.next();
      Set children = new LinkedHashSet();
      for (Enumeration e = hit.children(); e.hasMoreElements();) {
        Object child = ((DefaultMutableTreeNode) e.nextElement()).getUserObject();
        if (child instanceof UserNode && ((UserNode) child).type.equals(childType)) {
          children.add(child);
        }
      }
      map.put(hit.getUserObject(), children);
    }
    return map;
  }

  private static List findTreeNodes(DefaultMutableTreeNode node, UserNode template, int depth, boolean sameName) {
    List list = new ArrayList();
    for (Enumeration e = node.preorderEnumeration(); e.hasMoreElements();) {
      DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) e.nextElement();
      Object userObject = treeNode.getUserObject();
      if (depth > 0 && treeNode.getLevel() - node.getLevel() > depth || !(userObject instanceof UserNode)) {
        continue;
      }
      UserNode userNode = (UserNode) userObject;
      if (userNode.type.equals(template.type) && (!sameName || userNode.getNodeName().equals(template.getNodeName()))) {
        list.add(treeNode);
      }
    }
    return list;
  }
}
