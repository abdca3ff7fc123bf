/*
 * Lists the two merge strategies a NavigationRule holds and compares by identity.
 */
package app.navigation.config;

public enum MergeStrategy {
    APP_PREFERRED,
    REPLACE;
}
