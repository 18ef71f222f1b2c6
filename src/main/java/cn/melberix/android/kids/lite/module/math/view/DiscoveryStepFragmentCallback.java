/*
 * Adapts a no-argument Kotlin function into a call to onPauseCallback on the DiscoveryStepFragment
 * passed in at construction, returning null.
 */
package cn.melberix.android.kids.lite.module.math.view;

import kotlin.jvm.functions.Function0;

public final class DiscoveryStepFragmentCallback implements Function0 {
   public final DiscoveryStepFragment fragment;

   public DiscoveryStepFragmentCallback(DiscoveryStepFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final Object invoke() {
      this.fragment.onPauseCallback();
      return null;
   }
}
