/*
 * Adapts a no-argument Kotlin function so that invoking it calls onLeaveClassCancelled on the
 * RecordAnswerStepFragment given at construction.
 */
package cn.melberix.android.kids.lite.module.math.view;

import kotlin.jvm.functions.Function0;

public final class RecordAnswerStepAltCallback implements Function0 {
   public final RecordAnswerStepFragment fragment;

   public RecordAnswerStepAltCallback(RecordAnswerStepFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final Object invoke() {
      this.fragment.onLeaveClassCancelled();
      return null;
   }
}
