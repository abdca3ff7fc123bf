/*
 * Names of stored preferences; ResourceManager looks up LANGUAGE by its name().
 */
package app.config;

public enum PreferenceKey {
  UI_CONFIG_VERSION,
  EVENT_CONFIG_VERSION,
  LAST_CONFIG_FETCHING_TIME_STAMP,
  LANGUAGE,
  AUTH_TOKEN,
  UNIQUE_ID;
  
  private PreferenceKey() {}
}
