/*
 * Wraps one mutable on or off flag, set at construction.
 */
package app.common;

public class ToggleState {
  public boolean enabled;

  public ToggleState(boolean enabled) {
    this.enabled = enabled;
  }
}
