package app.refresh;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.printer.SunmiWifiSearchingFragment;

/**
 * Pull-to-refresh on the Wi-Fi list: asks the printer for its access points again.
 */
public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final SunmiWifiSearchingFragment fragment;

    public RefreshListener(SunmiWifiSearchingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.startSearching();
    }
}
