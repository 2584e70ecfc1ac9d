/*
 * Mutable record of one login event's text fields, its type and an expanded flag.
 */
package app.main.model;

public class AuthInfo {
  public int type;
  public String loginInfo;
  public String loginTime;
  public String loginResult;
  public String id;
  public String url;
  public String detail;
  public boolean expanded;
}
