/*
 * Returns the given activity's ViewModelStore each time it is invoked, for APIs that take a
 * store-producing function.
 */
package cn.melberix.android.kids.lite.module.math.view

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
