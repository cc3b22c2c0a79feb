// Stand-in for the host program's listener of tree selection changes.
package bio301.goutil.gobu.plugin;

public interface PropertyListener {
  public void propertyChanged(PropertyEvent pe);
}
