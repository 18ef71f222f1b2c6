/*
 * Wraps a value with an optional error code and message; SuccessResult carries only the value,
 * ErrorResult all three.
 */
package cn.melberix.android.kids.lite.base.data

sealed class DataResult<T>(
        val value: T? = null,
        val errCode: String? = null,
        private val errMsg: String? = null
) {
    class SuccessResult<T>(value: T) : DataResult<T>(value)
    class ErrorResult<T>(value: T, errCode: String, errMsg: String) :
            DataResult<T>(value, errCode, errMsg)
}
