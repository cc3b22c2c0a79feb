/*
 * Tests ExpressionWindow without the plug-in menu. Each tree is written as a string, with tabs
 * giving depth. Each exp node is named "set:tag:value". The host's readTree parses the tree, every
 * RP node with its exp children goes to inputData, then computeDataSet fills the chart read from
 * content pane component 1.
 */
package bio301.plugins.gobuplugins.array;

import static org.junit.Assert.assertEquals;

import bio301.goutil.gobu.GobuFrame;
import bio301.goutil.gobu.GobuTreeUtility;
import bio301.goutil.gobu.UserNode;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.Arrays;

import javax.swing.tree.DefaultMutableTreeNode;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.data.category.CategoryDataset;
import org.junit.Test;

public class ExpressionWindowTest {
  /** Draws every RP node of the tree, with the tree held by a host window. */
  private static CategoryPlot draw(String tree) throws Exception {
    GobuFrame gobuFrame = new GobuFrame(GobuFrame.readTree(new BufferedReader(new StringReader(tree))));
    ExpressionWindow ew = new ExpressionWindow(gobuFrame);
    DefaultMutableTreeNode root = (DefaultMutableTreeNode) gobuFrame.jTreeMid.getModel().getRoot();
    // Depth 0 searches the whole tree, and sameName false means the template's name "dummy" is not
    // checked.
    ew.inputData(GobuTreeUtility.searchSubUserTreeForSameTypeWithType(root, "exp", new UserNode("RP", "dummy"), 0, false));
    ew.computeDataSet();
    return ((ChartPanel) ew.getContentPane().getComponent(1)).getChart().getCategoryPlot();
  }

  @Test
  public void tagsFollowTheirPositionInTheExpSetsThenTheAlphabet() throws Exception {
    CategoryPlot plot = draw("go\n\t[RP] r1\n\t\t[exp] s:t2:1\n\t\t[exp] s:t1:2\n\t[RP] r2\n\t\t[exp] s:t2:3\n\t\t[exp] s:b:4\n");
    // Tags sort by position within their RP, then alphabetically: position 0 gives t2, position 1
    // holds t1 and b, so the order is t2, b, t1.
    assertEquals(Arrays.asList("t2", "b", "t1"), plot.getDataset(0).getColumnKeys());
  }

  @Test(expected = NumberFormatException.class)
  public void anExpValueThatDoesNotParseThrows() throws Exception {
    // "high" is not a number, so the parse error comes out of draw.
    draw("go\n\t[RP] r1\n\t\t[exp] s:t1:high\n");
  }

  @Test
  public void logYDrawsZeroOneDecadeBelowTheSmallestPositiveValue() throws Exception {
    CategoryDataset dataset = draw("go\n\t[RP] r1\n\t\t[exp] s:t1:0\n\t\t[exp] s:t2:0.035\n").getDataset(0);
    // Zero has no logarithm; the smallest positive value is 0.035 (log10 ≈ -1.46), and zero is
    // expected at -3, a whole decade below the -2 decade.
    assertEquals(-3, dataset.getValue("r1", "t1").doubleValue(), 1e-9);
    assertEquals(Math.log10(0.035), dataset.getValue("r1", "t2").doubleValue(), 1e-9);
    dataset = draw("go\n\t[RP] r1\n\t\t[exp] s:t1:0\n\t\t[exp] s:t2:0\n").getDataset(0);
    // With no positive value at all, zero is expected at -1.
    assertEquals(-1, dataset.getValue("r1", "t1").doubleValue(), 1e-9);
  }
}
