/*
 * Contract for loading the action listeners tied to a given page coordinator.
 */
package app.config;

import app.bridge.ActionListener;
import app.coordinator.PageCoordinator;

import java.util.List;

public interface RuleSource {
    List<ActionListener> loadRules(PageCoordinator pageScope);
}
