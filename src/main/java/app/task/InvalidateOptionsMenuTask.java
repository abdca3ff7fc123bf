package app.task;

import androidx.fragment.app.FragmentActivity;

import app.base.AppFragmentBase;

/**
 * Posted after the accessory configs of a fragment change: rebuilds the options menu so that
 * onCreateOptionsMenu shows the new configs.
 */
public final class InvalidateOptionsMenuTask implements Runnable {
    public final AppFragmentBase fragment;

    public InvalidateOptionsMenuTask(AppFragmentBase fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }
}
