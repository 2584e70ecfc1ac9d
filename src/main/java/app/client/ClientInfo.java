/*
 * Holds the client id and secret pair that the API calls pass along; toString renders both values
 * in single quotes.
 */
package app.client;

public class ClientInfo {
  public String clientId;
  public String clientSecret;

  public ClientInfo(String clientId, String clientSecret) {
    this.clientId = clientId;
    this.clientSecret = clientSecret;
  }

  @Override
  public String toString() {
    return "ClientInfo{" +
        "clientId='" + clientId + '\'' +
        ", clientSecret='" + clientSecret + '\'' +
        '}';
  }
}
