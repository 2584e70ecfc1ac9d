/*
 * Status code, message and success flag, readable through getters as well as public fields.
 */
package app.client;

public class StatusInfo {
  public int status;
  public String message;
  public boolean success;

  public int getStatus() {
    return status;
  }

  public String getMessage() {
    return message;
  }

  public boolean isSuccess() {
    return success;
  }
}
