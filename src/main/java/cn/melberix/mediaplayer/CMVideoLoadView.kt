/*
 * A ConstraintLayout overlay that can show one of three child views, for an empty, an error and a
 * loading state, each inflated from a layout id read from XML attributes. Each show method makes
 * the container visible, hides the other two children and shows the chosen one. If the chosen
 * child was never inflated, it hides the whole container instead. setForceHideState detaches or
 * re-attaches the children, and findCachedView keeps findViewById results in a sparse array keyed
 * by id.
 */
package cn.melberix.mediaplayer

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.collection.SparseArrayCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

@SuppressLint("CustomViewStyleable")
class CMVideoLoadView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Filled by findCachedView; entries are not refreshed when setForceHideState removes or
     * re-adds children.
     */
    var views: SparseArrayCompat<View>? = null

    /**
     * Zero means the attribute was absent, and the matching child view is then never created; the
     * same holds for the two ids below.
     */
    @LayoutRes
    var emptyLayoutId: Int = 0

    @LayoutRes
    var errorLayoutId: Int = 0

    @LayoutRes
    var loadingLayoutId: Int = 0

    var emptyView: View? = null

    var errorView: View? = null

    var loadingView: View? = null

    var forceHide = false

    var onErrorViewShowListener: ErrorViewListener? = null


    init {
        // With null attrs every id reads back as 0, so no child views are inflated and each show
        // method simply hides the container.
        val ta: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.CMVideoLoadView)
        emptyLayoutId = ta.getResourceId(R.styleable.CMVideoLoadView_empty_layout_id, 0)
        errorLayoutId = ta.getResourceId(R.styleable.CMVideoLoadView_error_layout_id, 0)
        loadingLayoutId = ta.getResourceId(R.styleable.CMVideoLoadView_loading_layout_id, 0)
        ta.recycle()
        initViews(context)
    }

    private fun initViews(context: Context) {
        val inflater = LayoutInflater.from(context)
        if (emptyLayoutId != 0) {
            // The container supplies layout params to the inflated root, but attaching is left to
            // addView on the next line.
            emptyView = inflater.inflate(emptyLayoutId, this, false)
            addView(emptyView)
        }
        if (errorLayoutId != 0) {
            errorView = inflater.inflate(errorLayoutId, this, false)
            addView(errorView)
        }
        if (loadingLayoutId != 0) {
            loadingView = inflater.inflate(loadingLayoutId, this, false)
            addView(loadingView)
        }

        views = SparseArrayCompat<View>()

        // Registering a listener makes the container clickable, so taps on it are consumed here
        // instead of reaching views behind it; the handler only records the click for analytics.
        setOnClickListener(this)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(@IdRes id: Int): T {
        // A miss, including a stored null, falls through to a fresh findViewById, and the result
        // is stored so later calls skip the search.
        var view = views?.get(id)
        if (view == null) {
            view = findViewById(id)
            views?.put(id, view)
        }
        return view as T
    }

    fun hide() {
        visibility = GONE
    }

    fun show() {
        visibility = VISIBLE
    }

    fun showErrorView() {
        // With no error layout, the whole container is hidden rather than left showing another
        // state.
        if (errorView == null) {
            hide()
        } else {
            show()
            if (loadingView != null) {
                loadingView!!.visibility = GONE
            }
            if (emptyView != null) {
                emptyView!!.visibility = GONE
            }
            errorView!!.visibility = VISIBLE
            // Only onErrorShown is called, and it fires on every call of this method, even if the
            // error view was already showing.
            if (onErrorViewShowListener != null) onErrorViewShowListener!!.onErrorShown()
        }
    }

    fun showLoadingView() {
        if (loadingView == null) {
            hide()
        } else {
            show()
            if (errorView != null) {
                errorView!!.visibility = GONE
            }
            if (emptyView != null) {
                emptyView!!.visibility = GONE
            }
            loadingView!!.visibility = VISIBLE
        }
    }

    fun showEmptyView() {
        if (emptyView == null) {
            hide()
        } else {
            show()
            if (errorView != null) {
                errorView!!.visibility = GONE
            }
            if (loadingView != null) {
                loadingView!!.visibility = GONE
            }
            emptyView!!.visibility = VISIBLE
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    fun setForceHideState(force: Boolean) {
        if (force) {
            // Removing children does not reset their visibility, so show calls made while forced
            // hidden still toggle the detached views and take effect once they are re-attached.
            if (childCount != 0) removeAllViews()
        } else if (childCount == 0) {
            // Re-adds in empty, loading, error order, unlike initViews, which adds the error view
            // before the loading view; a later child draws above earlier ones where they overlap.
            if (emptyView != null) addView(emptyView)
            if (loadingView != null) addView(loadingView)
            if (errorView != null) addView(errorView)
        }
    }



    interface ErrorViewListener {
        fun onErrorShown()
        fun onErrorHidden()
    }
}
