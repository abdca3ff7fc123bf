/*
 * Touch listener for a popup: when config.dismissable is set, ACTION_UP closes the popup through
 * the owner's AppActivityBase, and every other action returns false without being handled. Any
 * touch that gets past that check calls performClick and is consumed.
 */
package app.base;

import android.view.MotionEvent;
import android.view.View;

import app.navigation.config.PopupTransitionConfig;

import jp.alverex.android.espwebappbase.ui.activity.AppActivityBase;

public final class PopupDismissTouchListener
  implements View.OnTouchListener
{
  public final PopupTransitionConfig config;
  public final PopupWebFragment owner;

  public PopupDismissTouchListener(PopupTransitionConfig config, PopupWebFragment owner) {
    this.config = config;
    this.owner = owner;
  }

  @Override
  public final boolean onTouch(View touchRoot, MotionEvent motionEvent)
  {
    if (config.dismissable) {
      // Only a finished touch (ACTION_UP) closes the popup
      if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
        return false;
      }
      androidx.fragment.app.FragmentActivity localActivity = owner.getActivity();
      AppActivityBase localAppActivityBase;
      if (localActivity instanceof AppActivityBase) {
        localAppActivityBase = (AppActivityBase) localActivity;
      } else {
        localAppActivityBase = null;
      }
      // When the host is not an AppActivityBase, no popup is closed, but the click is still
      // performed.
      if (localAppActivityBase != null) {
        AppActivityBase.closePopup(localAppActivityBase, null, 1, null);
      }
    }
    touchRoot.performClick();
    return true;
  }
}
