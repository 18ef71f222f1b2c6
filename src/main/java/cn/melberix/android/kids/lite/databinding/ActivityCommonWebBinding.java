/*
 * Holds the three views of the common web layout: a frame used as the content container, a loading
 * view and a toolbar, each set once by the constructor.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cn.melberix.android.kids.lite.views.LoadView;
import cn.melberix.android.kids.lite.views.SimpleToolbar;

public abstract class ActivityCommonWebBinding extends ViewDataBinding {

    @NonNull
    public final FrameLayout contentLayout;
    @NonNull
    public final LoadView loadView;
    @NonNull
    public final SimpleToolbar titleBar;


    /**
     * Views are stored in the given order. _localFieldCount goes to ViewDataBinding unchanged.
     */
    protected ActivityCommonWebBinding(Object _bindingComponent, View _root, int _localFieldCount
        , FrameLayout contentLayout, LoadView loadView, SimpleToolbar titleBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contentLayout = contentLayout;
        this.loadView = loadView;
        this.titleBar = titleBar;
    }
}
