/*
 * Handles navigation actions sent from a web page, chosen by the action string. An "outer" action
 * opens its url in an external viewer. "ui" and "login" actions optionally swap in a parsed
 * transition style and then push a page through PushFragmentAction on the main thread. Any other
 * action returns false.
 */
package app.bridge;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;

import jp.alverex.android.espwebappbase.ui.activity.AppActivityBase;

import org.json.JSONObject;

import app.log.MainThreadRunnable;
import app.config.WebAppConfigParser;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import app.navigation.config.BarPosition;
import app.navigation.config.InnerTabConfig;
import app.navigation.config.NavigationInstruction;
import app.navigation.config.NavigationTargetParameter;
import app.navigation.config.NavigationTransitionStyle;
import app.navigation.config.ScrollingConfig;
import app.navigation.config.StatusBarStyle;
import app.navigation.config.ToolbarVisibility;

import app.coordinator.PageCoordinator;

public final class WebViewActionHandler extends NavigationEventHandler {
    public final PageCoordinator host;
    public final String receiverId;

    @Override // event.EventReceiver
    public String getReceiverId() {
        return receiverId;
    }

    @Override // app.bridge.NavigationEventHandler
    public boolean deliver(String str, NavigationInstruction navigationInstruction) {
        NavigationInstruction restyledInstruction = navigationInstruction;
        int hashCode = str.hashCode();
        boolean handled = false;
        if (hashCode != 3732) {
            if (hashCode != 103149417) {
                if (hashCode != 106111099 || !str.equals("outer")) {
                    return handled;
                }
                String optString = navigationInstruction.jsonParams.optString("url", null);
                // An "outer" action counts as handled even if its url is missing or cannot be
                // parsed, or no app can view it, in which case nothing opens.
                if (optString == null) {
                    return true;
                }
                Uri parse;
                try {
                    parse = Uri.parse(optString);
                } catch (Exception unused) {
                    return true;
                }
                // A VIEW intent lets the system choose an app for the uri's scheme.
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(parse);
                try {
                    host.getActivity().startActivity(intent);
                } catch (ActivityNotFoundException unused) {
                }
                return true;
            }
            if (!str.equals("login")) {
                return handled;
            }
        } else if (!str.equals("ui")) {
            return handled;
        }
        AppActivityBase c = this.host.getActivity();
        // The optional "transition-style" object overrides only the transition; if it is absent or
        // fails to parse, the instruction is used unchanged.
        JSONObject optJSONObject = navigationInstruction.jsonParams.optJSONObject("transition-style");
        if (optJSONObject != null) {
            NavigationTransitionStyle parseTransition = WebAppConfigParser.INSTANCE.parseTransition(optJSONObject, null);
            if (parseTransition != null) {
                // Same target parameters, but with the requested transition style
                NavigationTargetParameter parameter = navigationInstruction.parameter;
                String title = parameter.title;
                Map<Language, String> titleI18n = parameter.titleI18n;
                boolean navigationBarHidden = parameter.disposable;
                boolean tabBarHidden = parameter.loginRequired;
                StatusBarStyle statusBarStyle = parameter.statusBarStyle;
                boolean statusBarHidden = parameter.refreshable;
                ScrollingConfig scrollingConfig = parameter.scrollingConfig;
                Map<BarPosition, ToolbarVisibility> barReactions = parameter.barReactions;
                List<InnerTabConfig> innerTabs = parameter.innerTabs;
                // Every field except the transition is passed through from the original parameter
                // in constructor order, with the parsed transition in the fifth slot.
                NavigationTargetParameter newParameter = new NavigationTargetParameter(title, titleI18n, navigationBarHidden,
                        tabBarHidden, parseTransition, statusBarStyle, statusBarHidden, scrollingConfig, barReactions, innerTabs);
                // The url, action and params stay the original ones; only the parameter differs.
                restyledInstruction = new NavigationInstruction(navigationInstruction.rawUrl, navigationInstruction.action,
                        navigationInstruction.jsonParams, newParameter);
            }
        }
        // Receives both the original and the restyled instruction, which are the same object when
        // no style was applied.
        final Function0 pushFragmentAction = new PushFragmentAction(navigationInstruction, restyledInstruction, this, c);
        // Looper.isCurrentThread exists from API 23; older versions compare the calling thread's
        // looper with the main looper instead.
        if (Build.VERSION.SDK_INT >= 23 ? Looper.getMainLooper().isCurrentThread() : Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            // On the main thread the push runs before deliver returns. Otherwise it is posted and
            // runs later, while deliver still returns true at once.
            pushFragmentAction.invoke();
        } else {
            new Handler(Looper.getMainLooper()).post(new MainThreadRunnable(pushFragmentAction, 0));
        }
        return true;
    }

    public WebViewActionHandler(PageCoordinator pageCoordinator, String receiverId) {
        super(pageCoordinator);
        this.host = pageCoordinator;
        this.receiverId = receiverId;
    }
}
