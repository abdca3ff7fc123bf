/*
 * Gates bottom-bar tab selections that need login: if no saved token is found in the shared
 * preferences, the selection is intercepted and the login page is shown instead of the tab.
 */
package app.scanner;

import android.content.SharedPreferences;

import app.base.BottomBarFragment;
import app.config.SharedPrefsHolder;
import app.itemview.SelectableItemView;
import app.log.Logger;
import app.navigation.config.UICategory;

public final class GuestStateChecker extends BottomBarFragment {
	@Override
	public boolean shouldInterceptTabSelect(int position, SelectableItemView uiView, UICategory category) {
		// Only tabs flagged loginRequired are gated. Every other tab selection passes through.
		if (!category.targetParameter.loginRequired) {
			return false;
		}
		/** 保存済みのトークンがなければゲスト扱い */
		String token = "";
		// A null preferences holder or a null stored value both leave the token empty, so either
		// case counts as a guest and the tab is blocked.
		SharedPreferences preferences = SharedPrefsHolder.preferences;
		if (preferences != null) {
			String stored = preferences.getString("AUTH_TOKEN", "");
			if (stored != null) {
				token = stored;
			}
		}
		boolean isGuest = token.length() == 0;
		Logger.log("LoginChecker", "guest state: " + isGuest, null, false, 12);
		if (isGuest) {
			showLoginPage();
			return true;
		}
		return false;
	}
}
