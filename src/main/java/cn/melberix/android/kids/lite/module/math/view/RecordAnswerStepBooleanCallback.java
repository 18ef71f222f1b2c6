/*
 * Forwards a one-argument Kotlin callback's value to the fragment's onPermissionResult after
 * casting it to Boolean, so any other type throws ClassCastException.
 */
package cn.melberix.android.kids.lite.module.math.view;

import kotlin.jvm.functions.Function1;

public final class RecordAnswerStepBooleanCallback implements Function1 {
   public final RecordAnswerStepFragment fragment;

   public RecordAnswerStepBooleanCallback(RecordAnswerStepFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final Object invoke(Object value) {
      this.fragment.onPermissionResult((Boolean) value);
      return null;
   }
}
