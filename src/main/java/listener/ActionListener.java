package listener;

import bluetooth.search.DeviceResult;

/**
 * Callbacks to show, hide and dismiss, plus one to handle a DeviceResult.
 */
public interface ActionListener {
    void dismiss();

    void handle(DeviceResult deviceResult);

    void hide();

    void show();
}
