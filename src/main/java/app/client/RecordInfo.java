package app.client;

/**
 * Holds a guide page's image resource, its title and an optional description.
 */
public class RecordInfo {
  public Integer imageRes;
  public String title;
  public String description;


  /**
   * The position argument is ignored, so description stays null.
   */
  public RecordInfo(Integer imageRes, String title, int position) {
    this.imageRes = imageRes;
    this.title = title;
  }

  public RecordInfo(Integer imageRes, String title, String description) {
    this.imageRes = imageRes;
    this.title = title;
    this.description = description;
  }
}
