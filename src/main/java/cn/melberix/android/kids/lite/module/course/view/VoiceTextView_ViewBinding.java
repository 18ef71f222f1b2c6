/*
 * Binding for VoiceTextView: the constructor finds the duration text, play button and root layout
 * in the source view, assigns them to the target's fields and fails if any is missing, then wires
 * the play button to onPlayClick. unbind clears those fields and the click listener.
 */
package cn.melberix.android.kids.lite.module.course.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.melberix.android.kids.b2c.R;

public class VoiceTextView_ViewBinding implements Unbinder {
    private VoiceTextView target;

    private View viewPlayBtn;

    @UiThread
    public VoiceTextView_ViewBinding(final VoiceTextView target, View source) {
        this.target = target;

        View view;
        target.duration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'duration'", TextView.class);
        view = Utils.findRequiredView(source, R.id.playBtn, "field 'playBtn' and method 'onPlayClick'");
        target.playBtn = Utils.castView(view, R.id.playBtn, "field 'playBtn'", ImageView.class);
        viewPlayBtn = view;
        // DebouncingOnClickListener filters taps that follow each other quickly, then forwards to
        // onPlayClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlayClick();
            }
        });
        target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", RelativeLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        VoiceTextView target = this.target;
        // A second unbind throws, because the first sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.duration = null;
        target.playBtn = null;
        target.rootLayout = null;

        // The stored button reference lets the listener be removed after the target's fields are
        // cleared.
        viewPlayBtn.setOnClickListener(null);
        viewPlayBtn = null;
    }
}
