/*
 * Serves the sw533dp video layout variant by handing the root straight to the default
 * implementation, whose id table, five slots and dirty-flag handling apply unchanged.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** layout-sw533dp/fragment_interactive_video: the same views and ids as the default layout. */
public class FragmentInteractiveVideoBindingSw533dpImpl extends FragmentInteractiveVideoBindingImpl {

    public FragmentInteractiveVideoBindingSw533dpImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
