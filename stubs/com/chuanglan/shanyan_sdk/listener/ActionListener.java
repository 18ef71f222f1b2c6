// Stand-in for Shanyan's ActionListener (carrier one-click login SDK): told about user actions on the sign-in page.
package com.chuanglan.shanyan_sdk.listener;

public interface ActionListener {
    void ActionListn(int type, int code, String message);
}
