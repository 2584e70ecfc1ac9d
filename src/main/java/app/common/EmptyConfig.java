/*
 * Type with no members, so its instances carry no data.
 */
package app.common;

public class EmptyConfig {
}
