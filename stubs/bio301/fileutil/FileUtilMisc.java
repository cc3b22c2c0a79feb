// Working replacement for the maker's file utility class.
package bio301.fileutil;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class FileUtilMisc {
  /**
   * Accepts folders and names ending in "." + extension, ignoring case.
   */
  public static FileFilter simpleFileFilter(final String extension, final String description) {
    return new FileFilter() {
      public boolean accept(File f) {
        return f.isDirectory() || f.getName().toLowerCase().endsWith("." + extension.toLowerCase());
      }

      public String getDescription() {
        return description;
      }
    };
  }
}
