/*
 * Wires WorkCommentActivity's view fields to views found by id in the layout, in the ButterKnife
 * binding style. It also routes clicks on the upload text and the look-back text to
 * onViewWorkClick. unbind undoes this by clearing the fields and detaching both listeners.
 */
package cn.melberix.android.kids.lite.module.course.view;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.componentbase.view.FontTextView;
import cn.melberix.android.kids.lite.views.SimpleToolbar;

public class WorkCommentActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the bindings as cleared and makes a second unbind throw.
     */
    private WorkCommentActivity target;

    /**
     * Raw views are kept so unbind can remove their click listeners after the target's fields are
     * nulled.
     */
    private View tvIUploadView;
    private View lookBackClassTextView;

    @UiThread
    public WorkCommentActivity_ViewBinding(WorkCommentActivity target, View source) {
        this.target = target;

        target.teacherPic = Utils.findRequiredViewAsType(source, R.id.teacherPic, "field 'teacherPic'", ImageView.class);
        target.teacher_name = Utils.findRequiredViewAsType(source, R.id.teacher_name, "field 'teacher_name'", FontTextView.class);
        View view;
        // Found as a plain View first, then cast, so the same reference serves both the typed
        // field and the stored listener view.
        view = Utils.findRequiredView(source, R.id.tv_i_upload, "field 'tv_i_upload' and method 'onViewWorkClick'");
        target.tv_i_upload = Utils.castView(view, R.id.tv_i_upload, "field 'tv_i_upload'", FontTextView.class);
        tvIUploadView = view;
        // DebouncingOnClickListener drops extra clicks that arrive in quick succession, so one
        // fast double tap cannot open the IDE twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewWorkClick(clickedView);
            }
        });
        target.view_pic = Utils.findRequiredViewAsType(source, R.id.view_pic, "field 'view_pic'", ImageView.class);
        target.view_tips = Utils.findRequiredViewAsType(source, R.id.view_tips, "field 'view_tips'", FontTextView.class);
        target.comment_content = Utils.findRequiredViewAsType(source, R.id.comment_content, "field 'comment_content'", FontTextView.class);

        view = Utils.findRequiredView(source, R.id.look_back_class_text, "field 'look_back_class_text' and method 'onViewWorkClick'");
        target.look_back_class_text = Utils.castView(view, R.id.look_back_class_text, "field 'look_back_class_text'", FontTextView.class);
        lookBackClassTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewWorkClick(clickedView);
            }
        });

        target.simpleToolbar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'simpleToolbar'", SimpleToolbar.class);
    }

    /**
     * Must be called at most once, on the UI thread; overrides must call super.
     */
    @Override
    @CallSuper
    public void unbind() {
        WorkCommentActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.teacherPic = null;
        target.teacher_name = null;
        target.tv_i_upload = null;
        target.view_pic = null;
        target.view_tips = null;
        target.comment_content = null;
        target.look_back_class_text = null;
        target.simpleToolbar = null;

        // Detaching the listeners stops the views from keeping the activity reachable through the
        // anonymous click handlers.
        tvIUploadView.setOnClickListener(null);
        tvIUploadView = null;
        lookBackClassTextView.setOnClickListener(null);
        lookBackClassTextView = null;
    }
}
