/*
 * Abstract data binding base for the home screen. It holds final fields for the root layout, the
 * three tab containers with their icons and labels, and the ViewPager, all set through the
 * protected constructor, plus a bindable MainViewModel in mViewModel.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;
import cn.melberix.android.kids.lite.module.main.viewmodel.MainViewModel;
import cn.melberix.android.kids.lite.views.SimpleConstraintLayout;

/**
 * Views of the home screen: the page pager and the three tabs (course, create, parent).
 */
public abstract class ActivityMainBinding extends ViewDataBinding {
  @NonNull
  public final SimpleConstraintLayout rootLayout;

  @NonNull
  public final LinearLayout tabCourse;

  @NonNull
  public final ImageView tabCourseIv;

  @NonNull
  public final LinearLayout tabCreate;

  @NonNull
  public final ImageView tabCreateIv;

  @NonNull
  public final LinearLayout tabParent;

  @NonNull
  public final ImageView tabParentIv;

  @NonNull
  public final TextView tvCourse;

  @NonNull
  public final TextView tvCreate;

  @NonNull
  public final TextView tvParent;

  @NonNull
  public final ViewPager vpCenter;

  /**
   * getViewModel returns this field; ActivityMainBindingImpl writes it in setViewModel before
   * flagging a rebind.
   */
  @Bindable
  protected MainViewModel mViewModel;

  /**
   * ActivityMainBindingImpl passes the views in this order from its bindings array, with slot 0 as
   * rootLayout and slots 1 to 10 for the rest. Changing the order here means changing its casts
   * too.
   */
  protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SimpleConstraintLayout rootLayout,
      LinearLayout tabCourse,
      ImageView tabCourseIv,
      LinearLayout tabCreate,
      ImageView tabCreateIv,
      LinearLayout tabParent,
      ImageView tabParentIv,
      TextView tvCourse,
      TextView tvCreate,
      TextView tvParent,
      ViewPager vpCenter) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.tabCourse = tabCourse;
    this.tabCourseIv = tabCourseIv;
    this.tabCreate = tabCreate;
    this.tabCreateIv = tabCreateIv;
    this.tabParent = tabParent;
    this.tabParentIv = tabParentIv;
    this.tvCourse = tvCourse;
    this.tvCreate = tvCreate;
    this.tvParent = tvParent;
    this.vpCenter = vpCenter;
  }

  /**
   * Implemented by ActivityMainBindingImpl, which the sw533dp and sw600dp variants reuse
   * unchanged.
   */
  public abstract void setViewModel(@Nullable MainViewModel viewModel);

  @Nullable
  public MainViewModel getViewModel() {
    return mViewModel;
  }
}
