/*
 * Shows a full-screen summary of a user's achievements, taken from the DataCallback when the popup
 * is created. Each PackageDetail becomes a run of inflated rows added to infoContainer, one row
 * per course progress entry. When there are no package details, a title text is shown instead.
 * After layout, adjustTopMargin uses the measured content height to position the content, and the
 * close icon dismisses the popup.
 */
package cn.melberix.android.kids.lite.module.main.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableArrayList
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.common.display.ScreenUtils
import cn.melberix.android.kids.lite.databinding.ItemCourseProsBinding
import cn.melberix.android.kids.lite.databinding.ViewArchievementBinding
import cn.melberix.android.kids.lite.module.main.data.PackageDetail
import cn.melberix.android.kids.lite.module.main.data.PersonInfo
import com.lxj.xpopup.impl.FullScreenPopupView
import kotlin.math.max

open class AchievementPopup(context: Context, var callBack: DataCallback<PersonInfo>) :
    FullScreenPopupView(context) {
    var mDatabinding: ViewArchievementBinding? = null
    var mDataList: ObservableArrayList<Any> = ObservableArrayList()

    override fun getImplLayoutId(): Int = R.layout.view_archievement

    override fun onCreate() {
        super.onCreate()
        bindContent()
    }

    private fun bindContent() {
        // The callback is queried only here in onCreate, not when the popup is constructed.
        val data = callBack.getData()
        mDatabinding = DataBindingUtil.bind(findViewById(R.id.nsv_root))
        mDatabinding?.apply {
            data.let {
                personInfo = it
                val list = it.achievement.packageDetails
                // A null or empty packageDetails list hides the row container and shows titleText
                // instead.
                if (list.isNullOrEmpty()) {
                    infoContainer.visibility = View.GONE
                    titleText.visibility = View.VISIBLE
                } else {
                    titleText.visibility = View.GONE
                    infoContainer.visibility = View.VISIBLE
                    mDataList.addAll(it.achievement.packageDetails)
                    val context = infoContainer.context
                    // One LayoutParams object with a 12dp bottom margin is shared by every row
                    // added below.
                    val layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        bottomMargin = ScreenUtils.dp2px(context, 12f)
                    }
                    mDataList.forEach { data ->
                        data as PackageDetail
                        // Only the first course of each package shows the package title
                        var isFirst = true
                        // Rows are inflated without a parent and appended to infoContainer in list
                        // order, so each package's courses appear together under a single title
                        // row.
                        data.courseProgress.forEach { er ->
                            val groupBinding: ItemCourseProsBinding? =
                                DataBindingUtil.inflate(
                                    LayoutInflater.from(
                                        mDatabinding?.infoContainer?.context
                                    ), R.layout.item_course_pros, null, false
                                )

                            groupBinding?.apply {
                                progress = er
                                if (isFirst) {
                                    titleMiddleLayout.visibility = View.VISIBLE
                                    titleImage.visibility = View.VISIBLE
                                    titleText.visibility = View.VISIBLE
                                    titleText.text = data.contentTypeName
                                    isFirst = false
                                } else {
                                    titleMiddleLayout.visibility = View.GONE
                                    titleText.visibility = View.GONE
                                    titleImage.visibility = View.GONE
                                }

                                // Counts are strings parsed with toInt, which throws
                                // NumberFormatException for a non-numeric value.
                                progressBar.progress = er.finishedCount.toInt()
                                progressBar.max = er.totalCount.toInt()
                                // Capping runs after the bar is set and writes back into the
                                // CourseProgres object itself. For example, a total of "150" sets
                                // the bar's max to 150 but then becomes "99" for anything that
                                // reads it later.
                                if (er.totalCount.toInt() > 99) {
                                    er.totalCount = "99"
                                }
                                if (er.finishedCount.toInt() > 99) {
                                    er.finishedCount = "99"
                                }
                            }
                            groupBinding?.root?.layoutParams = layoutParams
                            mDatabinding?.infoContainer?.addView(groupBinding?.root)
                        }
                    }

                }
                // Posted so the adjustment runs after the rows are laid out and rootLayout has a
                // measured height.
                mDatabinding?.rootLayout?.post { adjustTopMargin() }
                iconOne.setOnClickListener {
                    dismiss()
                }
            }
        }
    }

    // Centers the content vertically, keeping at least 20dp from the top
    private fun adjustTopMargin() {
        // The cast requires rootLayout's params to be FrameLayout.LayoutParams; any other type
        // throws here.
        val layoutParams = mDatabinding?.rootLayout?.layoutParams as FrameLayout.LayoutParams
        val context = mDatabinding?.rootLayout?.context
        // Example: a 2000px screen and 1200px of content give (2000 - 1200) / 2 = 400px. Content
        // taller than the screen gives a negative value.
        val topMargin = (ScreenUtils.getScreenHeight(context) - (mDatabinding?.rootLayout?.height ?: 0)) / 2
        // With 2400px of content on a 2000px screen, the -200px result is replaced by 20dp (for
        // example 60px at density 3).
        layoutParams.topMargin = max(topMargin, ScreenUtils.dp2px(mDatabinding?.rootLayout?.context, 20f))
        mDatabinding?.rootLayout?.layoutParams = layoutParams
    }

    /**
     * Supplies the popup's data on demand; getData is called once per onCreate.
     */
    interface DataCallback<T> {
        fun getData(): T
    }
}
