package cn.melberix.android.kids.lite.module.main.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import cn.melberix.android.kids.lite.module.main.data.CoursePackageItem
import cn.melberix.android.kids.lite.module.main.view.CourseChildFragment

/**
 * One CourseChildFragment per content type. Item ids follow the item contents, so replacing items
 * and notifying rebuilds the pages whose packages changed.
 */
class CourseViewPagerAdapter(private val fragment: Fragment, var items: List<CoursePackageItem>) :
    FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int = items.size

    override fun createFragment(position: Int): Fragment {
        val item = items[position]
        return CourseChildFragment.newInstance(item.packageList, fragment, item.contentType ?: 0)
    }

    override fun getItemId(position: Int): Long = items[position].hashCode().toLong()

    override fun containsItem(itemId: Long): Boolean = items.any { it.hashCode().toLong() == itemId }
}
