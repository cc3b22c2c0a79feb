// Stand-in for the host program's plug-in base class: the host sets gobuFrame, puts menuName in
// its plug-in menu and calls the listeners when the tree's selection changes.
package bio301.goutil.gobu.plugin;

import bio301.goutil.gobu.GobuFrame;

import java.util.ArrayList;

public class GobuPlugin01Adapter {
  public String menuName;
  public GobuFrame gobuFrame;

  public void menuLaunch() {
  }

  public ArrayList getRpPropertyListeners() {
    return new ArrayList();
  }
}
