package app.event;

import app.lazy.h_2;

import app.functional.a_2;

import y7.i_2;

/**
 * A shared action that does nothing, used as the dialog's cancel button handler.
 */
public final class EmptyAction extends i_2 implements a_2 {
   public static final EmptyAction INSTANCE = new EmptyAction();

   public EmptyAction() {
      super(0);
   }

   @Override
   public Object a() {
      return h_2.a;
   }
}
