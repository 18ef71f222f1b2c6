/*
 * Returns the activity's default ViewModel factory each time it is invoked, fitting APIs that take
 * a factory-producing function.
 */
package cn.melberix.android.kids.lite.module.math.view

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultViewModelFactoryProvider(private val activity: ComponentActivity) :
    () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
