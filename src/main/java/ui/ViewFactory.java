package ui;

import android.view.View;

/**
 * Supplies a custom view for a place in the UI, e.g. the page shown in a web container while the
 * network is down; null for none.
 */
public interface ViewFactory {
    View create(ViewParams params);
}
