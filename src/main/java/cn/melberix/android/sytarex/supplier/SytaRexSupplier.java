/*
 * Abstract base for one-key login providers. Subclasses implement the page, init, prefetch and
 * authorize calls and record their asynchronous outcomes through the two success flags held here.
 */
package cn.melberix.android.sytarex.supplier;

import android.content.Context;

import cn.melberix.android.sytarex.listener.AccountLoginListener;
import cn.melberix.android.sytarex.listener.ErrorListener;
import cn.melberix.android.sytarex.listener.ResultListener;

import java.util.LinkedHashMap;

/**
 * 对一键登录sdk 提供方的接口和callback 进行一层封装，具体的提供方通过继承的方式实现
 */
public abstract class SytaRexSupplier {
    /**
     * Written through setInitSuccess, for example from the Shanyan supplier's init callback, and
     * false until then.
     */
    private boolean initSuccess;
    /**
     * The prefetch counterpart, written after each prefetch callback.
     */
    private boolean prefetchSuccess;

    public boolean isInitSuccess() {
        return initSuccess;
    }

    public boolean isPrefetchSuccess() {
        return prefetchSuccess;
    }

    public void setInitSuccess(boolean initSuccess) {
        this.initSuccess = initSuccess;
    }

    public void setPrefetchSuccess(boolean prefetchSuccess) {
        this.prefetchSuccess = prefetchSuccess;
    }

    /**
     * 中止登陆页面
     */
    public abstract void dismissAuthPage();

    /**
     * 打开登陆页面
     *
     * @param urlMaps 协议链接
     */
    public abstract void openLoginPage(Context context, String name, LinkedHashMap<String, String> urlMaps);

    /**
     * Implementations report to resultListener asynchronously and update prefetchSuccess.
     */
    public abstract void prefetchNumber(Context context, ResultListener resultListener);

    /**
     * 初始化
     */
    public abstract void init(Context context, ErrorListener listener);

    /**
     * 授权
     */
    // 这里需要取拉当前的token
    public abstract void authorize(Context context, AccountLoginListener listener);

    /**
     * 重置
     */
    public abstract void reset();

    /**
     * 设置调试模式
     */
    public abstract void setDebugMode(boolean enable);

    /**
     * 返回 sdk提供方的名称
     *
     * @return sdk 提供方名称
     */
    abstract public String getSupplierName();


}
