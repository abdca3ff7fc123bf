/*
 * Reacts to each back stack change of the activity's FragmentManager by looking up the fragment
 * now in the activity's container view and passing it to handleFragmentChange. A fragment that is
 * not an AppFragmentBase, or an empty container, is passed on as null.
 */
package app.activity.launcher;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import jp.alverex.android.espwebappbase.ui.activity.AppActivityBase;

import app.base.AppFragmentBase;

public final class BackStackListener implements FragmentManager.OnBackStackChangedListener {
    public final AppActivityBase activity;

    public BackStackListener(AppActivityBase baseActivity){
        activity = baseActivity;
    }

    @Override
    public final void onBackStackChanged() {
        AppActivityBase baseActivity = activity;
        Fragment fragment = baseActivity.getSupportFragmentManager().findFragmentById(baseActivity.getContainerViewId());
        baseActivity.handleFragmentChange(fragment instanceof AppFragmentBase ? (AppFragmentBase) fragment : null);
    }
}
