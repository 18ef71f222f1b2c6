/*
 * Holds two lists of WorksRB records: courses is read-only and works is mutable.
 */
package cn.melberix.android.kids.lite.module.main.data

import cn.melberix.android.kids.lite.db.table.WorksRB

data class AllCourseWorkBean(
    val courses: List<WorksRB>,
    val works: MutableList<WorksRB>
)
