/*
 * Pages a SparseArray of fragments, with optional titles, through a FragmentPagerAdapter that
 * resumes only the current page.
 */
package cn.melberix.android.kids.lite.base.adapter

import android.util.SparseArray
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

open class BaseFragmentAdapter(fm: FragmentManager, private val fragments: SparseArray<Fragment>, private val titles: SparseArray<String>? = null)
    : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getCount() = fragments.size()

    /**
     * The SparseArray lookup uses the key, while getCount returns the number of entries, so pages
     * expect keys 0 to count-1.
     */
    override fun getItem(position: Int) = fragments[position]

    override fun getPageTitle(position: Int): CharSequence? {
        titles?.let {
            // A title is returned only when its position is below the title count; for example,
            // two titles give null for position 2 and beyond.
            if (it.size() > position){
                return it[position]
            }
        }
        return null
    }
}
