package app.task;

import androidx.fragment.app.FragmentActivity;

import app.base.AppFragmentBase;

/**
 * Posted after the accessory configs of a fragment change: rebuilds the options menu so that
 * onCreateOptionsMenu shows the new configs.
 */
public final class RetryStartTask implements Runnable {
    public final AppFragmentBase fragment;

    public RetryStartTask(AppFragmentBase fragment) {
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
