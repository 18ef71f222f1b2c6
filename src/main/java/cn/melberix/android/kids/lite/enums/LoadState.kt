/*
 * One state of a data load: loading, loaded, failed, empty or offline.
 */
package cn.melberix.android.kids.lite.enums

enum class LoadState {
    LOADING, SUCCESS, ERROR, NO_DATA, NO_NETWORK
}
