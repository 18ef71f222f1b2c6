/*
 * Holds the six views of the bind-WeChat layout as public final fields, set once by the
 * constructor from views a subclass has collected. It declares no bindable variable.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cn.melberix.android.kids.lite.componentbase.view.FontTextView;

public abstract class ActivityBindWeChatBinding extends ViewDataBinding {

    @NonNull
    public final FontTextView frvOne;
    @NonNull
    public final FontTextView ftvBindWx;
    @NonNull
    public final FontTextView ftvSkip;
    @NonNull
    public final FontTextView ftvTwo;
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final ImageView ivSkip;


    /**
     * _localFieldCount goes straight to ViewDataBinding. The views are stored as given, so callers
     * must pass them in this parameter order.
     */
    protected ActivityBindWeChatBinding(Object _bindingComponent, View _root,
        int _localFieldCount
        , FontTextView frvOne, FontTextView ftvBindWx, FontTextView ftvSkip,
        FontTextView ftvTwo, ImageView ivBack, ImageView ivSkip) {
        super(_bindingComponent, _root, _localFieldCount);
        this.frvOne = frvOne;
        this.ftvBindWx = ftvBindWx;
        this.ftvSkip = ftvSkip;
        this.ftvTwo = ftvTwo;
        this.ivBack = ivBack;
        this.ivSkip = ivSkip;
    }
}
