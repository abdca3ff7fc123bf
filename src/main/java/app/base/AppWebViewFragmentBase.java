/*
 * Hosts a web page container inside a bar-framed fragment and relays app-side events to the page.
 * Subclasses supply the container, navigation instruction and page URL; the container provides
 * both the event sender used as the app bar and the page event producer. An "app-resume" page
 * event is sent at most once per active period: onBecomeActive sends it when the view exists,
 * onResume retries when the fragment is active but the send has not happened, and onBecomeInactive
 * clears the flag. Accessory actions are either routed by URL or fired on the page as JavaScript
 * events. The close button state is derived from the navigation transition and in turn selects the
 * toolbar config.
 */
package app.base;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;

import app.appbar.CloseButtonState;
import app.settings.AppSettings;
import scopes.DispatchScope;
import app.bridge.AccessoryActionEvent;
import app.log.Logger;
import app.navigation.config.NavigationInstruction;
import app.navigation.config.NavigationTransitionStyle;
import app.action.PageEventProducer;
import app.router.URLRouter;
import event.EventSender;
import app.tasks.ThemeColorUpdateTask;
import app.theme.ThemeColor;
import app.titlebar.TitleBarBehavior;
import io.oneqr.app.android.starpayorderboss.R;
import jp.alverex.android.espwebui.EleWebViewContainer;
import toolbar.ToolbarConfig;

/**
 * Base Fragment that hosts an EleWebViewContainer and forwards page events
 * and accessory actions to the web page.
 */
public abstract class AppWebViewFragmentBase extends ContainerFragmentBase {
    /**
     * Log tag, fixed in the constructor.
     */
    public final String tag;

    public abstract EleWebViewContainer getWebContainer();
    public abstract NavigationInstruction getInstruction();
    public abstract String getPageUrl();

    //
    // Public API
    //

    @Override
    public NavigationTransitionStyle getTransitionConfig() {
        // getInstruction() must be non-null here; the transition comes from the navigation
        // parameters.
        return getInstruction().parameter.transition;
    }

    @Override
    public EventSender getAppBar() {
        EleWebViewContainer container = getWebContainer();
        // Null while the subclass has no container, so callers must check before using the app
        // bar.
        return container == null ? null : container.getEventSender();
    }

    @Override
    public ViewGroup getContainerView() {
        // The web container itself is the content view; this may be null like getWebContainer().
        return getWebContainer();
    }

    public AppWebViewFragmentBase() {
        tag = "AppWebViewFragmentBase";
    }

    @Override
    public boolean onAccessoryAction(AccessoryActionEvent actionEvent) {
        PageEventProducer eventProducer = getEventProducer();
        // Without a producer the action is reported as unhandled (false).
        if (eventProducer == null) {
            Logger.log(tag, " handleMenuItemAction(): No event producer. Ignore action=" + actionEvent);
            return false;
        }

        // An empty routableUrl, or no app bar, falls through to the JavaScript path. For example,
        // routableUrl "" fires triggerableJSEventName with its params on the page.
        if (actionEvent.routableUrl.length() > 0 && getAppBar() != null) {
            // a routable url is forwarded to the router
            URLRouter.INSTANCE.route(actionEvent.routableUrl, Objects.requireNonNull(getAppBar()), DispatchScope.MultiReceiverScope.INSTANCE);
        }else {
            PageEventProducer fallbackProducer = getEventProducer();
            if (fallbackProducer != null) {
                fallbackProducer.triggerEvent(actionEvent.triggerableJSEventName, actionEvent.triggerableJSEventParams);
            }
        }
        // True whenever a producer existed on entry, whichever path handled the action.
        return true;
    }

    @Override
    public void onThemeChanged(ThemeColor newThemeColor) {
        super.onThemeChanged(newThemeColor);
        // Posted to mainHandler, so the colour update runs after this call returns rather than
        // inside it.
        mainHandler.post(new ThemeColorUpdateTask(this, newThemeColor));
    }

    /**
     * True once app-resume has reached the page during the current active period. It is cleared in
     * onBecomeInactive so that each activation sends the event again.
     */
    public boolean appResumeSent = false;

    @Override
    public void onBecomeActive() {
        super.onBecomeActive();

        Logger.log(tag, "onBecomeActive: is app-resume called? " + appResumeSent + ". url=" + getPageUrl() + " web_container=" + getWebContainer());

        // Before the view exists nothing is sent; onResume retries once the fragment is active.
        if (!appResumeSent && isViewCreated) {
            // The flag only becomes true when producePageEvent returned true, that is, when a
            // container existed.
            appResumeSent = producePageEvent("app-resume", Collections.emptyMap());
        }
        isActive = true;
    }

    @Override
    public void setScreenName(String title) {
        if (!isViewCreated) return;

        View topBar = getTopBarView();
        if (topBar == null) return;

        // The title is applied according to the top bar's concrete type.
        if (topBar instanceof Toolbar) {
            ((Toolbar)topBar).setTitle(title);
        } else if (topBar instanceof TitleBarBehavior) {
            ((TitleBarBehavior)topBar).setTitle(title);
        } else {
            // Debug builds fail loudly on an unexpected top bar type; other builds log the call
            // and ignore it.
            if (AppSettings.INSTANCE.isDebugging()) throw new IllegalStateException("TopBar is neither a Toolbar nor a TitleBarBehavior.");
            Log.i(tag, "updateTitle(): Ignore for unknonw topBar: " + topBar);
        }
    }

    public boolean isActive = false;
    @Override
    public void onBecomeInactive() {
        super.onBecomeInactive();
        Logger.log(tag, "onBecomeInactive(). " + getPageUrl());
        // Cleared so the next activation sends app-resume again.
        appResumeSent = false;
        isActive = false;
    }

    // getter
    public final PageEventProducer getEventProducer() {
        EleWebViewContainer container = getWebContainer();
        return container == null ? null : container.getEventProducer();
    }

    public final boolean producePageEvent(String event, Map<String, ? extends Object> params) {
        // Returning false keeps appResumeSent false, so a later onBecomeActive or onResume tries
        // again.
        if (getWebContainer() == null) {
            Logger.log(tag, "producePageEvent(): inner WebView is null. Ignore. url=" + getPageUrl() + ", event=" + event + ", params=" + params);
            return false;
        }

        EleWebViewContainer container = getWebContainer();
        assert container != null;
        container.getWebView().triggerEvent(event, params);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // sends app-resume when the fragment became active before it was resumed
        if (isActive && !appResumeSent) {
            appResumeSent = producePageEvent("app-resume", Collections.emptyMap());
        }
    }

    public final CloseButtonState getCloseButtonState() {
        // Disabling the close button hides it regardless of the transition.
        if (!closeButtonEnabled) {
            return CloseButtonState.Hidden.INSTANCE;
        } else {
            NavigationTransitionStyle transitionConfig = getInstruction().parameter.transition;
            if (!(transitionConfig instanceof NavigationTransitionStyle.TransitionModal)) {
                // Non-modal transitions get an icon with no drawable resource.
                return new CloseButtonState.Icon(null);
            } else if (((NavigationTransitionStyle.TransitionModal) transitionConfig).closeable) {
                // A modal transition shows the close drawable only when it is closeable; otherwise
                // the button is hidden.
                return new CloseButtonState.Icon(R.drawable.ic_espwebappbase_close_24);
            } else {
                return CloseButtonState.Hidden.INSTANCE;
            }
        }
    }

    /**
     * The toolbar set-up that goes with the close button state: an icon navigates back, and a
     * hidden button hides the home button.
     */
    public final ToolbarConfig getToolbarConfig() {
        CloseButtonState state = getCloseButtonState();
        if (state instanceof CloseButtonState.Icon) {
            // Passes the icon resource through, which may be null for non-modal transitions.
            return new ToolbarConfig.Navigate(((CloseButtonState.Icon) state).iconRes);
        }
        return ToolbarConfig.Hidden.INSTANCE;
    }

}
