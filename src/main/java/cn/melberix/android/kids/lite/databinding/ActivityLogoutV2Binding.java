/*
 * Holds the four non-null view references of the logout layout, which a concrete binding passes in
 * through the protected constructor.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityLogoutV2Binding extends ViewDataBinding {
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final TextView logoutFt;
    @NonNull
    public final TextView phoneTv;
    @NonNull
    public final TextView tvTitle;

    /**
     * Forwards the binding component, root and observable-slot count to ViewDataBinding, then
     * stores each view as given.
     */
    protected ActivityLogoutV2Binding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView ivBack
        , TextView logoutFt
        , TextView phoneTv
        , TextView tvTitle
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivBack = ivBack;
        this.logoutFt = logoutFt;
        this.phoneTv = phoneTv;
        this.tvTitle = tvTitle;
    }
}
