/*
 * Wraps a GameToolStepFragment as a no-argument Kotlin function; each invoke calls the fragment's
 * titleInvoke and returns null.
 */
package cn.melberix.android.kids.lite.module.math.view;

import kotlin.jvm.functions.Function0;

public final class GameToolStepSecondCallback implements Function0 {
   public final GameToolStepFragment fragment;

   public GameToolStepSecondCallback(GameToolStepFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final Object invoke() {
      this.fragment.titleInvoke();
      return null;
   }
}
