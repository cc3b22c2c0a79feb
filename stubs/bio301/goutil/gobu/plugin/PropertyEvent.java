// Stand-in for the host program's event of a tree selection change.
package bio301.goutil.gobu.plugin;

public class PropertyEvent {
}
