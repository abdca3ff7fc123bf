package app.event;

import jp.alverex.android.espwebappbase.ui.activity.AppActivityBase;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

/**
 * The host's activity is looked up when the action runs, not when it is built; its newest page
 * (the scanner) is then closed.
 */
public final class CloseScannerPageAction extends Lambda implements Function0 {
   public final AppEventReceiver holder;

   @Override
   public Object invoke() {
      this.holder.host.getActivity().closePages(1, null);
      return Unit.INSTANCE;
   }

   public CloseScannerPageAction(AppEventReceiver holder) {
      super(0);
      this.holder = holder;
   }
}
