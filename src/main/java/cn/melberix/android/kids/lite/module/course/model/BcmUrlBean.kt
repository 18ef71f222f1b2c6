/*
 * Wraps a single bcm_url string, which defaults to empty when not set.
 */
package cn.melberix.android.kids.lite.module.course.model

data class BcmUrlBean(
    var bcm_url: String = ""
)
