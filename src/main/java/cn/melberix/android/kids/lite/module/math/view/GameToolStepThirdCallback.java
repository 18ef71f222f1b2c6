/*
 * Wraps a GameToolStepFragment as a no-argument Kotlin function; each invoke calls the fragment's
 * resumeInvoke and returns null.
 */
package cn.melberix.android.kids.lite.module.math.view;

import kotlin.jvm.functions.Function0;

public final class GameToolStepThirdCallback implements Function0 {
   public final GameToolStepFragment fragment;

   public GameToolStepThirdCallback(GameToolStepFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final Object invoke() {
      this.fragment.resumeInvoke();
      return null;
   }
}
