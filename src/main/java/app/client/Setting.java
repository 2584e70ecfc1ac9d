/*
 * Key and value pair whose value starts as an empty string, never null.
 */
package app.client;

public class Setting {
  public String key;
  public String value = "";
}
