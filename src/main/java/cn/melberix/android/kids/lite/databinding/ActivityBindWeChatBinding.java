package cn.melberix.android.kids.lite.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cn.melberix.android.kids.lite.componentbase.view.FontTextView;

/**
 * Holds the views of a layout that declares no variables, so there is no setter and nothing is
 * observed.
 */
public abstract class ActivityBindWeChatBinding extends ViewDataBinding {

    @NonNull
    public final FontTextView frvOne;
    @NonNull
    public final FontTextView bindWxText;
    @NonNull
    public final FontTextView skipText;
    @NonNull
    public final FontTextView twoText;
    @NonNull
    public final ImageView backIcon;
    @NonNull
    public final ImageView skipIcon;


    /**
     * The parameter order must match the casts in the subclass constructor; the slots are not in
     * the same order as the fields.
     */
    protected ActivityBindWeChatBinding(Object _bindingComponent, View _root,
        int _localFieldCount
        , FontTextView frvOne, FontTextView bindWxText, FontTextView skipText,
        FontTextView twoText, ImageView backIcon, ImageView skipIcon) {
        super(_bindingComponent, _root, _localFieldCount);
        this.frvOne = frvOne;
        this.bindWxText = bindWxText;
        this.skipText = skipText;
        this.twoText = twoText;
        this.backIcon = backIcon;
        this.skipIcon = skipIcon;
    }
}
