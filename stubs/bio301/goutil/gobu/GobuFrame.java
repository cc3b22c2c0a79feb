// Stand-in for the host program's main window: a Gene Ontology tree and a help window.
package bio301.goutil.gobu;

import java.awt.BorderLayout;
import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class GobuFrame extends JFrame {
  public JTree jTreeMid;
  public HelpFrame helpFrame = new HelpFrame();

  public GobuFrame(DefaultMutableTreeNode root) {
    super("Gene Ontology tree");
    jTreeMid = new JTree(root);
    getContentPane().add(new JScrollPane(jTreeMid), BorderLayout.CENTER);
    setSize(400, 600);
  }

  /**
   * Reads a tree file: one node a line, its depth given by leading tabs, the first line the root.
   * A line "[type] name" is a UserNode, any other line a plain node.
   */
  public static DefaultMutableTreeNode readTree(BufferedReader reader) throws IOException {
    ArrayList path = new ArrayList();
    for (String line = reader.readLine(); line != null; line = reader.readLine()) {
      if (line.trim().length() == 0) {
        continue;
      }
      int depth = 0;
      while (line.charAt(depth) == '\t') {
        depth++;
      }
      String text = line.substring(depth);
      int end = text.indexOf("] ");
      DefaultMutableTreeNode node = new DefaultMutableTreeNode(text.startsWith("[") && end > 0 ? new UserNode(text.substring(1, end), text.substring(end + 2)) : (Object) text);
      if (depth > 0) {
        ((DefaultMutableTreeNode) path.get(depth - 1)).add(node);
      }
      while (path.size() > depth) {
        path.remove(path.size() - 1);
      }
      path.add(node);
    }
    return (DefaultMutableTreeNode) path.get(0);
  }
}
