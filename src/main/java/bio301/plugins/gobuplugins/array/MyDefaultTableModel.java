/*
 * Exposes DefaultTableModel's protected column identifier vector itself, not a copy.
 */
package bio301.plugins.gobuplugins.array;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

class MyDefaultTableModel extends DefaultTableModel{
  public Vector getColumnIdentifiers() {
    return columnIdentifiers;
  }
}
