// Stand-in for Shanyan's InitListener (carrier one-click login SDK): told whether set-up worked (1022 = ready).
package com.chuanglan.shanyan_sdk.listener;

public interface InitListener {
    void getInitStatus(int code, String result);
}
