/*
 * Adapts a no-argument Kotlin function so that invoking it calls onLeaveClassShown on the captured
 * RecordAnswerStepFragment and returns null.
 */
package cn.melberix.android.kids.lite.module.math.view;

import kotlin.jvm.functions.Function0;

public final class RecordAnswerStepFragmentCallback implements Function0 {
   public final RecordAnswerStepFragment fragment;

   public RecordAnswerStepFragmentCallback(RecordAnswerStepFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final Object invoke() {
      this.fragment.onLeaveClassShown();
      return null;
   }
}
