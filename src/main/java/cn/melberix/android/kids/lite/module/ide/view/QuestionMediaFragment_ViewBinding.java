/*
 * Adds the root and question_layout containers, both typed as ViewGroup, to the video view bound
 * by MediaFragment_ViewBinding. The parent's view is bound first. unbind nulls these two fields
 * and only then calls super.unbind(), keeping teardown in reverse order of binding.
 */
package cn.melberix.android.kids.lite.module.ide.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import cn.melberix.android.kids.b2c.R;

public class QuestionMediaFragment_ViewBinding extends MediaFragment_ViewBinding {
    private QuestionMediaFragment target2;

    @UiThread
    public QuestionMediaFragment_ViewBinding(QuestionMediaFragment target2, View source) {
        super(target2, source);
        this.target2 = target2;

        target2.rootView = Utils.findRequiredViewAsType(source, R.id.root, "field 'rootView'", ViewGroup.class);
        target2.questionLayout = Utils.findRequiredViewAsType(source, R.id.question_layout, "field 'questionLayout'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        QuestionMediaFragment target2 = this.target2;
        // target2 is cleared just below, so a repeat unbind throws here.
        if (target2 == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target2 = null;

        target2.rootView = null;
        target2.questionLayout = null;

        super.unbind();
    }
}
