/*
 * Holds a device and account snapshot as plain fields. App version, OS release, model and user id
 * are filled when the object is created. Permissions, CPU count, memory, storage, network type and
 * time are left for callers to set through the setters. toString joins every field into one
 * readable line.
 */
package cn.melberix.android.kids.lite.module.parentcenter.data;

import android.os.Build;

import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper;

public class UserInfoBean {
   public String appVersion = "1.2.5";
   public String authorizedPermissions;
   public int cpuCounts;
   public String currentTime;
   public String memoryUseInfo;
   public String netType;
   public String phoneType = Build.MODEL;
   public String storageUseInfo;
   public String systemVersion = "Android " + Build.VERSION.RELEASE;
   /**
    * Read once at construction, so an existing instance keeps the id it was built with even if the
    * account changes later.
    */
   public long userId = MelbeRixAccountHelper.getUserId();

   public String getAuthorizedPermissions() {
      return this.authorizedPermissions;
   }

   public int getCpuCounts() {
      return this.cpuCounts;
   }

   public String getCurrentTime() {
      return this.currentTime;
   }

   public String getMemoryUseInfo() {
      return this.memoryUseInfo;
   }

   public String getNetType() {
      return this.netType;
   }

   public String getStorageUseInfo() {
      return this.storageUseInfo;
   }

   public void setAuthorizedPermissions(String authorizedPermissions) {
      this.authorizedPermissions = authorizedPermissions;
   }

   public void setCpuCounts(int cpuCounts) {
      this.cpuCounts = cpuCounts;
   }

   public void setCurrentTime(String currentTime) {
      this.currentTime = currentTime;
   }

   public void setMemoryUseInfo(String memoryUseInfo) {
      this.memoryUseInfo = memoryUseInfo;
   }

   public void setNetType(String netType) {
      this.netType = netType;
   }

   public void setStorageUseInfo(String storageUseInfo) {
      this.storageUseInfo = storageUseInfo;
   }

   @Override
   public String toString() {
      // cpuCounts is quoted like the string fields, so a count of 4 prints as cpuCounts='4';
      // string fields that were never set print as 'null'.
      return "UserInfoBean{userId=" + this.userId + ", appVersion='" + this.appVersion + '\'' + ", systemVersion='" + this.systemVersion + '\'' + ", phoneType='" + this.phoneType + '\'' + ", netType='" + this.netType + '\'' + ", authorizedPermissions='" + this.authorizedPermissions + '\'' + ", cpuCounts='" + this.cpuCounts + '\'' + ", memoryUseInfo='" + this.memoryUseInfo + '\'' + ", storageUseInfo='" + this.storageUseInfo + '\'' + ", currentTime='" + this.currentTime + '\'' + '}';
   }
}
