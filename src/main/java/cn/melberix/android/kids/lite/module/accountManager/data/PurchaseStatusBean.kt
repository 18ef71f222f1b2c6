/*
 * Data class that wraps a single integer checked value, so two instances are equal when their
 * values match.
 */
package cn.melberix.android.kids.lite.module.accountManager.data

data class PurchaseStatusBean(
    var checked: Int
)
