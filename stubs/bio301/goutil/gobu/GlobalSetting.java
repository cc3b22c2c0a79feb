// Stand-in for the host program's global settings: where the host runs and where its manual lies.
package bio301.goutil.gobu;

public class GlobalSetting {
  public static String currentDir = System.getProperty("user.dir");
  public static String manualDir = "manual";
  public static String pluginDir = "plugin";
}
