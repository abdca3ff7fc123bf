/*
 * ViewPager2 adapter with one page per inner tab of the given NavigationInstruction. Each page is
 * a new WebFragment whose "instruction" argument carries the tab URL, a JSON request holding that
 * URL, the type "ui" and the parent's NavigationTargetParameter. Each created fragment is also
 * recorded in fragments under its position.
 */
package app.base;

import android.os.Bundle;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.navigation.config.InnerTabConfig;
import app.navigation.config.NavigationInstruction;
import app.navigation.config.NavigationTargetParameter;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

public final class TabPagerAdapter
  extends FragmentStateAdapter
{
  public final NavigationInstruction uiInstruction;
  public final List<InnerTabConfig> instructions;
  public final SparseArray<WeakReference<AppWebViewFragmentBase>> fragments;

  public TabPagerAdapter(NavigationInstruction uiInstruction, Fragment owner) {
    super(owner.getChildFragmentManager(), owner.getLifecycle());
    this.uiInstruction = uiInstruction;
    this.instructions = uiInstruction.parameter.innerTabs;
    // The inner tab count is only an initial capacity; the SparseArray grows as pages are created.
    this.fragments = new SparseArray<>(uiInstruction.parameter.innerTabs.size());
  }

  @Override
  public Fragment createFragment(int position) {
    try {
      InnerTabConfig tab = this.instructions.get(position);
      String url = tab.url;
      JSONObject request = new JSONObject();
      request.put("url", tab.url);
      NavigationTargetParameter parameter = uiInstruction.parameter;
      NavigationInstruction instr = new NavigationInstruction(url, "ui", request, parameter);
      WebFragment fragment = new WebFragment();
      Bundle args = new Bundle();
      args.putParcelable("instruction", instr);
      fragment.setArguments(args);
      // A later call for the same position replaces the entry, and the weak reference does not
      // keep the fragment alive.
      this.fragments.put(position, new WeakReference<>(fragment));
      return fragment;
    } catch (Throwable undeclared) {
      // The checked JSONException from put is rethrown unchanged.
      throw rethrow(undeclared);
    }
  }

  @Override
  public int getItemCount() {
    return this.instructions.size();
  }

  // Rethrows checked exceptions without declaring them
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
