/*
 * Holds one Resources reference in a mutable static field, null until assigned.
 */
package app.config;

import android.content.res.Resources;

public final class ResourcesHolder {
  public static Resources resources;
}
