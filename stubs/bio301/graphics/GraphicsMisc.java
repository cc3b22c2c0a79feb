// Working replacement for the maker's graphics utility class.
package bio301.graphics;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class GraphicsMisc {
  /**
   * Paints the component at its current size into an RGB image and writes it in the given format.
   */
  public static void savePanel(Component component, File file, String formatName) throws IOException {
    BufferedImage image = new BufferedImage(component.getWidth(), component.getHeight(), BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    component.paint(g);
    g.dispose();
    if (!ImageIO.write(image, formatName, file)) {
      throw new IOException("no image writer for " + formatName);
    }
  }
}
