package cn.melberix.android.kids.lite.module.ide.data

/**
 * Posted when the MengXin tool enters (true) or leaves (false) full screen.
 */
data class MengXinIDEShowEV(val isShowFullScreen: Boolean)
