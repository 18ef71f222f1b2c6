/*
 * Callback that receives a mutable province list on success, or a bare error signal with no
 * details.
 */
package cn.melberix.android.kids.lite.account.api

import cn.melberix.android.kids.lite.module.accountManager.data.Province

interface AddressResultListener {
    fun onSuccess(list: MutableList<Province>)
    fun onError()
}
