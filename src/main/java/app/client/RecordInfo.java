package app.client;

/**
 * Holds a code, a token string and an optional type.
 */
public class RecordInfo {
  public Integer code;
  public String token;
  public String type;


  /**
   * The position argument is ignored, so type stays null.
   */
  public RecordInfo(Integer code, String message, int position) {
    this.code = code;
    this.token = message;
  }

  public RecordInfo(Integer code, String message, String type) {
    this.code = code;
    this.token = message;
    this.type = type;
  }
}
