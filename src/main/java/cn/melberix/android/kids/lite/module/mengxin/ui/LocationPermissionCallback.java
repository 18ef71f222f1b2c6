/*
 * Bridges a one-argument Kotlin callback to
 * MengXinFragment.MengXinInterface.onLocationPermissionResult, passing the captured completion
 * handler and the argument cast to Boolean.
 */
package cn.melberix.android.kids.lite.module.mengxin.ui;

import kotlin.jvm.functions.Function1;

public final class LocationPermissionCallback implements Function1 {
   public final wendu.dsbridge.CompletionHandler callback;

   public LocationPermissionCallback(wendu.dsbridge.CompletionHandler callback) {
      this.callback = callback;
   }

   @Override
   public final Object invoke(Object granted) {
      MengXinFragment.MengXinInterface.onLocationPermissionResult(this.callback, (Boolean) granted);
      return null;
   }
}
