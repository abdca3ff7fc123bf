package app.config;

import app.base.AppWebViewFragmentBase;
import app.navigation.config.NavigationInstruction;

public interface PageFragmentProvider {
    /**
     * Supplies the fragment and its tag for the given navigation instruction, or null for the default one.
     */
    kotlin.Pair<AppWebViewFragmentBase, String> getFragment(NavigationInstruction info);
  }
