// Stand-in for Shanyan's OpenLoginAuthListener (carrier one-click login SDK): told whether the sign-in page opened (1000 = opened).
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
