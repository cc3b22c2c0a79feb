// Stand-in for the host program's main window: a Gene Ontology tree and a help window.
package bio301.goutil.gobu;

import bio301.goutil.gobu.plugin.GobuPlugin01Adapter;
import bio301.goutil.gobu.plugin.PropertyEvent;
import bio301.goutil.gobu.plugin.PropertyListener;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

public class GobuFrame extends JFrame {
  public JTree jTreeMid;
  public HelpFrame helpFrame = new HelpFrame();
  private JMenu pluginMenu = new JMenu("Plugin");

  public GobuFrame(DefaultMutableTreeNode root) {
    super("Gene Ontology tree");
    jTreeMid = new JTree(root);
    JMenuBar jmb = new JMenuBar();
    jmb.add(pluginMenu);
    setJMenuBar(jmb);
    getContentPane().add(new JScrollPane(jTreeMid), BorderLayout.CENTER);
    setSize(400, 600);
  }

  /**
   * Hands this window to the plug-in, puts its menu item in the Plugin menu and calls its
   * listeners whenever the tree's selection changes.
   */
  public void addPlugin(final GobuPlugin01Adapter plugin) {
    plugin.gobuFrame = this;
    JMenuItem item = new JMenuItem(plugin.menuName);
    item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        plugin.menuLaunch();
      }
    });
    pluginMenu.add(item);
    final ArrayList listeners = plugin.getRpPropertyListeners();
    jTreeMid.addTreeSelectionListener(new TreeSelectionListener() {
      public void valueChanged(TreeSelectionEvent e) {
        for (Iterator it = listeners.iterator(); it.hasNext();) {
          ((PropertyListener) it.next()).propertyChanged(new PropertyEvent());
        }
      }
    });
  }

  /**
   * Arguments: a tree file, then the class names of the plug-ins to load.
   */
  public static void main(String[] args) throws Exception {
    GobuFrame frame = new GobuFrame(readTree(new BufferedReader(new FileReader(args[0]))));
    for (int i = 1; i < args.length; i++) {
      frame.addPlugin((GobuPlugin01Adapter) Class.forName(args[i]).getDeclaredConstructor().newInstance());
    }
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.setVisible(true);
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
