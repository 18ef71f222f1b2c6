/*
 * Stateless singleton callback whose invoke casts the grant result to Boolean and hands it to
 * MengXinIdleHandler.onRecordPermissionResult.
 */
package cn.melberix.android.kids.lite.module.mengxin.ui;

import kotlin.jvm.functions.Function1;

public final class MengXinBooleanCallback implements Function1 {
   public static final MengXinBooleanCallback INSTANCE = new MengXinBooleanCallback();

   private MengXinBooleanCallback() {
   }

   @Override
   public final Object invoke(Object granted) {
      MengXinIdleHandler.onRecordPermissionResult((Boolean) granted);
      return null;
   }
}
