// Stand-in for PrivacySentry's PrivacyProxyCall (privacy-proxy library): the proxies its plugin puts in place of
// privacy-sensitive system calls; each one makes the system call.
package com.yl.lib.privacy_proxy;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class PrivacyProxyCall {
    public static final class Proxy {
        private Proxy() {
        }

        public static List<ResolveInfo> queryIntentActivities(PackageManager manager, Intent intent, int flags) {
            return manager.queryIntentActivities(intent, flags);
        }
    }
}
