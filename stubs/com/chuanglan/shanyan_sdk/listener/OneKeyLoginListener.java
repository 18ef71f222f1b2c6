// Stand-in for Shanyan's OneKeyLoginListener (carrier one-click login SDK): told the sign-in outcome (1000 = token JSON, 1011 = cancelled).
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
