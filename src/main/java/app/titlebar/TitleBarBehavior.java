package app.titlebar;

/**
 * A custom top bar that is not a Toolbar but shows the page title.
 */
public interface TitleBarBehavior {
    void setTitle(String title);
}
