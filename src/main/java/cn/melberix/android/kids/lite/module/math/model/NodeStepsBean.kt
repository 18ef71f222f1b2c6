package cn.melberix.android.kids.lite.module.math.model

import cn.melberix.android.kids.lite.module.course.model.Step

/**
 * One node of the step progress bar: consecutive steps of the same type.
 */
data class NodeStepsBean(
    var isUnlock: Boolean,
    var isSelected: Boolean,
    var type: Int,
    var firstStep: Step,
    var lastStep: Step,
    var steps: List<Step>,
)
