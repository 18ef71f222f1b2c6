package cn.melberix.android.kids.lite.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** layout-sw533dp/activity_main: the same views and ids as the default layout. */
public class ActivityMainBindingSw533dpImpl extends ActivityMainBindingImpl {

    public ActivityMainBindingSw533dpImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
