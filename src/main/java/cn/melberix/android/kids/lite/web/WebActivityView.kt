/*
 * Contract for a web host: loading, error, full-screen and orientation control, plus its activity
 * and user ID.
 */
package cn.melberix.android.kids.lite.web

import androidx.appcompat.app.AppCompatActivity

interface WebActivityView {
    fun showLoading()
    fun hideLoading()
    fun showError()
    fun fullScreen()
    fun forceLandscapeScreen()
    fun forcePortraitScreen()
    val act: AppCompatActivity
    val userID: Long
}
