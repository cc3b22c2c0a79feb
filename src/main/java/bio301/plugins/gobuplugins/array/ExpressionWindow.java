/*
 * Shows expression values of tree nodes as a JFreeChart line chart in a reusable window, with one
 * x-axis category per tag. inputData parses each expression node name into a tag and a Double,
 * stores them in currentRpTagValueMap, and rebuilds the ordered tag list from the whole middle
 * tree when it meets an unknown tag. computeDataSet turns the current map plus any memorized
 * copies into plot datasets, as log10 values when logY is checked, and changeChart applies the
 * y-axis range and redraws. New data appear only after inputData, computeDataSet and changeChart
 * have run in that order; the logY box calls the last two itself.
 */
package bio301.plugins.gobuplugins.array;

import bio301.dataproc.EscapeStringTokenizer;
import bio301.fileutil.FileUtilMisc;
import bio301.goutil.gobu.GlobalSetting;
import bio301.goutil.gobu.GobuFrame;
import bio301.goutil.gobu.GobuTreeUtility;
import bio301.goutil.gobu.UserNode;
import bio301.graphics.GraphicsMisc;
import bio301.misc.XYCoordinate;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;

import org.jfree.chart.ChartColor;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.DatasetRenderingOrder;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.ui.RectangleInsets;

class ExpressionWindow extends JFrame {
  private GobuFrame gobuFrame;
  private JLabel label = new JLabel();
  
  private CategoryPlot plot;
  private JFreeChart chart;
  private ChartPanel chartPanel;
  private JLabel yMinLabel=new JLabel("Y-Min: ");
  private JLabel yMaxLabel=new JLabel("Y-Max: ");
  /**
   * Bounds are read as Float only while Auto is unchecked, and they bound the plotted values, so
   * with logY on they are in log10 units.
   */
  private JTextField yMinTF=new JTextField("000000000.0");
  private JTextField yMaxTF=new JTextField("100000000.0");
  private JCheckBox autoScale=new JCheckBox("Auto",true);
  private JCheckBox logScale=new JCheckBox("logY",true);
  private JButton memory=new JButton("Memorize plot");
  private JButton clearMemory=new JButton("Clear memory");
  /**
   * Ordered x-axis tags: their iteration order is the category order of every dataset, and tags
   * not in this set are never plotted, whatever the value maps hold.
   */
  private LinkedHashSet categoryList = new LinkedHashSet();
  /**
   * Maps each UserNode to its own LinkedHashMap of tag to Double; inputData clears and refills it
   * on every call.
   */
  private LinkedHashMap currentRpTagValueMap = new LinkedHashMap();
  /**
   * Each entry is a shallow clone of currentRpTagValueMap; sharing the inner tag maps holds up
   * because inputData puts fresh inner maps rather than editing old ones.
   */
  private ArrayList memorizedRpTagValueMapList = new ArrayList();
  
  private final JFileChooser fcFig = new JFileChooser(GlobalSetting.currentDir);
  private FileFilter jpgFilter = FileUtilMisc.simpleFileFilter("jpg","JPEG files");
  private JFrame thisFrame;
  
  /**
   * All three palettes are indexed modulo colors.length, so they must keep the same length; a
   * seventh plotted map reuses the first hue.
   */
  private Color[] colors = {Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW, Color.CYAN, Color.MAGENTA};
  private Color[] lightColors = {ChartColor.LIGHT_RED, ChartColor.LIGHT_BLUE, ChartColor.LIGHT_GREEN, ChartColor.LIGHT_YELLOW, ChartColor.LIGHT_CYAN, ChartColor.LIGHT_MAGENTA};
  private Color[] darkColors = {ChartColor.DARK_RED, ChartColor.DARK_BLUE, ChartColor.DARK_GREEN, ChartColor.DARK_YELLOW, ChartColor.DARK_CYAN, ChartColor.DARK_MAGENTA};
  
  
  public ExpressionWindow(final GobuFrame gobuFrame) {
    super("Expression level");
    thisFrame=this;
    this.gobuFrame=gobuFrame;
    
    // Closing only hides the frame, so memorized plots, the tag list and the control settings
    // survive until it is shown again.
    setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
    
    // menu
    JMenuBar jmb = new JMenuBar();
    JMenu file = new JMenu("File");
    jmb.add(file);
    JMenuItem saveFig = new JMenuItem("Save figure");
    file.add(saveFig);
    JMenu help = new JMenu("Help");
    jmb.add(help);
    JMenuItem helpHelp = new JMenuItem("Help");
    help.add(helpHelp);
    setJMenuBar(jmb);
    // end menu
    
    label.setText(" ");
    
    // chart panel
    DefaultCategoryDataset dcd = new DefaultCategoryDataset();
    // Starts with an empty dataset; computeDataSet later replaces it by setting datasets on this
    // plot by index.
    chart = createChart(dcd);
    plot = (CategoryPlot)chart.getPlot();
    chartPanel = new ChartPanel(chart, true);
    // The manual bound fields start disabled to match the Auto box starting selected.
    yMinLabel.setEnabled(false);
    yMinTF.setEnabled(false);
    yMaxLabel.setEnabled(false);
    yMaxTF.setEnabled(false);
    JPanel chartControl=new JPanel();
    chartControl.setLayout(new FlowLayout());
    chartControl.add(yMinLabel);
    chartControl.add(yMinTF);
    chartControl.add(yMaxLabel);
    chartControl.add(yMaxTF);
    chartControl.add(autoScale);
    chartControl.add(logScale);
    chartControl.add(memory);
    chartControl.add(clearMemory);
    
    //layout
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(label, BorderLayout.NORTH);
    getContentPane().add(chartPanel, BorderLayout.CENTER);
    getContentPane().add(chartControl, BorderLayout.SOUTH);
    pack();
    
    // help
    helpHelp.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        File pageFile = new File(new File(new File(new File(new File(GlobalSetting.currentDir), GlobalSetting.manualDir), GlobalSetting.pluginDir), "pl009"), "index.html");
        try {
          gobuFrame.helpFrame.setPageWithHistory(pageFile.toURI().toURL());
        } catch (MalformedURLException ex) {
          // no action
        }
        gobuFrame.helpFrame.setVisible(true);
      }
    });
    // end help
    
    // figure saving
    saveFig.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        File dataFile=null;
        fcFig.setFileFilter(jpgFilter);
        int returnVal = fcFig.showSaveDialog(thisFrame);
        if(returnVal == JFileChooser.APPROVE_OPTION){
          dataFile=fcFig.getSelectedFile();
          String filePath=dataFile.getPath();
          // A name that the jpg filter rejects gets .jpg appended, so typing plot saves plot.jpg;
          // the image is written as JPEG either way.
          if (!jpgFilter.accept(dataFile)) {
            filePath=filePath+".jpg";
          }
          dataFile=new File(filePath);
          try {
            GraphicsMisc.savePanel(chartPanel,dataFile,"jpeg");
          } catch (IOException ex) {
            // A failed save is reported on stderr and in a dialog, and the window stays as it was.
            System.err.println("IOException: "+ex.getMessage());
            JOptionPane.showMessageDialog(thisFrame, "Could not save "+dataFile.getPath()+": "+ex.getMessage(), "Save figure", JOptionPane.ERROR_MESSAGE);
          }
        }
      }
    });
    // end figure saving
    
    // plot controller
    yMaxTF.addActionListener(new AbstractAction() {
      public void actionPerformed(ActionEvent ae) {
        changeChart();
      }
    });
    yMinTF.addActionListener(new AbstractAction() {
      public void actionPerformed(ActionEvent ae) {
        changeChart();
      }
    });
    autoScale.addActionListener(new AbstractAction() {
      public void actionPerformed(ActionEvent ae) {
        // The manual fields are enabled exactly when Auto is off; only the axis changes, so the
        // datasets are not rebuilt.
        yMinLabel.setEnabled(!autoScale.isSelected());
        yMinTF.setEnabled(!autoScale.isSelected());
        yMaxLabel.setEnabled(!autoScale.isSelected());
        yMaxTF.setEnabled(!autoScale.isSelected());
        changeChart();
      }
    });
    logScale.addActionListener(new AbstractAction() {
      public void actionPerformed(ActionEvent ae) {
        // Stored values are raw and the log transform happens while datasets are built, so
        // toggling logY must rebuild them before redrawing.
        computeDataSet();
        changeChart();
      }
    });
    memory.addActionListener(new AbstractAction() {
      public void actionPerformed(ActionEvent ae) {
        // Memorizing does not redraw; the copy shows up the next time computeDataSet runs.
        memorizedRpTagValueMapList.add(currentRpTagValueMap.clone());
      }
    });
    clearMemory.addActionListener(new AbstractAction() {
      public void actionPerformed(ActionEvent ae) {
        // Cleared plots stay on screen until computeDataSet next runs.
        memorizedRpTagValueMapList.clear();
      }
    });
    // end plot controller
    
  }
  
  private JFreeChart createChart(DefaultCategoryDataset dataset) {
    // No title, axis labels, legend, tooltips or URLs; the chart gets all its content from the
    // datasets computeDataSet attaches.
    JFreeChart chart = ChartFactory.createLineChart(null, null, null, dataset, PlotOrientation.VERTICAL, false, false, false);
    chart.setBackgroundPaint(Color.white);
    final CategoryPlot plot = (CategoryPlot) chart.getPlot();
    plot.setBackgroundPaint(Color.white);
    plot.setDomainGridlinePaint(Color.lightGray);
    plot.setRangeGridlinePaint(Color.lightGray);
    plot.setAxisOffset(new RectangleInsets(5.0, 5.0, 5.0, 5.0));
    return chart;
  }
  
  public void setLabel(String text) {
    label.setText(text);
    label.setToolTipText(text);
  }
  
  
  public void changeChart() {
    // FORWARD draws dataset 0 first, so later datasets end up on top: each average over its own
    // map's lines, and the current data over the memorized ones.
    plot.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);
    if (autoScale.isSelected()) {
      plot.getRangeAxis().setAutoRange(true);
    } else {
      try {
        // Empty or non-numeric text falls back to 0 for the lower bound and 1 for the upper bound.
        plot.getRangeAxis().setLowerBound(new Float(yMinTF.getText()).floatValue());
      } catch (NumberFormatException e) {
        plot.getRangeAxis().setLowerBound(0);
      }
      try {
        plot.getRangeAxis().setUpperBound(new Float(yMaxTF.getText()).floatValue());
      } catch (NumberFormatException e) {
        plot.getRangeAxis().setUpperBound(1);
      }
    }
    plot.setAnchorValue(100);
    chart.fireChartChanged();
  }
  
  public void computeDataSet(){
    // Memorized maps come first and the current map last, so the current data get the highest
    // dataset indices and the next colour in turn.
    ArrayList rpTagValueMapList = new ArrayList(memorizedRpTagValueMapList);
    rpTagValueMapList.add(currentRpTagValueMap);
    // Datasets are always filled from index 0 without gaps, so stopping at the first null slot
    // clears every old dataset and renderer.
    for (int i=0; plot.getDataset(i)!=null; i++) {
      plot.setDataset(i, null);
      plot.setRenderer(i, null);
    }
    // In log mode, find the smallest positive value over all maps, nodes and tags; absent tags
    // count as 0 and, like other non-positive values, are skipped.
    double globalMinimum=0;
    boolean globalMinimumUnset=true;
    if (logScale.isSelected()) {
      for (Iterator mapIterator=rpTagValueMapList.iterator();mapIterator.hasNext();) {
        Map rpTagValueMap=(Map) mapIterator.next();
        for (Iterator userNodeIterator=rpTagValueMap.keySet().iterator();userNodeIterator.hasNext();) {
          UserNode userNode=(UserNode) userNodeIterator.next();
          Map tagValueMap=(Map) rpTagValueMap.get(userNode);
          for (Iterator tagIterator=categoryList.iterator(); tagIterator.hasNext();) {
            String tag=(String) tagIterator.next();
            double value;
            if (tagValueMap.containsKey(tag)) {
              value=((Double) tagValueMap.get(tag)).doubleValue();
            } else {
              value=0;
            }
            if ( globalMinimumUnset && value>0 ) {
              globalMinimum=value;
              globalMinimumUnset=false;
            } else if ( globalMinimum>value && value>0 ) {
              globalMinimum=value;
            }
          }
        }
      }
    }
    // Non-positive values cannot be logged, so they are plotted one decade below the smallest
    // positive value. A minimum of 0.35 gives floor(log10) = -1 and a replacement of 0.01, plotted
    // at -2; a minimum of 250 gives 10, plotted at 1. With no positive value, 0.1 is used and
    // plotted at -1.
    double logZeroReplacement=0.1;
    if (!globalMinimumUnset) {
      double magnitude=Math.floor(Math.log10( globalMinimum));
      logZeroReplacement=Math.pow(10, magnitude-1);
    }
    
    int cntColor=0;
    int cntDataSet=0;
    
    for (Iterator mapIterator=rpTagValueMapList.iterator();mapIterator.hasNext();) {
      Map rpTagValueMap=(Map) mapIterator.next();
      DefaultCategoryDataset dcd=new DefaultCategoryDataset();
      for (Iterator userNodeIterator=rpTagValueMap.keySet().iterator();userNodeIterator.hasNext();) {
        UserNode userNode=(UserNode) userNodeIterator.next();
        Map tagValueMap=(Map) rpTagValueMap.get(userNode);
        // Series are keyed by node name, so two nodes with the same name in one map share one
        // series, and the later value replaces the earlier.
        if (categoryList.size()>=2) {
          for (Iterator tagIterator=categoryList.iterator(); tagIterator.hasNext();) {
            String tag=(String) tagIterator.next();
            double value;
            if (tagValueMap.containsKey(tag)) {
              value=((Double) tagValueMap.get(tag)).doubleValue();
            } else {
              value=0;
            }
            if (logScale.isSelected()) {
              // log10 is computed through natural logs, e.g. 1000 gives 3, while 0 or a negative
              // value gives log10 of logZeroReplacement.
              value=value<=0? Math.log(logZeroReplacement)/Math.log(10):Math.log(value)/Math.log(10);
            }
            dcd.addValue(value, userNode.getNodeName(), tag);
          }
        } else if (categoryList.size()==1) {
          String tag=(String) categoryList.iterator().next();
          double value;
          if (tagValueMap.containsKey(tag)) {
            value=((Double) tagValueMap.get(tag)).doubleValue();
          } else {
            value=0;
          }
          if (logScale.isSelected()) {
            value=value<=0? Math.log(logZeroReplacement)/Math.log(10):Math.log(value)/Math.log(10);
          }
          dcd.addValue(value, userNode.getNodeName(), tag);
          dcd.addValue(value, userNode.getNodeName(), "");
        }
      }
      BasicStroke defaultStroke=new BasicStroke();
      // A map with several nodes gets thin dark lines per node plus a thick light average line of
      // the same hue, using two dataset slots. A single node gets one thick dashed line in the
      // plain hue. An empty map adds nothing and does not use up a colour.
      if (rpTagValueMap.size()>1) {
        LineAndShapeRenderer renderer = new LineAndShapeRenderer();
        renderer.setShapesVisible(false);
        renderer.setPaint(darkColors[cntColor%(colors.length)], false);
        plot.setDataset(cntDataSet, dcd);
        plot.setRenderer(cntDataSet, renderer, true);
        cntDataSet++;
        
        // cntDataSet has already been advanced, so the average series key is unique per map, e.g.
        // average1 for the first map.
        DefaultCategoryDataset averagedDcd=getAveragedDataset(rpTagValueMap, cntDataSet, logZeroReplacement);
        renderer = new LineAndShapeRenderer();
        renderer.setShapesVisible(false);
        renderer.setPaint(lightColors[cntColor%(colors.length)], false);
        renderer.setStroke( new BasicStroke(defaultStroke.getLineWidth()*3) );
        plot.setDataset(cntDataSet, averagedDcd);
        plot.setRenderer(cntDataSet, renderer, true);
        cntDataSet++;
        
        cntColor++;
        
      } else if (rpTagValueMap.size()==1) {
        LineAndShapeRenderer renderer = new LineAndShapeRenderer();
        renderer.setShapesVisible(false);
        renderer.setPaint(colors[cntColor%(colors.length)], false);
        // The dashes are 5 on and 5 off at three times the default width, keeping the default
        // caps, joins and miter limit.
        renderer.setStroke( new BasicStroke(defaultStroke.getLineWidth()*3, defaultStroke.getEndCap(), defaultStroke.getLineJoin(), defaultStroke.getMiterLimit(), new float[] {5,5}, 0) );
        plot.setDataset(cntDataSet, dcd);
        plot.setRenderer(cntDataSet, renderer, true);
        cntDataSet++;
        
        cntColor++;
      }
    }
  }
  
  /**
   * Averages are taken per tag after the same log transform and zero replacement as the node
   * lines. In log mode that is a mean of log10 values, so 10 and 1000 average to 2, i.e. 100, not
   * 505.
   */
  private DefaultCategoryDataset getAveragedDataset(Map rpTagValueMap, int datasetIndex, double logZeroReplacement) {
    DefaultCategoryDataset averagedDataSet=new DefaultCategoryDataset();
    if (categoryList.size()>=2) {
      for (Iterator tagIterator=categoryList.iterator(); tagIterator.hasNext();) {
        String tag=(String) tagIterator.next();
        double total=0;
        for (Iterator userNodeIterator=rpTagValueMap.keySet().iterator();userNodeIterator.hasNext();){
          UserNode userNode=(UserNode) userNodeIterator.next();
          Map tagValueMap=(Map) rpTagValueMap.get(userNode);
          double value;
          if (tagValueMap.containsKey(tag)) {
            value=((Double) tagValueMap.get(tag)).doubleValue();
          } else {
            value=0;
          }
          if (logScale.isSelected()) {
            value=value<=0? Math.log(logZeroReplacement)/Math.log(10):Math.log(value)/Math.log(10);
          }
          total+=value;
        }
        // Absent tags count as 0, or as the replacement in log mode, and still take part in the
        // division, so a node lacking a tag pulls the average down.
        double average=total/rpTagValueMap.size();
        averagedDataSet.addValue(average, "average"+datasetIndex, tag);
      }
    } else if (categoryList.size()==1) {
      String tag=(String) categoryList.iterator().next();
      double total=0;
      for (Iterator userNodeIterator=rpTagValueMap.keySet().iterator();userNodeIterator.hasNext();){
        UserNode userNode=(UserNode) userNodeIterator.next();
        Map tagValueMap=(Map) rpTagValueMap.get(userNode);
        double value;
        if (tagValueMap.containsKey(tag)) {
          value=((Double) tagValueMap.get(tag)).doubleValue();
        } else {
          value=0;
        }
        if (logScale.isSelected()) {
          value=value<=0? Math.log(logZeroReplacement)/Math.log(10):Math.log(value)/Math.log(10);
        }
        total+=value;
      }
      double average=total/rpTagValueMap.size();
      averagedDataSet.addValue(average, "average"+datasetIndex, tag);
      // This value is repeated under the empty category for the same reason as the single-tag
      // lines in computeDataSet.
      averagedDataSet.addValue(average, "average"+datasetIndex, "");
    }
    return averagedDataSet;
  }
  
  /**
   * rpExpMap maps each UserNode to a Set of expression UserNodes; this method only fills
   * currentRpTagValueMap and may rebuild categoryList.
   */
  public void inputData(Map rpExpMap){
    currentRpTagValueMap.clear();
    EscapeStringTokenizer est=new EscapeStringTokenizer();
    for (Iterator userNodeIterator=rpExpMap.keySet().iterator(); userNodeIterator.hasNext();) {
      UserNode userNode=(UserNode) userNodeIterator.next();
      Set expSet=(Set) rpExpMap.get(userNode);
      Map tagValueMap=new LinkedHashMap();
      currentRpTagValueMap.put(userNode, tagValueMap);
      
      for (Iterator expIterator=expSet.iterator(); expIterator.hasNext();) {
        UserNode expNode=(UserNode) expIterator.next();
        // The name is split twice: the middle part becomes the tag and the remainder becomes the
        // value.
        est.parseSeparate(expNode.getNodeName());
        est.parseSeparate(est.getPostStr());
        String tag = est.getPreStr().intern();
        // An unknown tag makes the whole tag list be rebuilt from the tree root, not appended to,
        // so the tag takes its ordered place; if the tree search does not yield it, the value is
        // stored but never plotted.
        if (!categoryList.contains(tag)) {
          categoryList=computeExpressionCategory((DefaultMutableTreeNode) gobuFrame.jTreeMid.getModel().getRoot());
        }
        // A non-numeric remainder throws NumberFormatException here and ends the whole call with
        // the current map half filled.
        Double value=new Double(est.getPostStr());
        // A tag repeated within one node's set keeps only its last value.
        tagValueMap.put(tag, value);
      }
    }
  }
  
  private LinkedHashSet computeExpressionCategory(DefaultMutableTreeNode node) {
    EscapeStringTokenizer est=new EscapeStringTokenizer();
    // The values of the returned map are sets of UserNodes whose names are split the same way as
    // in inputData.
    Map map= GobuTreeUtility.searchSubUserTreeForSameTypeWithType(node, "exp", new UserNode("RP","dummy"), 0, false);
    Set tagSet=new HashSet();
    for (Iterator setsIterator=map.values().iterator(); setsIterator.hasNext();) {
      Set set=(Set) setsIterator.next();
      for (Iterator setIterator=set.iterator(); setIterator.hasNext(); ) {
        UserNode userNode=(UserNode) setIterator.next();
        est.parseSeparate(userNode.getNodeName());
        est.parseSeparate(est.getPostStr());
        String tag = est.getPreStr().intern();
        tagSet.add(tag);
      }
    }
    
    // pairwise tag order as it appears within each set, until every pair is known
    final Map orderMap=new HashMap();
    
    mainLoop:
      for (Iterator orderSetsIterator=map.values().iterator(); orderSetsIterator.hasNext();) {
        Set set=(Set) orderSetsIterator.next();
        for (Iterator nodeIterator=set.iterator(); nodeIterator.hasNext(); ) {
          UserNode firstNode=(UserNode) nodeIterator.next();
          est.parseSeparate(firstNode.getNodeName());
          est.parseSeparate(est.getPostStr());
          String firstTag = est.getPreStr().intern();
          // For a set iterating as A, B, C: with first=A the pairs get A-A 0, A-B -1 and A-C -1;
          // with first=B, B-A 1, B-B 0 and B-C -1; the comparator then sorts A, B, C. Later
          // occurrences or sets overwrite earlier entries for the same pair.
          int order=1;
          for (Iterator innerIterator=set.iterator(); innerIterator.hasNext();) {
            UserNode secondNode=(UserNode) innerIterator.next();
            est.parseSeparate(secondNode.getNodeName());
            est.parseSeparate(est.getPostStr());
            String secondTag = est.getPreStr().intern();
            if (firstTag.equals(secondTag) ) {
              order=0;
            } else if (order==0) {
              order=-1;
            }
            XYCoordinate xy=new XYCoordinate(firstTag, secondTag);
            orderMap.put(xy, new Integer(order));
            // n tags give n*n ordered pairs, each tag with itself included, so once that many keys
            // exist no new pair can be added and the search ends.
            if (orderMap.size()>=tagSet.size()*tagSet.size()) {
              break mainLoop;
            }
          }
        }
      }
    
    Set sortedTagSet=new TreeSet(new Comparator() {
      public boolean equals(Object o) {
        return false;
      }
      
      public int compare(Object o1, Object o2 ) {
        XYCoordinate xy=new XYCoordinate(o1, o2);
        // Pairs never seen together in one set fall back to alphabetical order; a result of 0
        // makes the TreeSet keep only one of the two tags.
        if (orderMap.containsKey(xy)) {
          return ((Integer) orderMap.get(xy)).intValue();
        } else {
          return ((String) o1).compareTo((String) o2);
        }
      }
    });
    sortedTagSet.addAll(tagSet);
    // Copied into a LinkedHashSet so later iteration and contains checks keep the sorted order.
    return new LinkedHashSet(sortedTagSet);
    
  }
  
}
