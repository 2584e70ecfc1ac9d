package app.main.model;

/**
 * A plain data holder for one auth entry.
 */
public class AuthInfo {
  public int type;
  public String name;
  public String id;
  public String url;
  public String description;
  public boolean enabled;
}
