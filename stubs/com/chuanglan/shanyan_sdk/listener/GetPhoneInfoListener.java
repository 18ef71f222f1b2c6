// Stand-in for Shanyan's GetPhoneInfoListener (carrier one-click login SDK): told whether the number prefetch worked (1022 = ready).
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
