/*
 * Stateless singleton callback; invoke casts its argument to Boolean and passes it to
 * MengXinFragment.onPermissionResult, and the private constructor leaves INSTANCE as the only
 * object.
 */
package cn.melberix.android.kids.lite.module.mengxin.ui;

import kotlin.jvm.functions.Function1;

public final class MengXinAccessCallback implements Function1 {
   public static final MengXinAccessCallback INSTANCE = new MengXinAccessCallback();

   private MengXinAccessCallback() {
   }

   @Override
   public final Object invoke(Object granted) {
      MengXinFragment.onPermissionResult((Boolean) granted);
      return null;
   }
}
