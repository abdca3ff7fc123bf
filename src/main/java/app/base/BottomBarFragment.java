/*
 * Hosts a bottom tab bar whose tabs come from ConfigLoader.uiConfig.categories; entry i of
 * tabFragments is the child fragment for tabs.get(i), and switchTab swaps that fragment into the
 * main container through the child fragment manager. onCreate builds the fragments and binds event
 * receivers to URLRouter, onCreateView builds the bar, and onViewCreated shows the selected tab. A
 * config refresh reloads the tabs at once while resumed; otherwise the reload is queued in
 * pendingActions and run by onResume. getAppBar, showAccessoryViews and setScreenName are passed
 * on to the selected tab's fragment.
 */
package app.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.util.Size;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.bridge.WebEventHandler;
import app.bridge.WebViewActionHandler;
import app.config.ConfigLoader;
import app.config.PreferenceKey;
import app.config.Refreshable;
import app.config.ResourceManager;
import app.config.RuleSource;
import app.config.SharedPrefsHolder;
import app.config.WebViewCache;
import app.settings.AppSettings;
import kotlin.NoWhenBranchMatchedException;
import event.EventSender;
import app.bridge.AccessoryActionConfig;
import app.bridge.ActionListener;
import app.bridge.Language;
import app.itemview.BottomTabBar;
import app.itemview.BottomTabBarItemConfiguration;
import app.itemview.BottomTabBarItemDecoration;
import app.itemview.BottomTabBarItemStateConfig;
import app.itemview.BottomTabBarItemStyle;
import app.itemview.ItemState;
import app.itemview.LayoutPosition;
import app.itemview.SelectableItemView;
import app.itemview.TabActionListener;
import app.log.Logger;
import app.measurement.ViewUtils;
import app.navigation.config.DecorationPosition;
import app.navigation.config.NavigationTransitionStyle;
import app.navigation.config.UICategory;
import app.router.URLRouter;
import app.tasks.LanguageChangeTask;
import app.theme.ThemeColor;
import app.theme.Themes;
import app.theme.WidgetThemeColor;
import app.coordinator.PageCoordinator;
import screens.SwitchableScreen;

import io.oneqr.app.android.starpayorderboss.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import jp.alverex.android.espwebappbase.ui.activity.AppActivityBase;

import org.json.JSONObject;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import java.util.Collection;

public class BottomBarFragment
  extends AppFragmentBase
  implements SwitchableScreen, Refreshable
{
  public static final int INITIAL_TAB_INDEX = 0;
  public ViewGroup containerView;
  public final String logTag = BottomBarFragment.class.getSimpleName();
  public BottomTabBar bottomBar;
  /**
   * A mutable copy of the configured categories, taken when the fragment is constructed, so
   * reloadTabs can compare its size with a newer config and then replace its contents.
   */
  public final List<UICategory> tabs = CollectionsKt.toMutableList((Collection<UICategory>) ConfigLoader.uiConfig.categories);
  /**
   * Kept parallel to tabs by rebuildTabFragments, so an index into one is valid for the other.
   */
  public final List<AppFragmentBase> tabFragments = new ArrayList<>();
  /**
   * Index of the tab last shown; starts at 0 and is reset to 0 by reloadTabs only when the number
   * of categories changes.
   */
  public int selectedIndex;
  
  @Override
  public void onLanguageChanged(Language newLanguageKey)
  {
    // Language changes are not handled inline but posted to mainHandler as a LanguageChangeTask.
    mainHandler.post(new LanguageChangeTask(this, newLanguageKey));
  }
  
  @Override
  public void onThemeChanged(ThemeColor newThemeColor)
  {
    // Every theme change is rejected with a null-parameter error.
    throw new NullPointerException("newThemeColor");
  }
  
  /**
   * Consulted on every tab click before switching; returning true stops the switch, and the
   * default false lets every click through.
   */
  public boolean shouldInterceptTabSelect(int index, SelectableItemView itemView, UICategory data)
  {
    return false;
  }
  
  /**
   * Builds one bar item per tab, in tab order, each with a NORMAL and a SELECTED state that share
   * the title size and image size but differ in colour and image.
   */
  public final List<BottomTabBarItemConfiguration> buildTabItems(WidgetThemeColor themeColor)
  {
    Language language = ResourceManager.instance.getLanguage();
    Iterable<UICategory> categories = this.tabs;
    int capacity = CollectionsKt.collectionSizeOrDefault(categories, 10);
    ArrayList<BottomTabBarItemConfiguration> items = new ArrayList<>(capacity);
    for (UICategory it : categories)
    {
      // The normal state uses the theme's disabledContent colour for both title and icon tint; the
      // selected state below uses the theme's tint.
      int normalColor = (int) themeColor.disabledContent;
      Integer normalTint = normalColor;
      BottomTabBarItemStyle normalStyle = new BottomTabBarItemStyle(it.titleSize, normalColor, it.imageSize, normalTint);
      // Uses the title localized for the current language when one exists, else the plain title;
      // both states resolve it the same way.
      String normalTitle = it.targetParameter.titleI18n.get(language);
      if (normalTitle == null) {
        normalTitle = it.targetParameter.title;
      }
      // The IconLoader is the state's image source; the normal state loads category.image and the
      // selected state loads selectedImage.
      BottomTabBarItemStateConfig normal = new BottomTabBarItemStateConfig(normalTitle, normalStyle, new IconLoader(this, it.image));
      int selectedColor = (int) themeColor.tint;
      Integer selectedTint = selectedColor;
      BottomTabBarItemStyle selectedStyle = new BottomTabBarItemStyle(it.titleSize, selectedColor, it.imageSize, selectedTint);
      String selectedTitle = it.targetParameter.titleI18n.get(language);
      if (selectedTitle == null) {
        selectedTitle = it.targetParameter.title;
      }
      BottomTabBarItemStateConfig selected = new BottomTabBarItemStateConfig(selectedTitle, selectedStyle, new IconLoader(this, it.selectedImage));
      DecorationPosition pos = it.decorationPosition;
      BottomTabBarItemDecoration decoration;
      // A category without a decoration position gets no badge at all.
      if (pos == null) {
        decoration = null;
      } else {
        Context context = requireContext();
        // Maps the decoration position by ordinal: 0 is top-left shifted 4dp right, 1 is top-right
        // shifted 4dp left (negative x), 2 and 3 are bottom corners with no offset, 4 is
        // NoPosition, and any other ordinal throws. At a display density of 2.0, the 4dp offset
        // becomes 8px.
        int ordinal = pos.ordinal();
        LayoutPosition position;
        if (ordinal == 0) {
          int offset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0F, context.getResources().getDisplayMetrics());
          position = new LayoutPosition.TopLeft(new Point(offset, 0));
        } else if (ordinal == 1) {
          int offset = -(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0F, context.getResources().getDisplayMetrics());
          position = new LayoutPosition.TopRight(new Point(offset, 0));
        } else if (ordinal == 2) {
          position = new LayoutPosition.BottomLeft(new Point());
        } else if (ordinal == 3) {
          position = new LayoutPosition.BottomRight(new Point());
        } else if (ordinal == 4) {
          position = LayoutPosition.NoPosition.INSTANCE;
        } else {
          throw new NoWhenBranchMatchedException();
        }
        // Small round badge shown on the tab, hidden until needed
        View badge = new View(getContext());
        Context badgeContext = badge.getContext();
        // The badge view has a 6dp minimum size, while the decoration below reserves 8dp by 8dp
        // for it.
        badge.setMinimumWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.0F, badgeContext.getResources().getDisplayMetrics()));
        badge.setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.0F, badgeContext.getResources().getDisplayMetrics()));
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        Paint paint = drawable.getPaint();
        paint.setColor((int) Themes.current.genericThemeColor.unread);
        badge.setBackground(drawable);
        badge.setVisibility(View.INVISIBLE);
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0F, requireContext().getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0F, requireContext().getResources().getDisplayMetrics());
        decoration = new BottomTabBarItemDecoration(badge, new Size(width, height), position);
      }
      Pair[] pairs = new Pair[2];
      pairs[0] = new Pair<>(ItemState.NORMAL, normal);
      pairs[1] = new Pair<>(ItemState.SELECTED, selected);
      // The states map is keyed by ItemState, so the bar can look up the NORMAL or SELECTED
      // configuration directly.
      Map states = MapsKt.mapOf(pairs);
      items.add(new BottomTabBarItemConfiguration(states, decoration));
    }
    return items;
  }
  
  public final void reloadTabs()
  {
    // Only a change in the number of categories resets the selection; with the same count the old
    // index is kept, even if the categories themselves changed.
    if (this.tabs.size() != ConfigLoader.uiConfig.categories.size()) {
      this.selectedIndex = 0;
    }
    // Drops the cached web container for each old tab URL before the tab list is replaced.
    for (UICategory category : this.tabs)
    {
      String url = category.url;
      Logger.log("WebViewContainerPool", "removeWebContainer(): remove item for: " + url, null, false, 12);
      WebViewCache.cache.remove(url);
    }
    this.tabs.clear();
    this.tabs.addAll(ConfigLoader.uiConfig.categories);
    // A null name with POP_BACK_STACK_INCLUSIVE pops every child back stack entry, including the
    // one that switchTab adds on each switch.
    getChildFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    // Fragments are rebuilt from the new tabs before the bar is updated and the tab is switched,
    // since switchTab indexes tabFragments. Forcing the switch re-attaches a fragment even when
    // the index is unchanged.
    rebuildTabFragments();
    BottomTabBar localBottomTabBar = this.bottomBar;
    localBottomTabBar.updateTabs(buildTabItems(Themes.current.widgetThemeColor));
    switchTab(selectedIndex, true);
  }
  
  public final void showLoginPage()
  {
    try
    {
      String loginUrl = ConfigLoader.uiConfig.defaultSettings.loginUrl;
      // An empty loginUrl routes nothing. Otherwise the URL is wrapped as a JSON object under
      // "url", URL-encoded and routed as "login/" plus the encoded text, with this fragment's
      // sender.
      if (!Objects.equals(loginUrl, "")) {
        JSONObject json = new JSONObject();
        json.put("url", loginUrl);
        String payload = json.toString();
        String encoded = ViewUtils.urlEncode(payload);
        URLRouter.INSTANCE.route("login/" + encoded, this.sender, null);
      }
    }
    catch (Throwable undeclared)
    {
      // JSONObject.put declares a checked JSONException; it is rethrown as is rather than wrapped.
      throw rethrow(undeclared);
    }
  }
  
  public final void rebuildTabFragments()
  {
    this.tabFragments.clear();
    Iterator<UICategory> iterator = this.tabs.iterator();
    int index = 0;
    while (iterator.hasNext())
    {
      UICategory category = iterator.next();
      int nextIndex = index + 1;
      // Guards against int overflow of the index; throwIndexOverflow always throws, so the
      // following throw is never reached.
      if (index < 0) {
        CollectionsKt.throwIndexOverflow();
        throw null;
      }
      AppWebViewFragmentBase fragment;
      // A category without inner tabs gets a single InstructionFragment; one with inner tabs gets
      // a MultiWebFragment. Both are built from category.toRequest().
      if (category.targetParameter.innerTabs.isEmpty())
      {
        Logger.log(this.logTag, "generateFgFromCat(): create topbarfg for: " + category.url, null, false, 12);
        fragment = InstructionFragment.newInstance(category.toRequest());
      }
      else
      {
        fragment = MultiWebFragment.newInstance(category.toRequest());
      }
      this.tabFragments.add(fragment);
      index = nextIndex;
    }
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    rebuildTabFragments();
    // The suffix joins the hex identity hash and the hex fragment id, for example "1a2b#7f0a", so
    // receivers of different instances get distinct ids.
    String suffix = Integer.toHexString(System.identityHashCode(this)) + "#" + Integer.toHexString(getId());
    String eventReceiverId = "BottomBarFragment_event_receiver_" + suffix;
    String uiEventReceiverId = "BottomBarFragment_ui_event_receiver" + suffix;
    FragmentActivity host = getActivity();
    List<ActionListener> rules = null;
    // A host that is not an AppActivityBase makes onCreate throw IllegalStateException, and no
    // receivers are registered.
    AppActivityBase activity = host instanceof AppActivityBase ? (AppActivityBase) host : null;
    if (activity == null)
    {
      throw new IllegalStateException(StringsKt.trimIndent(WebFragment.class.getSimpleName()
          + " \n                should be embedded inside AppActivityBase"));
    }
    PageCoordinator localActivityHost = new PageCoordinator(activity, null, null);
    // The two built-in handlers share one PageCoordinator and come first; rules from
    // AppSettings.ruleSource are appended after them, and a missing source or null result adds
    // nothing.
    List handlers = CollectionsKt.listOf(new ActionListener[] { new WebEventHandler(eventReceiverId, localActivityHost), new WebViewActionHandler(localActivityHost, uiEventReceiverId) });
    this.eventReceivers.addAll(handlers);
    Objects.requireNonNull(AppSettings.INSTANCE);
    RuleSource ruleSource = AppSettings.ruleSource;
    if (ruleSource != null) {
      rules = ruleSource.loadRules(localActivityHost);
    }
    List extraReceivers = rules == null ? CollectionsKt.emptyList() : rules;
    this.eventReceivers.addAll(extraReceivers);
    // Each receiver is refreshed and then bound to URLRouter under this fragment's sender;
    // onDestroy unbinds the same list with the same sender.
    for (ActionListener receiver : this.eventReceivers)
    {
      receiver.onRefresh();
      URLRouter.INSTANCE.bindEventReceiver(receiver, this.sender);
    }
    // onDestroy removes this fragment from ConfigLoader.listeners again.
    ConfigLoader.INSTANCE.registerListener(this);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View ret = inflater.inflate(R.layout.esp_base_bottom_bar_fragment, container, false);
    View findViewById = ret.findViewById(R.id.containerFragmentMainContainer);
    this.containerView = ((ViewGroup)findViewById);
    FrameLayout barContainer = (FrameLayout)ret.findViewById(R.id.containerFragmentBottomBarContainer);
    BottomTabBar tabBar = new BottomTabBar(requireContext());
    Context context = requireContext();
    // The bar spans the full width (-1 is MATCH_PARENT) and is 60dp tall, which is 120px at a
    // density of 2.0.
    int barHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60.0F, context.getResources().getDisplayMetrics());
    tabBar.setLayoutParams(new FrameLayout.LayoutParams(-1, barHeight));
    int background = (int) Themes.current.widgetThemeColor.background;
    tabBar.setBackground(new ColorDrawable(background));
    // Clicks go through bottomBarListener, which asks shouldInterceptTabSelect before calling
    // switchTab.
    tabBar.setActionListener(this.bottomBarListener);
    // bottomBar is assigned only here, so reloadTabs and switchTab rely on the view having been
    // created.
    this.bottomBar = tabBar;
    List<BottomTabBarItemConfiguration> items = buildTabItems(Themes.current.widgetThemeColor);
    this.bottomBar.setup(items);
    barContainer.addView(this.bottomBar);
    return ret;
  }
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    for (ActionListener eventReceiver : this.eventReceivers)
    {
      URLRouter.INSTANCE.unbindEventReceiver(eventReceiver, this.sender);
    }
    ((ArrayList) ConfigLoader.listeners).remove(this);
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    Logger.log(this.logTag, "onResume: apply pending actions. count=" + this.pendingActions.size(), null, false, 12);
    // Queued actions run in the order they were added, and the list is then cleared; two refreshes
    // while paused therefore run reloadTabs twice.
    Iterator<Function0<Unit>> localIterator = this.pendingActions.iterator();
    while (localIterator.hasNext()) {
      localIterator.next().invoke();
    }
    this.pendingActions.clear();
  }
  
  public final AppFragmentBase currentFragment()
  {
    // Throws IndexOutOfBoundsException when selectedIndex is outside tabFragments, for example
    // when there are no categories; the delegating methods below all go through here.
    return this.tabFragments.get(this.selectedIndex);
  }
  
  @Override
  public EventSender getAppBar()
  {
    return currentFragment().getAppBar();
  }
  
  @Override
  public void showAccessoryViews(List<AccessoryActionConfig> actionButtons)
  {
    currentFragment().showAccessoryViews(actionButtons);
  }
  
  @Override
  public void setScreenName(String title)
  {
    currentFragment().setScreenName(title);
  }
  
  @Override
  public ViewGroup getContainerView()
  {
    return this.containerView;
  }
  
  @Override
  public NavigationTransitionStyle getTransitionConfig()
  {
    return null;
  }
  
  @Override
  public void onBecomeActive()
  {
    super.onBecomeActive();
    int size = this.tabFragments.size();
    int index = this.selectedIndex;
    // The bounds check makes this a no-op when there are no tabs.
    if (index >= 0 && index < size)
    {
      Logger.log(this.logTag, "onBecomeActive(): pass to child " + this.selectedIndex, null, false, 12);
      this.tabFragments.get(this.selectedIndex).onBecomeActive();
    }
  }
  
  @Override
  public void onBecomeInactive()
  {
    super.onBecomeInactive();
    int size = this.tabFragments.size();
    int index = this.selectedIndex;
    if (index >= 0 && index < size) {
      this.tabFragments.get(index).onBecomeInactive();
    }
  }
  
  @Override
  public void switchTo(int index)
  {
    // Not forced, so asking for the tab already shown does nothing.
    switchTab(index, false);
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // Forced, so the tab at selectedIndex is attached even though it already counts as selected.
    switchTab(this.selectedIndex, true);
  }
  
  public final void switchTab(int index, boolean forcibly)
  {
    // An index past the last tab is ignored without any change.
    if (index >= this.tabs.size()) {
      return;
    }
    if ((!forcibly) && (index == this.selectedIndex))
    {
      Logger.log(this.logTag, "switchTab(): already selected " + index, null, false, 12);
      return;
    }
    // The token is read from SharedPreferences under the AUTH_TOKEN key name. Missing preferences
    // or a missing or empty value count as a guest, and a guest gets the login page while the
    // selection stays unchanged.
    if (this.tabs.get(index).targetParameter.loginRequired) {
      // A tab that needs login opens the login page for guests (no stored auth token)
      PreferenceKey key = PreferenceKey.AUTH_TOKEN;
      CharSequence token = "";
      SharedPreferences preferences = SharedPrefsHolder.preferences;
      if (preferences != null) {
        CharSequence stored = preferences.getString(key.name(), "");
        if (stored != null) {
          token = stored;
        }
      }
      boolean guest = token.length() == 0;
      Logger.log("LoginChecker", "guest state: " + guest, null, false, 12);
      if (guest) {
        showLoginPage();
        return;
      }
    }
    int size = this.tabFragments.size();
    int previousIndex = this.selectedIndex;
    // The previously selected tab is told it is inactive before the new one becomes active.
    if (previousIndex >= 0 && previousIndex <= size) {
      this.tabFragments.get(previousIndex).onBecomeInactive();
    }
    AppFragmentBase fragment = this.tabFragments.get(index);
    AppWebViewFragmentBase webFragment;
    if (fragment instanceof AppWebViewFragmentBase) {
      webFragment = (AppWebViewFragmentBase) fragment;
    } else {
      webFragment = null;
    }
    if (webFragment != null) {
      // Tab root fragments have their close button turned off.
      webFragment.closeButtonEnabled = false;
    }
    // The tag, for example "root_tab_2", names both the fragment and its back stack entry, so each
    // switch adds one entry; reloadTabs pops them all.
    String tag = "root_tab_" + index;
    FragmentManager fragmentManager = getChildFragmentManager();
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    transaction.replace(R.id.containerFragmentMainContainer, fragment, tag);
    if (!transaction.isAddToBackStackAllowed()) {
      throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
    }
    transaction.addToBackStack(tag);
    // commit() only schedules the transaction, so onBecomeActive below runs before the fragment
    // has been attached.
    transaction.commit();
    Logger.log(this.logTag, "switchTab(): index=" + index + ", forcibly=" + forcibly + ", call onBeomeActive", null, false, 12);
    fragment.onBecomeActive();
    // selectedIndex changes only after a successful commit; the login and bounds returns above
    // leave it as it was.
    this.selectedIndex = index;
    BottomTabBar bar = this.bottomBar;
    if (index >= 0 && index <= bar.tabs.size())
    {
      Iterator<SelectableItemView> iterator = bar.tabs.iterator();
      int i = 0;
      while (iterator.hasNext())
      {
        SelectableItemView tab = iterator.next();
        int next = i + 1;
        if (i < 0) {
          CollectionsKt.throwIndexOverflow();
          throw null;
        }
        // Exactly the bar item at index is marked selected and all others are cleared.
        tab.setSelection(i == index);
        i = next;
      }
    }
  }

  /**
   * Queued by refresh while the fragment is not resumed, and run from onResume to reload the tabs
   * from the current config.
   */
  private final class ApplyConfigAction extends Lambda implements Function0 {

    ApplyConfigAction() {
      super(0);
    }

    @Override
    public Object invoke() {
      reloadTabs();
      return Unit.INSTANCE;
    }

  }

  @Override
  public void refresh()
  {
    Logger.log(this.logTag, "onUIConfigChang(): isResumed=" + isResumed(), null, false, 12);
    if (isResumed()) {
      this.reloadTabs();
    } else {
      // Applied on the next resume
      this.pendingActions.add(new ApplyConfigAction());
    }
  }
  
  /**
   * Filled in onCreate and unbound from URLRouter in onDestroy.
   */
  public final List<ActionListener> eventReceivers = new ArrayList<>();
  public final List<Function0<Unit>> pendingActions = new ArrayList<>();
  /**
   * Identifies this fragment to URLRouter when receivers are bound, unbound and routed to;
   * getFeedback returns null.
   */
  public final EventSender sender = new EventSender()
    {
        // Computed once when the fragment object is built, from the identity hash of a fresh
        // Object and the fragment id at that moment.
        public final String senderId = "espwebappbase.bottomBarVC.internalSender" + Integer.toHexString(System.identityHashCode(new Object())) + '#' + Integer.toHexString(BottomBarFragment.this.getId());

        @Override
        public String getSenderId() {
            return senderId;
        }

        @Override
        public Function2<String, Map<String, ? extends Object>, Unit> getFeedback() {
            return null;
        }
    };

  public final TabActionListener bottomBarListener = new TabActionListener() {
    @Override
    public void onTabClick(SelectableItemView itemView, int pos) {
      // pos indexes tabs directly, so the bar's item order must match the order of tabs.
      if (!BottomBarFragment.this.shouldInterceptTabSelect(pos, itemView, tabs.get(pos))) {
        switchTab(pos, false);
      }
    }

  };

  // Rethrows checked exceptions without declaring them
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to T is unchecked and erased, so the original throwable is thrown as is; the return
    // type lets callers write throw rethrow(...).
    throw (T) thrown;
  }
}
