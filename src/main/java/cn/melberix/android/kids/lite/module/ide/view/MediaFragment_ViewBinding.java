/*
 * Base of the binding chain for media fragments: the constructor looks up std_video_view and
 * stores it in the fragment as a CMStdVideoView, and unbind releases it. Subclass bindings run
 * this constructor first and reach this unbind last.
 */
package cn.melberix.android.kids.lite.module.ide.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.mediaplayer.CMStdVideoView;

public class MediaFragment_ViewBinding implements Unbinder {
    private MediaFragment target;

    @UiThread
    public MediaFragment_ViewBinding(MediaFragment target, View source) {
        this.target = target;

        target.cmStdVideoView = Utils.findRequiredViewAsType(source, R.id.std_video_view, "field 'cmStdVideoView'", CMStdVideoView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MediaFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.cmStdVideoView = null;
    }
}
