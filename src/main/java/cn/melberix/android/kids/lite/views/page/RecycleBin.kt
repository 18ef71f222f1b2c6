/*
 * Pools detached item views by view type and position so they can be reused. setViewTypeCount must
 * run first, because it builds one SparseArray per type. addScrapView stores views flagged.
 * getScrapView removes the exact-position match, or otherwise the highest-keyed view of that type
 * with its flag cleared. clearScrapFlags unflags every stored view.
 */
package cn.melberix.android.kids.lite.views.page

import android.util.SparseArray
import android.view.View

internal class RecycleBin {

  companion object {
    private fun takeFromArray(array: SparseArray<ScrapView>, position: Int): ScrapView? {
      var size = array.size()
      if (size > 0) {
        val view = array[position, null]
        if (view != null) {
          array.remove(position)
          return view
        }

        // With no exact match, the entry with the largest key is taken: with keys 2 and 5, a
        // request for position 3 gets the view at 5.
        --size
        val index = size
        val result: ScrapView = array.valueAt(index)
        array.removeAt(index)
        result.isFlagged = false
        return result
      }
      return null
    }
  }

  private var viewTypeCount = 0
  private val typedScrapViews = mutableListOf<SparseArray<ScrapView>>()
  private var scrapViews: SparseArray<ScrapView> = SparseArray()

  fun addScrapView(scrap: View, position: Int, viewType: Int) {
    val scrapView = ScrapView(view = scrap, isFlagged = true)
    if (viewTypeCount == 1) {
      scrapViews.put(position, scrapView)
    } else {
      // With several types, viewType must be below viewTypeCount, or the list index throws.
      typedScrapViews[viewType].put(position, scrapView)
    }
  }


  fun getScrapView(position: Int, viewType: Int): ScrapView? {
    if (viewTypeCount == 1) {
      return takeFromArray(scrapViews, position)
    } else {
      if (viewType >= 0 && viewType < typedScrapViews.size) {
        return takeFromArray(typedScrapViews[viewType], position)
      }
    }

    return null
  }

  fun clearScrapFlags() {
    for (i: SparseArray<ScrapView> in typedScrapViews) {
      val index = i.size()
      if (index > 0) {
        var index2 = 0
        do {
          val view: ScrapView = i.valueAt(index2)
          view.isFlagged = false
          ++index2
        } while (index2 < index)
      }
    }
  }

  // 这里初始化 typedScrapViews
  fun setViewTypeCount(viewTypeCount: Int) {
    require(viewTypeCount >= 1) { "Can't have a viewTypeCount < 1" }
    // An unchanged count keeps the existing arrays and their stored views.
    if (viewTypeCount == this.typedScrapViews.size) {
      return
    }

    typedScrapViews.clear()
    if (viewTypeCount > 0) {
      var i = 0
      do {
        ++i
        typedScrapViews.add(SparseArray())
      } while (i < viewTypeCount)
    }

    this.viewTypeCount = viewTypeCount
    // With one type, the single-type path and clearScrapFlags share this same array.
    this.scrapViews = this.typedScrapViews[0]
  }

  class ScrapView(val view: View, var isFlagged: Boolean)

}
