/*
 * Fills the three @BindView fields of a CourseProgressView by looking up each id inside a source
 * view and checking its type, and clears them again on unbind. The binding holds its target until
 * unbind runs. A second unbind throws, because the held reference is already null by then.
 */
package cn.melberix.android.kids.lite.module.parentcenter.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.componentbase.view.FontTextView;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

public class CourseProgressView_ViewBinding implements Unbinder {
  private CourseProgressView view;

  @UiThread
  public CourseProgressView_ViewBinding(CourseProgressView target, View source) {
    this.view = target;

    // findRequiredViewAsType fails at bind time when the id is absent or the view has another
    // type, instead of leaving the field null.
    target.courseNameTextView = Utils.findRequiredViewAsType(source, R.id.course_name, "field 'courseNameTextView'", FontTextView.class);
    target.zzHorizontalProgressBar = Utils.findRequiredViewAsType(source, R.id.course_progress_indicator, "field 'zzHorizontalProgressBar'", ZzHorizontalProgressBar.class);
    target.progressNumTextView = Utils.findRequiredViewAsType(source, R.id.progress_num, "field 'progressNumTextView'", FontTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseProgressView target = view;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    view = null;

    target.courseNameTextView = null;
    target.zzHorizontalProgressBar = null;
    target.progressNumTextView = null;
  }
}
