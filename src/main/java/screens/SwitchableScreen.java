package screens;

/**
 * A fragment whose shown page can be switched from a web page (the "go" bridge event), such as
 * the bottom tab bar screen.
 */
public interface SwitchableScreen {
    void switchTo(int index);
}
