package cn.melberix.android.kids.lite.module.course.model

//装载砸金蛋和上课状态的变化
data class EggAndStudyStatusBean(
    var eggStatus:Boolean,
    var studyStatus:Boolean
)
