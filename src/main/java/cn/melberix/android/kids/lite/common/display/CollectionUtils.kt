package cn.melberix.android.kids.lite.common.display

/**
 * Null-safe collection checks for Java callers.
 */
object CollectionUtils {

    @JvmStatic
    fun isEmpty(collection: Collection<*>?): Boolean = collection == null || collection.isEmpty()
}
