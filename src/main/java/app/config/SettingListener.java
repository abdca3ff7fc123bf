/*
 * Callback receiving the changed AppSetting; ResourceManager holds listeners only by weak
 * reference.
 */
package app.config;

public interface SettingListener {
    void onSettingChanged(AppSetting setting);
  }
