/*
 * Keeps each key's values as a Vector of strings inside the inherited Hashtable. load passes every
 * line not starting with # to parseProperty, which splits "key=a;b;c" and appends the values
 * through addProperty, so a key repeated across lines gathers all of its values. setProperty
 * replaces a key's values. getProperty and removeProperty hand back array copies. save and list
 * write one "key=v1;v2" line per key, the same shape load reads.
 */
package tcc.utils.property;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class MultiValueProperties extends Hashtable {
  public synchronized void load(InputStream in) throws IOException {
    // InputStreamReader here decodes with the platform default charset.
    load(new InputStreamReader(in));
  }

  public synchronized void load(Reader in) throws IOException {
    BufferedReader reader = new BufferedReader(in);
    String line = null;

    // Only a # in the very first column marks a comment, so "  #x=1" is parsed as key "  #x".
    // Lines without '=' are dropped later in parseProperty.
    while ((line = reader.readLine()) != null)
      if (!line.startsWith("#"))
        parseProperty(line);
  }

  public synchronized void setProperty(String key, String value) {
    removeProperty(key);
    addProperty(key, value);
  }

  public synchronized void addProperty(String key, String value) {
    // New values go after existing ones and duplicates are kept, so adding "a" twice stores
    // ["a","a"].
    Object o = super.get(key);

    if (o == null) {
      Vector v = new Vector();
      v.addElement(value);
      super.put(key, v);
    } else
      ((Vector) o).addElement(value);
  }

  public synchronized void addProperty(String key, String[] values) {
    Object o = super.get(key);

    if (o == null) {
      Vector v = new Vector();
      for (int i = 0; i < values.length; i++)
        v.addElement(values[i]);
      super.put(key, v);
    } else {
      Vector v = (Vector) o;
      for (int i = 0; i < values.length; i++)
        v.addElement(values[i]);
    }
  }

  /**
   * Returns null for an unknown key. The array is a fresh copy, so changing it leaves the stored
   * Vector untouched.
   */
  public synchronized String[] getProperty(String key) {
    Object o = super.get(key);
    if (o != null) {
      Vector v = (Vector) o;
      String[] array = new String[v.size()];
      v.copyInto(array);
      return array;
    } else
      return null;
  }

  public synchronized String[] removeProperty(String key) {
    Object o = super.remove(key);
    if (o != null) {
      Vector v = (Vector) o;
      String[] array = new String[v.size()];
      v.copyInto(array);
      return array;
    } else
      return null;
  }


  public synchronized void save(OutputStream out) throws IOException {
    PrintWriter writer = new PrintWriter(out);
    String key;
    Vector value;
    // Keys and values are paired by walking two enumerations side by side, which relies on both
    // covering the unchanged table in the same order.
    Enumeration keys = super.keys();
    Enumeration values = super.elements();
    StringBuffer property;
    Enumeration e;

    while (keys.hasMoreElements()) {
      key = (String) keys.nextElement();
      value = (Vector) values.nextElement();

      property = new StringBuffer(key + "=");

      int size = value.size();
      e = value.elements();
      // A separator goes only between values: ["a","b"] becomes "k=a;b", ["a"] becomes "k=a" and
      // an empty Vector becomes "k=".
      for (int i = 1; i <= size; i++) {
        property.append((String) e.nextElement());
        if (size > 1 && i < size)
          property.append(";");
      }
      writer.println(property);
    }
    writer.flush();
  }

  public void list(PrintWriter out) throws IOException {
    String key;
    Vector value;
    Enumeration keys = super.keys();
    Enumeration values = super.elements();
    StringBuffer property;
    Enumeration e;

    // The header starts with #, so load skips it if a listing is read back in.
    out.println("# -- listing properties --");

    while (keys.hasMoreElements()) {
      key = (String) keys.nextElement();
      value = (Vector) values.nextElement();

      property = new StringBuffer(key + "=");

      int size = value.size();
      e = value.elements();
      for (int i = 1; i <= size; i++) {
        property.append((String) e.nextElement());
        if (size > 1 && i < size)
          property.append(";");
      }
      out.println(property.toString());
    }
    out.flush();
  }

  private void parseProperty(String s) {
    // The split is at the first '=' and neither side is trimmed, so "k=x=y" stores value "x=y"
    // under key "k".
    int index = s.indexOf("=");
    if (index == -1)
      return;
    String key = s.substring(0, index);
    String value = s.substring(index + 1);
    // StringTokenizer drops empty tokens, so "k=a;;b" yields the values a and b.
    StringTokenizer st = new StringTokenizer(value, ";");
    // "k=" yields zero tokens, yet addProperty still creates an empty Vector for a new key.
    String array[] = new String[st.countTokens()];
    for (int i = 0; i < array.length; i++)
      array[i] = st.nextToken();

    addProperty(key, array);
  }
}
