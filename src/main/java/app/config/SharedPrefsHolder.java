/*
 * Holds SharedPreferences statically; getLanguage treats a null value as no saved language.
 */
package app.config;

import android.content.SharedPreferences;

public final class SharedPrefsHolder {
  public static SharedPreferences preferences;
}
