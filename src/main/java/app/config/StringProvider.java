package app.config;

import app.base.AppWebViewFragmentBase;
import app.navigation.config.NavigationInstruction;

public interface StringProvider {
    /**
     * Supplies the text to show for the given navigation instruction.
     */
    kotlin.Pair<AppWebViewFragmentBase, String> getText(NavigationInstruction info);
  }
