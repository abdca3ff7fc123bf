package tracking;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The trackers that tracked events are handed to: retained ones (held strongly) and unretained
 * ones (held weakly, dropped once collected). Both lists are used under {@link #lock}.
 */
public final class TrackingCenter {
    public static final TrackingCenter INSTANCE = new TrackingCenter();
    public static final ReentrantLock lock = new ReentrantLock();
    public static final List<Tracker> retainedTrackers = new ArrayList<>();
    public static final List<WeakReference<Tracker>> unretainedTrackers = new ArrayList<>();

    private TrackingCenter() {
    }
}
