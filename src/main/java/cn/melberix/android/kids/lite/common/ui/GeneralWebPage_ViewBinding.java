/*
 * Looks up seven views of a GeneralWebPage by id inside source and assigns each to its field,
 * type-checked; a missing or wrongly typed view makes construction fail. unbind nulls those fields
 * so the page no longer holds its views, and it may run only once.
 */
package cn.melberix.android.kids.lite.common.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.views.LoadView;

public final class GeneralWebPage_ViewBinding implements Unbinder {
  private GeneralWebPage target;

  @UiThread
  public GeneralWebPage_ViewBinding(GeneralWebPage target, View source) {
    this.target = target;

    // The quoted text names the field in the error raised when the view is absent or has the wrong
    // type.
    target.close = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'close'", ImageView.class);
    target.iv_share = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'iv_share'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.title_group = Utils.findRequiredViewAsType(source, R.id.group_title, "field 'title_group'", Group.class);
    target.line = Utils.findRequiredViewAsType(source, R.id.line_web, "field 'line'", Guideline.class);
    target.fl_content = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'fl_content'", FrameLayout.class);
    target.loadView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loadView'", LoadView.class);
  }

  @Override
  public void unbind() {
    GeneralWebPage target = this.target;
    // The first unbind clears target, so a second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.close = null;
    target.iv_share = null;
    target.tv_title = null;
    target.title_group = null;
    target.line = null;
    target.fl_content = null;
    target.loadView = null;
  }
}
