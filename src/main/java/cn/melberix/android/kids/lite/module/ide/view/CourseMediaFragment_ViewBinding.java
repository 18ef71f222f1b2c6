/*
 * Binds the shadow view into a CourseMediaFragment on top of the root, question-layout and video
 * views that the parent bindings bind first. unbind clears shadowV and then passes teardown up the
 * chain, so derived fields are released before base ones.
 */
package cn.melberix.android.kids.lite.module.ide.view;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import cn.melberix.android.kids.b2c.R;

public class CourseMediaFragment_ViewBinding extends QuestionMediaFragment_ViewBinding {
    private CourseMediaFragment target4;

    @UiThread
    public CourseMediaFragment_ViewBinding(CourseMediaFragment target4, View source) {
        super(target4, source);
        this.target4 = target4;

        target4.shadowV = Utils.findRequiredView(source, R.id.shadow, "field 'shadowV'");
    }

    @Override
    public void unbind() {
        CourseMediaFragment target4 = this.target4;
        if (target4 == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target4 = null;

        target4.shadowV = null;

        super.unbind();
    }
}
