/*
 * Binds MobCourseFragment's side bar, four buttons and alum_frame on top of the course-media
 * bindings. Each button's clicks go to the one onSingleClick(View) handler, which receives the
 * tapped view and can tell the buttons apart. unbind nulls the fragment's fields, removes the four
 * listeners and then calls super.unbind(), so the parent levels clear theirs in turn.
 */
package cn.melberix.android.kids.lite.module.ide.view;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.melberix.android.kids.b2c.R;

public final class MobCourseFragment_ViewBinding extends CourseMediaFragment_ViewBinding {
    private MobCourseFragment target5;

    /**
     * Held so unbind can still reach the buttons after the fragment's own fields have been nulled.
     */
    private View view2;
    private View view3;
    private View view4;
    private View view5;

    @UiThread
    public MobCourseFragment_ViewBinding(final MobCourseFragment target5, View source) {
        super(target5, source);
        this.target5 = target5;

        target5.sideBar = Utils.findRequiredView(source, R.id.sideBar, "field 'sideBar'");

        View view;
        view = Utils.findRequiredView(source, R.id.exitBtn, "field 'exitBtn' and method 'onSingleClick'");
        target5.exitBtn = view;
        view2 = view;
        // DebouncingOnClickListener drops a click that follows another too quickly, so a double
        // tap triggers onSingleClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target5.onSingleClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.videoBtn, "field 'videoBtn' and method 'onSingleClick'");
        target5.videoBtn = view;
        view3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target5.onSingleClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.codeBtn, "field 'codeBtn' and method 'onSingleClick'");
        target5.codeBtn = view;
        view4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target5.onSingleClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.commitBtn, "field 'commitBtn' and method 'onSingleClick'");
        target5.commitBtn = view;
        view5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target5.onSingleClick(p0);
            }
        });

        target5.alum_frame = Utils.findRequiredViewAsType(source, R.id.alum_frame, "field 'alum_frame'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        MobCourseFragment target5 = this.target5;
        if (target5 == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target5 = null;

        target5.sideBar = null;
        target5.exitBtn = null;
        target5.videoBtn = null;
        target5.codeBtn = null;
        target5.commitBtn = null;
        target5.alum_frame = null;

        // Clearing the listener detaches the anonymous listener, which holds the fragment, from
        // the view.
        view2.setOnClickListener(null);
        view2 = null;
        view3.setOnClickListener(null);
        view3 = null;
        view4.setOnClickListener(null);
        view4 = null;
        view5.setOnClickListener(null);
        view5 = null;

        super.unbind();
    }
}
