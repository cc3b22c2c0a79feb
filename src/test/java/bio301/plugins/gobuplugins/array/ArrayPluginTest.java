/*
 * Tests drive the array plug-in through the host's own window. Each test builds the host from the
 * sample tree, registers the plug-in, opens the plug-in's window from the Plugin menu and changes
 * the tree selection. The host passes every selection change on to the plug-in's listeners.
 * Assertions find the label, chart and controls by their index in the window's content pane. Every
 * window is disposed after each test, so later searches of all windows cannot pick up frames or
 * dialogs left from earlier tests.
 */
package bio301.plugins.gobuplugins.array;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import bio301.goutil.gobu.GobuFrame;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The plug-in's jobs, with the plug-in loaded by the host stand-in on the sample tree.
 */
public class ArrayPluginTest {
  /**
   * Gives each test a fresh folder for saved figures, removed when the test ends.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();
  private GobuFrame host;

  @Before
  public void loadPlugin() throws Exception {
    // The path is relative to the working directory, so the tests must run from the project root.
    host = new GobuFrame(GobuFrame.readTree(new BufferedReader(new FileReader("stubs/sample-tree.txt"))));
    host.addPlugin(new ArrayPlugin());
  }

  @After
  public void closeWindows() {
    // launch and shownDialog search every window, so a dialog or ExpressionWindow left open here
    // would be found by the next test.
    Window[] windows = Window.getWindows();
    for (int i = 0; i < windows.length; i++) {
      windows[i].dispose();
    }
  }

  private ExpressionWindow launch() {
    // Menu 0 is the host's Plugin menu, and item 0 is the only item, the one addPlugin added.
    host.getJMenuBar().getMenu(0).getItem(0).doClick();
    Frame[] frames = Frame.getFrames();
    for (int i = 0; i < frames.length; i++) {
      // Frame.getFrames can still list frames disposed by earlier tests, so only a visible one
      // counts; with none, this returns null.
      if (frames[i] instanceof ExpressionWindow && frames[i].isVisible()) {
        return (ExpressionWindow) frames[i];
      }
    }
    return null;
  }

  private void select(String[] names) {
    TreePath[] paths = new TreePath[names.length];
    DefaultMutableTreeNode root = (DefaultMutableTreeNode) host.jTreeMid.getModel().getRoot();
    for (Enumeration e = root.preorderEnumeration(); e.hasMoreElements();) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
      // Matches the user object's toString, so a UserNode must be named as "[type] name"; each
      // path keeps its name's index, and a name not found leaves null.
      int i = Arrays.asList(names).indexOf(node.getUserObject().toString());
      if (i >= 0) {
        paths[i] = new TreePath(node.getPath());
      }
    }
    // The host's selection listener calls the plug-in synchronously, so the plot is already
    // updated when this returns.
    host.jTreeMid.setSelectionPaths(paths);
  }

  private void select(String name) {
    select(new String[] {name});
  }

  private static CategoryPlot plot(ExpressionWindow ew) {
    return ((ChartPanel) ew.getContentPane().getComponent(1)).getChart().getCategoryPlot();
  }

  private static List rows(ExpressionWindow ew, int dataset) {
    // getDataset returns null for an unused index, so asking for the rows of an empty slot throws.
    return plot(ew).getDataset(dataset).getRowKeys();
  }

  private static String label(ExpressionWindow ew) {
    return ((JLabel) ew.getContentPane().getComponent(0)).getText();
  }

  /** 0 Y-Min label, 1 Y-Min, 2 Y-Max label, 3 Y-Max, 4 Auto, 5 logY, 6 Memorize plot, 7 Clear memory. */
  private static Object control(ExpressionWindow ew, int i) {
    return ((JPanel) ew.getContentPane().getComponent(2)).getComponent(i);
  }

  @Test
  public void menuItemOpensOneWindowAndEarlierSelectionsAreIgnored() {
    select("DNA repair");
    ExpressionWindow ew = launch();
    assertEquals(" ", label(ew));
    assertEquals(0, rows(ew, 0).size());
    // Sends the close request the way a click on the title bar would; the window is hidden but not
    // disposed.
    ew.dispatchEvent(new WindowEvent(ew, WindowEvent.WINDOW_CLOSING));
    assertFalse(ew.isVisible());
    // Opening the window again reuses the hidden window instead of creating another.
    assertSame(ew, launch());
  }

  @Test
  public void singleSelectionDrawsTheRpNodesBelowIt() {
    ExpressionWindow ew = launch();
    select("DNA repair");
    assertEquals(Arrays.asList("RAD51"), rows(ew, 0));
    // A single gene gives no average dataset.
    assertNull(plot(ew).getDataset(1));
    assertEquals("RAD51", label(ew));
    select("cell cycle");
    assertEquals(Arrays.asList("CDC28", "CLB2"), rows(ew, 0));
    // With two genes, the log10 values at 2h (12 and 3.2) are averaged: (1.0792 + 0.5051) / 2 ≈
    // 0.7922.
    assertEquals((Math.log10(12) + Math.log10(3.2)) / 2, plot(ew).getDataset(1).getValue("average1", "2h").doubleValue(), 1e-9);
    assertEquals("Multiple selection", label(ew));
    select("transport");
    // A node with no RP below it leaves no dataset and a blank label.
    assertNull(plot(ew).getDataset(0));
    assertEquals(" ", label(ew));
  }

  @Test
  public void severalSelectedNodesAreMerged() {
    ExpressionWindow ew = launch();
    select(new String[] {"DNA repair", "cell cycle"});
    // Compared as sets, since the order of the merged rows is not asserted.
    assertEquals(new HashSet(Arrays.asList(new String[] {"CDC28", "CLB2", "RAD51"})), new HashSet(rows(ew, 0)));
    assertEquals("Multiple selection", label(ew));
  }

  @Test
  public void logYSwitchesBetweenRawAndLog10Values() {
    ExpressionWindow ew = launch();
    select("DNA repair");
    JCheckBox logY = (JCheckBox) control(ew, 5);
    // logY starts checked, so the first click switches to raw values.
    logY.doClick();
    assertEquals(5.5, plot(ew).getDataset(0).getValue("RAD51", "4h").doubleValue(), 1e-9);
    logY.doClick();
    assertEquals(Math.log10(5.5), plot(ew).getDataset(0).getValue("RAD51", "4h").doubleValue(), 1e-9);
  }

  @Test
  public void manualBoundsReplaceTheAutoRange() {
    ExpressionWindow ew = launch();
    select("DNA repair");
    JCheckBox auto = (JCheckBox) control(ew, 4);
    JTextField yMin = (JTextField) control(ew, 1);
    JTextField yMax = (JTextField) control(ew, 3);
    ValueAxis axis = plot(ew).getRangeAxis();
    // The first click turns automatic range off, so the typed bounds take effect.
    auto.doClick();
    yMin.setText("-1");
    yMax.setText("3");
    // Fires the field's action listeners as Enter would, and the bounds are read from both fields.
    yMax.postActionEvent();
    assertEquals(-1, axis.getLowerBound(), 0);
    assertEquals(3, axis.getUpperBound(), 0);
    yMin.setText("low");
    yMax.setText("high");
    yMin.postActionEvent();
    // When neither bound parses, the test expects the axis at 0 to 1.
    assertEquals(0, axis.getLowerBound(), 0);
    assertEquals(1, axis.getUpperBound(), 0);
    auto.doClick();
    assertTrue(axis.isAutoRange());
  }

  @Test
  public void memorizedPlotIsDrawnUntilMemoryIsCleared() {
    ExpressionWindow ew = launch();
    select("DNA repair");
    ((JButton) control(ew, 6)).doClick();
    select("cell cycle");
    // After Memorize, the stored plot takes dataset 0 and the current selection moves to dataset
    // 1.
    assertEquals(Arrays.asList("RAD51"), rows(ew, 0));
    assertEquals(Arrays.asList("CDC28", "CLB2"), rows(ew, 1));
    ((JButton) control(ew, 7)).doClick();
    ((JCheckBox) control(ew, 5)).doClick();
    // Toggling logY redraws after the memory is cleared, leaving only the current selection.
    assertEquals(Arrays.asList("CDC28", "CLB2"), rows(ew, 0));
    assertNull(plot(ew).getDataset(2));
  }

  /**
   * Polls every 50 ms with no time limit, so a dialog that never appears leaves the test waiting.
   */
  private static JDialog shownDialog() throws InterruptedException {
    while (true) {
      Window[] windows = Window.getWindows();
      for (int i = 0; i < windows.length; i++) {
        if (windows[i] instanceof JDialog && windows[i].isVisible()) {
          return (JDialog) windows[i];
        }
      }
      Thread.sleep(50);
    }
  }

  /** Chooses File > Save figure and approves the given file in the chooser. */
  private static void saveFigure(final ExpressionWindow ew, final File file) throws Exception {
    // Save figure opens a modal chooser that blocks its caller, so the click is queued on the
    // event thread and the test thread stays free to find the dialog.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        ew.getJMenuBar().getMenu(0).getItem(0).doClick();
      }
    });
    // The chooser itself is component 0 of its dialog's content pane.
    final JFileChooser chooser = (JFileChooser) shownDialog().getContentPane().getComponent(0);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        chooser.setSelectedFile(file);
        chooser.approveSelection();
      }
    });
  }

  @Test
  public void saveFigureWritesAJpegNamedWithJpgAndReportsAFailedSave() throws Exception {
    ExpressionWindow ew = launch();
    select("DNA repair");
    saveFigure(ew, new File(folder.getRoot(), "plot"));
    // An empty task waits until the event thread has finished everything queued before it,
    // including the write that follows approval.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
      }
    });
    // The file is given as "plot" and is expected back as "plot.jpg", with the extension added.
    DataInputStream in = new DataInputStream(new FileInputStream(new File(folder.getRoot(), "plot.jpg")));
    // 0xFFD8 is the JPEG start-of-image marker.
    assertEquals(0xFFD8, in.readUnsignedShort());
    in.close();
    // a folder that cannot be written: the error is shown and the program goes on
    saveFigure(ew, new File(folder.newFile("notAFolder"), "plot"));
    JDialog error = shownDialog();
    assertTrue(error.getContentPane().getComponent(0) instanceof JOptionPane);
    error.dispose();
    assertTrue(ew.isVisible());
  }

  @Test
  public void helpOpensThePluginPage() throws Exception {
    ExpressionWindow ew = launch();
    // Menu 1 of the plug-in window is Help.
    ew.getJMenuBar().getMenu(1).getItem(0).doClick();
    assertTrue(host.helpFrame.isVisible());
    // The help page is expected as a file URL under manual/plugin/pl009, resolved against the
    // working directory.
    assertEquals(new File("manual/plugin/pl009/index.html").getAbsoluteFile().toURI().toURL(), host.helpFrame.pagePane.getPage());
  }
}
