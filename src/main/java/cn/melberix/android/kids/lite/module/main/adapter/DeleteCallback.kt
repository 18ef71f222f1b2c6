/*
 * Result listener for deleting a work from Realm that ignores both success and error.
 */
package cn.melberix.android.kids.lite.module.main.adapter

import cn.melberix.android.kids.lite.db.listener.RealmResult
import cn.melberix.android.kids.lite.db.table.WorksRB

class DeleteCallback : RealmResult<WorksRB> {
    override fun onSuccess(data: List<WorksRB>?) {
        // nothing
    }

    override fun onError(error: Throwable?) {

    }
}
