package cn.melberix.android.kids.lite.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** layout-sw600dp/activity_main: the same views and ids as the default layout. */
public class ActivityMainBindingSw600dpImpl extends ActivityMainBindingImpl {

    public ActivityMainBindingSw600dpImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
