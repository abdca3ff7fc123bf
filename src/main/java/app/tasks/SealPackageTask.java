package app.tasks;

import app.callback.CallbackPackage;
import app.callback.CallbackPackageItem;
import app.callback.URLEventCallbackCenter;
import app.log.Logger;

/**
 * Seals a callback package on the center's handler thread, after the items posted before it have
 * been added. A sealed package whose items are all finished is completed (and removed) at once;
 * otherwise the last finished item completes it.
 */
public final class SealPackageTask implements Runnable {
    public final URLEventCallbackCenter center;
    public final String hash;

    public SealPackageTask(URLEventCallbackCenter center, String hash) {
        this.center = center;
        this.hash = hash;
    }

    @Override
    public void run() {
        synchronized (center) {
            CallbackPackage pkg = URLEventCallbackCenter.packages.get(hash);
            if (pkg == null) {
                return;
            }
            pkg.isSealed = true;
            for (CallbackPackageItem item : pkg.callbacks) {
                if (!item.isFinished) {
                    Logger.log("URLEventCallbackCenter", "seal(" + hash + "): sealed, waiting for callbacks.", null, false, 12);
                    return;
                }
            }
            center.completePackage(hash);
        }
    }
}
