package app.event;

import jp.alverex.android.espwebappbase.ui.activity.AppActivityBase;

import app.lazy.h_2;

import app.functional.a_2;

import y7.i_2;

/**
 * The host's activity is looked up when the action runs, not when it is built, and is then
 * finished with default arguments.
 */
public final class FinishActivityAction extends i_2 implements a_2 {
   public final EventReceiver holder;

   @Override
   public Object a() {
      AppActivityBase.finishActivity$default(this.holder.host.getActivity(), null, 1, null);
      return h_2.a;
   }

   public FinishActivityAction(EventReceiver holder) {
      super(0);
      this.holder = holder;
   }
}
