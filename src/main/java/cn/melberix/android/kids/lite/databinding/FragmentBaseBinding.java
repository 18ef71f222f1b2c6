/*
 * Abstract binding that sets up ViewDataBinding with the binding component, root view and local
 * field count, then keeps the one FrameLayout in a public final field for direct use.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Holds the single layoutContent view. It declares no bindable variable.
 */
public abstract class FragmentBaseBinding extends ViewDataBinding {

    @NonNull
    public final FrameLayout layoutContent;

    protected FragmentBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
            , FrameLayout layoutContent
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.layoutContent = layoutContent;
    }

}
