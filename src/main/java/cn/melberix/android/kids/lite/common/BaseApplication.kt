/*
 * Application base whose MultiDexApplication parent lets the app's classes span several dex files.
 */
package cn.melberix.android.kids.lite.common

import androidx.multidex.MultiDexApplication

open class BaseApplication : MultiDexApplication()
