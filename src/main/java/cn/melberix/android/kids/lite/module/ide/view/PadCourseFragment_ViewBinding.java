/*
 * Extends the course-media bindings with the iv_back AppCompatImageView for PadCourseFragment. The
 * shadow, root, question layout and video view come from parent constructors that run first.
 * unbind clears ivBack before passing teardown up the chain.
 */
package cn.melberix.android.kids.lite.module.ide.view;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.internal.Utils;

import cn.melberix.android.kids.b2c.R;

public final class PadCourseFragment_ViewBinding extends CourseMediaFragment_ViewBinding {
  private PadCourseFragment target6;

  @UiThread
  public PadCourseFragment_ViewBinding(PadCourseFragment target6, View source) {
    super(target6, source);
    this.target6 = target6;

    target6.ivBack =
        Utils.findRequiredViewAsType(
            source, R.id.iv_back, "field 'ivBack'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    PadCourseFragment target6 = this.target6;
    // A second unbind throws because target6 was already set to null.
    if (target6 == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target6 = null;

    target6.ivBack = null;

    super.unbind();
  }
}
