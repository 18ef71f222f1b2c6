/*
 * Holds two flags, with equality, hashing and a text form written by hand over both flags.
 */
package cn.melberix.android.kids.lite.module.course.model

class WorkInfoEvent(val isCommentStepFirst: Boolean, val isFromKids: Boolean) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WorkInfoEvent) return false

        if (isCommentStepFirst != other.isCommentStepFirst) return false
        return isFromKids == other.isFromKids
    }

    override fun hashCode(): Int {
        // Combines the two flags as 31*a + b, so true/true hashes to 32 and true/false hashes to
        // 31.
        var result = if (isCommentStepFirst) 1 else 0
        result = 31 * result + (if (isFromKids) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "WorkInfoEv(isCommentStepFirst=$isCommentStepFirst, isFromKids=$isFromKids)"
    }
}
