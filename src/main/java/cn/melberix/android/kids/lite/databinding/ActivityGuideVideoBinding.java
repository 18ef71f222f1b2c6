/*
 * Holds the guide video screen's root ConstraintLayout, which a concrete subclass supplies through
 * the constructor; no variable is bound here.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityGuideVideoBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    protected ActivityGuideVideoBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout rootLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
    }
}
