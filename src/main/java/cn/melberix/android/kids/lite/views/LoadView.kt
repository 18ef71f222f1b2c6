/*
 * Switches a container among empty, error and loading child layouts, each supplied as a layout
 * resource through XML attributes or setLayoutIds. Each nonzero layout ID is inflated and added as
 * a child. The show methods make the container visible and leave only the chosen child visible, or
 * hide the whole container when that child was never inflated. getView caches findViewById results
 * by ID, and clicks routed to this view are logged and reported to Sensors analytics.
 */
package cn.melberix.android.kids.lite.views

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.collection.SparseArrayCompat
import androidx.constraintlayout.widget.ConstraintLayout
import cn.melberix.android.kids.lite.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * 页面的不同加载状态的布局
 */
open class LoadView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {
  @LayoutRes var emptyLayoutId = 0

  @LayoutRes var errorLayoutId = 0

  @LayoutRes var loadingLayoutId = 0

  // 缓存ChildView
  var views: SparseArrayCompat<View>? = null

  var emptyView: View? = null
  var errorView: View? = null
  var loadingView: View? = null

  /**
   * A zero layout ID skips that child and leaves its field as it was, so a later call with 0 keeps
   * the earlier view.
   */
  private fun inflateLayouts(context: Context) {
    val inflater = LayoutInflater.from(context)
    if (emptyLayoutId != 0) {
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
  }

  /**
   * 初始化属性
   *
   * @param context 上下文
   */
  private fun init(context: Context) {
    inflateLayouts(context)
    views = SparseArrayCompat()
    // With no IDs passed, this registers nothing; onClick runs only for IDs given in later calls.
    setClickListeners(this)
  }

  /**
   * 根据Id查找View，并进行缓存
   *
   * @param id View的标识
   * @param <T> View的类型
   * @return T类型的View的实例
   */
  fun <T : View> getView(@IdRes id: Int): T {
    // An ID absent from the hierarchy yields null, which the cast to a non-null T rejects with an
    // exception.
    var view = views?.get(id)
    if (view == null) {
      view = findViewById(id)
      views?.put(id, view)
    }
    return view as T
  }

  /**
   * 隐藏
   */
  fun hide() {
    visibility = GONE
  }

  /**
   * 设置三种状态的布局
   *
   * @param empty 空数据状态的布局Id
   * @param error 错误状态的布局Id
   * @param loading 数据加载中的布局Id
   */
  open fun setLayoutIds(
    @LayoutRes empty: Int,
    @LayoutRes error: Int,
    @LayoutRes loading: Int
  ) {
    emptyLayoutId = empty
    errorLayoutId = error
    loadingLayoutId = loading
    // Children inflated by an earlier call remain attached; the fields, and so the show methods,
    // refer only to the newly inflated views.
    inflateLayouts(context)
  }

  /**
   * 设单击监听
   *
   * @param listener 监听
   * @param ids Id
   */
  fun setClickListeners(listener: View.OnClickListener, @IdRes vararg ids: Int) {
    for (id in ids) {
      getView<View>(id).setOnClickListener(listener)
    }
  }

  /**
   * 作为容器显示
   */
  fun show() {
    visibility = VISIBLE
  }

  /**
   * 显示空数据
   */
  fun showEmptyView() {
    // For example, with only loading and error layouts set, showEmptyView hides the entire
    // container rather than showing a blank one.
    if (emptyView == null) {
      hide()
    } else {
      show()
      if (loadingView != null) loadingView!!.visibility = GONE
      if (errorView != null) errorView!!.visibility = GONE
      if (emptyView != null) emptyView!!.visibility = VISIBLE
    }
  }

  /**
   * 显示加载错误
   */
  fun showErrorView() {
    if (errorView == null) {
      hide()
    } else {
      show()
      if (loadingView != null) loadingView!!.visibility = GONE
      if (emptyView != null) emptyView!!.visibility = GONE
      if (errorView != null) errorView!!.visibility = VISIBLE
    }
  }

  /**
   * 显示正在加载
   */
  fun showLoadingView() {
    if (loadingView == null) {
      hide()
    } else {
      show()
      if (errorView != null) errorView!!.visibility = GONE
      if (emptyView != null) emptyView!!.visibility = GONE
      if (loadingView != null) loadingView!!.visibility = VISIBLE
    }
  }

  fun startLoading() = showLoadingView()

  fun showLoading() = showLoadingView()

  /**
   * Hides the container itself; the child visibilities stay as they were until the next show
   * method sets them.
   */
  fun hideLoading() = hide()

  fun showError() = showErrorView()

  /**
   * The retry button with the given id in the error layout calls the listener.
   */
  fun setRetryListener(listener: View.OnClickListener, @IdRes id: Int) {
    // Does nothing when no error layout was inflated or the error layout has no view with this ID.
    errorView?.findViewById<View>(id)?.setOnClickListener(listener)
  }

  @SensorsDataInstrumented
  override fun onClick(v: View?) {
    Log.d("TAG", "onClick: ")
    SensorsDataAutoTrackHelper.trackViewOnClick(v)
  }

  init {
    // Indices 0, 1 and 2 of the LoadView styleable are read as the empty, error and loading
    // layouts. An unset attribute gives 0, so that state is not inflated.
    val typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoadView)
    emptyLayoutId = typedArray.getResourceId(0, 0)
    errorLayoutId = typedArray.getResourceId(1, 0)
    loadingLayoutId = typedArray.getResourceId(2, 0)
    typedArray.recycle()
    init(context)
  }
}
