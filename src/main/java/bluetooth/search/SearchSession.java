package bluetooth.search;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import listener.BluetoothSearchResponse;

/**
 * One running search: its tasks, the listener told about it, and the main-thread handler that
 * delivers its results (message 18, a DeviceResult) and its end (message 17).
 */
public class SearchSession implements Handler.Callback {
    public List<SearchTask> tasks = new ArrayList<>();
    public BluetoothSearchResponse callback;
    public final Handler handler = new Handler(Looper.getMainLooper(), this);

    /**
     * Drops the results not yet delivered and tells the listener the search was cancelled.
     */
    public void stop() {
        handler.removeCallbacksAndMessages(null);
        if (callback != null) {
            callback.onSearchCanceled();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 18:
                if (callback != null) {
                    callback.onDeviceFounded((DeviceResult) msg.obj);
                }
                return true;
            case 17:
                // Every result was queued before this message, so the search has ended.
                if (callback != null) {
                    callback.onSearchStopped();
                }
                return true;
            default:
                return false;
        }
    }
}
