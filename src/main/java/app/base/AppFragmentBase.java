/*
 * Base fragment that ties a screen to app-wide setting changes, view-lifecycle observers,
 * Back-press blocking and an options menu built from accessory configs. Each onViewCreated
 * registers the fragment once with ResourceManager, and setting changes delivered to
 * onSettingChanged are routed to the overridable theme and language hooks. For a non-closeable
 * modal transition, backPressInterceptor is added to the activity's dispatcher, toggled by
 * onBecomeActive and onBecomeInactive, and removed in onDestroyView. showAccessoryViews stores
 * configs and posts a menu task; onCreateOptionsMenu gives each config an item whose id
 * onOptionsItemSelected recomputes to find that config's TAP action.
 */
package app.base;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import event.EventSender;
import app.config.AppSetting;
import app.config.NavigationTarget;
import app.config.ResourceManager;
import app.config.SettingListener;
import app.bridge.AccessoryActionConfig;
import app.bridge.AccessoryActionEvent;
import app.bridge.EventTrigger;
import app.bridge.Language;
import app.icon.IconDrawable;
import app.log.Logger;
import app.navigation.config.NavigationTransitionStyle;
import app.task.InvalidateOptionsMenuTask;
import app.theme.ThemeColor;
import app.theme.Themes;
import kotlin.jvm.internal.Intrinsics;

public abstract class AppFragmentBase extends androidx.fragment.app.Fragment
  implements SettingListener {
  public static final int NO_ID = 0;

  public final String logTag = "AppFragmentBase";

  /**
   * Told about this fragment after its view is created and again in onDestroyView; emptied in
   * onDestroy, which the framework calls after onDestroyView.
   */
  public final List<FragmentViewListener> fragmentViewListeners = new ArrayList<>();

  public boolean animationsEnabled = true;

  public final Handler mainHandler = new Handler(Looper.getMainLooper());

  public List<AccessoryActionConfig> accessoryConfigs = kotlin.collections.CollectionsKt.emptyList();

  public abstract void setScreenName(String name);

  public abstract ViewGroup getContainerView();

  public abstract NavigationTransitionStyle getTransitionConfig();

  public abstract EventSender getAppBar();

  public void loadDismissingAnim() {
  }

  /**
   * Enables backPressInterceptor only for a modal whose closeable flag is false; the callback acts
   * only after onViewCreated has added it to the activity's dispatcher.
   */
  public void onBecomeActive() {

    NavigationTransitionStyle config = getTransitionConfig();

    NavigationTransitionStyle.TransitionModal closableModal;
    if (config instanceof NavigationTransitionStyle.TransitionModal) {
      closableModal = (NavigationTransitionStyle.TransitionModal) config;
    } else {
      closableModal = null;
    }

    Boolean isClosableModal = closableModal == null ? null : Boolean.valueOf(closableModal.closeable);
    String msg = "check if transition is closable modal: " + isClosableModal;
    Logger.log(logTag, "onBecomeActive(): " + msg, null, false, 12);

    if (closableModal != null && !closableModal.closeable) {
      backPressInterceptor.setEnabled(true);
    }
  }

  /**
   * Only disables the callback, leaving it registered so a later onBecomeActive can turn it back
   * on.
   */
  public void onBecomeInactive() {
    backPressInterceptor.setEnabled(false);
  }

  /**
   * Final so subclasses react through onThemeChanged and onLanguageChanged rather than replacing
   * this dispatch.
   */
  @Override
  public final void onSettingChanged(AppSetting resource) {
    Intrinsics.checkNotNullParameter(resource, "resource");
    if (resource instanceof AppSetting.ThemeSetting) {
      // Theme changes carry no color here, so the current theme is passed.
      onThemeChanged(Themes.current);
    } else if (resource instanceof AppSetting.LanguageSetting) {
      onLanguageChanged(((AppSetting.LanguageSetting) (resource)).languageKey);
    } else if (resource instanceof AppSetting.FontSizeSetting) {
      // Font size changes need no handling here.
    }
  }

  public interface FragmentViewListener {
    void onFragmentViewCreated(AppFragmentBase fg);

    void onFragmentViewDestroyed(AppFragmentBase fg);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Enabling the menu makes the framework call onCreateOptionsMenu; when the fragment is already
    // added, the menu is rebuilt now unless the fragment is hidden.
    if (!hasOptionsMenu()) {
      setHasOptionsMenu(true);
      if (isAdded()) {
        if (isHidden()) {
          return;
        }
        requireActivity().invalidateOptionsMenu();
      }
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(view, "view");

    // Register this fragment as a resettable resource observer unless it already is.
    Objects.requireNonNull(ResourceManager.instance);
    WeakReference<SettingListener> registered = null;
    // Matches live references by equality and skips cleared ones, so a recreated view does not add
    // a second entry; the weak reference does not keep the fragment alive.
    for (WeakReference<SettingListener> reference : ResourceManager.listeners) {
      SettingListener observer = reference.get();
      if (observer != null && Intrinsics.areEqual(observer, this)) {
        registered = reference;
        break;
      }
    }
    if (registered != null) {
      Logger.log("ResourceManager", "registerResettableResourceObserver: already registered: " + this,
        null, false, 12);
    } else {
      ResourceManager.listeners.add(new WeakReference<SettingListener>(this));
    }

    for (FragmentViewListener fragmentViewListener : fragmentViewListeners) {
      fragmentViewListener.onFragmentViewCreated(this);
    }

    // Bound to the activity as lifecycle owner; while enabled it takes every Back press and only
    // logs it, so Back neither pops this screen nor closes the activity.
    NavigationTransitionStyle transition = getTransitionConfig();
    if (transition instanceof NavigationTransitionStyle.TransitionModal
      && !((NavigationTransitionStyle.TransitionModal) transition).closeable) {
      backPressInterceptor.setEnabled(true);

      requireActivity().getOnBackPressedDispatcher()
        .addCallback(requireActivity(), backPressInterceptor);

      String msg = "non-closeable modal. fg="
        + this + " install backPressInterceptor to " + requireActivity() + ".";
      Logger.log(logTag, "onViewCreated(): " + msg, null, false, 12);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    Intrinsics.checkNotNullParameter(item, "item");
    int id = item.getItemId();
    // Returning false lets other menu handlers process an item that did not come from accessory
    // configs.
    if (accessoryConfigs.isEmpty()) {
      return false;
    }
    // Locate matching action.
    AccessoryActionConfig matchingConfig = null;
    // First match in list order wins. Addition binds tighter than the shift, and Java keeps only
    // the low five bits of an int shift count: name hash 5 with title hash 1 gives 5 << 3 = 40,
    // while title hash 30 gives a shift of 32, taken as 0, so the id is the name hash itself.
    for (AccessoryActionConfig config : accessoryConfigs) {
      boolean match = (config.name.hashCode() << config.title.hashCode() + 2) == id;
      if (match) {
        matchingConfig = config;
        break;
      }
    }
    boolean b = false;
    if (matchingConfig != null) {
      // Only the TAP trigger is dispatched; the result is true whenever that action exists,
      // regardless of what onAccessoryAction returns.
      AccessoryActionEvent accessoryActionEvent = matchingConfig.actions.get(EventTrigger.TAP);
      if (accessoryActionEvent != null) {
        onAccessoryAction(accessoryActionEvent);
        b = true;
      }
    }
    return b;
  }

  /**
   * Replaces the config list and defers the menu work by posting InvalidateOptionsMenuTask to the
   * main thread.
   */
  public void showAccessoryViews(
    List<AccessoryActionConfig> configs) {
    Logger.log(logTag, "showAccessoryViews(): " + this + ", " +
      "configs.count=" + configs.size(), null, false, 12);

    this.accessoryConfigs = configs;

    mainHandler.post(new InvalidateOptionsMenuTask(this));
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // By now onDestroyView has already notified every listener, so dropping them loses no
    // callback.
    fragmentViewListeners.clear();
  }

  @Override
  public void onDestroyView() {

    super.onDestroyView();

    for (FragmentViewListener listener : fragmentViewListeners) {
      listener.onFragmentViewDestroyed(this);
    }
    backPressInterceptor.setEnabled(false);
    backPressInterceptor.remove();
    Logger.log(logTag, "onDestroyView(): " +
      "remove backPressInterceptor. " + this, null, false, 12);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    Intrinsics.checkNotNullParameter(menu, "menu");
    Intrinsics.checkNotNullParameter(inflater, "inflater");
    menu.clear();
    Logger.log(logTag, "showAccessoryItemsToMenu(): " + this + ", " +
      "configs.count=" + accessoryConfigs.size(), null, false, 12);
    for (AccessoryActionConfig config : accessoryConfigs) {
      // This is the same id formula as in onOptionsItemSelected; changing one without the other breaks tap handling.
      int id = config.name.hashCode() << config.title.hashCode() + 2;
      MenuItem item = menu.add(0, id, 0, config.title);
        Drawable drawable = null;
        // Branches on the enum ordinal, so reordering the assets-type constants reroutes configs:
        // 0 loads a named drawable, 1 draws a font icon, 2 tints the title, and any other keeps
        // the plain titled item already added.
        switch (config.assetsType.ordinal()) {
            case 0:
        String imageName = config.name;
          Resources resources = getResources();
          Activity activity = requireActivity();
          // getIdentifier yields 0 when no drawable has that name, and getDrawable then throws
          // Resources.NotFoundException.
          int resId = resources.getIdentifier(
            imageName, "drawable", activity.getPackageName());
          drawable = resources.getDrawable(resId, activity.getTheme());
        Intrinsics.checkNotNull(drawable);
        item.setIcon(drawable);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        break;
      case 1:
        Object fontNameValue = config.extra.get("font-icon-name");
        String fontUrlOrName = fontNameValue instanceof String ? (String) fontNameValue : null;

        if (fontUrlOrName == null) {
          fontUrlOrName = "fonts/ionicons.ttf";
        }

        String filename = fontUrlOrName;
        Locale locale = Locale.getDefault();

        String lowerCase = filename.toLowerCase(locale);

          NavigationTarget target;
          // Matching uses the lowercased copy, but the target keeps the original spelling:
          // "FontAwesome" gives an InternalTarget holding "FontAwesome", and an unlisted name such
          // as the default path gives an ExternalTarget.
          switch (lowerCase) {
            case "fontawesome":
            case "font-awesome":
            case "font_awesome":
            case "ion-icon":
            case "ion_icon":
            case "ioncion":
                target = new NavigationTarget.InternalTarget(fontUrlOrName);
                break;
            default:
                target = new NavigationTarget.ExternalTarget(fontUrlOrName);
                break;
          }

        Object fontIndexValue = config.extra.get("font-icon-index");
        String fontIndex = fontIndexValue instanceof String ? (String) fontIndexValue : null;

        // Without font-icon-index the title is built on a bare builder, skipping the size, tint
        // and typeface that FontIconBuilderAction sets; both paths pass a fully transparent
        // argb(0, 0, 0, 0).
        if (fontIndex == null) {
            IconDrawable.Builder builder = new IconDrawable.Builder();
            drawable = builder.build(config.title, Color.argb(0, 0, 0, 0));
        } else {
          FontIconBuilderAction what = new FontIconBuilderAction(this, target);
          IconDrawable.Builder builder = new IconDrawable.Builder();
          what.invoke(builder);
          drawable = builder.build(fontIndex, Color.argb(0, 0, 0, 0));

        }

        item.setIcon(drawable);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        break;
      case 2:
        // Text-only item tinted with the current theme color.
        SpannableString title = new SpannableString(config.title);
        int color = (int) Themes.current.widgetThemeColor.tint;
        title.setSpan(new ForegroundColorSpan(color), 0, title.length(), 0);
        item.setTitle(title);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        // continue acts like break here, since nothing follows the switch in the loop body.
        continue;
      default:
        continue;
    }
    }
  }

  // SettingListener
  public void onThemeChanged(ThemeColor newThemeColor) {
    Intrinsics.checkNotNullParameter(newThemeColor, "newThemeColor");
  }

  public void onLanguageChanged(Language newLanguageKey) {
    Intrinsics.checkNotNullParameter(newLanguageKey, "newLanguageKey");
  }
// END OF SettingListener

  public boolean onAccessoryAction(AccessoryActionEvent accessoryActionEvent) {
    return false;
  }

  @Override
  public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
    Animation animation;
    // With animations off or no animation resource (0), a zero-duration animation is returned so
    // the transaction finishes immediately.
    if (animationsEnabled && nextAnim != 0) {
      // Do not call super.onCreateAnimation, it returns null.
      animation = AnimationUtils.loadAnimation(requireActivity(), nextAnim);
    } else {
      animation = new NoOpAnimation();
      animation.setDuration(0L);
    }
    return animation;
  }

  /**
   * Constructed enabled, so it starts blocking Back as soon as onViewCreated adds it;
   * onBecomeInactive and onDestroyView switch it off.
   */
  public final androidx.activity.OnBackPressedCallback backPressInterceptor = new androidx.activity.OnBackPressedCallback(true) {
    @Override
      public void handleOnBackPressed() {
        AppFragmentBase fragment = AppFragmentBase.this;
        String tag = fragment.logTag;
        String msg = "handleOnBackPressed(): intercepted. " + fragment;

        Logger.log(tag, msg, null, false, 12);
      }
    };

  public static final class NoOpAnimation extends Animation {
  }
}
