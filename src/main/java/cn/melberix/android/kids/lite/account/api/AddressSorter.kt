/*
 * Sorts a province tree in place by id at three levels: the provinces, each province's cities and
 * each city's districts. Null or single-item lists are skipped, and the same list object it was
 * given is returned.
 */
package cn.melberix.android.kids.lite.account.api

import cn.melberix.android.kids.lite.module.accountManager.data.Province

object AddressSorter {
    fun sortAddresses(data: MutableList<Province>): MutableList<Province> {
        if (data.size > 1) {
            data.sortBy { it.id }
        }
        data.forEach { province ->
            province.cities?.let { list ->
                if (list.size > 1) list.sortBy { it.id }
                list.forEach {
                    if (it.districts != null && it.districts!!.size > 1) {
                        it.districts?.sortBy { it.id }
                    }
                }
            }
        }
        return data
    }
}
