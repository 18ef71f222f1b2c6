package cn.melberix.android.kids.lite.data

/**
 * Local texts for error codes that services return, looked up before their own messages.
 */
object LocalStringMap {
    @JvmStatic
    val map: MutableMap<String, Any> = HashMap()
}
