/*
 * Declares a single refresh callback that takes no arguments and returns nothing.
 */
package app.config;

public interface Refreshable {
  public void refresh();
}
