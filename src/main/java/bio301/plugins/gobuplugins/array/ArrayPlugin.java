/*
 * Shows expression charts for nodes picked in the host's middle tree. A menu action creates one
 * ExpressionWindow on first use and shows it. The registered property listener then refreshes that
 * window on each property change: it gathers "exp"-typed data from RP nodes under the selection
 * into a map, loads it, recomputes the data set, redraws the chart in that order, and sets a
 * caption.
 */
package bio301.plugins.gobuplugins.array;

import bio301.goutil.gobu.GobuTreeUtility;
import bio301.goutil.gobu.UserNode;
import bio301.goutil.gobu.plugin.GobuPlugin01Adapter;
import bio301.goutil.gobu.plugin.PropertyEvent;
import bio301.goutil.gobu.plugin.PropertyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class ArrayPlugin extends GobuPlugin01Adapter {

	private ExpressionWindow ew = null;
	
	public ArrayPlugin() {
		menuName = "ExpressionView Plugin";
	}
	
	
	/**
	 * Builds the window at most once, so repeated menu launches reuse the same instance.
	 */
	private void tryCreate() {
		if (ew == null) {
			ew = new ExpressionWindow(gobuFrame) ;
		}
	}
	
	public void menuLaunch() {
		tryCreate();
		ew.setVisible(true) ;
	}



	public ArrayList getRpPropertyListeners() {
		System.gc();
		ArrayList list = new ArrayList();
		list.add(new PropertyListener() {
			public void propertyChanged(PropertyEvent pe) {
				// Changes fired before the first launch are ignored, since no window exists yet.
				if (ew == null)
					return;
				
				if (gobuFrame.jTreeMid.getSelectionCount() == 1) {
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) gobuFrame.jTreeMid.getLastSelectedPathComponent() ;
					if (node == null)
						return ;
					Map rpExpMap = GobuTreeUtility.searchSubUserTreeForSameTypeWithType(node, "exp", new UserNode("RP", "dummy"), 0, false) ;
					ew.inputData(rpExpMap);
					ew.computeDataSet();
					ew.changeChart();
					// A second search with depth argument 2 picks the caption: no RP node gives a
					// blank label, several give "Multiple selection", exactly one gives its name.
					Set rpNodeSet = GobuTreeUtility.searchSubUserTreeForSameType(node, new UserNode("RP", "dummy"), 2, false) ;
					if (rpNodeSet.iterator().hasNext() == false) {
						ew.setLabel(" ");
					}
					else if (rpNodeSet.size() > 1)
						ew.setLabel("Multiple selection");
					else {
						UserNode hitUserNode = (UserNode) rpNodeSet.iterator().next() ;
						ew.setLabel(hitUserNode.getNodeName());
					}
				}
				else if (gobuFrame.jTreeMid.getSelectionCount() > 1) {
					TreePath paths[] = gobuFrame.jTreeMid.getSelectionPaths() ;
					Map summaryRpExpMap = new HashMap();
					for (int i = 0; i < paths.length; i++) {
						DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[i].getLastPathComponent() ;
						Map rpExpMap = GobuTreeUtility.searchSubUserTreeForSameTypeWithType(node, "exp", new UserNode("RP", "dummy"), 0, false) ;
						// When two selected nodes yield the same key, putAll keeps the later
						// path's value.
						summaryRpExpMap.putAll(rpExpMap);
					}
					ew.inputData(summaryRpExpMap);
					ew.computeDataSet();
					ew.changeChart();
					ew.setLabel("Multiple selection");
				}
				
			}
		});
		return list;
	}

	
	/**
	 * Runs the window alone, outside a host; closing it exits the program.
	 */
	public static void main(String[] args) {
		ArrayPlugin plugin = new ArrayPlugin();

		plugin.tryCreate();
		plugin.ew.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		plugin.ew.setVisible(true);
		
	}	
	

}
