/*
 * Defers a permission request until the main message queue goes idle. The request is made only
 * when the fragment's launchType is 1 and lacksPermissions reports missing entries in its
 * permissions array. PermissionHelper then asks for them with a dialog title and message, and the
 * result comes back to onRecordPermissionResult through MengXinBooleanCallback.
 */
package cn.melberix.android.kids.lite.module.mengxin.ui;

import android.os.MessageQueue;

import cn.melberix.android.kids.lite.utils.PermissionHelper;

import kotlin.Unit;

class MengXinIdleHandler implements MessageQueue.IdleHandler {
   final MengXinFragment fragment;

   MengXinIdleHandler(MengXinFragment fragment) {
      this.fragment = fragment;
   }

   // Runs once when the message queue is idle; returning false removes the handler
   @Override
   public boolean queueIdle() {
      if (this.fragment.launchType == 1) {
         MengXinFragment target = this.fragment;
         if (target.lacksPermissions(target.permissions)) {
            PermissionHelper.INSTANCE.requestPermissions(this.fragment.requireActivity(), "\u9700\u8981\u5b9a\u4f4d\u548c\u9ea6\u514b\u98ce\u6743\u9650",
                  "\u6211\u4eec\u9700\u8981\u60a8\u540c\u610f\u4f7f\u7528\u5b9a\u4f4d\u548c\u9ea6\u514b\u98ce\u6743\u9650\uff0c\u624d\u80fd\u5e2e\u52a9\u60a8\u4f7f\u7528\u9ea6\u514b\u98ce\u8fdb\u884c\u5f55\u97f3\u81ea\u5b9a\u4e49\u58f0\u97f3\u7d20\u6750\u3002",
                  this.fragment.permissions, MengXinBooleanCallback.INSTANCE);
         }
      }
      return false;
   }

   /**
    * Receives the grant flag from MengXinBooleanCallback but returns null without acting on it.
    */
   static Unit onRecordPermissionResult(Boolean granted) {
      return null;
   }
}
