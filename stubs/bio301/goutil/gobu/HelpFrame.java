// Stand-in for the host program's help window: shows one HTML page, with no history.
package bio301.goutil.gobu;

import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

public class HelpFrame extends JFrame {
  public JEditorPane pagePane = new JEditorPane();

  public HelpFrame() {
    super("Help");
    pagePane.setEditable(false);
    getContentPane().add(new JScrollPane(pagePane));
    setSize(600, 500);
  }

  public void setPageWithHistory(URL url) {
    try {
      pagePane.setPage(url);
    } catch (IOException e) {
      pagePane.setText("Cannot open " + url + ": " + e.getMessage());
    }
  }
}
