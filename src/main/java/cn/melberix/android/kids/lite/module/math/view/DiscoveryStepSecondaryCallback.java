/*
 * Wraps a DiscoveryStepFragment as a no-argument Kotlin function whose invoke calls the fragment's
 * onResumeCallback and returns null.
 */
package cn.melberix.android.kids.lite.module.math.view;

import kotlin.jvm.functions.Function0;

public final class DiscoveryStepSecondaryCallback implements Function0 {
   public final DiscoveryStepFragment fragment;

   public DiscoveryStepSecondaryCallback(DiscoveryStepFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final Object invoke() {
      this.fragment.onResumeCallback();
      return null;
   }
}
