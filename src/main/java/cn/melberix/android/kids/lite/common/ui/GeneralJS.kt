package cn.melberix.android.kids.lite.common.ui

import android.app.Activity

/** The "app" object that GeneralWebPage hands to its page, bound to that activity and url. */
class GeneralJS(val activity: Activity, val url: String?)
