// Working replacement for the maker's utility class: splits a string at its first ':' that a
// backslash does not escape.
package bio301.dataproc;

public class EscapeStringTokenizer {
  private String preStr = "";
  private String postStr = "";

  /**
   * The part before the separator loses its escapes; the part after it is kept as it is, so that
   * it can be split again. With no separator the whole string is the pre part.
   */
  public void parseSeparate(String str) {
    StringBuffer pre = new StringBuffer();
    int i = 0;
    for (; i < str.length() && str.charAt(i) != ':'; i++) {
      if (str.charAt(i) == '\\' && i + 1 < str.length()) {
        i++;
      }
      pre.append(str.charAt(i));
    }
    preStr = pre.toString();
    postStr = i < str.length() ? str.substring(i + 1) : "";
  }

  public String getPreStr() {
    return preStr;
  }

  public String getPostStr() {
    return postStr;
  }
}
