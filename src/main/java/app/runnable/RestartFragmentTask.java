package app.runnable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.base.MultiWebFragment;
import app.base.WebFragment;

/**
 * Posted by a WebFragment when its page is pulled to refresh (the container reloads the page
 * itself, so nothing more is done), and by a MultiWebFragment on a language change: the whole
 * fragment is restarted (detached and attached again), which rebuilds its pages and tabs.
 */
public final class RestartFragmentTask implements Runnable {
    public final Fragment fragment;

    public RestartFragmentTask(WebFragment fragment) {
        this.fragment = null;
    }

    public RestartFragmentTask(MultiWebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment == null || !fragment.isAdded() || fragment.isStateSaved()) {
            return;
        }
        FragmentManager manager = fragment.getParentFragmentManager();
        manager.beginTransaction().detach(fragment).commitNow();
        manager.beginTransaction().attach(fragment).commitNow();
    }
}
