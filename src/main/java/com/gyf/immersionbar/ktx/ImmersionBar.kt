/*
 * Adds Activity extensions that forward navigation bar checks and status bar visibility to
 * ImmersionBar's static helpers.
 */
package com.gyf.immersionbar.ktx

import android.app.Activity
import com.gyf.immersionbar.ImmersionBar

fun Activity.hasNavigationBar(): Boolean {
    return ImmersionBar.hasNavigationBar(this)
}

fun Activity.hideStatusBar() {
    ImmersionBar.hideStatusBar(this.window);
}

fun Activity.showStatusBar() {
    ImmersionBar.showStatusBar(this.window)
}
